/*
 * Shows one stored inventory transaction read-only, found by the id in the launching intent, and
 * lets the user delete it or open its linked records. onCreate inflates the view binding, then
 * wires the toolbar, navigation buttons and attachment view, loads the transaction, and fills the
 * screen through updateUi only if a stored row was found. The loaded transaction is shared state
 * read by updateUi, the menu handler and the navigation listener, so it is set before any of them
 * can run. Deleting goes through a confirmation dialog and is refused for transactions tied to an
 * order or purchase order. After a delete, the product's stock is recalculated and the screen
 * closes.
 */
package ch.huber.storagemanager.activities.transactions

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.attachments2.AttachmentHelper
import app.databinding.TransactionBinding
import app.dao.CustomerDao
import app.dao.OrderDao
import app.dao.ProductDao
import app.dao.PurchaseOrderDao
import app.dao.StorageAreaDao
import app.dao.SupplierDao
import app.dao.TransactionDao
import app.format.DateFormatter
import app.format.NumberFormatter
import app.format.ProductStockCalculator
import app.format.StockHelper
import app.model.Attachment
import app.model.Attachment.AttachmentType
import app.model.Product
import app.model.InventoryTransaction as Transaction
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.customers.edit.CustomerEditActivity
import ch.huber.storagemanager.activities.order.show.OrderFragmentActivity
import ch.huber.storagemanager.activities.products.edit.ProductEditActivity
import ch.huber.storagemanager.activities.purchaseorder.show.PurchaseOrderFragmentActivity
import ch.huber.storagemanager.activities.suppliers.edit.SupplierEditActivity
import com.bumptech.glide.Glide
import app.toast.ToastHelper
import dialog.ConfirmDialogBuilder

class TransactionActivity : AppCompatActivity() {
    private lateinit var binding: TransactionBinding
    /**
     * Assigned once in onCreate; if the lookup fails, a default Transaction is used and onCreate
     * finishes unless its rowId is positive, so later handlers only see a row that exists.
     */
    private lateinit var transaction: Transaction

    /**
     * Resolves each foreign key of the transaction (product, storage area, order, purchase order,
     * supplier, customer) through its DAO and writes the result into the matching view. Most
     * optional sections are hidden when their key is zero or less. The method ends by loading the
     * attachments.
     */
    private fun updateUi() {
        // Transaction types: 1 = incoming, 2 = outgoing, 3 = inventory
        if (transaction.type == 1) {
            binding.typeImage.setImageResource(R.drawable.ic_transaction_incoming)
            binding.type.text = getString(R.string.incoming)
        } else if (transaction.type == 2) {
            binding.typeImage.setImageResource(R.drawable.ic_transaction_outgoing)
            binding.type.text = getString(R.string.outgoing)
        } else if (transaction.type == 3) {
            binding.typeImage.setImageResource(R.drawable.ic_transaction_inventory)
            binding.type.text = getString(R.string.inventory)
        }
        binding.date.text = DateFormatter.format(transaction.timestamp)
        val product = ProductDao.getProduct(this, transaction.product)
        if (product != null) {
            binding.product.text = product.title
            // The picture is loaded only when a file name is set and the file can be found; in
            // both other cases the image view is hidden and its click listener removed.
            if (product.pictureFileName.isNotEmpty()) {
                val file = product.findPictureFile(this)
                if (file != null) {
                    Glide.with(this).load(file).into(binding.productImage)
                    // A tap opens the large image view and a long press opens the product editor.
                    binding.productImage.setOnClickListener { view -> showImage(this, product, view) }
                    binding.productImage.setOnLongClickListener { view -> openProductEdit(this, product, view) }
                } else {
                    binding.productImage.visibility = View.GONE
                    binding.productImage.setOnClickListener(null)
                }
            } else {
                binding.productImage.visibility = View.GONE
                binding.productImage.setOnClickListener(null)
            }
        }
        val productStorageArea = StorageAreaDao.getStorageArea(this, transaction.productStorageArea)
        if (productStorageArea != null) {
            binding.productStorageArea.text =
                StockHelper.productStorageAreaLabel(this, productStorageArea)
        }
        // Joins the formatted new quantity and the product unit. For example, a quantity formatted
        // as "12" with unit "kg" gives "12 kg". Without a product, the unit part is empty.
        val quantityString = StringBuilder()
            .append(NumberFormatter.formatQuantity(this, transaction.quantityNew))
            .append(" ").append(product?.unit ?: "")
        binding.quantity.text = quantityString.toString()
        if (transaction.note.isEmpty()) {
            binding.noteContainer.visibility = View.GONE
        } else {
            binding.noteContainer.visibility = View.VISIBLE
            binding.note.text = transaction.note
        }
        // The container stays visible whenever an order number is set; if the order row is not
        // found, the label is left empty rather than hidden.
        if (transaction.orderNr > 0) {
            binding.orderContainer.visibility = View.VISIBLE
            val order = OrderDao.getOrderById(this, transaction.orderNr)
            if (order != null) {
                binding.order.text = getString(R.string.nr) + ": " + order.orderNumber
            } else {
                binding.order.text = ""
            }
        } else {
            binding.orderContainer.visibility = View.GONE
        }

        if (transaction.purchaseOrderNr > 0) {
            binding.purchaseOrderContainer.visibility = View.VISIBLE
            val purchaseOrder =
                PurchaseOrderDao.getPurchaseOrder(this, transaction.purchaseOrderNr)
            if (purchaseOrder != null) {
                binding.purchaseOrder.text =
                    getString(R.string.nr) + ": " + purchaseOrder.purchaseOrderNumber
            }
        } else {
            binding.purchaseOrderContainer.visibility = View.GONE
        }
        // Supplier details are shown only for non-outgoing types, and customer details only for
        // outgoing ones (type 2), so at most one of the two address blocks is visible.
        if (transaction.supplier > 0 && transaction.type != 2) {
            val supplier = SupplierDao.getById(this, transaction.supplier)
            if(supplier != null) {
                binding.supplierContainer.visibility = View.VISIBLE
                // Builds five lines: number, company, street, zip code and city together, then
                // country.
                binding.supplier.text = StringBuilder()
                    .append(supplier.supplierNumber).append("\n")
                    .append(supplier.companyName).append("\n")
                    .append(supplier.street).append("\n")
                    .append(supplier.zipCode).append(" ").append(supplier.city).append("\n")
                    .append(supplier.country)
            } else {
                binding.supplierContainer.visibility = View.GONE
            }
        } else {
            binding.supplierContainer.visibility = View.GONE
        }
        if (transaction.customer > 0 && transaction.type == 2) {
            val customer = CustomerDao.getCustomerById(this, transaction.customer)
            if(customer != null) {
                binding.customerContainer.visibility = View.VISIBLE
                binding.customer.text = StringBuilder()
                    .append(customer.customerNumber).append("\n")
                    .append(customer.companyName).append("\n")
                    .append(customer.street).append("\n")
                    .append(customer.zipCode).append(" ").append(customer.city).append("\n")
                    .append(customer.country)
            } else {
                binding.customerContainer.visibility = View.GONE
            }
        } else {
            binding.customerContainer.visibility = View.GONE
        }
        updateAttachments()
    }

    private fun setupAttachments() {
        // Called once from onCreate before the transaction is loaded; the attachment entries
        // themselves are added later by updateAttachments.
        binding.attachmentsView.setup(AttachmentType.TRANSACTION, null, true, binding.attachmentsWrapper)
    }

    private fun updateAttachments() {
        // Appends the transaction's attachments to the view's list and then refreshes the view so
        // they are drawn.
        binding.attachmentsView.attachments.addAll(loadAttachments())
        binding.attachmentsView.refresh()
    }

    private fun setupClickListeners() {
        // Each button gets its own listener instance. The listener branches on the clicked view's
        // id, so one class serves all four buttons.
        binding.orderShowButton.setOnClickListener(NavigationClickListener())
        binding.purchaseOrderShowButton.setOnClickListener(NavigationClickListener())
        binding.supplierShowButton.setOnClickListener(NavigationClickListener())
        binding.customerShowButton.setOnClickListener(NavigationClickListener())
    }

    private fun confirmDelete(transaction: Transaction) {
        // Only the yes button acts: it hands this activity and the transaction to
        // deleteTransaction. The no button just closes the dialog.
        ConfirmDialogBuilder(this)
            .headerColor(R.color.primary_dark)
            .icon(R.drawable.ic_delete_white)
            .titleResource(R.string.delete)
            .message(R.string.are_you_sure_you_want_to_delete_this_transaction)
            .accentColor(R.color.accent)
            .positiveButton(R.string.yes, View.OnClickListener { view -> deleteTransaction(this, transaction, view) })
            .negativeButton(R.string.no, null)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding has to exist before setContentView and before any setup method below touches
        // its views.
        initBinding()
        setContentView(binding.root)
        setupToolbar()
        setupClickListeners()
        setupAttachments()
        // A missing extra gives id 0. If the DAO returns null, the default Transaction is used,
        // and the rowId check below turns both cases into an error toast and finish.
        transaction = TransactionDao.getById(this, getTransactionId()) ?: Transaction()
        if (transaction.rowId <= 0) {
            ToastHelper.showError(this, R.string.error_transaction_doesnt_exists)
            finish()
            // Returning here keeps updateUi from running on a transaction that does not exist.
            return
        }
        updateUi()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_transaction, menu)
        return true
    }

    /**
     * Delete is blocked for transactions linked to an order or purchase order; a toast says why.
     * Every branch, including other item ids, returns true, so the menu event always counts as
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = with(item) {
        if(itemId == R.id.delete) {
            if(transaction.orderNr > 0) {
                ToastHelper.show(this@TransactionActivity, getString(R.string.you_cant_delete_a_transaction_of_an_order))
                return true
            }
            if(transaction.purchaseOrderNr > 0) {
                ToastHelper.show(this@TransactionActivity, getString(R.string.you_cant_delete_a_transaction_of_a_purchase_order))
                return true
            }
            confirmDelete(transaction)
        }
        return true
    }

    /**
     * Reads the "transactionId" extra, which is 0 when the caller did not set it.
     */
    private fun getTransactionId(): Long = intent.getLongExtra("transactionId", 0)

    private fun initBinding() {
        binding = TransactionBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun loadAttachments(): List<Attachment> {
        // Fetches the attachments of type TRANSACTION whose owner is this transaction's rowId.
        return AttachmentHelper.loadAttachments(this, AttachmentType.TRANSACTION, transaction.rowId)
    }

    /**
     * An inner class, so it can read the activity's binding and transaction. Each branch looks the
     * linked record up again at click time and opens the target screen only if that record still
     * exists.
     */
    private inner class NavigationClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when(view.id) {
                binding.orderShowButton.id -> {
                    val order = OrderDao.getOrderById(this@TransactionActivity, transaction.orderNr)
                    if (order != null) {
                        val intent = Intent(this@TransactionActivity, OrderFragmentActivity::class.java)
                        // The order screen is keyed by the order's id, not by the transaction's
                        // order number.
                        intent.putExtra("orderId", order.id)
                        startActivity(intent)
                    }
                }
                binding.purchaseOrderShowButton.id -> {
                    val purchaseOrder = PurchaseOrderDao.getPurchaseOrder(this@TransactionActivity, transaction.purchaseOrderNr)
                    if (purchaseOrder != null) {
                        val intent = Intent(this@TransactionActivity, PurchaseOrderFragmentActivity::class.java)
                        intent.putExtra("purchaseOrderId", purchaseOrder.id)
                        startActivity(intent)
                    }
                }
                binding.supplierShowButton.id -> {
                    val supplier = SupplierDao.getById(this@TransactionActivity, transaction.supplier)
                    if (supplier != null) {
                        val intent = Intent(this@TransactionActivity, SupplierEditActivity::class.java)
                        // The supplier and customer editors receive the record's rowId under their
                        // own extra names.
                        intent.putExtra("supplierId", supplier.rowId)
                        startActivity(intent)
                    }
                }
                binding.customerShowButton.id -> {
                    val customer = CustomerDao.getCustomerById(this@TransactionActivity, transaction.customer)
                    if (customer != null) {
                        val intent = Intent(this@TransactionActivity, CustomerEditActivity::class.java)
                        intent.putExtra("customerId", customer.rowId)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * The helpers take the activity as an explicit parameter and use it for DAO access, starting
     * activities and showing toasts.
     */
    companion object {
        /**
         * Returning true tells the view the long press was consumed.
         */
        private fun openProductEdit(activity: TransactionActivity, product: Product, view: View) : Boolean {
            val intent = Intent(activity, ProductEditActivity::class.java)
            intent.putExtra("productId", product.id)
            activity.startActivity(intent)
            return true
        }

        private fun showImage(activity: TransactionActivity, product: Product, view: View) {
            StockHelper.openImageLarge(activity, product)
        }

        private fun deleteTransaction(activity: TransactionActivity, transaction: Transaction, view: View) {
            // The delete runs before the stock recalculation, so the calculator works on data
            // where this transaction is already removed.
            TransactionDao.delete(activity, transaction)
            val product = ProductDao.getProduct(activity, transaction.product)
            if (product != null) {
                ProductStockCalculator.updateProductStock(activity, product)
            }
            ToastHelper.showSuccess(activity, R.string.the_transaction_has_been_successfully_deleted)
            // Closes the screen, since it would otherwise keep showing a deleted record.
            activity.finish()
        }
    }
}
