/*
 * RecyclerView adapter showing numbered questions. Unlocked questions are drawn in the theme's
 * secondary text color and locked ones in grey. The init block resolves that color once when the
 * adapter is built, and each holder reports taps to QuestionListener with its current layout
 * position.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import st.hromlist.diary.questions.R
import app.util.ColorResources
import app.databinding.QuestionItemBinding
import st.hromlist.diary.questions.QuestionActivity
import st.hromlist.diary.questions.content.Question

class QuestionAdapter(
    val activity: QuestionActivity,
	val questions: ArrayList<Question>,
    val listenerQuestionsReplace: QuestionListener
) : RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>() {

	/**
	 * Assigned in the init block below, which falls back to color_black when the theme lacks
	 * textColorSecondary.
	 */
	val defaultColor: Int

	class QuestionViewHolder(
		val binding: QuestionItemBinding,
		listenerQuestionsReplace: QuestionListener) : RecyclerView.ViewHolder(binding.root) {

		init {
			binding.root.setOnClickListener {
				listenerQuestionsReplace.onQuestionClick(layoutPosition)
			}
		}
	}

    interface QuestionListener {
        fun onQuestionClick(position: Int)
    }

    override fun getItemCount(): Int = questions.size

    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
	    // Get a question
	    val question = questions[position]

	    // Set color
	    val color = if (question.unlocked) {
            defaultColor
        } else {
            ColorResources.getColor(activity, R.color.grey)
        }

	    // Number
	    val s = (position + 1).toString()
	    val b = holder.binding
	    // Labels are one-based, so position 0 displays 1.
	    b.number.text = s

	    // Text
	    val textView = b.text
	    textView.setTextColor(color)
	    // questionRes is a string resource id that is resolved through the activity.
	    textView.text = activity.getString(question.questionRes)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
	    return QuestionViewHolder(QuestionItemBinding.inflate(inflater, parent, false), listenerQuestionsReplace)
    }

	init {
		// Get default text color
		val customTextColor = activity.obtainStyledAttributes(intArrayOf(android.R.attr.textColorSecondary))
		defaultColor = customTextColor.getColor(0, ColorResources.getColor(activity, R.color.color_black))
		// The TypedArray is recycled after reading because it is a shared resource that must be
		// returned.
		customTextColor.recycle()
	}
}
