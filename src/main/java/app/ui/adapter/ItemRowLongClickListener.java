package app.ui.adapter;

import android.view.View;

import app.model.PurchaseOrderProduct;

/**
 * Forwards a long press with the product and position fixed at construction. The returned value
 * tells Android whether the press was consumed.
 */
public final class ItemRowLongClickListener implements View.OnLongClickListener {
    public final PurchaseOrderProductAdapter owner;
    public final PurchaseOrderProduct item;
    public final int position;

    public ItemRowLongClickListener(PurchaseOrderProductAdapter owner, PurchaseOrderProduct item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        return PurchaseOrderProductAdapter.dispatchLongClick(owner, item, position, v);
    }
}
