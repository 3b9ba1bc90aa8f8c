/*
 * Tests several TaggedWrapper kinds, each chosen by the int or argument given to the constructor.
 * They are a lazy value computed once, a database statement runner whose failures follow an
 * ErrorAction, a Snackbar insets handler that adds the insets to its margins, and a store of tag
 * states keyed by tag id. The database tests share one file in the cache directory, which is
 * deleted before each run, and rows() reads it back through plain SQLiteDatabase.
 */
package app.wrap

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.snackbar.Snackbar
import db.Database
import db.DbStatement
import errors.ErrorAction
import errors.ErrorInfo
import java.io.File
import java.time.Duration
import model.DataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tags.DataTag

@RunWith(RobolectricTestRunner::class)
class TaggedWrapperTest {

    private val file get() = File(RuntimeEnvironment.getApplication().cacheDir, "statements.db")

    @Test
    fun lazyValueRunsOnce() {
        var runs = 0
        // Kind 3 with a factory: get computes the value once and then returns the same object.
        val wrapper = TaggedWrapper(3) { runs++; Any() }
        assertSame(wrapper.get(), wrapper.get())
        assertEquals(1, runs)
    }

    @Suppress("UNCHECKED_CAST")
    private fun execute(action: ErrorAction): List<ErrorInfo> {
        // The file is deleted each run so rows from an earlier ErrorAction never mix in.
        file.delete()
        // The third statement targets a missing table, so it fails while the other three succeed.
        // This failure is what exercises each error action.
        val statements = arrayOf(
            DbStatement { it.exec("CREATE TABLE t (v INTEGER)") },
            DbStatement { it.exec("INSERT INTO t VALUES (?)", 1) },
            DbStatement { it.exec("INSERT INTO missing VALUES (2)") },
            DbStatement { it.exec("INSERT INTO t VALUES (?)", 3) }
        )
        val result = TaggedWrapper(10) { Database(file) }.executeStatements(action, *statements)
        // The payload carries the list of error infos.
        return result.payload as List<ErrorInfo>
    }

    private fun rows(): List<Int> = SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
        if (db.rawQuery("SELECT name FROM sqlite_master WHERE name = 't'", null).use { it.count } == 0) return emptyList()
        db.rawQuery("SELECT v FROM t", null).use { cursor -> List(cursor.count) { cursor.moveToNext(); cursor.getInt(0) } }
    }

    @Test
    fun statementsCommitAndFailuresFollowTheErrorAction() {
        // ABORT gives one error that wraps the failure, and nothing is committed, so there are no
        // rows.
        val aborted = execute(ErrorAction.ABORT).single()
        assertEquals("Error during statements execution.", aborted.message)
        // The cause names the failing statement as 3 out of 4.
        assertTrue(aborted.cause!!.message!!.endsWith("' (3 out 4)"))
        assertEquals(emptyList<Int>(), rows())

        // COLLECT records the failure and goes on, so the rows 1 and 3 are committed.
        val collected = execute(ErrorAction.COLLECT).single()
        assertTrue(collected.message!!.startsWith("Exception at statement '"))
        assertTrue(collected.message!!.endsWith("' (3 out 4)"))
        assertEquals(listOf(1, 3), rows())

        // SKIP drops the failing statement with no error, and the same rows 1 and 3 remain.
        assertTrue(execute(ErrorAction.SKIP).isEmpty())
        assertEquals(listOf(1, 3), rows())
    }

    @Test
    fun insetsGoToTheSnackbarMargins() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // Snackbar needs a Material Components theme.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = controller.setup().get()
        val root = FrameLayout(activity)
        activity.setContentView(root)
        val snackbar = Snackbar.make(root, "message", Snackbar.LENGTH_INDEFINITE)
        snackbar.show()
        shadowOf(Looper.getMainLooper()).idle()
        val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
        // The margins are read before the insets are applied, so the check is relative to the
        // Snackbar's own defaults.
        val before = listOf(params.leftMargin, params.rightMargin, params.bottomMargin)

        // Left 7, right 9 and bottom 40, so a bottom margin m must become m + 40.
        val insets = WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(7, 0, 9, 40)).build()
        // Kind 1 returns the insets unchanged rather than replacing them.
        assertSame(insets, TaggedWrapper(snackbar, 1).onApplyWindowInsets(root, insets))
        val after = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(listOf(before[0] + 7, before[1] + 9, before[2] + 40), listOf(after.leftMargin, after.rightMargin, after.bottomMargin))
        // Snackbars share one process-wide manager: one left showing would hold back later tests' snackbars.
        snackbar.dismiss()
        // One second of looper time lets the dismissal complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun tagStatesAreSharedByIdAndRefreshed() {
        val wrapper = TaggedWrapper(14)
        val state = wrapper.getOrCreate(DataTag("a"), DataModel(mapOf("x" to 1)))
        assertEquals(mapOf("x" to 1), state.values)
        // The same id returns the same state, and a null model resets its values to empty.
        assertSame(state, wrapper.getOrCreate(DataTag("a"), null))
        assertEquals(emptyMap<String, Any?>(), state.values)
        // A different id gets its own state.
        assertNotSame(state, wrapper.getOrCreate(DataTag("b"), null))

        // getExisting never creates a state, so the unknown id c gives null.
        assertNull(wrapper.getExisting(DataTag("c"), null))
        // For an existing id, the model passed in replaces the state's values.
        assertSame(state, wrapper.getExisting(DataTag("a"), DataModel(mapOf("y" to 2))))
        assertEquals(mapOf("y" to 2), state.values)
    }
}
