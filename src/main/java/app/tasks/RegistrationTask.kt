/*
 * Packs one of several numbered actions into a Runnable so it can be posted to a handler or
 * executor. The kind given at construction picks the branch that run() takes, and target is cast
 * to the type that branch expects. The branches relaunch an activity, step a side sheet's
 * settling, invoke a lambda, collapse a toolbar's action view, hide a tooltip, run a pending task
 * once, load an emoji font into a MetadataRepo, show the soft keyboard, or prepare an installation
 * entry. Several branches reach library members through the private reflection helpers at the end,
 * which look up fields and methods by name on the target's runtime class.
 */
package app.tasks

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Trace
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.provider.FontsContractCompat
import androidx.customview.widget.ViewDragHelper
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import app.host.PendingTask
import app.installations.InstallationsClient
import app.locks.ProcessFileLock
import app.persistence.InstallationStore
import app.work.DeferredTask
import com.google.android.material.sidesheet.SideSheetBehavior
import com.unity3d.services.ads.operation.show.ShowOperationState
import io.appmetrica.analytics.impl.DeferredAction
import java.lang.reflect.InvocationTargetException

/** Runs one of several deferred actions on [target]; [kind] selects which. */
class RegistrationTask : Runnable {
    /**
     * Selects the branch in run(). Kinds 0 to 10 have their own branches, and any other kind treats
     * target as DeferredAction.
     */
    @JvmField
    val kind: Int

    /**
     * The type that target needs depends on kind. A mismatched pair is accepted here and fails
     * with a ClassCastException only when run() executes.
     */
    @JvmField
    val target: Any?

    constructor(action: () -> Unit) {
        // The lambda constructor fixes kind 2, the branch that invokes target as a function.
        kind = 2
        target = action
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /** Makes sure a FID exists in the persisted entry, then continues in the background. */
    private fun prepareInstallation() {
        val installations = target as InstallationsClient
        // Generation runs under the in-process generateFidLock and also under a file lock when
        // ProcessFileLock.acquire returns one, so the read, the new FID and the write happen as
        // one step.
        val entry = synchronized(InstallationsClient.generateFidLock) {
            val platformApp = installations.platformApp
            platformApp.checkNotDeleted()
            val fileLock = ProcessFileLock.acquire(platformApp.context)
            try {
                var current = installations.entryStore.read()
                val status = current.registrationStatus
                // Only entries that are not generated yet or are waiting for migration get a new
                // FID and are stored as UNREGISTERED. An entry with any other status is returned
                // unchanged.
                if (status == InstallationStore.RegistrationStatus.NOT_GENERATED ||
                    status == InstallationStore.RegistrationStatus.ATTEMPT_MIGRATION
                ) {
                    val fid = installations.obtainFid(current)
                    val store = installations.entryStore
                    val builder = current.toBuilder()
                    builder.fid = fid
                    builder.registrationStatus = InstallationStore.RegistrationStatus.UNREGISTERED
                    current = builder.build()
                    store.insertOrUpdate(current)
                }
                current
            } finally {
                // The file lock is released in finally, so a failure while reading or writing the
                // store does not leave it held. A null lock means none was taken.
                fileLock?.release()
            }
        }
        installations.cacheEntry(entry)
        // The entry is cached before the follow-up work is queued on the background executor as
        // DispatchingRunnable kind 5.
        installations.backgroundExecutor.execute(DispatchingRunnable(installations, 5))
    }

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as Activity
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        ActivityRelauncher.activityThreadClass
                        activity.recreate()
                    } else {
                        ActivityRelauncher.activityThreadClass
                        val isApi26Or27 = sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1
                        val relaunchMethod = ActivityRelauncher.requestRelaunchMethod
                        // Relaunch through the activity thread by reflection; any failure falls back to recreate().
                        if ((!isApi26Or27 || relaunchMethod != null) &&
                            (ActivityRelauncher.performStopMethod != null || ActivityRelauncher.performStopFallbackMethod != null)
                        ) {
                            // For example, on API 27 this block runs only if requestRelaunchMethod
                            // and one of the performStop methods were found. On API 25 it runs
                            // whenever either performStop method was found, but calls recreate()
                            // inside.
                            try {
                                val token = ActivityRelauncher.tokenField.get(activity)
                                if (token != null) {
                                    val activityThread = ActivityRelauncher.mainThreadField.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        val callbacks = ActivityRelauncher.LifecycleCheckCallbacks(activity)
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = ActivityRelauncher.mainHandler
                                        // TokenPublisher is posted to the main handler before the
                                        // relaunch call. CallbacksCleanup is posted in finally, so
                                        // it is queued even when invoke throws.
                                        handler.post(TokenPublisher(callbacks, token))
                                        try {
                                            if (isApi26Or27) {
                                                relaunchMethod!!.invoke(
                                                    activityThread, token, null, null, 0, false, null, null, false, false
                                                )
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            handler.post(CallbacksCleanup(application, callbacks))
                                        }
                                        // Returning here keeps the recreate() below from running a
                                        // second time.
                                        return
                                    }
                                }
                            } catch (e: Throwable) {
                            }
                        }
                        // This is reached when the token or the activity thread is null, when a
                        // required method is missing, or when any step in the try threw.
                        activity.recreate()
                    }
                }
            }
            1 -> {
                // The tracker class and the members used here are not public in material.
                val tracker = target!!
                tracker.member("isContinueSettlingRunnablePosted").setBoolean(tracker, false)
                val behavior = tracker.`this$0` as SideSheetBehavior<*>
                // getViewDragHelper may return null. In that case only the settling-state check
                // below applies.
                val dragHelper = behavior.call("getViewDragHelper") as ViewDragHelper?
                // While the drag helper is still moving, keep stepping toward the target state.
                // Otherwise, commit it only if the state is still settling.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    tracker.call("continueSettlingToState", tracker.targetState)
                } else if (behavior.state == SideSheetBehavior.STATE_SETTLING) {
                    behavior.call("setStateInternal", tracker.targetState)
                }
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                (target as () -> Unit).invoke()
            }
            3 -> {
                (target as Toolbar).collapseActionView()
            }
            // The target is appcompat's tooltip handler, whose hide() is not public.
            4 -> target!!.call("hide")
            5 -> {
                val pending = target as PendingTask
                val runnable = pending.runnable
                if (runnable != null) {
                    runnable.run()
                    // The runnable is cleared after it runs, so a second run() of the same task
                    // does nothing. If the runnable throws, it stays set.
                    pending.runnable = null
                }
            }
            6 -> {
                // emoji2 keeps the font request loader and its members to itself.
                val loader = target!!
                // When mCallback is already null under mLock, nothing is fetched and cleanUp is
                // not called.
                synchronized(loader.mLock) {
                    if (loader.mCallback == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.retrieveFontInfo()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == FontsContractCompat.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                        synchronized(loader.mLock) {
                        }
                    }
                    // Any result code other than OK, including FONT_UNAVAILABLE, ends in the catch
                    // below, which reports the failure to the callback.
                    if (resultCode != FontsContractCompat.Columns.RESULT_CODE_OK) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // The outer trace section wraps building the typeface, and the inner one wraps
                    // MetadataRepo.create. Each endSection sits in finally, so the sections stay
                    // balanced when creation throws.
                    val metadataRepo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceCompat.createFromFontInfo(loader.mContext, null, arrayOf(fontInfo), Typeface.NORMAL)
                        val buffer = TypefaceCompatUtil.mmap(loader.mContext, null, fontInfo.uri)
                        // Both the typeface and a mapped buffer of the font file are needed.
                        // Either one being null is reported as a failure.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            MetadataRepo.create(typeface, buffer)
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(loader.mLock) {
                        // The callback is read again and null-checked under the lock, and cleanUp
                        // follows on both the success path and the failure path.
                        loader.mCallback?.onLoaded(metadataRepo)
                    }
                    loader.cleanUp()
                } catch (e: Throwable) {
                    synchronized(loader.mLock) {
                        loader.mCallback?.onFailed(e)
                    }
                    loader.cleanUp()
                }
            }
            7 -> {
                val view = target as View
                // The non-null assertion throws if the context gives no InputMethodManager.
                // SHOW_IMPLICIT marks the request as not made directly by the user.
                ContextCompat.getSystemService(view.context, InputMethodManager::class.java)!!.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            8 -> (target as DeferredTask).execute(true)
            9 -> ShowOperationState.notifyShowStart(target as ShowOperationState)
            10 -> prepareInstallation()
            else -> (target as DeferredAction).run()
        }
    }
}

// Reflective access to the members that material, appcompat and emoji2 keep to themselves, by their names there.
private fun Any.member(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }

/**
 * Takes the first method with that name declared on the runtime class itself, so overloads and
 * superclass methods are not told apart or found. A name with no match throws
 * NoSuchElementException. The exception thrown inside the invoked method is rethrown in place of
 * the reflection wrapper.
 */
private fun Any.call(name: String, vararg args: Any?): Any? {
    val method = javaClass.declaredMethods.first { it.name == name }.apply { isAccessible = true }
    try {
        return method.invoke(this, *args)
    } catch (e: InvocationTargetException) {
        throw e.targetException
    }
}

/**
 * Each accessor looks its field up by name on every read, so a field that is not there surfaces as
 * NoSuchFieldException at the point of use.
 */
private val Any.`this$0` get() = member("this\$0").get(this)
private val Any.targetState get() = member("targetState").getInt(this)
/**
 * mLock is asserted non-null because kind 6 uses it as a synchronized monitor.
 */
private val Any.mLock: Any get() = member("mLock").get(this)!!
private val Any.mContext get() = member("mContext").get(this) as Context
private val Any.mCallback get() = member("mCallback").get(this) as EmojiCompat.MetadataRepoLoaderCallback?
private fun Any.retrieveFontInfo() = call("retrieveFontInfo") as FontsContractCompat.FontInfo
private fun Any.cleanUp() = call("cleanUp")
