/*
 * Runs a four-digit keypad that either records a new PIN, entered twice and compared, or checks
 * the saved PIN before the app can be used. Companion flags shared with other screens track
 * whether the app is locked, confirmed and already prompting. After a success, lockObserver is
 * added to the process lifecycle and clears the confirmation when the app stops. All key and check
 * clicks go to one ViewClickListener built with this activity. After the first entry or a
 * rejection, a PinCodeUpdater carrying the next message is posted to run 300 ms later.
 */
package st.hromlist.diary.questions

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager
import app.prefs.AppPreferences
import app.settings.SettingsFragment
import app.ui.ViewClickListener
import callbacks.PinCodeUpdater
import androidx.core.view.ViewCompat

/**
 * Sets the PIN (entered twice), clears it, or, opened with TAG_CONFIRM_PIN_CODE, asks for it
 * before the app can be used.
 */
class PinCodeActivity : AppCompatActivity() {

    /** Views of the layout `activity_pin_code`. */
    class Binding(val root: View) {
        /**
         * Each lookup throws at construction if the layout lacks the id, so a missing view fails
         * in onCreate rather than at first use.
         */
        val statusText: TextView = ViewCompat.requireViewById(root, R.id.status_text)
        val dots: View = ViewCompat.requireViewById(root, R.id.dots)
        val pinDot1: View = ViewCompat.requireViewById(root, R.id.pin_dot1)
        val pinDot2: View = ViewCompat.requireViewById(root, R.id.pin_dot2)
        val pinDot3: View = ViewCompat.requireViewById(root, R.id.pin_dot3)
        val pinDot4: View = ViewCompat.requireViewById(root, R.id.pin_dot4)
        val checkButton: View = ViewCompat.requireViewById(root, R.id.pinCodeCheckButton)
        val keys = KEYS.map { ViewCompat.requireViewById<View>(root, it) }
    }

    companion object {
        /**
         * Ids of the digit keys 0 to 9 in order, then delete; Binding.keys keeps this order, so
         * keys[n] is digit n's key and keys[10] is delete.
         */
        private val KEYS = listOf(R.id.pinCodeButton0, R.id.pinCodeButton1, R.id.pinCodeButton2,
            R.id.pinCodeButton3, R.id.pinCodeButton4, R.id.pinCodeButton5, R.id.pinCodeButton6,
            R.id.pinCodeButton7, R.id.pinCodeButton8, R.id.pinCodeButton9, R.id.deletePinButton)

        /** The PIN is set and the app is locked (KEY_PIN_CODE_SETTINGS). */
        @JvmField
        var pinLocked = false
        /** The PIN was confirmed since the app last came to the foreground. */
        @JvmField
        var pinVerified = false
        /** A confirm screen is open or about to open. */
        @JvmField
        var pinPromptShown = false

        /** Asks for the PIN again once the app went to the background. */
        @JvmField
        val lockObserver = object : DefaultLifecycleObserver {
            // Added to the process lifecycle, so this runs when the whole app leaves the
            // foreground, and the next check in a screen's onStart prompts again.
            override fun onStop(owner: LifecycleOwner) {
                pinVerified = false
                pinPromptShown = false
            }
        }
    }

    lateinit var binding: Binding
    lateinit var emptyDot: Drawable
    private lateinit var filledDot: Drawable
    /** 1 before the first digit; 2 to 5 for the first entry, 6 to 9 for the repeated one. */
    var enteredCount = 1
    /** The keypad is active; the check button switches it (and clears a set PIN). */
    var keypadActive = true
    /**
     * True when opened to confirm the saved PIN; then only four digits are taken and the check
     * button is hidden.
     */
    private var confirming = false
    /**
     * Digits typed so far, at most eight: the first entry in indexes 0 to 3, the repeat in 4 to 7.
     */
    private val digits = StringBuilder()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        binding = Binding(layoutInflater.inflate(R.layout.activity_pin_code, null, false))
        setContentView(binding.root)
        emptyDot = ContextCompat.getDrawable(this, R.drawable.pin_dot_empty)!!
        filledDot = ContextCompat.getDrawable(this, R.drawable.pin_dot_filled)!!
        confirming = intent.getStringExtra("TAG_PIN_CODE") == "TAG_CONFIRM_PIN_CODE"
        val listener = ViewClickListener(this, 4)
        binding.keys.forEach { it.setOnClickListener(listener) }
        binding.checkButton.setOnClickListener(listener)
        if (confirming) {
            // The check button would clear the PIN, so it is not offered before the PIN is confirmed.
            binding.checkButton.visibility = View.GONE
            binding.statusText.setText(R.string.pin_code_action_enter)
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back leaves the app instead of passing the lock.
                    pinPromptShown = false
                    finishAffinity()
                }
            })
        } else {
            binding.statusText.setText(R.string.pin_code_action_new)
        }
    }

    fun onKeyPressed(digit: Int) {
        // Ignores keys once the entry is full, after eight digits when setting and four when
        // confirming, until reject sets enteredCount back to 1.
        if (enteredCount > 8 || (confirming && enteredCount > 4)) return
        // The delete key only lowers enteredCount, so the digits past it are dropped here.
        digits.setLength(enteredCount - 1)
        digits.append(digit)
        // The dot follows the digit's place within its entry, so the fifth digit (enteredCount 5,
        // (5 - 1) % 4 = 0) fills the first dot again.
        when ((enteredCount - 1) % 4) {
            0 -> binding.pinDot1.background = filledDot
            1 -> binding.pinDot2.background = filledDot
            2 -> binding.pinDot3.background = filledDot
            else -> binding.pinDot4.background = filledDot
        }
        // After this step enteredCount is one more than the number of digits, so 5 means four
        // digits and 9 means eight.
        enteredCount++
        val preferences = preferences()
        when {
            confirming && enteredCount == 5 -> {
                // With no PIN saved, getString returns the null default and every entry is
                // rejected.
                if (digits.toString() == preferences.getString("KEY_PIN_CODE", null)) {
                    pinVerified = true
                    pinPromptShown = false
                    // Keeps the confirmation until the app goes to the background.
                    ProcessLifecycleOwner.get().lifecycle.addObserver(lockObserver)
                    finish()
                } else {
                    reject(R.string.pin_code_action_wrong)
                }
            }
            // First entry done: the keypad is blocked and the repeat prompt is posted 300 ms
            // later.
            !confirming && enteredCount == 5 -> {
                setKeypadClickable(false)
                binding.root.postDelayed(PinCodeUpdater(this, R.string.pin_code_action_repeat), 300)
            }
            !confirming && enteredCount == 9 -> {
                // First four digits against the last four: 1234 then 1234 saves 1234, while 1234
                // then 1243 is rejected and restarts with the new-PIN prompt.
                if (digits.substring(0, 4) == digits.substring(4)) {
                    preferences.edit().putString("KEY_PIN_CODE", digits.substring(4))
                        .putBoolean("KEY_PIN_CODE_SETTINGS", true).apply()
                    // pinLocked mirrors the saved KEY_PIN_CODE_SETTINGS flag for the running
                    // process.
                    pinLocked = true
                    pinVerified = true
                    SettingsFragment.pinCodeUpdatePending = true
                    ProcessLifecycleOwner.get().lifecycle.addObserver(lockObserver)
                    finish()
                } else {
                    reject(R.string.pin_code_action_new)
                }
            }
        }
    }

    private fun reject(messageRes: Int) {
        vibrate("TAG_VIBRATION_LONG")
        setKeypadClickable(false)
        // Counting restarts at the first digit; the stale digits are trimmed by the next
        // onKeyPressed, not here.
        enteredCount = 1
        binding.root.postDelayed(PinCodeUpdater(this, messageRes), 300)
    }

    /**
     * Reuses the preferences held in AppPreferences, storing the default preferences there on
     * first use.
     */
    private fun preferences() = AppPreferences.preferences
        ?: PreferenceManager.getDefaultSharedPreferences(this).also { AppPreferences.preferences = it }

    fun vibrate(tag: String) {
        // Only TAG_VIBRATION_ONE_SHORT is short (30 ms); any other tag, such as the long one
        // reject passes, gives 300 ms.
        val duration = if (tag == "TAG_VIBRATION_ONE_SHORT") 30L else 300L
        // Returns without vibrating when the service is unavailable.
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return
        // VibrationEffect exists from API 26; older versions take the plain duration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(duration)
        }
    }

    fun setFeedbackBackground(res: Int) {
        binding.checkButton.setBackgroundResource(res)
    }

    fun setDotsAlpha(alpha: Float) {
        binding.dots.alpha = alpha
    }

    fun setKeypadClickable(clickable: Boolean) {
        binding.keys.forEach { it.isClickable = clickable }
    }
}
