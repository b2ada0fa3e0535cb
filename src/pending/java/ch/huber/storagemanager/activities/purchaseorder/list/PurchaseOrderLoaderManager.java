/*
 * Builds a CursorLoader query over purchase orders from a Bundle of filter and sort options, and
 * feeds each finished cursor into one PurchaseorderCursorAdapter. The owner passes this object as
 * the LoaderCallbacks when it starts a loader. onCreateLoader turns the Bundle into a selection
 * with "?" placeholders and a matching argument list. onLoadFinished swaps the new cursor into the
 * adapter and reports the row count to the optional listener, and onLoaderReset clears the adapter
 * and reports zero. The adapter is created once with no cursor and handed out by getAdapter, so a
 * list can bind to it before any load finishes.
 */
package ch.huber.storagemanager.activities.purchaseorder.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ch.huber.storagemanager.adapters.PurchaseorderCursorAdapter;
import ch.huber.storagemanager.database.models.Supplier;
import ch.huber.storagemanager.helper.tables.DBSupplier;
import ch.huber.storagemanager.provider.PurchaseorderProvider;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {

    private Context context;

    private PurchaseorderCursorAdapter adapter;
    private OnCallbackListener callback;

    /**
     * Called with the row count after each load, and with 0 when the loader is reset.
     */
    public interface OnCallbackListener {
        void onItemsLoaded(int amountOfItems);
    }

    /**
     * The adapter starts with a null cursor, so the list stays empty until onLoadFinished swaps in
     * data.
     */
    public PurchaseOrderLoaderManager(Context context) {
        this.context = context;
        this.adapter = new PurchaseorderCursorAdapter(context, null);
    }

    public PurchaseorderCursorAdapter getAdapter() {
        return adapter;
    }

    public void setOnCallbackListener(OnCallbackListener callback) {
        this.callback = callback;
    }

    /**
     * Clauses and their arguments are appended in the same order, so each placeholder lines up
     * with its argument. Example: QUERY "ab", supplierId 7 and ARCHIVE_POSITION 2, with no
     * supplier matching "ab", give "( purchaseorder_number LIKE ? OR total LIKE ? ) AND supplier =
     * ? AND archive = ?" with arguments %ab%, %ab%, 7 and 0.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = "";

        List<String> selectionArgsList = new ArrayList<>();

        String orderBy = "";

        if(args != null) {
            if (args.getString("QUERY") != null) {
                selection += " ( purchaseorder_number LIKE ? " +
                        " OR total LIKE ? ";

                selectionArgsList.add("%" + args.getString("QUERY") + "%");
                selectionArgsList.add("%" + args.getString("QUERY") + "%");

                // Suppliers whose company name, city or zip contain the text are looked up first,
                // so an order can also match through its supplier id. Each hit adds one OR clause
                // and one argument.
                List<Supplier> suppliers = DBSupplier.query(context, "company_name LIKE ?" +
                                " OR city LIKE ?" +
                                " OR zip LIKE ?",
                        new String[] { "%" + args.getString("QUERY") + "%",
                                "%" + args.getString("QUERY") + "%",
                                "%" + args.getString("QUERY") + "%"}, null);

                for (Supplier supplier : suppliers) {
                    selection += " OR supplier = ?";
                    selectionArgsList.add(String.valueOf(supplier.getId()));
                }


                // The parentheses group the OR alternatives, so the AND filters below apply to all
                // of them.
                selection += " ) ";
            }

            // A missing supplierId reads as 0 and adds no filter.
            if(args.getLong("supplierId") > 0) {
                if(!selection.isEmpty()) {
                    selection += " AND ";
                }
                selection += "supplier = ? ";
                selectionArgsList.add(String.valueOf(args.getLong("supplierId")));
            }

            // position 1 shows archived orders, any other positive position the non-archived ones
            int archivePositionOfSearchSpinner = args.getInt("ARCHIVE_POSITION", 0);
            if (archivePositionOfSearchSpinner > 0) {
                if(!selection.isEmpty()) {
                    selection += " AND ";
                }
                selection += "archive = ? ";
                if(archivePositionOfSearchSpinner == 1) {
                    selectionArgsList.add(String.valueOf(1));
                } else {
                    selectionArgsList.add(String.valueOf(0));
                }
            }


            // Any position other than 0 to 2 leaves orderBy empty, and it then falls back to date
            // DESC below.
            int sortPosition = args.getInt("SORT_POSITION", 0);
            switch (sortPosition) {
                case 0:
                    orderBy = "date DESC";
                    break;
                case 1:
                    orderBy = "purchaseorder_number ASC";
                    break;
                case 2:
                    orderBy = "total DESC";
                    break;
            }
        }


        if(orderBy.isEmpty()) {
            orderBy = "date DESC";
        }

        // A null selection with null arguments makes the loader return every row.
        if(selection.isEmpty()) {
            selection = null;
        }

        String[] selectionArgs = null;
        if(!selectionArgsList.isEmpty()) {
            selectionArgs = selectionArgsList.toArray(new String[selectionArgsList.size()]);
        }

        return new CursorLoader(context, PurchaseorderProvider.CONTENT_URI_PURCHASEORDERS,
                null, selection, selectionArgs, orderBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        if(callback != null) {
            callback.onItemsLoaded(data.getCount());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
        if(callback != null) {
            callback.onItemsLoaded(0);
        }
    }
}
