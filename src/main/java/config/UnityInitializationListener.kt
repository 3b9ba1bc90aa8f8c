/*
 * Connects the SDK's initialization callbacks to a plain function, so success runs onReady each
 * time it is reported.
 */
package config

import android.app.Activity
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

/** Runs the screen's ready action once Unity Ads is initialized. */
class UnityInitializationListener(val activity: Activity, private val onReady: () -> Unit) : IUnityAdsInitializationListener {

    override fun onInitializationComplete() = onReady()

    /**
     * A failed initialization is ignored, so onReady never runs in that case.
     */
    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {}
}
