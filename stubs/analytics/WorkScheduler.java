// Stand-in for the analytics library's worker thread: only the members this project calls.
package analytics;

import android.os.Handler;
import android.os.Looper;

public final class WorkScheduler {
    private final Handler handler;

    public WorkScheduler(Looper looper) {
        handler = new Handler(looper);
    }

    public void checkOnWorkerThread() {
        if (Looper.myLooper() != handler.getLooper()) throw new IllegalStateException("Call expected from worker thread");
    }

    public void post(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
