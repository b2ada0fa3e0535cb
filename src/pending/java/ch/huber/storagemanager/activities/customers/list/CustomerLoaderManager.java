/*
 * Builds a CursorLoader over the customer content URI from search, archive and sort options passed
 * in a Bundle, and feeds each loaded cursor into a CustomerCursorAdapter it owns. A LoaderManager
 * calls onCreateLoader, onLoadFinished and onLoaderReset. The last two swap the adapter's cursor
 * and report the row count to the listener, if one is set.
 */
package ch.huber.storagemanager.activities.customers.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ch.huber.storagemanager.adapters.CustomerCursorAdapter;
import ch.huber.storagemanager.provider.CustomerProvider;

import java.util.ArrayList;
import java.util.List;

public class CustomerLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {
    // Adapter
    private CustomerCursorAdapter adapter;

    // Context
    private Context context;

    // Callback
    private OnCallbackListener callback;

    public CustomerLoaderManager(Context context){
        this.context = context;

        // The adapter starts with no cursor, so it shows no rows until the first onLoadFinished.
        adapter = new CustomerCursorAdapter(context, null);
    }

    public CustomerCursorAdapter getAdapter(){
        return adapter;
    }

    public void setOnCallbackListener(OnCallbackListener callback){
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String where = "";
        // The clause and its arguments are built side by side: each ? added to where gets exactly
        // one entry here, in the same order.
        List<String> wherePlaceholder = new ArrayList<>();
        String sortBy = "";
        if(args != null) {

            //
            // WHERE Conditions
            //
            // Search Query
            if (args.getString("QUERY") != null) {
                where = " ( company_name LIKE ? OR street LIKE ? OR zip LIKE ? OR city LIKE ? ) ";

                // The same pattern is added four times because the clause has four placeholders,
                // one per searched column. The query "abc" becomes "%abc%" for each, which matches
                // the text anywhere in the value.
                wherePlaceholder.add("%" + args.getString("QUERY") + "%");
                wherePlaceholder.add("%" + args.getString("QUERY") + "%");
                wherePlaceholder.add("%" + args.getString("QUERY") + "%");
                wherePlaceholder.add("%" + args.getString("QUERY") + "%");
            }

            // Archive status
            int archivePosition = args.getInt("ARCHIVE_POSITION", 0);
            // Position 0 applies no archive filter, position 1 matches archive = 1, and any other
            // positive position matches archive = 0. For example, query "abc" with position 2
            // gives the four-column search AND archive = ?, with arguments "%abc%" four times,
            // then "0".
            if (archivePosition > 0) {
                if (!where.isEmpty()) {
                    where += " AND ";
                }
                where += "archive = ? ";

                if (archivePosition == 1) {
                    wherePlaceholder.add(String.valueOf(1));
                } else {
                    wherePlaceholder.add(String.valueOf(0));
                }
            }

            //
            // SORT By
            //
            int sortByPosition = args.getInt("SORT_POSITION", 0);
            // Positions outside 0 to 3 leave sortBy empty, so the default below sorts by company
            // name.
            switch (sortByPosition) {
                case 0:
                    // Company name
                    sortBy = "company_name COLLATE NOCASE ASC";
                    break;
                case 1:
                    // Customer number
                    sortBy = "customer_number COLLATE NOCASE ASC";
                    break;
                case 2:
                    // ZIP
                    sortBy = "zip COLLATE NOCASE ASC";
                    break;
                case 3:
                    // City
                    sortBy = "city COLLATE NOCASE ASC";
                    break;
            }
        }

        // Default order
        if(sortBy.isEmpty()){
            sortBy = "company_name COLLATE NOCASE ASC";
        }
        // Default where
        if(where.isEmpty()) {
            where = null;
        }
        // Default where placeholder
        String[] wherePlaceholderArray = null;
        // With no conditions, both the selection and its arguments stay null, so the loader asks
        // for all customers.
        if(!wherePlaceholder.isEmpty()){
            wherePlaceholderArray = new String[wherePlaceholder.size()];
            wherePlaceholderArray = wherePlaceholder.toArray(wherePlaceholderArray);
        }

        return new CursorLoader(
                this.context,
                CustomerProvider.CONTENT_URI_CUSTOMERS,
                null,
                where,
                wherePlaceholderArray,
                sortBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        this.adapter.swapCursor(data);

        if(this.callback != null){
            // The listener receives the row count of each new cursor, and 0 on reset.
            this.callback.onItemsLoaded(data.getCount());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.adapter.swapCursor(null);

        if(this.callback != null){
            this.callback.onItemsLoaded(0);
        }
    }

    public interface OnCallbackListener{
        void onItemsLoaded(int count);
    }
}
