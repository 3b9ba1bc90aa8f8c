// Stand-in for the analytics library's connectivity tracker: only the members this project calls.
package analytics;

public final class ConnectivityTracker {
    public final UploadService service;

    public ConnectivityTracker(UploadService service) {
        this.service = service;
    }
}
