// Stand-in for a view library's menu-item click listener: only the members this project calls.
package app.action

import android.view.MenuItem
import android.view.View
import app.ui.ActionMenuHolder

/** Runs the item's action on the target view. */
class MenuItemClickListener(
    private val view: View,
    private val item: ActionMenuHolder.Item,
    private val resolver: Map<String, String>,
    private val outer: Any?,
    private val index: Int
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        item.action(view)
        return true
    }
}
