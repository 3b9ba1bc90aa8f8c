/*
 * Binds a question row's two text views, found inside root at construction. requireViewById throws
 * if the inflated layout lacks either id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import st.hromlist.diary.questions.R
import androidx.core.view.ViewCompat

/** Views of the layout `question_item`. */
class QuestionItemBinding(val root: View) {
    val number: TextView = ViewCompat.requireViewById(root, R.id.number)
    val text: TextView = ViewCompat.requireViewById(root, R.id.text)

    companion object {
        // The root passed on is whatever inflate returns: the row itself when attach is false,
        // parent when it is true.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean) =
            QuestionItemBinding(inflater.inflate(R.layout.question_item, parent, attach))
    }
}
