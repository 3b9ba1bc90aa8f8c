// Stand-in for a layout parser's error handler: only the members this project calls.
package parsing

fun interface EnvironmentHandler {
    fun logError(e: Exception)
}
