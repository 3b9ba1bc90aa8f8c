// Stand-in for the analytics library's stored long preference: only the members this project calls.
package analytics;

import android.content.SharedPreferences;

public final class LongPreference extends Preference<Long> {
    public LongPreference(SharedPreferences prefs, String key) {
        super(prefs, key, 0L);
    }
}
