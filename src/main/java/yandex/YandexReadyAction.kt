/*
 * Implements a no-argument function, so an instance can be passed directly as a ready action. Each
 * call adds a new banner view to the chosen container and requests an ad for it. For kind 8 it may
 * also start a single app-open ad load, which is shared through the application's holder.
 */
package yandex

import android.app.Activity
import android.widget.LinearLayout
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import st.hromlist.diary.questions.R
import st.hromlist.diary.questions.ads.AppOpenApplication
import st.hromlist.diary.questions.ads.AppOpenLoadListener

/**
 * Loads a Yandex banner into the screen: kind 8 into the main screen's banner_container (and
 * starts loading the app-open ad), other kinds into the screen's `main` container.
 */
class YandexReadyAction(private val activity: Activity, private val kind: Int) : () -> Unit {

    override fun invoke() {
        // The !! means a missing container throws a NullPointerException here instead of skipping
        // the banner.
        val container = activity.findViewById<LinearLayout>(if (kind == 8) R.id.banner_container else R.id.main)!!
        val banner = BannerAdView(activity)
        banner.setAdUnitId(activity.getString(R.string.yandex_banner_id))
        banner.setAdSize(BannerAdSize.stickySize(activity, 320))
        container.addView(banner)
        banner.loadAd(AdRequest.Builder().build())
        val holder = AppOpenApplication.adHolder
        // At most one app-open load is in flight at a time: the block is skipped when there is no
        // holder, when an ad is already held, or when a load is running.
        if (kind == 8 && holder != null && holder.ad == null && !holder.loading) {
            // The flag is set before the request starts, so a second invocation while the request
            // is pending skips this block.
            holder.loading = true
            val loader = AppOpenAdLoader(activity.applicationContext)
            loader.setAdLoadListener(AppOpenLoadListener(holder))
            loader.loadAd(AdRequestConfiguration.Builder(activity.getString(R.string.yandex_app_open_id)).build())
        }
    }
}
