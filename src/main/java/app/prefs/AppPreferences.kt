/*
 * Keeps the app's settings in memory in one process-wide object. load fills them from the default
 * shared preferences, and each field's current value is the fallback when its key is absent. load
 * then applies the night mode.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import st.hromlist.diary.questions.PinCodeActivity

/**
 * The default shared preferences and the settings read from them (keys of res/xml/preferences.xml).
 */
object AppPreferences {

    /**
     * Null until the first load; every later load reuses the same instance.
     */
    var preferences: SharedPreferences? = null
    var nightMode: String? = null
    var notificationsEnabled = true
    var notificationHour = 20
    var notificationMinute = 0
    var inAppReviewEnabled = true
    var updateRequested = false

    /** Reads the settings and applies the stored night mode. */
    fun load(context: Context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context)
        }
        preferences?.let {
            // Passing the current field as the default keeps the in-code value when a key is
            // absent. For example, with no stored time the notification stays at hour 20 and
            // minute 0.
            nightMode = it.getString("KEY_SETTINGS_NIGHT_MODE", nightMode)
            notificationsEnabled = it.getBoolean("KEY_SETTINGS_NOTIFICATION_SHOW", notificationsEnabled)
            notificationHour = it.getInt("KEY_SETTINGS_NOTIFICATION_TIME_HOUR", notificationHour)
            notificationMinute = it.getInt("KEY_SETTINGS_NOTIFICATION_TIME_MINUTES", notificationMinute)
            inAppReviewEnabled = it.getBoolean("KEY_SETTINGS_IN_APP_REVIEW", inAppReviewEnabled)
            // Unlike the other settings, the PIN flag falls back to false rather than a current
            // value, and it is stored on PinCodeActivity instead of here.
            PinCodeActivity.pinLocked = it.getBoolean("KEY_PIN_CODE_SETTINGS", false)
        }
        // Called after the fields are refreshed, on every load.
        IntentHelper.applyNightModePreference(context)
    }
}
