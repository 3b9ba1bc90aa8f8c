/*
 * Creates a 320 by 50 Unity banner with the id from resources, adds it to a container chosen by
 * kind, then starts its load.
 */
package unity

import android.app.Activity
import android.widget.LinearLayout
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import st.hromlist.diary.questions.R

/** Loads a Unity banner into the screen: kind 8 into banner_container, other kinds into `main`. */
class UnityReadyAction(private val activity: Activity, private val kind: Int) : () -> Unit {

    override fun invoke() {
        // Either id must resolve to a LinearLayout on the current screen; a missing view fails the
        // !!, a different view type fails the cast.
        val container = activity.findViewById<LinearLayout>(if (kind == 8) R.id.banner_container else R.id.main)!!
        val banner = BannerView(activity, activity.getString(R.string.unity_banner_id), UnityBannerSize(320, 50))
        container.addView(banner)
        banner.load()
    }
}
