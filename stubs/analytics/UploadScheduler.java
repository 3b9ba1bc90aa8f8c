// Stand-in for the analytics library's upload scheduler: only the members this project calls.
package analytics;

public final class UploadScheduler {
    public final UploadService service;

    public UploadScheduler(UploadService service) {
        this.service = service;
    }
}
