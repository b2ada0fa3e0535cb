/*
 * Click handler that holds a StorageAreaAdapter and a Product2, and on each click passes both with
 * the clicked view to StorageAreaAdapter.handleClick.
 */
package app.ui.adapter;

import android.view.View;

public final class OrderItemClickListener implements View.OnClickListener {
    public final StorageAreaAdapter adapter;
    public final app.model.Product2 item;
    public OrderItemClickListener(StorageAreaAdapter adapter, app.model.Product2 item){
        this.adapter=adapter; this.item=item;
    }
    @Override public final void onClick(View v){
        StorageAreaAdapter.handleClick(adapter, item, v);
    }
}
