// Stand-in for the mobile ads SDK's ad request: only the members this project calls.
package com.google.android.gms.ads;

public final class AdRequest {
    /**
     * Requests in the mobile ads SDK come from AdRequest.Builder and hold no ad unit ID.
     */
    public final String adUnitId;

    public AdRequest(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
