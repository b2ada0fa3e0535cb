/*
 * Long-click listener for one order; it forwards adapter, order and view to
 * ItemAdapter.handleLongClick and returns that result, true meaning the press is consumed.
 */
package app.ui.adapter;

import android.view.View;

import app.model.Order;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final ItemAdapter owner;
    public final Order item;

    public ItemLongClickListener(ItemAdapter owner, Order item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return ItemAdapter.handleLongClick(owner, item, view);
    }
}
