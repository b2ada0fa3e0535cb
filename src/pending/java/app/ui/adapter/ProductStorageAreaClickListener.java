/*
 * Click listener for one product in a storage area, handing the owning ProductStorageAreaAdapter,
 * that entry and the clicked view to ProductStorageAreaAdapter.onClick.
 */
package app.ui.adapter;

import android.view.View;

import app.model.StorageAreaProduct;

public final class ProductStorageAreaClickListener implements View.OnClickListener {
    public final ProductStorageAreaAdapter owner;
    public final StorageAreaProduct item;

    public ProductStorageAreaClickListener(ProductStorageAreaAdapter owner, StorageAreaProduct item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ProductStorageAreaAdapter.onClick(owner, item, view);
    }
}
