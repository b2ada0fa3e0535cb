/*
 * Manages the line items of a purchase order being created or edited, shows them in a RecyclerView
 * and shows the order totals beneath it. When the view is created, the fields are bound and the
 * order named by the "purchaseOrderId" extra is loaded. When the activity exists, the adapter is
 * built over the shared purchaseOrderProducts list, the list is filled from the database, the
 * listeners are wired, and lines copied from the order named by "copiedPurchaseOrderId" are
 * appended. Lines are added or edited through NewPurchaseOrderAddProductActivity, whose results
 * return in onActivityResult, or added in bulk by a background task for products at or below
 * minimum stock. Each path that changes the list ends in refreshListView, which notifies the
 * adapter, toggles the empty text and recomputes the totals.
 */
package ch.huber.storagemanager.activities.purchaseorder.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.adapters.NewPurchaseOrderProductArrayAdapter;
import ch.huber.storagemanager.adapters.helpers.SimpleItemTouchHelperCallback;
import ch.huber.storagemanager.database.models.Product;
import ch.huber.storagemanager.database.models.ProductStorageArea;
import ch.huber.storagemanager.database.models.PurchaseOrder;
import ch.huber.storagemanager.database.models.PurchaseOrderProduct;
import ch.huber.storagemanager.dialogs.Dialogs;
import ch.huber.storagemanager.helper.calculations.ProductSalePriceCalculations;
import ch.huber.storagemanager.helper.calculations.PurchaseOrderCalc;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.product.ProductHelper;
import ch.huber.storagemanager.helper.tables.DBProduct;
import ch.huber.storagemanager.helper.tables.DBPurchaseOrder;
import ch.huber.storagemanager.helper.tables.DBPurchaseOrderProduct;
import ch.huber.storagemanager.helper.toasts.ToastHelper;
import ch.huber.storagemanager.settings.Settings;

import com.yarolegovich.lovelydialog.LovelyProgressDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.List;

public class NewPurchaseOrderProductsFragment extends Fragment{
	
	private PurchaseOrderProduct selectedPurchaseOrderProduct;
	private int selectedPurchaseOrderProductPosition;

	public static final String TAG = NewPurchaseOrderProductsFragment.class.getSimpleName();
	
	/**
	 * One list instance shared with the adapter and with callers of getPurchaseOrderProducts; it
	 * is cleared and refilled in place, never replaced, so the adapter keeps seeing the same
	 * object.
	 */
	private List<PurchaseOrderProduct> purchaseOrderProducts = new ArrayList<PurchaseOrderProduct>();
	private RecyclerView recyclerView;
	private NewPurchaseOrderProductArrayAdapter adapter;
	private TextView emptyListText;
	private Button add;
	private ImageButton addMinStockReached;
	
	private TextView subtotal;
	private TextView taxLabel;
	private TextView tax;
	private TextView delivery;
	private LinearLayout deliveryWrapper;
	private TextView total;
	private LinearLayout taxWrapper;
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to pick
	 * the handler.
	 */
	private static final int INTENT_ADD_PRODUCT = 1;
	private static final int INTENT_EDIT_PRODUCT = 2;
	/**
	 * Sentinel list position telling addProductToListView to append instead of replacing an
	 * existing index.
	 */
	public static final int UNDEFINED = -1;
	
	/**
	 * Stays null unless the "purchaseOrderId" extra is greater than 0, in which case setValues
	 * starts from an empty list.
	 */
	private PurchaseOrder purchaseOrder = null;
	
	
	
	/**
	 * Only views and the order are resolved here; the adapter, list contents and listeners are set
	 * up in onActivityCreated, which relies on the fields assigned by refViews.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.activity_new_purchaseorder_product_list, container, false);
		refViews(layout);
		// Must run before setValues in onActivityCreated, because setValues reads purchaseOrder to
		// decide whether to load stored lines.
		setPurchaseOrderFromIntent();
		hideKeyboard();
		return layout;
	}
	
	private void refViews(View layout){
		recyclerView = (RecyclerView) layout.findViewById(R.id.new_purchaseorder_product_list);
		emptyListText = (TextView) layout.findViewById(R.id.new_purchaseorder_product_list_empty);
		add = (Button) layout.findViewById(R.id.new_purchaseorder_product_add_button);
		addMinStockReached = (ImageButton) layout.findViewById(R.id.new_purchaseorder_product_add_min_stock_reached_button);
		taxWrapper = layout.findViewById(R.id.new_purchaseorder_product_totals_tax_wrapper);
		taxLabel = layout.findViewById(R.id.new_purchaseorder_product_totals_tax_label);
		subtotal = layout.findViewById(R.id.new_purchaseorder_product_totals_subtotal);
		tax = layout.findViewById(R.id.new_purchaseorder_product_totals_tax);
		deliveryWrapper = layout.findViewById(R.id.new_purchaseorder_product_totals_delivery_wrapper);
		delivery = layout.findViewById(R.id.new_purchaseorder_product_totals_delivery);
		total = layout.findViewById(R.id.new_purchaseorder_product_totals_total);
	}
	
	/**
	 * Must run after initAdapter because it dereferences adapter; both buttons get a ButtonClicked
	 * that switches on the clicked view's id.
	 */
	private void setListeners() {
		add.setOnClickListener(new ButtonClicked());
		addMinStockReached.setOnClickListener(new ButtonClicked());
		adapter.setOnItemClickListener(new ListItemClickListener());
	}
	
	private class ButtonClicked implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Any id other than the two add buttons falls through the switch and does nothing.
			switch (v.getId()){
			case R.id.new_purchaseorder_product_add_button:
				launchAddProductActivity();
				break;
			case R.id.new_purchaseorder_product_add_min_stock_reached_button:
				launchAddProductWithMinStockReachedDialog();
				break;
			}
		}
	}
	
	private void setPurchaseOrderFromIntent(){
		// A missing extra yields 0, and any id not above 0 leaves purchaseOrder null.
		long purchaseOrderId = getActivity().getIntent().getLongExtra("purchaseOrderId", 0);
		if(purchaseOrderId > 0){
			purchaseOrder = DBPurchaseOrder.querySingle(getActivity(), purchaseOrderId);
		}
	}	
	
	private void hideKeyboard() {
		// Asks the window to keep the soft keyboard hidden whenever it gains focus.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	/**
	 * The order matters: the adapter must exist before setValues, whose refreshListView notifies
	 * it, and before setListeners; copied lines come last, so they follow any lines loaded from an
	 * existing order.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initAdapter();
		setValues();
		setListAdapter();
		setListeners();
        setValuesFromCopiedPurchaseOrder();
	}
	
	/**
	 * Each copied line is rebuilt through addProductToListView, so it gets purchaseorder 0, a tax
	 * rate from the current product or settings and the current tax-included setting. The copied
	 * rows are queried without a sort order, and the list is refreshed after every single line.
	 */
	private void setValuesFromCopiedPurchaseOrder(){
        PurchaseOrder copiedPurchaseOrder = DBPurchaseOrder.querySingle(getActivity(), getCopiedPurchaseOrderIdFromIntent());
        if(copiedPurchaseOrder != null){
            List<PurchaseOrderProduct> copiedPurchaseOrderProducts = DBPurchaseOrderProduct.query(getActivity(), "purchaseorder_nr=?", new String[]{String.valueOf(copiedPurchaseOrder.getId())}, null);
            for(PurchaseOrderProduct purchaseOrderProduct : copiedPurchaseOrderProducts){
                addProductToListViewWithRefresh(purchaseOrderProduct.getProduct(),
                        purchaseOrderProduct.getProductStorageArea(),
                        purchaseOrderProduct.getProductTitle(),
                        purchaseOrderProduct.getUnitprice(),
                        purchaseOrderProduct.getQuantity(),
                        purchaseOrderProduct.getDiscount(),
                        purchaseOrderProduct.isDiscountInPercent(),
                        purchaseOrderProduct.getNote());
            }
        }
    }

    private long getCopiedPurchaseOrderIdFromIntent() {
	    return getActivity().getIntent().getLongExtra("copiedPurchaseOrderId", 0);
    }
	
	/**
	 * The first argument is the list position, sent as "listviewPosition" so the edit result can
	 * replace that index; the other extras prefill the editor with the line's current values. The
	 * result comes back under INTENT_EDIT_PRODUCT.
	 */
	private void launchAddProductActivity(int purchaseOrderProductId, PurchaseOrderProduct product){
		Intent intent = new Intent(getActivity(), NewPurchaseOrderAddProductActivity.class);
		intent.putExtra("listviewPosition", purchaseOrderProductId);
		intent.putExtra("purchaseOrderProductId", product.getId());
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
	 * Opens the editor with no extras for a new line; its result is handled by
	 * handleAddProductIntent.
	 */
	private void launchAddProductActivity(){
		Intent intent = new Intent(getActivity(), NewPurchaseOrderAddProductActivity.class);
		startActivityForResult(intent, INTENT_ADD_PRODUCT);
	}
	
	private void initAdapter() {
		// The adapter wraps the same list object, so changes made in place show after
		// notifyDataSetChanged.
		adapter = new NewPurchaseOrderProductArrayAdapter(getActivity(), purchaseOrderProducts);
	}
	
	private void setListAdapter(){
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(
				new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
		recyclerView.setAdapter(adapter);
		// Row touch gestures are handled by an ItemTouchHelper driven by
		// SimpleItemTouchHelperCallback, which is given the adapter.
		ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter, true, false);
		ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
		touchHelper.attachToRecyclerView(recyclerView);
	}
	
	/**
	 * Clears before loading, so repeated calls do not duplicate rows; loaded lines arrive sorted
	 * by position ascending. Needs a non-null adapter because it ends in refreshListView.
	 */
	public void setValues() {
		setEmptyList();
		if(purchaseOrder != null){
			purchaseOrderProducts.addAll(getPurchaseOrderProductsFromPurchaseOrder(purchaseOrder));
		}
        refreshListView();
	}

    public void setEmptyList() {
        purchaseOrderProducts.clear();
    }
	
	private List<PurchaseOrderProduct> getPurchaseOrderProductsFromPurchaseOrder(PurchaseOrder purchaseOrder) {
		// Matches rows whose purchaseorder_nr equals the order id, which is bound as a string
		// selection argument.
		return DBPurchaseOrderProduct.query(getActivity(), "purchaseorder_nr=?", new String[]{String.valueOf(purchaseOrder.getId())}, "position ASC");
	}
	
	/**
	 * Common refresh after every list change; it also recomputes the totals, so the displayed sums
	 * follow the list.
	 */
	private void refreshListView() {
		adapter.notifyDataSetChanged();
		emptyListText.setVisibility(purchaseOrderProducts.isEmpty() ? View.VISIBLE : View.GONE);
		updateTotals();
	}
	
	private class ListItemClickListener implements NewPurchaseOrderProductArrayAdapter.OnItemClickListener{
		@Override
		public void onItemClicked(PurchaseOrderProduct data, int position) {
			// A null item shows a "product not found" toast instead of opening the editor.
			if(data != null){
				if(data.getBookedTransactionNr() > 0){
					Dialogs.showError(getActivity(), getString(R.string.an_already_completed_position_cant_be_edited_or_deleted));
				}
				launchAddProductActivity(position, data);
			}else {
				ToastHelper.showToast(getActivity(), getString(R.string.product_not_found));
			}
		}

		/**
		 * Long clicks are accepted but do nothing.
		 */
		@Override
		public void onItemLongClicked(PurchaseOrderProduct data, int position, View view) {
			
		}
	}
	
	/**
	 * The WithRefresh variants add the line and then refresh the view. The plain variants only
	 * change the list, so the background task can append many lines and refresh once at the end.
	 */
	private void addProductToListViewWithRefresh(long productId, long productStorageAreaId, String productTitle,
										float unitprice, float quantity, float discount, boolean discountInPercent, 
										String note){
		addProductToListView(productId, productStorageAreaId, productTitle, unitprice, quantity, discount, discountInPercent, note, UNDEFINED);
		refreshListView();
	}
	
	private void addProductToListViewWithRefresh(long productId, long productStorageAreaId, String productTitle,
												 float unitprice, float quantity, float discount, boolean discountInPercent,
												 String note, int listViewPosition){
		addProductToListView(productId, productStorageAreaId, productTitle, unitprice, quantity, discount, discountInPercent, note, listViewPosition);
		refreshListView();
	}
	
	private void addProductToListView(long productId, long productStorageAreaId, String productTitle,
			float unitprice, float quantity, float discount, boolean discountInPercent, String note){
		addProductToListView(productId, productStorageAreaId, productTitle, unitprice, quantity, discount, discountInPercent, note, UNDEFINED);
	}
	
	/**
	 * Builds a new PurchaseOrderProduct with purchaseorder 0, so it is tied to no stored order.
	 * With UNDEFINED it is appended; otherwise set replaces the given index, which throws for an
	 * index outside 0..size-1. Example: with 3 lines, position 1 replaces the second line and
	 * position 3 throws.
	 */
	private void addProductToListView(long productId, long productStorageAreaId, String productTitle,
										float unitprice, float quantity, float discount, boolean discountInPercent, 
										String note, int listViewPosition){
		PurchaseOrderProduct purchaseOrderProduct = new PurchaseOrderProduct();
		purchaseOrderProduct.setPurchaseorder(0);
		purchaseOrderProduct.setProduct(productId);
		purchaseOrderProduct.setProductStorageArea(productStorageAreaId);
		purchaseOrderProduct.setProductTitle(productTitle);
		purchaseOrderProduct.setQuantity(quantity);
		purchaseOrderProduct.setUnitprice(unitprice);
		purchaseOrderProduct.setDiscount(discount);
		purchaseOrderProduct.setDiscountInPercent(discountInPercent);
		purchaseOrderProduct.setNote(note);
        // Uses the product's own tax rate when the product is found, and falls back to the global
        // tax setting when the query returns null.
        Product product = DBProduct.querySingle(getActivity(), productId);
        if(product != null){
		    purchaseOrderProduct.setTaxRate(new ProductSalePriceCalculations(getActivity()).getTaxRateOfProduct(product));
        }else{
		    purchaseOrderProduct.setTaxRate(Settings.getTaxVatMwst(getActivity()));
        }
		// The tax-included flag always comes from the current settings, never from the passed
		// values.
		purchaseOrderProduct.setTaxIncluded(Settings.isTaxInSalepriceIncluded(getActivity()));
		
		if(listViewPosition == UNDEFINED){
			purchaseOrderProducts.add(purchaseOrderProduct);
		}else{
			purchaseOrderProducts.set(listViewPosition, purchaseOrderProduct);
		}
	}
	
	private void launchAddProductWithMinStockReachedDialog(){
		// Confirmation dialog: both buttons dismiss it, and only Yes starts the bulk add.
		final LovelyStandardDialog dialog =(LovelyStandardDialog)new LovelyStandardDialog(getActivity())
				.setTopColorRes(R.color.primary_dark)
				.setIcon(R.drawable.ic_vertical_align_bottom_white)
				.setTitle(R.string.add_products)
				.setMessage(getString(R.string.should_all_products_that_have_reached_the_minimum_stock_be_added_to_the_purchase_order) +
										"\n\n- " + getString(R.string.only_products_with_an_existing_product_storage_will_be_added) + ".\n\n" +
										"- " + getString(R.string.the_quantities_are_taken_from_the_min_stock_quantity) + ".");
		dialog.setNegativeButton(R.string.no, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				addProductsWithMinStockReached();
			}
		});
		dialog.show();
	}
	
	private void addProductsWithMinStockReached(){
		// The product query runs in an AsyncTask, away from the UI thread.
		new AddProductsWithMinStockReachedTask(getActivity()).execute();
	}
	
	/**
	 * onPreExecute shows a non-cancelable progress dialog, doInBackground appends lines without
	 * refreshing, and onPostExecute refreshes once and then dismisses the dialog.
	 */
	private class AddProductsWithMinStockReachedTask extends AsyncTask<Void, Void, Void>{
		private Context context;
		private LovelyProgressDialog dialog;
		
		public AddProductsWithMinStockReachedTask(Context context){
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LovelyProgressDialog(getActivity());
			dialog.setIcon(R.drawable.ic_vertical_align_bottom_white)
			.setTitle(R.string.import_)
			.setMessage(getString(R.string.add_products_that_have_reached_min_stock_to_the_purchase_order) + " ...")
			.setTopColorRes(R.color.primary_dark)
			.setCancelable(false);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// The placeholders and the clause are built together, so the argument count always
			// matches the number of "?" in the clause.
			ArrayList<String> selectionArgs = new ArrayList<String>();
			String whereClause = "";
			
			// With the exclude-zero setting on, the clause becomes "(stock != ? OR minStockLevel
			// != ? ) AND stock <= minStockLevel" with both arguments 0.0. Example: stock 0 and
			// minimum 0 is skipped with the setting on and included with it off (0 <= 0); stock 3
			// and minimum 5 is included either way.
			if(Settings.isMinStockWarningExcludeZeroValues(getActivity())){
				selectionArgs.add(String.valueOf(0.0f));
				selectionArgs.add(String.valueOf(0.0f));
				whereClause = "(stock != ? OR minStockLevel != ? ) AND ";
			}			
			
			whereClause += "stock <= minStockLevel";		
			
			// Sorting by title, case-insensitive, fixes the order in which the lines are appended.
			List<Product> products = DBProduct.query(getActivity(), whereClause, selectionArgs.toArray(new String[selectionArgs.size()]), "title COLLATE NOCASE ASC");
			for(Product product : products){
				List<ProductStorageArea> productStorageAreas = ProductHelper.getProductStorageAreas(getActivity(), product);
				// Products without a storage area are skipped, and the first area is used. The
				// quantity is the full minimum stock level, not the shortfall; the price is the
				// purchase price, the discount 0, the percent flag comes from settings and the
				// note is empty.
				if(productStorageAreas.size() > 0){
					addProductToListView(product.getId(), 
											productStorageAreas.get(0).getId(), 
											product.getTitle(), 
											product.getPurchasePrice(), 
											product.getMinStockLevel(), 
											0.00f, 
											Settings.isPurchaseorderDiscountInPercent(context), 
											"");
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// One refresh after all appends brings the adapter, empty text and totals up to date.
			refreshListView();
			dialog.dismiss();
		}
		
	}

	/**
	 * Each value is formatted and followed by the currency setting. Any exception, including a
	 * ClassCastException when the host is not NewPurchaseOrderFragmentActivity, is caught, and
	 * fields not yet set keep their previous text.
	 */
	public void updateTotals(){
		try {
			subtotal.setText(FormatHelper.getFormattedPrice(PurchaseOrderCalc.getSubtotal(getActivity(), purchaseOrderProducts))
					+ " " + Settings.getCurrency(getActivity()));
			taxLabel.setText(Settings.getTaxType(getActivity()));
			// The delivery cost lives in the host activity's data fragment, so the tax and total
			// here depend on that state as well as on this list.
			float deliveryCost = ((NewPurchaseOrderFragmentActivity)getActivity()).getDataFragment().getDeliveryCost();
			delivery.setText(FormatHelper.getFormattedPrice(PurchaseOrderCalc.getDelivery(getActivity(), deliveryCost))
					+ " " + Settings.getCurrency(getActivity()));
			tax.setText(FormatHelper.getFormattedPrice(PurchaseOrderCalc.getTax(getActivity(), purchaseOrderProducts, deliveryCost))
					+ " " + Settings.getCurrency(getActivity()));
			total.setText(FormatHelper.getFormattedPrice(PurchaseOrderCalc.getTotal(getActivity(), purchaseOrderProducts, deliveryCost))
					+ " " + Settings.getCurrency(getActivity()));
			// The delivery row is shown only for a positive cost; zero or negative hides it.
			if(deliveryCost > 0.00f){
				deliveryWrapper.setVisibility(View.VISIBLE);
			} else {
				deliveryWrapper.setVisibility(View.GONE);
			}
		}catch (Exception e){}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the request code; any other code is ignored.
		switch (requestCode) {
		case INTENT_ADD_PRODUCT:
			handleAddProductIntent(requestCode, resultCode, data);
			break;
		case INTENT_EDIT_PRODUCT:
			handleEditProductIntent(requestCode, resultCode, data);
			break;
		}
	}
	
	/**
	 * Only RESULT_OK adds a line; a cancel leaves the list unchanged. Missing numeric extras
	 * become 0, and a missing discount flag falls back to the settings value.
	 */
	private void handleAddProductIntent(int requestCode, int resultCode, Intent data){
		if(resultCode == Activity.RESULT_OK){
			long selectedProduct = data.getLongExtra("productId", 0);
			long selectedProductStorageArea = data.getLongExtra("productStorageAreaId", 0);
			String productTitle = data.getStringExtra("productTitle");
			float quantity = data.getFloatExtra("quantity", 0);
			float unitprice = data.getFloatExtra("unitprice", 0);
			float discount = data.getFloatExtra("discount", 0);
			boolean discountInPercent = data.getBooleanExtra("discountInPercent", Settings.isPurchaseorderDiscountInPercent(getActivity()));
			String note = data.getStringExtra("note");
			//Add purchase order product to listview
			addProductToListViewWithRefresh(selectedProduct, selectedProductStorageArea, productTitle, 
												unitprice, quantity, discount, discountInPercent, note);
			//If user has enabled fast entry, open activity again
			if(Settings.isPurchaseOrderProductsFastEntry(getActivity())){
				launchAddProductActivity();
			}
			ToastHelper.showToastInfo(getActivity(), getString(R.string.product_added));
		}
	}
	
	/**
	 * The action defaults to -1, which matches neither case, so the list stays unchanged. The
	 * position is the one sent as "listviewPosition" by launchAddProductActivity.
	 */
	private void handleEditProductIntent(int requestCode, int resultCode, Intent data){
		if(resultCode == Activity.RESULT_OK){
			int action = data.getIntExtra("action", -1);
			int purchaseOrderProductId = data.getIntExtra("listviewPosition", -1);
			long productId = data.getLongExtra("productId", 0);
			long productStorageAreaId = data.getLongExtra("productStorageAreaId", 0);
			String productTitle = data.getStringExtra("productTitle");
			float unitprice = data.getFloatExtra("unitprice", 0.0f);
			float quantity = data.getFloatExtra("quantity", 0.0f);
			float discount = data.getFloatExtra("discount", 0.0f);
			boolean discountInPercent = data.getBooleanExtra("discountInPercent", Settings.isPurchaseorderDiscountInPercent(getActivity()));
			String note = data.getStringExtra("note");
			switch(action){
			case PRODUCT_UPDATE:
				// Replaces the line at the returned position with a newly built one, recomputing
				// its tax fields.
				addProductToListViewWithRefresh(productId, productStorageAreaId, productTitle, unitprice, quantity, discount, discountInPercent, note, purchaseOrderProductId);
				ToastHelper.showToastInfo(getActivity(), R.string.product_was_updated_from_purchase_order);
			break;
			case PRODUCT_DELETE:
                    try {
                        // An int argument selects List.remove(int), so this removes by index; an
                        // invalid index throws, the catch skips the refresh and toast, and the
                        // list keeps its lines.
                        purchaseOrderProducts.remove(purchaseOrderProductId);
                        refreshListView();
                        ToastHelper.showToastInfo(getActivity(), R.string.product_was_deleted_from_purchase_order);
                    } catch (Exception e) {
                    }
					break;
			}
		}
	}
	
	/**
	 * Codes expected in the "action" extra of an edit result.
	 */
	public static final int PRODUCT_DELETE = 0;
	public static final int PRODUCT_UPDATE = 1;

	/**
	 * Returns the live list, not a copy, so changes made by callers reach the adapter without a
	 * refresh.
	 */
	public List<PurchaseOrderProduct> getPurchaseOrderProducts(){
		return purchaseOrderProducts;
	}
	
}
