/*
 * Shows the products of one order as a list, with the order's subtotal, tax, delivery and total
 * below it, and lets the user mark a row, book a return quantity or open its transactions from a
 * context menu. The order comes from the hosting activity's intent extra "orderId"; if it cannot
 * be loaded, the activity is closed before anything else is set up. The list is fed by an
 * OrderproductsLoaderManager, whose loader is restarted after each change and whose callback
 * toggles the empty-list text. A tap on a row stores that row in selectedOrderProduct and opens
 * the context menu, whose handler acts on that field. Booking a return saves the return quantity,
 * creates or updates a return transaction, recalculates stock and totals, and fires an event that
 * this fragment also handles while it is registered between onStart and onStop.
 */
package ch.huber.storagemanager.activities.order.show;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.transactions.TransactionListActivity;
import ch.huber.storagemanager.adapters.OrderproductCursorAdapter;
import ch.huber.storagemanager.database.models.Order;
import ch.huber.storagemanager.database.models.OrderProduct;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.Transaction;
import ch.huber.storagemanager.events.Event;
import ch.huber.storagemanager.events.OrderProductQuantityChangedEvent;
import ch.huber.storagemanager.helper.calculations.OrderCalc;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.product.ProductStockHelper;
import ch.huber.storagemanager.helper.tables.DBOrder;
import ch.huber.storagemanager.helper.tables.DBOrderProduct;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.tables.DBTransaction;
import ch.huber.storagemanager.helper.toasts.ToastHelper;
import ch.huber.storagemanager.helper.views.DateTimePicker;
import ch.huber.storagemanager.settings.Settings;

import com.yarolegovich.lovelydialog.LovelyCustomDialog;

import java.text.ParseException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderProductsFragment extends Fragment {

    public static final String TAG = "OrderProductsFragment";
    
    // data
    private Order order;
    /**
     * Created in onActivityCreated; it owns the list adapter and serves as the callbacks for
     * loader id 0, both for the first load and for every restart.
     */
    private OrderproductsLoaderManager loaderManager;
    
    // views
    private RecyclerView recyclerView;
    /**
     * Set by ListItemClickListener just before the context menu opens; while it is null, the menu
     * actions do nothing.
     */
    private OrderProduct selectedOrderProduct;
    private TextView subtotal, tax, delivery, total, taxLabel;
    private TextView emptyListText;
    private LinearLayout taxWrapper, deliveryWrapper;



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // The inflated root is cast to RelativeLayout, so the layout's root element must be one or
        // this throws a ClassCastException.
        final RelativeLayout v = (RelativeLayout) inflater.inflate(
                R.layout.activity_order_product_list, container, false);
        refViews(v);
        return v;
    }

    /**
     * Only caches view references; their contents are filled after the order has been loaded in
     * onActivityCreated.
     */
    private void refViews(final View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.order_product_list);
        emptyListText = (TextView) v.findViewById(R.id.order_product_list_empty);
        
        taxWrapper = (LinearLayout) v.findViewById(R.id.order_products_totals_tax_wrapper);
        taxLabel = (TextView) v.findViewById(R.id.order_products_totals_tax_label);
        subtotal = (TextView) v.findViewById(R.id.order_products_totals_subtotal);
        tax = (TextView) v.findViewById(R.id.order_products_totals_tax);
        deliveryWrapper = (LinearLayout) v.findViewById(R.id.order_products_totals_delivery_wrapper);
        delivery = (TextView) v.findViewById(R.id.order_products_totals_delivery);
        total = (TextView) v.findViewById(R.id.order_products_totals_total);
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // get order from the id in the intent
        setOrderFromIntent();
        
        // Returning here keeps the later steps, which all dereference order, from running once the
        // activity is finishing.
        if (order == null) {
            ToastHelper.showToastError(getActivity(), R.string.order_not_found);
            getActivity().finish();
            return;
        }
        
        // Order matters: the adapter exists only after initLoaderManager, and both setListAdapter
        // and setListeners read it.
        initLoaderManager();
        setListAdapter();
        // Shows the totals already stored on the order; they are recomputed only in updateTotals.
        updateTotalValues();
        setListeners();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Events posted while the fragment is stopped are not delivered, because it is registered
        // only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void setListeners() {
        this.loaderManager.setOnCallbackListener(new LoaderManagerCallbackListener());
        this.loaderManager.getAdapter().setOnItemClickListener(new ListItemClickListener());
    }
    
    private void setOrderFromIntent() {
        // A missing extra falls back to id 0, which is treated as not found only if
        // DBOrder.querySingle returns null for it.
        long orderId = getActivity().getIntent().getLongExtra("orderId", 0);
        this.order = DBOrder.querySingle(getActivity(), orderId);
    }

    private void initLoaderManager() {
        this.loaderManager = new OrderproductsLoaderManager(getActivity());
        // initLoader reuses a loader with id 0 if one already exists, and uses the bundle only
        // when it creates a new one.
        LoaderManager.getInstance(this).initLoader(0, getQueryBundle(), this.loaderManager);
    }
    
    private void refreshLoaderManger() {
        // restartLoader drops the current loader and queries again with the order id, so marks and
        // returns show up in the list.
        LoaderManager.getInstance(this).restartLoader(0, getQueryBundle(), this.loaderManager);
    }
    
    private Bundle getQueryBundle() {
        Bundle b = new Bundle();
        // The key "orderId" must match the one read in OrderproductsLoaderManager.onCreateLoader.
        b.putLong("orderId", this.order.getId());
        return b;
    }
    
    private void setListAdapter() {
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        this.recyclerView.setAdapter(this.loaderManager.getAdapter());
        // The menu itself is inflated in onCreateContextMenu and opened by ListItemClickListener
        // when a row is tapped.
        registerForContextMenu(this.recyclerView);
    }
    
    /**
     * Update order totals after order_product action was made
     */
    public void updateTotals() {
        // Reloads the order's rows from the database, because it runs right after a return
        // quantity was saved. It then writes subtotal, tax and total back to the order before the
        // display is refreshed. The delivery cost is not changed; it is only an input to tax and
        // total.
        List<OrderProduct> orderProducts = getOrderproductsFromOrder(order);
        order.setSubtotal(OrderCalc.getSubtotal(getActivity(), orderProducts));
        order.setTax(OrderCalc.getTax(getActivity(), orderProducts, order.getDeliveryCost()));
        order.setTotal(OrderCalc.getTotal(getActivity(), orderProducts, order.getDeliveryCost()));
        DBOrder.update(getActivity(), order);
        updateTotalValues();
    }
    
    private void updateTotalValues() {
        taxLabel.setText(Settings.getTaxType(getActivity()));
        subtotal.setText(FormatHelper.getFormattedPrice(order.getSubtotal()) + " " +order.getCurrency());
        // The delivery amount is displayed as OrderCalc.getDelivery's result, not the raw
        // deliveryCost.
        delivery.setText(FormatHelper.getFormattedPrice(OrderCalc.getDelivery(getActivity(), order.getDeliveryCost())) + " " +order.getCurrency());
        tax.setText(FormatHelper.getFormattedPrice(order.getTax()) + " " +order.getCurrency());
        total.setText(FormatHelper.getFormattedPrice(order.getTotal()) + " " +order.getCurrency());
        
        // A tax of zero or below hides the whole tax row, including its label.
        if (order.getTax() <= 0) {
            taxWrapper.setVisibility(View.GONE);
        } else {
            taxWrapper.setVisibility(View.VISIBLE);
        }
        // This only hides the delivery row; for a positive cost the row keeps whatever visibility
        // it already has.
        if (order.getDeliveryCost() <= 0) {
            deliveryWrapper.setVisibility(View.GONE);
        }
    }
    

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.activity_order_product_list_contextmenu, menu);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        OrderProduct orderProduct = this.selectedOrderProduct;
        
        // Each case checks for null first, because the menu can act before any row has been
        // tapped.
        switch (item.getItemId()) {
            case R.id.order_product_list_contextmenu_mark:
                if (orderProduct != null) {
                    // Toggles the flag, saves it, and restarts the loader so the row is redrawn
                    // from the database.
                    orderProduct.setMarked(!orderProduct.isMarked());
                    DBOrderProduct.update(getActivity(), orderProduct);
                    refreshLoaderManger();
                }
                break;
            case R.id.order_product_list_contextmenu_book_returns:
                if (orderProduct != null)
                    launchQuantityDialog(orderProduct);
                break;
                case R.id.order_product_list_contextmenu_show_transactions:
                if (orderProduct != null)
                    launchTransactionListActivity(orderProduct);
                break;
        }
        
        // The superclass result is returned for every item, including the ones handled above.
        return super.onContextItemSelected(item);
    }
    
    private void launchTransactionListActivity(OrderProduct orderProduct) {
        Intent intent = new Intent(getActivity(), TransactionListActivity.class);
        // TransactionListActivity receives the order product id under the key "orderProductId".
        intent.putExtra("orderProductId", orderProduct.getId());
        startActivity(intent);
    }
    
    private void launchQuantityDialog(final OrderProduct orderProduct) {
        final LovelyCustomDialog dialog = new LovelyCustomDialog(getActivity());
        dialog.setView(R.layout.dialog_book_quantity)
                .setTopColorRes(R.color.primary_dark)
                .setIcon(R.drawable.ic_queue_white)
                .setTitle(R.string.quantity)
                .setMessage(getQuantityDialogMessage(orderProduct));
        
        dialog.configureView(new LovelyCustomDialog.ViewConfigurator() {
            @Override
            public void configureView(View v) {
                final EditText date = (EditText)v.findViewById(R.id.dialog_book_quantity_date);
                final EditText time = (EditText)v.findViewById(R.id.dialog_book_quantity_time);
                final EditText quantity = (EditText)v.findViewById(R.id.dialog_book_quantity_quantity);
                final Button save = (Button)v.findViewById(R.id.dialog_book_quantity_save);
                
                // Prefills the ordered quantity, which is also the largest return quantity
                // accepted.
                quantity.setText(FormatHelper.getFormattedQuantity(getActivity(), orderProduct.getQuantity()));
                
                final DateTimePicker dateTimePicker = new DateTimePicker(getActivity(), date, time);
                // The booking time defaults to now; the user can change it in the date and time
                // fields.
                dateTimePicker.set(System.currentTimeMillis());
                // On each press the text is parsed again. With 5 ordered, entering 7 shows
                // invalid_quantity and leaves the dialog open. Entering 3 stores a return of 3,
                // books the transaction, recomputes the totals and closes the dialog. Entering 0,
                // or text that fails to parse, reaches getQuantity as 0 and books nothing.
                save.setOnClickListener((View v1) -> {
                    long timestamp = dateTimePicker.getMillis();
                    if (getQuantity(quantity.getText().toString()) > 0 ) {
                        
                        if (getQuantity(quantity.getText().toString()) > orderProduct.getQuantity()) {
                            ToastHelper.showToastError(getActivity(), R.string.invalid_quantity);
                        } else {
                            updateQuantityReturn(orderProduct, getQuantity(quantity.getText().toString()));
                            // A return transaction is booked only while the product still exists;
                            // the return quantity and the totals are updated either way.
                            if (DBProduct.querySingle(getActivity(), orderProduct.getProduct()) != null) {
                                insertTransactionReturn(getQuantity(quantity.getText().toString()), orderProduct, timestamp);
                            }
                            updateTotals();
                            refreshLoaderManger();
                            ToastHelper.showToastSuccess(getActivity(), R.string.booked);
                            dialog.dismiss();
                        }
                    }
                    // Fired on every press, including rejected input; onEvent in this fragment
                    // then restarts the loader again.
                    Event.fireOrderProductQuantityChanged(orderProduct);
                });
            }
        });
        dialog.show();
    }
    
    /**
     * Falls back to an empty message when the product no longer exists.
     */
    private String getQuantityDialogMessage(OrderProduct orderProduct) {
        Product product = DBProduct.querySingle(getActivity(), orderProduct.getProduct());
        if (product != null) {
            return getString(R.string.product) + ": " + product.getTitle() + "\n" +
                    getString(R.string.orderquantity) + ": " + FormatHelper.getFormattedQuantity(getActivity(), orderProduct.getQuantity());
        }
        return "";
    }
    
    /**
     * Save return quantity on orderProduct
     */
    private void updateQuantityReturn(OrderProduct orderProduct, float quantityReturn) {
        if (orderProduct != null) {
            orderProduct.setQuantityReturn(quantityReturn);
            DBOrderProduct.update(getActivity(), orderProduct);
        }
    }
    
    private void insertTransactionReturn(float quantity, OrderProduct orderProduct, long timestamp) {
        // Each order product has at most one linked return transaction; later bookings reuse and
        // overwrite it, so its quantity and time match the last booking.
        Transaction transaction = DBTransaction.querySingle(getActivity(), orderProduct.getTransactionReturn());
        if (transaction == null) {
            transaction = new Transaction();
            transaction.setOrder(this.order.getId());
            transaction.setCustomer(this.order.getCustomerId());
            transaction.setOrderProduct(orderProduct.getId());
            transaction.setProductStorageArea(orderProduct.getProductStorageArea());
            transaction.setProduct(orderProduct.getProduct());
            transaction.setType(1);
            transaction.setNote(getString(R.string.returns));
        }
        transaction.setTimestamp(timestamp);
        transaction.setQuantity(quantity);
        
        
        // A positive id means the transaction was loaded from the database above rather than newly
        // built.
        if (transaction.getId() > 0) {
            // update transaction return
            DBTransaction.update(getActivity(), transaction);
            
            // update product stock
            Product product = DBProduct.querySingle(getActivity(), transaction.getProduct());
            if (product != null) {
                ProductStockHelper.calculate(getActivity(), product);
            }
        } else {
            // insert new transaction return
            Uri inserted = DBTransaction.insert(getActivity(), transaction);
            
            // update product stock
            Product product = DBProduct.querySingle(getActivity(), transaction.getProduct());
            if (product != null) {
                ProductStockHelper.calculate(getActivity(), product);
            }
            
            // The new row id is taken from the last path segment of the returned URI and stored on
            // the order product, so the next booking updates this transaction instead of inserting
            // another.
            orderProduct.setTransactionReturn(Long.parseLong(inserted.getLastPathSegment()));
            DBOrderProduct.update(getActivity(), orderProduct);
        }
    }
    
    /**
     * Uses the same filter and sort order as the loader, so totals are computed over the rows the
     * list shows.
     */
    private List<OrderProduct> getOrderproductsFromOrder(Order order) {
        String selection = "order_nr=?";
        String[] selectionArgs = new String[] {
                String.valueOf(order.getId())
        };
        String sort = "position ASC";
        return DBOrderProduct.query(getActivity(), selection, selectionArgs, sort);
    }
    
    /**
     * Returns 0 on a ParseException, which the Save handler treats like an entry of zero.
     */
    private float getQuantity(String value) {
        float result;
        try {
            result = FormatHelper.parseFloat(value);
        } catch (ParseException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Update screen after order product quantity has changed
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderProductQuantityChangedEvent orderProductQuantityChangedEvent){
        // Runs on the main thread, as required for restartLoader and the list update it causes.
        refreshLoaderManger();
    }
    

    private class LoaderManagerCallbackListener implements OrderproductsLoaderManager.OnCallbackListener {
        @Override
        public void onItemsLoaded(int count) {
            // The empty-list text is shown only when the load returned no rows.
            emptyListText.setVisibility((count > 0) ? View.GONE : View.VISIBLE);
        }
    }
    
    private class ListItemClickListener implements OrderproductCursorAdapter.OnItemClickListener {
        @Override
        public void onItemClicked(OrderProduct orderProduct, View view) {
            // Stored before the menu opens, because onContextItemSelected reads this field rather
            // than the clicked view.
            selectedOrderProduct = orderProduct;
            view.showContextMenu();
        }
        @Override
        public void onItemLongClicked(OrderProduct orderProduct, View view) {
        }
    }

}
