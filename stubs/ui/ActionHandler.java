// Stand-in for the layout library's action handler: only the members this project calls.
// The host implements it.
package ui;

import java.util.List;
import java.util.function.Consumer;

public interface ActionHandler {
    void handleActions(HostView view, ExpressionResolver resolver, List<?> actions, String reason, Consumer<Object> onEachAction);
}
