/*
 * Holds the views of one answer row, each looked up once when the binding is built.
 * requireViewById throws if an id is absent, so a layout change surfaces at construction rather
 * than on first use.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import st.hromlist.diary.questions.R
import androidx.core.view.ViewCompat

/** Views of the layout `answer_item`. */
class AnswerItemBinding(val root: LinearLayout) {
    /**
     * The same object as root under a second name, so both always refer to one LinearLayout.
     */
    val layout: LinearLayout = root
    val number: TextView = ViewCompat.requireViewById(root, R.id.number)
    val question: TextView = ViewCompat.requireViewById(root, R.id.question)
    val date: TextView = ViewCompat.requireViewById(root, R.id.date)
    val state: View = ViewCompat.requireViewById(root, R.id.state)

    companion object {
        // inflate returns the new row only when attach is false. When attach is true it returns
        // parent, which must then be a LinearLayout and becomes root.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean) =
            AnswerItemBinding(inflater.inflate(R.layout.answer_item, parent, attach) as LinearLayout)
    }
}
