/*
 * Dispatches by kind to a new ready action built for the same activity and kind. Any other kind
 * does nothing.
 */
package callbacks

import android.app.Activity
import unity.UnityReadyAction
import yandex.YandexReadyAction

/** Ready actions of the privacy (kind 9, Yandex) and settings (kind 11, Unity) screens. */
class ActivityCallback(private val activity: Activity, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            9 -> YandexReadyAction(activity, kind)()
            11 -> UnityReadyAction(activity, kind)()
        }
    }
}
