// Stand-in for the analytics library's start-up marker type: only the members this project calls.
package markers;

public final class InitMarker {
}
