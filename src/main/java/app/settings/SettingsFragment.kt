/*
 * Shows the settings screen from R.xml.preferences and wires its preferences to AppPreferences,
 * WidgetUpdater and listener objects that receive this fragment. AppPreferences.load must run
 * before any summary is built, because summaries such as the notification time read its fields. A
 * MaterialTimePicker supplies the values that saveNotificationTime writes to AppPreferences and to
 * shared preferences. The PIN summary is set on creation and set again on resume while the shared
 * pinCodeUpdatePending flag is raised; the host activity is then told through PinCodeListener.
 */
package app.settings

import android.content.Context
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen
import app.prefs.AppPreferences
import app.ui.FragmentClickListener
import app.ui.adapter.ViewClickListener
import app.listeners.DelegatingCallback
import app.listeners.DispatchingHandler
import app.widget.WidgetUpdater
import com.google.android.material.timepicker.MaterialTimePicker
import st.hromlist.diary.questions.PinCodeActivity
import st.hromlist.diary.questions.R

class SettingsFragment : PreferenceFragmentCompat() {
    /**
     * Set from the host context in onAttach, and called in onResume after a pending PIN change.
     */
    private var pinCodeListener: PinCodeListener? = null
    private var pinCodePreference: Preference? = null
    private var notificationTimePreference: Preference? = null
    var notificationShowPreference: CheckBoxPreference? = null

    /**
     * Registered in a property initializer so registration happens during construction, as the
     * Activity Result API requires before the fragment is started; its result goes to a
     * DelegatingCallback that holds this fragment.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), DelegatingCallback(this))
    override fun onResume() {
        super.onResume()
        // The flag is cleared first, so each pending change refreshes the summary and calls the
        // listener only once.
        if (pinCodeUpdatePending) {
            pinCodeUpdatePending = false
            pinCodePreference?.let {
                it.summary = it.context.getString(if (PinCodeActivity.pinLocked) R.string.pin_locked_summary
                else R.string.pin_not_locked_summary)
            }
            pinCodeListener?.onPinCodeUpdated()
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        AppPreferences.load(requireContext())

        val preferenceManager = preferenceManager
                ?: throw RuntimeException("This should be called after super.onCreate.")

        // inflated screen, narrowed to rootKey when one is given
        val inflatedScreen = preferenceManager.inflateFromResource(requireContext(), R.xml.preferences, null)
        // If rootKey is given but not found, findPreference returns null, which fails the check
        // below and throws.
        val preferenceScreen: PreferenceScreen =
                if (rootKey == null) inflatedScreen else {
                    val preference = inflatedScreen.findPreference<Preference>(rootKey)
                    if (preference !is PreferenceScreen) throw IllegalArgumentException("Preference object with key $rootKey is not a PreferenceScreen")
                    preference
                }

        setPreferenceScreen(preferenceScreen)

        this.findPreference<ListPreference>("KEY_SETTINGS_NIGHT_MODE").let {
            it?.summary = it?.context?.getString(R.string.summary_about_widget)
            it?.onPreferenceChangeListener = SettingsPreferenceListener(this)
        }

        notificationShowPreference = findPreference<CheckBoxPreference>("KEY_SETTINGS_NOTIFICATION_SHOW")
        notificationShowPreference?.onPreferenceChangeListener = DispatchingHandler(this)

        notificationTimePreference = findPreference<Preference>("KEY_SETTINGS_NOTIFICATION_TIME")
        // The summary shows the stored time zero-padded, for example 07:05.
        notificationTimePreference?.summary = formatTime
        notificationTimePreference?.onPreferenceClickListener = FragmentClickListener(this, 6)

        (childFragmentManager.findFragmentByTag("TAG_DIALOG_TIME_PICKER") as? MaterialTimePicker)?.run {
            clearOnPositiveButtonClickListeners()
            addOnPositiveButtonClickListener(ViewClickListener(this@SettingsFragment, 1, this))
        }

        pinCodePreference = findPreference<Preference>("KEY_PIN_CODE_SETTINGS")
        pinCodePreference?.let {
            it.summary = it.context.getString(if (PinCodeActivity.pinLocked) R.string.pin_locked_summary
            else R.string.pin_not_locked_summary)
        }

        findPreference<Preference>("KEY_SETTINGS_SEND_QUESTIONS")?.setOnPreferenceClickListener(SettingsPreferenceListener(this))
    }

    fun onGranted() {
        AppPreferences.notificationsEnabled = true
        updateWidget()
    }

    fun updateWidget() {
        // The request flag is set before WidgetUpdater.update runs.
        AppPreferences.updateRequested = true
        val context = requireContext()
        WidgetUpdater.update(context.applicationContext)
    }

    fun saveNotificationTime(picker: MaterialTimePicker) {
        val hour = picker.hour
        val minute = picker.minute

        // Nothing is written when the picked time equals the stored one; the fields are set first
        // because formatTime reads them back to build the new summary.
        if (AppPreferences.notificationHour != hour || AppPreferences.notificationMinute != minute)  {
            // saving new notification time
            AppPreferences.notificationHour = hour
            AppPreferences.notificationMinute = minute

            // renew and apply
            notificationTimePreference?.summary = formatTime

            val context = requireContext()

            val application = context.applicationContext
            WidgetUpdater.update(application)

            // save value to shared preferences
            if (AppPreferences.preferences == null) {
                AppPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(context)
            }
            // Shared preferences are fetched lazily if AppPreferences has none yet, and apply()
            // saves both ints from one editor asynchronously.
            val preferences = AppPreferences.preferences
            preferences?.edit()?.run {
                putInt("KEY_SETTINGS_NOTIFICATION_TIME_HOUR", hour)
                putInt("KEY_SETTINGS_NOTIFICATION_TIME_MINUTES", minute)
            }?.apply()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement PinCodeListener, or attaching fails with a ClassCastException
        // that names the context.
        pinCodeListener = try { context as PinCodeListener }
        catch (e: ClassCastException) { throw ClassCastException("$context must implement ListenerSetPinCode") }
    }

    companion object {

        /**
         * Shared by every instance through the companion object, and consumed by onResume when
         * true.
         */
        @JvmField
        var pinCodeUpdatePending = false;

        /**
         * Recomputed on each read. Values below 10 get a leading zero, so hour 7 and minute 5 give
         * 07:05, while 14 and 30 give 14:30.
         */
        val formatTime: String
            get() {
                val hour = AppPreferences.notificationHour
                val minute = AppPreferences.notificationMinute
                val hourString =
                        if (hour < 10) StringBuilder().append('0').append(hour).toString()
                        else hour.toString()
                val minuteString =
                        if (minute < 10) StringBuilder().append('0').append(minute).toString()
                        else minute.toString()
                return StringBuilder(hourString).append(':').append(minuteString)
                        .toString()
            }
    }

    interface PinCodeListener {

        fun onPinCodeUpdated()
    }
}
