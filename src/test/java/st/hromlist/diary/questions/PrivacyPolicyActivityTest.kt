/*
 * Starts PrivacyPolicyActivity once per locale and checks that ads get initialised and that the
 * banner class for that language is the first child of the main layout.
 */
package st.hromlist.diary.questions

import android.widget.LinearLayout
import com.unity3d.services.banners.BannerView
import com.yandex.mobile.ads.banner.BannerAdView
import config.AppConfig
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyActivityTest {

    @Before
    fun reset() {
        resetAppState()
    }

    @Test
    fun eachLanguageReachesItsAdSdkAndBanner() {
        for ((qualifiers, banner) in listOf("en" to BannerView::class.java, "ru" to BannerAdView::class.java)) {
            // Switching qualifiers changes the locale, and clearing adsInitialized and language
            // forces the second pass to choose again instead of keeping the first pass's choice.
            RuntimeEnvironment.setQualifiers(qualifiers)
            AppConfig.adsInitialized = false
            AppConfig.language = null
            val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
            assertTrue(AppConfig.adsInitialized)
            assertTrue(banner.isInstance(activity.findViewById<LinearLayout>(R.id.main)!!.getChildAt(0)))
        }
    }
}
