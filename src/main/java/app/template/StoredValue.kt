/*
 * Holds a named value of one of six kinds (string, integer, double, boolean, colour or URL) as a
 * sealed hierarchy. getValue unwraps the payload as Any. Five kinds return their stored value
 * directly, while the URL kind keeps a String and wraps it in a new Url on each call.
 */
package app.template

import types.Color
import types.Url

sealed class StoredValue {
    abstract val name: String

    /**
     * The when has no else branch, so it must cover every subclass; adding a subclass makes this
     * fail to compile until a branch is added.
     */
    fun getValue(): Any {
        return when (this) {
            is StringStoredValue -> value
            is IntegerStoredValue -> value
            is BooleanStoredValue -> value
            is DoubleStoredValue -> value
            is ColorStoredValue -> value
            is UrlStoredValue -> Url(value)
        }
    }

    data class StringStoredValue(
        override val name: String,
        val value: String,
    ) : StoredValue()

    data class IntegerStoredValue(
        override val name: String,
        val value: Long,
    ) : StoredValue()

    data class DoubleStoredValue(
        override val name: String,
        val value: Double,
    ) : StoredValue()

    data class BooleanStoredValue(
        override val name: String,
        val value: Boolean,
    ) : StoredValue()

    data class ColorStoredValue(
        override val name: String,
        val value: Color,
    ) : StoredValue()

    data class UrlStoredValue(
        override val name: String,
        val value: String,
    ) : StoredValue()
}
