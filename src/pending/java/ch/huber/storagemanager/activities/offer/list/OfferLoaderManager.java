/*
 * Builds the cursor query for an offer list and hands the results to an adapter, acting as the
 * loader callbacks for a LoaderManager. onCreateLoader turns a Bundle of search text, customer
 * filter, archive filter and sort index into a selection with bound arguments against the offers
 * content URI. Each finished cursor is swapped into the adapter made in the constructor, and an
 * optional listener is told the row count after a load and zero on reset.
 */
package ch.huber.storagemanager.activities.offer.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ch.huber.storagemanager.adapters.OfferCursorAdapter;
import ch.huber.storagemanager.database.models.Customer;
import ch.huber.storagemanager.helper.tables.DBCustomer;
import ch.huber.storagemanager.provider.OfferProvider;

import java.util.ArrayList;
import java.util.List;

public class OfferLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {

    private Context context;
    /**
     * Starts without a cursor; only onLoadFinished and onLoaderReset change what it shows.
     */
    private OfferCursorAdapter adapter;
    private OnCallbackListener callback;

    public OfferLoaderManager(Context context){
        this.context = context;
        adapter = new OfferCursorAdapter(context,null);
    }

    public OfferCursorAdapter getAdapter(){
        return adapter;
    }

    public void setOnCallbackListener(OnCallbackListener callback){
        this.callback = callback;
    }
 
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        // Bound arguments, kept in the same order as their question marks in selection, because
        // every clause appends its placeholder and its value together.
        List<String> values = new ArrayList<>();
        String selection = "";
        String sortOrder = "";

        if(args != null){
            // Search text is matched against offer number and total, then each customer whose
            // company name, city or zip contains it adds an OR on its id inside one parenthesised
            // group. Example: "ab" matching customers 4 and 7 gives arguments "%ab%", "%ab%", "4",
            // "7".
            if(args.getString("QUERY") != null){
                values.add("%" + args.getString("QUERY") + "%");
                values.add("%" + args.getString("QUERY") + "%");
                selection = " ( offer_number LIKE ? " + " OR total LIKE ? ";

                List<Customer> customers = DBCustomer.query(
                        context
                        ,"company_name LIKE ? OR city LIKE ? OR zip LIKE ?"
                        ,new String[]{"%" + args.getString("QUERY") + "%","%" + args.getString("QUERY") + "%","%" + args.getString("QUERY") + "%"}
                        ,null);
                for(Customer customer : customers){
                    selection = selection + " OR customer = ? ";
                    values.add(String.valueOf(customer.getId()));
                }
                selection += " ) ";
            }

            // A missing customerId reads as 0 and adds no filter.
            if(args.getLong("customerId") > 0){
                if(!selection.isEmpty()){
                    selection += " AND ";
                }
                selection += "customer = ? ";
                values.add(String.valueOf(args.getLong("customerId")));
            }

            // Position 0 means no archive filter, 1 selects archive = 1 and any other positive
            // value selects archive = 0; with position 2 the example gains " AND archive = ? " and
            // a fifth argument "0".
            int position = args.getInt("ARCHIVE_POSITION",0);
            if(position > 0){
                if(!selection.isEmpty()){
                    selection += " AND ";
                }
                selection += "archive = ? ";
                if(position == 1){
                    values.add(String.valueOf(1));
                }else{
                    values.add(String.valueOf(0));
                }
            }

            // Indexes outside 0 to 3 leave sortOrder empty, so the default below applies.
            position = args.getInt("SORT_POSITION",0);
            switch (position){
                case 0:
                    sortOrder = "date DESC";
                    break;
                case 1:
                    sortOrder = "offer_number ASC";
                    break;
                case 2:
                    sortOrder = "total DESC";
                    break;
                case 3:
                    sortOrder = "order_id DESC";
                    break;
            }

        }

        if(sortOrder.isEmpty()){
            sortOrder = "date DESC";
        }
        // With nothing selected, null is passed so the query has no WHERE clause, as when args is
        // null.
        if(selection.isEmpty()){
            selection = null;
        }
        String[] selectionArgs = null;
        if(!values.isEmpty()){
            selectionArgs = values.toArray(new String[values.size()]);
        }

        return new CursorLoader(context, OfferProvider.CONTENT_URI_OFFERS,null
                ,selection
                ,selectionArgs
                ,sortOrder);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        if(callback != null){
            callback.onItemsLoaded(data.getCount());
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        adapter.swapCursor(null);
        if(callback != null){
            callback.onItemsLoaded(0);
        }
    }

    public interface OnCallbackListener{
        void onItemsLoaded(int itemCount);

    }
}
