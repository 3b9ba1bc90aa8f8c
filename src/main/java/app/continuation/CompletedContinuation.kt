/*
 * Represents a continuation that has already finished. Reading its context or resuming it throws
 * IllegalStateException through error, so any late use fails at once. Only toString returns
 * normally.
 */
package app.continuation

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** Marks a released continuation; using it again is an error. */
object CompletedContinuation : Continuation<Any?> {
    override val context: CoroutineContext
        get() = error("This continuation is already complete")

    override fun resumeWith(result: Result<Any?>) {
        error("This continuation is already complete")
    }

    override fun toString() = "This continuation is already complete"
}
