/*
 * Handles results from activities launched by MainActivity, and failures from a Play services
 * task. Only RESULT_OK with a recognised KEY_TAG extra refreshes the answer list. Any other result
 * code, a missing intent or an unknown tag does nothing.
 */
package callbacks

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.OnFailureListener
import st.hromlist.diary.questions.MainActivity

class MainActivityResultHandler(private val activity: MainActivity) : ActivityResultCallback<ActivityResult>, OnFailureListener {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            when (data?.getStringExtra("KEY_TAG")) {
                "TAG_QUESTION_NEW" -> {
                    activity.updateEmptyState()
                    activity.answerAdapter.notifyDataSetChanged()
                }
                "TAG_QUESTION_OLD" -> {
                    // data cannot be null here because the tag matched. A missing position extra
                    // falls back to 0, so row 0 is refreshed.
                    val position = data?.getIntExtra("KEY_POSITION_ANSWER", 0)
                    if (position != null) activity.answerAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    override fun onFailure(e: Exception) {
        activity.saveInAppReviewTime()
    }
}
