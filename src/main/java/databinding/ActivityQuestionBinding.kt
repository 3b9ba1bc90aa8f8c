/*
 * Inflates the question screen's layout without a parent and resolves seven of its views once.
 * requireViewById throws IllegalArgumentException at construction if the layout lacks one of the
 * ids, so every property is non-null afterwards.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import st.hromlist.diary.questions.R
import androidx.core.view.ViewCompat

/** Views of the layout `activity_question`. */
class ActivityQuestionBinding(val root: View) {
    val toolbar: MaterialToolbar = ViewCompat.requireViewById(root, R.id.toolbar)
    /**
     * Found like the others, since requireViewById searches the whole hierarchy under root, nested
     * views included.
     */
    val motionLayout: MotionLayout = ViewCompat.requireViewById(root, R.id.motion_layout)
    val questionText: TextView = ViewCompat.requireViewById(root, R.id.question_text)
    val categoryText: TextView = ViewCompat.requireViewById(root, R.id.category_text)
    val iconView: ImageView = ViewCompat.requireViewById(root, R.id.icon_view)
    /**
     * Typing goes into this field; what is read from it happens in the screen code.
     */
    val answerInput: EditText = ViewCompat.requireViewById(root, R.id.answer_input)
    val recyclerView: RecyclerView = ViewCompat.requireViewById(root, R.id.recycler_view)

    companion object {
        // With no parent, the layout_ attributes on the XML root are not applied until the view is
        // later attached.
        fun inflate(inflater: LayoutInflater) = ActivityQuestionBinding(inflater.inflate(R.layout.activity_question, null, false))
    }
}
