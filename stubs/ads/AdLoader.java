// Stand-in for the SCAR adapter's ad loader base: only the members this project calls.
// No ad network is reachable here, so a load completes at once and goes to the handler with its
// callback.
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.unity3d.scar.adapter.common.ScarLoadHandler;

import metadata.AdMetadata;
import requests.AdConfig;

public class AdLoader<C> {
    public final AdMetadata metadata;
    public final AdConfig requestFactory;
    public C callback;
    private final ScarLoadHandler handler;

    public AdLoader(Context context, AdMetadata metadata, AdConfig adConfig, ScarLoadHandler handler) {
        this.metadata = metadata;
        this.requestFactory = adConfig;
        this.handler = handler;
    }

    public void loadAd(AdRequest request) {
        handler.onAdLoaded(request, callback);
    }
}
