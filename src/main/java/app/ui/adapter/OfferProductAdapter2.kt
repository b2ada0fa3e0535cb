/*
 * Lists the items of one offer from a cursor, each row showing product details and a price
 * breakdown. onBindViewHolder reads an OfferItem from the current row and loads the offer for its
 * currency and the product for its details. It then fills the amounts from CartItemPricing.
 * Optional product fields appear only when their AppPreferences flag is on and the value exists.
 * swapCursor replaces the data and forces a full rebind.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dao.OfferDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.databinding.OfferProductListRowBinding
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.OfferItem
import app.pricing.CartItemPricing
import app.settings2.AppPreferences
import app.ui2.ImageLoader
import ch.huber.storagemanager.R

/**
 * Zeigt die Produkte eines Angebots an.
 */
class OfferProductAdapter2(private val context: Context, private var cursor: Cursor?) :
    RecyclerView.Adapter<OfferProductAdapter2.OfferProductViewHolder>() {

    inner class OfferProductViewHolder(val itemBinding: OfferProductListRowBinding) : RecyclerView.ViewHolder(itemBinding.root)
    interface OfferProductListener
    private var listener: OfferProductListener? = null

    override fun onBindViewHolder(holder: OfferProductViewHolder, position: Int) {
        if (cursor == null) {
            return
        }

        // Positions the shared cursor; OfferItem reads its fields from whichever row the cursor is
        // on.
        cursor!!.moveToPosition(position)
        val offerProduct = OfferItem(cursor!!)

        // Both lookups run on every bind. The offer supplies only the currency, and product may be
        // null, which hides every product-based optional field below.
        val offer = OfferDao.getOfferById(context, offerProduct.offer)
        val product = ProductDao.getProduct(context, offerProduct.product)

        // fields
        holder.itemBinding.title.text = offerProduct.productTitle

        // picture
        ImageLoader.loadInvoiceImage(context, product, holder.itemBinding.picture, R.drawable.ic_products_empty)

        // Each optional field needs three conditions: the product is found, the getOfferPdfWith
        // flag is on and the value is not empty. Otherwise it is set to GONE, so a recycled row
        // never shows a previous item's value.
        if (product != null && AppPreferences.getOfferPdfWithEan(context) && product.eanCode.isNotEmpty()) {
            holder.itemBinding.eanCode.text = product.eanCode
            holder.itemBinding.eanCode.visibility = View.VISIBLE
        } else {
            holder.itemBinding.eanCode.visibility = View.GONE
        }

        if (product != null && AppPreferences.getOfferPdfWithDescription(context) && product.description.isNotEmpty()) {
            holder.itemBinding.description.text = product.description
            holder.itemBinding.description.visibility = View.VISIBLE
        } else {
            holder.itemBinding.description.visibility = View.GONE
        }

        if (product != null && AppPreferences.getOfferPdfWithArticlenr(context) && product.articleNr.isNotEmpty()) {
            holder.itemBinding.articleNr.text = product.articleNr
            holder.itemBinding.articleNr.visibility = View.VISIBLE
        } else {
            holder.itemBinding.articleNr.visibility = View.GONE
        }

        // Shown whenever the item's storage area is found, with no preference check.
        val storageAreaProduct = StorageAreaDao.getStorageArea(context, offerProduct.productStorageArea)
        if (storageAreaProduct != null) {
            holder.itemBinding.storageArea.text = StockHelper.productStorageAreaLabel(context, storageAreaProduct)
            holder.itemBinding.storageArea.visibility = View.VISIBLE
        } else {
            holder.itemBinding.storageArea.visibility = View.GONE
        }

        // Color and size use the same three conditions as above, only checking the preference
        // before the product.
        if (AppPreferences.getOfferPdfWithColor(context) && product != null && product.color.isNotEmpty()) {
            holder.itemBinding.color.text = product.color
            holder.itemBinding.color.visibility = View.VISIBLE
        } else {
            holder.itemBinding.color.visibility = View.GONE
        }

        if (AppPreferences.getOfferPdfWithSize(context) && product != null && product.size.isNotEmpty()) {
            holder.itemBinding.size.text = product.size
            holder.itemBinding.size.visibility = View.VISIBLE
        } else {
            holder.itemBinding.size.visibility = View.GONE
        }

        // wenn nur 1 Artikel, dann 1 x Preis ausblenden
        if (offerProduct.quantityNew == 1F) {
            // This is an exact float comparison, so only a quantity of exactly 1 gives the bare
            // label. With quantity 3 and unit price 12.5, the label adds the formatted 3, the
            // product unit, " x ", the formatted 12.5 and the offer currency in parentheses. The
            // price field then shows the formatted 37.5.
            holder.itemBinding.priceLabel.text = context.getString(R.string.price)
        } else {
            holder.itemBinding.priceLabel.text = context.getString(R.string.price) + " (" +
                    NumberFormatter.formatQuantity(context, offerProduct.quantityNew) + " " +
                    StockHelper.productUnit(context, product) + " x " +
                    NumberFormatter.format(offerProduct.unitPrice) + " " +
                    offer?.currency + ")"
        }

        // Preis bestimmen (Menge * Einzelpreis)
        holder.itemBinding.price.text =
            NumberFormatter.format(offerProduct.unitPrice * offerProduct.quantityNew) +
                    " " + offer?.currency

        // Rabatt
        holder.itemBinding.discountLabel.text = (context.getString(R.string.discount) +
                if (offerProduct.isDiscountInPercent) " " + "(" +
                        NumberFormatter.format(offerProduct.discount) + "%)" else "")
        // The label names the percentage only when the discount is a percentage. The amount shown
        // comes from CartItemPricing.itemBasePrice, not from the discount field.
        holder.itemBinding.discount.text =
            NumberFormatter.format(CartItemPricing.itemBasePrice(offerProduct)) +
                    " " + offer?.currency

        // Subtotal - Text
        holder.itemBinding.subtotalLabel.text = context.getString(R.string.subtotal) +
                (if (AppPreferences.getTaxIncluded(context)) (" " + "(" +
                        context.getString(R.string.exclusive_short) + " " +
                        AppPreferences.getTaxType(context) + ")") else (""))

        // Subtotal - Berechnung
        holder.itemBinding.subtotal.text =
            NumberFormatter.format(CartItemPricing.itemPrice(context, offerProduct)) +
                    " " + offer?.currency

        // Mehrwertsteuer
        holder.itemBinding.taxLabel.text =
            AppPreferences.getTaxType(context) + " (" + NumberFormatter.format(offerProduct.taxRate) + "%)"
        // Label and amount are filled even when the rate is zero; the taxWrapper toggle further
        // down decides whether the row is seen.
        holder.itemBinding.tax.text =
            NumberFormatter.format(CartItemPricing.itemTaxAmount(context, offerProduct)) +
                    " " + offer?.currency

        // Total
        holder.itemBinding.totalPrice.text =
            NumberFormatter.format(CartItemPricing.itemSubtotal(context, offerProduct)) +
                    " " + offer?.currency

        // Note
        val note = offerProduct.note
        // An empty note is only hidden and keeps whatever text it had; the text is always set
        // before the note becomes visible.
        if (note.isEmpty()) {
            holder.itemBinding.note.visibility = View.GONE
        } else {
            holder.itemBinding.note.text = offerProduct.note
            holder.itemBinding.note.visibility = View.VISIBLE
        }

        // Rabatt & Steuer
        if (offerProduct.discount <= 0) {
            // A discount, or below the tax rate, of 0 or less hides its whole wrapper, including
            // the label and amount built above.
            holder.itemBinding.discountWrapper.visibility = View.GONE
        } else {
            holder.itemBinding.discountWrapper.visibility = View.VISIBLE
        }
        if (offerProduct.taxRate <= 0) {
            holder.itemBinding.taxWrapper.visibility = View.GONE
        } else {
            holder.itemBinding.taxWrapper.visibility = View.VISIBLE
        }

        // Set color of list items
        holder.itemBinding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.list_item_background))
    }

    /**
     * Each row inflates its own binding with attachToRoot false, because RecyclerView attaches the
     * view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferProductViewHolder {
        val binding = OfferProductListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return OfferProductViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // With no cursor set, the list has zero rows.
        return cursor?.count ?: 0
    }

    /**
     * Returns the previous cursor for the caller to close, or null when the same cursor is passed
     * again so the active one is not closed. A refresh happens on every actual swap.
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

    fun setListener(listener: OfferProductListener?) {
        this.listener = listener
    }
}
