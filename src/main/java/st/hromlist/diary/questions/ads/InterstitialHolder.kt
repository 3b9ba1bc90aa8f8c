package st.hromlist.diary.questions.ads

import android.content.Context
import com.yandex.mobile.ads.interstitial.InterstitialAd

/** The question screen's loaded Yandex interstitial. */
class InterstitialHolder(val context: Context, var ad: InterstitialAd?)
