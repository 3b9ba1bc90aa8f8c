/*
 * Looks up, by reflection, private members of Activity and of the framework's ActivityThread
 * class, so that the stop of a relaunching activity can be run by hand. Lookups that may fail
 * yield null: the thread class, both stop methods and the relaunch method. The Activity fields are
 * resolved lazily on first use and throw if absent. LifecycleCheckCallbacks uses them:
 * TokenPublisher sets its token, the callbacks queue the stop when the watched activity pauses,
 * and CallbacksCleanup unregisters them once the relaunch is over.
 */
package app.tasks

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

/** The activity thread's hidden members that relaunch an activity below API 28, looked up once. */
object ActivityRelauncher {
    /**
     * The queued stop is posted here, so it always runs on the main thread.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Null when the class cannot be loaded. threadMethod then catches the resulting exception and
     * yields null as well.
     */
    @JvmField
    val activityThreadClass: Class<*>? = runCatching { Class.forName("android.app.ActivityThread") }.getOrNull()

    /**
     * Lazy, so the lookup and a possible NoSuchFieldException happen on first access rather than
     * when the object is initialised.
     */
    val tokenField: Field by lazy { activityField("mToken") }

    val mainThreadField: Field by lazy { activityField("mMainThread") }

    /**
     * The three-argument form is tried first. The two-argument form below is used only when this
     * one is null.
     */
    @JvmField
    val performStopMethod = threadMethod("performStopActivity", IBinder::class.java, Boolean::class.java, String::class.java)

    @JvmField
    val performStopFallbackMethod = threadMethod("performStopActivity", IBinder::class.java, Boolean::class.java)

    /**
     * Null whenever this exact nine-parameter signature cannot be found.
     */
    @JvmField
    val requestRelaunchMethod = threadMethod(
        "requestRelaunchActivity", IBinder::class.java, List::class.java, List::class.java, Int::class.java,
        Boolean::class.java, Configuration::class.java, Configuration::class.java, Boolean::class.java, Boolean::class.java
    )

    /**
     * Searches only fields declared on Activity itself and makes the private field readable. It
     * throws NoSuchFieldException for any other name.
     */
    private fun activityField(name: String) = Activity::class.java.getDeclaredField(name).apply { isAccessible = true }

    /**
     * Every failure, including a null thread class, becomes null instead of an exception.
     */
    private fun threadMethod(name: String, vararg types: Class<*>): Method? =
        runCatching { activityThreadClass!!.getDeclaredMethod(name, *types).apply { isAccessible = true } }.getOrNull()

    /**
     * Watches the relaunch of [activity]: once it is paused under the relaunch token, its stop is run
     * through the activity thread, which the relaunch itself would skip.
     */
    class LifecycleCheckCallbacks(private var activity: Activity?) : Application.ActivityLifecycleCallbacks {
        // Written by TokenPublisher and read in onActivityPaused. Volatile makes the write visible
        // to whichever thread reads it.
        @Volatile
        var currentlyRecreatingToken: Any? = null
        // Set before the post, so at most one stop is ever queued per callbacks instance, however
        // often the activity pauses.
        private var stopQueued = false

        override fun onActivityPaused(a: Activity) {
            val token = currentlyRecreatingToken
            // Ignores pauses of other activities, pauses before a token is published, and any
            // pause after the first stop has been queued.
            if (a !== activity || token == null || stopQueued) return
            stopQueued = true
            // The thread object is read at pause time, while the activity is still referenced.
            val thread = mainThreadField.get(a)
            // Posting at the front of the queue makes the stop run before messages already waiting
            // on the main thread.
            mainHandler.postAtFrontOfQueue {
                // Any failure of the reflective call is swallowed, so the relaunch goes on without
                // the manual stop.
                try {
                    if (performStopMethod != null) {
                        performStopMethod.invoke(thread, token, false, "AppCompat recreation")
                    } else {
                        performStopFallbackMethod?.invoke(thread, token, false)
                    }
                } catch (e: Throwable) {
                }
            }
        }

        override fun onActivityDestroyed(a: Activity) {
            // Dropping the reference lets the destroyed activity be released, and later pauses can
            // then never match.
            if (a === activity) activity = null
        }

        override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
    }
}
