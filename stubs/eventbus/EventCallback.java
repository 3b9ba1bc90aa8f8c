// Stand-in for the event library's event callback type: only the members this project calls.
package eventbus;

public interface EventCallback {
}
