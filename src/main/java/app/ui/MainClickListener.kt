/*
 * Turns a view click into the screen action chosen by kind; only kind 1 does anything. It opens
 * QuestionActivity through MainActivity's answer launcher, so the result returns to that
 * launcher's callback.
 */
package app.ui

import android.content.Intent
import android.view.View
import st.hromlist.diary.questions.MainActivity
import st.hromlist.diary.questions.QuestionActivity

/** The main screen's click listeners; kind 1 is the new-question button. */
class MainClickListener(private val owner: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            1 -> {
                val activity = owner as MainActivity
                val intent = Intent(activity, QuestionActivity::class.java)
                // Marks the launch with the new-question tag.
                intent.putExtra("KEY_TAG", "TAG_QUESTION_NEW")
                activity.answerLauncher.launch(intent)
            }
        }
    }
}
