// Stand-in for the analytics library's referrer handler: only the members this project calls.
// A cached referrer waits while its timestamp is set and goes stale after an hour.
package analytics;

public final class ReferrerHandler {
    public final AnalyticsApp app;

    public ReferrerHandler(AnalyticsApp app) {
        this.app = app;
    }

    public boolean shouldProcess() {
        return app.preferences.referrerTimestamp.get() != 0;
    }

    public boolean isCacheExpired() {
        return System.currentTimeMillis() - app.preferences.referrerTimestamp.get() > 3600000L;
    }
}
