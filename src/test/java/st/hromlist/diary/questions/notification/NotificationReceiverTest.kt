/*
 * Checks the question notification flow under Robolectric. With category 14 saved as the only
 * selected category, a widget update must schedule exactly one alarm. Firing that alarm must post
 * a notification titled with that category that opens QuestionActivity with the tag
 * TAG_QUESTION_NOTIFICATION. After every question in category 14 is unlocked, a direct broadcast
 * to NotificationReceiver must leave a single notification with the fixed no-notification message
 * that opens MainActivity. The helpers read that one notification from the shadow
 * NotificationManager and the intent saved in its PendingIntent.
 */
package st.hromlist.diary.questions.notification

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import app.prefs.QuestionBank
import app.widget.WidgetUpdater
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import st.hromlist.diary.questions.MainActivity
import st.hromlist.diary.questions.QuestionActivity
import st.hromlist.diary.questions.R
import st.hromlist.diary.questions.resetAppState

@RunWith(RobolectricTestRunner::class)
class NotificationReceiverTest {

    /**
     * A getter, so each use fetches the application Robolectric built for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        resetAppState()
    }

    @Test
    fun postsAQuestionOfASelectedCategoryThenTheFixedMessage() {
        // commit() writes synchronously, so the value is stored before the widget update on the
        // next line runs; "[14]" is a JSON array holding category code 14, the code looked up
        // again further down.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_JSON_CATEGORIES_LOCK", "[14]").commit()
        WidgetUpdater.update(app)
        // single() fails the test unless the widget update left exactly one scheduled alarm.
        shadowOf(app.getSystemService(AlarmManager::class.java)).run { fireAlarm(scheduledAlarms.single()) }
        // Runs the work the alarm's receiver posted to the main looper, so the notification exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        check(R.string.title_cat_14, QuestionActivity::class.java.name)
        assertEquals("TAG_QUESTION_NOTIFICATION", tapIntent().getStringExtra("KEY_TAG"))

        // Leaves no locked question in the only selected category, the case in which the receiver
        // is expected to post the fixed message.
        QuestionBank.categories!!.first { it.code == 14 }.questions.forEach { it.unlocked = true }
        // Called directly with an empty Intent, so this step does not depend on another alarm
        // being scheduled.
        NotificationReceiver().onReceive(app, Intent())
        check(R.string.message_no_notification, MainActivity::class.java.name)
    }

    /**
     * single() makes every check fail if no notification, or more than one, is posted.
     */
    private fun notification(): Notification =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()

    /**
     * savedIntent is the Intent the shadow kept when the PendingIntent was created, which is what
     * a tap would launch.
     */
    private fun tapIntent() = shadowOf(notification().contentIntent).savedIntent

    /**
     * Compares the notification title with the given string resource and the tap intent's target
     * class with screen; component!! fails if the intent names no explicit component.
     */
    private fun check(title: Int, screen: String) {
        assertEquals(app.getString(title), notification().extras.getString(Notification.EXTRA_TITLE))
        assertEquals(screen, tapIntent().component!!.className)
    }
}
