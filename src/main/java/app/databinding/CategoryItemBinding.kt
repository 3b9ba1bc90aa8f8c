/*
 * Binds one category row by looking up each of its six child views inside root when constructed. A
 * missing id throws at that moment, so every view property is non-null afterwards and needs no
 * checks.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import st.hromlist.diary.questions.R
import androidx.core.view.ViewCompat

/** Views of the layout `category_item`. */
class CategoryItemBinding(val root: View) {
    val thumbnail: ImageView = ViewCompat.requireViewById(root, R.id.thumbnail)
    val title: TextView = ViewCompat.requireViewById(root, R.id.title)
    val unlockedCount: TextView = ViewCompat.requireViewById(root, R.id.unlocked_count)
    val count: TextView = ViewCompat.requireViewById(root, R.id.count)
    val progress: ProgressBar = ViewCompat.requireViewById(root, R.id.progress)
    val checkmark: ImageView = ViewCompat.requireViewById(root, R.id.checkmark)

    companion object {
        // With attach false, the new row view becomes root. With attach true, inflate returns
        // parent instead, and the lookups then search parent's hierarchy.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean) =
            CategoryItemBinding(inflater.inflate(R.layout.category_item, parent, attach))
    }
}
