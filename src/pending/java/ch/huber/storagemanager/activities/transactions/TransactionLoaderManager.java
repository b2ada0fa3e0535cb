/*
 * Builds a transaction query for a CursorLoader from many optional Bundle entries and loads the
 * result into a TransactionCursorAdapter. Each present filter adds a clause joined by AND and
 * appends its value to whereArgs right away, so the arguments stay in the same order as the
 * placeholders. A storage area ID does not add a clause; it changes the content URI instead.
 * Finished loads and resets report the item count to an optional listener.
 */
package ch.huber.storagemanager.activities.transactions;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ch.huber.storagemanager.adapters.TransactionCursorAdapter;
import ch.huber.storagemanager.provider.TransactionProvider;

import java.util.ArrayList;
import java.util.List;

public class TransactionLoaderManager implements LoaderManager.LoaderCallbacks<Cursor> {

    private Context context;
    private TransactionCursorAdapter adapter;
    private OnCallbackListener callback;

    public TransactionLoaderManager(Context context) {
        this.context = context;
        this.adapter = new TransactionCursorAdapter(context, null);
    }

    public TransactionCursorAdapter getAdapter() {
        return adapter;
    }

    public void setOnCallbackListener(TransactionLoaderManager.OnCallbackListener callback) {
        this.callback = callback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String where = "";
        List<String> whereArgs = new ArrayList<>();
        // This is the default source. It is replaced further down when STORAGE_AREA_ID is set.
        Uri uri = TransactionProvider.CONTENT_URI_TRANSACTIONS;
        //Which OrderBy String should be used
        String orderBy = "timestamp COLLATE NOCASE DESC";
        if (args != null) {
            if (args.getString("QUERY") != null) {
                //Filter some Columns for a given String Query
                whereArgs.add("%" + args.getString("QUERY") + "%");
                where += " ( quantityNew LIKE ? ) ";
            }

            // getLong returns 0 when the key is missing, so 0 means "no product filter", and an ID
            // of 0 can never be filtered on. The same holds for every ID check below.
            if (args.getLong("PRODUCT_ID") != 0) {
                //Show All Transactions from a given Product
                if (!where.isEmpty()) {
                    where += " AND ";
                }
                where += "product = ? ";
                // The argument is appended right after its placeholder, which keeps the argument
                // order aligned with the clause.
                whereArgs.add(String.valueOf(args.getLong("PRODUCT_ID")));
            }

            if (args.getLong("PRODUCT_STORAGE_AREA_ID") != 0) {
                //Show All Transactions from a given Product_Storage_Area
                if (!where.isEmpty()) {
                    where += " AND ";
                }
                where += "productStorageArea = ? ";
                whereArgs.add(String.valueOf(args.getLong("PRODUCT_STORAGE_AREA_ID")));
            }

            //Filter
            if (args.getInt("FILTER") > 0) {
                // Example: QUERY "5" with PRODUCT_ID 12 and FILTER 2 builds " ( quantityNew LIKE ?
                // ) AND product = ? AND type = ? " with the arguments "%5%", "12" and "2".
                if (!where.isEmpty()) {
                    where += " AND ";
                }
                where += "type = ? ";
                //set the args according to the last selected filterposition
                switch (args.getInt("FILTER")) {
                    // Filter positions 1, 2 and 3 bind type values 1, 2 and 3.
                    case 1:
                        whereArgs.add(String.valueOf(1));
                        break;
                    case 2:
                        whereArgs.add(String.valueOf(2));
                        break;
                    case 3:
                        whereArgs.add(String.valueOf(3));
                        break;
                }
            }

            //Show only Transactions which have Transaction.Customer = Set ID
            if (args.getLong("CUSTOMER_ID") != 0) {
                if (!where.isEmpty()) {
                    where += " AND ";
                }
                where += "customer = ? ";
                whereArgs.add(String.valueOf(args.getLong("CUSTOMER_ID")));
            }

            //Show only Transactions which have Transaction.Supplier = Set ID
            if (args.getLong("SUPPLIER_ID") != 0) {
                // Customer, supplier, order and order product filters follow the same pattern, so
                // any combination of them narrows the result together.
                if (!where.isEmpty()) {
                    where += " AND ";
                }
                where += "supplier = ? ";
                whereArgs.add(String.valueOf(args.getLong("SUPPLIER_ID")));
            }

            //Show only Transactions which have Transaction.Order_Nr = Set ID
            if (args.getLong("ORDER_ID") != 0) {
                if (!where.isEmpty()) {
                    where += " AND ";
                }
                where += "order_nr = ? ";
                whereArgs.add(String.valueOf(args.getLong("ORDER_ID")));
            }

            //Show only Transactions which have Transaction.OrderProduct_Nr = Set ID
            if (args.getLong("ORDERPRODUCT_ID") != 0) {
                if (!where.isEmpty()) {
                    where += " AND ";
                }
                where += "orderproduct = ? ";
                whereArgs.add(String.valueOf(args.getLong("ORDERPRODUCT_ID")));
            }

            //Show only Transactions which have Transaction.PurchaseOrderProduct_Nr = Set ID
            if (args.getLong("PURCHASEORDERPRODUCT_ID") != 0) {
                if (!where.isEmpty()) {
                    where += " AND ";
                }
                where += "purchaseorderproduct = ? ";
                whereArgs.add(String.valueOf(args.getLong("PURCHASEORDERPRODUCT_ID")));
            }

            // Position 0 sorts newest first, 1 sorts by type ascending, and 2 sorts by quantityNew
            // descending. Other values keep the timestamp default.
            switch (args.getInt("SORT_POSITION", 0)) {
                case 0:
                    orderBy = "timestamp COLLATE NOCASE DESC";
                    break;
                case 1:
                    orderBy = "type COLLATE NOCASE ASC";
                    break;
                case 2:
                    orderBy = "quantityNew COLLATE NOCASE DESC";
                    break;
            }

            // The ID is appended to a separate provider URI. For example, ID 7 yields that URI
            // followed by "/7". The WHERE clause built above still applies to it.
            if (args.getLong("STORAGE_AREA_ID") != 0) {
                //Show All Transactions from a given StorageArea
                uri = ContentUris.withAppendedId(TransactionProvider.CONTENT_URI_TRANSACTIONS_FROM_STORAGEAREA, args.getLong("STORAGE_AREA_ID"));
            }
        }


        //If there is no WHERE String, DELETE the WHERE Clause --> Show All Items
        if (where.isEmpty()) where = null;

        //If there are no Arguments, delete the Arguments --> Show All Items
        String[] selectionArgs = whereArgs.isEmpty() ? null : whereArgs.toArray(new String[whereArgs.size()]);

        // The qualified projection asks only for the columns of the transactions table.
        String projection[] = {"transactions.*"};

        return new CursorLoader(context, uri, projection, where, selectionArgs, orderBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter takes the new cursor, and the listener receives its row count.
        this.adapter.swapCursor(cursor);
        if (this.callback != null) {
            this.callback.onItemsLoaded(cursor.getCount());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Reset empties the adapter and reports zero items.
        adapter.swapCursor(null);
        if (this.callback != null) {
            this.callback.onItemsLoaded(0);
        }
    }

    /**
     * Receives the loaded row count, or 0 when the loader resets.
     */
    public interface OnCallbackListener {
        void onItemsLoaded(int amountItems);
    }
}
