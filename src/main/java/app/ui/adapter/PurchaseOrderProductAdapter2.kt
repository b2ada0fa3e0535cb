/*
 * Lists the positions of one purchase order from a cursor, showing product details, a price
 * breakdown and booking status. For each row, onBindViewHolder reads a PurchaseOrderProduct and
 * looks up the purchase order for its currency and the product for its details. It also looks up
 * the transaction referenced by bookedTransactionNr to get the booked quantity, and uses
 * InvoiceItemPricing for the amounts. The booked quantity additionally sets the row color against
 * the ordered quantity. Taps and long presses pass the item and the touched view to the listener.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dao.ProductDao
import app.dao.PurchaseOrderDao
import app.dao.StorageAreaDao
import app.dao.TransactionDao
import app.databinding.PurchaseOrderProductRowBinding
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.PurchaseOrderProduct
import app.pricing.InvoiceItemPricing
import app.settings2.AppPreferences
import app.ui2.ImageLoader
import ch.huber.storagemanager.R

/**
 * Zeigt die Produkte einer Bestellung an (Bestellpositionen).
 */

class PurchaseOrderProductAdapter2(private val context: Context, private var cursor: Cursor?) :
    RecyclerView.Adapter<PurchaseOrderProductAdapter2.PurchaseOrderProductViewHolder>() {

    inner class PurchaseOrderProductViewHolder(val itemBinding: PurchaseOrderProductRowBinding) :
        RecyclerView.ViewHolder(itemBinding.root)

    /**
     * Both callbacks receive the item and the row view that was touched.
     */
    interface PurchaseOrderProductListener {
        fun onItemClick(purchaseOrderProduct: PurchaseOrderProduct, view: View)
        fun onItemLongClick(purchaseOrderProduct: PurchaseOrderProduct, view: View)
    }

    private var listener: PurchaseOrderProductListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseOrderProductViewHolder {
        val binding = PurchaseOrderProductRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return PurchaseOrderProductViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PurchaseOrderProductViewHolder, position: Int) {
        if (cursor == null) {
            return
        }

        // Positions the shared cursor; PurchaseOrderProduct reads its fields from whichever row
        // the cursor is on.
        cursor!!.moveToPosition(position)
        val purchaseOrderProduct = PurchaseOrderProduct(cursor!!)

        val purchaseOrder = PurchaseOrderDao.getPurchaseOrder(context, purchaseOrderProduct.purchaseOrderNr)

        // product may be null. In that case the optional detail fields stay hidden and
        // StockHelper.productUnit receives null.
        val product = ProductDao.getProduct(context, purchaseOrderProduct.product)

        // fields
        holder.itemBinding.title.setText(purchaseOrderProduct.productTitle)

        // picture
        ImageLoader.loadInvoiceImage(context, product, holder.itemBinding.picture, R.drawable.ic_products_empty)

        // Each optional field needs three conditions: the product is found, the
        // getPurchaseorderWith flag is on and the value is not empty. Otherwise it is set to GONE,
        // so a recycled row shows no stale value.
        if (product != null && AppPreferences.getPurchaseorderWithEan(context) && product.eanCode.isNotEmpty()) {
            holder.itemBinding.eanCode.text = product.eanCode
            holder.itemBinding.eanCode.visibility = View.VISIBLE
        } else {
            holder.itemBinding.eanCode.visibility = View.GONE
        }

        if (product != null && AppPreferences.getPurchaseorderWithDescription(context) && product.description.isNotEmpty()) {
            holder.itemBinding.description.text = product.description
            holder.itemBinding.description.visibility = View.VISIBLE
        } else {
            holder.itemBinding.description.visibility = View.GONE
        }

        if (product != null && AppPreferences.getPurchaseorderWithArticlenr(context) && product.articleNr.isNotEmpty()) {
            holder.itemBinding.articleNr.text = product.articleNr
            holder.itemBinding.articleNr.visibility = View.VISIBLE
        } else {
            holder.itemBinding.articleNr.visibility = View.GONE
        }

        // Shown whenever the storage area is found, with no preference check.
        val storageAreaProduct = StorageAreaDao.getStorageArea(context, purchaseOrderProduct.productStorageArea)
        if (storageAreaProduct != null) {
            holder.itemBinding.storageArea.text = StockHelper.productStorageAreaLabel(context, storageAreaProduct)
            holder.itemBinding.storageArea.visibility = View.VISIBLE
        } else {
            holder.itemBinding.storageArea.visibility = View.GONE
        }

        // Same three conditions as above, with the preference checked first.
        if (AppPreferences.getPurchaseorderWithColor(context) && product != null && product.color.isNotEmpty()) {
            holder.itemBinding.color.text = product.color
            holder.itemBinding.color.visibility = View.VISIBLE
        } else {
            holder.itemBinding.color.visibility = View.GONE
        }

        if (AppPreferences.getPurchaseorderWithSize(context) && product != null && product.size.isNotEmpty()) {
            holder.itemBinding.size.text = product.size
            holder.itemBinding.size.visibility = View.VISIBLE
        } else {
            holder.itemBinding.size.visibility = View.GONE
        }

        // wenn nur 1 Artikel, dann 1 x Preis ausblenden
        if (purchaseOrderProduct.quantityNew == 1F) {
            // This is an exact float comparison, so only a quantity of exactly 1 gives the bare
            // label. With quantity 10 and unit price 2.5, the label adds the formatted 10, the
            // product unit, " x ", the formatted 2.5 and the order currency. The price field shows
            // the formatted 25.
            holder.itemBinding.priceLabel.text = context.getString(R.string.price)
        } else {
            holder.itemBinding.priceLabel.text = context.getString(R.string.price) + " (" +
                    NumberFormatter.formatQuantity(context, purchaseOrderProduct.quantityNew) + " " +
                    StockHelper.productUnit(context, product) + " x " +
                    NumberFormatter.format(purchaseOrderProduct.unitPrice) + " " +
                    purchaseOrder?.currency + ")"
        }

        // Preis bestimmen (Menge * Einzelpreis)
        holder.itemBinding.price.text =
            NumberFormatter.format(purchaseOrderProduct.unitPrice * purchaseOrderProduct.quantityNew) +
                    " " + purchaseOrder?.currency

        // Booked Quantity
        val transaction =
            TransactionDao.getById(context, purchaseOrderProduct.bookedTransactionNr)

        // Shown only for a found transaction with a positive quantity. With 4 booked, the label
        // carries the formatted 4 and the product unit. The bookings text is cleared because the
        // label already holds the number.
        if (transaction != null && transaction.quantityNew > 0) {
            holder.itemBinding.bookingsLabel.text = context.getString(R.string.booked) + " (" +
                    NumberFormatter.formatQuantity(context, transaction.quantityNew) + " " +
                    StockHelper.productUnit(context, product) + ")"
            holder.itemBinding.bookings.text = ""
            holder.itemBinding.bookingsWrapper.visibility = View.VISIBLE
        } else {
            holder.itemBinding.bookingsWrapper.visibility = View.GONE
        }

        // Rabatt
        holder.itemBinding.discountLabel.text = (context.getString(R.string.discount) +
                if (purchaseOrderProduct.isDiscountInPercent) " " + "(" +
                        NumberFormatter.format(purchaseOrderProduct.discount) + "%)" else "")
        // The label names the percentage only for percentage discounts. The amount shown comes
        // from InvoiceItemPricing.itemBasePrice, not from the discount field.
        holder.itemBinding.discount.text =
            NumberFormatter.format(InvoiceItemPricing.itemBasePrice(purchaseOrderProduct)) +
                    " " + purchaseOrder?.currency

        // Subtotal - Text
        holder.itemBinding.subtotalLabel.text = context.getString(R.string.subtotal) +
                (if (AppPreferences.getTaxIncluded(context)) (" " + "(" + context.getString(R.string.exclusive_short) + " " +
                        AppPreferences.getTaxType(context) + ")") else (""))

        // Subtotal - Berechnung
        holder.itemBinding.subtotal.text =
            NumberFormatter.format(InvoiceItemPricing.itemPrice(context, purchaseOrderProduct)) +
                    " " + purchaseOrder?.currency

        // Mehrwertsteuer
        holder.itemBinding.taxLabel.text =
            AppPreferences.getTaxType(context) + " (" + NumberFormatter.format(purchaseOrderProduct.taxRate) + "%)"
        // Label and amount are filled even for a zero rate; the taxWrapper toggle below decides
        // whether the row is visible.
        holder.itemBinding.tax.text =
            NumberFormatter.format(InvoiceItemPricing.itemTaxAmount(context, purchaseOrderProduct)) +
                    " " + purchaseOrder?.currency

        // Total
        holder.itemBinding.totalPrice.text =
            NumberFormatter.format(InvoiceItemPricing.itemSubtotal(context, purchaseOrderProduct)) +
                    " " + purchaseOrder?.currency

        // Note
        val note = purchaseOrderProduct.note
        // An empty note is only hidden and keeps its old text; the text is always set before the
        // note is shown.
        if (note.isEmpty()) {
            holder.itemBinding.note.visibility = View.GONE
        } else {
            holder.itemBinding.note.text = purchaseOrderProduct.note
            holder.itemBinding.note.visibility = View.VISIBLE
        }

        // Rabatt & Steuer
        if (purchaseOrderProduct.discount <= 0) {
            // A discount, or below the tax rate, of 0 or less hides its whole wrapper, including
            // the label and amount built above.
            holder.itemBinding.discountWrapper.visibility = View.GONE
        } else {
            holder.itemBinding.discountWrapper.visibility = View.VISIBLE
        }
        if (purchaseOrderProduct.taxRate <= 0) {
            holder.itemBinding.taxWrapper.visibility = View.GONE
        } else {
            holder.itemBinding.taxWrapper.visibility = View.VISIBLE
        }

        // Set color of list items
        holder.itemBinding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_background))

        // The booking transaction decides the row color after the default background was set. With
        // 10 ordered and 4 booked the row gets partial_completed; with 10 or 12 booked it gets
        // completed. With no transaction the default stays. A found transaction with quantity 0
        // also counts as partial, although its bookings row is hidden.
        val bookingTransaction = TransactionDao.getById(context, purchaseOrderProduct.bookedTransactionNr)

        if (bookingTransaction != null && bookingTransaction.quantityNew < purchaseOrderProduct.quantityNew) {
            holder.itemBinding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.partial_completed))
        } else if (bookingTransaction != null && bookingTransaction.quantityNew >= purchaseOrderProduct.quantityNew) {
            holder.itemBinding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.completed))
        }

        // Click listeners setzen und auf Click reagieren.
        holder.itemBinding.root.setOnClickListener { view ->
            listener?.onItemClick(purchaseOrderProduct, view)
        }
        holder.itemBinding.root.setOnLongClickListener { view ->
            listener?.onItemLongClick(purchaseOrderProduct, view)
            // Returning true consumes the long press, so onItemClick does not fire for the same
            // touch.
            true
        }
    }

    /**
     * Returns the previous cursor for the caller to close, or null when the same cursor is passed
     * again. Every real swap rebinds all visible rows.
     */
    fun swapCursor(cursor: Cursor?): Cursor? {
        if (this.cursor == cursor) {
            return null
        }
        val oldCursor = this.cursor
        this.cursor = cursor
        notifyDataSetChanged()
        return oldCursor
    }

    fun setListener(listener: PurchaseOrderProductListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return cursor?.count ?: 0
    }
}
