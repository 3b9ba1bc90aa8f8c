/*
 * Runs the same suppression check under Robolectric for the Android variant.
 */
package app.throwable.android

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidThrowableSuppressorTest {

    @Test
    fun exceptionIsAttachedToTheCause() {
        // The holder must report SDK level 35 in this Robolectric setup before the suppression is
        // checked.
        assertEquals(35, AndroidThrowableSuppressor.SdkVersionHolder.sdkInt)
        val cause = IllegalStateException()
        val exception = RuntimeException()
        AndroidThrowableSuppressor().suppress(cause, exception)
        assertArrayEquals(arrayOf<Throwable>(exception), cause.suppressed)
    }
}
