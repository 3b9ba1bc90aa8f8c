// Stand-in for the SCAR adapter's interstitial ad loader: only the members this project calls.
package ads;

import android.content.Context;

import com.unity3d.scar.adapter.common.ScarLoadHandler;

import metadata.AdMetadata;
import requests.AdConfig;

public final class InterstitialAdLoader extends AdLoader<InterstitialAdCallback> {
    public InterstitialAdLoader(Context context, AdMetadata metadata, AdConfig adConfig, ScarLoadHandler handler) {
        super(context, metadata, adConfig, handler);
    }
}
