/*
 * RecyclerView adapter listing diary answers with their question, their date, a descending number
 * and a background that shows whether the answer text is filled. Each holder forwards taps on its
 * layout to the AnswerListener with the row's layout position.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import st.hromlist.diary.questions.R
import app.diary.content.Answer
import app.databinding.AnswerItemBinding
import app.prefs.QuestionBank
import app.util.ColorResources
import app.util.StringFormatter
import st.hromlist.diary.questions.MainActivity

class AnswerAdapter(
    val activity: MainActivity,
    val answers: MutableList<Answer>,
    val listenerAdapterAnswer: AnswerListener,
) : RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder>() {

	class AnswerViewHolder(
		val binding: AnswerItemBinding,
		listenerAdapterAnswer: AnswerListener) : RecyclerView.ViewHolder(binding.root) {

		init {
			binding.layout.setOnClickListener {
				// layoutPosition is read when the click happens, so the index matches the row's
				// current place.
				listenerAdapterAnswer.onAnswerClick(layoutPosition)
			}
		}
	}

	interface AnswerListener {
		fun onAnswerClick(position: Int)
	}

	override fun getItemCount(): Int = answers.size

	override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
		val answer = QuestionBank.answers[position]

		// item number
		holder.binding.number.text = StringFormatter.formatWithPrefix(answers.size - position, "№ ", " | ")

		// question
		holder.binding.question.text = answer.question

		// date
		holder.binding.date.text = answer.date

		// state color
		val al = holder.binding.state
		// A non-empty answer string selects the red background; an empty one selects green.
		if (answer.answer != "") {
			al.background = ColorResources.getDrawable(activity, R.drawable.background_answer_red)
		} else {
			al.background = ColorResources.getDrawable(activity, R.drawable.background_answer_green)
		}
	}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
		// attachToParent is false because RecyclerView adds the item view itself.
		return AnswerViewHolder(AnswerItemBinding.inflate(inflater, parent, false), listenerAdapterAnswer)
    }
}
