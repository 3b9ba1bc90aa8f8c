/*
 * Thin wrappers over ContextCompat, so lookups resolve against the given context and its theme.
 * getDrawable may return null.
 */
package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** Resolves colours and drawables for the current theme. */
object ColorResources {
    fun getColor(context: Context, res: Int): Int = ContextCompat.getColor(context, res)

    fun getDrawable(context: Context, res: Int): Drawable? = ContextCompat.getDrawable(context, res)
}
