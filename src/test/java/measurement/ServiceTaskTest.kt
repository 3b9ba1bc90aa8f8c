/*
 * Drives ServiceTask against several different targets under Robolectric and checks each effect
 * through the target's state, shared preferences or the Analytics log tag. Each test builds a
 * target, wraps it in a ServiceTask with one integer and calls run() directly on the test thread.
 * The work is therefore synchronous, except for trigger registration, which the test polls for.
 * The lazily built AnalyticsApp on the main looper is shared by the tests that need a service
 * client, preferences or the event logger.
 */
package measurement

import analytics.AnalyticsApp
import analytics.MeasurementService
import analytics.ScreenTracker
import analytics.ServiceClient
import analytics.ServiceConnectionHandler
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import common.AppSetIdStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import ui.ActionHandler
import ui.ExpressionResolver
import ui.HostView

@RunWith(RobolectricTestRunner::class)
class ServiceTaskTest {

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Built lazily, so a test that never touches it does not create it; it runs on the main looper
     * that Robolectric controls.
     */
    private val app by lazy { AnalyticsApp(context, Looper.getMainLooper()) }

    /**
     * Messages logged under the Analytics tag in the order they were written, so last() is the
     * newest line.
     */
    private fun logs() = ShadowLog.getLogsForTag("Analytics").map { it.msg }

    @Test
    fun endActionsRunOnlyWithAViewAndPendingScreenIsCleared() {
        val calls = mutableListOf<List<Any?>>()
        // The handler records the view, the action list and the reason of each call. The holder
        // gets a tick list and an end list, and only the end list is expected to be handed over,
        // with the reason timer.
        val holder = ResourceHolder(ActionHandler { view, _, actions, reason, _ -> calls.add(listOf(view, actions, reason)) }, listOf("tick"), listOf("end"))
        // Without a view on the holder, the task does not call the handler at all.
        ServiceTask(holder, 0).run()
        assertTrue(calls.isEmpty())
        holder.view = HostView(object : ExpressionResolver {})
        ServiceTask(holder, 0).run()
        assertEquals(listOf(listOf(holder.view, listOf("end"), "timer")), calls)

        // A pending screen is dropped while the current one is left alone.
        val tracker = ScreenTracker().apply { current = "shown"; pending = "next" }
        ServiceTask(tracker, 3).run()
        assertNull(tracker.pending)
        assertEquals("shown", tracker.current)
    }

    @Test
    fun appSetIdIsClearedOnlyAfter390Days() {
        val prefs = AppSetIdStore.getPreferences(context)
        val day = 86_400_000L
        // 389 and 391 days sit on either side of the 390-day limit, so the first pass keeps both
        // keys and the second removes both.
        for ((lastUsedDaysAgo, cleared) in listOf(389L to false, 391L to true)) {
            prefs.edit().putString("app_set_id", "id").putLong("app_set_id_last_used_time", System.currentTimeMillis() - lastUsedDaysAgo * day).commit()
            ServiceTask(AppSetIdStore(context), 1).run()
            assertEquals(!cleared, prefs.contains("app_set_id"))
            assertEquals(!cleared, prefs.contains("app_set_id_last_used_time"))
        }
        // The previous pass removed both keys, so here the id exists with no last-used time, and
        // the task keeps it.
        prefs.edit().putString("app_set_id", "id").commit()
        ServiceTask(AppSetIdStore(context), 1).run()
        assertTrue(prefs.contains("app_set_id"))
    }

    @Test
    fun dmaConsentGoesToTheHeldServiceOnly() {
        val client = ServiceClient(app)
        // With no service held, the task only logs a failure.
        ServiceTask(client, 4).run()
        assertEquals("Failed to send Dma consent settings to service", logs().last())

        var sent: Bundle? = null
        client.service = MeasurementService { sent = it }
        ServiceTask(client, 4).run()
        assertEquals(context.packageName, sent!!.getString("package_name"))
        // callsSent counts one successful send; the failing call below leaves it at 1.
        assertEquals(1, client.callsSent)

        // A RemoteException is caught and logged with its message instead of propagating out of
        // run().
        client.service = MeasurementService { throw RemoteException("gone") }
        ServiceTask(client, 4).run()
        assertTrue(logs().last().startsWith("Failed to send Dma consent settings to the service: "))
        assertEquals(1, client.callsSent)
    }

    @Test
    fun disconnectReconnectsOnce() {
        val client = ServiceClient(app).apply { service = MeasurementService { } }
        val handler = ServiceConnectionHandler(client)
        // Running the disconnect twice must drop the service, bind a single new connection and log
        // the disconnect once, so the second run adds neither.
        ServiceTask(handler, 5).run()
        ServiceTask(handler, 5).run()
        assertNull(client.service)
        assertEquals(1, shadowOf(context).boundServiceConnections.size)
        assertEquals(1, logs().count { it.startsWith("Disconnected from device MeasurementService") })
    }

    @Test
    fun referrerIsLoggedAsCampaignOrAsNotSetWhenExpired() {
        val prefs = app.preferences
        val stamp = System.currentTimeMillis() - 60_000L
        // The referrer is one minute old here, fresh enough to be logged as a _cmp event with its
        // path and query parameters.
        prefs.cachedReferrer.set("https://example.com/promo?utm_source=news&utm_medium=mail")
        prefs.referrerTimestamp.set(stamp)
        ServiceTask(app.eventLogger, 2).run()
        val campaign = logs().last()
        assertTrue(campaign.startsWith("Logging event _cmp: /promo, "))
        // _cc is the timestamp floored to the hour, minus one hour: for a stamp of 7,260,000 ms,
        // 7,260,000 / 3,600,000 = 2, and (2 - 1) * 3,600,000 = 3,600,000.
        assertTrue(campaign.contains("utm_source=news") && campaign.contains("_cc=${(stamp / 3600000L - 1L) * 3600000L}"))
        // Logging consumes the cache: the referrer is cleared and the timestamp is set to 0.
        assertNull(prefs.cachedReferrer.get())
        assertEquals(0L, prefs.referrerTimestamp.get())

        // With nothing cached, a second run logs nothing new, so the last line is unchanged.
        ServiceTask(app.eventLogger, 2).run()
        assertEquals(campaign, logs().last())

        prefs.cachedReferrer.set("https://example.com/old?utm_source=mail")
        // At two hours old, the referrer counts as expired: a _cmpx event with placeholder values
        // is logged, and none of the referrer's parameters appear.
        prefs.referrerTimestamp.set(System.currentTimeMillis() - 2 * 3600000L)
        ServiceTask(app.eventLogger, 2).run()
        val placeholder = logs().last()
        assertTrue(placeholder.startsWith("Logging event _cmpx: auto, "))
        assertTrue(placeholder.contains("source=(not set)") && !placeholder.contains("mail"))
        assertNull(prefs.cachedReferrer.get())
        assertEquals(0L, prefs.referrerTimestamp.get())
    }

    @Test
    fun triggerRegistrationRunsOnItsOwnThreadOnlyWhenEligible() {
        ServiceTask(app, 6).run()
        val deadline = System.currentTimeMillis() + 5000
        // Registration runs on another thread, so the test polls the log every 10 ms for up to
        // five seconds.
        while (logs().none { it.startsWith("Registering trigger") } && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(logs().contains("Registering trigger: ${context.packageName}"))

        val sdk = Build.VERSION.SDK_INT
        // Faking SDK level 32 makes the app ineligible; the finally block puts the real level back
        // so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            ServiceTask(app, 6).run()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        assertEquals("registerTrigger called but app not eligible", logs().last())
        // No second registration line appears after the ineligible run.
        assertFalse(logs().count { it.startsWith("Registering trigger") } > 1)
    }
}
