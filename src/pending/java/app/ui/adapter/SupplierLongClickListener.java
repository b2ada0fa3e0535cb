/*
 * Long-click listener for one supplier; it forwards adapter, supplier and view to
 * SupplierAdapter.handleLongClick and returns its result, true consuming the press.
 */
package app.ui.adapter;

import android.view.View;

import app.model.Supplier;

public final class SupplierLongClickListener implements View.OnLongClickListener {
    public final SupplierAdapter owner;
    public final Supplier item;

    public SupplierLongClickListener(SupplierAdapter owner, Supplier item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return SupplierAdapter.handleLongClick(owner, item, view);
    }
}
