/*
 * Shows the privacy-policy screen. onCreate inflates the layout, checks that the main container,
 * toolbar and text views exist, sets the toolbar as the action bar with an up arrow, and then
 * starts ad setup through flags shared in AppConfig. AppConfig.language picks the ad network.
 * onStart sends the user to PinCodeActivity when the shared PIN flags call for it, and the up
 * arrow maps to back navigation.
 */
package st.hromlist.diary.questions

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import callbacks.ActivityCallback
import com.unity3d.ads.UnityAds
import com.yandex.mobile.ads.common.MobileAds
import config.AppConfig
import config.UnityInitializationListener
import container.ContainerBinding
import app.widget.ComponentHolder
import app.prefs.AppPreferences
import app.prefs.QuestionBank
import tasks.ActivityTask
import toolbar.ToolbarLayoutBinding
import yandex.YandexInitializationListener

class PrivacyPolicyActivity : AppCompatActivity() {

    /**
     * This is assigned only after all three required views are found, so any code that reads it
     * runs after a successful onCreate.
     */
    lateinit var binding: ComponentHolder

    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to every view created after
        // this point.
        setTheme(R.style.AppTheme)
        QuestionBank.loadQuestions(this)
        super.onCreate(savedInstanceState)
        AppPreferences.load(this)
        val view = layoutInflater.inflate(R.layout.activity_privacy_policy, null, false)

        // Id of the first required view that is missing from the layout
        var missingId = R.id.main
        // Views are checked in the order main, toolbar, text. For example, if main and toolbar
        // exist but text does not, missingId ends as R.id.text, and the exception below names that
        // resource.
        val containerView = AppConfig.findChildViewById(view, R.id.main)
        if (containerView != null) {
            val container = ContainerBinding(containerView as LinearLayout)
            val toolbarView = AppConfig.findChildViewById(view, R.id.toolbar)
            if (toolbarView != null) {
                val toolbarLayout = ToolbarLayoutBinding.bind(toolbarView)
                if (AppConfig.findChildViewById(view, R.id.text) != null) {
                    val componentHolder = ComponentHolder()
                    componentHolder.container = container
                    componentHolder.toolbarLayout = toolbarLayout
                    binding = componentHolder
                    // The inflated root becomes the content view, and the cast needs the layout
                    // root to be a LinearLayout.
                    setContentView(view as LinearLayout)

                    val toolbar = (binding.toolbarLayout as ToolbarLayoutBinding).toolbar
                    setSupportActionBar(toolbar)

                    supportActionBar?.setDisplayHomeAsUpEnabled(true)

                    // A null language falls back to the default_language string, so the check
                    // below always compares a non-null value.
                    if (AppConfig.language == null) {
                        AppConfig.language = getString(R.string.default_language)
                    }
                    if (AppConfig.language == "ru") {
                        val showYandexAd = ActivityCallback(this, 9)

                        // The flag is set before the initialize call. A later onCreate in this
                        // process, even one that runs before initialization has finished,
                        // therefore invokes its action directly instead of initializing again.
                        if (!AppConfig.adsInitialized) {
                            AppConfig.adsInitialized = true
                            MobileAds.initialize(this, YandexInitializationListener(this, showYandexAd))
                        } else {
                            showYandexAd()
                        }
                    } else {
                        val showUnityAd = ActivityTask(this, 1)

                        if (!AppConfig.adsInitialized) {
                            AppConfig.adsInitialized = true
                            UnityAds.initialize(
                                this,
                                getString(R.string.unity_ads_id),
                                false,
                                UnityInitializationListener(this, showUnityAd)
                            )
                        } else {
                            showUnityAd()
                        }
                    }
                    return
                }
                missingId = R.id.text
            } else {
                missingId = R.id.toolbar
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow goes through the back dispatcher, so registered back callbacks handle it
        // the same way as the system back button.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        // pinPromptShown is set before startActivity, so another activity starting while the
        // prompt is pending does not launch a second PinCodeActivity.
        if (PinCodeActivity.pinLocked && !PinCodeActivity.pinVerified && !PinCodeActivity.pinPromptShown) {
            PinCodeActivity.pinPromptShown = true

            val intent = Intent(this, PinCodeActivity::class.java).apply {
                putExtra("TAG_PIN_CODE", "TAG_CONFIRM_PIN_CODE")
            }
            startActivity(intent)
        }
    }
}
