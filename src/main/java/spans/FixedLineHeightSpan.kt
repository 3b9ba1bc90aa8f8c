/*
 * Forces the lines a span covers to a fixed pixel height by rewriting the font metrics that
 * chooseHeight receives for each line. The first covered line of a paragraph saves its original
 * metrics, and later lines restore them before adjusting, until a line holding a newline resets
 * that state. The line where the span starts also gets topPadding added above it.
 */
package spans

import android.graphics.Paint.FontMetricsInt
import android.text.Spanned
import android.text.style.LineHeightSpan
import kotlin.math.roundToInt

class FixedLineHeightSpan(private val topPadding: Int, private val lineHeight: Int, private val baselineLimit: Int) : LineHeightSpan {

    private var inSpan = false
    private var savedTop = -1
    private var savedAscent = -1
    private var savedDescent = -1
    private var savedBottom = -1

    override fun chooseHeight(text: CharSequence, start: Int, end: Int, spanStartV: Int, lineHeight: Int, fm: FontMetricsInt) {

        val spanned = (text as? Spanned) ?: return
        val spanStart = spanned.getSpanStart(this)
        val spanEnd = spanned.getSpanEnd(this)

        // Restore the original metrics within a paragraph, saving them on its first line
        if (inSpan) {
            fm.top = savedTop
            fm.ascent = savedAscent
            fm.descent = savedDescent
            fm.bottom = savedBottom
        } else if (start >= spanStart) {
            inSpan = true
            savedTop = fm.top
            savedAscent = fm.ascent
            savedDescent = fm.descent
            savedBottom = fm.bottom
        }

        if (start <= spanEnd && spanStart <= end) {
            // Partly covered lines get the fixed height only when the lineHeight field, not the
            // parameter of the same name, exceeds baselineLimit.
            if (start >= spanStart && end <= spanEnd) {
                applyFixedHeight(fm)
            } else if (this.lineHeight > baselineLimit) {
                applyFixedHeight(fm)
            }
        }
        // This runs after the fixed height is applied, so the padding adds on top of it.
        if (spanStart in start..end && topPadding > 0) {
            fm.top -= topPadding
            fm.ascent -= topPadding
        }
        if (text.subSequence(start, end).toString().contains("\n")) {
            inSpan = false
        }
    }

    private fun applyFixedHeight(fm: FontMetricsInt) {

        if (lineHeight <= 0) return

        val startDescent = fm.descent
        val startAscent = fm.ascent
        val spanHeight = startDescent - startAscent
        val topSpace = fm.top - startAscent
        val bottomSpace = fm.bottom - startDescent

        if (spanHeight > 0) {
            // Descent is scaled so the baseline keeps its relative position. For example, ascent
            // -40, descent 10, top -44, bottom 12 and lineHeight 60 give spanHeight 50. The
            // results are then descent 12, ascent -48, top -52 and bottom 14.
            val fixDescent = (startDescent * (lineHeight * 1.0f / spanHeight)).roundToInt()
            fm.descent = fixDescent
            fm.ascent = fixDescent - lineHeight
            fm.top = fm.ascent + topSpace
            fm.bottom = fixDescent + bottomSpace
        }
    }
}
