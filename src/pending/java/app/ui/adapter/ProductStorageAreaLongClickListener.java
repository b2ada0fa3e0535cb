/*
 * Long-click listener for one storage-area product entry, forwarding adapter, entry and view to
 * ProductStorageAreaAdapter.onLongClick and returning its result, true meaning the long press was
 * consumed.
 */
package app.ui.adapter;

import android.view.View;

import app.model.StorageAreaProduct;

public final class ProductStorageAreaLongClickListener implements View.OnLongClickListener {
    public final ProductStorageAreaAdapter owner;
    public final StorageAreaProduct item;

    public ProductStorageAreaLongClickListener(ProductStorageAreaAdapter owner, StorageAreaProduct item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return ProductStorageAreaAdapter.onLongClick(owner, item, view);
    }
}
