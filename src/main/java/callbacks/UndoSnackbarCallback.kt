/*
 * Clears a question's unlocked flag when a snackbar closes without its action. It finds the
 * question whose category and question codes match the Answer and sets its unlocked flag to false.
 */
package callbacks

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import app.diary.content.Answer
import app.prefs.QuestionBank
import st.hromlist.diary.questions.MainActivity

class UndoSnackbarCallback(
    private val activity: MainActivity,
    private val answer: Answer,
) : BaseTransientBottomBar.BaseCallback<Snackbar>() {

    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        when (event) {
            // Action presses and manual dismissals are ignored, so in those cases the question
            // keeps its unlocked state.
            DISMISS_EVENT_SWIPE,
            DISMISS_EVENT_TIMEOUT,
            DISMISS_EVENT_CONSECUTIVE,
                -> {
                // categories must already be loaded, since !! throws on null. Only the first
                // matching category and question are changed.
                for (category in QuestionBank.categories!!) {
                    if (category.code == answer.categoryCode) {
                        for (question in category.questions) {
                            if (question.questionCode == answer.questionCode) {
                                question.unlocked = false
                                break
                            }
                        }
                        break
                    }
                }
            }
        }
    }
}
