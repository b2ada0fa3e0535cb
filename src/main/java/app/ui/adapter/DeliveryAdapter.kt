/*
 * Lists text-module rows from a database cursor, showing only each row's text, and passes taps on
 * a row to one registered listener. onCreateViewHolder inflates a plain row layout, and the
 * ViewHolder looks up its TextView once. onBindViewHolder positions the shared cursor, builds a
 * TextModule from that row, sets the text and attaches click and long-click objects. Those objects
 * call back through the companion functions, which reach the private listener. swapCursor
 * exchanges the data source and redraws the whole list.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.TextModule
import ch.huber.storagemanager.R

class DeliveryAdapter(context: Context, private var cursor: Cursor?) : RecyclerView.Adapter<DeliveryAdapter.ViewHolder>() {

    private var listener: Listener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (cursor == null) {
            return
        }
        // The cursor must be moved first, because the TextModule below reads whatever row the
        // cursor currently points at.
        cursor!!.moveToPosition(position)

        val delivery = TextModule(cursor!!)
        holder.textView.text = delivery.text

        // Each bind attaches new listener objects that hold this row's TextModule, so a tap
        // reports the module shown at bind time.
        holder.itemView.setOnClickListener(SixthClickListener(this@DeliveryAdapter, delivery))
        holder.itemView.setOnLongClickListener(SixthLongClickListener(this@DeliveryAdapter, delivery))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.fragment_textmodule_list_row, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This lookup runs once per inflated row, so each later bind of a recycled holder only
         * sets the text.
         */
        val textView: TextView = itemView.findViewById(R.id.text)
    }

    /**
     * Hands back the previous cursor for the caller to close. Passing the cursor already held
     * returns null and skips the redraw.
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
        fun onItemClick(delivery: TextModule)
        fun onItemLongClick(delivery: TextModule, view: View)
    }

    companion object {
        @JvmStatic
        fun notifyLongClick(adapter: DeliveryAdapter, delivery: TextModule, view: View?): Boolean {
            adapter.listener?.onItemLongClick(delivery, view!!)
            return true
        }

        @JvmStatic
        fun notifyClick(adapter: DeliveryAdapter, delivery: TextModule, view: View?) {
            adapter.listener?.onItemClick(delivery)
        }
    }
}

class SixthClickListener(private val adapter: DeliveryAdapter, private val delivery: TextModule) : View.OnClickListener {
    override fun onClick(view: View?) {
        DeliveryAdapter.notifyClick(adapter, delivery, view)
    }
}

class SixthLongClickListener(private val adapter: DeliveryAdapter, private val delivery: TextModule) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        return DeliveryAdapter.notifyLongClick(adapter, delivery, view)
    }
}
