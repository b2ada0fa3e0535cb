/*
 * Click listener for one inventory transaction, passing the owning TransactionAdapter, that
 * transaction and the clicked view to TransactionAdapter.onClick.
 */
package app.ui.adapter;

import android.view.View;

import app.model.InventoryTransaction;

public final class TransactionClickListener implements View.OnClickListener {
    public final TransactionAdapter owner;
    public final InventoryTransaction item;

    public TransactionClickListener(TransactionAdapter owner, InventoryTransaction item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        TransactionAdapter.onClick(owner, item, view);
    }
}
