/*
 * Click listener for one offer item, forwarding adapter, item, position and view to
 * OfferProductAdapter.onClick.
 */
package app.ui.adapter;

import android.view.View;

import app.model.OfferItem;

public final class OfferProductClickListener implements View.OnClickListener {
    public final OfferProductAdapter owner;
    public final OfferItem item;
    public final int position;

    public OfferProductClickListener(OfferProductAdapter owner, OfferItem item, int position) {
        this.owner = owner;
        this.item = item;
        // Stored once at construction; a click passes this value, not the row's current place in
        // the list.
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        OfferProductAdapter.onClick(owner, item, position, view);
    }
}
