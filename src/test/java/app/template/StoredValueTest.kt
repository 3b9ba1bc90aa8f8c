/*
 * Checks what each StoredValue kind returns from getValue. URLs come back wrapped in Url, strings
 * and colours come back as given, and integers come back as Long.
 */
package app.template

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import types.Color
import types.Url

class StoredValueTest {

    @Test
    fun onlyUrlsAreWrapped() {
        assertEquals(Url("https://a.b"), StoredValue.UrlStoredValue("u", "https://a.b").getValue())
        assertEquals("https://a.b", StoredValue.StringStoredValue("s", "https://a.b").getValue())
        val color = Color(0x112233)
        // assertSame shows it is the very same Color instance.
        assertSame(color, StoredValue.ColorStoredValue("c", color).getValue())
        // The Int 3 comes back as the Long 3L.
        assertEquals(3L, StoredValue.IntegerStoredValue("i", 3).getValue())
        assertEquals(true, StoredValue.BooleanStoredValue("b", true).getValue())
        assertEquals(0.5, StoredValue.DoubleStoredValue("d", 0.5).getValue())
    }
}
