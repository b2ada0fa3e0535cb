/*
 * Shows inventory transactions from a database cursor: each bind reads an InventoryTransaction
 * from the current row, then looks up its product, storage area, supplier, customer, order and
 * purchase order by id to fill the row. The type code picks both the icon and the label, and the
 * four show helpers each decide whether their line is visible. swapCursor replaces the cursor and
 * redraws the list, and clicks and long clicks pass the row's transaction and row view to the
 * listener from setListener.
 */
package app.ui.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dao.CustomerDao
import app.dao.OrderDao
import app.dao.ProductDao
import app.dao.PurchaseOrderDao
import app.dao.StorageAreaDao
import app.dao.SupplierDao
import app.databinding.TransactionListRowBinding
import app.format.DateFormatter
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.InventoryTransaction
import app.ui2.ImageLoader
import app.ui2.TextJoiner
import ch.huber.storagemanager.R

class TransactionAdapter(
    private val context: Context,
    private var cursor: Cursor?
) : RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: TransactionListRowBinding) :
        RecyclerView.ViewHolder(binding.root)

    private var listener: Listener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        cursor?.let {
            it.moveToPosition(position)
            val transaction = InventoryTransaction(it)

            // Looked up by the product id stored on the transaction, giving the picture, title and
            // unit; it may be null.
            val product = ProductDao.getProduct(context, transaction.product)

            with(holder.binding){

                ImageLoader.loadInvoiceImage(context, product, picture, R.drawable.ic_products_empty)

                // 1 = incoming, 2 = outgoing, 3 = inventory
                when(transaction.type){
                    1 -> {
                        pictureType.setImageResource(R.drawable.ic_transaction_incoming)
                    }
                    2 -> {
                        pictureType.setImageResource(R.drawable.ic_transaction_outgoing)
                    }
                    3 -> {
                        pictureType.setImageResource(R.drawable.ic_transaction_inventory)
                    }
                }

                // Uses the same codes as the icon choice above; a type other than 1, 2 or 3
                // matches no branch in either, so the icon and label are left as they were.
                when(transaction.type){
                    1 -> {
                        type.text = context.getString(R.string.incoming)
                    }
                    2 -> {
                        type.text = context.getString(R.string.outgoing)
                    }
                    3 -> {
                        type.text = context.getString(R.string.inventory)
                    }
                }

                date.text = DateFormatter.formatDateTime(transaction.timestamp)
                // Without a product, the title is cleared.
                product?.let { productValue -> 
                    productTitle.text = productValue.title
                } ?: run {
                    productTitle.text = ""
                }
                // With a product the new quantity is followed by its unit; without one only the
                // formatted number appears.
                product?.let { productValue ->
                    quantity.text = NumberFormatter.formatQuantity(context, transaction.quantityNew) +
                        " " + StockHelper.productUnit(context, productValue)
                } ?: run {
                    quantity.text = NumberFormatter.formatQuantity(context, transaction.quantityNew)
                }

                // The storage area line is hidden when no area matches the transaction's id.
                val productStorageArea = StorageAreaDao.getStorageArea(context, transaction.productStorageArea)
                productStorageArea?.let {
                    storageArea.text = StockHelper.productStorageAreaLabel(context, it)
                    storageArea.visibility = View.VISIBLE
                } ?: kotlin.run {
                    storageArea.visibility = View.GONE
                }


                if(transaction.note.isNotEmpty()) {
                    note.setText(transaction.note)
                    note.visibility = View.VISIBLE
                }else{
                    note.visibility = View.GONE
                }

                // Each helper first makes its view visible and hides it again only on its own
                // conditions, so every bind sets the visibility of all four lines.
                showSupplier(context, transaction, supplier)
                showCustomer(context, transaction, customer)
                showOrder(context, transaction, order)
                showPurchaseOrder(context, transaction, purchaseOrder)

                // holder.itemView is the binding root; the long click passes that view to the
                // listener and returns true to consume the event.
                holder.itemView.setOnClickListener {
                    listener?.onItemClick(transaction)
                }

                holder.itemView.setOnLongClickListener {
                    listener?.onItemLongClick(transaction, holder.itemView)
                    true
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = TransactionListRowBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(binding)
    }

    /**
     * Returns null when the same cursor is given, otherwise the replaced one, which stays open for
     * the caller; the whole list is then redrawn.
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

    fun setListener(listener: Listener?){
        this.listener = listener
    }

    interface Listener {
        fun onItemClick(item: InventoryTransaction)
        fun onItemLongClick(item: InventoryTransaction, view: View)
    }

    override fun getItemCount(): Int {
        return cursor?.count ?: 0
    }


    /**
     * Shows the supplier only for a supplier id above zero and no purchase order number; a
     * transaction with supplier 5 and purchase order 12 hides this line and leaves
     * showPurchaseOrder to name the supplier. The line is also hidden when no supplier has that
     * id.
     */
    private fun showSupplier(context: Context, transaction: InventoryTransaction, view: TextView){
        view.visibility = View.VISIBLE

        if (transaction.supplier > 0 && transaction.purchaseOrderNr <= 0){
            // The company name, zip code and city go to TextJoiner.formatAddress with ", " as
            // separator and empty strings in the other positions, and the result follows the
            // supplier label.
            SupplierDao.getById(context, transaction.supplier)?.let { supplier ->
                val address = TextJoiner.formatAddress(", ",
                    supplier.companyName, "",
                    "", supplier.zipCode,
                    supplier.city, "")
                view.apply {
                    text = context.getString(R.string.supplier) + ": " +address
                }
            }?: kotlin.run {
                view.visibility = View.GONE
            }
        }else{
            view.visibility = View.GONE
        }
    }

    /**
     * Mirrors showSupplier for customers: the line appears only with a customer id above zero and
     * no order number, since the order line then names the order's customer.
     */
    private fun showCustomer(context: Context, transaction: InventoryTransaction, view: TextView){
        view.visibility = View.VISIBLE

        if (transaction.customer > 0 && transaction.orderNr <= 0){
            CustomerDao.getCustomerById(context, transaction.customer)?.let { customer ->
                val address = TextJoiner.formatAddress(", ",
                customer.companyName, "",
                "", customer.zipCode,
                    customer.city, "")
                view.apply {
                    text = context.getString(R.string.customer) + ": " + address

                }
            }?: kotlin.run {
                view.visibility = View.GONE
            }
        }else{
            view.visibility = View.GONE
        }
    }

    /**
     * Checks no id before the lookup; the line shows whenever OrderDao.getOrderById returns an
     * order for transaction.orderNr, naming the customer stored on that order.
     */
    private fun showOrder(context: Context, transaction: InventoryTransaction, view: TextView){
        view.visibility = View.VISIBLE
        OrderDao.getOrderById(context, transaction.orderNr)?.let { order ->
            val address = TextJoiner.formatAddress(", ",
                order.customerName, "",
                "", order.customerZip,
                order.customerCity, "")
            view.apply {
                text = context.getString(R.string.order) + ": " + address
            }
        }?: kotlin.run {
            view.visibility = View.GONE
        }
    }

    /**
     * Needs a purchase order number above zero and a purchase order found for it; the supplier
     * named is the one whose id that purchase order holds.
     */
    private fun showPurchaseOrder(context: Context, transaction: InventoryTransaction, view: TextView){
        view.visibility = View.VISIBLE

        if (transaction.purchaseOrderNr > 0){
            PurchaseOrderDao.getPurchaseOrder(context, transaction.purchaseOrderNr)?.let { purchaseOrder ->
                SupplierDao.getById(context, purchaseOrder.supplierId)?.let { supplier ->
                    val address = TextJoiner.formatAddress(", ",
                        supplier.companyName, "",
                        "", supplier.zipCode,
                        supplier.city, "")
                    view.apply {
                        text = context.getString(R.string.purchase_order) + ": " + address

                    }
                }
            }?: kotlin.run {
                view.visibility = View.GONE
            }
        }else{
            view.visibility = View.GONE
        }
    }

}
