/*
 * Carries what a timer's tick and end act on: one action handler and two action lists fixed at
 * construction, plus a view field that callers set or clear while the holder lives.
 */
package measurement;

import java.util.List;

import ui.ActionHandler;
import ui.HostView;

// What a timer's tick (MeasurementTask kind 0) and end (ServiceTask kind 0) act on. view is null
// while no view is attached.
public final class ResourceHolder {
    public HostView view;
    public final ActionHandler actionHandler;
    public final List<?> tickActions;
    public final List<?> endActions;

    public ResourceHolder(ActionHandler actionHandler, List<?> tickActions, List<?> endActions) {
        this.actionHandler = actionHandler;
        this.tickActions = tickActions;
        this.endActions = endActions;
    }
}
