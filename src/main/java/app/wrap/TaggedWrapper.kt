package app.wrap

import android.content.Context
import android.database.SQLException
import android.graphics.Rect
import android.os.Build
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.R
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.ViewUtils
import androidx.core.content.ContextCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import appset.AppSetClient
import binder.RemoteProxy
import binding.TagBinding
import closing.CloseUtils
import collection.KeyMap

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.common.util.Clock
import com.google.android.gms.common.util.PlatformVersion
import com.google.android.gms.internal.measurement.DebugValueLoader
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.unity3d.services.core.webview.WebView

import common.ServiceClient
import db.Database
import db.DbSession
import db.DbStatement
import defaults.EmptyVariables
import env.EnvironmentInfo
import errors.ErrorAction
import errors.ErrorInfo
import fonts.TypefaceProvider
import inject.InstanceProvider

import java.util.concurrent.ConcurrentHashMap

import measurement.EventLog
import measurement.MeasurementConfig
import measurement.MeasurementService
import measurement.ServiceContext
import measurement.StoredSettings
import measurement.Utilities
import measurement.WorkerScheduler
import model.DataModel
import optional.AbsentValue
import optional.OptionalValue
import optional.ValueSupplier

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

import runners.TaskRunnable

import st.hromlist.diary.questions.QuestionActivity
import st.hromlist.diary.questions.ads.AppOpenApplication

import state.TagState
import tags.DataTag
import telemetry.TelemetryClient
import telemetry.TelemetryServiceProxy

/**
 * A generalized wrapper holding a [payload] whose type depends on [mode].
 * Each member assumes the payload type that belongs to the mode it is used with.
 */
class TaggedWrapper(@JvmField var payload: Any?, @JvmField val mode: Int) :
    WebViewProviderSource, OnApplyWindowInsetsListener, InstanceProvider, RemoteCall<Any?, Any?>, ValueSupplier,
    ServiceContext {

    // Mode 10 keeps the block itself; other modes wrap it in a lazy value
    constructor(mode: Int, init: () -> Any?) : this(
        payload = when (mode) {
            // executeStatements needs this raw block. Any other mode wraps it in Kotlin's
            // synchronized lazy, which runs it at most once on success.
            10 -> init
            else -> lazy(init)
        },
        mode = mode
    )

    // Constructor for a typeface provider
    constructor(typefaceProvider: TypefaceProvider) : this(
        payload = typefaceProvider,
        mode = 5
    )

    // Secondary constructor with default payload initialization (for modes like 7, 13, 14)
    constructor(mode: Int) : this(
        payload = when (mode) {
            // Mode 13 backs lookup, mode 14 backs getOrCreate and getExisting, and the KeyMap
            // default backs release.
            7 -> null
            13 -> ConcurrentHashMap<String, Any>()
            14 -> LinkedHashMap<String, TagState>()
            else -> KeyMap<DataTag, TagBinding>()
        },
        mode = mode
    )

    // Constructor for a measurement service
    constructor(service: MeasurementService) : this(payload = null, mode = 12) {
        Preconditions.checkNotNull(service)
        payload = service
    }

    /**
     * Retrieves the stored value: the lazy value in mode 3, otherwise the cached optional
     * created from the wrapped context.
     */
    override fun get(): Any? {
        return when (mode) {
            // The first call runs the init block. Later calls return the same value.
            3 -> (payload as Lazy<*>).value
            else -> {
                val ctx = payload as Context
                // Double-checked: the cached value is read without the lock, then re-read under
                // it, so only one thread computes it.
                var instance: OptionalValue? = DebugValueLoader.Cache.value
                if (instance == null) {
                    synchronized(DebugValueLoader.Cache::class.java) {
                        instance = DebugValueLoader.Cache.value
                        if (instance == null) {
                            val buildType = Build.TYPE
                            val buildTags = Build.TAGS
                            // A real value is built only when the type is eng or userdebug and the
                            // tags include dev-keys or test-keys. Every other build caches
                            // AbsentValue.
                            val isDebugBuild = buildType.equals("eng") || buildType.equals("userdebug")
                            val hasTestKeys = buildTags.contains("dev-keys") || buildTags.contains("test-keys")
                            instance = if (isDebugBuild && hasTestKeys) {
                                // On API 24 and up, when the context is not already device
                                // protected, the device-protected storage context is used. That
                                // storage is readable before the user first unlocks.
                                val targetCtx = if (PlatformVersion.isAtLeastN() && !ctx.isDeviceProtectedStorage) {
                                    ctx.createDeviceProtectedStorageContext()
                                } else {
                                    ctx
                                }
                                DebugValueLoader.load(targetCtx)
                            } else {
                                AbsentValue.INSTANCE
                            }
                            // The result is shared process-wide, so the context of the first
                            // caller decides it for every later wrapper.
                            DebugValueLoader.Cache.value = instance
                        }
                    }
                }
                instance
            }
        }
    }

    /**
     * Returns the context of the wrapped service.
     */
    override fun context(): Context = (payload as MeasurementService).context

    /**
     * Returns the config of the wrapped service.
     */
    fun config(): MeasurementConfig = (payload as MeasurementService).config

    /**
     * Returns the event log of the wrapped service after verifying it.
     */
    override fun log(): EventLog {
        val l = (payload as MeasurementService).log
        MeasurementService.ensureActive(l)
        return l
    }

    /**
     * Returns the stored settings of the wrapped service after verifying them.
     */
    fun settings(): StoredSettings {
        val l = (payload as MeasurementService).settings
        MeasurementService.ensureStarted(l)
        return l
    }

    /**
     * Returns the scheduler of the wrapped service after verifying it.
     */
    override fun scheduler(): WorkerScheduler {
        val l = (payload as MeasurementService).scheduler
        MeasurementService.ensureActive(l)
        return l
    }

    /**
     * Returns the utilities of the wrapped service after verifying them.
     */
    fun utilities(): Utilities {
        val l = (payload as MeasurementService).utilities
        MeasurementService.ensureStarted(l)
        return l
    }

    /**
     * Returns the clock of the wrapped service.
     */
    override fun clock(): Clock = (payload as MeasurementService).clock

    /**
     * Returns the environment of the wrapped service.
     */
    override fun environment(): EnvironmentInfo = (payload as MeasurementService).environment

    /**
     * Returns the features supported by the wrapped factory.
     */
    override fun supportedFeatures(): Array<String> {
        return (payload as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    /**
     * Delegates creation of a WebViewProvider to the wrapped factory.
     *
     * @param view The WebView instance.
     * @return The created provider.
     */
    override fun createWebView(view: WebView): WebViewProviderBoundaryInterface {
        val factory = payload as WebViewProviderFactoryBoundaryInterface
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(
            WebViewProviderBoundaryInterface::class.java, factory.createWebView(view)
        )!!
    }

    /**
     * Applies window insets: in mode 1 to a bottom bar, otherwise to the status guard of an
     * AppCompat delegate.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when (mode) {
            1 -> {
                val message = payload as BaseTransientBottomBar<*>
                // The bar's own listener on its view takes the insets into its margins.
                ViewCompat.dispatchApplyWindowInsets(message.view, insets)
                // The bar reads the insets but consumes none; they are passed on unchanged.
                insets
            }
            else -> {
                // The original top is kept so that a zeroed topInset can be detected below.
                val top = insets.systemWindowInsetTop
                val delegate = payload as AppCompatDelegate
                var topInset = insets.systemWindowInsetTop
                val actionBarView = delegate.mActionModeView
                var showStatusGuard: Boolean

                if (actionBarView != null &&
                    actionBarView.layoutParams is ViewGroup.MarginLayoutParams
                ) {
                    val mlp = actionBarView.layoutParams as ViewGroup.MarginLayoutParams
                    val changed: Boolean
                    if (actionBarView.isShown) {
                        // Both rects are allocated once and reused on later passes.
                        if (delegate.mTempRect1 == null) {
                            delegate.mTempRect1 = Rect()
                            delegate.mTempRect2 = Rect()
                        }
                        val baseRect = delegate.mTempRect1!!
                        val insetRect = delegate.mTempRect2!!
                        baseRect.set(
                            insets.systemWindowInsetLeft, insets.systemWindowInsetTop,
                            insets.systemWindowInsetRight, insets.systemWindowInsetBottom
                        )
                        val group = delegate.mSubDecor
                        ViewUtils.computeFitSystemWindows(group, baseRect, insetRect)
                        val newTopMargin = baseRect.top
                        val newLeftMargin = baseRect.left
                        val newRightMargin = baseRect.right

                        val windowInsets = ViewCompat.getRootWindowInsets(delegate.mSubDecor)
                        // Root insets are null when the view has none to report. The guard's side
                        // margins then fall back to 0.
                        val windowLeftInset = windowInsets?.systemWindowInsetLeft ?: 0
                        val windowRightInset = windowInsets?.systemWindowInsetRight ?: 0

                        // Margins are written only when they differ, so the layout params are
                        // reassigned at the end only on a real change.
                        if (mlp.topMargin == newTopMargin && mlp.leftMargin == newLeftMargin &&
                            mlp.rightMargin == newRightMargin
                        ) {
                            changed = false
                        } else {
                            mlp.topMargin = newTopMargin
                            mlp.leftMargin = newLeftMargin
                            mlp.rightMargin = newRightMargin
                            changed = true
                        }

                        val context = delegate.mContext
                        // The guard is created once, only when there is a positive top margin. It
                        // starts GONE and gets its final visibility further down.
                        if (newTopMargin > 0 && delegate.mStatusGuard == null) {
                            val statusGuard = View(context)
                            delegate.mStatusGuard = statusGuard
                            statusGuard.visibility = View.GONE
                            // Width -1 is MATCH_PARENT, and the height follows the top margin just
                            // applied.
                            val lp = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                mlp.topMargin,
                                Gravity.TOP or Gravity.LEFT
                            ).apply {
                                this.leftMargin = windowLeftInset
                                this.rightMargin = windowRightInset
                            }
                            // Index -1 appends the guard after the existing children.
                            delegate.mSubDecor.addView(statusGuard, -1, lp)
                        } else {
                            val guard = delegate.mStatusGuard
                            if (guard != null) {
                                val guardLp = guard.layoutParams as ViewGroup.MarginLayoutParams
                                val guardHeight = guardLp.height
                                val height = mlp.topMargin
                                if (guardHeight != height || guardLp.leftMargin != windowLeftInset ||
                                    guardLp.rightMargin != windowRightInset
                                ) {
                                    guardLp.height = height
                                    guardLp.leftMargin = windowLeftInset
                                    guardLp.rightMargin = windowRightInset
                                    guard.layoutParams = guardLp
                                }
                            }
                        }

                        val guard = delegate.mStatusGuard
                        showStatusGuard = (guard != null)
                        // The colour is chosen only while the guard is not yet visible, so a
                        // visible guard keeps its colour. The light variant is used when the light
                        // status bar flag is set.
                        if (showStatusGuard && guard != null && guard.visibility != View.VISIBLE) {
                            val statusGuard = delegate.mStatusGuard!!
                            statusGuard.setBackgroundColor(
                                if ((statusGuard.windowSystemUiVisibility and
                                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0
                                ) {
                                    ContextCompat.getColor(context, R.color.abc_decor_view_status_guard_light)
                                } else {
                                    ContextCompat.getColor(context, R.color.abc_decor_view_status_guard)
                                }
                            )
                        }

                        // The guard consumes the top inset unless overlay mode is on.
                        if (!delegate.mOverlayActionMode && showStatusGuard) {
                            topInset = 0
                        }
                    } else if (mlp.topMargin != 0) {
                        mlp.topMargin = 0
                        showStatusGuard = false
                        changed = true
                    } else {
                        showStatusGuard = false
                        changed = false
                    }
                    if (changed) {
                        actionBarView.layoutParams = mlp
                    }
                } else {
                    showStatusGuard = false
                }

                val guard = delegate.mStatusGuard
                if (guard != null) {
                    // Guard visibility always follows showStatusGuard, including when the margin
                    // branch was skipped.
                    guard.visibility = if (showStatusGuard) View.VISIBLE else View.GONE
                }
                var result = insets
                // New insets are built only when the top changed. For example, a top of 63 with
                // the guard shown and overlay off is dispatched as top 0, with the other sides
                // unchanged.
                if (top != topInset) {
                    result = insets.replaceSystemWindowInsets(
                        insets.systemWindowInsetLeft,
                        topInset,
                        insets.systemWindowInsetRight,
                        insets.systemWindowInsetBottom
                    )
                }
                ViewCompat.onApplyWindowInsets(view, result)
            }
        }
    }

    /**
     * Verifies the calling thread through the wrapped service's scheduler.
     */
    fun verifySchedulerThread() {
        val scheduler = (payload as MeasurementService).scheduler
        // The scheduler is checked with ensureActive before its thread check runs.
        MeasurementService.ensureActive(scheduler)
        scheduler.verifyThread()
    }

    /**
     * Clears the ad flag and finishes the wrapped activity.
     */
    fun finishActivity() {
        // The flag is cleared before finish(), so anything that runs while the activity finishes
        // already sees false.
        AppOpenApplication.adShowing = false
        (payload as QuestionActivity).finish()
    }

    /**
     * Executes statements within a transaction on the database created by [payload],
     * handling [SQLException] and [IllegalStateException] of a single statement according
     * to [actionOnError]. Failures of the whole execution are collected as [ErrorInfo];
     * other throwables are rethrown after cleanup.
     *
     * @param actionOnError Defines how exceptions of single statements are handled.
     * @param statements [DbStatement] instances representing operations to execute.
     * @return A wrapper in mode 9 holding the [ArrayList] of collected [ErrorInfo] instances.
     */
    @Suppress("UNCHECKED_CAST")
    fun executeStatements(
        actionOnError: ErrorAction,
        vararg statements: DbStatement
    ): TaggedWrapper {
        val errorInfoList = ArrayList<ErrorInfo>()
        var database: Database? = null
        var session: DbSession? = null
        var failure: Throwable? = null
        try {
            // Requires a mode 10 payload. The block is invoked on every call, so each execution
            // gets whatever database it returns.
            database = (payload as () -> Any?).invoke() as Database
            session = DbSession(database)
            database.beginTransaction()
            for ((index, statement) in statements.withIndex()) {
                try {
                    statement.execute(session)
                } catch (exception: SQLException) {
                    // The index is passed 1-based. The second of three statements is reported as
                    // "(2 out 3)".
                    TaggedWrapper.reportStatementError(
                        this,
                        statement,
                        index + 1,
                        statements,
                        actionOnError,
                        errorInfoList,
                        exception
                    )
                } catch (exception: IllegalStateException) {
                    TaggedWrapper.reportStatementError(
                        this,
                        statement,
                        index + 1,
                        statements,
                        actionOnError,
                        errorInfoList,
                        exception
                    )
                }
            }
            // Reached only if no statement escaped the inner catches. With error action 0, the
            // rethrown SQLException lands in the outer catch, so the remaining statements are
            // skipped and the transaction is never marked successful.
            database.setTransactionSuccessful()
        } catch (exception: SQLException) {
            // For a per-statement failure under action 0, this is the only entry added. Its cause
            // is the SQLException carrying the detailed per-statement message.
            errorInfoList.add(
                ErrorInfo(
                    "Error during statements execution.",
                    null,
                    exception
                )
            )
        } catch (exception: IllegalStateException) {
            errorInfoList.add(
                ErrorInfo(
                    "Error during statements execution.",
                    null,
                    exception
                )
            )
        } catch (error: Throwable) {
            failure = error
        }
        // This runs even when DbSession construction failed before beginTransaction. The
        // IllegalStateException that endTransaction may then raise is swallowed so cleanup still
        // continues.
        if (database != null) {
            try {
                database.endTransaction()
            } catch (_: IllegalStateException) {
            }
        }
        // The session is closed before the database it was built on.
        session?.let { it.close() }

        // Close the database if it was opened.
        if (database != null) CloseUtils.close(database)
        // Any throwable other than SQLException or IllegalStateException, including a
        // ClassCastException from the payload cast, is rethrown only after the transaction has
        // ended and both resources are closed.
        if (failure != null) throw failure
        return TaggedWrapper(errorInfoList, 9)
    }

    /**
     * Sends the wrapped [TelemetryData] to the telemetry service and completes the task.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(client: Any, source: Any) {
        val serviceClient: ServiceClient = client as TelemetryClient
        val completion = source as TaskCompletionSource<Any?>
        val proxy: RemoteProxy = serviceClient.service() as TelemetryServiceProxy
        val parcel = Parcel.obtain()
        // The parcel layout is the interface token, then a presence flag: 0 for a null payload, or
        // 1 followed by the TelemetryData fields.
        parcel.writeInterfaceToken(proxy.descriptor)
        val data: Parcelable? = payload as TelemetryData?
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, 0)
        }
        try {
            // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is passed and the call does not
            // wait for the remote side to finish.
            proxy.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            // The parcel is recycled even when transact throws.
            parcel.recycle()
        }
        // The task completes only after transact returns. If transact throws, the exception
        // propagates and the task is left incomplete.
        completion.setResult(null)
    }

    /**
     * Replaces a failed app set ID task: retries through the fallback client or fails it
     * with a readable message, depending on the status code.
     */
    fun recoverAppSetTask(task: Task<*>): Task<*> {
        var result: Task<*> = task
        // Only a task that is neither successful nor canceled is inspected. Any other task is
        // returned as is.
        if (!task.isSuccessful && !task.isCanceled) {
            val exception = task.exception
            // Failures that are not ApiException pass through unchanged.
            if (exception is ApiException) {
                val code = exception.statusCode
                // Codes 43001, 43002, 43003 and 17 retry through the fallback client. 43000 and 15
                // get fixed messages. Any other code returns the original task.
                if (code != 43001 && code != 43002 && code != 43003 && code != CommonStatusCodes.API_NOT_CONNECTED) {
                    if (code == 43000) {
                        val error = Exception("Failed to get app set ID due to an internal error. Please try again later.")
                        val failed = TaskCompletionSource<Any?>()
                        failed.setException(error)
                        result = failed.task
                    } else if (code == CommonStatusCodes.TIMEOUT) {
                        val error = Exception("The operation to get app set ID timed out. Please try again later.")
                        val failed = TaskCompletionSource<Any?>()
                        failed.setException(error)
                        return failed.task
                    }
                } else {
                    val fallback = (payload as AppSetClient).fallback
                    val source = TaskCompletionSource<Any?>()
                    val runnable = TaskRunnable(fallback, 4, source)
                    fallback.executor.execute(runnable)
                    // The returned task completes when the runnable sets the source's result.
                    result = source.task
                }
            }
        }
        return result
    }

    /**
     * Looks the key up in the wrapped map.
     */
    @Suppress("UNCHECKED_CAST")
    fun lookup(key: String): Any? {
        val map = payload as ConcurrentHashMap<String, Any>
        return map.get(key)
    }

    /**
     * Fails if a binding is still registered for the tag in the wrapped map.
     */
    @Suppress("UNCHECKED_CAST")
    fun release(tag: DataTag, id: String) {
        val map = payload as KeyMap<Any?, Any?>
        // A missing tag and a tag mapped to null both count as unbound.
        val obj = map.getOrDefault(tag, null) as TagBinding?
        if (obj != null) throw NullPointerException()
    }

    /**
     * Returns the state for the tag, creating it if needed, and refreshes it with the
     * variables of [data].
     */
    @Suppress("UNCHECKED_CAST")
    fun getOrCreate(tag: DataTag, data: DataModel?): TagState {
        val map = payload as LinkedHashMap<String, TagState>
        // The map is not thread-safe itself; every access in this and getExisting holds its
        // monitor.
        synchronized(map) {
            val states = payload as LinkedHashMap<String, TagState>
            val id = tag.id
            var instance = states.get(id)
            // States are keyed by tag id, so tags sharing an id share one state.
            if (instance == null) {
                instance = TagState()
                states[id] = instance
            }
            // Null data replaces the variables with EmptyVariables, so earlier variables are never
            // kept.
            instance.variables = if (data != null) data.variables else EmptyVariables.INSTANCE
            // New and existing states are both refreshed on every call.
            instance.refresh()
            return instance
        }
    }

    /**
     * Refreshes the existing state for the tag with the variables of [data].
     *
     * @return The state, or null if none exists for the tag.
     */
    @Suppress("UNCHECKED_CAST")
    fun getExisting(tag: DataTag, data: DataModel?): TagState? {
        val map = payload as LinkedHashMap<String, TagState>
        synchronized(map) {
            val states = payload as LinkedHashMap<String, TagState>
            // Unlike getOrCreate, a missing state is not created.
            return (states.get(tag.id) as TagState?)?.let {
                it.variables = if (data != null) data.variables else EmptyVariables.INSTANCE
                it.refresh()
                it
            }
        }
    }

    companion object Helpers {
        fun reportStatementError(
            parent: TaggedWrapper,
            statement: DbStatement,
            statementIndex: Int,
            statements: Array<out DbStatement>,
            actionOnError: ErrorAction,
            errorInfoList: ArrayList<ErrorInfo>,
            exception: RuntimeException
        ) {
            val errorMessage = buildString {
                append("Exception at statement '")
                append(statement)
                append("' (")
                append(statementIndex)
                append(" out ")
                append(statements.size)
                append(')')
            }

            // First constant throws, second collects, any other ignores the error.
            when (actionOnError) {
                // This exception escapes the statement loop and is caught by the outer
                // SQLException handler.
                ErrorAction.ABORT -> throw SQLException(errorMessage, exception)
                ErrorAction.COLLECT -> errorInfoList.add(ErrorInfo(errorMessage, null, exception))
                ErrorAction.SKIP -> {}
            }
        }
    }
}

// AppCompatDelegateImpl and these fields of it are not public; they are reached by their names in appcompat.
private fun AppCompatDelegate.member(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }
private val AppCompatDelegate.mActionModeView get() = member("mActionModeView").get(this) as View?
private val AppCompatDelegate.mSubDecor get() = member("mSubDecor").get(this) as ViewGroup
private val AppCompatDelegate.mOverlayActionMode get() = member("mOverlayActionMode").getBoolean(this)
private val AppCompatDelegate.mContext get() = member("mContext").get(this) as Context
private var AppCompatDelegate.mTempRect1: Rect?
    get() = member("mTempRect1").get(this) as Rect?
    set(value) = member("mTempRect1").set(this, value)
private var AppCompatDelegate.mTempRect2: Rect?
    get() = member("mTempRect2").get(this) as Rect?
    set(value) = member("mTempRect2").set(this, value)
private var AppCompatDelegate.mStatusGuard: View?
    get() = member("mStatusGuard").get(this) as View?
    set(value) = member("mStatusGuard").set(this, value)
