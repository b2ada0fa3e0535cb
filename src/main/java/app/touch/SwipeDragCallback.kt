/*
 * Lets ItemTouchHelper drive an ItemMoveSwipeListener. The two constructor flags decide whether
 * long-press drag and swipe start at all, while the movement flags always allow both.
 */
package app.touch

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Hands drags (up and down) and swipes (left and right) of a list's rows to its adapter. */
class SwipeDragCallback(
    private val listener: ItemMoveSwipeListener,
    private val dragEnabled: Boolean,
    private val swipeEnabled: Boolean
) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled() = dragEnabled

    override fun isItemViewSwipeEnabled() = swipeEnabled

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        listener.onItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        // Returning true tells ItemTouchHelper the move took place, so the adapter must already
        // have moved the item inside onItemMoved.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener.onItemSwiped(viewHolder.bindingAdapterPosition)
    }
}
