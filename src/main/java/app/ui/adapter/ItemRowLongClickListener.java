package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PurchaseOrderProduct;

/**
 * Forwards a long press with the product fixed at construction and the row's current position. The returned value
 * tells Android whether the press was consumed.
 */
public final class ItemRowLongClickListener implements View.OnLongClickListener {
    public final PurchaseOrderProductAdapter owner;
    public final PurchaseOrderProduct item;
    /** The row whose current position is read at each click, so a moved row passes where it is now. */
    public final RecyclerView.ViewHolder holder;

    public ItemRowLongClickListener(PurchaseOrderProductAdapter owner, PurchaseOrderProduct item, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        int position = holder.getAdapterPosition();
        return position != RecyclerView.NO_POSITION && PurchaseOrderProductAdapter.dispatchLongClick(owner, item, position, v);
    }
}
