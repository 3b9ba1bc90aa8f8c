// Stand-in for the event library's event source type: only the members this project calls.
package eventbus;

public interface EventSource {
}
