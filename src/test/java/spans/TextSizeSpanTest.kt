/*
 * Checks that TextSizeSpan either sets the paint's text size or keeps it and scales glyph width
 * instead, depending on its second argument.
 */
package spans

import android.text.TextPaint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextSizeSpanTest {

    private fun paint() = TextPaint().apply { textSize = 40f }

    @Test
    fun sizeIsSetOrScaled() {
        val set = paint().also { TextSizeSpan(20, 0).updateMeasureState(it) }
        assertEquals(listOf(20f, 1f), listOf(set.textSize, set.textScaleX))

        // In scaling mode the measured size stays 40 and textScaleX becomes 20 / 40 = 0.5, while
        // drawing still sets the size to 20.
        val scaled = paint().also { TextSizeSpan(20, 1).updateMeasureState(it) }
        assertEquals(listOf(40f, 0.5f), listOf(scaled.textSize, scaled.textScaleX))

        val drawn = paint().also { TextSizeSpan(20, 1).updateDrawState(it) }
        assertEquals(20f, drawn.textSize)
    }
}
