/*
 * Implementations paint onto the Canvas they are given. Callers that already have the item's
 * rectangle use draw, while those that know only a centre and size use drawItem with explicit fill
 * and stroke.
 */
package app.indicator

import android.graphics.Canvas
import android.graphics.RectF
import app.indicator.params.ItemSize

/** Paints one indicator item, either into given bounds or around a centre. */
interface ItemDrawer {
    fun draw(canvas: Canvas, bounds: RectF)

    fun drawItem(
        canvas: Canvas,
        centerX: Float,
        centerY: Float,
        itemSize: ItemSize,
        color: Int,
        strokeWidth: Float,
        strokeColor: Int
    )
}
