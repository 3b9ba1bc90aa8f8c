// Stand-in for a view library's action-menu holder: only the members this project calls.
package app.ui

import android.view.View

interface ActionMenuHolder {
    val actionMenu: ActionMenu?

    /** The menu items of a view, with the view and resolver they are bound to. */
    class ActionMenu(val bindingContext: BindingContext, val items: List<Item>, val outer: Any?)

    class BindingContext(val view: View, val resolver: Map<String, String>)

    /** An item's title is an expression over the resolver's variables; its action runs on the view. */
    class Item(val text: Expression, val action: (View) -> Unit)

    fun interface Expression {
        fun evaluate(resolver: Map<String, String>): String
    }
}
