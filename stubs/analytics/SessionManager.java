// Stand-in for the analytics library's session manager: only the members this project calls.
package analytics;

public final class SessionManager extends AppComponent {
    public SessionManager(UploadService service) {
        super(service);
    }
}
