// Stand-in for the Yandex Mobile Ads SDK (banners): only the members this project calls; no network.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.yandex.mobile.ads.common.AdRequest

class BannerAdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmStatic
        fun stickySize(context: Context, width: Int) = BannerAdSize(width, 50)
    }
}

/** Shows a plain grey "Ad" bar once loaded. */
class BannerAdView(context: Context) : TextView(context) {
    private var size: BannerAdSize? = null

    fun setAdUnitId(adUnitId: String) {}

    fun setAdSize(size: BannerAdSize) {
        this.size = size
    }

    fun loadAd(request: AdRequest) {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
        minHeight = ((size?.height ?: 50) * resources.displayMetrics.density).toInt()
    }
}
