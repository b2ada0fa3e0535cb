package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.OrderItem;

public final class ProductListLongClickListener implements View.OnLongClickListener {
    public final ProductListAdapter owner;
    public final OrderItem item;
    /** The row whose current position is read at each click, so a moved row passes where it is now. */
    public final RecyclerView.ViewHolder holder;

    public ProductListLongClickListener(ProductListAdapter owner, OrderItem item, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        int position = holder.getAdapterPosition();
        return position != RecyclerView.NO_POSITION && ProductListAdapter.dispatchItemLongClick(owner, item, position, view);
    }
}
