/*
 * Handles two preference events for SettingsFragment. A click opens SendQuestionsDialog when
 * QuestionBank holds a question with an answer. A night-mode change is stored and applied.
 */
package app.settings

import android.widget.Toast
import androidx.preference.Preference
import app.dialogs.SendQuestionsDialog
import app.prefs.AppPreferences
import app.prefs.IntentHelper
import app.prefs.QuestionBank
import st.hromlist.diary.questions.R

class SettingsPreferenceListener(
    private val fragment: SettingsFragment
) : Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        // An empty answer list and a list with only empty answers both end in the same toast, and
        // the click is always reported as handled.
        if (QuestionBank.answers.isNotEmpty()) {
            // the dialog is only offered once at least one question has an answer
            for (answer in QuestionBank.answers) {
                if (answer.answer != "") {
                    val dialog = SendQuestionsDialog()
                    dialog.show(fragment.parentFragmentManager, "")
                    return true
                }
            }
            Toast.makeText(fragment.requireActivity(),
                    fragment.getString(R.string.toast_message_something_wrong), Toast.LENGTH_SHORT)
                    .show()
        } else {
            Toast.makeText(fragment.requireActivity(),
                    fragment.getString(R.string.toast_message_something_wrong), Toast.LENGTH_SHORT)
                    .show()
        }
        return true
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        // Only a value that differs from the stored one is saved and applied. Returning true lets
        // the preference keep the new value.
        if (newValue.toString() != AppPreferences.nightMode) {
            AppPreferences.nightMode = newValue.toString()
            IntentHelper.applyNightModePreference(fragment.requireContext())
        }
        return true
    }
}
