/*
 * A Runnable that resets PinCodeActivity's entry display. It clears all four PIN dots to the empty
 * drawable and makes the keypad clickable again.
 */
package callbacks

import androidx.annotation.StringRes
import st.hromlist.diary.questions.PinCodeActivity
import st.hromlist.diary.questions.R

class PinCodeUpdater(
    private val activity: PinCodeActivity,
    @StringRes private val messageRes: Int,
) : Runnable {

    override fun run() {
        activity.binding.apply {
            // info_default_code leaves the current status text unchanged, and any other resource
            // replaces it.
            if (messageRes != R.string.info_default_code) statusText.setText(messageRes)
            pinDot1.background = activity.emptyDot
            pinDot2.background = activity.emptyDot
            pinDot3.background = activity.emptyDot
            pinDot4.background = activity.emptyDot
            activity.setKeypadClickable(true)
        }
    }
}
