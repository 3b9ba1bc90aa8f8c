/*
 * Continuation holding a coroutine context that lazily wraps itself with the context's
 * ContinuationInterceptor and caches the wrapper. On releaseIntercepted it returns the wrapper to
 * the interceptor and fills the slot with CompletedContinuation.
 */
package app.continuation

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class ContinuationImpl(
    completion: Continuation<Any?>?,
    private val _context: CoroutineContext?
) : BaseContinuationImpl(completion) {
    /**
     * The context is taken from the completion, so a null completion leaves it null.
     */
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    override val context: CoroutineContext
        get() = _context!!

    /** Application-defined interceptor may wrap us via [context.interceptContinuation] call. */
    @Transient
    private var intercepted_: Continuation<Any?>? = null

    /**
     * Intercepted continuation, potentially wrapped with application-defined [ContinuationInterceptor].
     */
    fun intercepted(): Continuation<Any?> =
        intercepted_
                ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
            .also { intercepted_ = it }

    override fun releaseIntercepted() {
        val intercepted = intercepted_
        // Nothing is released when intercepted() never ran or when the interceptor returned this
        // object unchanged.
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted_ = CompletedContinuation
    }
}
