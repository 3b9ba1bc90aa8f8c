/*
 * Being a Runnable, the unregistering can be posted and run later. It removes exactly the
 * callbacks object it was given.
 */
package app.tasks

import android.app.Application

/** Unregisters [callbacks] from [application] once the relaunch is over. */
class CallbacksCleanup(
    private val application: Application,
    private val callbacks: Application.ActivityLifecycleCallbacks
) : Runnable {
    override fun run() {
        application.unregisterActivityLifecycleCallbacks(callbacks)
    }
}
