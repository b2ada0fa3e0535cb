package app.ui.adapter;

import android.view.View;

import app.model.OrderItem;

public final class ProductListClickListener implements View.OnClickListener {
    public final ProductListAdapter owner;
    public final OrderItem item;
    /**
     * The row position is captured at construction and not updated when the list changes, so a
     * rebound row needs a new listener.
     */
    public final int position;

    public ProductListClickListener(ProductListAdapter owner, OrderItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ProductListAdapter.dispatchItemClick(owner, item, position, view);
    }
}
