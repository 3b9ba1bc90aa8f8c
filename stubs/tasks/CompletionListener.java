// Stand-in for the task library's completion listener: only the members this project calls.
package tasks;

public interface CompletionListener {
    void notifyComplete();
}
