/*
 * Drives MainActivity through launches, stops and restarts under Robolectric to check the
 * 30-second limit on the app-open ad, using AppOpenApplication.adHolder and
 * AppTracking.lastShownTime as the only evidence. After the first launch the holder must be empty
 * and a show time recorded. A second launch about a second later must leave an ad waiting in the
 * holder. After the show time is moved back 31 seconds, a restart must empty the holder again.
 */
package st.hromlist.diary.questions.ads

import android.os.Looper
import androidx.startup.InitializationProvider
import config.AppConfig
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import st.hromlist.diary.questions.MainActivity
import st.hromlist.diary.questions.resetAppState
import tracking.AppTracking
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppOpenApplicationTest {

    @Before
    fun reset() {
        resetAppState()
        AppConfig.language = "ru"
    }

    @Test
    fun appOpenAdIsNotShownTwiceWithin30Seconds() {
        // Robolectric leaves the manifest's providers to the test: this one attaches ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // First launch: setup() runs create, start and resume, which brings the app to the
        // foreground.
        var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The !! fails the test at once if no holder exists after the first launch.
        val holder = AppOpenApplication.adHolder!!
        assertNull(holder.ad)
        assertTrue(AppTracking.lastShownTime > 0)

        controller.pause().stop()
        // ProcessLifecycleOwner reports the app stop only after a short delay, so main-looper time
        // is advanced one second before the next launch; one second keeps the return well inside
        // the 30-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNotNull(holder.ad)

        // Moving the recorded show time back 31000 ms puts it just past the 30-second window
        // without waiting in real time.
        AppTracking.lastShownTime -= 31_000
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Restarts the same activity rather than building a new one, so only the foreground return
        // is tested here.
        controller.start()
        assertNull(holder.ad)
    }
}
