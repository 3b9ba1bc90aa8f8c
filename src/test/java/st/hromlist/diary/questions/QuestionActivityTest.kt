/*
 * Tests QuestionActivity in its modes chosen by the KEY_TAG extra: a new question, an old answer
 * and a notification. A new question reserves one answer in QuestionBank for a proposed question
 * of a selected category. The proposals, the answer list and the saved JSON are checked as the
 * user types, picks, rotates and leaves. The answers reach shared preferences only when the
 * activity stops, which is why several tests stop the controller before reading saved.
 */
package st.hromlist.diary.questions

import st.hromlist.diary.questions.ads.AdTimestamp
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.diary.content.Answer
import app.prefs.QuestionBank
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuestionActivityTest {

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * The answers as stored in the default preferences, or an empty string when nothing was saved.
     */
    private val saved get() = PreferenceManager.getDefaultSharedPreferences(context).getString("KEY_JSON_ANSWER", "")!!

    @Before
    fun reset() = resetAppState()

    /**
     * Returns the controller so tests can stop or recreate the activity; KEY_POSITION_ANSWER 0
     * points old-answer mode at the first answer.
     */
    private fun open(tag: String, select: String? = null) = Robolectric.buildActivity(QuestionActivity::class.java,
        Intent(context, QuestionActivity::class.java).putExtra("KEY_TAG", tag).putExtra("KEY_POSITION_ANSWER", 0)).also {
        // Written before setup so the activity starts with only the given categories selected;
        // "[14]" is a JSON list holding 14.
        select?.let { PreferenceManager.getDefaultSharedPreferences(context).edit().putString("KEY_JSON_CATEGORIES_LOCK", it).commit() }
        it.setup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun menu(activity: Activity) = activity.findViewById<Toolbar>(R.id.toolbar)!!.menu

    @Test
    fun newQuestionReservesOneAnswerOfASelectedCategoryAndDoneReturnsIt() {
        val controller = open("TAG_QUESTION_NEW", "[14]")
        val activity = controller.get()
        val answer = QuestionBank.answers.single()
        assertEquals(14, answer.categoryCode)
        // All nine proposals come from category 14, and the first is marked used for the reserved
        // answer.
        assertEquals(9, activity.questions.size)
        assertTrue(activity.questions.all { it.categoryCode == 14 })
        assertTrue(activity.questions[0].unlocked)
        assertEquals(activity.questions[0].questionCode, answer.questionCode)
        assertEquals(answer.question, activity.findViewById<TextView>(R.id.question_text)!!.text.toString())

        // Done shows only once the input has text.
        assertFalse(menu(activity).findItem(R.id.done_item).isVisible)
        activity.findViewById<EditText>(R.id.answer_input)!!.setText("Because")
        assertTrue(menu(activity).findItem(R.id.done_item).isVisible)
        menu(activity).performIdentifierAction(R.id.done_item, 0)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("TAG_QUESTION_NEW", shadowOf(activity).resultIntent.getStringExtra("KEY_TAG"))
        assertEquals("Because", answer.answer)
        // Stopping writes the answers to preferences, so the saved JSON now holds the typed text.
        controller.pause().stop()
        assertTrue(saved.contains("Because"))
    }

    @Test
    fun pickingAnotherProposedQuestionChangesTheReservedAnswer() {
        val controller = open("TAG_QUESTION_NEW", "[14]")
        var activity = controller.get()
        val input = activity.findViewById<EditText>(R.id.answer_input)!!
        // The icon swaps the input for the list of proposals; idling lets the list lay out before
        // a row is clicked.
        activity.findViewById<View>(R.id.icon_view)!!.performClick()
        assertEquals(View.GONE, input.visibility)
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<RecyclerView>(R.id.recycler_view)!!.getChildAt(1).performClick()

        // Picking the second proposal moves the reservation: its code and text go into the same
        // single answer, it becomes used, and the first proposal is freed.
        val picked = activity.questions[1]
        val answer = QuestionBank.answers.single()
        assertEquals(picked.questionCode, answer.questionCode)
        assertEquals(context.getString(picked.questionRes), answer.question)
        assertEquals(answer.question, activity.findViewById<TextView>(R.id.question_text)!!.text.toString())
        assertTrue(picked.unlocked)
        assertFalse(activity.questions[0].unlocked)
        assertEquals(View.VISIBLE, input.visibility)

        // After rotation the same proposals stay and no second answer is reserved.
        val codes = activity.questions.map { it.questionCode }
        // Recreating the activity keeps the proposal codes in order and reserves no second answer.
        activity = controller.recreate().get()
        assertEquals(codes, activity.questions.map { it.questionCode })
        assertEquals(1, QuestionBank.answers.size)
    }

    @Test
    fun oldAnswerOpensWithItsTextAndAnEditIsKept() {
        QuestionBank.loadQuestions(context)
        // One old answer sits at position 0, which open() passes as KEY_POSITION_ANSWER.
        QuestionBank.answers.add(Answer(14, 140001, "Relationships", "Who?", "1 Jan 2026", "Old text"))
        val controller = open("TAG_QUESTION_OLD")
        val activity = controller.get()
        val input = activity.findViewById<EditText>(R.id.answer_input)!!
        assertEquals("Old text", input.text.toString())
        input.setText("New text")

        // The icon shares the question, the e-mail item sends it.
        activity.findViewById<View>(R.id.icon_view)!!.performClick()
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Who?", share.getStringExtra(Intent.EXTRA_TEXT))
        menu(activity).performIdentifierAction(R.id.email, 0)
        val email = shadowOf(activity).nextStartedActivity
        // The mail text gives the question and then the category, each followed by a blank line.
        assertEquals("Question: Who?\n\nCategory: Relationships\n\n", email.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("Diary of questions: Question", email.getStringExtra(Intent.EXTRA_SUBJECT))

        // Back saves the edit into the answer and returns position 0 in the result.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(0, shadowOf(activity).resultIntent.getIntExtra("KEY_POSITION_ANSWER", -1))
        assertEquals("New text", QuestionBank.answers.single().answer)
        controller.pause().stop()
        assertTrue(saved.contains("New text"))
    }

    @Test
    fun withEveryQuestionUsedTheScreenSaysSo() {
        QuestionBank.loadQuestions(context)
        // Marking every question of each selected category as used leaves nothing to propose.
        QuestionBank.categories!!.filter { it.unlocked }.forEach { category -> category.questions.forEach { it.unlocked = true } }
        val activity = open("TAG_QUESTION_NEW").get()
        assertEquals(context.getString(R.string.no_questions), activity.findViewById<TextView>(R.id.question_text)!!.text.toString())
        assertTrue(QuestionBank.answers.isEmpty())
        // Done is not merely hidden but absent from the menu.
        assertNull(menu(activity).findItem(R.id.done_item))
        // From a notification the screen says the same and leaves the newest answer alone.
        QuestionBank.answers.add(Answer(14, 140001, "Relationships", "Who?", "1 Jan 2026", "Old text"))
        val notified = open("TAG_QUESTION_NOTIFICATION").get()
        assertEquals(context.getString(R.string.no_questions), notified.findViewById<TextView>(R.id.question_text)!!.text.toString())
        // Typing on the notification screen does not reach the newest answer.
        notified.findViewById<EditText>(R.id.answer_input)!!.setText("Typed")
        assertEquals("Old text", QuestionBank.answers.single().answer)
    }

    @Test
    fun leavingWithALoadedInterstitialShowsItAndEndsWithTheResult() {
        // Runs once per language, resetting the ad flags and AdTimestamp on each pass so each
        // language initialises its own ads.
        for (language in listOf("ru", "en")) {
            AppConfig.language = language
            AppConfig.adsInitialized = false
            AdTimestamp.shownAt = 0
            val activity = open("TAG_QUESTION_NEW").get()
            // When the answer is not visible, one extra back press is sent first, so the next
            // press is the one that leaves.
            if (!activity.isAnswerVisible()) activity.onBackPressedDispatcher.onBackPressed()
            activity.onBackPressedDispatcher.onBackPressed()

            // A nonzero shownAt shows the interstitial was displayed, and the screen still
            // finishes with RESULT_OK and the new-question tag.
            assertTrue(AdTimestamp.shownAt > 0)
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertEquals("TAG_QUESTION_NEW", shadowOf(activity).resultIntent.getStringExtra("KEY_TAG"))
        }
    }
}
