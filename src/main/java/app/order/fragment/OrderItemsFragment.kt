/*
 * Shows and edits the line items of an order, keeping them in one mutable list that the
 * RecyclerView adapter reads directly, and fills the subtotal, delivery, tax and total fields
 * under that list. Once the activity exists, it loads the saved items of the order named in the
 * host intent, then appends fresh copies of the items of a copied order and of an offer when those
 * are found. Items are added or changed through NewOrderAddProductActivity: a result with request
 * code 1 appends an item, and request code 2 replaces or removes the item at the position sent out
 * with it. Every change ends in refreshList, which redraws the rows, toggles the empty text and
 * recomputes the totals.
 */
package app.order.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.dao.OfferDao
import app.dao.OfferProductDao
import app.dao.OrderDao
import app.dao.OrderProductDao
import app.dao.ProductDao
import app.databinding.NewOrderProductListBinding
import app.format.NumberFormatter
import app.model.Customer
import app.model.Offer
import app.model.OfferItem
import app.model.Order
import app.model.OrderItem
import app.model.Product
import app.pricing.OrderPriceCalculator
import app.pricing.PriceResolver
import app.settings2.AppPreferences
import app.toast.ToastHelper
import app.touch.SwipeDragCallback
import app.ui.adapter.ProductListAdapter
import app.toast.ToastHelper as ToastUtils
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.order.edit.NewOrderAddProductActivity
import ch.huber.storagemanager.activities.order.edit.NewOrderFragmentActivity

class OrderItemsFragment : Fragment() {

    /**
     * Set in onCreateView and read with !! everywhere else, so every view access must happen after
     * inflation.
     */
    private var binding: NewOrderProductListBinding? = null
    /**
     * Created in onActivityCreated, before any step that calls refreshList; touching it earlier
     * throws because it is lateinit.
     */
    private lateinit var adapter: ProductListAdapter
    private var order: Order? = null
    /**
     * The adapter and getOrderProducts share this exact instance, so it is only ever cleared and
     * refilled in place; assigning a new list would leave the adapter showing the old one.
     */
    private val orderProducts: MutableList<OrderItem> = ArrayList()

    companion object {
        private val TAG = OrderItemsFragment::class.java.simpleName;
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NewOrderProductListBinding.inflate(inflater, container, false)
        val root: View = binding!!.getRoot()
        return root
    }

    /**
     * This runs before onActivityCreated, so order is already set when loadOrderProducts reads it
     * there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadOrderFromIntent()
        configureSoftInput()
    }

    /**
     * The adapter must exist before loadOrderProducts refreshes the list. Saved items load first,
     * then copied and offer items are appended, so an order with 2 saved items plus an offer with
     * 3 items ends up with 5 rows.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        createAdapter()
        loadOrderProducts()
        setupRecyclerView()
        setupListeners()
        loadCopiedOrderProducts()
        loadOfferProducts()
    }

    private fun setupListeners() {
        binding!!.addButton.setOnClickListener(AddProductClickListener())
        adapter.setListener(OrderProductClickListener())
    }

    /**
     * These codes match the ones passed to startActivityForResult in openAddProductActivity and
     * openEditProductActivity; any other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // request code of the add product activity
            1 -> onProductAdded(
                requestCode,
                resultCode,
                data
            )

            // request code of the edit product activity
            2 -> onProductEdited(
                requestCode,
                resultCode,
                data
            )
        }
    }

    /**
     * Both ids are read from the host intent on each access and are 0 when the extra is absent;
     * the loaders go on only when the DAO lookup for that id returns an object.
     */
    private val copiedOrderId: Long
        get() = requireActivity().intent.getLongExtra("copiedOrderId", 0)
    private val offerId: Long
        get() = requireActivity().intent.getLongExtra("offerId", 0)

    /**
     * Only a positive id triggers the lookup; with 0 or a missing extra, order stays null and
     * loadOrderProducts just empties the list.
     */
    private fun loadOrderFromIntent() {
        val orderId = requireActivity().intent.getLongExtra("orderId", 0)
        if (orderId > 0) {
            order = OrderDao.getOrderById(requireContext(), orderId)
        }
    }

    /**
     * Each copied row is rebuilt through addOrderProduct, so its tax rate and tax-included flag
     * come from the current product and settings instead of the source row. The query passes no
     * sort order, unlike queryOrderProducts, which sorts by position.
     */
    private fun loadCopiedOrderProducts() {
        val copiedOrder: Order? =
            OrderDao.getOrderById(requireContext(), this.copiedOrderId)
        if (copiedOrder != null) {
            val orderProducts: List<OrderItem> = OrderProductDao.queryOrderProducts(
                requireContext(),
                "order_nr=?", arrayOf(
                    copiedOrder.id.toString()
                ), null
            )
            for (orderProduct in orderProducts) {
                addOrderProduct(
                    orderProduct.getProduct(),
                    orderProduct.getProductStorageArea(),
                    orderProduct.getProductTitle(),
                    orderProduct.getUnitPrice(),
                    orderProduct.getQuantityNew(),
                    orderProduct.getDiscount(),
                    orderProduct.isDiscountInPercent(),
                    orderProduct.getNote()
                )
            }
        }
    }

    /**
     * Offer rows are matched on the "offer" column against the offer's rowId and, like copied
     * rows, are rebuilt as new items.
     */
    private fun loadOfferProducts() {
        val offer: Offer? = OfferDao.getOfferById(requireContext(), this.offerId)
        if (offer != null) {
            val offerProducts: List<OfferItem> = OfferProductDao.queryOfferProducts(
                requireContext(),
                "offer=?", arrayOf(
                    offer.rowId.toString()
                ), null
            )
            for (offerProduct in offerProducts) {
                addOrderProduct(
                    offerProduct.getProduct(),
                    offerProduct.getProductStorageArea(),
                    offerProduct.getProductTitle(),
                    offerProduct.getUnitPrice(),
                    offerProduct.getQuantityNew(),
                    offerProduct.getDiscount(),
                    offerProduct.isDiscountInPercent(),
                    offerProduct.getNote()
                )
            }
        }
    }

    /**
     * Passes -1 as the position, which the full overload treats as "append".
     */
    private fun addOrderProduct(
        productId: Long, productStorageAreaId: Long, productTitle: String?,
        unitprice: Float, quantity: Float, discount: Float, discountInPercent: Boolean, note: String?
    ) {
        addOrderProduct(
            productId,
            productStorageAreaId,
            productTitle,
            unitprice,
            quantity,
            discount,
            discountInPercent,
            note,
            -1
        )
    }

    /**
     * Builds a new OrderItem from the given values and either appends it (position -1) or
     * overwrites the item at that index. Any other position must lie within 0 until size, or the
     * list assignment throws IndexOutOfBoundsException. Each call refreshes the list and the
     * totals.
     */
    private fun addOrderProduct(
        productId: Long,
        productStorageAreaId: Long,
        productTitle: String?,
        unitprice: Float,
        quantity: Float,
        discount: Float,
        discountInPercent: Boolean,
        note: String?,
        position: Int
    ) {
        val orderProduct = OrderItem()
        // Every item built here gets order number 0, including items copied from another order or
        // taken from an offer.
        orderProduct.setOrderNr(0)
        orderProduct.setProduct(productId)
        orderProduct.setProductStorageArea(productStorageAreaId)
        orderProduct.setProductTitle(productTitle)
        orderProduct.setQuantityNew(quantity)
        orderProduct.setUnitPrice(unitprice)
        orderProduct.setDiscount(discount)
        orderProduct.setDiscountInPercent(discountInPercent)

        orderProduct.setNote(note)
        //MWST berechnen
        val product: Product? = ProductDao.getProduct(requireContext(), productId)
        if (product != null) {
            orderProduct.setTaxRate(PriceResolver(requireContext()).resolvePrice(product))
        } else {
            orderProduct.setTaxRate(AppPreferences.getTaxVatMwst(activity))
        }
        // The tax-included flag always comes from the current preference, never from the row being
        // copied or edited.
        orderProduct.setTaxIncluded(AppPreferences.getTaxIncluded(requireContext()))

        if (position == -1) {
            orderProducts.add(orderProduct)
        } else {
            orderProducts[position] = orderProduct;
        }
        refreshList()
    }

    /**
     * An OK result must carry an intent, or data!! throws. Missing extras default to 0 or null,
     * and discountInPercent defaults to the order discount preference.
     */
    private fun onProductAdded(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            data!!
            val productId = data.getLongExtra("productId", 0)
            val productStorageAreaId = data.getLongExtra("productStorageAreaId", 0)
            val productTitle = data.getStringExtra("productTitle")
            val quantity = data.getFloatExtra("quantity", 0f)
            val unitprice = data.getFloatExtra("unitprice", 0f)
            val discount = data.getFloatExtra("discount", 0f)
            val discountInPercent = data.getBooleanExtra(
                "discountInPercent",
                AppPreferences.getOrderDiscountInPercent(activity)
            )
            val note = data.getStringExtra("note")

            addOrderProduct(
                productId,
                productStorageAreaId,
                productTitle,
                unitprice,
                quantity,
                discount,
                discountInPercent,
                note
            )
            // With fast entry on, the picker reopens right after each added product, so several
            // products can be entered in a row; the toast is still shown.
            if (AppPreferences.getOrderProductsFastEntry(requireContext())) {
                openAddProductActivity()
            }

            ToastHelper.showSuccess(requireContext(), getString(R.string.product_added))
        }
    }

    /**
     * Only an OK result is handled. The position it reads back is the one openEditProductActivity
     * sent out.
     */
    private fun onProductEdited(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            data!!
            val action = data.getIntExtra("action", -1)
            val listviewPosition = data.getIntExtra("listviewPosition", -1)
            val productId = data.getLongExtra("productId", 0)
            val productStorageAreaId = data.getLongExtra("productStorageAreaId", 0)
            val productTitle = data.getStringExtra("productTitle")
            val quantity = data.getFloatExtra("quantity", 0f)
            val unitprice = data.getFloatExtra("unitprice", 0f)
            val discount = data.getFloatExtra("discount", 0f)
            val discountInPercent = data.getBooleanExtra(
                "discountInPercent",
                AppPreferences.getOrderDiscountInPercent(requireContext())
            )
            val note = data.getStringExtra("note")


            // Action 1 replaces the row at listviewPosition and action 0 removes it; any other
            // value, including the default -1, does nothing. If action is 1 but listviewPosition
            // is missing, it is -1, so the edited item is appended instead of replacing a row.
            when (action) {
                // update the fields of the item
                1 -> {
                    addOrderProduct(
                        productId, productStorageAreaId, productTitle, unitprice,
                        quantity, discount, discountInPercent, note, listviewPosition
                    )
                    ToastHelper.showSuccessResource(requireContext(), R.string.product_was_updated_from_order)
                }

                // delete the item
                0 -> try {
                    // An out-of-range position throws here; the empty catch then skips the refresh
                    // and the toast, and the list stays unchanged.
                    orderProducts.removeAt(listviewPosition)
                    refreshList()
                    ToastHelper.showSuccessResource(requireContext(), R.string.product_was_deleted_from_order)
                } catch (e: Exception) { // Product war nicht dort!
                }
            }
        }
    }

    private inner class AddProductClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Reacts only when the clicked view is the add button itself.
            if (v.id == binding!!.addButton.getId()) {
                openAddProductActivity()
            }
        }
    }

    private inner class OrderProductClickListener : ProductListAdapter.ProductActionListener {
        /**
         * A null item shows an error. An item with any returned quantity, for example
         * getQuantityReturn() of 1, shows a warning and the edit screen is not opened.
         */
        override fun onProductClick(orderProduct: OrderItem?, position: Int) {
            if (orderProduct != null) {
                // Wenn Rückgaben gebucht wurden, können diese nicht mehr abgeändert werden
                if (orderProduct.getQuantityReturn() > 0) {
                    ToastUtils.showWarning(
                        activity,
                        getString(R.string.position_with_return_bookings_cant_be_edited_or_deleted)
                    )
                } else {
                    openEditProductActivity(position, orderProduct)
                }
            } else {
                ToastHelper.showError(activity, getString(R.string.product_not_found))
            }
        }

        /**
         * Long clicks are received and ignored.
         */
        override fun onProductLongClick(orderProduct: OrderItem, position: Int, view: View) {
        }
    }


    /**
     * Sorts by the position column ascending, so saved items keep their stored order.
     */
    private fun queryOrderProducts(order: Order): List<OrderItem> {
        val query: String = "order_nr=?"
        val args: Array<String> = arrayOf(order.id.toString())
        return OrderProductDao.queryOrderProducts(
            requireContext(),
            query,
            args,
            "position ASC"
        )
    }

    /**
     * A customer id is put into the intent only when the host activity finds a customer.
     */
    private fun openAddProductActivity() {
        val intent = Intent(getActivity(), NewOrderAddProductActivity::class.java)
        val activity: NewOrderFragmentActivity? = (getActivity() as NewOrderFragmentActivity?)
        if (activity != null) {
            val customer: Customer? = activity.findCustomer()
            if (customer != null) {
                intent.putExtra("customerId", customer.rowId)
            }
        }
        startActivityForResult(intent, 1)
    }

    /**
     * Sends the item's current fields together with its list position, which the edit screen
     * returns as listviewPosition so onProductEdited knows which index to replace or remove.
     */
    private fun openEditProductActivity(position: Int, orderProduct: OrderItem) {
        val intent = Intent(activity, NewOrderAddProductActivity::class.java)
        intent.putExtra("listviewPosition", position)
        intent.putExtra("orderProductId", orderProduct.getRowId())
        intent.putExtra("productId", orderProduct.getProduct())
        intent.putExtra("productStorageAreaId", orderProduct.getProductStorageArea())
        intent.putExtra("productTitle", orderProduct.getProductTitle())
        intent.putExtra("unitprice", orderProduct.getUnitPrice())
        intent.putExtra("quantity", orderProduct.getQuantityNew())
        intent.putExtra("discount", orderProduct.getDiscount())
        intent.putExtra("discountInPercent", orderProduct.isDiscountInPercent())
        intent.putExtra("note", orderProduct.getNote())
        startActivityForResult(intent, 2)
    }

    /**
     * Keeps the soft keyboard hidden while this screen is shown.
     */
    private fun configureSoftInput() {
        requireActivity().getWindow()
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Every append, replace, remove and reload ends here. notifyDataSetChanged redraws all rows,
     * and the empty text is shown only while the list has no items.
     */
    private fun refreshList() {
        adapter.notifyDataSetChanged()
        binding!!.recyclerViewEmptyText.setVisibility(if (orderProducts.isEmpty()) View.VISIBLE else View.GONE)
        updateTotals()
    }

    private fun setupRecyclerView() {
        val recyclerView = binding!!.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.getContext()))
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                recyclerView.getContext(),
                DividerItemDecoration.VERTICAL
            )
        )
        recyclerView.setAdapter(adapter)

        // Adds a touch handler for swipe and drag gestures on the rows, built on the same adapter.
        val itemTouchHelper = ItemTouchHelper(
            SwipeDragCallback(adapter, true, false)
        )
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    private fun createAdapter() {
        // The adapter gets the orderProducts instance itself, so list changes appear after the
        // next notify.
        adapter = ProductListAdapter(activity, orderProducts)
    }

    /**
     * Public so the host can call it; reloading clears the list first, which discards any copied,
     * offer or user-added items that are not in the stored order.
     */
    fun loadOrderProducts() {
        clearOrderProducts()
        if (order != null) {
            orderProducts.addAll(queryOrderProducts(order!!))
        }
        refreshList()
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller also reach the adapter.
     */
    fun getOrderProducts(): MutableList<OrderItem> {
        return orderProducts
    }

    private fun clearOrderProducts() {
        orderProducts.clear()
    }

    /**
     * Each amount is formatted and followed by the currency preference. The delivery cost comes
     * from the host's order fragment, and the delivery row is shown only when that cost is above
     * 0. Any exception, such as a host that is not NewOrderFragmentActivity, is caught silently,
     * so fields not yet written keep their previous text.
     */
    fun updateTotals() {
        try {
            binding!!.totalsSubtotal.text =
                NumberFormatter.format(OrderPriceCalculator.sumItemPrices(requireContext(), orderProducts)) + " " +
                        AppPreferences.getCurrency(requireContext())
            binding!!.totalsTaxLabel.text = AppPreferences.getTaxType(getActivity())
            val activity: NewOrderFragmentActivity? =
                getActivity() as NewOrderFragmentActivity?
            val deliveryCost = activity!!.orderFragment().deliveryCost
            binding!!.totalsDelivery.text =
                NumberFormatter.format(OrderPriceCalculator.exclusiveAmount(requireContext(), deliveryCost)) + " " +
                        AppPreferences.getCurrency(requireContext())
            binding!!.totalsTax.text =
                NumberFormatter.format(OrderPriceCalculator.sumItemTaxes(requireContext(), orderProducts, deliveryCost)) + " " +
                        AppPreferences.getCurrency(requireContext())
            binding!!.totalsTotal.text =
                NumberFormatter.format(OrderPriceCalculator.roundedTotal(requireContext(), orderProducts, deliveryCost)) + " " +
                        AppPreferences.getCurrency(requireContext())
            binding!!.totalsDeliveryWrapper.visibility =
                if (deliveryCost > 0f) View.VISIBLE else View.GONE
        } catch (e: Exception) {
        }
    }
}
