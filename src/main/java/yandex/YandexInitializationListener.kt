/*
 * Adapts the ads SDK's initialization callback to a plain function supplied by the caller.
 */
package yandex

import android.app.Activity
import com.yandex.mobile.ads.common.InitializationListener

/** Runs the screen's ready action once Yandex Mobile Ads is initialized. */
class YandexInitializationListener(val activity: Activity, private val onReady: () -> Unit) : InitializationListener {

    override fun onInitializationCompleted() = onReady()
}
