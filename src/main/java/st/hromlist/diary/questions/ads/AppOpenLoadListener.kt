/*
 * Stores a loaded app-open ad in the shared AdHolder where onStart can find it, and clears the
 * loading flag whether the load succeeds or fails.
 */
package st.hromlist.diary.questions.ads

import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.common.AdRequestError

class AppOpenLoadListener(val holder: AppOpenApplication.AdHolder) : AppOpenAdLoadListener {

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        holder.ad = appOpenAd
        holder.loading = false
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        holder.loading = false
    }
}
