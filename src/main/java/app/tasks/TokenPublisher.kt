/*
 * Posting this runnable delays the token write until the posting thread's queue reaches it. Until
 * then onActivityPaused sees a null token and queues nothing.
 */
package app.tasks

/** Hands the relaunch [token] to [callbacks] on the main thread. */
class TokenPublisher(
    private val callbacks: ActivityRelauncher.LifecycleCheckCallbacks,
    private val token: Any
) : Runnable {
    override fun run() {
        callbacks.currentlyRecreatingToken = token
    }
}
