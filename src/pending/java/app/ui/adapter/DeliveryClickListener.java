/*
 * Click listener for one text module in a DeliveryAdapter list, forwarding the adapter, that item
 * and the clicked view to DeliveryAdapter.handleClick.
 */
package app.ui.adapter;

import android.view.View;

import app.model.TextModule;

public final class DeliveryClickListener implements View.OnClickListener {
    public final DeliveryAdapter owner;
    public final TextModule item;

    public DeliveryClickListener(DeliveryAdapter owner, TextModule item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        DeliveryAdapter.handleClick(owner, item, view);
    }
}
