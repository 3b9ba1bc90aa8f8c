/*
 * Draws circular indicator items using one shared Paint. draw fills a circle in the style color
 * whose diameter is the bounds' width, centered in the bounds; drawItem fills a circle of a given
 * radius around a center point.
 */
package app.indicator

import app.indicator.params.DrawParams
import app.indicator.params.ItemSize

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import androidx.annotation.ColorInt

class CircleDrawer(val params: DrawParams) : ItemDrawer {
    val paint = Paint()
    val rect = RectF()

    override fun draw(canvas: Canvas, bounds: RectF) {
        paint.color = params.style.color
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2, paint)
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
        // The cast throws ClassCastException for any ItemSize other than CircleSize; strokeWidth
        // and strokeColor are not used here.
        val size = itemSize as ItemSize.CircleSize
        paint.color = color
        // The rect only reproduces the given center; for example, center 10,10 with radius 4 gives
        // 6..14 on both axes.
        rect.apply {
            left = centerX - size.radius
            top = centerY - size.radius
            right = centerX + size.radius
            bottom = centerY + size.radius
        }
        canvas.drawCircle(rect.centerX(), rect.centerY(), size.radius, paint)
    }
}
