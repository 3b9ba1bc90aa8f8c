/*
 * Shows the settings screen. onCreate verifies that the main container, toolbar and settings views
 * exist, wraps them in SettingsBinding and places SettingsFragment into the settings view. Ad
 * setup and the PIN check in onStart follow the same shared AppConfig and PinCodeActivity flags as
 * the other screens. As the fragment's PinCodeListener, the activity reports a change in PIN state
 * with a short Snackbar.
 */
package st.hromlist.diary.questions

import actions.ActivityAction
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import callbacks.ActivityCallback
import com.google.android.material.snackbar.Snackbar
import com.unity3d.ads.UnityAds
import com.yandex.mobile.ads.common.MobileAds
import config.AppConfig
import config.UnityInitializationListener
import container.ContainerBinding
import databinding.SettingsBinding
import app.prefs.QuestionBank
import app.settings.SettingsFragment
import toolbar.ToolbarLayoutBinding
import yandex.YandexInitializationListener

class SettingsActivity : AppCompatActivity(), SettingsFragment.PinCodeListener {

    /**
     * This is set only once the three required views are confirmed, before any use in onCreate or
     * onPinCodeUpdated.
     */
    lateinit var binding: SettingsBinding

    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        QuestionBank.loadQuestions(this)
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_settings, null, false)

        // Id of the first required view that is missing from the layout
        var missingId = R.id.main
        // The check order is main, toolbar, settings. If the toolbar is absent, missingId becomes
        // R.id.toolbar, and the thrown message carries that resource name.
        val containerView = AppConfig.findChildViewById(view, R.id.main)
        if (containerView != null) {
            val container = ContainerBinding(containerView as LinearLayout)
            val toolbarView = AppConfig.findChildViewById(view, R.id.toolbar)
            if (toolbarView != null) {
                val toolbarLayout = ToolbarLayoutBinding.bind(toolbarView)
                if (AppConfig.findChildViewById(view, R.id.settings) != null) {
                    // SettingsBinding gets the root, the container and the toolbar binding, so
                    // later code reads the toolbar and container through it.
                    binding = SettingsBinding(view as LinearLayout, container, toolbarLayout)
                    setContentView(binding.root)

                    // After recreation the fragment manager restores the existing fragment on its
                    // own. Adding it only on a fresh start keeps a second SettingsFragment from
                    // being stacked in.
                    if (savedInstanceState == null) {
                        supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.settings, SettingsFragment())
                            .commit()
                    }

                    val toolbar = binding.toolbarLayout.toolbar
                    setSupportActionBar(toolbar)

                    supportActionBar?.setDisplayHomeAsUpEnabled(true)

                    if (AppConfig.language == null) {
                        AppConfig.language = getString(R.string.default_language)
                    }
                    // Only the exact value "ru" selects Yandex initialization, and every other
                    // language goes through Unity.
                    if (AppConfig.language == "ru") {
                        val showYandexAd = ActivityAction(this, 10)

                        // The shared flag is set before initialization is requested, so other
                        // screens that open later call their action directly.
                        if (!AppConfig.adsInitialized) {
                            AppConfig.adsInitialized = true
                            MobileAds.initialize(this, YandexInitializationListener(this, showYandexAd))
                        } else {
                            showYandexAd()
                        }
                    } else {
                        val showUnityAd = ActivityCallback(this, 11)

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
                missingId = R.id.settings
            } else {
                missingId = R.id.toolbar
            }
        }
        // This line is reached only when one of the three views is missing, because the success
        // path returns before it.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        // The prompt opens at most once while pinPromptShown stays true, which covers screens that
        // start one after another.
        if (PinCodeActivity.pinLocked && !PinCodeActivity.pinVerified && !PinCodeActivity.pinPromptShown) {
            PinCodeActivity.pinPromptShown = true

            val intent = Intent(this, PinCodeActivity::class.java).apply {
                putExtra("TAG_PIN_CODE", "TAG_CONFIRM_PIN_CODE")
            }
            startActivity(intent)
        }
    }

    /**
     * The message reads pinLocked at call time. For example, if the fragment has just turned the
     * lock on, pinLocked is true and snack_pin_enabled is shown, anchored to the container root.
     */
    override fun onPinCodeUpdated() {
        Snackbar.make(
            binding.container.root,
            if (PinCodeActivity.pinLocked) {
                getString(R.string.snack_pin_enabled)
            } else {
                getString(R.string.snack_pin_disabled)
            },
            Snackbar.LENGTH_SHORT
        ).setAnchorView(binding.container.root).show()
    }
}
