/*
 * Handles clicks for several screens through one listener, where typeId picks both the action and
 * the type that owner is cast to. 0 shows a popup menu, 1 toggles a date picker's input mode, 2
 * calls u on h, 3 expands a StatePanel, 4 drives a PIN keypad, and any other value serves the
 * question screen. An owner that doesn't match its typeId throws ClassCastException on click. The
 * keypad's state lives in PinCodeActivity fields, enteredCount and keypadActive, which this
 * listener reads and changes.
 */
package app.ui

import app.action.MenuItemClickListener
import app.panel.StatePanel
import app.prefs.AppPreferences
import app.settings.SettingsFragment
import st.hromlist.diary.questions.PinCodeActivity
import st.hromlist.diary.questions.QuestionActivity
import st.hromlist.diary.questions.R

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager

import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.h

class ViewClickListener(val owner: Any?, val typeId: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (typeId) {
            0 -> {
                // The popup is shown even when the action menu is null, and then it is empty.
                val holder = owner as ActionMenuHolder
                val popupMenu = PopupMenu(view.context, view)
                val actionMenu = holder.actionMenu
                if (actionMenu != null) {
                    val bindingContext = actionMenu.bindingContext
                    val targetView = bindingContext.view
                    val menu = popupMenu.menu
                    for (item in actionMenu.items) {
                        // size is read before the add, so it is the new entry's index: 0 for the
                        // first item, 1 for the second.
                        val size = menu.size()
                        val resolver = bindingContext.resolver
                        // Every entry uses group, id and order 0, so entries keep insertion order;
                        // each item's text is evaluated against the binding's resolver when the
                        // menu is opened.
                        menu.add(0, 0, 0, item.text.evaluate(resolver)).setOnMenuItemClickListener(
                            MenuItemClickListener(targetView, item, resolver, actionMenu.outer, size)
                        )
                    }
                }
                popupMenu.show()
            }
            1 -> {
                // The header toggle's own listener enables the confirm button for the selection,
                // switches the input mode and shows the picker of that mode.
                val p = owner as MaterialDatePicker<*>
                // Clicking the toggle programmatically runs that listener's logic; the !! throws
                // if the picker's view has no toggle.
                p.requireView().findViewById<View>(com.google.android.material.R.id.mtrl_picker_header_toggle)!!.performClick()
            }
            2 -> (owner as h).u()
            3 -> {
                // Only expanded changes; the other state fields are copied as they are.
                val model = (owner as StatePanel).model
                model.update(model.state.copy(expanded = true))
            }
            4 -> {
                val ac = owner as PinCodeActivity
                // Digit keys vibrate here. Delete vibrates only below, when it lowers the count,
                // and check never vibrates.
                if (view.id != R.id.pinCodeCheckButton && view.id != R.id.deletePinButton) {
                    ac.vibrate("TAG_VIBRATION_ONE_SHORT")
                }
                when (view.id) {
                    R.id.deletePinButton     -> {
                        // The check press resets enteredCount to 1, so the count runs one above
                        // the digits entered. Counts 2..5 map to dots 1..4 of the first entry and
                        // 6..9 to dots 1..4 of the repeat. For example, a count of 3 clears dot 2
                        // and drops to 2, and 7 clears dot 2 and drops to 6.
                        if (ac.enteredCount > 1) {
                            val binding = ac.binding
                            when (ac.enteredCount) {
                                2, 6 -> binding.pinDot1.background = ac.emptyDot
                                3, 7 -> binding.pinDot2.background = ac.emptyDot
                                4, 8 -> binding.pinDot3.background = ac.emptyDot
                                5, 9 -> binding.pinDot4.background = ac.emptyDot
                            }
                            // At 5 the fourth dot is cleared, but there is no vibration and no
                            // decrement, so repeated deletes stay at 5.
                            if (ac.enteredCount != 5) {
                                ac.vibrate("TAG_VIBRATION_ONE_SHORT")
                                ac.enteredCount--
                            }
                        }
                    }
                    R.id.pinCodeButton0      -> ac.onKeyPressed(0)
                    R.id.pinCodeButton1      -> ac.onKeyPressed(1)
                    R.id.pinCodeButton2      -> ac.onKeyPressed(2)
                    R.id.pinCodeButton3      -> ac.onKeyPressed(3)
                    R.id.pinCodeButton4      -> ac.onKeyPressed(4)
                    R.id.pinCodeButton5      -> ac.onKeyPressed(5)
                    R.id.pinCodeButton6      -> ac.onKeyPressed(6)
                    R.id.pinCodeButton7      -> ac.onKeyPressed(7)
                    R.id.pinCodeButton8      -> ac.onKeyPressed(8)
                    R.id.pinCodeButton9      -> ac.onKeyPressed(9)
                    R.id.pinCodeCheckButton -> {
                        // keypadActive switches on each press, so presses alternate between the two
                        // branches.
                        ac.binding.let { binding ->
                            if (ac.keypadActive) {
                                // Switching the keypad off shows the reject background and clears
                                // all four dots if any digit was entered. It also resets the count
                                // to 1, dims the dots to 30% alpha and disables the keys.
                                ac.keypadActive = false

                                ac.setFeedbackBackground(R.drawable.button_round_reject_background)
                                ac.binding.let { binding ->
                                    if (ac.enteredCount > 1) {
                                        binding.pinDot1.background = ac.emptyDot
                                        binding.pinDot2.background = ac.emptyDot
                                        binding.pinDot3.background = ac.emptyDot
                                        binding.pinDot4.background = ac.emptyDot
                                    }
                                    if (ac.enteredCount > 4)
                                        binding.statusText.setText(R.string.pin_code_action_repeat)
                                }

                                ac.enteredCount = 1
                                ac.setDotsAlpha(.3F)
                                ac.setKeypadClickable(false)
                                binding.statusText.setText(R.string.pin_code_action_clear)
                                // An active PIN lock is removed: the lock observer is detached
                                // from the process lifecycle, the lock flag and the stored PIN
                                // setting are cleared, and pinCodeUpdatePending is set on
                                // SettingsFragment.
                                if (PinCodeActivity.pinLocked) {
                                    ProcessLifecycleOwner.get().lifecycle.removeObserver(PinCodeActivity.lockObserver)
                                    PinCodeActivity.pinLocked = false
                                    if (AppPreferences.preferences == null) {
                                        AppPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(ac)
                                    }
                                    AppPreferences.preferences?.edit()?.putBoolean("KEY_PIN_CODE_SETTINGS", false)
                                        ?.apply()
                                    SettingsFragment.pinCodeUpdatePending = true
                                }
                            } else {
                                // Switching the keypad on restores full dot alpha, enables the
                                // keys and shows the repeat prompt.
                                ac.keypadActive = true
                                ac.setFeedbackBackground(R.drawable.button_round_odium_background)
                                ac.setDotsAlpha(1F)
                                ac.setKeypadClickable(true)
                                binding.statusText.setText(R.string.pin_code_action_repeat)
                            }
                        }
                    }
                }
            }
            else -> {
                val qc = owner as QuestionActivity
                // New and notification questions hide the keyboard and toggle the answer field;
                // old questions share their text; any other tag does nothing.
                if (qc.tag == "TAG_QUESTION_NEW" || qc.tag == "TAG_QUESTION_NOTIFICATION") {
                    qc.toggleKeyboard(false)
                    // With one question or none, the field is left as it is and a snackbar reports
                    // the question as invalid.
                    if (qc.questions.size > 1)
                        qc.binding.answerInput.visibility = if (qc.isAnswerVisible()) View.GONE else View.VISIBLE
                    else
                        Snackbar.make(qc.binding.root, qc.getString(R.string.question_invalid), Snackbar.LENGTH_LONG).show()
                } else if (qc.tag == "TAG_QUESTION_OLD") {
                    val send = Intent(Intent.ACTION_SEND)
                    send.type = "text/plain"
                    // A null currentAnswer puts a null text extra into the share intent.
                    send.putExtra(Intent.EXTRA_TEXT, qc.currentAnswer?.question)
                    val chooser = Intent.createChooser(send, qc.getString(R.string.title_compose_question_share))
                    // From Android R, package visibility can make resolveActivity return null even
                    // when a handler exists. So the chooser is started directly and
                    // ActivityNotFoundException is caught, while older versions check
                    // resolveActivity first; both paths show the same toast on failure.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            qc.startActivity(chooser)
                        } catch (ignored: ActivityNotFoundException) {
                            Toast.makeText(qc, qc.getString(R.string.app_find_share_warning), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        if (chooser.resolveActivity(qc.packageManager) != null)
                            qc.startActivity(chooser)
                        else
                            Toast.makeText(qc, qc.getString(R.string.app_find_share_warning), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
