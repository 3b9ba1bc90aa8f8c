// Stand-in for the SCAR adapter's interstitial ad load callback: only the members this project calls.
package ads;

public final class InterstitialAdCallback {
}
