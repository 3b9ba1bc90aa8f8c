/*
 * Packs two posted tasks into one Runnable, casting owner according to kind. Any other kind does
 * nothing. An owner of the wrong type throws ClassCastException only when the task runs.
 */
package app.tasks

import app.installations.InstallationsClient
import com.google.android.material.snackbar.Snackbar
import st.hromlist.diary.questions.QuestionActivity
import st.hromlist.diary.questions.R

/**
 * The app's merged runnable; [kind] selects what runs on [owner]: 5 registers an installation,
 * 11 hints on the question screen how to answer while the card is still closed.
 */
class DispatchingRunnable(private val owner: Any, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // Registration is requested on every run; registerIfNeeded decides whether anything is
            // done.
            5 -> (owner as InstallationsClient).registerIfNeeded()
            11 -> {
                val activity = owner as QuestionActivity
                // Checked at run time, since the task may run after the user has already swiped or
                // left. The hint appears only when slideOffset is exactly 0 and the activity is
                // not finishing.
                if (activity.slideOffset == 0f && !activity.isFinishing) {
                    Snackbar.make(activity.binding.root, R.string.hint_swipe, Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }
}
