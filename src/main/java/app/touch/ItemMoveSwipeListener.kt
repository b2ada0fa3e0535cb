package app.touch

/** An adapter whose rows can be dragged to a new position or swiped away. */
interface ItemMoveSwipeListener {
    fun onItemMoved(fromPosition: Int, toPosition: Int)

    fun onItemSwiped(position: Int) {}
}
