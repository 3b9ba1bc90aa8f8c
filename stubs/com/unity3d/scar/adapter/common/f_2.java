// Stand-in for Unity's SCAR adapter base: only the members this project calls.
package com.unity3d.scar.adapter.common;

import android.content.Context;

import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;

import metadata.AdMetadata;

public abstract class f_2 {
    public final c_2 d;

    public f_2(c_2 handler) {
        d = handler;
    }

    public abstract void a(Context context, AdMetadata metadata, ScarInterstitialAdHandler handler);

    public abstract void b(Context context, AdMetadata metadata, ScarRewardedAdHandler handler);
}
