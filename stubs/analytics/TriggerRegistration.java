// Stand-in for the analytics library's trigger registration: only the members this project calls.
package analytics;

public final class TriggerRegistration implements Runnable {
    public EventLogger eventLogger;

    @Override
    public void run() {
        eventLogger.log().debug.logValue(eventLogger.host.context.getPackageName(), "Registering trigger");
    }
}
