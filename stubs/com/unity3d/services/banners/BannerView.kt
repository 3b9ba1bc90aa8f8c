// Stand-in for the Unity Ads SDK (banners): only the members this project calls; no network.
package com.unity3d.services.banners

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

class UnityBannerSize(val width: Int, val height: Int)

/** Shows a plain grey "Ad" bar once loaded. */
class BannerView(activity: Activity, val placementId: String, private val size: UnityBannerSize) : TextView(activity) {
    fun load() {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
        minHeight = (size.height * resources.displayMetrics.density).toInt()
    }
}
