/*
 * Provides the screen for creating or editing a purchase order, with two pager pages: order data
 * at position 0 and products at position 1. On save, validation runs first, then the order row is
 * inserted or updated from the data page's values. Stored products missing from the products page
 * are deleted, the remaining products are written with their list positions, and attachments are
 * committed. Whether the order is new is fixed by the "purchaseOrderId" intent extra, so after
 * saving a new order the form is reset for another one, while an existing order closes the screen.
 */
package ch.huber.storagemanager.activities.purchaseorder.edit

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.billing2.BillingHelper
import app.billing2.BillingHelper.Limitation.PURCHASE_ORDERS
import app.dao.PurchaseOrderDao
import app.dao.PurchaseOrderProductDao
import app.dao.SupplierDao
import app.databinding.NewPurchaseOrderFragmentBinding
import app.model.PurchaseOrder
import app.pricing.InvoicePriceCalculator
import app.purchaseorder.ui.PurchaseOrderFragment
import app.purchaseorder.ui.PurchaseOrderProductsFragment
import app.settings2.AppPreferences
import app.ui.adapter.OrderPagerAdapter
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.purchaseorder.show.PurchaseOrderFragmentActivity
import app.toast.ToastHelper
import app.toast.ToastHelper as ToastUtils
import com.yarolegovich.lovelydialog.LovelyCustomDialog
import com.yarolegovich.lovelydialog.LovelyStandardDialog
import org.koin.android.ext.android.inject

/**
 * Activity for creating or editing a purchase order.
 */
class NewPurchaseOrderFragmentActivity : AppCompatActivity() {
    /**
     * Inflated in onCreate before setContentView; every view access below depends on it.
     */
    private lateinit var binding: NewPurchaseOrderFragmentBinding
    /**
     * Reassigned by loadPurchaseOrder and, after an insert, by saveOrder, so it can hold a
     * different instance than one captured earlier.
     */
    private lateinit var purchaseOrder: PurchaseOrder
    /**
     * Resolved through Koin on first use; consulted only for new orders in validateOrder.
     */
    private val limitChecker: BillingHelper by inject()

    /**
     * Delete all products which were removed from the purchase order.
     */
    private fun deleteRemovedProducts() {
        // Matches stored rows against the products page by rowId, comparing every stored row with
        // every kept product. Products not yet inserted have no stored row yet, so they can never
        // match one.
        val savedProducts = productsFragment.purchaseOrderProducts
        // Must use the id already set by saveOrder; for a just-inserted order this query finds no
        // rows.
        val dbProducts = PurchaseOrderProductDao.queryPurchaseOrderProducts(
            this,
            "purchaseorder_nr = ?",
            arrayOf(purchaseOrder.id.toString()),
            null
        )
        for (product in dbProducts) {
            var isSaved = false
            for (savedProduct in savedProducts) {
                if (product.rowId == savedProduct.rowId) {
                    isSaved = true
                    break
                }
            }
            if (!isSaved) {
                PurchaseOrderProductDao.deletePurchaseOrderProduct(this, product)
            }
        }
    }

    /**
     * Saves order to database (insert or update).
     *
     */
    private fun save() {
        // A failed check has already shown its own toast or dialog, so nothing else happens here.
        if (validateOrder()) {
            saveOrder()
            if (isExistingOrder) {
                finish()
            } else {
                // Receives the saved instance before loadPurchaseOrder replaces the field, so the
                // dialog buttons keep the id of the order just written.
                showFinishDialog(purchaseOrder)
                dataFragment.setupNewPurchaseOrder()

                productsFragment.reloadProducts()
                // For a new order the intent id is 0, so this falls back to a fresh PurchaseOrder
                // and the next save inserts a new row instead of updating the one just saved.
                loadPurchaseOrder()

                binding.viewPager.setCurrentItem(0, true)
            }
        }
    }

    /**
     * Save added attachments to database.
     *
     */
    private fun saveAttachments() {
        val attachmentsView = dataFragment.attachmentsView
        attachmentsView.commitAttachments(purchaseOrder.id)
        attachmentsView.clearAttachments()
    }

    /**
     * Save order to database and show toast when updated or inserted.
     *
     */
    private fun saveOrder() {
        // Copies the data page's values onto the order; this must happen before the insert or
        // update below so those values are stored.
        purchaseOrder.purchaseOrderNumber = dataFragment.supplierIdValue
        val supplier = SupplierDao.queryFirst(
            this,
            "supplier_number=?",
            arrayOf(dataFragment.supplierNumber.toString()),
            null
        )
        // Falls back to 0 when no supplier has the entered supplier number.
        purchaseOrder.supplierId = supplier?.rowId ?: 0L
        purchaseOrder.supplierName = dataFragment.supplierName
        purchaseOrder.supplierAddressAddition = dataFragment.supplierCity
        purchaseOrder.supplierStreet = dataFragment.supplierStreet
        purchaseOrder.supplierZip = dataFragment.supplierZip
        purchaseOrder.supplierCity = dataFragment.orderNotes
        purchaseOrder.supplierCountry = dataFragment.supplierContact

        purchaseOrder.date = dataFragment.dateTimePicker.timestamp
        purchaseOrder.delivery = dataFragment.noteText
        purchaseOrder.deliveryCost = dataFragment.totalAmount
        purchaseOrder.currency = AppPreferences.getCurrency(this)
        purchaseOrder.completed = false
        purchaseOrder.note = dataFragment.itemText
        purchaseOrder.additionalText = dataFragment.deliveryText

        // An id above 0 means the row already exists; a new order starts with id 0.
        if (purchaseOrder.id > 0) {
            PurchaseOrderDao.updatePurchaseOrder(this, purchaseOrder)
        } else {
            // The insert returns a URI whose last path segment is the new row id; the order is
            // reloaded so its id is the stored one. If the insert returns null, the id stays 0.
            val addedFile = PurchaseOrderDao.insertPurchaseOrder(this, purchaseOrder)
            if (addedFile != null) {
                purchaseOrder =
                    PurchaseOrderDao.getPurchaseOrder(this, addedFile.lastPathSegment!!.toLong())!!
            }
        }

        // Runs after the order has its final id and before saveProducts, so the products being
        // kept are not deleted.
        deleteRemovedProducts()

        saveProducts()

        saveAttachments()

        ToastHelper.show(this, R.string.purchase_order_saved)
    }

    /**
     * Save products to database.
     *
     */
    private fun saveProducts() {
        // Totals are recomputed from the current product list, then written with a second update
        // of the order row.
        val savedProducts = productsFragment.purchaseOrderProducts
        purchaseOrder.subtotal = InvoicePriceCalculator.sumItemPrices(this, savedProducts)
        // Tax and rounded total also take the delivery cost set in saveOrder.
        purchaseOrder.tax = InvoicePriceCalculator.sumItemTaxes(this, savedProducts, purchaseOrder.deliveryCost)
        purchaseOrder.total = InvoicePriceCalculator.roundedTotal(this, savedProducts, purchaseOrder.deliveryCost)
        PurchaseOrderDao.updatePurchaseOrder(this, purchaseOrder)
        // Positions follow list order: three products get 0, 1 and 2.
        var position = 0
        for (product in savedProducts) {
            product.purchaseOrderNr = purchaseOrder.id
            product.setPosition(position)

            // Products with a rowId above 0 are updated; others are inserted. The new rowId is
            // written back onto the product so that later rowId matching finds it.
            if (product.rowId > 0) {
                PurchaseOrderProductDao.updatePurchaseOrderProduct(this, product)
            } else {
                val addedFile = PurchaseOrderProductDao.insertPurchaseOrderProduct(this, product)
                if (addedFile != null) {
                    val newPurchaseOrderProduct = PurchaseOrderProductDao.getPurchaseOrderProduct(
                        this,
                        addedFile.lastPathSegment!!.toLong()
                    )
                    product.rowId = newPurchaseOrderProduct!!.rowId
                }
            }

            position++
        }
    }

    /**
     * Shows warning dialog after user pressed back button, to leave current order processing.
     *
     */
    private fun showCancelDialog() {
        // The "yes" button leaves through onCancelConfirmed; "no" just closes the dialog.
        LovelyStandardDialog(this)
            .setTopColorRes(R.color.primary_dark)
            .setIcon(R.drawable.ic_cancel_white)
            .setTitle(R.string.cancel)
            .setMessage(R.string.do_you_want_to_cancel_processing)
            .setButtonsColorRes(R.color.accent)
            .setPositiveButton(R.string.yes) { v -> onCancelConfirmed(v) }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Shows dialog with buttons (pdf, printer, show, email), after save button was clicked.
     */
    private fun showFinishDialog(purchaseOrder: PurchaseOrder) {
        val dialogBuilder = LovelyCustomDialog(this)
            .setView(R.layout.dialog_purchaseorder_finish)
            .setTopColorRes(R.color.primary_dark)
            .setIcon(R.drawable.ic_save_white)
            .setTitle(R.string.purchase_order_saved)
            .setMessage("")
        // The buttons are wired in configureView, before show, so they are active as soon as the
        // dialog appears.
        dialogBuilder.configureView { v -> setupFinishDialogClicks(this, dialogBuilder, purchaseOrder, v) }.show()
    }

    /**
     * Set click listeners to finish dialog buttons (pdf, printer, show, email).
     */
    private fun setupFinishDialogClicks(
        activity: NewPurchaseOrderFragmentActivity,
        dialog: LovelyCustomDialog,
        purchaseOrder: PurchaseOrder,
        view: View
    ) {
        // Looks up the four image views of dialog_purchaseorder_finish; each one opens the order
        // screen in a different mode and then dismisses the dialog.
        val pdfImageView =
            view.findViewById<ImageView>(R.id.dialog_purchaseorder_finish_pdf_imageview)
        val printerImageView =
            view.findViewById<ImageView>(R.id.dialog_purchaseorder_finish_printer_imageview)
        val showImageView =
            view.findViewById<ImageView>(R.id.dialog_purchaseorder_finish_show_imageview)
        val emailImageView =
            view.findViewById<ImageView>(R.id.dialog_purchaseorder_finish_email_imageview)

        pdfImageView.setOnClickListener { v -> showInvoiceAndClose(activity, dialog, purchaseOrder, v) }
        printerImageView.setOnClickListener { v -> printInvoiceAndClose(activity, dialog, purchaseOrder, v) }
        showImageView.setOnClickListener { v -> openPurchaseOrderAndClose(activity, dialog, purchaseOrder, v) }
        emailImageView.setOnClickListener { v -> emailInvoiceAndClose(activity, dialog, purchaseOrder, v) }
    }

    /**
     * Start PurchaseOrderFragmentActivity and show invoice.
     */
    private fun showInvoiceAndClose(
        activity: NewPurchaseOrderFragmentActivity,
        dialog: LovelyCustomDialog,
        purchaseOrder: PurchaseOrder,
        view: View
    ) {
        // The boolean extra tells PurchaseOrderFragmentActivity which action to start on the
        // order.
        val intent = Intent(activity, PurchaseOrderFragmentActivity::class.java)
        intent.putExtra("purchaseOrderId", purchaseOrder.id)
        intent.putExtra("open_for_show_invoice", true)
        activity.startActivity(intent)
        dialog.dismiss()
    }

    /**
     * Start PurchaseOrderFragmentActivity and send purchaseorder to printer.
     */
    private fun printInvoiceAndClose(
        activity: NewPurchaseOrderFragmentActivity,
        dialog: LovelyCustomDialog,
        purchaseOrder: PurchaseOrder,
        view: View
    ) {
        val intent = Intent(activity, PurchaseOrderFragmentActivity::class.java)
        intent.putExtra("purchaseOrderId", purchaseOrder.id)
        intent.putExtra("open_for_print_invoice", true)
        activity.startActivity(intent)
        dialog.dismiss()
    }

    /**
     * Start PurchaseOrderFragmentActivity to show the purchase order.
     */
    private fun openPurchaseOrderAndClose(
        activity: NewPurchaseOrderFragmentActivity,
        dialog: LovelyCustomDialog,
        purchaseOrder: PurchaseOrder,
        view: View
    ) {
        // Unlike the other three actions, no mode flag is passed, so the order is only shown.
        val intent = Intent(activity, PurchaseOrderFragmentActivity::class.java)
        intent.putExtra("purchaseOrderId", purchaseOrder.id)
        activity.startActivity(intent)
        dialog.dismiss()
    }

    /**
     * Start PurchaseOrderFragmentActivity for emailing the invoice.
     */
    private fun emailInvoiceAndClose(
        activity: NewPurchaseOrderFragmentActivity,
        dialog: LovelyCustomDialog,
        purchaseOrder: PurchaseOrder,
        v: View
    ) {
        // Each of these handlers passes the order id captured when the dialog was created, not the
        // current field.
        val intent = Intent(activity, PurchaseOrderFragmentActivity::class.java)
        intent.putExtra("purchaseOrderId", purchaseOrder.id)
        intent.putExtra("open_for_email_invoice", true)
        activity.startActivity(intent)
        dialog.dismiss()
    }

    /**
     * (User has added some data and wants to leave by pressing back).
     *
     * @return true if user has added some data
     */
    private fun hasUnsavedChanges(): Boolean =
        dataFragment.supplierNumber > 0
                || dataFragment.totalAmount > 0f
                || dataFragment.itemText.isNotEmpty()
                || productsFragment.purchaseOrderProducts.isNotEmpty()

    /**
     * Check if purchase order is valid and allow order saving if it is.
     *
     * @return true if everything is valid
     */
    private fun validateOrder(): Boolean {
        // The usage limit is checked only when creating an order; edits of an existing order skip
        // it.
        if (!isExistingOrder && limitChecker.checkLimit(PURCHASE_ORDERS)) {
            limitChecker.showLimitDialog(this, PURCHASE_ORDERS)
            return false
        }

        if (dataFragment.supplierIdValue <= 0) {
            ToastUtils.show(this, getString(R.string.invalid_number))
            return false
        }
        // Looks for a stored order that already uses the entered number.
        val existingOrder = PurchaseOrderDao.queryPurchaseOrder(
            this,
            "purchaseorder_number=?",
            arrayOf(dataFragment.supplierIdValue.toString()),
            null
        )
        // For a new order, any match with the entered number is rejected.
        if (existingOrder != null && !isExistingOrder) {
            ToastUtils.show(this, getString(R.string.purchase_order_with_this_number_already_exists))
            return false
        }
        // For an existing order, only a match with a different id is rejected: editing order 5 and
        // finding order 5 passes, but finding order 7 fails.
        if (existingOrder != null && existingOrder.id != purchaseOrder.id) {
            ToastUtils.show(this, getString(R.string.purchase_order_with_this_number_already_exists))
            return false
        }
        if (dataFragment.dateTimePicker.timestamp <= 0) {
            ToastUtils.show(this, getString(R.string.date_must_have_a_format_like_this))
            return false
        }

        // Checked last, so an empty product list is reported only when all other checks pass.
        if (productsFragment.purchaseOrderProducts.isEmpty()) {
            ToastUtils.show(this, getString(R.string.a_purchase_order_without_products_is_not_allowed))
            return false
        }
        return true
    }

    /**
     * Show warning dialog if there are some unsaved changes or leave.
     */
    override fun onBackPressed() {
        // Prompts only when hasUnsavedChanges finds a supplier number, an amount above zero, text
        // or at least one product.
        if (hasUnsavedChanges()) {
            showCancelDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters: the binding must exist before setContentView, the order is loaded
        // before the pages are built, and the tabs are linked only after the adapter is set.
        super.onCreate(savedInstanceState)

        initBinding()
        setContentView(binding.root)

        setupToolbar()
        loadPurchaseOrder()
        setupViewPager()
        setupTabs()
        registerPageListener()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The save item in this menu is handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.activity_new_purchaseorder, menu)
        return true
    }

    /**
     * Save purchase order when save item was selected.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Returns true for every item, so all menu selections, not just save, are treated as
        // handled.
        if (id == R.id.save) {
            save()
        }

        return true
    }

    /**
     * Load purchase order based on intent.
     */
    private fun loadPurchaseOrder() {
        // Falls back to a new empty PurchaseOrder when the DAO returns null, as for the default id
        // 0.
        purchaseOrder =
            PurchaseOrderDao.getPurchaseOrder(this, purchaseOrderId) ?: PurchaseOrder()
    }

    /**
     * (yes button was clicked and user has cancelled processing).
     */
    private fun onCancelConfirmed(v: View) {
        // Calls the superclass directly so the overridden onBackPressed does not show the cancel
        // dialog again.
        super.onBackPressed()
    }

    /**
     * Register a callback to be invoked when page is changed (for example swiped).
     */
    private fun registerPageListener() {
        // A new listener is added each time this is called; onCreate calls it once.
        binding.viewPager.addOnPageChangeListener(PageChangeListener())
    }

    /**
     * 0 when the extra is absent, which marks a new order.
     */
    private val purchaseOrderId: Long get() = intent.getLongExtra("purchaseOrderId", 0)

    /**
     * Find fragment from adapter (with slide position 0) and return it.
     */
    val dataFragment: PurchaseOrderFragment
        get() = binding.viewPager.adapter?.instantiateItem(
            binding.viewPager,
            0
        ) as PurchaseOrderFragment

    /**
     * Find fragment from adapter (with slide position 1) and return it.
     */
    val productsFragment: PurchaseOrderProductsFragment
        get() = binding.viewPager.adapter?.instantiateItem(
            binding.viewPager,
            1
        ) as PurchaseOrderProductsFragment

    /**
     * Must run before anything reads binding.
     */
    private fun initBinding() {
        binding = NewPurchaseOrderFragmentBinding.inflate(layoutInflater)
    }

    /**
     * Link tabs with the view pager.
     */
    private fun setupTabs() {
        // Needs the adapter set by setupViewPager first.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    /**
     * Setup Toolbar as ActionBar.
     */
    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    /**
     * Sets up adapter with two fragments (order data and products data) for view pager.
     */
    private fun setupViewPager() {
        // The fragment getters rely on this adapter providing the order data page at 0 and the
        // products page at 1.
        val adapter = OrderPagerAdapter(supportFragmentManager, this)
        binding.viewPager.adapter = adapter
    }

    /**
     * Based on the intent extra, not on purchaseOrder.id, so it stays false after a new order has
     * been inserted.
     */
    private val isExistingOrder: Boolean get() = purchaseOrderId > 0

    /**
     * Hide keyboard after second slide page is selected.
     */
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            arg0: Int,
            arg1: Float,
            arg2: Int
        ) {
            // needed by interface
        }

        override fun onPageScrollStateChanged(arg0: Int) {
            // needed by interface
        }

        override fun onPageSelected(arg0: Int) {
            // Reads currentItem rather than the argument; on the products page the soft keyboard
            // is hidden from the pager's window.
            if (binding.viewPager.currentItem == 1) {
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    binding.viewPager.windowToken, 0)
            }
        }
    }
}
