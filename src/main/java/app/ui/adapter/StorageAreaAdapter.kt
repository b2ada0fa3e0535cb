/*
 * Lists storage areas from a cursor, each row showing number, name, an optional barcode and the
 * name of the storage it belongs to. onBindViewHolder builds a Product2 from the current row and
 * looks up its storage by storageId. Clicks and long presses hand that Product2 to the listener
 * set through setListener.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dao.StorageDao
import app.databinding.StorageAreaListRowBinding
import app.model.Product2

/**
 * Die Regalflächen werden in einer Liste angezeigt.
 */
class StorageAreaAdapter(private val context: Context, private var cursor: Cursor?) :
    RecyclerView.Adapter<StorageAreaAdapter.StorageAreaViewHolder>() {

    inner class StorageAreaViewHolder(val itemBinding: StorageAreaListRowBinding) : RecyclerView.ViewHolder(itemBinding.root)

    interface StorageAreaListener {
        fun onItemClick(storageArea: Product2)
        fun onItemLongClick(storageArea: Product2, view: View)
    }

    private var listener: StorageAreaListener? = null

    override fun onBindViewHolder(holder: StorageAreaViewHolder, position: Int) {
        if (cursor == null) {
            return
        }

        // StorageArea Model erzeugen anhand des Cursors
        cursor!!.moveToPosition(position)
        // Product2 reads from the row the cursor was just moved to, since all rows share one
        // cursor.
        val storageArea = Product2(cursor!!)

        // The storage must be found: a null result makes storage!! below throw a
        // NullPointerException and the bind fails.
        val storage = StorageDao.getStorage(context, storageArea.storageId)

        // Anzeige in der Liste anpassen

        if (storageArea.barcode.isEmpty()) {
            // An empty barcode hides the view. Visibility is set in both branches because rows are
            // recycled.
            holder.itemBinding.barcode.visibility = View.GONE
        } else {
            holder.itemBinding.barcode.visibility = View.VISIBLE
        }

        holder.itemBinding.nr.text = storageArea.nr.toString()
        holder.itemBinding.name.text = storageArea.name
        holder.itemBinding.barcode.text = storageArea.barcode
        holder.itemBinding.storageName.text = storage!!.name

        holder.itemBinding.root.setOnClickListener { listener?.onItemClick(storageArea) }
        holder.itemBinding.root.setOnLongClickListener { view ->
            listener?.onItemLongClick(storageArea, view)
            // Returning true consumes the long press so no click follows.
            true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StorageAreaViewHolder {
        val binding = StorageAreaListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return StorageAreaViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return cursor?.count ?: 0
    }

    /**
     * Returns the old cursor for the caller to close, or null when the same cursor is passed
     * again.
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

    fun setListener(listener: StorageAreaListener?) {
        this.listener = listener
    }
}
