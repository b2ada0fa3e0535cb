package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dao.SupplierDao
import app.databinding.PurchaseOrderListRowBinding
import app.model.PurchaseOrder
import app.format.DateFormatter
import app.ui2.ImageLoader
import app.format.NumberFormatter
import app.ui2.TextJoiner
import ch.huber.storagemanager.R

/**
 * Adapter that extends a [RecyclerView.Adapter]
 * This adapter overrides the onBindViewHolder method that converts the data to a view.
 */
class PurchaseOrderAdapter(private val context: Context, private var cursor: Cursor?) : RecyclerView.Adapter<PurchaseOrderAdapter.PurchaseOrderViewHolder>() {

    /**
     * Reference to the Listener that is notified for an action on an item in the list.
     */
    var listener: PurchaseOrderListener? = null

    /**
     * View holder for a purchase order.
     */
    class PurchaseOrderViewHolder(val binding: PurchaseOrderListRowBinding)
        : RecyclerView.ViewHolder(binding.root)

    /**
     * Return a binding for a purchase order.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseOrderViewHolder {
        val binding = PurchaseOrderListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PurchaseOrderViewHolder(binding)
    }

    /**
     * Bind the data on the cursor row on the binding object.
     */
    override fun onBindViewHolder(holder: PurchaseOrderViewHolder, position: Int) {

        cursor?.let { cursor ->

            // move the cursor to the position
            cursor.moveToPosition(position)

            // create a purchase order from the cursor
            val purchaseOrder = PurchaseOrder(cursor)

            // The default color is applied first because cards are recycled. Archive is applied
            // last, so it wins over completed when both are set.
            holder.binding.root.setCardBackgroundColor(ContextCompat.getColor(this.context, R.color.list_item_background))
            if (purchaseOrder.completed) {
                holder.binding.root.setCardBackgroundColor(ContextCompat.getColor(this.context, R.color.completed))
            }
            if (purchaseOrder.archive) {
                holder.binding.root.setCardBackgroundColor(ContextCompat.getColor(this.context, R.color.archive))
            }

            // The supplier may be missing. The placeholder drawable is then shown instead of a
            // logo.
            val supplier = SupplierDao.getById(context, purchaseOrder.supplierId)
            ImageLoader.loadSupplierImage(context, supplier, holder.binding.picture, R.drawable.ic_purchaseorders_empty)

            holder.binding.number.text = this.context.getString(R.string.nr) + " " + purchaseOrder.purchaseOrderNumber
            holder.binding.date.text = DateFormatter.formatDate(purchaseOrder.date)
            holder.binding.supplier.text = TextJoiner.formatAddress(", ", purchaseOrder.supplierName, "", "", purchaseOrder.supplierZip, purchaseOrder.supplierCity, "")
            // The total uses the currency stored on the order, not the app's current currency
            // setting.
            holder.binding.totalPrice.text = "${NumberFormatter.format(purchaseOrder.total)} ${purchaseOrder.currency}"
            holder.binding.note.text = purchaseOrder.note
            // Empty notes are hidden so the card does not keep a blank line.
            if (purchaseOrder.note.isEmpty()) {
                holder.binding.note.visibility = View.GONE
            } else {
                holder.binding.note.visibility = View.VISIBLE
            }

            holder.binding.root.setOnClickListener{
                // The listener is called when the view is clicked.
                listener?.onItemClick(purchaseOrder)
            }
            holder.binding.root.setOnLongClickListener{
                // The listener is called when the view is long clicked.
                listener?.onItemLongClick(purchaseOrder, it)
                // must return boolean (instead of void) set to true because this is a long listener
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
    interface PurchaseOrderListener {
        /**
         * Called when an item in the list is clicked.
         */
        fun onItemClick(purchaseOrder: PurchaseOrder)

        /**
         * Called when an item in the list is long clicked.
         */
        fun onItemLongClick(purchaseOrder: PurchaseOrder, view: View)
    }
}
