// Stand-in for the analytics library's event filter: only the members this project calls.
package analytics;

public final class EventFilter extends AppComponent {
    public EventFilter(UploadService service) {
        super(service);
    }
}
