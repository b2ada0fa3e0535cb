/*
 * Passes a long press to the static PurchaseOrderAdapter.onLongClick with the adapter and purchase
 * order fixed at construction, and returns its result as the press's handled flag.
 */
package app.ui.adapter;

import android.view.View;

import app.model.PurchaseOrder;

public final class ProductRowLongClickListener implements View.OnLongClickListener {
    public final PurchaseOrderAdapter owner;
    public final PurchaseOrder item;

    public ProductRowLongClickListener(PurchaseOrderAdapter owner, PurchaseOrder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        return PurchaseOrderAdapter.onLongClick(owner, item, v);
    }
}
