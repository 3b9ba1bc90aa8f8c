/*
 * Runnable that performs one of several unrelated deferred jobs, chosen by the integer kind fixed
 * at construction and applied to the untyped target object. Each case casts target to the type it
 * expects, so a kind paired with the wrong target fails with ClassCastException when run. The jobs
 * are: notifying a held listener under its lock, retrying a deferred deep link fetch, firing timer
 * tick actions, reconnecting a service client, promoting a pending screen, scheduling an upload,
 * starting up the upload service, and clearing a view cache.
 */
package measurement;

import android.database.sqlite.SQLiteDatabase;

import cache.ViewCache;

import ui.HostView;

import analytics.AnalyticsDatabase;
import analytics.AnalyticsLog;
import analytics.AudienceEvaluator;
import analytics.ConfigClient;
import analytics.ConfigStore;
import analytics.ConnectivityTracker;
import analytics.DelayedTask;
import analytics.EventFilter;
import analytics.EventLogger;
import analytics.Flags;
import analytics.LongPreference;
import analytics.ScreenTracker;
import analytics.ServiceClient;
import analytics.ServiceConnectionHandler;
import analytics.SessionManager;
import analytics.UploadPrefs;
import analytics.UploadScheduler;
import analytics.UploadService;

import tasks.ListenerHolder;

import markers.InitMarker;

// Runs one of several deferred actions, chosen by kind.
public final class MeasurementTask implements Runnable {
    /**
     * Selects the case in run; kinds 0, 3, 4 and 6 can only be set through the general
     * constructor, and any value without its own case clears a view cache.
     */
    public final int kind;
    /**
     * Untyped input for the chosen case; it is not final, so it may be reassigned before run.
     */
    public Object target;

    public MeasurementTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 1: run asks this scheduler's service to schedule an upload.
     */
    public MeasurementTask(UploadScheduler target, boolean flag) {
        kind = 1;
        this.target = target;
    }

    /**
     * Kind 2 leaves target null, but the deep link case casts target to EventLogger, so target
     * must be assigned before run.
     */
    public MeasurementTask() {
        kind = 2;
    }

    /**
     * Kind 5: run performs the full upload service start-up sequence on this target.
     */
    public MeasurementTask(UploadService target, InitMarker marker) {
        kind = 5;
        this.target = target;
    }

    /**
     * Kind 7 has no case of its own, so run falls to the default branch and clears this cache's
     * items.
     */
    public MeasurementTask(HostView view, ViewCache cache) {
        kind = 7;
        this.target = cache;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                // The holder's lock guards both the listener read and the notifyComplete call; a
                // break inside the synchronized block still exits the switch, so control never
                // falls through into case 2.
                synchronized (((ListenerHolder) target).lock) {
                    ListenerHolder holder = (ListenerHolder) target;

                    if (holder.listener == null)
                        break;

                    holder.listener.notifyComplete();
                    break;
                }
            }
            case 2: {
                EventLogger logger = (EventLogger) target;
                logger.checkOnWorkerThread();
                // Once this flag is set, later runs of this case only log.
                if (logger.preferences().deepLinkRetrieved.get()) {
                    logger.log().verbose.log("Deferred Deep Link already retrieved. Not fetching again.");
                } else {
                    // The counter is incremented before the limit check, so runs that see stored
                    // counts 0 to 4 schedule a fetch, and the sixth run, seeing 5, marks the link
                    // as retrieved and stops retrying.
                    long l = logger.preferences().deepLinkAttempts.get();
                    logger.preferences().deepLinkAttempts.set(1 + l);
                    if (l >= 5) {
                        logger.log().notice.log("Permanently failed to retrieve Deferred Deep Link. Reached maximum retries.");
                        logger.preferences().deepLinkRetrieved.set(true);
                    } else {
                        // The delayed task is created lazily and then reused, so repeated runs
                        // reschedule the same task with zero delay.
                        if (logger.deepLinkTask == null) {
                            logger.deepLinkTask = new DelayedTask(logger, logger.host);
                        }
                        logger.deepLinkTask.schedule(0);
                    }
                }

                break;
            }
            case 0: {
                ResourceHolder h = (ResourceHolder) target;
                HostView u = h.view;

                // A null view leaves nothing to act on; otherwise the tick actions run with the
                // view's expression resolver under the "timer" tag.
                if (u != null) {
                    h.actionHandler.handleActions(u, u.getExpressionResolver(), h.tickActions, "timer", null);
                }

                break;
            }
            case 4: {
                ServiceClient c = ((ServiceConnectionHandler) target).client;
                c.service = null;
                c.reconnect();
                break;
            }
            case 3: {
                ScreenTracker r = (ScreenTracker) target;
                ScreenTracker r2 = r;
                // Promotes the pending screen to current without clearing pending; ServiceTask
                // kind 3 is the case that nulls pending.
                r2.current = r.pending;
                break;
            }
            case 1: {
                UploadScheduler b = (UploadScheduler) target;
                b.service.scheduleUpload();
                break;
            }
            case 5: {
                UploadService e = (UploadService) target;
                // Start-up must run on the worker thread; components are built and initialized one
                // at a time in a fixed order, and each is stored on the service right after its
                // initialize call.
                e.scheduler().checkOnWorkerThread();
                e.connectivity = new ConnectivityTracker(e);
                AnalyticsDatabase g = new AnalyticsDatabase(e);
                g.initialize();
                e.database = g;
                ConfigClient g2 = e.configClient();
                ConfigStore m = e.configStore;
                // The config store must already be set on the service; it is handed to the config
                // client before the upload components are built.
                com.google.android.gms.common.internal.Preconditions.checkNotNull(m);
                g2.configStore = m;
                UploadPrefs o = new UploadPrefs(e);
                o.initialize();
                e.uploadPrefs = o;
                EventFilter t2 = new EventFilter(e);
                t2.initialize();
                e.eventFilter = t2;
                SessionManager v = new SessionManager(e);
                v.initialize();
                e.sessionManager = v;
                AudienceEvaluator f = new AudienceEvaluator(e);
                f.initialize();
                e.audienceEvaluator = f;
                UploadScheduler b2 = new UploadScheduler(e);
                e.uploadScheduler = b2;

                // A mismatch between the initialized and expected component counts is only logged;
                // start-up still sets initialized and continues.
                if (e.initializedComponents != e.expectedComponents) {
                    Integer il = e.initializedComponents;
                    Integer i = e.expectedComponents;
                    e.log().error.logValues(il, "Not all upload components initialized", i);
                }
                e.initialized = true;

                // After setup, the database is checked and prepared, and then stale trigger URIs
                // are purged.
                e.scheduler().checkOnWorkerThread();
                AnalyticsDatabase database = e.database;
                UploadService.ensureInitialized(database);
                database.prepare();
                AnalyticsDatabase checkedDatabase = e.database;
                UploadService.ensureInitialized(checkedDatabase);
                checkedDatabase.checkOnWorkerThread();
                checkedDatabase.checkStarted();

                // The purge is skipped when the database is unavailable or the max-age flag is 0.
                // Rows whose timestamp differs from now by more than the max age, in either
                // direction, are deleted: with a max age of 1000 and now at 5000, a row at 3000
                // (difference 2000) is removed and a row at 4500 is kept.
                if (checkedDatabase.isAvailable() && Flags.triggerUriMaxAge.get(null) != 0) {
                    SQLiteDatabase db = checkedDatabase.getDatabase();
                    // getClass only throws if the clock is null; the current time itself comes
                    // from System.currentTimeMillis.
                    checkedDatabase.host.clock.getClass();
                    int i = db.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(Flags.triggerUriMaxAge.get(null))});
                    if (i > 0) {
                        AnalyticsLog t = checkedDatabase.log();
                        Integer ix = i;
                        t.debug.logValue(ix, "Deleted stale trigger uris. rowsDeleted");
                    }
                }

                // Zero means no first-run time is stored, so the time is recorded once and later
                // runs of this case leave it unchanged.
                if (e.uploadPrefs.firstRunTime.get() == 0) {
                    LongPreference f2 = e.uploadPrefs.firstRunTime;
                    e.clock().getClass();
                    f2.set(System.currentTimeMillis());
                }

                // Upload scheduling comes last, after the database and preferences are ready.
                e.scheduleUpload();
                break;
            }
            // Reached for kind 7 and for any unmatched kind; target must be a ViewCache.
            default: {
                ((ViewCache) target).items.clear();
                break;
            }
        }
    }
}
