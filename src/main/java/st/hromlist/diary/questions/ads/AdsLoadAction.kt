/*
 * Requests a Yandex interstitial when invoked, with the ad unit id from resources, and handles the
 * load result itself. A loaded ad is wrapped and stored on the activity for the screen to show; a
 * failed load leaves the activity's field unchanged.
 */
package st.hromlist.diary.questions.ads

import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import st.hromlist.diary.questions.QuestionActivity
import st.hromlist.diary.questions.R

/** Loads the question screen's Yandex interstitial (kind 9) into QuestionActivity.interstitial. */
class AdsLoadAction(private val activity: QuestionActivity, private val kind: Int) : () -> Unit, InterstitialAdLoadListener {

    override fun invoke() {
        // A fresh loader on every call, with this action as its listener.
        val loader = InterstitialAdLoader(activity)
        loader.setAdLoadListener(this)
        loader.loadAd(AdRequestConfiguration.Builder(activity.getString(R.string.yandex_interstitial_id)).build())
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        activity.interstitial = InterstitialHolder(activity, interstitialAd)
    }

    /**
     * Nothing is retried or reported; the screen keeps whatever interstitial value it had before.
     */
    override fun onAdFailedToLoad(error: AdRequestError) {}
}
