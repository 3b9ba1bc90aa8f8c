// Stand-in for the analytics library's upload service: only the members this project calls.
package analytics;

import com.google.android.gms.common.util.Clock;

public final class UploadService {
    public final AnalyticsApp app;
    public final ConfigStore configStore;
    private final ConfigClient configClient = new ConfigClient();
    public ConnectivityTracker connectivity;
    public AnalyticsDatabase database;
    public UploadPrefs uploadPrefs;
    public EventFilter eventFilter;
    public SessionManager sessionManager;
    public AudienceEvaluator audienceEvaluator;
    public UploadScheduler uploadScheduler;
    public int initializedComponents;
    public int expectedComponents;
    public boolean initialized;
    public int uploadsScheduled;

    public UploadService(AnalyticsApp app, ConfigStore configStore) {
        this.app = app;
        this.configStore = configStore;
    }

    public WorkScheduler scheduler() {
        return app.scheduler;
    }

    public ConfigClient configClient() {
        return configClient;
    }

    public AnalyticsLog log() {
        return app.logger;
    }

    public Clock clock() {
        return app.clock;
    }

    public static void ensureInitialized(AppComponent component) {
        AnalyticsApp.requireInitialized(component);
    }

    public void scheduleUpload() {
        if (!initialized) throw new IllegalStateException("Upload service not initialized");
        uploadsScheduled++;
    }
}
