/*
 * Each listener instance handles one preference, selected by kind. Any other kind still consumes
 * the click by returning true without doing anything.
 */
package app.ui

import androidx.preference.Preference
import app.prefs.AppPreferences
import app.settings.SettingsFragment
import app.ui.adapter.ViewClickListener
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat

/** Preference clicks of the settings screen; kind 6 opens the time picker of the notification. */
class FragmentClickListener(private val fragment: SettingsFragment, private val kind: Int) :
    Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            6 -> {
                // The picker starts at the stored notification time in 24-hour format, for example
                // 20:00 with the in-code defaults.
                val picker = MaterialTimePicker.Builder()
                    .setTimeFormat(TimeFormat.CLOCK_24H)
                    .setHour(AppPreferences.notificationHour)
                    .setMinute(AppPreferences.notificationMinute)
                    .build()
                // Only the positive button is wired, and it passes the fragment and the picker
                // itself to a ViewClickListener of kind 1. Dismissing the picker otherwise changes
                // nothing here.
                picker.addOnPositiveButtonClickListener(ViewClickListener(fragment, 1, picker))
                // Shown through the child fragment manager, so the picker belongs to the settings
                // fragment, under a fixed tag.
                picker.show(fragment.childFragmentManager, "TAG_DIALOG_TIME_PICKER")
            }
        }
        return true
    }
}
