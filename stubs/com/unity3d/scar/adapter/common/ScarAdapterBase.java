// Stand-in for Unity's SCAR adapter base: only the members this project calls.
package com.unity3d.scar.adapter.common;

import android.content.Context;

import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

import metadata.AdMetadata;

public abstract class ScarAdapterBase {
    public final ScarLoadHandler loadHandler;

    public ScarAdapterBase(ScarLoadHandler handler) {
        loadHandler = handler;
    }

    public abstract void loadInterstitialAd(Context context, AdMetadata metadata, ScarInterstitialAdHandler handler);

    public abstract void loadRewardedAd(Context context, AdMetadata metadata, ScarRewardedAdHandler handler);
}
