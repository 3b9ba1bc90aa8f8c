package app.listeners

import app.callback.Callbacks
import app.content.ContentPayload
import app.content.ViewContentHelper
import app.histogram.ParsingHistogramReporter
import app.inject.ObjectSource
import app.prefs.AppPreferences
import app.settings.SettingsFragment
import app.tasks.CompletionListener
import e.a_2
import st.hromlist.diary.questions.MainActivity

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log

import androidx.appcompat.widget.k_2
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.preference.PreferenceManager

import com.google.android.gms.tasks.Task

/**
 * Each callback casts target to a different type, so an instance works only for the callbacks
 * matching what it was built with; any other call throws ClassCastException.
 */
class DelegatingCallback(val target: Any?) : Callbacks.Listener, ObjectSource, CompletionListener, a_2<Boolean> {

    /**
     * True calls onGranted; false is handled by the branch below.
     */
    override fun a(o: Boolean) {
        if (o)
            (target as SettingsFragment).onGranted()
        else
            // not granted: switch the preference back off
            (target as SettingsFragment).notificationShowPreference?.A(false)
    }

    override fun get(): Any {
        return target as ParsingHistogramReporter
    }

    fun commitContent(
        contentInfo: ImeContent,
        flags: Int,
        extras: Bundle?
    ): Boolean {
        var opts = extras
        // From API 25, content granted with read permission needs requestPermission before it is
        // read; if that fails, nothing is delivered and false is returned.
        if (Build.VERSION.SDK_INT >= 25 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                contentInfo.impl.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val unwrappedInputContentInfo = contentInfo.impl.unwrap() as Parcelable
            // A copy is made so the caller's extras are not changed.
            val newExtras = if (extras == null) Bundle() else Bundle(extras)
            newExtras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", unwrappedInputContentInfo)
            opts = newExtras
        }
        // True only when receiveContent returns null.
        return ViewContentHelper.receiveContent(target as k_2, buildPayload(contentInfo, opts)) == null
    }

    private fun buildPayload(contentInfo: ImeContent, extras: Bundle?): ContentPayload {
        val impl = contentInfo.impl
        val clip = ClipData(impl.description, ClipData.Item(impl.contentUri))
        val builder: ContentPayload.Builder
        // Both builders get the same clip and the same source value 2.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = ContentPayload.PlatformBuilder(clip, 2)
        } else {
            val legacyBuilder = ContentPayload.LegacyBuilder()
            builder = legacyBuilder
            legacyBuilder.clip = clip
            legacyBuilder.source = 2
        }
        builder.setLinkUri(impl.linkUri)
        builder.setExtras(extras)
        return builder.build()
    }

    override fun onComplete(task: Task<*>) {
        val activity = target as MainActivity
        // Default preferences are loaded lazily on first use.
        if (AppPreferences.preferences == null) {
            AppPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        }
        // The flag is cleared whether or not the task succeeded.
        AppPreferences.preferences?.edit()?.putBoolean("KEY_SETTINGS_IN_APP_REVIEW", false)?.apply()
    }

}
