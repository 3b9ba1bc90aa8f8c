package app.throwable

import java.lang.reflect.Method

/**
 * Attaches one throwable to another via [Throwable.addSuppressed] when that method can be
 * found reflectively on [Throwable]; otherwise does nothing.
 */
open class ThrowableSuppressor {
    /**
     * Attaches one throwable to another via [Throwable.addSuppressed] if that method was found.
     *
     * @param cause A throwable to which [exception] is to be attached.
     * @param exception A throwable to be attached to [cause].
     */
    open fun suppress(cause: Throwable, exception: Throwable) {
        // The lookup runs once, when AddSuppressedHolder is first used. If no method was found the
        // safe call does nothing, so the exception is silently not attached.
        AddSuppressedHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    object AddSuppressedHolder {
        /**
         * If JVM supports [Throwable.addSuppressed] then this `Method` is the reflective
         * reference to that method.
         */
        @JvmField
        val addSuppressedMethod = findAddSuppressedMethod()

        @JvmField
        @Suppress("unused")
        val getSuppressedMethod = findGetSuppressedMethod()

        /**
         * Returns the first public method named getSuppressed without checking its parameters.
         */
        private fun findGetSuppressedMethod(): Method? {
            val methods = Throwable::class.java.methods
            for (method in methods) {
                if (method.name == "getSuppressed") {
                    return method
                }
            }
            return null
        }

        /**
         * Only the overload taking exactly one Throwable is accepted. A method named addSuppressed
         * with any other signature is skipped.
         */
        private fun findAddSuppressedMethod(): Method? {
            val methods = Throwable::class.java.methods
            for (method in methods) {
                if (method.name == "addSuppressed") {
                    val parameterTypes = method.parameterTypes
                    if (parameterTypes.size == 1 && parameterTypes[0] == Throwable::class.java) {
                        return method
                    }
                }
            }
            return null
        }
    }
}
