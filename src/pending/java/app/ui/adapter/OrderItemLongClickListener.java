/*
 * Long-click handler that holds a StorageAreaAdapter and a Product2. Each long press goes, with
 * the view, to StorageAreaAdapter.handleLongClick, and its result tells Android whether the press
 * was handled.
 */
package app.ui.adapter;

import android.view.View;

public final class OrderItemLongClickListener implements View.OnLongClickListener {
    public final StorageAreaAdapter adapter;
    public final app.model.Product2 item;
    public OrderItemLongClickListener(StorageAreaAdapter adapter, app.model.Product2 item){
        this.adapter=adapter; this.item=item;
    }
    @Override public final boolean onLongClick(View v){
        return StorageAreaAdapter.handleLongClick(adapter, item, v);
    }
}
