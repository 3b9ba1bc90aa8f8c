package st.hromlist.diary.questions.ads

import android.app.Activity
import com.unity3d.ads.IUnityAdsShowListener

/** The question screen's loaded Unity interstitial. */
class UnityHolder(val context: Activity, val placementId: String, val listener: IUnityAdsShowListener, var isLoaded: Boolean)
