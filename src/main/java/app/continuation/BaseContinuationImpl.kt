/*
 * Drives a chain of suspended steps. Resuming a step runs its invokeSuspend and wraps the returned
 * value, or any thrown exception, as a Result. That outcome then becomes the input of the step's
 * completion. The walk goes up the chain until a step suspends again or a completion that is not a
 * step receives the outcome.
 */
package app.continuation

import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/** A continuation step that runs [invokeSuspend] and hands its outcome on to [completion]. */
abstract class BaseContinuationImpl(val completion: Continuation<Any?>?) : Continuation<Any?>, Serializable {
    // Steps whose completion is another step are resumed in this loop, not by recursion.
    final override fun resumeWith(result: Result<Any?>) {
        var current = this
        var param = result
        while (true) {
            // Resuming a step whose completion is null throws here, so every step that gets
            // resumed must have one.
            val completion = current.completion!!
            val outcome = try {
                val value = current.invokeSuspend(param)
                // COROUTINE_SUSPENDED means this step will be resumed later, so the loop stops
                // without handing anything to the completion.
                if (value === COROUTINE_SUSPENDED) return
                Result.success(value)
            } catch (e: Throwable) {
                Result.failure(e)
            }
            // Runs once the step has produced a success or a failure, but never when it has
            // suspended.
            current.releaseIntercepted()
            // A completion that is not a step ends the loop and receives the outcome directly.
            if (completion !is BaseContinuationImpl) {
                completion.resumeWith(outcome)
                return
            }
            current = completion
            param = outcome
        }
    }

    protected abstract fun invokeSuspend(result: Result<Any?>): Any?

    protected open fun releaseIntercepted() {}

    override fun toString() = "Continuation at ${javaClass.name}"
}
