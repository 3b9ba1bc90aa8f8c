/*
 * When invoked, builds a UnityReadyAction for the same activity and kind and runs it at once.
 */
package tasks

import android.app.Activity
import unity.UnityReadyAction

/** Ready action of the privacy screen with Unity Ads (kind 1). */
class ActivityTask(private val activity: Activity, private val kind: Int) : () -> Unit {

    override fun invoke() = UnityReadyAction(activity, kind)()
}
