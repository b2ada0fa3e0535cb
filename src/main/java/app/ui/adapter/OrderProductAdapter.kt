/*
 * Shows the items of an order from a database cursor, each row a price breakdown, and forwards
 * taps to one listener. For each row, onBindViewHolder reads an OrderItem from the shared cursor.
 * It then loads the item's order, product and storage area through the DAOs to get the currency,
 * product details and location. Which product lines appear depends on invoice settings in
 * AppPreferences and on the fields being non-empty. The amounts come from OrderItemPricing and are
 * formatted by NumberFormatter. Click and long-click objects capture the item at bind time and
 * pass both the item and the view to the listener.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dao.OrderDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.databinding.OrderProductRowBinding
import app.format.NumberFormatter
import app.format.StockHelper
import app.ui2.ImageLoader
import app.model.OrderItem
import app.pricing.OrderItemPricing
import app.settings2.AppPreferences
import ch.huber.storagemanager.R

class OrderProductAdapter(private val context: Context, private var cursor: Cursor?) : RecyclerView.Adapter<OrderProductAdapter.ViewHolder>() {

    private var listener: Listener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (cursor == null) {
            return
        }
        cursor!!.moveToPosition(position)

        // The item comes from the row the cursor was just moved to. The order and product are then
        // looked up by the item's order number and product reference, and these lookups run again
        // on every bind.
        val orderItem = OrderItem(cursor!!)
        val order = OrderDao.getOrderById(context, orderItem.orderNr)
        // The product may be null. Every line below that depends on the product checks for this
        // and hides its view instead.
        val product = ProductDao.getProduct(context, orderItem.product)
        val binding = holder.binding

        val picture = binding.picture
        ImageLoader.loadInvoiceImage(context, product, picture, R.drawable.ic_products_empty)

        binding.title.text = orderItem.productTitle

        // Each optional product line follows the same rule: it is shown only when a product
        // exists, its invoice setting is on and the field is non-empty, and it is GONE otherwise.
        // Both branches set visibility because holders are recycled, so a hidden or visible state
        // from an earlier item must be overwritten.
        if (product != null && AppPreferences.getInvoiceWithEan(context) && product.eanCode.isNotEmpty()) {
            binding.eanCode.text = product.eanCode
            binding.eanCode.visibility = View.VISIBLE
        } else {
            binding.eanCode.visibility = View.GONE
        }

        if (product != null && AppPreferences.getInvoiceWithDescription(context) && product.description.isNotEmpty()) {
            binding.description.text = product.description
            binding.description.visibility = View.VISIBLE
        } else {
            binding.description.visibility = View.GONE
        }

        if (product != null && AppPreferences.getInvoiceWithArticlenr(context) && product.articleNr.isNotEmpty()) {
            binding.articleNr.text = product.articleNr
            binding.articleNr.visibility = View.VISIBLE
        } else {
            binding.articleNr.visibility = View.GONE
        }

        // The storage area is looked up from the item's own reference, not from the product. It is
        // shown whenever the lookup returns a value, with no setting involved.
        val productStorageArea = StorageAreaDao.getStorageArea(context, orderItem.productStorageArea)
        if (productStorageArea != null) {
            binding.storageArea.text = StockHelper.productStorageAreaLabel(context, productStorageArea)
            binding.storageArea.visibility = View.VISIBLE
        } else {
            binding.storageArea.visibility = View.GONE
        }

        if (AppPreferences.getInvoiceWithColor(context) && product != null && product.color.isNotEmpty()) {
            binding.color.text = product.color
            binding.color.visibility = View.VISIBLE
        } else {
            binding.color.visibility = View.GONE
        }

        if (AppPreferences.getInvoiceWithSize(context) && product != null && product.size.isNotEmpty()) {
            binding.size.text = product.size
            binding.size.visibility = View.VISIBLE
        } else {
            binding.size.visibility = View.GONE
        }

        // With a quantity of exactly 1, the label is just the price word. Otherwise it spells out
        // the calculation. For example, quantity 3 and unit price 2.5 put the formatted 3, the
        // unit, "x", the formatted 2.5 and the currency in parentheses, and the value below
        // formats 7.5.
        if (orderItem.quantityNew == 1f) {
            binding.priceLabel.text = context.getString(R.string.price)
        } else {
            binding.priceLabel.text =  context.getString(R.string.price) + " (" + NumberFormatter.formatQuantity(context, orderItem.quantityNew) + " " + StockHelper.productUnit(context, product) + " x " + NumberFormatter.format(orderItem.unitPrice) + " " + order?.currency + ")"
        }
        // This is unit price times the new quantity, before returns, discount or tax, which follow
        // on their own lines.
        binding.price.text = NumberFormatter.format(orderItem.unitPrice * orderItem.quantityNew) + " " + order?.currency

        // Returns are priced the same way, using quantityReturn, and shown with a leading minus.
        // The whole block is hidden further down when quantityReturn is 0 or less.
        binding.returnsLabel.text = context.getString(R.string.returns) + " (" + NumberFormatter.formatQuantity(context, orderItem.quantityReturn) + " " + StockHelper.productUnit(context, product) + " x " + NumberFormatter.format(orderItem.unitPrice) + " " + order?.currency + ")"
        binding.returns.text = "- " + NumberFormatter.format(orderItem.unitPrice * orderItem.quantityReturn) + " " + order?.currency

        // The percentage appears in the label only for a percent discount. The amount beside it
        // comes from OrderItemPricing.itemBasePrice, not from the discount field itself.
        binding.discountLabel.text = context.getString(R.string.discount) + if (orderItem.isDiscountInPercent) { " (" + NumberFormatter.format(orderItem.discount) + "%)" } else { "" }
        binding.discount.text = NumberFormatter.format(OrderItemPricing.itemBasePrice(orderItem)) + " " + order?.currency

        // When the tax-included setting is on, the subtotal label notes that it excludes the tax
        // named by the tax-type setting.
        binding.subtotalLabel.text = context.getString(R.string.subtotal) + if (AppPreferences.getTaxIncluded(context)) { " (" + context.getString(R.string.exclusive_short) + " " + AppPreferences.getTaxType(context) + ")" } else ""
        binding.subtotal.text = NumberFormatter.format(OrderItemPricing.itemPrice(context, orderItem)) + " " + order?.currency

        // The tax label repeats the item's own rate. The tax amount comes from
        // OrderItemPricing.itemTaxAmount.
        binding.taxLabel.text = AppPreferences.getTaxType(context) + " (" + NumberFormatter.format(orderItem.taxRate) + "%)"
        binding.tax.text = NumberFormatter.format(OrderItemPricing.itemTaxAmount(context, orderItem)) + " " + order?.currency

        // The total line shows OrderItemPricing.itemSubtotal, and the subtotal line above shows
        // itemPrice. Go by these calls, not by the label names, when changing either.
        binding.totalPrice.text = NumberFormatter.format(OrderItemPricing.itemSubtotal(context, orderItem)) + " " + order?.currency

        if (orderItem.note.isEmpty()) {
            binding.note.visibility = View.GONE
        } else {
            binding.note.text = orderItem.note
            binding.note.visibility = View.VISIBLE
        }

        // The returns, discount and tax wrappers are each hidden when their value is 0 or less. An
        // item with none of them shows only the price, subtotal and total lines.
        if (orderItem.quantityReturn <= 0) {
            binding.returnsWrapper.visibility = View.GONE
        } else {
            binding.returnsWrapper.visibility = View.VISIBLE
        }

        if (orderItem.discount <= 0) {
            binding.discountWrapper.visibility = View.GONE
        } else {
            binding.discountWrapper.visibility = View.VISIBLE
        }

        if (orderItem.taxRate <= 0) {
            binding.taxWrapper.visibility = View.GONE
        } else {
            binding.taxWrapper.visibility = View.VISIBLE
        }

        // Marked items get the completed color. The else branch resets a recycled row to the
        // normal background.
        if (orderItem.isMarked) {
            binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.completed))
        } else {
            binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_background))
        }

        // Unlike the other adapters' callbacks, both callbacks here receive the row view as well
        // as the item.
        binding.root.setOnClickListener(FourthClickListener(this@OrderProductAdapter, orderItem))
        binding.root.setOnLongClickListener(FourthLongClickListener(this@OrderProductAdapter, orderItem))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = OrderProductRowBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(val binding: OrderProductRowBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Returns the old cursor for the caller to close, or null when the same cursor is passed
     * again. In that case nothing is redrawn.
     */
    fun swapCursor(newCursor: Cursor?): Cursor? {
        if (cursor == newCursor) {
            return null
        }

        val oldCursor = cursor
        cursor = newCursor
        notifyDataSetChanged()
        return oldCursor
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return cursor?.count ?: 0
    }

    interface Listener {
        fun onItemClick(orderItem: OrderItem, view: View)
        fun onItemLongClick(orderItem: OrderItem, view: View)
    }

    companion object {
        /**
         * Returns true, so the long press is consumed even when no listener is registered.
         */
        @JvmStatic fun notifyLongClick(adapter: OrderProductAdapter, orderItem: OrderItem, view: View): Boolean {
            adapter.listener?.onItemLongClick(orderItem, view)
            return true
        }

        @JvmStatic fun notifyClick(adapter: OrderProductAdapter, orderItem: OrderItem, view: View) {
            adapter.listener?.onItemClick(orderItem, view)
        }
    }
}

class FourthClickListener(private val adapter: OrderProductAdapter, private val orderItem: OrderItem) : View.OnClickListener {
    override fun onClick(view: View?) {
        OrderProductAdapter.notifyClick(adapter, orderItem, view!!)
    }
}

class FourthLongClickListener(private val adapter: OrderProductAdapter, private val orderItem: OrderItem) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        return OrderProductAdapter.notifyLongClick(adapter, orderItem, view!!)
    }
}
