/*
 * Builds an AlertDialog around a single EditText. The send button reads the text at click time and
 * passes it, with a fixed subject, to IntentHelper's feedback e-mail. The cancel button only
 * dismisses.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.prefs.IntentHelper
import st.hromlist.diary.questions.R

/** Asks for the user's feedback and sends it by e-mail. */
class FeedbackDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Made anew for each dialog. Nothing checks the input, so an empty text is sent as well.
        val input = EditText(requireContext()).apply { setHint(R.string.feedback_hint) }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.feedback_title)
            .setView(input)
            .setPositiveButton(R.string.send) { _, _ ->
                IntentHelper.sendFeedbackEmail(requireActivity(), getString(R.string.feedback_subject), input.text.toString())
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
