/*
 * Click listener for one supplier, passing the SupplierAdapter, that supplier and the clicked view
 * to SupplierAdapter.handleClick on every click.
 */
package app.ui.adapter;

import android.view.View;

import app.model.Supplier;

public final class SupplierClickListener implements View.OnClickListener {
    public final SupplierAdapter owner;
    public final Supplier item;

    public SupplierClickListener(SupplierAdapter owner, Supplier item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        SupplierAdapter.handleClick(owner, item, view);
    }
}
