/*
 * Long-click listener for one inventory transaction that forwards adapter, transaction and view to
 * TransactionAdapter.onLongClick and returns its result, where true consumes the long press.
 */
package app.ui.adapter;

import android.view.View;

import app.model.InventoryTransaction;

public final class TransactionLongClickListener implements View.OnLongClickListener {
    public final TransactionAdapter owner;
    public final InventoryTransaction item;

    public TransactionLongClickListener(TransactionAdapter owner, InventoryTransaction item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return TransactionAdapter.onLongClick(owner, item, view);
    }
}
