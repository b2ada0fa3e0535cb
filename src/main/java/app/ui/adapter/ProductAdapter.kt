/*
 * Fills product list cards from a database cursor: each bind moves the cursor to the row, builds a
 * Product from it and sets the image, price, stock, optional attributes and expiration date,
 * several of which also depend on app preferences. swapCursor replaces the cursor and redraws the
 * whole list, and getItemCount reports zero while no cursor is set. Clicks and long clicks on a
 * card pass that row's Product to the listener given to setListener.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProductListRowBinding
import app.format.DateFormatter
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.Product
import app.settings2.AppPreferences
import app.ui2.ImageLoader
import ch.huber.storagemanager.R

class ProductAdapter(private val context: Context, private var cursor: Cursor?) :
    RecyclerView.Adapter<ProductAdapter.ViewHolder>() {

    /**
     * Read when a card is clicked, not when it is bound, so a listener set after binding still
     * receives clicks on cards already on screen.
     */
    private var listener: Listener? = null

    /**
     * Each view whose text, visibility or color depends on the product is set in both branches,
     * because RecyclerView reuses holders and a value left from an earlier row would otherwise
     * stay on the card.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        cursor?.let {
            it.moveToPosition(position)
            val product = Product(it)
            val binding = holder.binding

            with(holder.binding){

                ImageLoader.loadInvoiceImage(context, product, picture, R.drawable.ic_products_empty)

                title.text = product.title

                // A price of zero or less shows as empty text; a price of 12.5 shows its formatted
                // value, a space and the currency from AppPreferences.
                salePrice.text = if (product.salePrice > 0f) {
                        NumberFormatter.formatPrice(product.salePrice) + " " + AppPreferences.getCurrency(context)
                    } else {
                        ""
                    }

                description.text = product.description
                storageArea.text = StockHelper.productStockText(context, product)

                // Size and color are shown or hidden together: a product with size "L" and an
                // empty color shows both views, the color one with empty text.
                if (product.size.isEmpty() && product.color.isEmpty()) {
                    binding.size.visibility = View.GONE
                    binding.color.visibility = View.GONE
                } else {
                    binding.size.text = product.size
                    binding.size.visibility = View.VISIBLE

                    binding.color.text = product.color
                    binding.color.visibility = View.VISIBLE
                }

                // A custom attribute appears only when the product has a value and the matching
                // attribute name is set in preferences; the second and third attributes follow the
                // same rule.
                if (product.customAttr1.isNotEmpty() && AppPreferences.getProductCustomAttr1Name(context).isNotEmpty()) {
                    binding.customAttr1.text = product.customAttr1
                    binding.customAttr1.visibility = View.VISIBLE
                } else {
                    binding.customAttr1.visibility = View.GONE
                }

                if (product.customAttr2.isNotEmpty() && AppPreferences.getProductCustomAttr2Name(context).isNotEmpty()) {
                    binding.customAttr2.text = product.customAttr2
                    binding.customAttr2.visibility = View.VISIBLE
                } else {
                    binding.customAttr2.visibility = View.GONE
                }

                if (product.customAttr3.isNotEmpty() && AppPreferences.getProductCustomAttr3Name(context).isNotEmpty()) {
                    binding.customAttr3.text = product.customAttr3
                    binding.customAttr3.visibility = View.VISIBLE
                } else {
                    binding.customAttr3.visibility = View.GONE
                }

                if (product.articleNr.isNotEmpty()) {
                    binding.articleNr.text = product.articleNr
                    binding.articleNr.visibility = View.VISIBLE
                } else {
                    binding.articleNr.visibility = View.GONE
                }

                // An expiration date of zero or less means none is set; the date also stays hidden
                // while the expiration preference is off.
                if (product.expirationDate > 0 && AppPreferences.getExpirationDateEnabled(context)) {
                    binding.expirationDate.text = DateFormatter.formatDate(product.expirationDate)
                    binding.expirationDate.visibility = View.VISIBLE
                    // Compared with the current time in milliseconds, so a date earlier than now
                    // is drawn in the error color.
                    if (product.expirationDate < System.currentTimeMillis()) {
                        binding.expirationDate.setTextColor(ContextCompat.getColor(context, R.color.error))
                    } else {
                        binding.expirationDate.setTextColor(ContextCompat.getColor(context, R.color.primary_text))
                    }
                } else {
                    binding.expirationDate.visibility = View.GONE
                }

                eanCode.text = product.eanCode

                if (StockHelper.isBelowMinimum(context, product)) {
                    binding.stock.setTextColor(ContextCompat.getColor(context, R.color.error))
                } else {
                    binding.stock.setTextColor(ContextCompat.getColor(context, R.color.primary_text))
                }
                binding.stock.text = NumberFormatter.formatQuantity(context, product.stock) + " " + StockHelper.productUnit(context, product)

                // The value from StockHelper.totalStock fills the quantityOrdered view, and its
                // wrapper is hidden when that value is zero or less.
                val totalStock = StockHelper.totalStock(context, product)
                binding.quantityOrdered.text = NumberFormatter.formatQuantity(context, totalStock) + " " + StockHelper.productUnit(context, product)
                binding.quantityOrderedWrapper.visibility = if (totalStock > 0f) View.VISIBLE else View.GONE

                // Reset to the normal background first, so a reused card that last showed an
                // archived product does not keep the archive color.
                binding.root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cardview_background))

                if(product.archive) {
                    binding.root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.archive))
                }

                // Set on every bind so a click reports the product of the row now shown; the long
                // click returns true to mark the event consumed.
                root.setOnClickListener {
                    listener?.onItemClick(product)
                }
                root.setOnLongClickListener {
                    listener?.onItemLongClick(product, it)
                    true
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ProductListRowBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(binding)
    }

    /**
     * Returns null when the same cursor is passed again, otherwise the replaced cursor, which the
     * adapter does not close. The whole list is redrawn because the cursors are not compared row
     * by row.
     */
    fun swapCursor(newCursor: Cursor?): Cursor? {
        if (cursor == newCursor) {
            return null
        }
        val oldCursor = cursor
        cursor = newCursor
        this.notifyDataSetChanged()
        return oldCursor
    }

    fun setListener(listener: Listener?){
        this.listener = listener
    }

    interface Listener {
        fun onItemClick(item: Product)
        fun onItemLongClick(item: Product, view: View)
    }

    inner class ViewHolder(val binding: ProductListRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int {
        return cursor?.count ?: 0
    }
}
