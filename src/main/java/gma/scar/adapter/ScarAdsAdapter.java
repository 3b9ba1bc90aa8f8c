package gma.scar.adapter;

import ads.InterstitialAdCallback;
import ads.InterstitialAdLoader;
import ads.RewardedAdCallback;
import ads.RewardedAdLoader;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.unity3d.scar.adapter.common.ScarAdapterBase;
import com.unity3d.scar.adapter.common.ScarLoadHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

import metadata.AdMetadata;
import requests.AdConfig;
import util.MainThreadExecutor;

/**
 * Starts interstitial loads in loadInterstitialAd and rewarded loads in loadRewardedAd. Set adConfig
 * first, because each loader reads it when it is built.
 */
public final class ScarAdsAdapter extends ScarAdapterBase {
    public AdConfig adConfig;

    public ScarAdsAdapter(ScarLoadHandler handler) {
        super(handler);
    }

    @Override
    public final void loadInterstitialAd(Context context, AdMetadata metadata, ScarInterstitialAdHandler scarInterstitialAdHandler) {
        // A fresh loader is built per call, so concurrent loads keep separate state.
        final InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(context, metadata, this.adConfig, this.loadHandler);
        // Set before the task is scheduled, so the check inside run() finds it.
        interstitialAdLoader.callback = new InterstitialAdCallback();
        // The request is built and loaded inside the submitted task, not during this call.
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                String adUnitId = interstitialAdLoader.metadata.adUnitId;
                AdRequest request = interstitialAdLoader.requestFactory.buildAdRequest(adUnitId);
                // fails fast when no callback is set
                interstitialAdLoader.callback.getClass();
                interstitialAdLoader.loadAd(request);
            }
        });
    }

    @Override
    public final void loadRewardedAd(Context context, AdMetadata metadata, ScarRewardedAdHandler scarRewardedAdHandler) {
        // Same as loadInterstitialAd: a fresh loader per call, with its callback set before scheduling.
        final RewardedAdLoader rewardedAdLoader = new RewardedAdLoader(context, metadata, this.adConfig, this.loadHandler);
        rewardedAdLoader.callback = new RewardedAdCallback();
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                String adUnitId = rewardedAdLoader.metadata.adUnitId;
                AdRequest request = rewardedAdLoader.requestFactory.buildAdRequest(adUnitId);
                // fails fast when no callback is set
                rewardedAdLoader.callback.getClass();
                rewardedAdLoader.loadAd(request);
            }
        });
    }
}
