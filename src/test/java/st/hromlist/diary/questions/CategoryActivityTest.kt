/*
 * Exercises CategoryActivity's list, whose first row sums over all categories and whose later rows
 * each show one category's answered count and selection mark. Answers are put into QuestionBank
 * and saved through PrefsStore before the screen starts. Clicks go through the RecyclerView with
 * the main looper idled, so the adapter's work finishes before the checks. The second test then
 * reloads QuestionBank to show the selection was stored.
 */
package st.hromlist.diary.questions

import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.diary.content.Answer
import app.prefs.PrefsStore
import app.prefs.QuestionBank
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoryActivityTest {

    @Before
    fun reset() {
        resetAppState()
    }

    /**
     * Builds the activity through its whole start-up and returns its list.
     */
    private fun rows() = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()
        .findViewById<RecyclerView>(R.id.recycler_view)!!

    /**
     * Only laid-out rows have a view holder, so the row must be on screen or the !! fails.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Scrolls first so the row is bound, then clicks, idling before and after so layout and click
     * handling have run.
     */
    private fun RecyclerView.click(position: Int) {
        scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        row(position).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun listsAllAndTheCategoriesWithTheirAnsweredCounts() {
        QuestionBank.loadQuestions(RuntimeEnvironment.getApplication())
        // A bare activity serves only as the Context that PrefsStore.save needs.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        QuestionBank.answers.add(Answer(14, 140002, "c", "q", "01.12.2026", "a"))
        QuestionBank.answers.add(Answer(14, 140005, "c", "q", "02.12.2026", "b"))
        QuestionBank.answers.add(Answer(11, 110001, "c", "q", "03.12.2026", "c"))
        // The three answers are saved under the key the screens read: two in category 14 and one
        // in 11.
        PrefsStore.save(activity, QuestionBank.answers, QuestionBank.unlockedIds, "KEY_JSON_ANSWER")
        // Dropping the categories makes CategoryActivity load them again, now with the saved
        // answers.
        QuestionBank.categories = null

        val list = rows()
        // There is one summary row plus one row per category, so row n shows category n - 1.
        assertEquals(25, list.adapter!!.itemCount)
        val all = list.row(0)
        assertEquals(list.context.getString(R.string.title_cat_all), all.text(R.id.title))
        val total = QuestionBank.categories!!.sumOf { it.questions.size }
        // The summary row counts all three answers against every question in every category, and
        // it can neither be clicked nor checked.
        assertEquals(listOf("3", "$total"), listOf(all.text(R.id.unlocked_count), all.text(R.id.count)))
        assertFalse(all.isEnabled)
        assertEquals(View.GONE, all.findViewById<View>(R.id.checkmark)!!.visibility)

        // Row 3 is the third category in QuestionBank's order: 14.
        val category = QuestionBank.categories!![2]
        val row = list.row(3)
        assertEquals(list.context.getString(category.titleRes), row.text(R.id.title))
        assertEquals(listOf("2", "${category.questions.size}"), listOf(row.text(R.id.unlocked_count), row.text(R.id.count)))
        // The progress bar follows the answered count of 2.
        assertEquals(2, row.findViewById<ProgressBar>(R.id.progress)!!.progress)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.checkmark)!!.visibility)
    }

    @Test
    fun aClickSwitchesTheCategoryAndTheChoiceIsKept() {
        val list = rows()
        // Row 1 starts checked, so a click clears its mark; row 7 starts unchecked, and a click
        // sets it.
        list.click(1)
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.checkmark)!!.visibility)
        list.click(7)
        assertEquals(View.VISIBLE, list.row(7).findViewById<View>(R.id.checkmark)!!.visibility)
        val selected = setOf(13, 14, 15, 16, 17, 19)
        // After both clicks, unlockedIds holds the codes of the selected categories.
        assertEquals(selected, QuestionBank.unlockedIds)

        // Reloading from the same context restores the selection, both as unlockedIds and as each
        // category's unlocked flag.
        QuestionBank.categories = null
        QuestionBank.loadQuestions(list.context)
        assertEquals(selected, QuestionBank.unlockedIds)
        assertEquals(selected, QuestionBank.categories!!.filter { it.unlocked }.map { it.code }.toSet())
    }
}
