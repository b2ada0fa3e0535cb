/*
 * Lists the products of one purchase order with the order's totals, and books their arrival as
 * stock transactions, either one at a time or all together. When the activity is created, the
 * fragment reads the order id from the activity's intent. If no order is found it warns and closes
 * the activity; otherwise it sets up a cursor loader whose adapter feeds the list. Tapping a row
 * stores it as the selected product and opens a context menu. From there the user can open the
 * quantity dialog (whose onSave callback rewrites the booking), book every position at its planned
 * quantity, or open the transaction list. Each booking first removes the position's earlier
 * transaction, recomputes product stock and posts an event, and any OrderEvent received while
 * started reloads the list.
 */
package app.purchaseorder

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
import app.dao.ProductDao
import app.dao.PurchaseOrderDao
import app.dao.PurchaseOrderProductDao
import app.dao.StorageAreaDao
import app.dao.TransactionDao
import app.format.ProductStockCalculator
import app.model.PurchaseOrder
import app.model.PurchaseOrderProduct
import app.model.InventoryTransaction as Transaction
import app.pricing.InvoicePriceCalculator
import app.settings2.AppPreferences
import app.ui.adapter.PurchaseOrderProductAdapter2
import app.format.NumberFormatter
import app.toast.ToastHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.events.OrderEvent
import app.events.OrderProductEvents
import dialog.ConfirmDialogBuilder
import org.greenrobot.eventbus.EventBus

/**
 * Implements the booking dialog's Callback so the quantity dialog can hand its result back through
 * onSave.
 */
class PurchaseOrderProductsFragment : Fragment(), BookPurchaseOrderProductQuantityDialog.Callback {

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyListText: TextView
    private lateinit var taxWrapper: LinearLayout
    private lateinit var taxLabel: TextView
    private lateinit var deliveryWrapper: LinearLayout
    private lateinit var subtotal: TextView
    private lateinit var tax: TextView
    private lateinit var delivery: TextView
    private lateinit var total: TextView
    /**
     * Assigned only when loadPurchaseOrder finds the order; onActivityCreated checks isInitialized
     * before anything else touches it.
     */
    private lateinit var purchaseOrder: PurchaseOrder
    /**
     * The loader callbacks object, which also owns the list adapter; it is reused by both
     * initLoader and restartLoader.
     */
    private lateinit var loaderManager: PurchaseOrderProductsLoader
    /**
     * Set by a row click and read by the context menu; it keeps the last clicked row until another
     * row is clicked.
     */
    private var selectedProduct: PurchaseOrderProduct? = null

    private fun loadPurchaseOrder() {
        // A missing extra yields 0, and if the DAO returns null for that id, purchaseOrder is left
        // uninitialized.
        val purchaseOrderNr = requireActivity().intent.getLongExtra("purchaseOrderId", 0)
        PurchaseOrderDao.getPurchaseOrder(requireContext(), purchaseOrderNr)?.let { purchaseOrder = it }
    }

    /**
     * Replaces the booking of one position: the earlier transaction is deleted and stock
     * recomputed, then a new transaction is inserted only for a positive quantity. A quantity of 0
     * or less leaves the position with bookedTransactionNr 0. The expiration date is written to
     * the product whatever the quantity was.
     */
    override fun onSave(purchaseOrderProduct: PurchaseOrderProduct, timestamp: Long, quantity: Float, expirationdate: Long) {
        deleteProductTransactions(purchaseOrderProduct)
        if (quantity > 0) {
            val transaction = createTransaction(purchaseOrderProduct, quantity, timestamp)
            updateProductQuantity(transaction, purchaseOrderProduct)
        } else {
            updateProductQuantity(null, purchaseOrderProduct)
        }

        val product = ProductDao.getProduct(requireContext(), purchaseOrderProduct.product)
        if (product != null) {
            product.expirationDate = expirationdate
            ProductDao.updateProduct(requireContext(), product)
        }

        OrderProductEvents.post(purchaseOrderProduct)

        // Only sets completed to true; nothing here sets it back to false when a booking is
        // undone.
        if (allProductsBooked()) {
            purchaseOrder.completed = true
            PurchaseOrderDao.updatePurchaseOrder(requireContext(), purchaseOrder)
        }
    }

    /**
     * Links the position to the booked transaction's rowId, or to 0 when there is none, and saves
     * the position.
     */
    private fun updateProductQuantity(transaction: Transaction?, purchaseOrderProduct: PurchaseOrderProduct) {
        if (transaction != null) {
            purchaseOrderProduct.bookedTransactionNr = transaction.rowId
        } else {
            purchaseOrderProduct.bookedTransactionNr = 0
        }
        PurchaseOrderProductDao.updatePurchaseOrderProduct(requireContext(), purchaseOrderProduct)
    }

    /**
     * A position counts as booked only when its linked transaction exists and its quantityNew
     * equals the planned quantityNew exactly. For example, 10 planned and 8 booked gives false.
     * The loop looks up every position without stopping early, and an order with no positions
     * yields true.
     */
    private fun allProductsBooked(): Boolean {
        val cursor = PurchaseOrderProductDao.queryPurchaseOrderProducts(
                requireContext(),
                "purchaseorder_nr = ?",
                arrayOf(purchaseOrder.id.toString()),
                null)
        var allBooked = true
        for (product in cursor) {
            val transaction = TransactionDao.getById(requireContext(), product.bookedTransactionNr)
            if (transaction == null || transaction.quantityNew != product.quantityNew) {
                allBooked = false
            }
        }
        return allBooked
    }

    private fun deleteProductTransactions(purchaseOrderProduct: PurchaseOrderProduct) {
        // Only the first transaction that references this position's rowId is found and removed.
        val transaction = TransactionDao.queryFirst(
                requireContext(),
                "purchaseorderproduct=?",
                arrayOf(purchaseOrderProduct.rowId.toString()),
                null)
        if (transaction != null) {
            TransactionDao.delete(requireContext(), transaction)
            val product = ProductDao.getProduct(requireContext(), transaction.product)
            if (product != null) {
                // Stock is recomputed after the delete, so the removed quantity no longer counts
                // toward it.
                ProductStockCalculator.updateProductStock(requireContext(), product)
            }
        }
    }

    private fun bindTotals() {
        // The delivery line shows the amount from InvoicePriceCalculator.exclusiveAmount, while
        // the decision to hide it below uses the raw deliveryCost.
        taxLabel.text = AppPreferences.getTaxType(context)
        subtotal.text = NumberFormatter.format(purchaseOrder.subtotal) + " " + purchaseOrder.currency
        delivery.text = NumberFormatter.format(InvoicePriceCalculator.exclusiveAmount(requireContext(), purchaseOrder.deliveryCost)) + " " + purchaseOrder.currency
        tax.text = NumberFormatter.format(purchaseOrder.tax) + " " + purchaseOrder.currency
        total.text = NumberFormatter.format(purchaseOrder.total) + " " + purchaseOrder.currency
        // These checks only hide the wrappers; nothing in this method makes them visible again.
        if (purchaseOrder.tax <= 0) {
            taxWrapper.visibility = View.GONE
        }
        if (purchaseOrder.deliveryCost <= 0) {
            deliveryWrapper.visibility = View.GONE
        }
    }

    private fun createLoaderArgs(): Bundle {
        val args = Bundle()
        // Uses the same key the loader reads; the loader filters by order only when this id is
        // above 0.
        args.putLong("purchaseOrderId", purchaseOrder.id)
        return args
    }

    private fun initLoader() {
        loaderManager = PurchaseOrderProductsLoader(requireContext())
        // Loader id 0 is the same id restartLoader uses, so both work on a single loader.
        LoaderManager.getInstance(this).initLoader(0, createLoaderArgs(), loaderManager)
    }

    private fun showBookAllDialog() {
        val builder = ConfirmDialogBuilder(context)
                .setPrimaryColor(R.color.primary_dark)
                .icon(R.drawable.ic_check_circle_white)
                .title(R.string.book_arrival_of_all_products)
                .accentColor(R.color.accent).message(R.string.should_all_items_be_booked_with_the_preassigned_quantities)
        // Both listeners receive the builder so they can dismiss it after their action.
        builder.negativeButton(R.string.no, CancelBookAllListener(builder))
        builder.positiveButton(R.string.yes, ConfirmBookAllListener(this, builder))
        builder.show()
    }

    private fun setupRecyclerView() {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, LinearLayoutManager.VERTICAL))
        // The adapter comes from the loader, so initLoader must run before this.
        recyclerView.adapter = loaderManager.getAdapter()
        // The context menu requested from a row in ProductClickListener is built by
        // onCreateContextMenu because the list is registered here.
        this.registerForContextMenu(recyclerView)
    }


    /**
     * Requires loaderManager to exist, so it runs after initLoader.
     */
    private fun setupLoaderCallbacks() {
        loaderManager.setListener(EmptyListCountListener())
        loaderManager.getAdapter().setListener(ProductClickListener())
    }

    private fun openTransactions(purchaseOrderProduct: PurchaseOrderProduct) {
        val intent = Intent(context, TransactionListActivity::class.java)
        // Passes the position's rowId so the transaction list can show only that position's
        // transactions.
        intent.putExtra("purchaseOrderProductId", purchaseOrderProduct.rowId)
        startActivity(intent)
    }

    private inner class ProductClickListener : PurchaseOrderProductAdapter2.PurchaseOrderProductListener {
        override fun onItemClick(purchaseOrderProduct: PurchaseOrderProduct, view: View) {
            selectedProduct = purchaseOrderProduct
            view.showContextMenu()
        }

        override fun onItemLongClick(purchaseOrderProduct: PurchaseOrderProduct, view: View) {
            // Long clicks need no action here
        }
    }

    private inner class EmptyListCountListener : PurchaseOrderProductsLoader.OnCountChangedListener {
        override fun onCountChanged(count: Int) {
            // Also runs with 0 when the loader is reset, which shows the empty text.
            emptyListText.visibility = if (count > 0) View.GONE else View.VISIBLE
        }
    }

    private fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.purchaseorder_product_list)
        emptyListText = view.findViewById(R.id.purchaseorder_product_list_empty)
        taxWrapper = view.findViewById(R.id.purchaseorder_products_totals_tax_wrapper)
        taxLabel = view.findViewById(R.id.purchaseorder_products_totals_tax_label)
        subtotal = view.findViewById(R.id.purchaseorder_products_totals_subtotal)
        tax = view.findViewById(R.id.purchaseorder_products_totals_tax)
        deliveryWrapper = view.findViewById(R.id.purchaseorder_products_totals_delivery_wrapper)
        delivery = view.findViewById(R.id.purchaseorder_products_totals_delivery)
        total = view.findViewById(R.id.purchaseorder_products_totals_total)
    }

    private fun createTransaction(purchaseOrderProduct: PurchaseOrderProduct, quantity: Float, date: Long): Transaction {
        val transaction = Transaction()
        transaction.purchaseOrderProduct = purchaseOrderProduct.rowId
        transaction.purchaseOrderNr = purchaseOrderProduct.purchaseOrderNr
        // The type value 1 is stored as is.
        transaction.type = 1
        transaction.quantityNew = quantity
        transaction.product = purchaseOrderProduct.product
        transaction.productStorageArea = purchaseOrderProduct.productStorageArea
        transaction.timestamp = date
        // The supplier is taken from the order the position belongs to, and is left unset if that
        // order cannot be loaded.
        val purchaseOrder: PurchaseOrder? = PurchaseOrderDao.getPurchaseOrder(requireContext(), purchaseOrderProduct.purchaseOrderNr)
        if (purchaseOrder != null) {
            transaction.supplier = purchaseOrder.supplierId
        }
        val uri = TransactionDao.insert(requireContext(), transaction)
        val product = ProductDao.getProduct(requireContext(), transaction.product)
        if (product != null) {
            ProductStockCalculator.updateProductStock(requireContext(), product)
        }

        // Reads the row back by the id in the insert URI's last path segment, so the returned
        // transaction carries its rowId. It throws if the insert returned null or the row cannot
        // be read.
        return TransactionDao.getById(requireContext(), uri!!.lastPathSegment!!.toLong())!!
    }

    private fun restartLoader() {
        // Discards the current cursor and queries again with the same order id.
        LoaderManager.getInstance(this).restartLoader(0, createLoaderArgs(), loaderManager)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // This can be null if no row was clicked; booking all positions does not need a selection.
        val purchaseOrderProduct = selectedProduct

        when(item.itemId) {
            R.id.purchaseorder_product_list_contextmenu_book_arrival_of_all_positions -> showBookAllDialog()
            R.id.purchaseorder_product_list_contextmenu_book_arrival -> {
                if (purchaseOrderProduct != null) {
                    // Single bookings are only offered when the position's storage area still
                    // exists.
                    if (StorageAreaDao.getStorageArea(requireContext(), purchaseOrderProduct.productStorageArea) != null) {
                        showProductBookingDialog(purchaseOrderProduct)
                    } else {
                        ToastHelper.showWarning(context, R.string.product_storage_not_found)
                    }
                } else {
                    ToastHelper.showInfo(context, R.string.product_not_found)
                }
            }
            R.id.purchaseorder_product_list_contextmenu_show_transactions -> if (purchaseOrderProduct != null) {
                openTransactions(purchaseOrderProduct)
            }
        }

        // The parent result is returned after every branch, including ids that were handled here.
        return super.onContextItemSelected(item)
    }

    /**
     * Runs on the main thread for any OrderEvent; the event's content is ignored and the list is
     * simply reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderEvent?) {
        restartLoader()
    }

    override fun onStart() {
        super.onStart()
        // The fragment receives events only between onStart and onStop, so events posted while it
        // is stopped are not seen.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_purchaseorder_product_list, container, false)
        // The layout root is cast to RelativeLayout, which throws if the layout's root is of
        // another type.
        var root = view as RelativeLayout
        bindViews(root)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadPurchaseOrder()
        // Checked after loading because purchaseOrder stays uninitialized when no order matches
        // the id.
        if (!::purchaseOrder.isInitialized) {
            ToastHelper.showWarning(requireContext(), R.string.purchaseorder_not_found)
            requireActivity().finish()
        } else {
            // The order matters: the loader creates the adapter that setupRecyclerView and
            // setupLoaderCallbacks use.
            initLoader()
            setupRecyclerView()
            bindTotals()
            setupLoaderCallbacks()
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val inflater = requireActivity().menuInflater
        inflater.inflate(R.menu.activity_purchaseorder_product_list_contextmenu, menu)
    }

    private fun showProductBookingDialog(purchaseOrderProduct: PurchaseOrderProduct) {
        val fragment: BookPurchaseOrderProductQuantityDialog = BookPurchaseOrderProductQuantityDialog.newInstance(purchaseOrderProduct)
        // Passes this fragment, which implements the dialog's Callback, so the result arrives in
        // onSave.
        fragment.show(this)
    }

    /**
     * Holds the fragment and the builder explicitly, because a nested class has no reference to
     * the fragment.
     */
    private class ConfirmBookAllListener (
            private val fragment: PurchaseOrderProductsFragment,
            private val dialog: ConfirmDialogBuilder
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            onBookAllClick(fragment, dialog, view)
        }
    }

    private class CancelBookAllListener(
            private val dialog: ConfirmDialogBuilder
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            onBookAllCancelClick(dialog,view)
        }
    }

    companion object {

        private val TAG = PurchaseOrderProductsFragment::class.java.simpleName

        private fun onBookAllClick(
                fragment: PurchaseOrderProductsFragment,
                dialog: ConfirmDialogBuilder,
                view: View
        ) {
            bookAllPositions(fragment, dialog, view)
        }

        private fun onBookAllCancelClick(
                dialog: ConfirmDialogBuilder,
                view: View
        ) {
            dismissDialog(dialog, view)
        }

        /**
         * Books every position at its planned quantityNew, using one shared timestamp taken before
         * the loop. Positions whose storage area no longer exists are not booked. The order is
         * flagged completed and saved inside the loop, so an order with no positions is not
         * updated. The dialog is dismissed once the loop ends.
         */
        private fun bookAllPositions(fragment: PurchaseOrderProductsFragment,
                           dialog: ConfirmDialogBuilder,
                           view: View
        ){

            val now = System.currentTimeMillis()
            val cursor = PurchaseOrderProductDao.queryPurchaseOrderProducts(
                    fragment.requireContext(),
                    "purchaseorder_nr = ?",
                    arrayOf(fragment.purchaseOrder.id.toString()),
                    null)
            for (purchaseOrderProduct in cursor) {
                val storageArea = StorageAreaDao.getStorageArea(fragment.requireContext(), purchaseOrderProduct.productStorageArea)
                if (storageArea != null) {
                    fragment.deleteProductTransactions(purchaseOrderProduct)
                    val transaction = fragment.createTransaction(purchaseOrderProduct, purchaseOrderProduct.quantityNew, now)
                    fragment.updateProductQuantity(transaction, purchaseOrderProduct)
                    OrderProductEvents.post(purchaseOrderProduct)
                }
                fragment.purchaseOrder.completed = true
                PurchaseOrderDao.updatePurchaseOrder(fragment.requireContext(), fragment.purchaseOrder)
            }
            dismissDialog(dialog, view)
        }

        /**
         * Shared by both the yes and the no path to close the confirm dialog.
         */
        private fun dismissDialog(dialog: ConfirmDialogBuilder, view: View) {
            dialog.dismiss()
        }
    }
}
