/*
 * Opens outside apps from a FragmentActivity and applies the saved night-mode choice. rateApp and
 * sendFeedbackEmail each build an intent and pass it to startActivitySafely, which shows a short
 * toast when no app is found to handle it. applyNightModePreference turns the string in
 * AppPreferences.nightMode into an AppCompatDelegate mode by comparing it with localized resource
 * strings.
 */
package app.prefs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity

import st.hromlist.diary.questions.MainActivity
import st.hromlist.diary.questions.R

object IntentHelper {

    fun startActivitySafely(activity: FragmentActivity, intent: Intent) {
        // From API 30, package visibility can make resolveActivity return null even when a
        // handling app is installed, so on these versions the launch is tried directly and an
        // ActivityNotFoundException becomes the same toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // We are on API 30 or higher
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, activity.getString(R.string.app_not_present_error), Toast.LENGTH_SHORT).show()
            }
        } else {
            // Below API 30 the intent is resolved first, and the toast is shown when no activity
            // matches.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else {
                Toast.makeText(activity, activity.getString(R.string.app_not_present_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    // функция для открытия приложения Play Market
    fun rateApp(activity: MainActivity) {
        val appPackageName = activity.packageName
        // The store page is chosen by this app's own package name, read at run time.
        val url = "https://play.google.com/store/apps/details?id=$appPackageName"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivitySafely(activity, intent)
    }

    fun sendFeedbackEmail(activity: FragmentActivity, subject: String, body: String) {
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"))
        val gmailIntent = Intent(Intent.ACTION_SEND).apply {
            val gmailAddress = "support@mail.example"
            val gmailSubject = activity.getString(R.string.prefix_mail_subject) + subject
            val gmailText = body
            putExtra(Intent.EXTRA_EMAIL, arrayOf(gmailAddress))
            putExtra(Intent.EXTRA_SUBJECT, gmailSubject)
            putExtra(Intent.EXTRA_TEXT, gmailText)
        }
        // With the SENDTO mailto intent as selector, only mail apps are offered, while the SEND
        // intent keeps the recipient, subject and body extras.
        gmailIntent.selector = emailIntent
        startActivitySafely(activity, gmailIntent)
    }

    fun applyNightModePreference(context: Context) {
        val selectedTheme = AppPreferences.nightMode

        // The stored value is compared with localized resource strings, and a value that matches
        // none of the four falls through to MODE_NIGHT_NO.
        val nightMode = when {
            selectedTheme == context.getString(R.string.follow_system) -> {
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }

            selectedTheme == context.getString(R.string.disabled) -> {
                AppCompatDelegate.MODE_NIGHT_NO
            }

            selectedTheme == context.getString(R.string.enabled) -> {
                AppCompatDelegate.MODE_NIGHT_YES
            }

            selectedTheme == context.getString(R.string.battery_saver) -> {
                AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
            }

            else -> {
                AppCompatDelegate.MODE_NIGHT_NO
            }
        }
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }
}
