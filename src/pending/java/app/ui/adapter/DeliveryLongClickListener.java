/*
 * Long-click listener for one text module that hands adapter, item and view to
 * DeliveryAdapter.handleLongClick; its boolean result tells Android whether the long press was
 * consumed.
 */
package app.ui.adapter;

import android.view.View;

import app.model.TextModule;

public final class DeliveryLongClickListener implements View.OnLongClickListener {
    public final DeliveryAdapter owner;
    public final TextModule item;

    public DeliveryLongClickListener(DeliveryAdapter owner, TextModule item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return DeliveryAdapter.handleLongClick(owner, item, view);
    }
}
