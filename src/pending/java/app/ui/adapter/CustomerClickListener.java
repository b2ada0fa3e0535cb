/*
 * Click listener for one customer row that forwards the owning adapter, that customer and the
 * clicked view to CustomerAdapter.handleClick, which does the work.
 */
package app.ui.adapter;

import android.view.View;

import app.model.Customer;

public final class CustomerClickListener implements View.OnClickListener {
    public final CustomerAdapter owner;
    public final Customer item;

    public CustomerClickListener(CustomerAdapter owner, Customer item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        CustomerAdapter.handleClick(owner, item, view);
    }
}
