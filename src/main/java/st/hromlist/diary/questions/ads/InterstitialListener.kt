/*
 * Handles the Yandex interstitial's show events for the question screen. Dismissal stamps the
 * time, drops the ad from the holder, then runs the same path as a failed show: hide the keyboard,
 * set the result, finish the activity. The other events are ignored.
 */
package st.hromlist.diary.questions.ads

import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import st.hromlist.diary.questions.QuestionActivity
import java.util.Calendar

/** Once the interstitial closes, stamps the time and lets the question screen end with its result. */
class InterstitialListener(private val holder: InterstitialHolder) : InterstitialAdEventListener {

    override fun onAdDismissed() {
        AdTimestamp.shownAt = Calendar.getInstance().time.time
        holder.ad = null
        onAdFailedToShow(AdError(""))
    }

    override fun onAdFailedToShow(adError: AdError) {
        // The holder's context must be a QuestionActivity, or this cast throws.
        val activity = holder.context as QuestionActivity
        activity.toggleKeyboard(false)
        activity.setResultForTag()
        activity.finish()
    }

    override fun onAdShown() {}

    override fun onAdClicked() {}

    override fun onAdImpression(impressionData: ImpressionData?) {}
}
