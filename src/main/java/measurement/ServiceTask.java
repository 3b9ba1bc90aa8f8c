/*
 * Runnable that carries out one of several measurement and UI jobs, chosen by the integer kind and
 * applied to the untyped target, with each case casting target to the type it expects. The jobs
 * are: firing timer end actions, clearing a pending screen, expiring a stored app set ID, sending
 * consent settings to the measurement service, handling a service disconnection, turning a cached
 * install referrer into campaign events, and starting trigger registration. The constructor that
 * takes only a kind leaves target null, so target must be set before run.
 */
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import ui.HostView;

import analytics.AnalyticsApp;
import analytics.AnalyticsLog;
import analytics.AnalyticsUtils;
import analytics.EventLogger;
import analytics.MeasurementService;
import analytics.ReferrerHandler;
import analytics.ScreenTracker;
import analytics.ServiceClient;
import analytics.ServiceConnectionHandler;
import analytics.TriggerRegistration;

public final class ServiceTask implements Runnable {
    /**
     * Selects the case in run; any value other than 0 to 5 runs trigger registration on an
     * AnalyticsApp target.
     */
    public final int kind;
    public Object target;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Same as MeasurementTask kind 0, except that it runs the end actions rather than
                // the tick actions.
                ResourceHolder h = (ResourceHolder) target;
                HostView u = h.view;

                if (u != null) {
                    h.actionHandler.handleActions(u, u.getExpressionResolver(), h.endActions, "timer", null);
                }

                break;
            }
            case 3: {
                ScreenTracker r = (ScreenTracker) target;
                // Drops only the pending screen; current is left as it was.
                r.pending = null;
                break;
            }
            case 1: {
                common.AppSetIdStore store = (common.AppSetIdStore) target;
                // -1 is the default when no last-used time is stored; in that case the cutoff
                // stays -1 and nothing is cleared.
                long currentTimeMillis = common.AppSetIdStore.getPreferences(store.context).getLong("app_set_id_last_used_time", -1L);
                // The stored ID expires 390 days after it was last used.
                long cutoff_time = currentTimeMillis == -1L ? -1L : 33696000000L + currentTimeMillis;
                // Clears only after the cutoff has passed: if the ID was last used at time t, it
                // is removed once the clock exceeds t + 33696000000 ms.
                if (cutoff_time != -1 && System.currentTimeMillis() > cutoff_time) {
                    Context context = store.context;
                    // The ID and its last-used time are removed in two separate commits; a failure
                    // of either is logged under the AppSet tag and does not stop the other.
                    if (!common.AppSetIdStore.getPreferences(context).edit().remove("app_set_id").commit()) {
                        String str = "Failed to clear app set ID generated for App ";
                        String valueOf = String.valueOf(context.getPackageName());
                        // When the package name is empty, the ternary falls back to the message
                        // text alone.
                        Log.e("AppSet", valueOf.length() != 0 ? str.concat(valueOf) : new String(str));
                    }
                    if (!context.getSharedPreferences("app_set_id_storage", 0).edit().remove("app_set_id_last_used_time").commit()) {
                        String str = "Failed to clear app set ID last used time for App ";
                        String valueOf = String.valueOf(context.getPackageName());
                        Log.e("AppSet", valueOf.length() != 0 ? str.concat(valueOf) : new String(str));
                    }
                }

                break;
            }
            case 4: {
                ServiceClient c = (ServiceClient) target;
                MeasurementService u = c.service;
                // Without a bound service, the consent settings are dropped with an error log;
                // this case does not retry.
                if (u == null) {
                    c.log().error.log("Failed to send Dma consent settings to service");
                } else {
                    try {
                        u.sendDmaConsent(c.buildAppInfo(false));
                        // onServiceCallSent runs only after sendDmaConsent returns without
                        // throwing; a RemoteException is logged and skips it.
                        c.onServiceCallSent();
                    } catch (RemoteException e) {
                        c.log().error.logValue(e, "Failed to send Dma consent settings to the service");
                    }
                }
                break;
            }
            case 5: {
                ServiceConnectionHandler m = (ServiceConnectionHandler) target;
                ServiceClient c = m.client;
                Context context = c.host.context;
                ComponentName componentName = new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService");
                c.checkOnWorkerThread();
                // Acts only when a service was bound: it clears the service, logs the component
                // name and calls connectIfNeeded on the worker thread; if the service is already
                // null, the case does nothing.
                if (c.service != null) {
                    c.service = null;
                    c.log().debug.logValue(componentName, "Disconnected from device MeasurementService");
                    c.checkOnWorkerThread();
                    c.connectIfNeeded();
                }
                break;
            }
            case 2: {
                ReferrerHandler s = ((EventLogger) target).referrerHandler;
                AnalyticsApp app = s.app;
                AnalyticsApp.requireReady(app.scheduler);
                app.scheduler.checkOnWorkerThread();
                // When shouldProcess is false, the case ends early and the referrer timestamp is
                // left untouched.
                if (!s.shouldProcess()) {
                    break;
                }

                // Expired cache: the stored referrer is discarded and a _cmpx event is logged with
                // placeholder source and medium, _cis set to intent and _cc set to 1.
                if (s.isCacheExpired()) {
                    AnalyticsApp.requireInitialized(app.preferences);
                    app.preferences.cachedReferrer.set(null);
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "(not set)");
                    bundle.putString("medium", "(not set)");
                    bundle.putString("_cis", "intent");
                    bundle.putLong("_cc", 1L);
                    AnalyticsApp.requireActive(app.eventLogger);
                    app.eventLogger.logEvent("auto", "_cmpx", bundle);
                } else {
                    AnalyticsApp.requireInitialized(app.preferences);
                    String referrer = app.preferences.cachedReferrer.get();
                    // A still-valid cache with an empty referrer logs a warning and no event.
                    if (TextUtils.isEmpty(referrer)) {
                        AnalyticsApp.requireReady(app.logger);
                        app.logger.warning.log("Cache still valid but referrer not found");
                    } else {
                        AnalyticsApp.requireInitialized(app.preferences);
                        // Start of the hour before the stored referrer timestamp.
                        long timestamp = (app.preferences.referrerTimestamp.get() / 3600000L - 1L) * 3600000L;
                        Uri uri = Uri.parse(referrer);
                        BaseBundle bse = new Bundle();
                        Pair pair = new Pair<>(uri.getPath(), bse);
                        // Each query parameter becomes a string entry in the event bundle;
                        // getQueryParameter returns only the first value for a name, so repeated
                        // names keep only that value.
                        for (String name : uri.getQueryParameterNames()) {
                            bse.putString(name, uri.getQueryParameter(name));
                        }
                        ((Bundle) pair.second).putLong("_cc", timestamp);
                        // The URI path becomes the event origin, with app as the fallback when the
                        // referrer has no path.
                        String origin = pair.first != null ? (String) pair.first : "app";
                        AnalyticsApp.requireActive(app.eventLogger);
                        app.eventLogger.logEvent(origin, "_cmp", (Bundle) pair.second);
                    }
                    // Both branches for a valid cache clear the cached referrer afterwards, so it
                    // is turned into an event at most once.
                    AnalyticsApp.requireInitialized(app.preferences);
                    app.preferences.cachedReferrer.set(null);
                }

                // Reached in every case where shouldProcess was true, resetting the referrer
                // timestamp to 0.
                AnalyticsApp.requireInitialized(app.preferences);
                app.preferences.referrerTimestamp.set(0L);
                break;
            }

            default: {
                AnalyticsApp c = (AnalyticsApp) target;
                AnalyticsUtils m = c.utils;
                AnalyticsApp.requireInitialized(m);
                m.checkOnWorkerThread();
                // Only an eligibility value of exactly 1 starts registration, which runs with the
                // event logger on a new thread, so run returns without waiting for it.
                if (m.getTriggerEligibility() == 1L) {
                    EventLogger q = c.eventLogger;
                    AnalyticsApp.requireActive(q);
                    TriggerRegistration registration = new TriggerRegistration();
                    registration.eventLogger = q;
                    new Thread(registration).start();
                } else {
                    AnalyticsLog j = c.logger;
                    AnalyticsApp.requireReady(j);
                    j.notice.log("registerTrigger called but app not eligible");
                }
            }
        }
    }

    /**
     * General constructor that pairs any kind with its target.
     */
    public ServiceTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Leaves target null; assign it before run, since every case casts and uses it.
     */
    public ServiceTask(int kind) {
        this.kind = kind;
    }

}
