/*
 * Drives MainActivity through Robolectric: its start-up under a PIN lock, adding an answer through
 * QuestionActivity, swipe deletion with undo, and every entry of the drawer and options menu.
 * Robolectric does not run the screens MainActivity starts. The tests therefore read the intents
 * it records and, for a result, build the next activity from the recorded intent and feed its
 * result back by hand. The resetAppState call before each test keeps QuestionBank and the
 * preferences from leaking between tests.
 */
package st.hromlist.diary.questions

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.diary.content.Answer
import app.prefs.AppPreferences
import app.prefs.QuestionBank
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Getter for the main looper's shadow; idle() runs everything posted so far.
     */
    private val idle get() = shadowOf(Looper.getMainLooper())

    @Before
    fun reset() = resetAppState()

    /**
     * Runs the full create-start-resume cycle, then drains the main looper so posted start-up work
     * is done.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle.idle() }

    private fun list(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.recycler_view)!!

    /**
     * Reads the question text of the row at layout child index row, which equals the adapter
     * position only while the list is unscrolled.
     */
    private fun rowText(activity: MainActivity, row: Int) =
        list(activity).getChildAt(row).findViewById<TextView>(R.id.question)!!.text.toString()

    @Test
    fun startsOnTheEmptyMainScreen() {
        // The PIN setting is stored before start so the activity finds the lock on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("KEY_PIN_CODE_SETTINGS", true).commit()
        val activity = start()
        // A PIN lock asks for the code first.
        val pin = shadowOf(activity).nextStartedActivity
        assertEquals(PinCodeActivity::class.java.name, pin.component!!.className)
        assertEquals("TAG_CONFIRM_PIN_CODE", pin.getStringExtra("TAG_PIN_CODE"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.text_empty)!!.visibility)
        // With no answers, the empty text shows and the list is hidden.
        assertEquals(View.GONE, list(activity).visibility)
        // The start schedules the daily notification and stores the first review time.
        assertNotNull(shadowOf(activity.getSystemService(android.app.AlarmManager::class.java)).nextScheduledAlarm)
        assertTrue(AppPreferences.preferences!!.getLong("KEY_SETTINGS_IN_APP_REVIEW_TIME", 0) > 0)
    }

    @Test
    fun newQuestionAnsweredThereAppearsInTheList() {
        val main = start()
        main.findViewById<View>(R.id.fab)!!.performClick()
        // The floating button starts QuestionActivity for a result, with the new-question tag.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals("TAG_QUESTION_NEW", request.getStringExtra("KEY_TAG"))

        // Robolectric does not launch the requested screen, so the test builds QuestionActivity
        // from the same intent.
        val question = Robolectric.buildActivity(QuestionActivity::class.java, request).setup().get()
        idle.idle()
        question.findViewById<EditText>(R.id.answer_input)!!.setText("My answer")
        // The toolbar's done item saves the typed answer and finishes the screen.
        question.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.done_item, 0)
        idle.idle()
        assertTrue(question.isFinishing)
        // Hands QuestionActivity's result to MainActivity as if the screen had returned, after
        // which the list shows the new answer.
        shadowOf(main).receiveResult(request, shadowOf(question).resultCode, shadowOf(question).resultIntent)
        idle.idle()

        assertEquals(View.GONE, main.findViewById<View>(R.id.text_empty)!!.visibility)
        assertEquals(1, list(main).childCount)
        assertEquals("My answer", QuestionBank.answers.single().answer)
        assertEquals(QuestionBank.answers.single().question, rowText(main, 0))
    }

    /**
     * Fakes a right swipe across the row's vertical middle: a down at x = 10, ten moves of width /
     * 12 each 10 ms apart, then an up. For a 1200 px list each move adds 100 px, so the finger
     * ends at 1010 px. The one-second idle lets the swipe animation and removal run.
     */
    private fun swipe(list: RecyclerView, row: Int) {
        val child = list.getChildAt(row)
        val y = child.top + child.height / 2f
        val downTime = SystemClock.uptimeMillis()
        var x = 10f
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) {
            x += list.width / 12f
            list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 10, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 110, MotionEvent.ACTION_UP, x, y, 0))
        idle.idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun swipeRemovesAnAnswerAndUndoBringsItBack() {
        QuestionBank.loadQuestions(RuntimeEnvironment.getApplication())
        // Marking the first two questions of category 14 as used matches the two answers added
        // next.
        val questions = QuestionBank.categories!!.first { it.code == 14 }.questions
        questions[0].unlocked = true
        questions[1].unlocked = true
        QuestionBank.answers.add(Answer(14, 140001, "c", "first", "d", "a"))
        QuestionBank.answers.add(Answer(14, 140002, "c", "second", "d", "b"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        idle.idle()

        // The answers are in the order first, second, so row 0 holds first.
        swipe(list(main), 0)
        assertEquals(listOf("second"), QuestionBank.answers.map { it.question })
        // The snackbar's action is the undo; it puts the answer back in its old place and keeps
        // its question used.
        main.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        idle.idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("first", "second"), QuestionBank.answers.map { it.question })
        assertEquals("first", rowText(main, 0))
        assertTrue(questions[0].unlocked)

        // Without undo the deletion stands: the question is free again and the list is saved on stop.
        swipe(list(main), 1)
        // Five seconds let the snackbar go away without undo, which commits the deletion and frees
        // question 1.
        idle.idleFor(Duration.ofSeconds(5))
        assertFalse(questions[1].unlocked)
        assertTrue(questions[0].unlocked)
        controller.pause().stop()
        assertFalse(AppPreferences.preferences!!.getString("KEY_JSON_ANSWER", "")!!.contains("second"))
        assertTrue(AppPreferences.preferences!!.getString("KEY_JSON_ANSWER", "")!!.contains("first"))
    }

    @Test
    fun eachDrawerEntryStartsWhatItNames() {
        val main = start()
        val menu = main.findViewById<NavigationView>(R.id.nav_view)!!.menu
        // Runs one drawer item, idles, and returns the intent it started.
        fun open(id: Int): Intent {
            menu.performIdentifierAction(id, 0)
            idle.idle()
            return shadowOf(main).nextStartedActivity
        }
        assertEquals(CategoryActivity::class.java.name, open(R.id.nav_categories).component!!.className)
        assertEquals(SettingsActivity::class.java.name, open(R.id.nav_settings).component!!.className)
        // The two store entries open view URLs: the developer page and this package's page.
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", open(R.id.nav_other_apps).dataString)
        assertEquals("https://play.google.com/store/apps/details?id=${main.packageName}", open(R.id.nav_rate).dataString)
        // Share goes through a chooser, whose EXTRA_INTENT holds the actual share intent with the
        // package name at the end of its text.
        val share = open(R.id.nav_share).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(main.packageName))

        // Feedback first opens a dialog with an EditText inside the custom frame; its positive
        // button sends the text.
        menu.performIdentifierAction(R.id.nav_send_feedback, 0)
        idle.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText("Nice app")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle.idle()
        val mail = shadowOf(main).nextStartedActivity
        assertEquals("Nice app", mail.getStringExtra(Intent.EXTRA_TEXT))
        // The mailto selector limits which apps can handle the intent, while the outer intent
        // carries the text.
        assertEquals("mailto", mail.selector!!.data!!.scheme)

        // The options menu's settings entry.
        shadowOf(main).clickMenuItem(R.id.action_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
