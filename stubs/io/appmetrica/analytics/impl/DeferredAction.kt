// Stand-in for an analytics library's deferred action: only the members this project calls.
package io.appmetrica.analytics.impl

fun interface DeferredAction {
    fun run()
}
