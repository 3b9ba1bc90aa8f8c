// Stand-in for the analytics library's utilities: only the members this project calls.
// Trigger registration needs the ad services measurement API (Android 13 and later).
package analytics;

import android.os.Build;

public final class AnalyticsUtils extends AppComponent {
    public AnalyticsUtils(AnalyticsApp host) {
        super(host);
    }

    public long getTriggerEligibility() {
        return Build.VERSION.SDK_INT >= 33 ? 1L : 0L;
    }
}
