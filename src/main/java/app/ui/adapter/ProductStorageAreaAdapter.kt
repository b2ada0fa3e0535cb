package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dao.ProductDao
import app.databinding.ProductStorageListRowBinding
import app.format.ProductStockCalculator
import app.format.StockHelper
import app.model.StorageAreaProduct
import app.ui2.ImageLoader
import app.format.NumberFormatter
import ch.huber.storagemanager.R

/**
 * Adapter that extends a [RecyclerView.Adapter]
 * This adapter overrides the onBindViewHolder method that converts the data to a view.
 */
class ProductStorageAreaAdapter(private val context: Context, private var cursor: Cursor?) : RecyclerView.Adapter<ProductStorageAreaAdapter.ProductStorageAreaViewHolder>() {

    /**
     * Reference to the Listener that is notified for an action on an item in the list.
     */
    var listener: ProductStorageAreaListener? = null

    /**
     * View holder for a product storage area.
     */
    class ProductStorageAreaViewHolder(val binding: ProductStorageListRowBinding)
        : RecyclerView.ViewHolder(binding.root)

    /**
     * Return a binding for a product storage area.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductStorageAreaViewHolder =
            ProductStorageAreaViewHolder(ProductStorageListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * Bind the data on the cursor row on the binding object.
     */
    override fun onBindViewHolder(holder: ProductStorageAreaViewHolder, position: Int) {

        /**
         * With a null cursor nothing is bound. getItemCount returns 0 in that case, so no rows are
         * requested.
         */
        cursor?.let { cursor ->

            // move the cursor to the position
            cursor.moveToPosition(position)

            // create a storage area from the cursor
            val storageArea = StorageAreaProduct(cursor)

            // The product may be missing. In that case the title falls back to a generic label,
            // the EAN is hidden, and the unit is resolved from null.
            val product = ProductDao.getProduct(context, storageArea.productId)

            // The placeholder drawable is used when the product has no image.
            ImageLoader.loadInvoiceImage(context, product, holder.binding.picture, R.drawable.ic_products_empty)

            if (product != null && product.eanCode.isNotEmpty()) {
                holder.binding.eanCode.text = product.eanCode
                holder.binding.eanCode.visibility = View.VISIBLE
            } else {
                holder.binding.eanCode.visibility = View.GONE
            }

            holder.binding.storageArea.text = StockHelper.productStorageAreaLabel(context, storageArea)

            holder.binding.productTitle.text = product?.title ?: context.getString(R.string.product)

            // The stock shown is for this storage area only.
            holder.binding.stock.text = "${NumberFormatter.formatQuantity(context, ProductStockCalculator.storageAreaStock(context, storageArea))} ${StockHelper.productUnit(context, product)}"

            holder.binding.root.setOnClickListener{
                // The listener is called when the view is clicked.
                listener?.onItemClick(storageArea)
            }

            holder.binding.root.setOnLongClickListener{
                // The listener is called when the view is long clicked.
                listener?.onItemLongClick(storageArea, it)
                // Returning true consumes the long click, so no normal click follows it.
                true
            }
        }
    }

    /**
     * Return the number of items in the adapter.
     */
    override fun getItemCount(): Int {
        // return 0 if the cursor is null
        if (cursor == null) {
            return 0
        }
        // return the number of items in the result set
        return cursor!!.count
    }

    /**
     * Returns the previous cursor for the caller to close. When the same cursor is passed in, it
     * returns null so the caller does not close the cursor still in use. This method never closes
     * a cursor itself.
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

    /**
     * Interface definition for a callback to be invoked when a view is clicked.
     */
    interface ProductStorageAreaListener {
        /**
         * Called when an item in the list is clicked.
         */
        fun onItemClick(storageArea: StorageAreaProduct)

        /**
         * Called when an item in the list is long clicked.
         */
        fun onItemLongClick(storageArea: StorageAreaProduct, view: View)
    }
}
