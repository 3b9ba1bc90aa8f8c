/*
 * Stores the answer list and the set of unlocked category ids as JSON strings in the default
 * shared preferences, and reads them back into QuestionBank. Both load and save fetch the
 * preferences into AppPreferences when none are held yet, so either one can be called first.
 */
package app.prefs

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.diary.content.Answer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

object PrefsStore {

    private const val KEY_ANSWER = "KEY_JSON_ANSWER"
    private const val KEY_CATEGORY_LOCK = "KEY_JSON_CATEGORIES_LOCK"

    /**
     * Decodes the JSON stored under key into the matching QuestionBank field. A missing value
     * reads as an empty string. Any other key only sets up the preferences and changes nothing.
     */
    fun load(context: Context, key: String) {
        if (AppPreferences.preferences == null) {
            AppPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(context)
        }
        val str = AppPreferences.preferences?.getString(key, "") ?: ""
        if (key == KEY_ANSWER) {
            QuestionBank.categories
            QuestionBank.answers = when {
                // An empty string means nothing was saved yet, so answers start as an empty list
                // instead of failing to parse.
                str != "" -> Json.decodeFromString(ListSerializer(Answer.serializer()), str).toMutableList()
                else -> mutableListOf()
            }
        } else if (key == KEY_CATEGORY_LOCK) {
            QuestionBank.categories
            QuestionBank.unlockedIds = when {
                // The nullable serializer turns a stored JSON null, written when save got a null
                // set, back into a null unlockedIds. With no stored value, the premium ids are
                // used.
                str != "" -> Json.decodeFromString(SetSerializer(Int.serializer()).nullable, str)
                else -> QuestionBank.premiumCategoryIds
            }
        }
    }

    /**
     * Only KEY_ANSWER writes list. Every other key writes set, so list is ignored there, and set
     * is ignored for answers.
     */
    fun save(activity: AppCompatActivity, list: MutableList<Answer>, set: Set<Int>?, key: String) {
        val str = when (key) {
            KEY_ANSWER -> Json.encodeToString(ListSerializer(Answer.serializer()), list)
            else -> Json.encodeToString(SetSerializer(Int.serializer()).nullable, set)
        }
        if (AppPreferences.preferences == null) {
            AppPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        }
        AppPreferences.preferences?.edit()?.putString(key, str)?.apply()
    }
}
