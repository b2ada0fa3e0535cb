/*
 * Passes a tap to the static PurchaseOrderAdapter.onClick, together with the owning adapter and
 * the purchase order fixed at construction and the tapped view.
 */
package app.ui.adapter;

import android.view.View;

import app.model.PurchaseOrder;

public final class ProductRowClickListener implements View.OnClickListener {
    public final PurchaseOrderAdapter owner;
    public final PurchaseOrder item;

    public ProductRowClickListener(PurchaseOrderAdapter owner, PurchaseOrder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        PurchaseOrderAdapter.onClick(owner, item, v);
    }
}
