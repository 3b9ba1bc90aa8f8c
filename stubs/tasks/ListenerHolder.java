// Stand-in for the task library's completion listener holder: only the members this project calls.
package tasks;

public final class ListenerHolder {
    public final Object lock = new Object();
    public CompletionListener listener;

    public ListenerHolder(CompletionListener listener) {
        this.listener = listener;
    }
}
