// Stand-in for the analytics library's component base: only the members this project calls.
// An upload component counts itself on its service when built and again when initialized.
package analytics;

public class AppComponent {
    public final AnalyticsApp host;
    private final UploadService service;
    private boolean initialized;

    public AppComponent(AnalyticsApp host) {
        this.host = host;
        this.service = null;
    }

    public AppComponent(UploadService service) {
        this.host = service.app;
        this.service = service;
        service.expectedComponents++;
    }

    public void initialize() {
        initialized = true;
        if (service != null) service.initializedComponents++;
    }

    public void checkStarted() {
        if (!initialized) throw new IllegalStateException("Component not initialized");
    }

    public void checkOnWorkerThread() {
        host.scheduler.checkOnWorkerThread();
    }

    public AnalyticsLog log() {
        return host.logger;
    }
}
