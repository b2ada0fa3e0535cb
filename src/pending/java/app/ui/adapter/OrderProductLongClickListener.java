/*
 * Long-click listener for one order item that forwards adapter, item and view to
 * OrderProductAdapter.handleLongClick and returns its boolean, true consuming the long press.
 */
package app.ui.adapter;

import android.view.View;

import app.model.OrderItem;

public final class OrderProductLongClickListener implements View.OnLongClickListener {
    public final OrderProductAdapter owner;
    public final OrderItem item;

    public OrderProductLongClickListener(OrderProductAdapter owner, OrderItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return OrderProductAdapter.handleLongClick(owner, item, view);
    }
}
