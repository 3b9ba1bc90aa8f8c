/*
 * Wraps a view that must itself be a MaterialToolbar; bind throws ClassCastException otherwise.
 */
package toolbar

import android.view.View
import com.google.android.material.appbar.MaterialToolbar

/** The layout `toolbar`, whose root is the toolbar itself. */
class ToolbarBinding(val toolbar: MaterialToolbar) {
    companion object {
        fun bind(view: View) = ToolbarBinding(view as MaterialToolbar)
    }
}
