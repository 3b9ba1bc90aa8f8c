/*
 * Suspend-lambda base on ContinuationImpl that reports its arity and prints as a plain lambda
 * while no completion is attached.
 */
package app.continuation

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class LambdaImpl(override val arity: Int, completion: Continuation<Any?>?) :
    ContinuationImpl(completion), FunctionBase<Any?> {
    constructor(arity: Int) : this(arity, null)

    override fun toString(): String {
        if (completion == null) {
            return Reflection.renderLambdaToString(this)
        } else {
            return super.toString()
        }
    }
}
