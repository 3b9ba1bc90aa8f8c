/*
 * Keeps at most one daily alarm for NotificationReceiver. Every call first cancels the existing
 * alarm. When notifications are enabled, it then makes sure the channel exists and sets a
 * repeating alarm at the stored hour and minute.
 */
package app.widget

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.prefs.AppPreferences
import st.hromlist.diary.questions.R
import st.hromlist.diary.questions.notification.NotificationReceiver
import java.util.Calendar

/** Schedules the daily notification at the chosen time, or cancels it when notifications are off. */
object WidgetUpdater {

    fun update(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, NotificationReceiver::class.java)
        // The same request code and the same intent target give a matching PendingIntent on every
        // call, so the cancel below removes the earlier alarm. FLAG_UPDATE_CURRENT reuses it
        // rather than creating another.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Cancelling first means a change of time replaces the old alarm instead of adding a
        // second one.
        alarmManager.cancel(pendingIntent)
        if (!AppPreferences.notificationsEnabled) {
            // When notifications are off, the PendingIntent itself is cancelled too, and no alarm
            // remains.
            pendingIntent.cancel()
            return
        }
        // Notification channels exist only from Android O. Creating the channel again on every
        // call is allowed for an existing id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel("CHANNEL_ONE_RANDOM_WISDOM_ID", context.getString(R.string.channel_name),
                    NotificationManager.IMPORTANCE_HIGH))
        }
        val time = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, AppPreferences.notificationHour)
            set(Calendar.MINUTE, AppPreferences.notificationMinute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // A time that has already passed today moves to tomorrow. For example, at 21:30 with
            // 20:00 set, the first alarm comes tomorrow at 20:00. A time exactly equal to now also
            // moves.
            if (timeInMillis <= System.currentTimeMillis()) add(Calendar.DAY_OF_MONTH, 1)
        }
        // RTC_WAKEUP fires by wall-clock time even while the device sleeps, then repeats every
        // INTERVAL_DAY from the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
    }
}
