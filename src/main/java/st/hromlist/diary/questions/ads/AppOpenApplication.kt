/*
 * Coordinates app-open ads for the whole process. The companion AdHolder carries the ad between
 * AppOpenLoadListener, which fills it, and AppOpenEventListener, which clears it after each show
 * or failed show. Activity callbacks track the foreground activity, and the process-level onStart,
 * which runs when the app returns to the foreground, decides whether to show an ad. adShowing
 * pauses this tracking while an ad is on screen.
 */
package st.hromlist.diary.questions.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.yandex.mobile.ads.appopenad.AppOpenAd
import java.util.Calendar
import tracking.AppTracking

/**
 * Remembers the last started activity and shows a loaded app-open ad over it from onStart.
 */
class AppOpenApplication : Application(), Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * This holds the activity an ad would be shown over, and stays null until the first activity
     * starts.
     */
    var currentActivity: Activity? = null

    companion object {
        @JvmField
        var adHolder: AdHolder? = null

        @JvmField
        var adShowing: Boolean = false
    }

    override fun onCreate() {
        super<Application>.onCreate()
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        adHolder = AdHolder()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onActivityStarted(activity: Activity) {
        // Activities started while an ad is up are not recorded, so the stored activity stays the
        // one under the ad.
        if (!adShowing) {
            currentActivity = activity
        }
    }

    /**
     * For example, if the ad was dismissed at 100000 ms and the app returns at 125000 ms, then
     * 130000 is not less than 125000 and nothing is shown.
     */
    override fun onStart(owner: LifecycleOwner) {
        currentActivity?.let {
            // At least 30 seconds must pass since the ad was last dismissed
            if (adHolder?.ad != null && !adShowing &&
                AppTracking.lastShownTime + 30_000 < Calendar.getInstance().time.time
            ) {
                // A new listener is built for each show, tied to the activity being covered, so it
                // hides and restores that activity's main view.
                val eventListener = AppOpenEventListener(adHolder!!, it)

                adHolder!!.ad?.let { ad ->
                    ad.setAdEventListener(eventListener)
                    ad.show(it)
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    class AdHolder {
        var ad: AppOpenAd? = null
        var layoutHolder: LayoutHolder? = null
        /**
         * AppOpenLoadListener clears this flag whether the load succeeds or fails.
         */
        var loading = false
    }

    class LayoutHolder {
        var layout: View? = null
    }
}
