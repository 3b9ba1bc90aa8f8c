// Stand-in for a deferred piece of work: only the members this project calls.
package app.work

fun interface DeferredTask {
    fun execute(force: Boolean)
}
