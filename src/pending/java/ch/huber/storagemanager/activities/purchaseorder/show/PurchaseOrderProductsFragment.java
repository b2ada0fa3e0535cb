/*
 * Shows the line items of one purchase order in a list with the order's subtotal, tax, delivery
 * and total, and lets the user book arrivals of stock against those items. The order id comes from
 * the host activity's intent. A PurchaseOrderProductsLoaderManager loads the items through a
 * cursor loader, feeds the list adapter and reports the row count back so the empty-list text can
 * be toggled. Tapping a row remembers it and opens a context menu whose actions show its
 * transactions, book one arrival through a quantity dialog, or book every item at its ordered
 * quantity. A booking deletes the item's earlier transaction, recalculates product stock, stores
 * the new transaction id on the item and fires a quantity-changed event, which the fragment
 * answers by restarting the loader.
 */
package ch.huber.storagemanager.activities.purchaseorder.show;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.transactions.TransactionListActivity;
import ch.huber.storagemanager.adapters.PurchaseorderproductCursorAdapter;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.PurchaseOrder;
import ch.huber.storagemanager.database.models.PurchaseOrderProduct;
import ch.huber.storagemanager.database.models.Transaction;
import ch.huber.storagemanager.events.Event;
import ch.huber.storagemanager.events.PurchaseOrderProductQuantityChangedEvent;
import ch.huber.storagemanager.helper.calculations.PurchaseOrderCalc;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.product.ProductStockHelper;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.tables.DBProductStorageArea;
import ch.huber.storagemanager.helper.tables.DBPurchaseOrder;
import ch.huber.storagemanager.helper.tables.DBPurchaseOrderProduct;
import ch.huber.storagemanager.helper.tables.DBTransaction;
import ch.huber.storagemanager.helper.toasts.ToastHelper;
import ch.huber.storagemanager.helper.views.DateTimePicker;
import ch.huber.storagemanager.settings.Settings;

import com.yarolegovich.lovelydialog.LovelyCustomDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.text.ParseException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseOrderProductsFragment extends Fragment {

    public static final String TAG = PurchaseOrderProductsFragment.class.getSimpleName();

    /**
     * Owns the list adapter and the loader callbacks; created once in initLoadermanager and handed
     * again to restartLoader on every refresh.
     */
    private PurchaseOrderProductsLoaderManager loaderManager;

    private TextView emptyListText;
    private RecyclerView recyclerView;
    private PurchaseOrder purchaseOrder;
    /**
     * Row last tapped in the list; set before the context menu opens so onContextItemSelected
     * knows which item its action applies to. It is not cleared after the menu closes and is null
     * until a row has been tapped.
     */
    private PurchaseOrderProduct selectedPurchaseOrderProduct;

    private LinearLayout taxWrapper;
    private LinearLayout deliveryWrapper;
    private TextView total;
    private TextView tax;
    private TextView subtotal;
    private TextView delivery;
    private TextView taxLabel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.activity_purchaseorder_product_list, container, false);
        refViews(view);
        return view;
    }

    /**
     * Looks up every view this fragment writes to; must run before fillValues or setListAdapter
     * touch them.
     */
    private void refViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.purchaseorder_product_list);
        emptyListText = (TextView) view.findViewById(R.id.purchaseorder_product_list_empty);

        taxWrapper = (LinearLayout) view.findViewById(R.id.purchaseorder_products_totals_tax_wrapper);
        taxLabel = (TextView) view.findViewById(R.id.purchaseorder_products_totals_tax_label);
        subtotal = (TextView) view.findViewById(R.id.purchaseorder_products_totals_subtotal);
        tax = (TextView) view.findViewById(R.id.purchaseorder_products_totals_tax);
        deliveryWrapper = (LinearLayout) view.findViewById(R.id.purchaseorder_products_totals_delivery_wrapper);
        delivery = (TextView) view.findViewById(R.id.purchaseorder_products_totals_delivery);
        total = (TextView) view.findViewById(R.id.purchaseorder_products_totals_total);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order must be loaded first, since getQueryBundle reads its id when the loader
        // starts.
        setPurchaseOrderFromIntent();

        // A missing intent extra or a deleted order leaves purchaseOrder null; the host activity
        // is then closed and nothing below runs.
        if (purchaseOrder == null) {
            ToastHelper.showToastError(getActivity(), R.string.purchaseorder_not_found);
            getActivity().finish();
            return;
        }

        // The loader manager creates the adapter, so it has to exist before setListAdapter and
        // setListeners call getAdapter().
        initLoadermanager();
        setListAdapter();

        fillValues();

        setListeners();
    }

    private void setListeners() {
        loaderManager.setOnCallbackListener(new LoaderManagerCallbackListener());
        loaderManager.getAdapter().setOnItemClickListener(new ListItemClickListener());
    }


    private void setPurchaseOrderFromIntent() {
        // Falls back to id 0 when the intent carries no such extra.
        long purchaseOrderId = getActivity().getIntent().getLongExtra("purchaseOrderId", 0);
        purchaseOrder = DBPurchaseOrder.querySingle(getActivity(), purchaseOrderId);
    }

    private void initLoadermanager() {
        loaderManager = new PurchaseOrderProductsLoaderManager(getActivity());
        // Loader id 0 is the only loader here; refreshLoaderManger restarts the same id, so a
        // refresh replaces the running query instead of adding a second one.
        LoaderManager.getInstance(this).initLoader(0, getQueryBundle(), loaderManager);

    }

    private void refreshLoaderManger() {
        LoaderManager.getInstance(this).restartLoader(0, getQueryBundle(), loaderManager);
    }


    private Bundle getQueryBundle() {
        Bundle bundle = new Bundle();
        // The loader manager builds its selection from this id and ignores ids of 0 or less.
        bundle.putLong("purchaseOrderId", purchaseOrder.getId());
        return bundle;
    }


    private void setListAdapter() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(loaderManager.getAdapter());
        // Registering the list lets showContextMenu on a tapped row open the menu built in
        // onCreateContextMenu.
        registerForContextMenu(recyclerView);
    }

    private void fillValues() {
        taxLabel.setText(Settings.getTaxType(getActivity()));
        subtotal.setText(FormatHelper.getFormattedPrice(purchaseOrder.getSubtotal()) + " " + purchaseOrder.getCurrency());
        // The delivery line shows the amount from PurchaseOrderCalc.getDelivery, while the
        // visibility check below tests the raw delivery cost.
        delivery.setText(FormatHelper.getFormattedPrice(PurchaseOrderCalc.getDelivery(getActivity(), purchaseOrder.getDeliveryCost())) + " " + purchaseOrder.getCurrency());
        tax.setText(FormatHelper.getFormattedPrice(purchaseOrder.getTax()) + " " + purchaseOrder.getCurrency());
        total.setText(FormatHelper.getFormattedPrice(purchaseOrder.getTotal()) + " " + purchaseOrder.getCurrency());

        // Rows for zero or negative tax and delivery are hidden; fillValues runs once and never
        // makes them visible again.
        if (purchaseOrder.getTax() <= 0) {
            taxWrapper.setVisibility(View.GONE);
        }
        if (purchaseOrder.getDeliveryCost() <= 0) {
            deliveryWrapper.setVisibility(View.GONE);
        }

    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.activity_purchaseorder_product_list_contextmenu, menu);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Reads the row stored by ListItemClickListener when it opened this menu.
        PurchaseOrderProduct purchaseOrderProduct = selectedPurchaseOrderProduct;

        switch (item.getItemId()) {
            case R.id.purchaseorder_product_list_contextmenu_show_transactions:
                if (purchaseOrderProduct != null) {
                    launchTransactionListActivity(purchaseOrderProduct);
                }
                break;

            case R.id.purchaseorder_product_list_contextmenu_book_arrival:
                if (purchaseOrderProduct != null) {
                    // Booking needs the item's storage area to still exist, because the new
                    // transaction records that area.
                    if (DBProductStorageArea.querySingle(getActivity(), purchaseOrderProduct.getProductStorageArea()) != null) {
                        launchQuantityDialog(purchaseOrderProduct);
                    } else {
                        ToastHelper.showToastError(getActivity(), R.string.product_storage_not_found);
                    }
                } else {
                    ToastHelper.showToast(getActivity(), R.string.product_not_found);
                }
                break;

            // Acts on the whole order, so no selected row is needed.
            case R.id.purchaseorder_product_list_contextmenu_book_arrival_of_all_positions:
                launchBookArrivalOfAllProductsQuestionDialog();
                break;
        }

        return super.onContextItemSelected(item);
    }

    private void launchTransactionListActivity(PurchaseOrderProduct purchaseOrderProduct) {
        Intent intent = new Intent(getActivity(), TransactionListActivity.class);
        intent.putExtra("purchaseOrderProductId", purchaseOrderProduct.getId());
        startActivity(intent);
    }

    /**
     * Asks for confirmation, then books every item of the order at its ordered quantity, all with
     * one shared timestamp taken when Yes is pressed.
     */
    private void launchBookArrivalOfAllProductsQuestionDialog() {
        LovelyStandardDialog dialog = new LovelyStandardDialog(getActivity())
                .setTopColorRes(R.color.primary_dark)
                .setIcon(R.drawable.ic_check_circle_white)
                .setTitle(R.string.book_arrival_of_all_products)
                .setMessage(R.string.should_all_items_be_booked_with_the_preassigned_quantities);

        dialog.setNegativeButton(R.string.no, view -> dialog.dismiss());

        dialog.setPositiveButton(R.string.yes, view -> {
            long currentTimestamp = System.currentTimeMillis();
            // Items are read from the database by order id, so the loop sees every row of the
            // order regardless of what the list currently shows.
            List<PurchaseOrderProduct> items = DBPurchaseOrderProduct.query(getActivity(), "purchaseorder_nr = ?", new String[]{String.valueOf(purchaseOrder.getId())}, null);
            for (PurchaseOrderProduct purchaseOrderProduct : items) {
                // Items whose storage area no longer exists get no transaction and are passed
                // over.
                if (DBProductStorageArea.querySingle(getActivity(), purchaseOrderProduct.getProductStorageArea()) != null) {
                    // The earlier booking is removed first so the item ends up with one booked
                    // transaction at its full ordered quantity.
                    deleteOldTransactions(purchaseOrderProduct);
                    Transaction transaction = saveTransaction(purchaseOrderProduct, purchaseOrderProduct.getQuantity(), currentTimestamp);
                    updateBookedTransactionNr(transaction, purchaseOrderProduct);
                    Event.firePurchaseOrderProductQuantityChanged(purchaseOrderProduct);
                }
                // The completed flag is written inside the loop, once per item; with no items it
                // is never written.
                purchaseOrder.setCompleted(true);
                DBPurchaseOrder.update(getActivity(), purchaseOrder);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Returns false at the first item whose booked transaction is missing or whose quantity
     * differs from the ordered one, e.g. ordered 5 and booked 4 gives false. An order with no
     * items returns true. Quantities are floats compared exactly.
     */
    private boolean areAllProductsArrived() {
        List<PurchaseOrderProduct> items = DBPurchaseOrderProduct.query(getActivity(), "purchaseorder_nr = ?", new String[]{String.valueOf(purchaseOrder.getId())}, null);
        for (PurchaseOrderProduct purchaseOrderProduct : items) {
            Transaction bookedTransaction = DBTransaction.querySingle(getActivity(), purchaseOrderProduct.getBookedTransactionNr());
            if (bookedTransaction == null || bookedTransaction.getQuantity() != purchaseOrderProduct.getQuantity()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Shows a dialog prefilled with the ordered quantity and the current date and time; saving
     * replaces the item's booking with one for the entered quantity at the chosen moment.
     */
    private void launchQuantityDialog(PurchaseOrderProduct purchaseOrderProduct) {
        LovelyCustomDialog dialog = new LovelyCustomDialog(getActivity())
                .setView(R.layout.dialog_book_quantity)
                .setTopColorRes(R.color.primary_dark)
                .setIcon(R.drawable.ic_queue_white)
                .setTitle(R.string.quantity)
                .setMessage(getQuantityDialogMessage(purchaseOrderProduct));

        dialog.configureView(v -> {
            EditText date = (EditText) v.findViewById(R.id.dialog_book_quantity_date);
            EditText time = (EditText) v.findViewById(R.id.dialog_book_quantity_time);
            EditText quantity = (EditText) v.findViewById(R.id.dialog_book_quantity_quantity);
            Button save = (Button) v.findViewById(R.id.dialog_book_quantity_save);

            quantity.setText(FormatHelper.getFormattedQuantity(getActivity(), purchaseOrderProduct.getQuantity()));
            DateTimePicker dateTimePicker = new DateTimePicker(getActivity(), date, time);
            dateTimePicker.set(System.currentTimeMillis());


            save.setOnClickListener(view -> {
                long millis = dateTimePicker.getMillis();

                // The old booking is deleted before the quantity is checked, so entering 0 cancels
                // the arrival altogether.
                deleteOldTransactions(purchaseOrderProduct);
                // Text that cannot be parsed counts as 0, e.g. an empty field removes the booking
                // and stores 0 as the booked transaction number.
                if (getQuantity(quantity.getText().toString()) > 0) {
                    Transaction transaction = saveTransaction(purchaseOrderProduct, getQuantity(quantity.getText().toString()), millis);
                    updateBookedTransactionNr(transaction, purchaseOrderProduct);
                } else {
                    updateBookedTransactionNr(null, purchaseOrderProduct);
                }

                dialog.dismiss();
                // The event is fired after the database writes so the reloaded list shows the new
                // booking.
                Event.firePurchaseOrderProductQuantityChanged(purchaseOrderProduct);
                // Only a booking that leaves every item matching its ordered quantity completes
                // the order; a partial one leaves the completed flag as it was.
                if (areAllProductsArrived()) {
                    purchaseOrder.setCompleted(true);
                    DBPurchaseOrder.update(getActivity(), purchaseOrder);
                }
            });
        });
        dialog.show();
    }

    /**
     * Returns an empty message when the product no longer exists, leaving the dialog without
     * product text.
     */
    private String getQuantityDialogMessage(PurchaseOrderProduct purchaseOrderProduct) {
        Product product = DBProduct.querySingle(getActivity(), purchaseOrderProduct.getProduct());
        if (product != null) {
            return getString(R.string.product) + ": " + product.getTitle() + "\n"
                    + getString(R.string.orderquantity) + ": " + FormatHelper.getFormattedQuantity(getActivity(), purchaseOrderProduct.getQuantity());
        } else {
            return "";
        }
    }

    /**
     * Parse failures give 0, which the save handler treats as no booking.
     */
    private float getQuantity(String quantity) {
        float quantityFloat;
        try {
            quantityFloat = FormatHelper.parseFloat(quantity);
        } catch (ParseException e) {
            quantityFloat = 0;
        }

        return quantityFloat;
    }

    /**
     * Removes the one transaction that querySingle finds for this item, if any, and recalculates
     * its product's stock so the stock reflects the removal.
     */
    private void deleteOldTransactions(PurchaseOrderProduct purchaseOrderProduct) {
        Transaction transaction = DBTransaction.querySingle(getActivity(), "purchaseorderproduct=?", new String[]{String.valueOf(purchaseOrderProduct.getId())}, null);
        if (transaction != null) {
            DBTransaction.delete(getActivity(), transaction);

            Product product = DBProduct.querySingle(getActivity(), transaction.getProduct());
            if (product != null) {
                ProductStockHelper.calculate(getActivity(), product);
            }
        }
    }

    /**
     * Inserts a transaction for the item with the given quantity and time, recalculates the
     * product's stock, then re-reads the row by the id at the end of the returned Uri, e.g. a Uri
     * ending in /42 yields transaction 42.
     */
    private Transaction saveTransaction(PurchaseOrderProduct purchaseOrderProduct, float quantity, long timestamp) {
        Transaction transaction = new Transaction();
        transaction.setPurchaseOrderProduct(purchaseOrderProduct.getId());
        transaction.setPurchaseOrder(purchaseOrderProduct.getPurchaseorder());
        transaction.setType(1);
        transaction.setQuantity(quantity);
        transaction.setProduct(purchaseOrderProduct.getProduct());
        transaction.setProductStorageArea(purchaseOrderProduct.getProductStorageArea());
        transaction.setTimestamp(timestamp);

        // The supplier comes from the item's own order record, looked up again here; if that order
        // is gone the supplier stays unset.
        PurchaseOrder purchaseOrder = DBPurchaseOrder.querySingle(getActivity(), purchaseOrderProduct.getPurchaseorder());
        if (purchaseOrder != null) {
            transaction.setSupplier(purchaseOrder.getSupplierId());
        }

        Uri insertUri = DBTransaction.insert(getActivity(), transaction);
        Product product = DBProduct.querySingle(getActivity(), transaction.getProduct());
        if (product != null) {
            ProductStockHelper.calculate(getActivity(), product);
        }

        // Long.parseLong throws NumberFormatException if the last path segment is not a number.
        long transactionId = Long.parseLong(insertUri.getLastPathSegment());
        return DBTransaction.querySingle(getActivity(), transactionId);
    }


    /**
     * Links the item to its booking, or stores 0 when there is none, and writes the item back;
     * areAllProductsArrived later finds the booking through this number.
     */
    private void updateBookedTransactionNr(Transaction transaction, PurchaseOrderProduct purchaseOrderProduct) {
        if (transaction != null) {
            purchaseOrderProduct.setBookedTransactionNr(transaction.getId());
        } else {
            purchaseOrderProduct.setBookedTransactionNr(0);
        }

        DBPurchaseOrderProduct.update(getActivity(), purchaseOrderProduct);
    }

    /**
     * Restarts the loader whenever a quantity-changed event is delivered on the main thread, so
     * the list reloads its rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseOrderProductQuantityChangedEvent event) {
        refreshLoaderManger();
    }

    /**
     * A plain tap, not a long press, opens the context menu; long presses do nothing.
     */
    private class ListItemClickListener implements PurchaseorderproductCursorAdapter.OnItemClickListener {
        @Override
        public void onItemClicked(PurchaseOrderProduct purchaseOrderProduct, View v) {
            selectedPurchaseOrderProduct = purchaseOrderProduct;
            v.showContextMenu();
        }

        @Override
        public void onItemLongClicked(PurchaseOrderProduct purchaseOrderProduct, View v) {

        }
    }

    /**
     * Shows the empty-list text when a load returns no rows and hides it otherwise.
     */
    private class LoaderManagerCallbackListener implements PurchaseOrderProductsLoaderManager.OnCallbackListener {
        @Override
        public void onItemsLoaded(int size) {
            emptyListText.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        }
    }


}
