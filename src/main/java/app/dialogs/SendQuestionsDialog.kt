/*
 * Builds a two-button dialog whose text is assembled once, when the dialog is created, from
 * QuestionBank.answers. The positive button shares that text through the system chooser. The
 * negative button hands it to IntentHelper's feedback e-mail, titled with the same string.
 */
package app.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.prefs.IntentHelper
import app.prefs.QuestionBank
import st.hromlist.diary.questions.R

/** Sends the answered questions with their answers as text, shared or by e-mail. */
class SendQuestionsDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Entries with an empty answer are dropped. Each kept entry becomes four lines: the date,
        // the category label joined directly to the category, the question label joined to the
        // question, and the answer. A blank line separates entries, and with no answered entries
        // the text is empty.
        val text = QuestionBank.answers.filter { it.answer != "" }.joinToString("\n\n") {
            "${it.date}\n${getString(R.string.category)}${it.category}\n${getString(R.string.question)}${it.question}\n${it.answer}"
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_send_questions)
            .setPositiveButton(R.string.send_questions_share) { _, _ ->
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                // Wrapping the send intent in a chooser asks the user for the receiving app on
                // every share.
                IntentHelper.startActivitySafely(requireActivity(), Intent.createChooser(send, getString(R.string.title_send_questions)))
            }
            .setNegativeButton(R.string.send_questions_email) { _, _ ->
                IntentHelper.sendFeedbackEmail(requireActivity(), getString(R.string.title_send_questions), text)
            }
            .create()
    }
}
