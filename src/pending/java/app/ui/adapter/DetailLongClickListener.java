/*
 * Long-click listener holding a StorageAdapter and one category; each long press goes to
 * StorageAdapter.handleLongClick, whose return value decides whether the press is consumed.
 */
package app.ui.adapter;

import android.view.View;

import app.model.Category;

public final class DetailLongClickListener implements View.OnLongClickListener {
    public final StorageAdapter owner;
    public final Category item;

    public DetailLongClickListener(StorageAdapter owner, Category item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return StorageAdapter.handleLongClick(owner, item, view);
    }
}
