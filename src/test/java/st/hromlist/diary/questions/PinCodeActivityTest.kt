/*
 * Covers PinCodeActivity in its three uses: setting a new PIN, confirming it to unlock, and
 * clearing it from the settings. State crosses screens through the static flags pinLocked,
 * pinVerified and SettingsFragment.pinCodeUpdatePending, and through the default shared
 * preferences. Each test therefore resets them first, and lockWith sets up a lock directly. Keys
 * are pressed by clicking the buttons, and the main looper is advanced after each sequence so the
 * entry is processed.
 */
package st.hromlist.diary.questions

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PinCodeActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun reset() {
        resetAppState()
    }

    /**
     * Stores the PIN, turns the setting on in preferences and raises the static lock flag, which
     * together make a locked app.
     */
    private fun lockWith(pin: String) {
        prefs.edit().putString("KEY_PIN_CODE", pin).putBoolean("KEY_PIN_CODE_SETTINGS", true).commit()
        PinCodeActivity.pinLocked = true
    }

    /**
     * Opening with the confirm tag asks for the stored PIN.
     */
    private fun confirmIntent() =
        Intent(app, PinCodeActivity::class.java).putExtra("TAG_PIN_CODE", "TAG_CONFIRM_PIN_CODE")

    /** Clicks the keys (-1 is delete) and lets PinCodeUpdater run. */
    private fun PinCodeActivity.press(vararg keys: Int) {
        for (k in keys) {
            // Digit keys are found by resource name, so key 5 clicks pinCodeButton5.
            val id = if (k < 0) R.id.deletePinButton
            else resources.getIdentifier("pinCodeButton$k", "id", packageName)
            findViewById<TextView>(id)!!.performClick()
        }
        // Advancing the clock 300 ms, rather than only idling, also runs work posted with a delay
        // of up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    private fun status(activity: PinCodeActivity) = activity.findViewById<TextView>(R.id.status_text)!!.text.toString()

    @Test
    fun pinSetTwiceLocksTheAppAndAStartAfterTheBackgroundAsksForIt() {
        // Started without a tag, the screen asks for a new PIN and then for it again.
        val pin = Robolectric.buildActivity(PinCodeActivity::class.java).setup().get()
        // The sequence 1, 2, 9, delete, 3, 4 enters 1234, since the delete removes the 9.
        pin.press(1, 2, 9, -1, 3, 4)
        assertEquals(pin.getString(R.string.pin_code_action_repeat), status(pin))
        assertFalse(PinCodeActivity.pinLocked)
        // A matching second entry saves the PIN, turns the lock on and raises the settings'
        // pending flag.
        pin.press(1, 2, 3, 4)
        assertTrue(pin.isFinishing)
        assertTrue(PinCodeActivity.pinLocked)
        assertTrue(prefs.getBoolean("KEY_PIN_CODE_SETTINGS", false))
        assertEquals("1234", prefs.getString("KEY_PIN_CODE", null))
        assertTrue(SettingsFragment.pinCodeUpdatePending)

        // Still verified: the main screen opens without asking.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNull(shadowOf(main.get()).nextStartedActivity)
        // The app goes to the background and comes back.
        main.pause().stop()
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).run {
            currentState = Lifecycle.State.STARTED
            currentState = Lifecycle.State.CREATED
        }
        main.start()
        val next = shadowOf(main.get()).nextStartedActivity
        assertEquals(PinCodeActivity::class.java.name, next.component!!.className)
        assertEquals("TAG_CONFIRM_PIN_CODE", next.getStringExtra("TAG_PIN_CODE"))
    }

    @Test
    fun onlyTheRightPinUnlocksAndBackDoesNotPass() {
        lockWith("2580")
        val back = Robolectric.buildActivity(PinCodeActivity::class.java, confirmIntent()).setup().get()
        // Back closes the confirm screen but leaves pinVerified false.
        back.onBackPressedDispatcher.onBackPressed()
        assertTrue(back.isFinishing)
        assertFalse(PinCodeActivity.pinVerified)

        val pin = Robolectric.buildActivity(PinCodeActivity::class.java, confirmIntent()).setup().get()
        // 2581 differs from 2580 in the last digit: the screen stays open, vibrates for 300 ms,
        // shows the wrong-PIN status and empties the fourth dot.
        pin.press(2, 5, 8, 1)
        assertFalse(PinCodeActivity.pinVerified)
        assertFalse(pin.isFinishing)
        assertEquals(300L, shadowOf(pin.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).milliseconds)
        assertEquals(pin.getString(R.string.pin_code_action_wrong), status(pin))
        assertSame(pin.emptyDot, pin.binding.pinDot4.background)

        // The cleared entry takes four new digits; 2580 verifies and closes the screen.
        pin.press(2, 5, 8, 0)
        assertTrue(PinCodeActivity.pinVerified)
        assertTrue(pin.isFinishing)
    }

    @Test
    fun clearingFromTheSettingsTurnsTheLockOff() {
        lockWith("2580")
        // The lock is on and already verified, so the preference summary reads as locked.
        PinCodeActivity.pinVerified = true
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = settings.get().supportFragmentManager.fragments.single() as SettingsFragment
        val preference = fragment.findPreference<Preference>("KEY_PIN_CODE_SETTINGS")!!
        assertEquals(app.getString(R.string.pin_locked_summary), preference.summary)
        // Clicking the preference starts PinCodeActivity, and the recorded intent is used to build
        // it.
        preference.performClick()
        val intent = shadowOf(settings.get()).nextStartedActivity
        // Settings is paused and stopped while the PIN screen is in front.
        settings.pause().stop()

        val pin = Robolectric.buildActivity(PinCodeActivity::class.java, intent).setup().get()
        // The check button clears the lock in one step: the static flag and the preference both go
        // off.
        pin.findViewById<TextView>(R.id.pinCodeCheckButton)!!.performClick()
        assertFalse(PinCodeActivity.pinLocked)
        assertFalse(prefs.getBoolean("KEY_PIN_CODE_SETTINGS", true))
        assertEquals(pin.getString(R.string.pin_code_action_clear), status(pin))

        // Resuming settings refreshes the summary and clears the pending flag.
        settings.start().resume()
        assertEquals(app.getString(R.string.pin_not_locked_summary), preference.summary)
        assertFalse(SettingsFragment.pinCodeUpdatePending)
    }
}
