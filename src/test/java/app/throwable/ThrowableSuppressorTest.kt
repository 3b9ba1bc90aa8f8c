/*
 * Checks that suppress adds the second throwable to the first one's suppressed list, and adds
 * nothing else.
 */
package app.throwable

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class ThrowableSuppressorTest {

    @Test
    fun exceptionIsAttachedToTheCause() {
        val cause = IllegalStateException()
        val exception = RuntimeException()
        ThrowableSuppressor().suppress(cause, exception)
        assertArrayEquals(arrayOf<Throwable>(exception), cause.suppressed)
    }
}
