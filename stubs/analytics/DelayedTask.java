// Stand-in for the analytics library's deep link fetch: only the members this project calls.
// No deep link server is reachable here, so each fetch fails and runs the retry task again.
package analytics;

import measurement.MeasurementTask;

public final class DelayedTask implements Runnable {
    private final EventLogger logger;
    private final AnalyticsApp app;

    public DelayedTask(EventLogger logger, AnalyticsApp app) {
        this.logger = logger;
        this.app = app;
    }

    public void schedule(long delayMillis) {
        app.scheduler.post(this, delayMillis);
    }

    @Override
    public void run() {
        MeasurementTask retry = new MeasurementTask();
        retry.target = logger;
        retry.run();
    }
}
