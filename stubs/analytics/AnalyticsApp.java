// Stand-in for the analytics library's app-wide state: only the members this project calls.
package analytics;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

public final class AnalyticsApp {
    public final Context context;
    public final Clock clock = DefaultClock.getInstance();
    public final WorkScheduler scheduler;
    public final AnalyticsLog logger = new AnalyticsLog();
    public final AnalyticsPrefs preferences;
    public final AnalyticsUtils utils;
    public final EventLogger eventLogger;

    public AnalyticsApp(Context context, Looper worker) {
        this.context = context;
        scheduler = new WorkScheduler(worker);
        preferences = new AnalyticsPrefs(this);
        preferences.initialize();
        utils = new AnalyticsUtils(this);
        utils.initialize();
        eventLogger = new EventLogger(this);
        eventLogger.initialize();
    }

    public static void requireReady(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    public static void requireInitialized(AppComponent component) {
        requireReady(component);
        component.checkStarted();
    }

    public static void requireActive(AppComponent component) {
        requireInitialized(component);
    }
}
