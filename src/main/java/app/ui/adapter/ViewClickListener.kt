/*
 * Single click listener that dispatches on kind: 0 reports a question holder's layout position to
 * a QuestionListener, and any other value passes a MaterialTimePicker to
 * SettingsFragment.saveNotificationTime.
 */
package app.ui.adapter

import android.view.View
import app.settings.SettingsFragment
import com.google.android.material.timepicker.MaterialTimePicker

class ViewClickListener(
	val target: Any,
	val kind: Int,
	val argument: Any
): View.OnClickListener {
	override fun onClick(view: View?) {
		when (kind) {
			0 -> (target as QuestionAdapter.QuestionListener)
				.onQuestionClick((argument as QuestionAdapter.QuestionViewHolder).layoutPosition)
			else -> (target as SettingsFragment)
				.saveNotificationTime(argument as MaterialTimePicker)
		}
	}
}
