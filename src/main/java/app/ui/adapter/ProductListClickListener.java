package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.OrderItem;

public final class ProductListClickListener implements View.OnClickListener {
    public final ProductListAdapter owner;
    public final OrderItem item;
    /** The row whose current position is read at each click, so a moved row passes where it is now. */
    public final RecyclerView.ViewHolder holder;

    public ProductListClickListener(ProductListAdapter owner, OrderItem item, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) ProductListAdapter.dispatchItemClick(owner, item, position, view);
    }
}
