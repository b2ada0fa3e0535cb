/*
 * Click listener holding a StorageAdapter and one category, passing both with the clicked view to
 * StorageAdapter.handleClick on each click.
 */
package app.ui.adapter;

import android.view.View;

import app.model.Category;

public final class DetailClickListener implements View.OnClickListener {
    public final StorageAdapter owner;
    public final Category item;

    public DetailClickListener(StorageAdapter owner, Category item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        StorageAdapter.handleClick(owner, item, view);
    }
}
