/*
 * Keeps one in-memory list of purchase order lines that the RecyclerView adapter shares. The list
 * is filled from the stored order and any copied order, then changed through results from the
 * add/edit product screen or the minimum-stock action. Each change goes through addLine or a
 * direct list edit, followed by refresh, which notifies the adapter, toggles the empty view and
 * recomputes the totals. Totals read the delivery cost from the host's data fragment, so the host
 * must be NewPurchaseOrderFragmentActivity, and onActivityCreated must have built the adapter
 * before any reload or refresh.
 */
package app.purchaseorder.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dao.ProductDao
import app.dao.PurchaseOrderDao
import app.dao.PurchaseOrderProductDao
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.PurchaseOrderProduct
import app.pricing.InvoicePriceCalculator
import app.pricing.PriceResolver
import app.settings2.AppPreferences
import app.toast.ToastHelper
import app.touch.SwipeDragCallback
import app.ui.adapter.PurchaseOrderProductAdapter
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.purchaseorder.edit.NewPurchaseOrderAddProductActivity
import ch.huber.storagemanager.activities.purchaseorder.edit.NewPurchaseOrderFragmentActivity
import dialog.ConfirmDialogBuilder

/**
 * Lines page of the purchase order editor: the lines of the order in "purchaseOrderId" (or of the
 * order in "copiedPurchaseOrderId", as new lines), added, edited and removed through
 * NewPurchaseOrderAddProductActivity, reordered by dragging, and the totals.
 */
class PurchaseOrderProductsFragment : Fragment() {

    /** The list the adapter shows; the editor saves it in this order. */
    val purchaseOrderProducts: MutableList<PurchaseOrderProduct> = ArrayList()

    /**
     * Built in onActivityCreated; calling reloadProducts or refresh before that throws because the
     * adapter is still uninitialised.
     */
    private lateinit var adapter: PurchaseOrderProductAdapter
    /**
     * Non-null only between onCreateView and onDestroyView; updateTotals and the empty-view toggle
     * check it.
     */
    private var root: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_new_purchaseorder_product_list, container, false)
        root = view
        // Asks the host window to keep the soft keyboard hidden.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        return view
    }

    override fun onDestroyView() {
        root = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter gets the same list object, so later edits to purchaseOrderProducts appear
        // after a notify.
        adapter = PurchaseOrderProductAdapter(requireContext(), purchaseOrderProducts)
        adapter.setActionListener(LineClickListener())
        val list = requireView().findViewById<RecyclerView>(R.id.new_purchaseorder_product_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        list.adapter = adapter
        ItemTouchHelper(SwipeDragCallback(adapter, true, false)).attachToRecyclerView(list)
        requireView().findViewById<View>(R.id.new_purchaseorder_product_add_button).setOnClickListener { openAddProduct() }
        requireView().findViewById<View>(R.id.new_purchaseorder_product_add_min_stock_reached_button)
            .setOnClickListener { confirmAddMinStockProducts() }
        // Must run before the copy below, because it clears the list and would drop the copied
        // lines.
        reloadProducts()
        // Copied lines come after the order's own lines, as new lines.
        val copied = requireActivity().intent.getLongExtra("copiedPurchaseOrderId", 0)
        if (copied > 0) {
            // Copied lines are read in stored position order. Each is rebuilt through addLine on a
            // fresh PurchaseOrderProduct, so only the listed fields carry over, and the tax fields
            // are resolved again.
            for (line in PurchaseOrderProductDao.queryPurchaseOrderProducts(requireContext(), "purchaseorder_nr=?", arrayOf(copied.toString()), "position ASC")) {
                addLine(PurchaseOrderProduct(), line.product, line.productStorageArea, line.productTitle, line.unitPrice,
                    line.quantityNew, line.discount, line.isDiscountInPercent, line.note)
            }
            // One refresh after the loop instead of one per line.
            refresh()
        }
    }

    /** Shows the stored lines of the order in "purchaseOrderId" again; none for a new order. */
    fun reloadProducts() {
        // Clearing first lets this run again without duplicating lines.
        purchaseOrderProducts.clear()
        val id = requireActivity().intent.getLongExtra("purchaseOrderId", 0)
        // An id of 0, or one that no longer exists, leaves the list empty.
        if (id > 0 && PurchaseOrderDao.getPurchaseOrder(requireContext(), id) != null) {
            purchaseOrderProducts.addAll(PurchaseOrderProductDao.queryPurchaseOrderProducts(requireContext(),
                "purchaseorder_nr=?", arrayOf(id.toString()), "position ASC"))
        }
        refresh()
    }

    private fun refresh() {
        // The list is edited in place, so the adapter must be told to redraw everything.
        adapter.notifyDataSetChanged()
        root?.findViewById<View>(R.id.new_purchaseorder_product_list_empty)?.visibility =
            if (purchaseOrderProducts.isEmpty()) View.VISIBLE else View.GONE
        updateTotals()
    }

    /** Totals of the lines and of the delivery cost on the data page; does nothing before the view exists. */
    fun updateTotals() {
        // Returns before the view is inflated and after onDestroyView, when root is null.
        val view = root ?: return
        val context = requireContext()
        val currency = " " + AppPreferences.getCurrency(context)
        // Throws ClassCastException under any other host activity; the data page's totalAmount
        // serves as the delivery cost.
        val deliveryCost = (requireActivity() as NewPurchaseOrderFragmentActivity).dataFragment.totalAmount
        view.findViewById<TextView>(R.id.new_purchaseorder_product_totals_subtotal).text =
            NumberFormatter.format(InvoicePriceCalculator.sumItemPrices(context, purchaseOrderProducts)) + currency
        view.findViewById<TextView>(R.id.new_purchaseorder_product_totals_tax_label).text = AppPreferences.getTaxType(context)
        view.findViewById<TextView>(R.id.new_purchaseorder_product_totals_delivery).text =
            NumberFormatter.format(InvoicePriceCalculator.exclusiveAmount(context, deliveryCost)) + currency
        view.findViewById<TextView>(R.id.new_purchaseorder_product_totals_tax).text =
            NumberFormatter.format(InvoicePriceCalculator.sumItemTaxes(context, purchaseOrderProducts, deliveryCost)) + currency
        view.findViewById<TextView>(R.id.new_purchaseorder_product_totals_total).text =
            NumberFormatter.format(InvoicePriceCalculator.roundedTotal(context, purchaseOrderProducts, deliveryCost)) + currency
        // The delivery row shows only for a positive cost. With 0f or less it is hidden, while the
        // totals above still receive the cost.
        view.findViewById<View>(R.id.new_purchaseorder_product_totals_delivery_wrapper).visibility =
            if (deliveryCost > 0f) View.VISIBLE else View.GONE
    }

    /** Fills [line] (a new one, or the edited one, which keeps its row and booking) and puts a new one at the end. */
    private fun addLine(line: PurchaseOrderProduct, productId: Long, productStorageAreaId: Long, title: String?, unitPrice: Float,
                        quantity: Float, discount: Float, discountInPercent: Boolean, note: String?) {
        line.product = productId
        line.productStorageArea = productStorageAreaId
        // A null title or note becomes an empty string.
        line.productTitle = title ?: ""
        line.unitPrice = unitPrice
        line.quantityNew = quantity
        line.discount = discount
        line.isDiscountInPercent = discountInPercent
        line.note = note ?: ""
        val product = ProductDao.getProduct(requireContext(), productId)
        line.taxRate = if (product != null) PriceResolver(requireContext()).resolvePrice(product) else AppPreferences.getTaxVatMwst(requireContext())
        // The tax-included flag comes from the current preference, not from the source line, for
        // new, edited and copied lines alike.
        line.isTaxIncluded = AppPreferences.getTaxIncluded(requireContext())
        // Depends on contains: an edited line already in the list keeps its place, while a fresh
        // object is appended at the end.
        if (!purchaseOrderProducts.contains(line)) purchaseOrderProducts.add(line)
    }

    private fun openAddProduct() {
        startActivityForResult(Intent(requireContext(), NewPurchaseOrderAddProductActivity::class.java), ADD_PRODUCT)
    }

    /**
     * Every field goes out as an extra so the edit screen starts prefilled; onActivityResult reads
     * listviewPosition back from the result to find the line.
     */
    private fun openEditProduct(position: Int, line: PurchaseOrderProduct) {
        val intent = Intent(requireContext(), NewPurchaseOrderAddProductActivity::class.java)
            .putExtra("listviewPosition", position)
            .putExtra("purchaseOrderProductId", line.rowId)
            .putExtra("productId", line.product)
            .putExtra("productStorageAreaId", line.productStorageArea)
            .putExtra("productTitle", line.productTitle)
            .putExtra("unitprice", line.unitPrice)
            .putExtra("quantity", line.quantityNew)
            .putExtra("discount", line.discount)
            .putExtra("discountInPercent", line.isDiscountInPercent)
            .putExtra("note", line.note)
        startActivityForResult(intent, EDIT_PRODUCT)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled screen, or a result without data, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val position = data.getIntExtra("listviewPosition", -1)
        // Without the extra, the discount mode falls back to the purchase order preference.
        val inPercent = data.getBooleanExtra("discountInPercent", AppPreferences.getPurchaseorderDiscountInPercent(requireContext()))
        // Reads the result extras into the given line, using 0 for missing numbers.
        fun fill(line: PurchaseOrderProduct) = addLine(line, data.getLongExtra("productId", 0), data.getLongExtra("productStorageAreaId", 0),
            data.getStringExtra("productTitle"), data.getFloatExtra("unitprice", 0f), data.getFloatExtra("quantity", 0f),
            data.getFloatExtra("discount", 0f), inPercent, data.getStringExtra("note"))
        if (requestCode == ADD_PRODUCT) {
            fill(PurchaseOrderProduct())
            refresh()
            ToastHelper.showInfo(requireContext(), R.string.product_added)
            // With fast entry on, the add screen opens again at once for the next product.
            if (AppPreferences.getPurchaseorderProductsFastEntry(requireContext())) openAddProduct()
        } else if (requestCode == EDIT_PRODUCT && position in purchaseOrderProducts.indices) {
            // Any other action value changes no line, though the list is still refreshed.
            when (data.getIntExtra("action", -1)) {
                PRODUCT_UPDATE -> {
                    fill(purchaseOrderProducts[position])
                    ToastHelper.showInfo(requireContext(), R.string.product_was_updated_from_purchase_order)
                }
                PRODUCT_DELETE -> {
                    // Removes by index, so the position must still match the list the edit screen
                    // was opened from.
                    purchaseOrderProducts.removeAt(position)
                    ToastHelper.showInfo(requireContext(), R.string.product_was_deleted_from_purchase_order)
                }
            }
            refresh()
        }
    }

    private fun confirmAddMinStockProducts() {
        val message = getString(R.string.should_all_products_that_have_reached_the_minimum_stock_be_added_to_the_purchase_order) +
                "\n\n- " + getString(R.string.only_products_with_an_existing_product_storage_will_be_added) + ".\n\n- " +
                getString(R.string.the_quantities_are_taken_from_the_min_stock_quantity) + "."
        // Only the Yes button runs addMinStockProducts.
        ConfirmDialogBuilder(requireContext())
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_vertical_align_bottom_white)
            .setTitle(R.string.add_products)
            .setMessage(message)
            .setPositiveButton(R.string.yes) { addMinStockProducts() }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /** Adds each product at or below its minimum stock that has a storage area, with its minimum as the quantity. */
    private fun addMinStockProducts() {
        var selection = "stock <= minStockLevel"
        var args: Array<String>? = null
        // When this setting is on, a product also needs its stock or its minimum to differ from
        // the bound "0.0". This drops products where both are zero.
        if (AppPreferences.getMinStockWarningExcludeZeroValues(requireContext())) {
            selection = "(stock != ? OR minStockLevel != ? ) AND $selection"
            args = arrayOf("0.0", "0.0")
        }
        // Title order, ignoring case, sets the order in which the new lines are appended.
        for (product in ProductDao.queryProducts(requireContext(), selection, args, "title COLLATE NOCASE ASC")) {
            val areas = StockHelper.productStorageAreas(requireContext(), product)
            // Products without a storage area are skipped. Otherwise the first area is used, with
            // purchase price as the unit price, minimum stock level as the quantity and no
            // discount.
            if (areas.isNotEmpty()) {
                addLine(PurchaseOrderProduct(), product.id, areas[0].rowId, product.title, product.purchasePrice, product.minStockLevel,
                    0f, AppPreferences.getPurchaseorderDiscountInPercent(requireContext()), "")
            }
        }
        // One refresh after all products are added.
        refresh()
    }

    private inner class LineClickListener : PurchaseOrderProductAdapter.OnProductActionListener {
        override fun onItemClick(item: PurchaseOrderProduct, position: Int) {
            // Lines with a booked transaction number above 0 cannot be opened for editing or
            // deletion.
            if (item.bookedTransactionNr > 0) {
                ToastHelper.showError(requireContext(), R.string.an_already_completed_position_cant_be_edited_or_deleted)
                return
            }
            openEditProduct(position, item)
        }

        override fun onItemLongClick(item: PurchaseOrderProduct, position: Int, view: View) {}
    }

    companion object {
        /**
         * Request codes that tell the two results apart in onActivityResult.
         */
        private const val ADD_PRODUCT = 1
        private const val EDIT_PRODUCT = 2
        /** The "action" extra of an edited line. */
        const val PRODUCT_DELETE = 0
        const val PRODUCT_UPDATE = 1
    }
}
