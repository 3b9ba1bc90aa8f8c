// Stand-in for the SCAR adapter's rewarded ad loader: only the members this project calls.
package ads;

import android.content.Context;

import com.unity3d.scar.adapter.common.ScarLoadHandler;

import metadata.AdMetadata;
import requests.AdConfig;

public final class RewardedAdLoader extends AdLoader<RewardedAdCallback> {
    public RewardedAdLoader(Context context, AdMetadata metadata, AdConfig adConfig, ScarLoadHandler handler) {
        super(context, metadata, adConfig, handler);
    }
}
