/*
 * Lists product categories from a database cursor, reading each row into a TitledDescription that
 * fills the row's title and description and is passed to the listener on click or long click.
 * swapCursor replaces the cursor and redraws the list; with no cursor the list is empty.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProductCategoryListRowBinding
import app.model.TitledDescription

class ProductCategoryAdapter(
    private val context: Context,
    private var cursor: Cursor?
) : RecyclerView.Adapter<ProductCategoryAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ProductCategoryListRowBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Read at click time, so replacing it through setListener also affects rows already bound.
     */
    private var listener: Listener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        cursor?.let {
            it.moveToPosition(position)
            val productCategory = TitledDescription(it)

            with(holder.binding){
                title.text = productCategory.title
                description.text = productCategory.description

                root.setOnClickListener {
                    listener?.onItemClick(productCategory)
                }
                // Returning true marks the long click as consumed.
                root.setOnLongClickListener {
                    listener?.onItemLongClick(productCategory, it)
                    true
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ProductCategoryListRowBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(binding)
    }

    /**
     * Returns null if the same cursor is given again, otherwise the replaced cursor, which is left
     * open for the caller.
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

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onItemClick(item: TitledDescription)
        fun onItemLongClick(item: TitledDescription, view: View)
    }

    override fun getItemCount(): Int {
        return cursor?.count ?: 0
    }
}
