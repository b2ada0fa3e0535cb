/*
 * Long-click listener for one customer that forwards adapter, customer and view to
 * CustomerAdapter.handleLongClick and returns its result, where true consumes the long press.
 */
package app.ui.adapter;

import android.view.View;

import app.model.Customer;

public final class CustomerLongClickListener implements View.OnLongClickListener {
    public final CustomerAdapter owner;
    public final Customer item;

    public CustomerLongClickListener(CustomerAdapter owner, Customer item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return CustomerAdapter.handleLongClick(owner, item, view);
    }
}
