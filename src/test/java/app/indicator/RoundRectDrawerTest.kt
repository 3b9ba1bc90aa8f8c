/*
 * Checks RoundRectDrawer against a recording canvas. Drawing the bounds gives a fill, plus a
 * border only when the stroke colour is visible. Items are snapped to whole pixels and inset by
 * half their stroke width.
 */
package app.indicator

import android.graphics.Color
import android.graphics.RectF
import app.indicator.params.DrawParams
import app.indicator.params.ItemSize
import app.indicator.params.ItemStyle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoundRectDrawerTest {

    /**
     * The style has a red fill, a 20 by 20 size, corner radius 3, stroke width 2 and the given
     * stroke colour.
     */
    private fun drawer(strokeColor: Int) =
        RoundRectDrawer(DrawParams(ItemStyle.RoundRectStyle(Color.RED, ItemSize.RoundRectSize(20f, 20f, 3f), 2f, strokeColor)))

    @Test
    fun boundsGetTheFillAndAVisibleBorder() {
        val canvas = RecordingCanvas()
        // A green stroke gives the first two expected entries: the fill, then a 2-wide border on
        // the same rect.
        drawer(Color.GREEN).draw(canvas, RectF(0f, 0f, 20f, 20f))
        // A transparent stroke draws only the fill, which gives the third expected entry.
        drawer(Color.TRANSPARENT).draw(canvas, RectF(0f, 0f, 20f, 20f))
        assertEquals(
            listOf(
                "rect RectF(0.0, 0.0, 20.0, 20.0) r=3.0 #ffff0000 FILL 0.0",
                "rect RectF(0.0, 0.0, 20.0, 20.0) r=3.0 #ff00ff00 STROKE 2.0",
                "rect RectF(0.0, 0.0, 20.0, 20.0) r=3.0 #ffff0000 FILL 0.0"
            ),
            canvas.shapes
        )
    }

    @Test
    fun itemsAreRoundedToPixelsAndInsetByHalfTheStroke() {
        val canvas = RecordingCanvas()
        val drawer = drawer(Color.GREEN)
        // Centre 10.5 and width 10 give edges 6 and 16; a stroke of 2 pulls them to 7 and 15.
        drawer.drawItem(canvas, 10.5f, 10f, ItemSize.RoundRectSize(10f, 6f, 1f), Color.BLUE, 2f, Color.GREEN)
        // With zero stroke width there is no border and no inset, so the rect stays at 6 to 16
        // across. Height 6 around 10 gives 7 to 13 down.
        drawer.drawItem(canvas, 10.5f, 10f, ItemSize.RoundRectSize(10f, 6f, 1f), Color.BLUE, 0f, Color.GREEN)
        // With the 2 stroke, the fill comes first and then the border on the same inset rect.
        // Vertically, 7 and 13 become 8 and 12.
        assertEquals(
            listOf(
                "rect RectF(7.0, 8.0, 15.0, 12.0) r=1.0 #ff0000ff FILL 0.0",
                "rect RectF(7.0, 8.0, 15.0, 12.0) r=1.0 #ff00ff00 STROKE 2.0",
                "rect RectF(6.0, 7.0, 16.0, 13.0) r=1.0 #ff0000ff FILL 0.0"
            ),
            canvas.shapes
        )
    }
}
