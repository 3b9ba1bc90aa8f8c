// Stand-in for the SCAR adapter's rewarded ad load callback: only the members this project calls.
package ads;

public final class RewardedAdCallback {
}
