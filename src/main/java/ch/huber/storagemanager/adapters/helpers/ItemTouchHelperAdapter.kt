/*
 * Callbacks an implementer supplies for removing an item at a position and for moving one between
 * positions.
 */
package ch.huber.storagemanager.adapters.helpers

interface ItemTouchHelperAdapter {

    fun onItemDismiss(position: Int)

    fun onItemMove(fromPosition: Int, toPosition: Int)
}
