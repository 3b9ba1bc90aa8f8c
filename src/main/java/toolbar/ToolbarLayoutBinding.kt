/*
 * bind casts the given root to MaterialToolbar, so passing any other view throws
 * ClassCastException.
 */
package toolbar

import android.view.View
import com.google.android.material.appbar.MaterialToolbar

/** The layout `toolbar` as the settings and privacy screens bind it. */
class ToolbarLayoutBinding(val toolbar: MaterialToolbar) {
    companion object {
        fun bind(view: View) = ToolbarLayoutBinding(view as MaterialToolbar)
    }
}
