/*
 * Builds a label by plain concatenation; a negative number keeps its minus sign, e.g. -2 gives "№
 * -2 | ".
 */
package app.util

object StringFormatter {
    /** Puts the number between a prefix and a suffix, e.g. 3, "№ ", " | " gives "№ 3 | ". */
    fun formatWithPrefix(number: Int, prefix: String, suffix: String) = prefix + number + suffix
}
