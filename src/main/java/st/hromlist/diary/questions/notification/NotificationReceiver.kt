/*
 * Posts a notification carrying a random unanswered question when a broadcast arrives. onReceive
 * sends only if the context is present and notifications are enabled. On Android O and later, the
 * CHANNEL_ONE_RANDOM_WISDOM_ID channel must also exist and not be blocked. sendNotification
 * reloads QuestionBank and picks among questions whose unlocked flag is false inside unlocked
 * categories. It then builds a notification whose tap opens QuestionActivity with the text, or
 * MainActivity when categoryCode is 0.
 */
package st.hromlist.diary.questions.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.app.PendingIntent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.prefs.QuestionBank
import st.hromlist.diary.questions.MainActivity
import st.hromlist.diary.questions.QuestionActivity
import st.hromlist.diary.questions.R
import st.hromlist.diary.questions.content.Question

class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val notificationManagerCompat = if (context != null) NotificationManagerCompat.from(context) else null
        if (notificationManagerCompat != null) {
            if (notificationManagerCompat.areNotificationsEnabled()) {
                // Versions below O have no channels, so the app-wide enable check is the only gate
                // there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = notificationManagerCompat.getNotificationChannel("CHANNEL_ONE_RANDOM_WISDOM_ID")
                    if (channel != null && channel.importance != NotificationManagerCompat.IMPORTANCE_NONE) {
                        sendNotification(context!!, notificationManagerCompat)
                    }
                } else {
                    sendNotification(context!!, notificationManagerCompat)
                }
            }
        }
    }

    companion object {

        fun sendNotification(context: Context, notificationManagerCompat: NotificationManagerCompat) {

            val allQuestions = ArrayList<Question>()

            QuestionBank.loadQuestions(context)
            QuestionBank.categories?.forEach { category ->
                if (category.unlocked) {
                    // A question whose unlocked flag is false counts as unanswered and can be
                    // picked. A category with no such questions adds nothing.
                    val unansweredQuestions = category.questions.filterNot { it.unlocked }
                    if (unansweredQuestions.isNotEmpty()) {
                        allQuestions.addAll(unansweredQuestions)
                    }
                }
            }

            // Without any unanswered question a fixed message is shown instead
            val question = if (allQuestions.isNotEmpty()) {
                allQuestions.random()
            } else {
                Question(
                    false,
                    0,
                    0,
                    R.string.message_no_notification,
                    R.string.info_no_notification,
                )
            }

            val title = context.getString(question.categoryRes)
            val content = context.getString(question.questionRes)
            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val intent =
                if (question.categoryCode != 0)
                    Intent(context, QuestionActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        putExtra("KEY_TAG", "TAG_QUESTION_NOTIFICATION")
                        putExtra("KEY_NOTIFICATION_TITLE", title)
                        putExtra("KEY_NOTIFICATION_CONTENT", content)
                    } else Intent(context, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }

            val pendingIntent: PendingIntent?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
            } else {
                pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT,
                )
            }

            // The channel id must match the one checked in onReceive. On O and later the channel's
            // importance and sound apply, while the priority and setSound calls act on older
            // versions.
            val builder = NotificationCompat.Builder(context, "CHANNEL_ONE_RANDOM_WISDOM_ID").apply {
                setSmallIcon(R.drawable.ic_stat_random_wisdom)
                setColor(ContextCompat.getColor(context, R.color.md_grey_700))
                setContentTitle(title)
                setContentText(content)
                setStyle(NotificationCompat.BigTextStyle().bigText(content))
                setSound(sound)
                setContentIntent(pendingIntent)
                setAutoCancel(true)
                setPriority(NotificationCompat.PRIORITY_HIGH)
            }
            val notification = builder.build()
            // The fixed id 1 with no tag means a new notification replaces any still shown instead
            // of stacking.
            notificationManagerCompat.notify(null, 1, notification)
        }
    }
}
