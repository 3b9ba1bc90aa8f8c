/*
 * Forwards clicks on a category row to CategoryListener with the holder's layout position at the
 * time of the click.
 */
package app.ui.adapter

import android.view.View

class CategoryClickListener(
	val listener: CategoryAdapter.CategoryListener,
	val holder: CategoryAdapter.CategoryViewHolder,
) : View.OnClickListener {

	override fun onClick(v: View?) {
		listener.onCategoryClick(holder.layoutPosition)
	}
}
