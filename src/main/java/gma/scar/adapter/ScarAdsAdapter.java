package gma.scar.adapter;

import ads.InterstitialAdCallback;
import ads.InterstitialAdLoader;
import ads.RewardedAdCallback;
import ads.RewardedAdLoader;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.unity3d.scar.adapter.common.f_2;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

import metadata.AdMetadata;
import requests.AdConfig;
import util.AdTimestamp;

/**
 * Starts interstitial loads in a and rewarded loads in b. Set adConfig first, because each loader
 * reads it when it is built.
 */
public final class ScarAdsAdapter extends f_2 {
    public AdConfig adConfig;

    public ScarAdsAdapter(com.unity3d.scar.adapter.common.c_2 handler) {
        super(handler);
    }

    @Override
    public final void a(Context context, AdMetadata metadata, ScarInterstitialAdHandler scarInterstitialAdHandler) {
        // A fresh loader is built per call, so concurrent loads keep separate state.
        final InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(context, metadata, this.adConfig, (com.unity3d.scar.adapter.common.c_2) this.d);
        // Set before the task is scheduled, so the check inside run() finds it.
        interstitialAdLoader.callback = new InterstitialAdCallback();
        // The request is built and loaded inside the submitted task, not during this call.
        AdTimestamp.execute(new Runnable() {
            @Override
            public final void run() {
                String adUnitId = interstitialAdLoader.metadata.adUnitId;
                InterstitialAdLoader loader = interstitialAdLoader;
                AdRequest request = loader.requestFactory.buildAdRequest(adUnitId);
                // fails fast when no callback is set
                loader.callback.getClass();
                loader.loadAd(request);
            }
        });
    }

    @Override
    public final void b(Context context, AdMetadata metadata, ScarRewardedAdHandler scarRewardedAdHandler) {
        // Same as a: a fresh loader per call, with its callback set before scheduling.
        final RewardedAdLoader rewardedAdLoader = new RewardedAdLoader(context, metadata, this.adConfig, (com.unity3d.scar.adapter.common.c_2) this.d);
        rewardedAdLoader.callback = new RewardedAdCallback();
        AdTimestamp.execute(new Runnable() {
            @Override
            public final void run() {
                String adUnitId = rewardedAdLoader.metadata.adUnitId;
                RewardedAdLoader loader = rewardedAdLoader;
                AdRequest request = loader.requestFactory.buildAdRequest(adUnitId);
                // fails fast when no callback is set
                loader.callback.getClass();
                loader.loadAd(request);
            }
        });
    }
}
