package app.ui.adapter;

import android.view.View;

import app.model.PurchaseOrderProduct;

/**
 * Forwards a tap to PurchaseOrderProductAdapter.dispatchClick, with the product and position fixed
 * when this listener was created.
 */
public final class ItemRowClickListener implements View.OnClickListener {
    public final PurchaseOrderProductAdapter owner;
    public final PurchaseOrderProduct item;
    public final int position;

    public ItemRowClickListener(PurchaseOrderProductAdapter owner, PurchaseOrderProduct item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        PurchaseOrderProductAdapter.dispatchClick(owner, item, position, v);
    }
}
