/*
 * Checks FunctionArgument equality and hashing. Two arguments are equal only when both the type
 * and the variadic flag match, and an argument never equals an object of another class.
 */
package function.args

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class FunctionArgumentTest {

    @Test
    fun equalOnlyForTheSameTypeAndVariadicFlag() {
        val variadic = FunctionArgument(ArgumentType.STRING, true)
        assertEquals(variadic, FunctionArgument(ArgumentType.STRING, true))
        // Equal arguments must also give equal hash codes.
        assertEquals(variadic.hashCode(), FunctionArgument(ArgumentType.STRING, true).hashCode())
        assertNotEquals(variadic, FunctionArgument(ArgumentType.STRING, false))
        assertNotEquals(variadic, FunctionArgument(ArgumentType.INTEGER, true))
        assertNotEquals(variadic, ArgumentType.STRING)
        // When the variadic flag is omitted, it defaults to false.
        assertEquals(FunctionArgument(ArgumentType.STRING, false), FunctionArgument(ArgumentType.STRING))
    }
}
