package st.hromlist.diary.questions

import Z0.AdTimestamp
import android.app.Activity
import android.content.Intent
import app.prefs.AppPreferences
import app.prefs.QuestionBank
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuestionActivityTest {

    @Before
    fun reset() {
        QuestionBank.categories = null
        AppPreferences.preferences = null
    }

    @Test
    fun leavingWithALoadedInterstitialShowsItAndEndsWithTheResult() {
        for (language in listOf("ru", "en")) {
            AppConfig.language = language
            AppConfig.adsInitialized = false
            AdTimestamp.shownAt = 0
            val intent = Intent(RuntimeEnvironment.getApplication(), QuestionActivity::class.java)
                .putExtra("KEY_TAG", "TAG_QUESTION_NEW")
            val activity = Robolectric.buildActivity(QuestionActivity::class.java, intent).setup().get()
            if (!activity.isAnswerVisible()) activity.onBackPressedDispatcher.onBackPressed()
            activity.onBackPressedDispatcher.onBackPressed()

            assertTrue(AdTimestamp.shownAt > 0)
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertEquals("TAG_QUESTION_NEW", shadowOf(activity).resultIntent.getStringExtra("KEY_TAG"))
        }
    }
}
