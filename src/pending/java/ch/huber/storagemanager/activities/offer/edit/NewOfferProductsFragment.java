/*
 * Fragment that keeps the editable list of product lines for an offer being created or edited,
 * shows them in a RecyclerView and keeps the subtotal, tax, delivery and total labels in step with
 * the list. onCreateView binds the views and loads the stored offer named by the "offerId" extra.
 * onActivityCreated then builds the adapter over the shared offerProducts list, fills it from that
 * offer, wires the listeners and appends lines copied from the "copiedOfferId" offer. Adding and
 * editing a line go through NewOfferAddProductActivity via startActivityForResult, and each result
 * becomes a new OfferProduct that is appended or put in place by index. The host activity must be
 * a NewOfferFragmentActivity, because several methods cast to it.
 */
package ch.huber.storagemanager.activities.offer.edit;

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
import ch.huber.storagemanager.adapters.NewOfferProductArrayAdapter;
import ch.huber.storagemanager.adapters.helpers.SimpleItemTouchHelperCallback;
import ch.huber.storagemanager.database.models.Customer;
import ch.huber.storagemanager.database.models.Offer;
import ch.huber.storagemanager.database.models.OfferProduct;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.helper.calculations.OfferCalc;
import ch.huber.storagemanager.helper.calculations.ProductSalePriceCalculations;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.tables.DBOffer;
import ch.huber.storagemanager.helper.tables.DBOfferProduct;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.toasts.ToastHelper;
import ch.huber.storagemanager.settings.Settings;

import java.util.ArrayList;
import java.util.List;

public class NewOfferProductsFragment extends Fragment {

    public static final String TAG = "NewOfferProductsFragment";
    /**
     * Sentinel for positionInList meaning "append" instead of "replace at index"; it equals the -1
     * default read for "listviewPosition" in edit results.
     */
    public static final int UNDEFINED = -1;

    /**
     * Request codes that onActivityResult uses to choose the add or the edit handler.
     */
    private static final int INTENT_ADD_PRODUCT = 1;
    private static final int INTENT_EDIT_PRODUCT = 2;

    private NewOfferProductArrayAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The one list instance the adapter is built over, so it is changed in place (clear, add, set,
     * remove) and never reassigned; each change must be followed by refreshListView for the
     * RecyclerView and totals to follow.
     */
    private List<OfferProduct> offerProducts = new ArrayList<>();

    private Button add;
    /**
     * Stays null when the "offerId" extra is absent or not positive, or when the query finds
     * nothing; the list then starts empty.
     */
    private Offer offer = null;
    private TextView emptyListText;

    /**
     * Values expected in the "action" extra of an edit result; any other value, including the -1
     * default, is ignored.
     */
    public static final int PRODUCT_DELETE = 0;
    public static final int PRODUCT_UPDATE = 1;

    private LinearLayout taxWrapper;
    private TextView taxLabel;
    private TextView subtotal;
    private TextView tax;
    private LinearLayout deliveryWrapper;
    private TextView delivery;
    private TextView total;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root of this layout to be a RelativeLayout.
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.activity_new_offer_product_list, container, false);
        refViews(rootView);
        // Loads the offer here so it is already set when onActivityCreated calls setValues.
        setOfferFromIntent();
        // Affects the whole host window, not only this fragment's views.
        hideKeyboard();
        return rootView;
    }


    private void refViews(View view) {
        recyclerView = view.findViewById(R.id.new_offer_product_list);
        emptyListText = view.findViewById(R.id.new_offer_product_list_empty);
        add = view.findViewById(R.id.new_offer_product_add_button);
        taxWrapper = view.findViewById(R.id.new_offer_product_totals_tax_wrapper);
        taxLabel = view.findViewById(R.id.new_offer_product_totals_tax_label);
        subtotal = view.findViewById(R.id.new_offer_product_totals_subtotal);
        tax = view.findViewById(R.id.new_offer_product_totals_tax);
        deliveryWrapper = view.findViewById(R.id.new_offer_product_totals_delivery_wrapper);
        delivery = view.findViewById(R.id.new_offer_product_totals_delivery);
        total = view.findViewById(R.id.new_offer_product_totals_total);
    }

    /**
     * Must run after initAdapter, since the adapter field is null before it.
     */
    private void setListeners() {
        add.setOnClickListener(new ButtonClicked());
        adapter.setOnItemClickListener(new ListItemClickListener());
    }

    private void setOfferFromIntent() {
        // A missing extra yields 0, which fails the positive check, so no query is made.
        long offerId = getActivity().getIntent().getLongExtra("offerId", 0);
        if (offerId > 0) {
            offer = DBOffer.querySingle(getActivity(), offerId);
        }
    }

    private void hideKeyboard(){
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the adapter must exist before setValues, whose refreshListView notifies
        // it; setValues clears and reloads the list, and copied lines are added last so they
        // follow the stored ones.
        initAdapter();
        setValues();
        setListAdapter();
        setListeners();
        setValuesFromCopiedOffer();
    }


    /**
     * The local offer shadows the field. Each copied line is appended and gets its tax rate and
     * tax-included flag from the current product and settings, not from the copied line. The list
     * refreshes once per copied line.
     */
    private void setValuesFromCopiedOffer() {
        long offerId = getCopiedOfferIdFromIntent();
        Offer offer = DBOffer.querySingle(getActivity(), offerId);
        if (offer != null) {
            // No sort order is passed, so copied lines come back in whatever order the query
            // gives.
            List<OfferProduct> items = DBOfferProduct.query(getActivity(), "offer=?", new String[]{String.valueOf(offer.getId())}, null);
            for (OfferProduct item : items) {
                // This overload takes note before discountInPercent, the reverse of the
                // nine-argument one.
                addProductToListView(item.getProduct(), item.getProductStorageArea(), item.getProductTitle(), item.getUnitprice(),
                        item.getQuantity(), item.getDiscount(), item.getNote(), item.isDiscountInPercent());
            }
        }
    }

    private long getCopiedOfferIdFromIntent(){
        return getActivity().getIntent().getLongExtra("copiedOfferId", 0);
    }

    /**
     * Sends the line's current values plus its list index, so the edit result can be written back
     * to the same position.
     */
    private void launchAddProductActivity(int listviewPosition, OfferProduct product) {
        Intent intent = new Intent(getActivity(), NewOfferAddProductActivity.class);
        intent.putExtra("listviewPosition", listviewPosition);
        intent.putExtra("productId", product.getProduct());
        intent.putExtra("productStorageAreaId", product.getProductStorageArea());
        intent.putExtra("productTitle", product.getProductTitle());
        intent.putExtra("unitprice", product.getUnitprice());
        intent.putExtra("quantity", product.getQuantity());
        intent.putExtra("discount", product.getDiscount());
        intent.putExtra("discountInPercent", product.isDiscountInPercent());
        intent.putExtra("note", product.getNote());
        startActivityForResult(intent, INTENT_EDIT_PRODUCT);
    }

    /**
     * Opens the product picker for a new line; the customer id is sent only when the host activity
     * has a customer.
     */
    private void launchAddProductActivity() {
        Intent intent = new Intent(getActivity(), NewOfferAddProductActivity.class);
        Customer customer = ((NewOfferFragmentActivity)getActivity()).getCustomer();
        if(customer != null){
            intent.putExtra("customerId", customer.getId());
        }
        startActivityForResult(intent, INTENT_ADD_PRODUCT);
    }

    /**
     * listadapter
     */
    private void initAdapter() {
        // Wraps the same list object, not a copy of its contents.
        adapter = new NewOfferProductArrayAdapter(getActivity(), offerProducts);
    }


    private void setListAdapter() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // item touch support
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter, true, false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Clears first, so calling it again reloads the stored lines instead of duplicating them.
     */
    public void setValues() {
        setEmptyList();

        if (offer != null) {
            offerProducts.addAll(getOfferproductsFromOffer(offer));
        }
        refreshListView();
    }

    private List<OfferProduct> getOfferproductsFromOffer(Offer offer) {
        // Reads this.offer, not the parameter, and orders lines by their stored position
        // ascending.
        return DBOfferProduct.query(getActivity(), "offer=?", new String[]{String.valueOf(this.offer.getId())}, "position ASC");
    }

    public void setEmptyList() {
        offerProducts.clear();
    }

    private void refreshListView() {
        adapter.notifyDataSetChanged();
        // The empty-list text is shown only when there are no lines; totals are recomputed on
        // every refresh.
        emptyListText.setVisibility((offerProducts.isEmpty() ? View.VISIBLE : View.GONE));
        updateTotals();
    }


    /**
     * Always appends, by passing UNDEFINED as the position.
     */
    private void addProductToListView(long productId, long productStorageAreaId, String productTitle, float unitprice, float quantity, float discount, String note,
            boolean discountInPercent) {
        addProductToListView(productId, productStorageAreaId, productTitle, unitprice, quantity, discount, discountInPercent, note, UNDEFINED);
    }

    /**
     * Builds a fresh OfferProduct each time, so an edit replaces the object in the list instead of
     * changing it.
     */
    private void addProductToListView(long productId, long productStorageAreaId, String productTitle, float unitprice, float quantity, float discount, boolean
            discountInPercent, String note, int positionInList) {
        OfferProduct offerProduct = new OfferProduct();
        // Offer id 0 leaves the line unattached to any stored offer.
        offerProduct.setOffer(0);
        offerProduct.setProduct(productId);
        offerProduct.setProductStorageArea(productStorageAreaId);
        offerProduct.setProductTitle(productTitle);
        offerProduct.setQuantity(quantity);
        offerProduct.setUnitprice(unitprice);
        offerProduct.setDiscount(discount);
        offerProduct.setDiscountInPercent(discountInPercent);
        offerProduct.setNote(note);

        // The tax rate comes from the product's own calculation when the product exists, otherwise
        // from the global tax setting.
        Product product = DBProduct.querySingle(getActivity(), productId);
        if(product != null){
            ProductSalePriceCalculations calculations = new ProductSalePriceCalculations(getActivity());
            offerProduct.setTaxRate(calculations.getTaxRateOfProduct(product));
        }
        else{
            offerProduct.setTaxRate(Settings.getTaxVatMwst(getActivity()));
        }
        offerProduct.setTaxIncluded(Settings.isTaxInSalepriceIncluded(getActivity()));

        // Example: an edit result without "listviewPosition" gives -1, equal to UNDEFINED, so the
        // updated line is appended instead of replacing one; an index past the end makes set
        // throw.
        if (positionInList == UNDEFINED) {
            offerProducts.add(offerProduct);
        } else {
            offerProducts.set(positionInList, offerProduct);
        }
        refreshListView();
    }


    public void updateTotals() {
        try {

            // All amounts come from OfferCalc over the current list and are shown with the
            // currency setting appended.
            subtotal.setText(FormatHelper.getFormattedPrice(OfferCalc.getSubtotal(getActivity(), offerProducts)) + " " + Settings.getCurrency(getActivity()));
            taxLabel.setText(Settings.getTaxType(getActivity()));

            // Delivery cost is read from the data fragment of the host activity, so tax and total
            // include it.
            NewOfferDataFragment dataFragment = ((NewOfferFragmentActivity)getActivity()).getDataFragment();
            float deliveryCosts = dataFragment.getDeliveryCost();
            delivery.setText(FormatHelper.getFormattedPrice(OfferCalc.getDelivery(getActivity(), deliveryCosts)) + " " + Settings.getCurrency(getActivity()));
            tax.setText(FormatHelper.getFormattedPrice(OfferCalc.getTax(getActivity(), offerProducts, deliveryCosts)) + " " + Settings.getCurrency(getActivity()));
            total.setText(FormatHelper.getFormattedPrice(OfferCalc.getTotal(getActivity(), offerProducts, deliveryCosts)) + " " + Settings.getCurrency(getActivity()));

            // The delivery row is hidden when the cost is zero or negative.
            deliveryWrapper.setVisibility(deliveryCosts > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode == INTENT_ADD_PRODUCT) {
            handleAddProductIntent(requestCode, resultCode, data);
        } else if (requestCode == INTENT_EDIT_PRODUCT) {
            handleEditProductIntent(requestCode, resultCode, data);
        }
    }


    private void handleAddProductIntent(int requestCode, int resultCode, Intent data) {
        // Cancelled results add nothing; missing numeric extras default to 0, and the discount
        // mode falls back to the offer discount setting.
        if (resultCode == Activity.RESULT_OK) {
            long productId = data.getLongExtra("productId", 0);
            long productStorageAreaId = data.getLongExtra("productStorageAreaId", 0);
            String productTitle = data.getStringExtra("productTitle");
            float quantity = data.getFloatExtra("quantity", 0);
            float unitprice = data.getFloatExtra("unitprice", 0);
            float discount = data.getFloatExtra("discount", 0);
            boolean discountInPercent = data.getBooleanExtra("discountInPercent", Settings.isOfferDiscountInPercent
                    (getActivity()));
            String note = data.getStringExtra("note");
            addProductToListView(productId, productStorageAreaId, productTitle, unitprice, quantity, discount, note, discountInPercent);

            // With fast entry on, the picker reopens at once for the next product, before the
            // toast is shown.
            if(Settings.isOfferProductsFastEntry(getActivity())){
                launchAddProductActivity();
            }

            ToastHelper.showToastInfo(getActivity(), getString(R.string.product_added));
        }
    }

    private void handleEditProductIntent(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            // All extras are read even for a delete, where only action and listviewPosition are
            // used.
            int action = data.getIntExtra("action", -1);
            int listviewPosition = data.getIntExtra("listviewPosition", -1);
            long productId = data.getLongExtra("productId", 0);
            long productStorageAreaId = data.getLongExtra("productStorageAreaId", 0);
            String productTitle = data.getStringExtra("productTitle");
            float unitprice = data.getFloatExtra("unitprice", 0);
            float quantity = data.getFloatExtra("quantity", 0);
            float discount = data.getFloatExtra("discount", 0);
            boolean discountInPercent = data.getBooleanExtra("discountInPercent", Settings.isOfferDiscountInPercent
                    (getActivity()));
            String note = data.getStringExtra("note");

            if (action == PRODUCT_DELETE) {
                try {
                    // Removes by index; an index out of range throws, and the catch then skips
                    // both the refresh and the toast.
                    offerProducts.remove(listviewPosition);
                    refreshListView();
                    ToastHelper.showToastInfo(getActivity(), R.string.product_was_deleted_from_offer);
                } catch (Exception e) {
                }
            } else if (action == PRODUCT_UPDATE) {
                // Replaces the line at listviewPosition through the nine-argument overload, where
                // discountInPercent comes before note.
                addProductToListView(productId, productStorageAreaId, productTitle, unitprice, quantity, discount, discountInPercent, note,
                        listviewPosition);
                ToastHelper.showToastInfo(getActivity(), R.string.product_was_updated_from_offer);
            }
        }
    }


    private class ButtonClicked implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The id check means only the add button launches the picker.
            if (view.getId() == R.id.new_offer_product_add_button) {
                launchAddProductActivity();
            }
        }
    }

    private class ListItemClickListener implements NewOfferProductArrayAdapter.OnItemClickListener {
        @Override
        public void onItemClicked(OfferProduct offerProduct, int position) {
            // A null item gets a "not found" toast instead of opening the editor.
            if (offerProduct != null) {
                launchAddProductActivity(position, offerProduct);
            } else {
                ToastHelper.showToast(getActivity(), getString(R.string.product_not_found));
            }
        }

        @Override
        public void onItemLongClicked(OfferProduct item, int position, View view) {

        }
    }


    /**
     * Returns the live list itself, so callers see, and can change, exactly what the adapter
     * shows.
     */
    public List<OfferProduct> getOfferProducts() {
        return offerProducts;
    }





}
