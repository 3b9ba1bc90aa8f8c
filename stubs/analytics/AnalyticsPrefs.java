// Stand-in for the analytics library's preferences: only the members this project calls.
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

public final class AnalyticsPrefs extends AppComponent {
    public final Preference<Boolean> deepLinkRetrieved;
    public final LongPreference deepLinkAttempts;
    public final Preference<String> cachedReferrer;
    public final LongPreference referrerTimestamp;

    public AnalyticsPrefs(AnalyticsApp host) {
        super(host);
        SharedPreferences prefs = host.context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        deepLinkRetrieved = new Preference<>(prefs, "deferred_deep_link_retrieved", false);
        deepLinkAttempts = new LongPreference(prefs, "deferred_deep_link_attempts");
        cachedReferrer = new Preference<>(prefs, "cached_referrer", null);
        referrerTimestamp = new LongPreference(prefs, "referrer_timestamp");
    }
}
