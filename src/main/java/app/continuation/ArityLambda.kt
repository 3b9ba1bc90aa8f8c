/*
 * Base for continuation-backed lambdas that expose a fixed arity through FunctionBase.
 */
package app.continuation

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class ArityLambda(final override val arity: Int, completion: Continuation<Any?>?) :
    ContinuationWithCompletion(completion), FunctionBase<Any?> {
    final override fun toString(): String {
        // With no completion attached, the object is a bare lambda, so Reflection renders it as
        // one.
        if (completion == null) {
            return Reflection.renderLambdaToString(this)
        } else {
            return super.toString()
        }
    }
}
