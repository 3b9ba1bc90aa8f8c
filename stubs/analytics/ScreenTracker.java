// Stand-in for the analytics library's screen tracker: only the members this project calls.
package analytics;

public final class ScreenTracker {
    public Object current;
    public Object pending;
}
