// Stand-in for Unity's SCAR rewarded ad handler: only the members this project calls.
package com.unity3d.services.ads.gmascar.handlers;

public class ScarRewardedAdHandler {
}
