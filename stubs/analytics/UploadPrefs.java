// Stand-in for the analytics library's upload preferences: only the members this project calls.
package analytics;

import android.content.Context;

public final class UploadPrefs extends AppComponent {
    public final LongPreference firstRunTime;

    public UploadPrefs(UploadService service) {
        super(service);
        firstRunTime = new LongPreference(host.context.getSharedPreferences("analytics_upload", Context.MODE_PRIVATE), "first_run_time");
    }
}
