// Stand-in for the analytics library's audience evaluator: only the members this project calls.
package analytics;

public final class AudienceEvaluator extends AppComponent {
    public AudienceEvaluator(UploadService service) {
        super(service);
    }
}
