// Stand-in for a storage library's collected error: only the members this project calls.
package errors

class ErrorInfo(message: String, val detail: String?, cause: Throwable?) : Exception(message, cause)
