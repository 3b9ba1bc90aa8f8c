/*
 * A paragraph span that always draws text at a fixed pixel size. The scaleMode only changes how
 * the text is measured.
 */
package spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.text.style.ParagraphStyle

class TextSizeSpan(private val textSize: Int, private val scaleMode: Int) : MetricAffectingSpan(), ParagraphStyle {

    override fun updateDrawState(paint: TextPaint) {
        paint.textSize = textSize.toFloat()
    }

    // Mode 0 sets the size directly, any other mode scales the text horizontally
    override fun updateMeasureState(paint: TextPaint) {
        if (scaleMode == 0) {
            paint.textSize = textSize.toFloat()
        } else {
            // A target of 20 over a current size of 40 gives textScaleX 0.5. This halves measured
            // widths without changing the line height.
            paint.textScaleX = textSize.toFloat() / paint.textSize
        }
    }
}
