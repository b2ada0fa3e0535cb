/*
 * Loader callbacks that query one order's products from OrderproductProvider, sorted by position,
 * and pass the resulting cursor to an adapter they create and own. After each load or reset, they
 * report the row count to an optional listener, which the hosting code can use to toggle an empty
 * state.
 */
package ch.huber.storagemanager.activities.order.show;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ch.huber.storagemanager.adapters.OrderproductCursorAdapter;
import ch.huber.storagemanager.provider.OrderproductProvider;

public class OrderproductsLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {

    // interface
    public interface OnCallbackListener {
        void onItemsLoaded(int count);
    }
    
    // locals
    private Context context;
    
    // data
    private OrderproductCursorAdapter adapter;
    
    // callback
    private OnCallbackListener callback;
    

    public OrderproductsLoaderManager (final Context context) {
        this.context = context;
        this.adapter = new OrderproductCursorAdapter(context, null);
    }
    
    public OrderproductCursorAdapter getAdapter() {
        return this.adapter;
    }
    
    public void setOnCallbackListener(final OnCallbackListener callback) {
        this.callback = callback;
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle params) {
        String selection = null;
        
        // Without a positive orderId, the selection stays null and the query returns the order
        // products of all orders.
        if (params != null && params.getLong("orderId") > 0) {
            // The id is concatenated into the selection string, so no selection arguments are
            // passed to the loader.
            selection = "order_nr=" + params.getLong("orderId");
        }
        
        String sortOrder = "position ASC";
        
        CursorLoader loader = new CursorLoader(this.context, OrderproductProvider.CONTENT_URI_ORDERPRODUCTS, null, selection, null, sortOrder);
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor c) {
        // swapCursor hands the new cursor to the adapter, and the listener receives its row count.
        adapter.swapCursor(c);
        if (this.callback != null)
            this.callback.onItemsLoaded(c.getCount());
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // On reset the adapter drops its cursor, and the listener is told that zero rows are
        // loaded.
        adapter.swapCursor(null);
        if (this.callback != null)
            this.callback.onItemsLoaded(0);
    }
}
