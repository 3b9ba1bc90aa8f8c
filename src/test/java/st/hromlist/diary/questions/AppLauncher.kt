/*
 * Resolves the screen name to an activity class by reflection, builds it with the optional tag
 * extra and lets the main looper settle. It then renders the window's decor view into a bitmap of
 * the view's own size. Nothing is asserted; the only output is the PNG file and a console line.
 */
package st.hromlist.diary.questions

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: starts the app in Robolectric (the manifest's Application and a screen, by default
 * the launcher activity) and writes a PNG of the screen to target/screen-<name>.png.
 * Run: mvn -B test -Dtest=AppLauncher [-Dscreen=QuestionActivity] [-Dtag=TAG_QUESTION_NEW]; the tag is
 * handed to the screen as its KEY_TAG extra.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {

    @Test
    fun launch() {
        val name = System.getProperty("screen", "MainActivity")
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName("st.hromlist.diary.questions.$name") as Class<out Activity>
        val intent = Intent(RuntimeEnvironment.getApplication(), screen)
        System.getProperty("tag")?.let { intent.putExtra("KEY_TAG", it) }
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        // Idling runs posted work so the drawn screen matches what the activity shows after
        // startup.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, which the qualifiers above fix; a zero
        // width or height would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path is resolved against the working directory, and PNG, being lossless,
        // ignores the quality value.
        File("target/screen-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote target/screen-$name.png")
    }
}
