/*
 * Limits a continuation step to the empty coroutine context. Construction throws
 * IllegalArgumentException when a non-null completion carries any other context. The context of
 * such a step is always EmptyCoroutineContext.
 */
package app.continuation

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** A step of a restricted coroutine: it runs only in the empty context. */
abstract class ContinuationWithCompletion(completion: Continuation<Any?>?) : BaseContinuationImpl(completion) {
    init {
        // The check compares by identity. A null completion passes here, yet
        // BaseContinuationImpl's resumeWith throws if such a step is resumed.
        require(completion == null || completion.context === EmptyCoroutineContext) {
            "Coroutines with restricted suspension must have EmptyCoroutineContext"
        }
    }

    override val context: CoroutineContext
        get() = EmptyCoroutineContext
}
