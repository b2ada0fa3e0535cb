/*
 * Shows the items of one order with its price totals, and lets the user book returns, open
 * transactions or toggle a mark on an item through a context menu. The order id comes from the
 * activity intent, and OrderProductLoader is restarted with that id whenever items change. Booking
 * a return saves the item's return quantity and creates, updates or deletes a matching inventory
 * transaction. It then refreshes product stock and recomputes and stores the order totals. While
 * started, the fragment listens on EventBus for ProductEvent and reloads the list when one
 * arrives.
 */
package order.show

import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.transactions.TransactionListActivity
import app.dao.OrderDao
import app.dao.OrderProductDao
import app.dao.ProductDao
import app.dao.TransactionDao
import app.format.NumberFormatter
import app.format.ProductStockCalculator
import app.model.InventoryTransaction
import app.model.Order
import app.model.OrderItem
import app.pricing.OrderPriceCalculator
import app.settings2.AppPreferences
import app.ui.adapter.OrderProductAdapter
import app.toast.ToastHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.events.OrderProductEvents
import app.events.ProductEvent

class OrderProductsFragment : Fragment(), ReturnQuantityDialog.Callback {

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyListText: TextView
    private lateinit var taxWrapper: LinearLayout
    private lateinit var taxLabel: TextView
    private lateinit var subtotal: TextView
    private lateinit var tax: TextView
    private lateinit var deliveryWrapper: LinearLayout
    private lateinit var delivery: TextView
    private lateinit var total: TextView

    private lateinit var loaderManager: OrderProductLoader
    private lateinit var order: Order

    /**
     * Set by a tap on a list item just before its context menu opens. Each menu action works on
     * this item and does nothing while it is null.
     */
    private var selectedProduct: OrderItem? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.activity_order_product_list, container, false)
        val wrapper = view as RelativeLayout
        bindViews(wrapper)
        return wrapper
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadOrder()

        // If no order matched the intent id, the order field is still unset. This check must run
        // before anything reads it, because buildLoaderArgs and updateTotals would throw on it.
        if (!::order.isInitialized) {
            ToastHelper.showError(requireContext(), R.string.order_not_found)
            requireActivity().finish()
            return
        }

        // The order of these calls matters: the loader must exist before setupRecyclerView reads
        // its adapter and before attachListeners sets its listeners.
        initLoader()
        setupRecyclerView()
        updateTotals()
        attachListeners()
    }

    override fun onStart() {
        super.onStart()
        // The fragment is registered only between onStart and onStop, so product events reload the
        // list only while it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, info: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, info)
        val inflater = requireActivity().menuInflater
        inflater.inflate(R.menu.activity_order_product_list_contextmenu, menu)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val orderProduct = selectedProduct

        when (item.itemId) {
            R.id.order_product_list_contextmenu_book_returns -> {
                orderProduct?.let(::showReturnDialog)
            }

            R.id.order_product_list_contextmenu_show_transactions -> {
                orderProduct?.let(::openTransactions)
            }

            R.id.order_product_list_contextmenu_mark -> {
                orderProduct?.let { product ->
                    product.isMarked = !product.isMarked
                    OrderProductDao.updateOrderProduct(requireContext(), product)
                    reloadOrderProducts()
                }
            }
        }

        return super.onContextItemSelected(item)
    }

    override fun onSave(
        orderProduct: OrderItem,
        bookingDate: Long,
        returnQuantity: Float,
        expirationDate: Long
    ) {
        // The comparison is negated so that a NaN quantity fails too, not only a quantity above
        // quantityNew. For example, with quantityNew 5, a return of 6 shows an error and books
        // nothing. The event is posted on both paths.
        if (!(returnQuantity <= orderProduct.quantityNew)) {
            ToastHelper.showError(requireContext(), R.string.invalid_quantity)
            OrderProductEvents.post(orderProduct)
            return
        }

        // The return quantity is stored on the item even when the product lookup below finds
        // nothing. In that case no transaction or stock change happens.
        updateQuantity(orderProduct, returnQuantity)

        val product = ProductDao.getProduct(requireContext(), orderProduct.product)
        if (product != null) {
            applyReturn(returnQuantity, orderProduct, bookingDate)
            // The expiration date chosen in the dialog is written onto the product itself, and
            // stock is then recalculated from its transactions.
            product.expirationDate = expirationDate
            ProductDao.updateProduct(requireContext(), product)
            ProductStockCalculator.updateProductStock(requireContext(), product)
        }

        // Totals are recomputed from the stored items before the list reloads, so both reflect the
        // quantity just saved.
        recalculateOrder()
        reloadOrderProducts()
        ToastHelper.showSuccess(requireContext(), R.string.booked)
        OrderProductEvents.post(orderProduct)
    }

    /**
     * Runs on the main thread because it restarts the loader, which touches fragment state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProductEvent) {
        reloadOrderProducts()
    }

    private fun bindViews(wrapper: RelativeLayout) {
        recyclerView = wrapper.findViewById(R.id.order_product_list)
        emptyListText = wrapper.findViewById(R.id.order_product_list_empty)
        taxWrapper = wrapper.findViewById(R.id.order_products_totals_tax_wrapper)
        taxLabel = wrapper.findViewById(R.id.order_products_totals_tax_label)
        subtotal = wrapper.findViewById(R.id.order_products_totals_subtotal)
        tax = wrapper.findViewById(R.id.order_products_totals_tax)
        deliveryWrapper = wrapper.findViewById(R.id.order_products_totals_delivery_wrapper)
        delivery = wrapper.findViewById(R.id.order_products_totals_delivery)
        total = wrapper.findViewById(R.id.order_products_totals_total)
    }

    private fun loadOrder() {
        // The id defaults to 0 when the extra is absent. Any id with no matching order leaves the
        // order field uninitialized.
        val orderId = requireActivity().intent
            .getLongExtra("orderId", 0L)

        OrderDao.getOrderById(requireContext(), orderId)?.let {
            order = it
        }
    }

    private fun initLoader() {
        loaderManager = OrderProductLoader(requireContext())
        LoaderManager
            .getInstance(this)
            .initLoader(0, buildLoaderArgs(), loaderManager)
    }

    private fun setupRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(
            DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        )
        recyclerView.adapter = loaderManager.adapter
        registerForContextMenu(recyclerView)
    }

    private fun attachListeners() {
        loaderManager.countListener = EmptyListListener()
        loaderManager.adapter.setListener(OrderProductClickListener())
    }

    /**
     * Uses the same "orderId" key that OrderProductLoader reads to build its selection.
     */
    private fun buildLoaderArgs(): Bundle {
        val args = Bundle()
        args.putLong("orderId", order.id)
        return args
    }

    /**
     * A null item is ignored. Otherwise the value replaces, and does not add to, the stored return
     * quantity.
     */
    private fun updateQuantity(orderProduct: OrderItem?, value: Float) {
        orderProduct?.let {
            it.quantityReturn = value
            OrderProductDao.updateOrderProduct(requireContext(), it)
        }
    }

    // Removes, updates or creates the return transaction of the order product.
    private fun applyReturn(
        returnQuantity: Float,
        orderProduct: OrderItem,
        bookingDate: Long
    ) {
        val transaction =
            TransactionDao.getById(requireContext(), orderProduct.transactionReturn)

        // A return of 0 deletes any existing return transaction and resets the item's link to 0L.
        // A later non-zero return then creates a fresh one.
        if (returnQuantity == 0f) {
            if (transaction != null) {
                TransactionDao.delete(requireContext(), transaction)
            }
            orderProduct.transactionReturn = 0L
            OrderProductDao.updateOrderProduct(requireContext(), orderProduct)
        } else {
            var returnTransaction = transaction
            // When no transaction is linked, a new one is built with the order, customer, item,
            // storage area and product, type 1, and the returns text as its note.
            if (returnTransaction == null) {
                returnTransaction = InventoryTransaction()
                returnTransaction.orderNr = order.id
                returnTransaction.customer = order.customer
                returnTransaction.orderProduct = orderProduct.rowId
                returnTransaction.productStorageArea = orderProduct.productStorageArea
                returnTransaction.product = orderProduct.product
                returnTransaction.type = 1
                returnTransaction.note = getString(R.string.returns)
            }
            // The date and quantity are set on new and existing transactions alike, so booking
            // again overwrites the earlier return. For example, returning 2 and then 3 leaves the
            // transaction at 3, not 5.
            returnTransaction.timestamp = bookingDate
            returnTransaction.quantityNew = returnQuantity

            // A positive rowId means the transaction came from storage, so it is updated. A new
            // one has no row yet and goes through insert below.
            if (returnTransaction.rowId > 0L) {
                TransactionDao.update(requireContext(), returnTransaction)

                ProductDao.getProduct(requireContext(), returnTransaction.product)
                    ?.let { product -> ProductStockCalculator.updateProductStock(requireContext(), product) }
            } else {
                val uri = TransactionDao.insert(requireContext(), returnTransaction)
                // Stock is recalculated only after the write succeeds, so it includes this
                // returned quantity.
                if (uri != null) {
                    ProductDao.getProduct(requireContext(), returnTransaction.product)
                        ?.let { product ->
                            ProductStockCalculator.updateProductStock(
                                requireContext(),
                                product
                            )
                        }

                    // The new row id is read from the last path segment of the insert URI and
                    // stored on the item. The next booking then finds and updates this transaction
                    // instead of inserting another.
                    orderProduct.transactionReturn = uri.lastPathSegment!!.toLong()
                    OrderProductDao.updateOrderProduct(requireContext(), orderProduct)
                }
            }
        }
    }

    private fun updateTotals() {
        // Each amount is shown as the formatted number followed by the order's currency. The
        // delivery cost is shown through exclusiveAmount rather than as stored.
        taxLabel.text = AppPreferences.getTaxType(activity)
        subtotal.text = "${NumberFormatter.format(order.subtotal)} ${order.currency}"
        delivery.text = "${NumberFormatter.format(
            OrderPriceCalculator.exclusiveAmount(activity, order.deliveryCost)
        )} ${order.currency}"
        tax.text = "${NumberFormatter.format(order.tax)} ${order.currency}"
        total.text = "${NumberFormatter.format(order.total)} ${order.currency}"

        // The tax and delivery rows are hidden when their amount is zero or negative.
        taxWrapper.visibility = if (order.tax <= 0f) View.GONE else View.VISIBLE

        deliveryWrapper.visibility = if (order.deliveryCost <= 0f) View.GONE else View.VISIBLE
    }

    private fun recalculateOrder() {
        // Items are read straight from the DAO rather than from the loader's cursor, which is not
        // refreshed until the restart finishes.
        val products = loadOrderProducts(order)

        order.subtotal = OrderPriceCalculator.sumItemPrices(requireContext(), products)
        order.tax = OrderPriceCalculator.sumItemTaxes(
            requireContext(),
            products,
            order.deliveryCost
        )
        order.total = OrderPriceCalculator.roundedTotal(
            requireContext(),
            products,
            order.deliveryCost
        )

        OrderDao.updateOrder(requireContext(), order)
        updateTotals()
    }

    private fun reloadOrderProducts() {
        // restartLoader discards the old query and runs a new one. onLoadFinished then swaps the
        // new cursor into the adapter and updates the empty-list text.
        LoaderManager
            .getInstance(this)
            .restartLoader(0, buildLoaderArgs(), loaderManager)
    }

    private fun loadOrderProducts(order: Order): List<OrderItem> {
        // Uses the same order filter and position sort as the loader, so totals and list cover the
        // same rows.
        return OrderProductDao.queryOrderProducts(
            requireContext(),
            "order_nr=?",
            arrayOf(order.id.toString()),
            "position ASC"
        )
    }

    private fun showReturnDialog(orderProduct: OrderItem) {
        ReturnQuantityDialog
            .newInstance(orderProduct)
            .showFor(this)
    }

    private fun openTransactions(orderProduct: OrderItem) {
        val intent = Intent(activity, TransactionListActivity::class.java).apply {
            putExtra("orderProductId", orderProduct.rowId)
        }
        startActivity(intent)
    }

    private inner class EmptyListListener : OrderProductLoader.CountListener {
        override fun onCountChanged(count: Int) {
            // Shows the empty-list text for a count of 0, which includes the 0 reported on loader
            // reset.
            emptyListText.visibility = if (count > 0) View.GONE else View.VISIBLE
        }
    }

    private inner class OrderProductClickListener : OrderProductAdapter.Listener {
        /**
         * A plain tap opens the context menu, so the selected item is recorded before the menu
         * reads it. Long clicks do nothing.
         */
        override fun onItemClick(orderProduct: OrderItem, view: View) {
            selectedProduct = orderProduct
            view.showContextMenu()
        }

        override fun onItemLongClick(orderProduct: OrderItem, view: View) = Unit
    }

    companion object {
        private val TAG = OrderProductsFragment::class.java.simpleName
    }
}
