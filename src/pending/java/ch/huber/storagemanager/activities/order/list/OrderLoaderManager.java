/*
 * Builds a filtered, sorted CursorLoader over the orders content URI from a Bundle of search text,
 * customer id, archive and sort options, and feeds each loaded cursor into one OrderCursorAdapter
 * created in the constructor. The LoaderManager calls onCreateLoader first, then onLoadFinished or
 * onLoaderReset. Both of those swap the adapter's cursor and, if a listener is set, report the row
 * count, which is zero on reset. A text search also queries customers by company name, city or zip
 * and adds each matching customer id as an extra OR term.
 */
package ch.huber.storagemanager.activities.order.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ch.huber.storagemanager.adapters.OrderCursorAdapter;
import ch.huber.storagemanager.database.models.Customer;
import ch.huber.storagemanager.helper.tables.DBCustomer;
import ch.huber.storagemanager.provider.OrderProvider;

import java.util.ArrayList;
import java.util.List;

public class OrderLoaderManager implements LoaderManager.LoaderCallbacks<Cursor>{

    public interface OnCallbackListener{
        void onItemsLoaded(int itemCount);
    }

    private OnCallbackListener callback;
    private Context context;
    private OrderCursorAdapter adapter;

    public OrderLoaderManager(Context context){
        this.context = context;
        // The adapter starts without a cursor and stays empty until the first load finishes.
        adapter = new OrderCursorAdapter(context, null);
    }

    public OrderCursorAdapter getAdapter() {
        return adapter;
    }

    public void setOnCallbackListener(OnCallbackListener callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, @Nullable Bundle args) {
        // Every "?" appended to selection has a matching entry appended to selectionArgs in the
        // same order, so reordering these blocks would bind values to the wrong placeholders.
        String selection = "";
        List<String> selectionArgs = new ArrayList<>();
        String sortBy = "";

        if(args != null){
            if(args.getString("QUERY") != null){
                selectionArgs.add("%"+args.getString("QUERY")+"%");
                selectionArgs.add("%"+args.getString("QUERY")+"%");
                // The parenthesis opened here is closed below, so the whole OR chain binds before
                // any AND condition. For example, query "ab" matching customers 3 and 7 gives "(
                // order_number LIKE ? OR total LIKE ? OR customer = ? OR customer = ? )" with args
                // %ab%, %ab%, 3, 7.
                selection += " ( order_number LIKE ?  OR total LIKE ? ";

                List<Customer> customerList = DBCustomer.query(context,
                        "company_name LIKE ? OR city LIKE ? OR zip LIKE ?",
                        new String[]{"%"+args.getString("QUERY")+"%", "%"+args.getString("QUERY")+"%", "%"+args.getString("QUERY")+"%"},
                        null);

                for(Customer customer : customerList){
                    selection += " OR customer = ? ";
                    selectionArgs.add(String.valueOf(customer.getId()));
                }

                selection += " ) ";
            }

            // getLong yields 0 for a missing key, so no customer filter is added unless a positive
            // id was passed.
            if(args.getLong("customerId") > 0){
                if(!selection.isEmpty()){
                    selection += " AND ";
                }
                selection += "customer = ? ";
                selectionArgs.add(String.valueOf(args.getLong("customerId")));
            }

            int archivePosition = args.getInt("ARCHIVE_POSITION", 0);
            // Position 0 leaves archive unfiltered, 1 binds archive = 1, and any other positive
            // value binds archive = 0.
            if(archivePosition > 0){
                if(!selection.isEmpty()){
                    selection += " AND ";
                }
                selection += "archive = ? ";

                if(archivePosition == 1)
                    selectionArgs.add(String.valueOf(1));
                else
                    selectionArgs.add(String.valueOf(0));
            }

            int sortPosition = args.getInt("SORT_POSITION", 0);
            // Positions 1 to 3 pick a column; 0 or any unknown value falls back to newest date
            // first.
            switch(sortPosition){
                case 1:
                    sortBy = "order_number ASC";
                    break;
                case 2:
                    sortBy = "total DESC";
                    break;
                case 3:
                    sortBy = "completed DESC";
                    break;
                default:
                    sortBy = "date DESC";
            }
        }

        // Reached with an empty sortBy only when args is null.
        if(sortBy.isEmpty()){
            sortBy = "date DESC";
        }

        // Empty strings become null so the provider runs an unfiltered query.
        selection = (selection.isEmpty() ? null : selection);
        String[] selectionArgsFinal = (selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[selectionArgs.size()]));

        return new CursorLoader(context, OrderProvider.CONTENT_URI_ORDERS, null, selection, selectionArgsFinal, sortBy);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);

        if(callback != null)
            callback.onItemsLoaded(cursor.getCount());
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);

        if(callback != null)
            callback.onItemsLoaded(0);
    }

}
