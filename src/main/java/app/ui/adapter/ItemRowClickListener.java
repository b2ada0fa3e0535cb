package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PurchaseOrderProduct;

/**
 * Forwards a tap to PurchaseOrderProductAdapter.dispatchClick, with the product fixed when this
 * listener was created and the row's position at the time of the tap.
 */
public final class ItemRowClickListener implements View.OnClickListener {
    public final PurchaseOrderProductAdapter owner;
    public final PurchaseOrderProduct item;
    /** The row whose current position is read at each click, so a moved row passes where it is now. */
    public final RecyclerView.ViewHolder holder;

    public ItemRowClickListener(PurchaseOrderProductAdapter owner, PurchaseOrderProduct item, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) PurchaseOrderProductAdapter.dispatchClick(owner, item, position, v);
    }
}
