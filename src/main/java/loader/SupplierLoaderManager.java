/*
 * Builds a filtered and sorted supplier query for a CursorLoader from optional Bundle entries, and
 * feeds the loaded cursor into a SupplierAdapter that it creates itself. onCreateLoader turns
 * "QUERY", "ARCHIVE_POSITION" and "SORT_POSITION" into a WHERE clause, bound arguments and an
 * ORDER BY. onLoadFinished and onLoaderReset swap the cursor into the adapter and report the row
 * count to an optional CountListener. The adapter exists from construction, so it can be attached
 * to a list before any load finishes.
 */
package loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ch.huber.storagemanager.provider.SupplierProvider;

import app.ui.adapter.SupplierAdapter;

import java.util.ArrayList;
import java.util.List;

public class SupplierLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {

    private Context context;
    private SupplierAdapter adapter;
    private CountListener callback;

    public SupplierLoaderManager(Context context) {
        this.context = context;
        // The adapter starts without a cursor, so it shows nothing until onLoadFinished supplies
        // one.
        this.adapter = new SupplierAdapter(context, null);
    }

    public SupplierAdapter getAdapter() {
        return adapter;
    }

    /**
     * The listener may stay null or be replaced at any time, because each callback checks it for
     * null before use.
     */
    public void setCountListener(CountListener callback) {
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The clause starts as an empty string so that pieces can be appended and joined with AND;
        // if it is still empty at the end, it becomes null.
        String where = "";
        List<String> whereArgs = new ArrayList<>();
        String orderBy = "company_name COLLATE NOCASE ASC";

        if (args != null) {
            if (args.getString("QUERY") != null) {
                //Filter some Columns for a given String Query
                whereArgs.add("%" + args.getString("QUERY") + "%");
                // The text is added four times because the clause below has four placeholders,
                // bound in order to company_name, street, zip and city. For example, QUERY "bern"
                // binds "%bern%" four times, so a row matches if any of those columns contains
                // "bern".
                whereArgs.add("%" + args.getString("QUERY") + "%");
                whereArgs.add("%" + args.getString("QUERY") + "%");
                whereArgs.add("%" + args.getString("QUERY") + "%");
                where += " ( company_name LIKE ? OR street LIKE ? OR zip LIKE ? OR city LIKE ? )";
            }

            //Archive
            if(args.getInt("ARCHIVE_POSITION",0)>0) {
                // AND is added only when the text filter already wrote a clause; without this
                // check the clause would begin with AND.
                if (!where.isEmpty()) {
                    where += " AND ";
                }
                where += "archive = ? ";
                // The outer check already dropped 0 and a missing key, so only positive positions
                // get here. Position 1 binds archive 1, and any other positive value binds 0. For
                // example, 2 yields "archive = ?" with argument "0".
                switch (args.getInt("ARCHIVE_POSITION", 0)) {
                    case 1:
                        whereArgs.add(String.valueOf(1));
                        break;
                    default:
                        whereArgs.add(String.valueOf(0));
                        break;
                }
            }

            // Positions 0 to 3 choose the sort column, all case-insensitive and ascending. Any
            // other value keeps the company_name default set above.
            switch (args.getInt("SORT_POSITION", 0)) {
                case 0:
                    orderBy = "company_name COLLATE NOCASE ASC";
                    break;
                case 1:
                    orderBy = "supplier_number COLLATE NOCASE ASC";
                    break;
                case 2:
                    orderBy = "zip COLLATE NOCASE ASC";
                    break;
                case 3:
                    orderBy = "city COLLATE NOCASE ASC";
                    break;
            }

        }

        //If there is no WHERE String, DELETE the Where Clause --> Show All Items
        if (where.isEmpty()) where = null;
        //If there are no Arguments, delete the Arguments --> Show All Items
        String[] selectionArgs = whereArgs.isEmpty() ? null : whereArgs.toArray(new String[whereArgs.size()]);

        // A null projection asks the provider for all columns.
        return new CursorLoader(context, SupplierProvider.contentUri, null, where, selectionArgs, orderBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter and the listener both get the cursor the loader delivered, and the count is
        // read from that same cursor.
        adapter.swapCursor(cursor);
        if (this.callback != null) {
            this.callback.onCountChanged(cursor.getCount());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // On reset the adapter drops its cursor, so it stops reading data that is no longer
        // available, and the listener is told there are zero items.
        adapter.swapCursor(null);
        if (this.callback != null) {
            this.callback.onCountChanged(0);
        }
    }

    /**
     * Called with the row count after each finished load, and with 0 on reset.
     */
    public interface CountListener {
        void onCountChanged(int amountItems);
    }
}
