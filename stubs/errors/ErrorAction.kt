// Stand-in for a storage library's choice of what a failed statement does: only the members this project calls.
package errors

enum class ErrorAction { ABORT, COLLECT, SKIP }
