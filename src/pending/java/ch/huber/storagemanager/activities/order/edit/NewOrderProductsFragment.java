/*
 * Holds the editable list of line items for the order being created or edited, and shows its
 * subtotal, tax, delivery and total. The list is filled from an existing order, a copied order or
 * an offer, depending on which ids the launching intent carries. Lines are added and edited
 * through NewOrderAddProductActivity using startActivityForResult, and each returned result is
 * rebuilt into a new OrderProduct that is appended or put back at its position. The single
 * orderProducts list is shared by the adapter, the totals calculation and getOrderProducts. The
 * order of lifecycle calls matters: onCreateView looks up the views and loads the order, and
 * onActivityCreated must create the adapter before anything refreshes the list.
 */
package ch.huber.storagemanager.activities.order.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.adapters.NewOrderProductArrayAdapter;
import ch.huber.storagemanager.adapters.helpers.SimpleItemTouchHelperCallback;
import ch.huber.storagemanager.database.models.Customer;
import ch.huber.storagemanager.database.models.Offer;
import ch.huber.storagemanager.database.models.OfferProduct;
import ch.huber.storagemanager.database.models.Order;
import ch.huber.storagemanager.database.models.OrderProduct;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.dialogs.Dialogs;
import ch.huber.storagemanager.helper.calculations.OrderCalc;
import ch.huber.storagemanager.helper.calculations.ProductSalePriceCalculations;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.tables.DBOffer;
import ch.huber.storagemanager.helper.tables.DBOfferProduct;
import ch.huber.storagemanager.helper.tables.DBOrder;
import ch.huber.storagemanager.helper.tables.DBOrderProduct;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.toasts.ToastHelper;
import ch.huber.storagemanager.settings.Settings;

import java.util.ArrayList;
import java.util.List;

public class NewOrderProductsFragment extends Fragment{

    public static final String TAG = "NewOrderProductsFragment";
    /**
     * UNDEFINED (-1) is the default for the action and position extras, and it marks "append" in
     * addProductToListView; PRODUCT_DELETE and PRODUCT_UPDATE are the action codes read back from
     * an edit result.
     */
    public static final int UNDEFINED = -1;
    public static final int PRODUCT_DELETE = 0;
    public static final int PRODUCT_UPDATE = 1;
    /**
     * Request codes that let onActivityResult tell a newly added line apart from an edited one.
     */
    private final static int INTENT_ADD_PRODUCT = 1;
    private final static int INTENT_EDIT_PRODUCT = 2;

    private RecyclerView recyclerView;
    private TextView emptyListText;
    private Button add;
    private NewOrderProductArrayAdapter adapter;
    /**
     * The adapter gets this same instance, so every change is made in place and followed by
     * notifyDataSetChanged; the field is never reassigned.
     */
    private List<OrderProduct> orderProducts = new ArrayList<>();
    private TextView taxLabel;
    private  TextView subtotal,tax,delivery,total;
    private LinearLayout taxWrapper, deliveryWrapper;
    /**
     * Stays null unless the intent carries an orderId greater than 0.
     */
    private Order order = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root is cast to RelativeLayout, so changing the root type of this layout
        // throws a ClassCastException here.
        RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.activity_new_order_product_list, container, false);
        refViews(v);
        // This must run before onActivityCreated, because setValues reads the order loaded here.
        setOrderFromIntent();
        hideKeyboard();
        return v;
    }

    private void refViews(View view) {
        recyclerView = view.findViewById(R.id.new_order_product_list);
        emptyListText = view.findViewById(R.id.new_order_product_list_empty);
        add = view.findViewById(R.id.new_order_product_add_button);
        taxWrapper = view.findViewById(R.id.new_order_product_totals_tax_wrapper);
        taxLabel = view.findViewById(R.id.new_order_product_totals_tax_label);
        subtotal = view.findViewById(R.id.new_order_product_totals_subtotal);
        tax = view.findViewById(R.id.new_order_product_totals_tax);
        deliveryWrapper = view.findViewById(R.id.new_order_product_totals_delivery_wrapper);
        delivery = view.findViewById(R.id.new_order_product_totals_delivery);
        total = view.findViewById(R.id.new_order_product_totals_total);
    }

    private void setListeners() {
        add.setOnClickListener(new ButtonClicked());
        adapter.setOnItemClickListener(new ListItemClickListener());
    }

    private void setOrderFromIntent() {
        // A missing extra gives 0, which counts as a new order, so only positive ids are looked
        // up.
        long orderId = getActivity().getIntent().getLongExtra("orderId",0);
        if(orderId > 0){
            order = DBOrder.querySingle(getActivity(),orderId);
        }
    }

    private void hideKeyboard(){
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before setValues, because setValues ends in refreshListView,
        // which notifies the adapter.
        initAdapter();
        // setValues clears the list and loads the existing order's lines; the copied order and the
        // offer are then appended after them, so an intent with several ids collects lines from
        // all of them.
        setValues();
        setListAdapter();
        setListeners();
        setValuesFromCopiedOrder();
        setValuesFromOffer();
    }

    private void setValuesFromOffer() {
        // With no offerId extra the id passed is 0; the method goes on only when the query returns
        // an offer.
        Offer offer = DBOffer.querySingle(getActivity(),getOfferIdFromIntent());
        if(offer == null){
            return;
        }
        List<OfferProduct> offerProducts = DBOfferProduct.query(getActivity(),
                "offer=?",
                new String[]{String.valueOf(offer.getId())},
                null);

        // Each offer line goes through addProductToListView, so its tax rate and tax-included flag
        // come from the current product and settings rather than from the offer, and the list and
        // totals refresh once per line.
        for(OfferProduct op : offerProducts){
            addProductToListView(
                    op.getProduct(),
                    op.getProductStorageArea(),
                    op.getProductTitle(),
                    op.getUnitprice(),
                    op.getQuantity(),
                    op.getDiscount(),
                    op.isDiscountInPercent(),
                    op.getNote()
            );
        }
    }

    private void setValuesFromCopiedOrder() {
        // Copied lines are rebuilt as new OrderProducts with order 0 and no return quantity, so
        // they can be edited even if the source lines had return bookings.
        Order copiedOrder = DBOrder.querySingle(getActivity(),getCopiedOrderIdFromIntent());
        if(copiedOrder == null){
            return;
        }
        List<OrderProduct> orderProducts = DBOrderProduct.query(
                getActivity(),
                "order_nr=?",
                new String[]{String.valueOf(copiedOrder.getId())},
                null);

        for (OrderProduct op : orderProducts) {
            addProductToListView(
                    op.getProduct(),
                    op.getProductStorageArea(),
                    op.getProductTitle(),
                    op.getUnitprice(),
                    op.getQuantity(),
                    op.getDiscount(),
                    op.isDiscountInPercent(),
                    op.getNote()
            );
        }
    }

    private long getOfferIdFromIntent() {
        return getActivity().getIntent().getLongExtra("offerId",0);
    }

    private long getCopiedOrderIdFromIntent() {
        return getActivity().getIntent().getLongExtra("copiedOrderId",0);
    }

    /**
     * The list position travels with the intent and comes back in the result, so
     * handleEditProductIntent knows which entry to replace or remove.
     */
    private void launchAddProductActivity(int listviewPosition, OrderProduct orderProduct) {
        Intent i = new Intent(getActivity(), NewOrderAddProductActivity.class);
        i.putExtra("listviewPosition", listviewPosition);
        i.putExtra("orderProductId", orderProduct.getId());
        i.putExtra("productId", orderProduct.getProduct());
        i.putExtra("productStorageAreaId", orderProduct.getProductStorageArea());
        i.putExtra("productTitle", orderProduct.getProductTitle());
        i.putExtra("unitprice", orderProduct.getUnitprice());
        i.putExtra("quantity", orderProduct.getQuantity());
        i.putExtra("discount", orderProduct.getDiscount());
        i.putExtra("discountInPercent", orderProduct.isDiscountInPercent());
        i.putExtra("note", orderProduct.getNote());
        startActivityForResult(i, INTENT_EDIT_PRODUCT);
    }

    private void launchAddProductActivity() {
        Intent i = new Intent(getActivity(), NewOrderAddProductActivity.class);
        // The cast requires the host to be NewOrderFragmentActivity; customerId is only sent once
        // a customer has been chosen.
        Customer customer = ((NewOrderFragmentActivity) getActivity()).getCustomer();
        if(customer != null) {
            i.putExtra("customerId", customer.getId());
        }
        startActivityForResult(i, INTENT_ADD_PRODUCT);
    }

    private void initAdapter() {
        adapter  = new NewOrderProductArrayAdapter(getActivity(), orderProducts);
    }

    private void setListAdapter() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        // The callback gets the adapter, so touch gestures act on the same orderProducts list that
        // the totals are computed from.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter, true,false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * The list is cleared first, so calling this again reloads the order's lines instead of adding
     * them twice.
     */
    public void setValues() {
        setEmptyList();
        if(order != null){
            List<OrderProduct> orderProducts = getOrderproductsFromOrder(order);
            this.orderProducts.addAll(orderProducts);
        }
        refreshListView();
    }

    /**
     * Sorted by stored position, while the copied-order and offer queries pass no ordering.
     */
    private List<OrderProduct> getOrderproductsFromOrder(Order order) {
        return DBOrderProduct.query(getActivity(),
                "order_nr=?",
                new String[]{String.valueOf(order.getId())},
                "position ASC");
    }

    public void setEmptyList(){
        orderProducts.clear();
    }

    private class ButtonClicked implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == R.id.new_order_product_add_button) launchAddProductActivity();
        }
    }

    private class ListItemClickListener implements NewOrderProductArrayAdapter.OnItemClickListener{

        @Override
        public void onItemClicked(OrderProduct item, int position) {
            // A null item gets only a toast and opens nothing.
            if(item != null) {
                // positions with return bookings are locked
                if(item.getQuantityReturn() > 0){
                    Dialogs.showError(getActivity(),getString(R.string.position_with_return_bookings_cant_be_edited_or_deleted));
                    return;
                }
                launchAddProductActivity(position, item);
            }else{
                ToastHelper.showToast(getActivity(),getString(R.string.product_not_found));
            }
        }

        @Override
        public void onItemLongClicked(OrderProduct item, int position, View view) {

        }
    }


    /**
     * Called after every change to the list, so the rows, the empty-list hint and the totals stay
     * in step.
     */
    private void refreshListView(){
        adapter.notifyDataSetChanged();
        emptyListText.setVisibility(orderProducts.isEmpty() ? View.VISIBLE : View.GONE);
        updateTotals();
    }

    private void addProductToListView(long productId,
                                      long productStorageAreaId,
                                      String title,
                                      float unitprice,
                                      float quantity,
                                      float discount,
                                      boolean isDiscountPercent,
                                      String note) {
        addProductToListView(
                productId,
                productStorageAreaId,
                title,
                unitprice,
                quantity,
                discount,
                isDiscountPercent,
                note,
                UNDEFINED
        );
    }

    /**
     * A fresh OrderProduct is always built, so when it replaces an entry, fields not set here
     * (such as the id and return quantity of the old line) are not carried over.
     */
    private void addProductToListView(long productId,
                                         long productStorageAreaId,
                                         String title,
                                         float unitprice,
                                         float quantity,
                                         float discount,
                                         boolean isDiscountPercent,
                                         String note,
                                         int listviewPosition) {

        OrderProduct orderProduct = new OrderProduct();
        orderProduct.setOrder(0); // order has no id yet
        orderProduct.setProduct(productId);
        orderProduct.setProductStorageArea(productStorageAreaId);
        orderProduct.setProductTitle(title);
        orderProduct.setQuantity(quantity);
        orderProduct.setUnitprice(unitprice);
        orderProduct.setDiscount(discount);
        orderProduct.setDiscountInPercent(isDiscountPercent);
        orderProduct.setNote(note);
        // The tax rate comes from the product when it still exists; otherwise the global VAT
        // setting is used.
        Product product = DBProduct.querySingle(getActivity(),productId);
        if(product != null){
            float taxAmount = new ProductSalePriceCalculations(getActivity()).getTaxRateOfProduct(product);
            orderProduct.setTaxRate(taxAmount);
        }else{
            orderProduct.setTaxRate(Settings.getTaxVatMwst(getActivity()));
        }
        // Whether tax is included is taken from the settings at the moment the line is built, not
        // from the source line.
        orderProduct.setTaxIncluded(Settings.isTaxInSalepriceIncluded(getActivity()));
        // UNDEFINED appends; any other value replaces that index, and set throws
        // IndexOutOfBoundsException for a position outside the list.
        if(listviewPosition == UNDEFINED) {
            orderProducts.add(orderProduct);
        }else{
            orderProducts.set(listviewPosition, orderProduct);
        }
        refreshListView();
    }

    /**
     * Each amount is formatted and suffixed with the currency setting; delivery cost is read from
     * the host's data fragment, and tax and total include it. If any step throws, the remaining
     * fields keep their earlier text.
     */
    public void updateTotals(){
        try {
            subtotal.setText(FormatHelper.getFormattedPrice(OrderCalc.getSubtotal(getActivity(),orderProducts))+" "+ Settings.getCurrency(getActivity()));
            taxLabel.setText(Settings.getTaxType(getActivity()));
            float deliveryVal = ((NewOrderFragmentActivity) getActivity()).getDataFragment().getDeliveryCost();
            delivery.setText(FormatHelper.getFormattedPrice(OrderCalc.getDelivery(getActivity(),deliveryVal)) + " " + Settings.getCurrency(getActivity()));
            tax.setText(FormatHelper.getFormattedPrice(OrderCalc.getTax(getActivity(), orderProducts,deliveryVal)) + " " + Settings.getCurrency(getActivity()));
            total.setText(FormatHelper.getFormattedPrice(OrderCalc.getTotal(getActivity(), orderProducts,deliveryVal))+" "+ Settings.getCurrency(getActivity()));
            // The delivery row is only shown for a positive cost, so 0 hides it; the tax row's
            // visibility is not changed here.
            if(deliveryVal > 0F){
                deliveryWrapper.setVisibility(View.VISIBLE);
            }else{
                deliveryWrapper.setVisibility(View.GONE);
            }
        }catch(Exception e){
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        switch (requestCode) {
            case INTENT_ADD_PRODUCT:
                handleAddProductIntent(requestCode,resultCode,data);
                break;
            case INTENT_EDIT_PRODUCT:
                handleEditProductIntent(requestCode,resultCode,data);
                break;
        }
    }

    private void handleAddProductIntent(int requestCode, int resultCode, Intent data) {
        // Cancelled or other results leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            long productId = data.getLongExtra("productId", 0);
            long productStorageAreaId = data.getLongExtra("productStorageAreaId", 0);
            String title = data.getStringExtra("productTitle");
            float quantity = data.getFloatExtra("quantity", 0);
            float unitprice = data.getFloatExtra("unitprice", 0);
            float discount = data.getFloatExtra("discount", 0);
            // When the picker returns no discountInPercent flag, the order discount setting
            // decides it.
            boolean isDiscountPercent = data.getBooleanExtra("discountInPercent", Settings.isOrderDiscountInPercent(getActivity()));
            String note = data.getStringExtra("note");
            addProductToListView(
                    productId,
                    productStorageAreaId,
                    title,
                    unitprice,
                    quantity,
                    discount,
                    isDiscountPercent,
                    note
            );
            // fast entry reopens the product picker right away
            if (Settings.isOrderProductsFastEntry(getActivity())) {
                launchAddProductActivity();
            }
            // The toast appears after the picker may already have been reopened for fast entry.
            ToastHelper.showToastInfo(getActivity(), getString(R.string.product_added));
        }
    }

    private void handleEditProductIntent(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A missing action gives UNDEFINED, which matches neither case, so the result is
            // ignored.
            int action = data.getIntExtra("action", UNDEFINED);
            int listviewPosition = data.getIntExtra("listviewPosition", UNDEFINED);

            long productId = data.getLongExtra("productId", 0);
            long productStorageAreaId = data.getLongExtra("productStorageAreaId", 0);
            String productTitle = data.getStringExtra("productTitle");
            float unitprice = data.getFloatExtra("unitprice", 0);
            float quantity = data.getFloatExtra("quantity", 0);
            float discount = data.getFloatExtra("discount", 0);
            boolean isDiscountPercent = data.getBooleanExtra("discountInPercent", Settings.isOrderDiscountInPercent(getActivity()));
            String note = data.getStringExtra("note");

            switch (action) {
                case PRODUCT_DELETE:
                    try {
                        // remove(int) deletes by index; a missing position (-1) or an out-of-range
                        // one throws, which is caught, so nothing is removed and no toast is
                        // shown.
                        orderProducts.remove(listviewPosition);
                        refreshListView();
                        ToastHelper.showToastInfo(getActivity(), R.string.product_was_deleted_from_order);
                    } catch (Exception e) {
                    }
                    break;
                case PRODUCT_UPDATE:
                    // If the position extra is missing, listviewPosition is UNDEFINED and
                    // addProductToListView appends the line instead of replacing one.
                    addProductToListView(
                            productId,
                            productStorageAreaId,
                            productTitle,
                            unitprice,
                            quantity,
                            discount,
                            isDiscountPercent,
                            note,
                            listviewPosition
                    );
                    ToastHelper.showToastInfo(getActivity(), R.string.product_was_updated_from_order);
                    break;
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later edits, and any change they make also
     * changes what the adapter shows.
     */
    public List<OrderProduct> getOrderProducts() {
        return orderProducts;
    }
}
