// Stand-in for the SCAR adapter's ad request factory: only the members this project calls.
package requests;

import com.google.android.gms.ads.AdRequest;

public class AdConfig {
    public AdRequest buildAdRequest(String adUnitId) {
        return new AdRequest(adUnitId);
    }
}
