/*
 * Inserts an Answer into the shared QuestionBank.answers list at a fixed position when the view is
 * clicked. It then tells MainActivity's answer adapter about the insertion and refreshes the
 * empty-state display.
 */
package callbacks

import android.view.View
import app.diary.content.Answer
import app.prefs.QuestionBank
import st.hromlist.diary.questions.MainActivity

class AddAnswerClickListener(
    private val position: Int,
    private val answer: Answer,
    private val activity: MainActivity,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        QuestionBank.answers.add(position, answer)
        activity.answerAdapter.notifyItemInserted(position)
        activity.answerAdapter.notifyItemRangeChanged(position, QuestionBank.answers.size)
        activity.updateEmptyState()
    }
}
