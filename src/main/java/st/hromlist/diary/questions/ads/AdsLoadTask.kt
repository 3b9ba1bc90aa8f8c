/*
 * Starts a Unity interstitial load when invoked and serves as both load and show listener. A
 * loaded ad is stored on the activity as a holder that carries this object as its show listener. A
 * completed show and a failed show end the same way: the ad is marked not loaded, the keyboard is
 * hidden, the activity's result is set and it finishes.
 */
package st.hromlist.diary.questions.ads

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import st.hromlist.diary.questions.QuestionActivity
import st.hromlist.diary.questions.R
import java.util.Calendar

/**
 * Loads the question screen's Unity interstitial (kind 10) into QuestionActivity.unityAd; once it
 * was shown, stamps the time and lets the screen end with its result.
 */
class AdsLoadTask(private val activity: QuestionActivity, private val kind: Int) : () -> Unit, IUnityAdsLoadListener, IUnityAdsShowListener {

    override fun invoke() = UnityAds.load(activity.getString(R.string.unity_interstitial_id), this)

    override fun onUnityAdsAdLoaded(placementId: String) {
        activity.unityAd = UnityHolder(activity, placementId, this, true)
    }

    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError?, message: String?) {}

    override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState?) {
        // Wall-clock time in milliseconds since the epoch.
        AdTimestamp.shownAt = Calendar.getInstance().time.time
        // Completion reuses the failure path after stamping the time, so any end of a show closes
        // the screen identically.
        onUnityAdsShowFailure(placementId, null, null)
    }

    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError?, message: String?) {
        activity.unityAd?.isLoaded = false
        activity.toggleKeyboard(false)
        activity.setResultForTag()
        activity.finish()
    }

    override fun onUnityAdsShowStart(placementId: String) {}

    override fun onUnityAdsShowClick(placementId: String) {}
}
