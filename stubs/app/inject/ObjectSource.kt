// Stand-in for a dependency-injection object source: only the members this project calls.
package app.inject

fun interface ObjectSource {
    fun get(): Any
}
