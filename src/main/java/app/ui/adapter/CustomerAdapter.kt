/*
 * Shows customer records from a database cursor as cards in a RecyclerView and passes taps on a
 * card to one registered listener. onCreateViewHolder inflates the card through view binding.
 * onBindViewHolder moves the shared cursor to the requested position, builds a Customer from that
 * row and fills the card. Each bind attaches new click and long-click objects that capture the
 * adapter and that customer and call back through the companion functions, which read the
 * adapter's private listener. swapCursor changes the data source and redraws the list, and
 * getItemCount follows the current cursor.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CustomerListRowBinding
import app.ui2.ImageLoader
import app.model.Customer
import ch.huber.storagemanager.R

class CustomerAdapter(private val context: Context, private var cursor: Cursor?) : RecyclerView.Adapter<CustomerAdapter.ViewHolder>() {

    /**
     * Holds at most one listener. While it is null, the companion functions use a safe call, so
     * taps are dropped without error.
     */
    private var listener: Listener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (cursor == null) {
            return
        }
        // One cursor serves every row, so it must be moved before each read. The Customer built
        // next takes its values from whatever row the cursor points at.
        cursor!!.moveToPosition(position)

        val customer = Customer(cursor!!)
        val binding = holder.binding

        val picture = binding.picture
        ImageLoader.loadCustomerImage(context, customer, picture, R.drawable.ic_customers_empty)

        binding.nr.text = customer.customerNumber.toString()
        binding.name.text = customer.companyName
        binding.street.text = customer.street
        // The space after the zip code is added only when a zip code exists. For example, zip
        // "1234" and city "Town" give "1234 Town", while an empty zip gives just "Town".
        binding.zipCity.text = "${ if (customer.zipCode.isEmpty()) "" else "${customer.zipCode} "}${customer.city}"

        // The default color is set on every bind because cards are recycled. Without it, the
        // archive color would stay on a reused card that now shows a non-archived customer.
        binding.root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.list_item_background))
        if (customer.archive) {
            binding.root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.archive))
        }

        // The listener objects keep this Customer, so a tap reports the row as it was at bind
        // time, not the row the cursor points at later.
        binding.root.setOnClickListener(FifthClickListener(this@CustomerAdapter, customer))
        binding.root.setOnLongClickListener(FifthLongClickListener(this@CustomerAdapter, customer))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = CustomerListRowBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(val binding: CustomerListRowBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Returns the replaced cursor so the caller can close it. If the cursor already held is passed
     * again, it returns null and skips the redraw, so the cursor still in use is not handed back.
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
        fun onItemClick(customer: Customer)
        fun onItemLongClick(customer: Customer, view: View)
    }

    companion object {
        /**
         * Returns true, so the long press counts as handled even when no listener is set.
         */
        @JvmStatic fun notifyLongClick(adapter: CustomerAdapter, customer: Customer, view: View) : Boolean {
            adapter.listener?.onItemLongClick(customer, view)
            return true
        }

        @JvmStatic fun notifyClick(adapter: CustomerAdapter, customer: Customer, view: View?) {
            adapter.listener?.onItemClick(customer)
        }
    }
}

/**
 * Forwards a tap on a bound card to CustomerAdapter.notifyClick, with the adapter and customer
 * captured at bind time.
 */
class FifthClickListener(private val adapter: CustomerAdapter, private val customer: Customer) : View.OnClickListener {
    override fun onClick(view: View?) {
        CustomerAdapter.notifyClick(adapter, customer, view)
    }
}

class FifthLongClickListener(private val adapter: CustomerAdapter, private val customer: Customer) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        return CustomerAdapter.notifyLongClick(adapter, customer, view!!)
    }
}
