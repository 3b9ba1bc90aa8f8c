/*
 * Shows the question categories in a list and flips a category's unlocked state on click, keeping
 * QuestionBank's category list, its id set and the saved preferences in step. On start it opens
 * the PIN confirm screen when the app is locked, not yet confirmed and not already prompting.
 */
package st.hromlist.diary.questions

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.prefs.PrefsStore
import app.prefs.QuestionBank
import app.ui.adapter.CategoryAdapter
import com.google.android.material.appbar.MaterialToolbar

/** Lists the categories; a click on a category selects it for new questions or drops it. */
class CategoryActivity : AppCompatActivity(), CategoryAdapter.CategoryListener {

    private lateinit var adapter: CategoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        // onCategoryClick dereferences QuestionBank.categories and unlockedIds with !!, so the
        // questions are loaded before anything else runs.
        QuestionBank.loadQuestions(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.nav_categories)
        adapter = CategoryAdapter(this, this)
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter
    }

    override fun onCategoryClick(position: Int) {
        // Row 0 is not a category: row n maps to categories[n - 1], so a click on row 3 toggles
        // the third category.
        if (position == 0) return
        val category = QuestionBank.categories!![position - 1]
        category.unlocked = !category.unlocked
        val ids = QuestionBank.unlockedIds!!
        // Adds or removes the code to match the flag just flipped; + and - build a new collection,
        // which replaces the old one.
        QuestionBank.unlockedIds = if (category.unlocked) ids + category.code else ids - category.code
        // Saves the answers together with the new id set under the categories key.
        PrefsStore.save(this, QuestionBank.answers, QuestionBank.unlockedIds, "KEY_JSON_CATEGORIES_LOCK")
        adapter.notifyItemChanged(position)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Opens the prompt at most once per foreground: pinPromptShown stays true until the PIN is
        // confirmed, back is pressed on the prompt, or lockObserver sees the app stop.
        if (PinCodeActivity.pinLocked && !PinCodeActivity.pinVerified && !PinCodeActivity.pinPromptShown) {
            PinCodeActivity.pinPromptShown = true
            startActivity(Intent(this, PinCodeActivity::class.java).putExtra("TAG_PIN_CODE", "TAG_CONFIRM_PIN_CODE"))
        }
    }
}
