/*
 * Click listener for one order item in an OrderProductAdapter list, forwarding adapter, item and
 * clicked view to OrderProductAdapter.handleClick.
 */
package app.ui.adapter;

import android.view.View;

import app.model.OrderItem;

public final class OrderProductClickListener implements View.OnClickListener {
    public final OrderProductAdapter owner;
    public final OrderItem item;

    public OrderProductClickListener(OrderProductAdapter owner, OrderItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        OrderProductAdapter.handleClick(owner, item, view);
    }
}
