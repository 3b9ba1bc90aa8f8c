// Stand-in for the SCAR adapter's executor: only the members this project calls.
// Tasks run on the main thread, where ad loads must start.
package util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        MAIN.post(task);
    }
}
