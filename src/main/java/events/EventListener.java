/*
 * Callback interface that receives an event source together with an event callback.
 */
package events;

import eventbus.EventCallback;
import eventbus.EventSource;

public interface EventListener {
    void onEvent(EventSource source, EventCallback callback);
}
