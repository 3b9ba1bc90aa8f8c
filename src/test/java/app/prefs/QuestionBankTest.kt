/*
 * Exercises QuestionBank loading from bundled questions and from stored preferences, and kotlinx
 * decoding of Answer. QuestionBank keeps its categories, answers and unlocked ids in shared static
 * fields, so each test resets app state first. reload clears the cached categories before loading
 * again, so the test sees what was saved.
 */
package app.prefs

import androidx.appcompat.app.AppCompatActivity
import app.diary.content.Answer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import st.hromlist.diary.questions.resetAppState

@RunWith(RobolectricTestRunner::class)
class QuestionBankTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        resetAppState()
    }

    private fun reload() {
        QuestionBank.categories = null
        QuestionBank.loadQuestions(context)
    }

    @Test
    fun savedAnswersComeBackAndMarkTheirQuestions() {
        QuestionBank.loadQuestions(context)
        assertEquals(24, QuestionBank.categories!!.size)
        assertTrue(QuestionBank.answers.isEmpty())
        // An activity is built because PrefsStore.save takes one.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        // Question code 140002 belongs to category 14, and after reload it marks questions[1] of
        // that category as unlocked while questions[0] stays locked.
        QuestionBank.answers.add(Answer(14, 140002, "Relationships", "q", "01.12.2026", "yes"))
        PrefsStore.save(activity, QuestionBank.answers, QuestionBank.unlockedIds, "KEY_JSON_ANSWER")

        reload()
        assertEquals("yes", QuestionBank.answers.single().answer)
        val questions = QuestionBank.categories!!.first { it.code == 14 }.questions
        assertTrue(questions[1].unlocked)
        assertFalse(questions[0].unlocked)
    }

    @Test
    fun storedCategorySelectionReplacesTheDefault() {
        QuestionBank.loadQuestions(context)
        // With nothing stored, unlockedIds defaults to premiumCategoryIds, which unlock categories
        // 11 and 13 to 17.
        assertEquals(QuestionBank.premiumCategoryIds, QuestionBank.unlockedIds)
        assertEquals(listOf(11, 13, 14, 15, 16, 17), QuestionBank.categories!!.filter { it.unlocked }.map { it.code })

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        // When a set is saved under the category key, it replaces the default entirely: after
        // reload only 12 and 34 are unlocked.
        PrefsStore.save(activity, QuestionBank.answers, setOf(12, 34), "KEY_JSON_CATEGORIES_LOCK")
        reload()
        assertEquals(setOf(12, 34), QuestionBank.unlockedIds)
        // The codes are sorted so that the check depends only on which categories are unlocked,
        // not on their order.
        assertEquals(listOf(12, 34), QuestionBank.categories!!.filter { it.unlocked }.map { it.code }.sorted())
    }

    @Test
    fun answerDecodingNamesMissingFieldsAndDefaultsOptionalOnes() {
        val answer = Json.decodeFromString(Answer.serializer(),
            """{"categoryCode":11,"questionCode":110001,"category":"c","question":"q","date":"d"}""")
        // answer and str are optional fields, and both default to empty strings.
        assertEquals("", answer.answer)
        assertEquals("", answer.str)
        try {
            Json.decodeFromString(Answer.serializer(), """{"categoryCode":11,"category":"c","question":"q"}""")
            fail()
        } catch (e: MissingFieldException) {
            // missingFields lists every absent required field, here questionCode and date, not
            // only the first one.
            assertEquals(listOf("questionCode", "date"), e.missingFields)
        }
    }
}
