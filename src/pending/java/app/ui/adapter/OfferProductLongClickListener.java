/*
 * Long-click listener for one offer item; it returns OfferProductAdapter.onLongClick's result for
 * adapter, item, position and view, true consuming the press.
 */
package app.ui.adapter;

import android.view.View;

import app.model.OfferItem;

public final class OfferProductLongClickListener implements View.OnLongClickListener {
    public final OfferProductAdapter owner;
    public final OfferItem item;
    public final int position;

    public OfferProductLongClickListener(OfferProductAdapter owner, OfferItem item, int position) {
        this.owner = owner;
        this.item = item;
        // Fixed when the listener is built and never updated afterwards.
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        return OfferProductAdapter.onLongClick(owner, item, position, view);
    }
}
