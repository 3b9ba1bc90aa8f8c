/*
 * Checks how FixedLineHeightSpan rewrites font metrics for a line, starting from fixed metrics
 * whose ascent-to-descent height is 50.
 */
package spans

import android.graphics.Paint.FontMetricsInt
import android.text.SpannableString
import android.text.Spanned
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FixedLineHeightSpanTest {

    private fun metrics() = FontMetricsInt().apply { top = -45; ascent = -40; descent = 10; bottom = 12 }

    /**
     * Attaches the span to a fresh spannable, runs chooseHeight for the line range start..end with
     * zero for the span start and line height arguments, and returns top, ascent, descent and
     * bottom.
     */
    private fun choose(span: FixedLineHeightSpan, text: String, spanStart: Int, spanEnd: Int, start: Int, end: Int, fm: FontMetricsInt = metrics()) =
        fm.also {
            val spannable = SpannableString(text)
            spannable.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.chooseHeight(spannable, start, end, 0, 0, fm)
        }.let { listOf(it.top, it.ascent, it.descent, it.bottom) }

    @Test
    fun linesGetTheFixedHeightAndTheFirstGetsThePadding() {
        // Height 50 scaled to 60 is a factor of 1.2: ascent -40 becomes -48 and descent 10 becomes
        // 12, while top and bottom move by the same -8 and +2. The 5 in the next case adds five
        // more above the first line.
        assertEquals(listOf(-53, -48, 12, 14), choose(FixedLineHeightSpan(0, 60, 0), "abc", 0, 3, 0, 3))
        assertEquals(listOf(-58, -53, 12, 14), choose(FixedLineHeightSpan(5, 60, 0), "abc", 0, 3, 0, 3))
        // A line only overlapping the span keeps its height unless lineHeight passes baselineLimit.
        assertEquals(listOf(-45, -40, 10, 12), choose(FixedLineHeightSpan(0, 60, 60), "abcdef", 2, 4, 3, 6))
        assertEquals(listOf(-53, -48, 12, 14), choose(FixedLineHeightSpan(0, 60, 59), "abcdef", 2, 4, 3, 6))
        // Metrics of zero height have nothing to scale and stay as they are.
        assertEquals(listOf(0, 0, 0, 0), choose(FixedLineHeightSpan(0, 60, 0), "abc", 0, 3, 0, 3, FontMetricsInt()))
    }
}
