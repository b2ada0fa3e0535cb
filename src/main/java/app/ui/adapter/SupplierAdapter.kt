/*
 * Shows supplier records from a database cursor as cards in a RecyclerView and forwards taps on a
 * card to one registered listener. onCreateViewHolder inflates the card through view binding.
 * onBindViewHolder moves the shared cursor, builds a Supplier from that row, loads its picture and
 * fills the address lines. Click and long-click objects capture the supplier at bind time and call
 * the companion functions, which reach the private listener. swapCursor changes the data source
 * and redraws the list, and getItemCount follows the current cursor.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SupplierListRowBinding
import app.ui2.ImageLoader
import app.model.Supplier
import ch.huber.storagemanager.R

class SupplierAdapter(private val context: Context, private var cursor: Cursor?) : RecyclerView.Adapter<SupplierAdapter.ViewHolder>() {

    /**
     * Only one listener is kept. While it is null, the companion functions use a safe call, so
     * taps do nothing.
     */
    private var listener: Listener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (cursor == null) {
            return
        }

        // The cursor is shared across rows, so it is positioned here before the Supplier below
        // reads from it.
        cursor!!.moveToPosition(position)

        val supplier = Supplier(cursor!!)
        val binding = holder.binding

        val picture = binding.picture
        // The empty-supplier drawable is passed as the fallback image for the card.
        ImageLoader.loadSupplierImage(context, supplier, picture, R.drawable.ic_suppliers_empty)

        binding.nrText.text = supplier.supplierNumber.toString()
        binding.nameText.text = supplier.companyName
        binding.streetText.text = supplier.street
        // The space after the zip code is added only when a zip code exists. For example, zip
        // "1234" and city "Town" give "1234 Town", while an empty zip gives just "Town".
        binding.zipCityText.text = "${ if (supplier.zipCode.isEmpty()) "" else "${supplier.zipCode} "}${supplier.city}"

        // The normal color is set on every bind because cards are recycled. Without it, an
        // archived supplier's color would stay on a reused card.
        binding.root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.list_item_background))
        if (supplier.archive) {
            binding.root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.archive))
        }

        // Each bind attaches new listeners that keep this Supplier, so a tap reports the supplier
        // shown at bind time.
        binding.root.setOnClickListener(ThirdClickListener(this@SupplierAdapter, supplier))
        binding.root.setOnLongClickListener(ThirdLongClickListener(this@SupplierAdapter, supplier))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = SupplierListRowBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(val binding: SupplierListRowBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Returns the replaced cursor for the caller to close. Passing the cursor already held returns
     * null and skips the redraw.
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
        fun onItemClick(supplier: Supplier)
        fun onItemLongClick(supplier: Supplier, view: View)
    }

    companion object {
        @JvmStatic fun notifyClick(adapter: SupplierAdapter, supplier: Supplier, view: View?) {
            adapter.listener?.onItemClick(supplier)
        }

        /**
         * Returns true, so the long press counts as handled even when no listener is set.
         */
        @JvmStatic fun notifyLongClick(adapter: SupplierAdapter, supplier: Supplier, view: View) : Boolean {
            adapter.listener?.onItemLongClick(supplier, view)
            return true
        }
    }
}

class ThirdClickListener(private val adapter: SupplierAdapter, private val supplier: Supplier) : View.OnClickListener {
    override fun onClick(view: View?) {
        SupplierAdapter.notifyClick(adapter, supplier, view)
    }
}

class ThirdLongClickListener(private val adapter: SupplierAdapter, private val supplier: Supplier) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        return SupplierAdapter.notifyLongClick(adapter, supplier, view!!)
    }
}
