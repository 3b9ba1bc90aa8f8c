/*
 * Resets the static fields that outlive single activities within the test process, so each test's
 * @Before call starts the screens from defaults. That means no loaded categories or preferences,
 * notifications on at 20:00, ads not initialised, no recorded ad or tracking time, and no PIN
 * state.
 */
package st.hromlist.diary.questions

import st.hromlist.diary.questions.ads.AdTimestamp
import app.prefs.AppPreferences
import app.prefs.QuestionBank
import app.settings.SettingsFragment
import config.AppConfig
import tracking.AppTracking

/** Clears the process-wide state that the screens keep, back to a fresh start of the app. */
fun resetAppState() {
    // A null list makes the next QuestionBank.loadQuestions read the categories again.
    QuestionBank.categories = null
    AppPreferences.preferences = null
    AppPreferences.notificationsEnabled = true
    AppPreferences.notificationHour = 20
    AppPreferences.notificationMinute = 0
    AppConfig.adsInitialized = false
    AppConfig.language = null
    AdTimestamp.shownAt = 0
    AppTracking.lastShownTime = 0
    SettingsFragment.pinCodeUpdatePending = false
    PinCodeActivity.pinLocked = false
    PinCodeActivity.pinVerified = false
    PinCodeActivity.pinPromptShown = false
}
