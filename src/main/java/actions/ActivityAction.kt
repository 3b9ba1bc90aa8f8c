/*
 * Each call builds a new YandexReadyAction from the stored activity and kind and runs it at once.
 */
package actions

import android.app.Activity
import yandex.YandexReadyAction

/** Ready action of the settings screen with Yandex Mobile Ads (kind 10). */
class ActivityAction(private val activity: Activity, private val kind: Int) : () -> Unit {

    override fun invoke() = YandexReadyAction(activity, kind)()
}
