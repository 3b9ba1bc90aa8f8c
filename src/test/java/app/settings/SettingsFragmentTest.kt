/*
 * Drives SettingsActivity under Robolectric. One test checks that the notification time picker
 * stores its choice and schedules a daily alarm. The other checks that the notification checkbox
 * sets or cancels the alarm, or unticks itself when permission is refused. The companion helpers
 * are shared with SettingsPreferenceListenerTest: they find the settings fragment and its time
 * picker, and click preference rows through the list. They idle the main looper around each step
 * so fragment transactions and layout can settle.
 */
package app.settings

import android.Manifest
import android.app.AlarmManager
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import app.prefs.AppPreferences
import com.google.android.material.timepicker.MaterialTimePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import st.hromlist.diary.questions.R
import st.hromlist.diary.questions.SettingsActivity
import java.util.Calendar
import st.hromlist.diary.questions.resetAppState

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Alarms currently held by the shadow alarm manager, read fresh on every access.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

    @Before
    fun reset() {
        resetAppState()
    }

    @Test
    fun notificationTimeIsStoredAndTheAlarmSetForIt() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        controller.get().fragment().click("KEY_SETTINGS_NOTIFICATION_TIME")
        // Before any choice is made, the picker opens at hour 20.
        assertEquals(20, controller.get().fragment().picker().hour)

        // Recreating the activity checks that the picker dialog survives the configuration change
        // and can be found again by its tag in the new fragment.
        controller.recreate()
        idle()
        val fragment = controller.get().fragment()
        val picker = fragment.picker()
        picker.hour = 7
        picker.minute = 5
        // Clicking the dialog's OK button is what delivers the chosen hour and minute to the
        // fragment.
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button)!!.performClick()

        // The summary is zero-padded as hours:minutes, so hour 7 and minute 5 give 07:05.
        assertEquals("07:05", fragment.findPreference<Preference>("KEY_SETTINGS_NOTIFICATION_TIME")!!.summary)
        assertEquals(7, AppPreferences.preferences!!.getInt("KEY_SETTINGS_NOTIFICATION_TIME_HOUR", 0))
        // The single alarm's trigger time is converted to a local hour and minute.
        val alarm = Calendar.getInstance().apply { timeInMillis = alarms.single().triggerAtTime }
        assertEquals(7, alarm.get(Calendar.HOUR_OF_DAY))
        assertEquals(5, alarm.get(Calendar.MINUTE))
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.single().interval)
    }

    @Test
    fun notificationSwitchSetsOrCancelsTheAlarmAndARefusalUnticksIt() {
        // The permission is granted first, so ticking the box needs no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = activity.fragment()
        val box = fragment.findPreference<CheckBoxPreference>("KEY_SETTINGS_NOTIFICATION_SHOW")!!
        fragment.click(box.key)
        fragment.click(box.key)
        // After two toggles the box is back in its starting state, which is checked, with exactly
        // one alarm set.
        assertTrue(box.isChecked)
        assertEquals(1, alarms.size)
        fragment.click(box.key)
        assertFalse(box.isChecked)
        assertTrue(alarms.isEmpty())

        // With the permission denied, ticking the box asks for it, and the denial must leave the
        // box unticked with no alarm.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        fragment.click(box.key)
        // The fragment's request is replayed to the activity with a denial, as the system would
        // deliver it.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertFalse(box.isChecked)
        assertTrue(alarms.isEmpty())
    }

    companion object {
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        fun SettingsActivity.fragment() = supportFragmentManager.findFragmentById(R.id.settings) as SettingsFragment

        fun SettingsFragment.picker() = childFragmentManager.findFragmentByTag("TAG_DIALOG_TIME_PICKER") as MaterialTimePicker

        /** Clicks the row of the preference with this key. */
        fun SettingsFragment.click(key: String) {
            // Idling first lets pending fragment work and preference inflation finish before the
            // adapter is queried.
            idle()
            val position = (listView.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(key)
            // Scrolling to the position makes sure the row is laid out and bound, so a view holder
            // exists for it.
            listView.scrollToPosition(position)
            idle()
            listView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            idle()
        }
    }
}
