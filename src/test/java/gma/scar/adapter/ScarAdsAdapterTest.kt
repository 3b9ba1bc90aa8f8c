/*
 * Checks that ScarAdsAdapter builds an AdRequest for each ad unit and hands it, with the matching
 * callback, to the loader function given to its constructor. Loads are not run inline but posted
 * to the main looper, so nothing is recorded until the looper idles.
 */
package gma.scar.adapter

import ads.InterstitialAdCallback
import ads.RewardedAdCallback
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler
import metadata.AdMetadata
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import requests.AdConfig

@RunWith(RobolectricTestRunner::class)
class ScarAdsAdapterTest {

    @Test
    fun bothLoadsStartOnTheExecutorWithTheirCallbackSet() {
        val loads = mutableListOf<Pair<AdRequest, Any?>>()
        // The lambda records each request and callback instead of reaching the ads SDK.
        val adapter = ScarAdsAdapter { request, callback -> loads.add(request to callback) }
        adapter.adConfig = AdConfig()
        val context = RuntimeEnvironment.getApplication()
        adapter.loadInterstitialAd(context, AdMetadata("interstitial-unit"), ScarInterstitialAdHandler())
        adapter.loadRewardedAd(context, AdMetadata("rewarded-unit"), ScarRewardedAdHandler())
        // Both calls have returned, but no load has started yet.
        assertTrue(loads.isEmpty())

        shadowOf(Looper.getMainLooper()).idle()
        // The requests run in call order, each with its own unit id.
        assertEquals(listOf("interstitial-unit", "rewarded-unit"), loads.map { it.first.adUnitId })
        // The interstitial load gets an InterstitialAdCallback and the rewarded load gets a
        // RewardedAdCallback.
        assertTrue(loads[0].second is InterstitialAdCallback)
        assertTrue(loads[1].second is RewardedAdCallback)
    }
}
