// Stand-in for the analytics library's event logger: only the members this project calls.
// Events go to the analytics log.
package analytics;

import android.os.Bundle;

public final class EventLogger extends AppComponent {
    public DelayedTask deepLinkTask;
    public final ReferrerHandler referrerHandler;

    public EventLogger(AnalyticsApp host) {
        super(host);
        referrerHandler = new ReferrerHandler(host);
    }

    public AnalyticsPrefs preferences() {
        return host.preferences;
    }

    public void logEvent(String origin, String name, Bundle params) {
        log().debug.logValues(origin, "Logging event " + name, params);
    }
}
