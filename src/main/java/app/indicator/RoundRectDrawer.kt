/*
 * Draws rounded-rectangle indicator items in two passes: a fill, then an optional border. draw
 * takes its color, corner radius and border from params.style and fills the given bounds. drawItem
 * builds its own rect from a center point and a RoundRectSize. Both reuse one fill Paint and one
 * stroke Paint and recolour them on every call.
 */
package app.indicator

import app.indicator.params.DrawParams
import app.indicator.params.ItemSize
import app.indicator.params.ItemStyle

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import androidx.annotation.ColorInt

import kotlin.math.ceil

class RoundRectDrawer(val params: DrawParams) : ItemDrawer {
    val fillPaint = Paint()
    val strokePaint = Paint().apply { style = Paint.Style.STROKE }
    val rect = RectF()

    override fun draw(canvas: Canvas, bounds: RectF) {
        // Throws ClassCastException unless the style is a RoundRectStyle.
        val style = params.style as ItemStyle.RoundRectStyle
        val itemSize = style.itemSize

        fillPaint.color = style.color
        canvas.drawRoundRect(bounds, itemSize.cornerRadius, itemSize.cornerRadius, fillPaint)

        val borderColor = style.strokeColor
        val borderWidth = style.strokeWidth
        // The border pass is skipped when it would not show: a transparent color or a zero width.
        if (borderColor != Color.TRANSPARENT && borderWidth != 0F) {
            strokePaint.apply {
                color = borderColor
                strokeWidth = borderWidth
            }
            canvas.drawRoundRect(bounds, itemSize.cornerRadius, itemSize.cornerRadius, strokePaint)
        }
    }

    override fun drawItem(
        canvas: Canvas,
        centerX: Float,
        centerY: Float,
        itemSize: ItemSize,
        @ColorInt color: Int,
        strokeWidth: Float,
        @ColorInt strokeColor: Int
    ) {
        val roundRectSize = itemSize as ItemSize.RoundRectSize

        fillPaint.color = color
        rect.apply {
            // Edges are rounded up to whole pixels; for example, centerX 10.3 with width 5 gives
            // left ceil(7.8)=8 and right ceil(12.8)=13.
            left = ceil(centerX - roundRectSize.width / 2F)
            top = ceil(centerY - roundRectSize.height / 2F)
            right = ceil(centerX + roundRectSize.width / 2F)
            bottom = ceil(centerY + roundRectSize.height / 2F)

            // A stroke is drawn centered on its path, so insetting each edge by half the width
            // keeps the border inside the item's box; width 2 moves each edge in by 1. The fill
            // uses this inset rect too.
            if (strokeWidth > 0) {
                left += strokeWidth / 2F
                top += strokeWidth / 2F
                right -= strokeWidth / 2F
                bottom -= strokeWidth / 2F
            }
        }
        canvas.drawRoundRect(rect, roundRectSize.cornerRadius, roundRectSize.cornerRadius, fillPaint)

        if (strokeColor != Color.TRANSPARENT && strokeWidth != 0F) {
            strokePaint.apply {
                this.color = strokeColor
                this.strokeWidth = strokeWidth
            }
            canvas.drawRoundRect(rect, roundRectSize.cornerRadius, roundRectSize.cornerRadius, strokePaint)
        }
    }
}
