/*
 * Process-wide mutable settings whose in-code defaults are not initialised and no language. The
 * helper searches the view's descendants for the id and returns null when none matches.
 */
package config

import android.view.View
import androidx.viewbinding.ViewBindings

/** Ad settings shared by the screens: whether the ad SDK was initialized, and the app's language. */
object AppConfig {
    var adsInitialized = false
    var language: String? = null

    fun findChildViewById(view: View, id: Int): View? = ViewBindings.findChildViewById(view, id)
}
