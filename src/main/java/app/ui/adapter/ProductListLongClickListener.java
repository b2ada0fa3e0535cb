package app.ui.adapter;

import android.view.View;

import app.model.OrderItem;

public final class ProductListLongClickListener implements View.OnLongClickListener {
    public final ProductListAdapter owner;
    public final OrderItem item;
    /**
     * This position is fixed at construction. After items are inserted or removed, only a new
     * listener carries the current position.
     */
    public final int position;

    public ProductListLongClickListener(ProductListAdapter owner, OrderItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        return ProductListAdapter.dispatchItemLongClick(owner, item, position, view);
    }
}
