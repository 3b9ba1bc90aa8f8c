/*
 * Checks CircleDrawer through RecordingCanvas. draw fills a circle centred in the bounds with the
 * style colour, and drawItem uses the radius and colour it is given.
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
class CircleDrawerTest {

    @Test
    fun circlesTakeTheBoundsWidthOrTheGivenRadius() {
        val canvas = RecordingCanvas()
        val drawer = CircleDrawer(DrawParams(ItemStyle(Color.RED)))
        // The bounds are 20 wide and 10 high, centred at (10,10), so the radius is 10: half the
        // width, not half the height.
        drawer.draw(canvas, RectF(0f, 5f, 20f, 15f))
        // The item radius comes from CircleSize and not from the bounds, so it is 4 and blue.
        drawer.drawItem(canvas, 10f, 10f, ItemSize.CircleSize(4f), Color.BLUE, 0f, Color.TRANSPARENT)
        assertEquals(
            listOf("circle 10.0,10.0 r=10.0 #ffff0000 FILL 0.0", "circle 10.0,10.0 r=4.0 #ff0000ff FILL 0.0"),
            canvas.shapes
        )
    }
}
