/*
 * Connects ItemTouchHelper to a one-method listener: dragging is off, swipes either way are on,
 * and the listener receives the holder and its layout position.
 */
package swipe

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Hands a row swiped to either side to the listener, with its position. */
class SwipeToDeleteCallback(private val listener: OnSwipeListener) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    interface OnSwipeListener {
        fun onSwiped(viewHolder: RecyclerView.ViewHolder, position: Int)
    }

    /**
     * Drag flags are 0, and returning false means a row is never moved.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // layoutPosition is the position from the last layout pass and can differ from the adapter
        // position while updates are pending.
        listener.onSwiped(viewHolder, viewHolder.layoutPosition)
    }
}
