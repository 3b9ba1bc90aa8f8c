// Stand-in for Unity's SCAR interstitial ad handler: only the members this project calls.
package com.unity3d.services.ads.gmascar.handlers;

public class ScarInterstitialAdHandler {
}
