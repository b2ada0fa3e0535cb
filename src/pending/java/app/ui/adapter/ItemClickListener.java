/*
 * Click listener for one order in an ItemAdapter list, forwarding adapter, order and clicked view
 * to ItemAdapter.handleClick.
 */
package app.ui.adapter;

import android.view.View;

import app.model.Order;

public final class ItemClickListener implements View.OnClickListener {
    public final ItemAdapter owner;
    public final Order item;

    public ItemClickListener(ItemAdapter owner, Order item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ItemAdapter.handleClick(owner, item, view);
    }
}
