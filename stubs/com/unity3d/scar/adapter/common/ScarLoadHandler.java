// Stand-in for Unity's SCAR load handler: only the members this project calls.
package com.unity3d.scar.adapter.common;

import com.google.android.gms.ads.AdRequest;

public interface ScarLoadHandler {
    void onAdLoaded(AdRequest request, Object callback);
}
