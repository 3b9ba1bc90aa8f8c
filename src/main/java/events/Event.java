/*
 * Generic event class whose toString always returns one fixed string.
 */
package events;

public final class Event<T> {
    @Override
    public final String toString() {
        return "Event{type: null, payload: null}";
    }
}
