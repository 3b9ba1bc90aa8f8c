// Stand-in for an analytics worker scheduler: only the members this project calls.
package measurement

class WorkerScheduler {
    @Volatile
    @JvmField
    var worker: Thread? = null

    fun verifyThread() = check(Thread.currentThread() === worker) { "Call expected from worker thread" }
}
