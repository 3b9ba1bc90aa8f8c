/*
 * Checks two preference reactions in SettingsActivity. Choosing a night mode both stores the value
 * and sets AppCompat's default night mode. The send-questions row either shows an error toast or
 * opens SendQuestionsDialog. The dialog's positive button starts an activity whose intent wraps a
 * text intent holding the answered questions.
 */
package app.settings

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import app.diary.content.Answer
import app.dialogs.SendQuestionsDialog
import app.prefs.AppPreferences
import app.prefs.QuestionBank
import app.settings.SettingsFragmentTest.Companion.click
import app.settings.SettingsFragmentTest.Companion.fragment
import app.settings.SettingsFragmentTest.Companion.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import st.hromlist.diary.questions.R
import st.hromlist.diary.questions.SettingsActivity
import st.hromlist.diary.questions.resetAppState

@RunWith(RobolectricTestRunner::class)
class SettingsPreferenceListenerTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        resetAppState()
        // Night mode is cleared before each test, so the choice below does not start from a cached
        // value.
        AppPreferences.nightMode = null
    }

    @Test
    fun nightModeChoiceIsStoredAndApplied() {
        val fragment = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().fragment()
        // As the list dialog does on a choice; the looper is not idled, so the activities that a
        // night mode change recreates (some left by earlier tests) stay as they are.
        val preference = fragment.findPreference<ListPreference>("KEY_SETTINGS_NIGHT_MODE")!!
        val enabled = app.getString(R.string.enabled)
        // callChangeListener runs the fragment's listener, and the value is set only if the
        // listener accepts the change.
        if (preference.callChangeListener(enabled)) preference.value = enabled

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(app.getString(R.string.enabled), AppPreferences.preferences!!.getString("KEY_SETTINGS_NIGHT_MODE", null))
    }

    @Test
    fun sendQuestionsOpensItsDialogOnlyWhenAnAnswerHasText() {
        // The questions are loaded first so that answers can be added to the bank.
        QuestionBank.loadQuestions(app)
        // This answer has an empty text. On its own it does not count, so the click below only
        // shows the toast.
        QuestionBank.answers.add(Answer(14, 140001, "Relationships", "Who?", "01.12.2026", ""))
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = activity.fragment()
        fragment.click("KEY_SETTINGS_SEND_QUESTIONS")
        assertEquals(app.getString(R.string.toast_message_something_wrong), ShadowToast.getTextOfLatestToast())
        // The dialog is added with an empty tag, so finding nothing under that tag shows that no
        // dialog opened.
        assertNull(fragment.parentFragmentManager.findFragmentByTag(""))

        // Once an answer has text, the same click opens the dialog.
        QuestionBank.answers.add(Answer(14, 140002, "Relationships", "Why?", "01.12.2026", "Because"))
        fragment.click("KEY_SETTINGS_SEND_QUESTIONS")
        val dialog = fragment.parentFragmentManager.findFragmentByTag("") as SendQuestionsDialog
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The started intent carries the share intent under EXTRA_INTENT.
        val sent = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // Only the answered question is sent: the date, a category line, a question line, then the
        // answer, each on its own line.
        assertEquals("01.12.2026\nCategory: Relationships\nQuestion: Why?\nBecause", sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
