/*
 * Test canvas that turns each drawCircle and drawRoundRect call into a string, so drawer tests can
 * compare what was drawn as plain lists.
 */
package app.indicator

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/**
 * Keeps each circle and round rect drawn, with the paint as it was at that moment (the drawers reuse
 * their paints). Native graphics cannot start here: the android-all jar has no system fonts.
 */
class RecordingCanvas : Canvas() {
    val shapes = mutableListOf<String>()

    /**
     * The colour is formatted as eight hex digits including alpha, so opaque red gives #ffff0000.
     * Style and stroke width follow it.
     */
    private fun Paint.text() = "#%08x %s %s".format(color, style, strokeWidth)

    override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
        shapes += "circle $cx,$cy r=$radius ${paint.text()}"
    }

    override fun drawRoundRect(rect: RectF, rx: Float, ry: Float, paint: Paint) {
        shapes += "rect $rect r=$rx ${paint.text()}"
    }
}
