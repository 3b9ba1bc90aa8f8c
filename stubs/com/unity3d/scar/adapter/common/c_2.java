// Stand-in for Unity's SCAR load handler: only the members this project calls.
package com.unity3d.scar.adapter.common;

import com.google.android.gms.ads.AdRequest;

public interface c_2 {
    void onAdLoaded(AdRequest request, Object callback);
}
