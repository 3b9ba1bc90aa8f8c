/*
 * One object serves two roles, chosen by what owner is. The error callback casts owner to
 * BindingContext and the preference callback casts it to SettingsFragment. Each method therefore
 * throws ClassCastException if it is called for an owner of the other kind.
 */
package app.listeners

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import app.prefs.AppPreferences
import app.settings.SettingsFragment
import app.template.BindingContext
import parsing.EnvironmentHandler

/**
 * The app's merged handler. For a SettingsFragment it is the change listener of the daily
 * notification setting: turning it on asks for the notification permission where the system needs
 * it; on and off schedule or cancel the alarm. For a BindingContext it keeps each error in pending.
 */
class DispatchingHandler(private val owner: Any) : Preference.OnPreferenceChangeListener, EnvironmentHandler {

    /**
     * Errors are only queued in the owner's pending list, not handled here.
     */
    override fun logError(e: Exception) {
        (owner as BindingContext).pending.add(e)
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val fragment = owner as SettingsFragment
        // Only a Boolean true counts as turning on. False, null or any other value takes the off
        // branch.
        if (newValue == true) {
            // The permission request is launched only on Android 13 and later when the permission
            // is not yet granted, and the launcher's result path continues from there. Earlier
            // versions, or an existing grant, go straight to onGranted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(fragment.requireContext(),
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                fragment.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                fragment.onGranted()
            }
        } else {
            // Turning off clears the in-memory flag before updateWidget is called.
            AppPreferences.notificationsEnabled = false
            fragment.updateWidget()
        }
        // Always accepting lets the preference persist the new value, even while a permission
        // request is still pending.
        return true
    }
}
