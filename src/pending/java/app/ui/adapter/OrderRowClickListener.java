/*
 * Passes a tap to the static PurchaseOrderProductAdapter2.handleClick along with the adapter and
 * order product fixed at construction and the tapped view; no row position is passed.
 */
package app.ui.adapter;

import android.view.View;

import app.model.PurchaseOrderProduct;

public final class OrderRowClickListener implements View.OnClickListener {
    public final PurchaseOrderProductAdapter2 owner;
    public final PurchaseOrderProduct item;

    public OrderRowClickListener(PurchaseOrderProductAdapter2 owner, PurchaseOrderProduct item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        PurchaseOrderProductAdapter2.handleClick(owner, item, v);
    }
}
