/*
 * Adapts one target object to four callback interfaces, casting it to the type each callback
 * needs. An instance therefore works only for the callback that matches its target, and any other
 * call throws ClassCastException. A permission result goes to a SettingsFragment, and get returns
 * the target as a ParsingHistogramReporter. Content committed by an IME is passed into a View's
 * receive-content pipeline. A completed task clears an in-app-review flag in the shared
 * preferences.
 */
package app.listeners

import app.histogram.ParsingHistogramReporter
import app.inject.ObjectSource
import app.prefs.AppPreferences
import app.settings.SettingsFragment
import st.hromlist.diary.questions.MainActivity

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log

import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.preference.PreferenceManager

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class DelegatingCallback(val target: Any?) : InputConnectionCompat.OnCommitContentListener, ObjectSource, OnCompleteListener<Void>, ActivityResultCallback<Boolean> {

    /**
     * True calls onGranted; false unchecks the notification preference.
     */
    override fun onActivityResult(o: Boolean) {
        if (o)
            (target as SettingsFragment).onGranted()
        else
            // not granted: switch the preference back off
            (target as SettingsFragment).notificationShowPreference?.isChecked = false
    }

    override fun get(): Any {
        return target as ParsingHistogramReporter
    }

    override fun onCommitContent(
        contentInfo: InputContentInfoCompat,
        flags: Int,
        extras: Bundle?
    ): Boolean {
        var opts = extras
        // From N_MR1, when the IME grants read access, the permission must be requested before the
        // content URI can be read; if that fails, the commit is rejected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                contentInfo.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            // The platform InputContentInfo is stored under the library's extras key on a copy of
            // the Bundle, so the caller's extras stay unchanged.
            val unwrappedInputContentInfo = contentInfo.unwrap() as Parcelable
            val newExtras = if (extras == null) Bundle() else Bundle(extras)
            newExtras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", unwrappedInputContentInfo)
            opts = newExtras
        }
        // performReceiveContent returns whatever the view did not consume, so null means
        // everything was taken and the commit reports success.
        return ViewCompat.performReceiveContent(target as View, buildPayload(contentInfo, opts)) == null
    }

    /**
     * Wraps the content URI in a one-item ClipData labelled with the content's description, then
     * adds the link URI and the extras.
     */
    private fun buildPayload(contentInfo: InputContentInfoCompat, extras: Bundle?): ContentInfoCompat {
        val impl = contentInfo
        val clip = ClipData(impl.description, ClipData.Item(impl.contentUri))
        // The library picks its platform or legacy builder itself; both get the clip and the
        // source value 2.
        val builder = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
        builder.setLinkUri(impl.linkUri)
        builder.setExtras(extras)
        return builder.build()
    }

    override fun onComplete(task: Task<Void>) {
        val activity = target as MainActivity
        // The preferences are created from the activity only if they are not already set.
        if (AppPreferences.preferences == null) {
            AppPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        }
        // The task's result is not checked, so the flag is set to false after both success and
        // failure.
        AppPreferences.preferences?.edit()?.putBoolean("KEY_SETTINGS_IN_APP_REVIEW", false)?.apply()
    }

}
