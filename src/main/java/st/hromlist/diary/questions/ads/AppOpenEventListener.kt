package st.hromlist.diary.questions.ads

import android.app.Activity
import android.view.View
import androidx.preference.PreferenceManager
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import java.util.Calendar
import app.prefs.AppPreferences
import st.hromlist.diary.questions.R
import tracking.AppTracking

class AppOpenEventListener(val holder: AppOpenApplication.AdHolder, val activity: Activity) : AppOpenAdEventListener {

    override fun onAdShown() {
        // Setting this first makes onActivityStarted and onStart skip while the ad is up.
        AppOpenApplication.adShowing = true

        holder.layoutHolder = AppOpenApplication.LayoutHolder()
        holder.layoutHolder!!.layout = activity.findViewById(R.id.main)
        // The main layout stays hidden under the ad. onAdDismissed makes it visible again.
        holder.layoutHolder!!.layout?.visibility = View.INVISIBLE

        // If AppPreferences has no preferences yet, the default preferences are opened here.
        if (AppPreferences.preferences == null) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
            AppPreferences.preferences = sharedPreferences
        }

        AppPreferences.preferences?.let {
            it.edit().putLong(
                "KEY_APP_OPEN_TIME_SHOW",
                Calendar.getInstance().time.time
            ).apply()
        }
    }

    override fun onAdFailedToShow(adError: AdError) {
        AppOpenApplication.adShowing = false

        // The ad is dropped after every show attempt, so a new load is needed before onStart can
        // show again.
        holder.ad?.setAdEventListener(null)
        holder.ad = null
    }

    override fun onAdDismissed() {
        AppOpenApplication.adShowing = false

        if (holder.layoutHolder != null) {
            if (holder.layoutHolder!!.layout != null) {
                holder.layoutHolder!!.layout!!.visibility = View.VISIBLE
            }
            holder.layoutHolder = null
        }

        // This starts the 30-second wait that onStart checks before the next ad.
        AppTracking.lastShownTime = java.util.Calendar.getInstance().time.time

        holder.ad?.setAdEventListener(null)
        holder.ad = null
    }

    override fun onAdClicked() {}

    override fun onAdImpression(impressionData: ImpressionData?) {}
}
