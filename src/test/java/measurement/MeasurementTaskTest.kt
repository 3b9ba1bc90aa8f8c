/*
 * Runs MeasurementTask, whose constructor arguments choose its effect, against the analytics
 * classes. The effects covered are deep link retrieval with a retry cap, timer actions on a host
 * view, the small listener, screen, cache and scheduler kinds, service rebinding, and upload
 * service start-up. Results are read from the app's preferences, the targets' fields, Robolectric
 * shadows and log lines tagged Analytics. AnalyticsApp is built lazily on the main looper, so
 * posted retries run only when the test idles that looper.
 */
package measurement

import analytics.AnalyticsApp
import analytics.ConfigStore
import analytics.MeasurementService
import analytics.ScreenTracker
import analytics.ServiceClient
import analytics.ServiceConnectionHandler
import analytics.UploadScheduler
import analytics.UploadService
import android.os.Looper
import cache.ViewCache
import markers.InitMarker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tasks.ListenerHolder
import ui.ActionHandler
import ui.ExpressionResolver
import ui.HostView

@RunWith(RobolectricTestRunner::class)
class MeasurementTaskTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private val app by lazy { AnalyticsApp(context, Looper.getMainLooper()) }

    /**
     * The messages logged under the Analytics tag, in order.
     */
    private fun logs() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    @Test
    fun deepLinkRetriesStopAfterFive() {
        val prefs = app.preferences
        MeasurementTask().apply { target = app.eventLogger }.run()
        val task = app.eventLogger.deepLinkTask
        // The first run makes one attempt at once, and the retries are posted to the main looper.
        assertEquals(1L, prefs.deepLinkAttempts.get())
        shadowOf(Looper.getMainLooper()).idle()
        // The retries reuse the same task object.
        assertSame(task, app.eventLogger.deepLinkTask)
        // After idling, attempts reach 6, which is the first attempt plus five retries. Retrieval
        // is then marked as done and a permanent failure is logged once.
        assertEquals(6L, prefs.deepLinkAttempts.get())
        assertTrue(prefs.deepLinkRetrieved.get())
        assertEquals(1, logs().count { it.startsWith("Permanently failed") })
        MeasurementTask().apply { target = app.eventLogger }.run()
        // A later run makes no attempt and logs that retrieval was already done.
        assertEquals(6L, prefs.deepLinkAttempts.get())
        assertTrue(logs().last().startsWith("Deferred Deep Link already retrieved"))
    }

    @Test
    fun tickActionsRunOnlyWithAView() {
        val calls = mutableListOf<List<Any?>>()
        // Kind 0 is given a tick list and an end list, and only the tick list is used here.
        val holder = ResourceHolder(ActionHandler { view, resolver, actions, reason, _ -> calls.add(listOf(view, resolver, actions, reason)) }, listOf("tick"), listOf("end"))
        MeasurementTask(holder, 0).run()
        // There is no view yet, so nothing reaches the handler.
        assertTrue(calls.isEmpty())
        val resolver = object : ExpressionResolver {}
        holder.view = HostView(resolver)
        MeasurementTask(holder, 0).run()
        // With a view, the tick actions go to the handler along with the view's resolver and the
        // reason timer.
        assertEquals(listOf(listOf(holder.view, resolver, listOf("tick"), "timer")), calls)
    }

    @Test
    fun smallKindsReachTheirEffect() {
        var notified = 0
        val holder = ListenerHolder { notified++ }
        // Kind 6 notifies the listener once, and does nothing after the listener is set to null.
        MeasurementTask(holder, 6).run()
        assertEquals(1, notified)
        holder.listener = null
        MeasurementTask(holder, 6).run()
        assertEquals(1, notified)

        val tracker = ScreenTracker().apply { current = "old"; pending = "next" }
        // Kind 3 makes the pending screen the current one.
        MeasurementTask(tracker, 3).run()
        assertEquals("next", tracker.current)

        val cache = ViewCache().apply { items["a"] = "view" }
        // A host view paired with a cache: the run empties the cache.
        MeasurementTask(HostView(object : ExpressionResolver {}), cache).run()
        assertTrue(cache.items.isEmpty())

        val service = UploadService(app, ConfigStore()).apply { initialized = true }
        // With false and an initialized service, one upload is scheduled.
        MeasurementTask(UploadScheduler(service), false).run()
        assertEquals(1, service.uploadsScheduled)
    }

    @Test
    fun reconnectDropsTheStaleServiceAndBindsAgain() {
        val client = ServiceClient(app).apply { service = MeasurementService { } }
        // Kind 4 drops the stale service reference and binds a new service connection.
        MeasurementTask(ServiceConnectionHandler(client), 4).run()
        assertNull(client.service)
        assertEquals(1, shadowOf(context).boundServiceConnections.size)
    }

    @Test
    fun uploadStartUpBuildsItsPartsAndPurgesOnlyStaleTriggerUris() {
        val first = UploadService(app, ConfigStore())
        // The InitMarker form runs upload start-up. It builds five components, shares the config
        // store with the config client, schedules one upload and records the first run time.
        MeasurementTask(first, InitMarker()).run()
        assertTrue(first.initialized)
        assertEquals(5, first.initializedComponents)
        assertSame(first.configStore, first.configClient().configStore)
        assertTrue(listOf(first.connectivity, first.eventFilter, first.sessionManager, first.audienceEvaluator, first.uploadScheduler).all { it != null })
        assertEquals(1, first.uploadsScheduled)
        val firstRun = first.uploadPrefs.firstRunTime.get()
        assertTrue(firstRun > 0)

        val now = System.currentTimeMillis()
        val day = 86_400_000L
        // The timestamps are one day old, fifteen days old and fifteen days ahead. Only the
        // one-day-old row survives the next start-up, so the other two count as stale.
        for (t in listOf(now - day, now - 15 * day, now + 15 * day)) {
            first.database.database.execSQL("INSERT INTO trigger_uris VALUES (?, ?)", arrayOf<Any>("https://t/$t", t))
        }
        // A second service over the same stored data runs start-up again.
        val second = UploadService(app, ConfigStore())
        MeasurementTask(second, InitMarker()).run()
        second.database.database.rawQuery("SELECT timestamp_millis FROM trigger_uris", null).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(now - day, it.getLong(0))
        }
        // The first run time is written once and kept by the second start-up.
        assertEquals(firstRun, second.uploadPrefs.firstRunTime.get())
        assertTrue(logs().contains("Deleted stale trigger uris. rowsDeleted: 2"))
        assertTrue(logs().none { it.startsWith("Not all upload components") })
    }
}
