/*
 * Shows a mutable list of offer items as rows in a RecyclerView, and removes or reorders entries
 * in place when swipes and moves are reported through ItemMoveSwipeListener. Each bind looks up
 * the product and storage area by id. It shows optional fields according to preferences and
 * non-empty values, and formats the price lines through CartItemPricing. It also flags rows whose
 * storage area stock is below the offered quantity. Clicks and long clicks go to the optional
 * listener with the item and its current adapter position. Swipes and moves change the list passed
 * to the constructor directly, so the caller's list reflects them.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.databinding.NewOfferProductListRowBinding
import app.format.ProductStockCalculator
import app.format.StockHelper
import app.model.OfferItem
import app.pricing.CartItemPricing
import app.settings2.AppPreferences
import app.touch.ItemMoveSwipeListener
import app.format.NumberFormatter
import ch.huber.storagemanager.R
import java.io.File
import java.util.Collections

/**
 * Adapter that extends a [RecyclerView.Adapter]
 * This adapter overrides the onBindViewHolder method that converts the data to a view.
 */
class OfferProductAdapter(private val context: Context, private val offerProducts: MutableList<OfferItem>) :
        RecyclerView.Adapter<OfferProductAdapter.OfferProductViewHolder>(), ItemMoveSwipeListener {

    /**
     * Reference to the Listener that is notified for an action on an item in the list.
     */
    var listener: OfferProductListener? = null

    /**
     * View holder for an offer product.
     */
    class OfferProductViewHolder(val binding: NewOfferProductListRowBinding)
        : RecyclerView.ViewHolder(binding.root)

    /**
     * Return a binding for an offer item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferProductViewHolder {
        /**
         * The attach-to-parent flag is false because RecyclerView adds the row to the parent
         * itself.
         */
        val binding = NewOfferProductListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OfferProductViewHolder(binding)
    }

    /**
     * Bind the data from an offer item on the binding object.
     */
    override fun onBindViewHolder(holder: OfferProductViewHolder, position: Int) {
        // The product lookup may return null. Then every product-dependent field below is hidden,
        // and the title still comes from the offer item itself.
        val offerProduct = offerProducts[position]
        val product = ProductDao.getProduct(context, offerProduct.product)
        val picturePath: File? = product?.findPictureFile(context)
        if (picturePath != null) {
            // The image is cleared when the product has no picture file. The file is decoded at
            // its full size on every bind.
            holder.binding.productPicture.setImageBitmap(BitmapFactory.decodeFile(picturePath.absolutePath))
        } else {
            // Rows are recycled, so clearing the image stops a previous item's picture from
            // staying on this row.
            holder.binding.productPicture.setImageDrawable(null)
        }

        holder.binding.title.text = offerProduct.productTitle

        // Each optional field is shown only when the product exists, the matching offer PDF
        // preference is on and the value is non-empty. Otherwise the field is set to GONE, which
        // also resets a recycled row.
        if (product != null && AppPreferences.getOfferPdfWithEan(context) && product.eanCode.isNotEmpty()) {
            holder.binding.ean.text = product.eanCode
            holder.binding.ean.visibility = View.VISIBLE
        } else {
            holder.binding.ean.visibility = View.GONE
        }

        if (product != null && AppPreferences.getOfferPdfWithDescription(context) && product.description.isNotEmpty()) {
            holder.binding.description.text = product.description
            holder.binding.description.visibility = View.VISIBLE
        } else {
            holder.binding.description.visibility = View.GONE
        }

        if (product != null && AppPreferences.getOfferPdfWithArticlenr(context) && product.articleNr.isNotEmpty()) {
            holder.binding.articleNr.text = product.articleNr
            holder.binding.articleNr.visibility = View.VISIBLE
        } else {
            holder.binding.articleNr.visibility = View.GONE
        }

        // The storage area label does not depend on any preference; it is shown whenever the
        // referenced area exists.
        val storageArea = StorageAreaDao.getStorageArea(context, offerProduct.productStorageArea)
        if (storageArea != null) {
            holder.binding.storageArea.text = StockHelper.productStorageAreaLabel(context, storageArea)
            holder.binding.storageArea.visibility = View.VISIBLE
        } else {
            holder.binding.storageArea.visibility = View.GONE
        }

        if (product != null && AppPreferences.getOfferPdfWithColor(context) && product.color.isNotEmpty()) {
            holder.binding.color.text = product.color
            holder.binding.color.visibility = View.VISIBLE
        } else {
            holder.binding.color.visibility = View.GONE
        }

        if (product != null && AppPreferences.getOfferPdfWithSize(context) && product.size.isNotEmpty()) {
            holder.binding.size.text = product.size
            holder.binding.size.visibility = View.VISIBLE
        } else {
            holder.binding.size.visibility = View.GONE
        }

        if (offerProduct.quantityNew == 1f) {
            holder.binding.priceLabel.text = context.getString(R.string.price)
        } else {
            holder.binding.priceLabel.text = context.getString(R.string.price) + " (${NumberFormatter.formatQuantity(context, offerProduct.quantityNew)} ${StockHelper.productUnit(context, product)} x ${NumberFormatter.format(offerProduct.unitPrice)} ${AppPreferences.getCurrency(context)})"
        }
        // This is the line amount before discount: unitPrice times quantityNew.
        holder.binding.price.text = "${NumberFormatter.format(offerProduct.unitPrice * offerProduct.quantityNew)} ${AppPreferences.getCurrency(context)}"

        // The percentage appears in the label only for percentage discounts. The value field shows
        // CartItemPricing.itemBasePrice, not the discount amount on its own.
        holder.binding.discountLabel.text = context.getString(R.string.discount) + if (offerProduct.isDiscountInPercent) " (${NumberFormatter.format(offerProduct.discount)}%)" else ""
        holder.binding.discount.text = "${NumberFormatter.format(CartItemPricing.itemBasePrice(offerProduct))} ${AppPreferences.getCurrency(context)}"

        // With the tax-included preference on, the label states that the subtotal excludes the
        // configured tax type.
        holder.binding.subtotalLabel.text = context.getString(R.string.subtotal) + if (AppPreferences.getTaxIncluded(context)) " (${context.getString(R.string.exclusive_short)} ${AppPreferences.getTaxType(context)})" else ""
        holder.binding.subtotal.text = "${NumberFormatter.format(CartItemPricing.itemPrice(context, offerProduct))} ${AppPreferences.getCurrency(context)}"

        holder.binding.taxLabel.text = AppPreferences.getTaxType(context) + " (${NumberFormatter.format(offerProduct.taxRate)}%)"
        holder.binding.tax.text = "${NumberFormatter.format(CartItemPricing.itemTaxAmount(context, offerProduct))} ${AppPreferences.getCurrency(context)}"
        holder.binding.total.text = "${NumberFormatter.format(CartItemPricing.itemSubtotal(context, offerProduct))} ${AppPreferences.getCurrency(context)}"

        if (offerProduct.note.isEmpty()) {
            holder.binding.note.visibility = View.GONE
        } else {
            holder.binding.note.text = offerProduct.note
            holder.binding.note.visibility = View.VISIBLE
        }

        // The discount and tax sections hide for zero or negative values, even though their texts
        // were already filled above.
        if (offerProduct.discount <= 0) {
            holder.binding.discountWrapper.visibility = View.GONE
        } else {
            holder.binding.discountWrapper.visibility = View.VISIBLE
        }
        if (offerProduct.taxRate <= 0) {
            holder.binding.taxWrapper.visibility = View.GONE
        } else {
            holder.binding.taxWrapper.visibility = View.VISIBLE
        }

        // The background is reset on every bind so a recycled row does not keep another color.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.list_item_background))

        // The warning appears only when stock is strictly less than the offered quantity. For
        // example, stock 2 against quantity 5 shows 2 with the unit and "in stock"; stock equal to
        // the quantity hides it.
        if (storageArea != null) {
            val stockQuantity = ProductStockCalculator.storageAreaStock(context, storageArea)
            if (stockQuantity < offerProduct.quantityNew) {
                holder.binding.stockWarningWrapper.visibility = View.VISIBLE
                holder.binding.stockWarning.text = "${NumberFormatter.formatQuantity(context, stockQuantity)} ${StockHelper.productUnit(context, product)} ${context.getString(R.string.in_stock)}"
            } else {
                holder.binding.stockWarningWrapper.visibility = View.GONE
            }
        } else {
            holder.binding.stockWarningWrapper.visibility = View.GONE
        }

        // add click listeners
        holder.binding.root.setOnClickListener {
            // The listener is called when the view is clicked.
            val currentPosition = holder.adapterPosition
            // The position is read at click time instead of using the bound position, because
            // swipes and moves shift rows without rebinding them. NO_POSITION, as during a pending
            // removal, is ignored.
            if (currentPosition != RecyclerView.NO_POSITION) {
                listener?.onItemClick(offerProduct, currentPosition)
            }
        }

        holder.itemView.setOnLongClickListener(View.OnLongClickListener {
            // The listener is called when the view is long clicked.
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                listener?.onItemLongClick(offerProduct, currentPosition, it)
            }
            // Returning true consumes the long click, so no ordinary click is delivered after it.
            true
        })
    }

    /**
     * Return the number of items in the adapter.
     */
    override fun getItemCount(): Int = offerProducts.size

    /**
     * Despite its name, the parameter is the adapter position of the swiped row. The item is
     * removed from the list before notifying, so getItemCount already matches the removal.
     */
    override fun onItemSwiped(viewHolder: Int) {
        offerProducts.removeAt(viewHolder)
        notifyItemRemoved(viewHolder)
    }

    /**
     * The item moves one step at a time, so every item between start and end shifts by one. For
     * example, start 1 and end 3 swap (1,2) then (2,3), turning A B C D into A C D B.
     */
    override fun onItemMoved(start: Int, end: Int) {
        if (start < end) {
            for (i in start until end) {
                Collections.swap(offerProducts, i, i + 1)
            }
        } else {
            for (i in start downTo end + 1) {
                Collections.swap(offerProducts, i, i - 1)
            }
        }
        // A single notifyItemMoved matches the result of the swaps: one item moved from start to
        // end, with the others shifted.
        notifyItemMoved(start, end)
    }

    /**
     * Interface definition for a callback to be invoked when a view is clicked.
     */
    interface OfferProductListener {
        /**
         * Called when an item in the list is long clicked.
         */
        fun onItemLongClick(offerProduct: OfferItem, position: Int, view: View)

        /**
         * Called when an item in the list is clicked.
         */
        fun onItemClick(offerProduct: OfferItem, position: Int)
    }
}
