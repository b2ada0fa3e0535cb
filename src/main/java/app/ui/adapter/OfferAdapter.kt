/*
 * Shows offers from a database cursor as cards in a RecyclerView. onBindViewHolder moves the
 * shared cursor to the row, builds an Offer, looks up its customer and fills the card. swapCursor
 * replaces the cursor and rebinds every row. Clicks and long clicks on a card go to the listener
 * set through setListener; while none is set, taps do nothing.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dao.CustomerDao
import app.databinding.OfferListRowBinding
import app.format.DateFormatter
import app.format.NumberFormatter
import app.model.Offer
import app.ui2.ImageLoader
import app.ui2.TextJoiner
import ch.huber.storagemanager.R

class OfferAdapter(private val context: Context, private var cursor: Cursor?) : RecyclerView.Adapter<OfferAdapter.OfferViewHolder>() {

    inner class OfferViewHolder(val itemBinding: OfferListRowBinding) : RecyclerView.ViewHolder(itemBinding.root)

    interface OfferListener {
        fun onItemClick(offer: Offer)
        fun onItemLongClick(offer: Offer, view: View)
    }

    private var listener: OfferListener? = null

    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        if (cursor == null) {
            return
        }

        // All rows share one cursor, so it must be moved to this position before the Offer reads
        // its fields from it.
        cursor!!.moveToPosition(position)
        val offer = Offer(cursor!!)
        val customer = CustomerDao.getCustomerById(context, offer.customerId)

        ImageLoader.loadCustomerImage(context, customer, holder.itemBinding.picture, R.drawable.ic_offers_empty)

        holder.itemBinding.number.text = context.getString(R.string.nr) + " " + offer.offerNumber
        holder.itemBinding.date.text = DateFormatter.formatDate(offer.date)
        holder.itemBinding.customer.text = TextJoiner.formatAddress(", ", offer.customerName, "", "", offer.customerZip, offer.customerCity, "")
        holder.itemBinding.totalSalePrice.text = NumberFormatter.format(offer.total) + " " + offer.currency

        holder.itemBinding.note.text = offer.note
        // Setting VISIBLE in the other branch matters because a recycled card may still have the
        // note hidden.
        holder.itemBinding.note.visibility = if (offer.note.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Hintergrundfarbe initial setzen
        holder.itemBinding.root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.list_item_background))

        // Angebote mit Auftrag als erledigt einfärben
        if (offer.orderId > 0) {
            holder.itemBinding.root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.completed))
        }

        // The status colors are applied in order, so the last match wins. An offer with orderId 5
        // that is also archived ends up with the archive color. One with orderId 0 that is not
        // archived keeps the default set just before, which also clears a recycled card's color.
        if (offer.archive) {
            holder.itemBinding.root.setCardBackgroundColor(ContextCompat.getColor(context, R.color.archive))
        }

        holder.itemBinding.root.setOnClickListener { listener?.onItemClick(offer) }
        holder.itemBinding.root.setOnLongClickListener { view ->
            listener?.onItemLongClick(offer, view)
            // Returning true consumes the long press, so the click listener does not also fire for
            // the same touch.
            true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        val binding = OfferListRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return OfferViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return cursor?.count ?: 0
    }

    /**
     * Returns the previous cursor for the caller to close, or null when the same cursor is passed
     * again. notifyDataSetChanged makes every visible row rebind from the new data.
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

    fun setListener(listener: OfferListener?) {
        this.listener = listener
    }
}
