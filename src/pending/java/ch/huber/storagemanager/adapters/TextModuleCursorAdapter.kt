/*
 * Shows the rows of a text module Cursor in a RecyclerView and turns each row into a TextModule
 * when it is bound. The cursor is held directly and read by position, so getItemCount and
 * onBindViewHolder depend on whatever swapCursor last set, and binding does nothing while it is
 * null. Clicks and long clicks pass that row's TextModule to onItemClickListener.
 */
package ch.huber.storagemanager.adapters

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.TextModule

class TextModuleCursorAdapter(context: Context,
                        var cursor:Cursor?):
    RecyclerView.Adapter<TextModuleCursorAdapter.ViewHolder>()
{
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener
    {
        fun onItemClicked(textModule: TextModule)
        fun onItemLongClicked(textModule: TextModule, view:View)
    }

    class ViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView)
    {
        val text: TextView = itemView.findViewById(R.id.text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_textmodule_list_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Moves the shared cursor to this row before TextModule reads from it, so the object
        // reflects the row at position.
        cursor?.let {
            it.moveToPosition(position)

           val textModule = TextModule(it)

           holder.text.text = textModule.text

           // Even rows get a transparent background and odd rows white, giving alternating
           // stripes.
           if(it.position % 2 == 0)
               holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context,R.color.transparent))
           else
               holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context,R.color.white))

           holder.itemView.setOnClickListener {
               onItemClickListener?.onItemClicked(textModule)
           }

           // Returning true marks the long click as handled.
           holder.itemView.setOnLongClickListener { view ->
               onItemClickListener?.onItemLongClicked(textModule,view)
               true
           }
       }
    }

    /**
     * Swap in a new Cursor, returning the old Cursor. The returned old Cursor is not closed.
     */
    fun swapCursor(cursor:Cursor?): Cursor? {

        // Swapping in the same cursor returns null instead of the current cursor and skips the
        // refresh.
        if(this.cursor == cursor)
            return null

        val oldCursor = this.cursor

        this.cursor = cursor

        // A refresh is requested for a null cursor too.
        notifyDataSetChanged()

        return oldCursor
    }

    override fun getItemCount(): Int {
        // Zero rows while no cursor is set.
        return cursor?.count ?: 0
    }
}
