package androidx.appcompat.widget

import com.google.android.material.snackbar.Snackbar
import st.hromlist.diary.questions.QuestionActivity
import st.hromlist.diary.questions.R

/** Delayed tasks; kind 11 hints on the question screen how to answer while the card is still closed. */
class e0_2(private val owner: Any, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            11 -> {
                val activity = owner as QuestionActivity
                if (activity.slideOffset == 0f && !activity.isFinishing) {
                    Snackbar.make(activity.binding.root, R.string.hint_swipe, Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }
}
