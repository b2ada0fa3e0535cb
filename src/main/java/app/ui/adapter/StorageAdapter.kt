/*
 * Lists storage entries from a database cursor, reading each row as a Category and showing its
 * number, name and description. Taps are handed to one registered listener. onBindViewHolder moves
 * the shared cursor to the row, builds the Category and fills the view-binding row. Click and
 * long-click objects capture that Category at bind time and forward it through the companion
 * functions, which read the private listener. swapCursor replaces the cursor, redraws the list and
 * returns the old cursor.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.StorageListRowBinding
import app.model.Category

class StorageAdapter(private val context: Context, private var cursor: Cursor?) : RecyclerView.Adapter<StorageAdapter.ViewHolder>() {

    private var listener: Listener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (cursor == null) {
            return
        }
        // All rows share one cursor. It must point at this position before the Category below
        // reads its values.
        cursor!!.moveToPosition(position)

        val storage = Category(cursor!!)
        val binding = holder.binding
        binding.nr.text = storage.nr.toString()
        binding.name.text = storage.name
        binding.description.text = storage.description

        // The listeners keep this Category object, so a later cursor move does not change what a
        // tap reports.
        binding.root.setOnClickListener(DetailClickListener(this@StorageAdapter, storage))
        binding.root.setOnLongClickListener(DetailLongClickListener(this@StorageAdapter, storage))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = StorageListRowBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(val binding: StorageListRowBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The returned old cursor is the caller's to close. When the same cursor is passed in again,
     * the result is null and the list is not redrawn.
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
        fun onItemClick(storage: Category)
        fun onItemLongClick(storage: Category, view: View)
    }

    companion object {
        /**
         * Always returns true, marking the long press as handled whether or not a listener is set.
         */
        @JvmStatic fun notifyLongClick(adapter: StorageAdapter, storage: Category, view: View) : Boolean {
            adapter.listener?.onItemLongClick(storage, view)
            return true
        }

        /**
         * Only the Category is passed on to the listener; the view argument is not.
         */
        @JvmStatic fun notifyClick(adapter: StorageAdapter, storage: Category, view: View?) {
            adapter.listener?.onItemClick(storage)
        }
    }
}

class DetailClickListener(private val adapter: StorageAdapter, private val storage: Category) : View.OnClickListener {
    override fun onClick(view: View?) {
        StorageAdapter.notifyClick(adapter, storage, view)
    }
}

class DetailLongClickListener(private val adapter: StorageAdapter, private val storage: Category) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        return StorageAdapter.notifyLongClick(adapter, storage, view!!)
    }
}
