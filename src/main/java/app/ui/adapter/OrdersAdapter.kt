/*
 * Lists orders from a database Cursor in a RecyclerView. Each row is turned into an Order and
 * drawn as a card. The cursor is replaced from outside through swapCursor, and a null cursor means
 * zero items. Binding a row also looks up its customer through CustomerDao for the picture. Clicks
 * and long clicks pass the row's Order to the optional OrderActionListener.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.huber.storagemanager.R
import app.dao.CustomerDao
import app.databinding.ActivityOrderListRowBinding
import app.format.DateFormatter
import app.format.NumberFormatter
import app.model.Order
import app.ui2.ImageLoader
import app.ui2.TextJoiner

class OrdersAdapter(private val context: Context, cursor: Cursor?) : RecyclerView.Adapter<OrdersAdapter.OrderViewHolder>() {
    /**
     * Declared without an initializer and assigned in the init block further down. Kotlin runs
     * that block in textual order during construction.
     */
    private var cursor: Cursor?
    private var listener: OrderActionListener? = null

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        if (cursor != null) {
            // The cursor is moved to the row being bound before Order reads it. This relies on the
            // item count being cursor.count, so the position is always a valid row.
            cursor!!.moveToPosition(position)
            val order = Order(cursor!!)

            holder.binding.apply {
                // Fetch the customer by id
                val customer = CustomerDao.getCustomerById(context, order.customer)

                // R.drawable.ic_orders_empty is passed to the image loader as the fallback
                // drawable.
                ImageLoader.loadCustomerImage(context, customer, picture, R.drawable.ic_orders_empty)

                nr.text = context.getString(R.string.nr) + " " + order.orderNumber
                date.text = DateFormatter.format(order.date)
                this.customer.text = TextJoiner.formatAddress(
                    ", ", order.customerName, "", "",
                    order.customerZip, order.customerCity, ""
                )
                totalSalePrice.text = NumberFormatter.format(order.total) + " " + order.currency
                note.text = order.note
                // An empty note hides the view entirely, rather than showing a blank line.
                note.visibility = if (order.note.isEmpty()) View.GONE else View.VISIBLE

                // The default colour is reset first because cards are recycled. Otherwise a card
                // that had shown a completed order would keep that colour when reused for an open
                // one.
                root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.list_item_background))
                // Completed is checked first, so an order that is both completed and archived
                // shows the completed colour.
                if (order.completed) {
                    root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.completed))
                } else if (order.archive) {
                    root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.archive))
                }

                // The lambdas capture the Order built in this bind, not a position, so a click
                // reports the order shown when the row was bound.
                root.setOnClickListener { listener?.onOrderClick(order) }
                root.setOnLongClickListener {
                    listener?.onOrderLongClick(order, it)
                    true
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val binding = ActivityOrderListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OrderViewHolder(binding)
    }

    /**
     * Returns the previous cursor without closing it, so closing it is up to the caller. Passing
     * the cursor already held returns null and skips the refresh.
     */
    fun swapCursor(cursor: Cursor?): Cursor? {
        if (this.cursor == cursor) {
            return null
        }
        val oldCursor: Cursor? = this.cursor
        this.cursor = cursor
        notifyDataSetChanged()
        return oldCursor
    }

    fun setListener(listener: OrderActionListener?) {
        this.listener = listener
    }

    /**
     * A null cursor gives 0, so onBindViewHolder is never called for rows that do not exist.
     */
    override fun getItemCount(): Int {
        return if (cursor != null) {
            cursor!!.count
        } else {
            0
        }
    }

    init {
        this.cursor = cursor
    }

    inner class OrderViewHolder(itemBinding: ActivityOrderListRowBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val binding: ActivityOrderListRowBinding

        init {
            this.binding = itemBinding
        }
    }

    interface OrderActionListener {
        fun onOrderClick(order: Order)
        fun onOrderLongClick(order: Order, view: View)
    }
}
