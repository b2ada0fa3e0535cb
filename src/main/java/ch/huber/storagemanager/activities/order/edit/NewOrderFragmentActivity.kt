/*
 * Creates a new order or edits an existing one on a two-page pager, with order details on page 0
 * and order items on page 1. Choosing save validates the form and writes the order row. It then
 * deletes items removed from the list and writes the remaining items, each with one inventory
 * transaction and a stock recalculation, and commits the attachments. The order row must be
 * written first, because items, transactions, attachments and the offer link all take its id.
 * After a new order is saved, a finish dialog offers four ways to open it in
 * OrderFragmentActivity, while the form resets for the next order.
 */
package ch.huber.storagemanager.activities.order.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.order.fragment.OrderEditFragment
import app.order.fragment.OrderItemsFragment
import app.dao.CustomerDao
import app.dao.OfferDao
import app.dao.OrderDao
import app.dao.OrderProductDao
import app.dao.StorageAreaDao
import app.dao.TransactionDao
import app.dao.ProductDao
import app.databinding.NewOrderFragmentBinding
import app.format.ProductStockCalculator
import app.pricing.OrderPriceCalculator
import app.settings2.AppPreferences
import app.ui.adapter.ProductsPagerAdapter
import app.billing2.BillingHelper
import app.model.Customer
import app.model.InventoryTransaction
import app.model.Order
import app.model.OrderItem
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.order.show.OrderFragmentActivity
import org.koin.java.KoinJavaComponent
import app.toast.ToastHelper
import app.toast.ToastHelper as ToastUtils
import dialog.ConfirmDialogBuilder
import dialog.FinishDialogBuilder

/**
 * Activity to add a new order or edit an existing one
 */
class NewOrderFragmentActivity : AppCompatActivity() {

    companion object {

        /**
         * Opens the saved order in OrderFragmentActivity with the "open_for_email_invoice" flag,
         * then dismisses the finish dialog; the other three open methods differ only in the flag
         * they add.
         */
        private fun openEmailInvoice(activity: NewOrderFragmentActivity, ad: FinishDialogBuilder, order: Order, view: View) {
            val intent = Intent(activity, OrderFragmentActivity::class.java)
            intent.putExtra("orderId", order.id)
            intent.putExtra("open_for_email_invoice", true)
            activity.startActivity(intent)
            ad.dismiss()
        }

        /**
         * Passes only the order id, with no flag, so OrderFragmentActivity shows the order in its
         * plain form.
         */
        private fun openOrder(activity: NewOrderFragmentActivity, ad: FinishDialogBuilder, order: Order, view: View) {
            val intent = Intent(activity, OrderFragmentActivity::class.java)
            intent.putExtra("orderId", order.id)
            activity.startActivity(intent)
            ad.dismiss()
        }

        private fun openPrintInvoice(activity: NewOrderFragmentActivity, ad: FinishDialogBuilder, order: Order, view: View) {
            val intent = Intent(activity, OrderFragmentActivity::class.java)
            intent.putExtra("orderId", order.id)
            intent.putExtra("open_for_print_invoice", true)
            activity.startActivity(intent)
            ad.dismiss()
        }

        private fun openShowInvoice(activity: NewOrderFragmentActivity, ad: FinishDialogBuilder, order: Order, view: View) {
            val intent = Intent(activity, OrderFragmentActivity::class.java)
            intent.putExtra("orderId", order.id)
            intent.putExtra("open_for_show_invoice", true)
            activity.startActivity(intent)
            ad.dismiss()
        }

        /**
         * Wires the four image views of the finish dialog to the four open methods. Each listener
         * captures the order passed in when the dialog was built, so later reloads of the
         * activity's own order field do not change what they open.
         */
        private fun showFinishActions(activity: NewOrderFragmentActivity, ad: FinishDialogBuilder, order: Order, view: View) {
            val pdfView = view.findViewById<ImageView>(R.id.dialog_order_finish_pdf_imageview)
            val printerView = view.findViewById<ImageView>(R.id.dialog_order_finish_printer_imageview)
            val orderView = view.findViewById<ImageView>(R.id.dialog_order_finish_show_imageview)
            val mailView = view.findViewById<ImageView>(R.id.dialog_order_finish_email_imageview)

            pdfView.setOnClickListener { openShowInvoice(activity, ad, order, it) }
            printerView.setOnClickListener { openPrintInvoice(activity, ad, order, it) }
            orderView.setOnClickListener { openOrder(activity, ad, order, it) }
            mailView.setOnClickListener { openEmailInvoice(activity, ad, order, it) }
        }
    }

    /**
     * Set by loadOrder during onCreate and replaced after each insert or successful new save, so
     * it always holds either the stored row or a fresh Order with id 0.
     */
    private lateinit var order: Order
    private lateinit var binding: NewOrderFragmentBinding
    /**
     * Resolved through Koin when the activity object is constructed, before onCreate runs.
     */
    private val billingHelper: BillingHelper = KoinJavaComponent.get(BillingHelper::class.java)

    /**
     * Back only asks for confirmation when hasUnsavedChanges finds content; otherwise it leaves at
     * once.
     */
    override fun onBackPressed() {
        if (hasUnsavedChanges()) {
            showCancelDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The binding must exist before setContentView, and the pager adapter must be set before tabs
     * are linked and before any call to orderFragment or itemsFragment, whose non-null assertions
     * throw otherwise.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        inflateBinding()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupToolbar()
        loadOrder()
        setupPager()
        setupTabs()
        registerPageListener()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_new_order, menu)
        return true
    }

    /**
     * Returns true for every item, so no menu selection reaches the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            saveOrder()
        }
        return true
    }

    /**
     * Looks up the customer by the number typed in the order page and returns null when none
     * matches; saveOrderFields then stores 0 as the customer reference.
     */
    fun findCustomer(): Customer? {
        return CustomerDao.queryCustomer(this, "customer_number=?", arrayOf(orderFragment().customerNumber.toString()), null)
    }

    private fun findSecondCustomer(): Customer? {
        return CustomerDao.queryCustomer(this, "customer_number=?", arrayOf(orderFragment().deliveryAddressNumber.toString()), null)
    }

    /**
     * Asks the adapter for the fragment at page index 1. The cast throws if that page is not an
     * OrderItemsFragment, so the adapter's page order has to match the indices used here and in
     * orderFragment.
     */
    fun itemsFragment(): OrderItemsFragment {
        return binding.viewPager.adapter!!.instantiateItem(binding.viewPager, 1) as OrderItemsFragment
    }

    fun orderFragment(): OrderEditFragment {
        return binding.viewPager.adapter!!.instantiateItem(binding.viewPager, 0) as OrderEditFragment
    }

    /**
     * Only these four values count as changes. A form with, for example, just a street name filled
     * in is treated as unchanged and closes without asking.
     */
    private fun hasUnsavedChanges(): Boolean {
        return orderFragment().customerNumber > 0 ||
                orderFragment().deliveryCost > 0 ||
                orderFragment().note.isNotEmpty() ||
                itemsFragment().getOrderProducts().isNotEmpty()


    }

    private fun inflateBinding() {
        binding = NewOrderFragmentBinding.inflate(layoutInflater)
    }

    /**
     * The default of 0 for a missing "orderId" extra means a new order. The intent is not changed
     * after a new order is saved, so later saves in the same screen are also treated as new.
     */
    private fun isEditingExisting(): Boolean {
        return orderId() > 0
    }

    /**
     * Falls back to an empty Order when the id is 0 or no row is found, so the order field is
     * never left uninitialised.
     */
    private fun loadOrder() {
        order = OrderDao.getOrderById(this, orderId()) ?: Order()
    }

    private fun offerId(): Long {
        return intent.getLongExtra("offerId", 0)
    }

    private fun orderId(): Long {
        return intent.getLongExtra("orderId", 0)
    }

    private fun registerPageListener() {
        binding.viewPager.addOnPageChangeListener(this.PageChangeListener())
    }

    /**
     * Deletes every stored item row of this order whose rowId no longer appears in the current
     * list. For example, stored rows 5, 6 and 7 against list rowIds 5, 7 and 0 delete only row 6.
     * Unsaved items have rowId 0 and never match a stored row. This runs before saveItems, so rows
     * inserted during this save are not checked.
     */
    private fun removeDeletedItems() {
        val items = itemsFragment().getOrderProducts()
        // query current orderposition items from database
        // remove items which are no longer available
        val itemsFromDB = OrderProductDao.queryOrderProducts(this, "order_nr = ?", arrayOf(order.id.toString()), null)
        for (itemFromDB in itemsFromDB)
        {
            var isAvailable = false
            for (item in items)
            {
                if (itemFromDB.rowId == item.rowId)
                {
                    isAvailable = true
                    break
                }
            }
            if (!isAvailable)
            {
                OrderProductDao.deleteOrderProduct(this, itemFromDB)
            }
        }
    }

    /**
     * Must run after the order is inserted, so the attachments are committed against the real id.
     * Clearing them afterwards keeps them from carrying over into the next new order.
     */
    private fun saveAttachments() {
        val attachmentsView = orderFragment().getAttachmentsView()
        attachmentsView.commitAttachments(order.id)
        attachmentsView.clearAttachments()
    }

    /**
     * With no "offerId" extra the id is 0. When the lookup returns null, nothing is written;
     * otherwise the offer records this order's id.
     */
    private fun saveOfferLink() {
        val offer = OfferDao.getOfferById(this, offerId())
        offer?.let {
            it.orderId = order.id
            OfferDao.updateOffer(this, it)
        }
    }

    /**
     * An existing order closes the screen after saving. A new order shows the finish dialog with
     * the saved instance, then resets both pages and reloads the order field. Because the intent
     * has no order id, that reload yields a fresh Order with id 0, so the next save inserts
     * another row.
     */
    private fun saveOrder() {
        if (validateOrder()) {
            saveOrderFields()
            saveOfferLink()
            if (isEditingExisting()) {
                finish()
            } else {
                showFinishDialog(order)
                orderFragment().fillNewOrder()
                itemsFragment().loadOrderProducts()
                // reload order instance
                loadOrder()
                // set viewpager to first position
                binding.viewPager.setCurrentItem(0, true)
            }
        }
    }

    /**
     * completed is reset to false on every save, including edits of existing orders.
     */
    private fun saveOrderFields() {
        order.orderNumber = orderFragment().orderNumber
        val customer = findCustomer()
        order.customer = customer?.rowId ?: 0
        order.customerName = orderFragment().customerName
        order.customerAddressAddition = orderFragment().customerAddressAddition
        order.customerZip = orderFragment().customerZip
        order.customerCity = orderFragment().customerCity
        order.customerCountry = orderFragment().customerCountry

        order.customerStreet = orderFragment().customerStreet
        order.differingDeliveryAddress = orderFragment().hasDifferingDeliveryAddress
        val secondCustomer = findSecondCustomer()
        order.deliveryAddressId = secondCustomer?.rowId ?: 0
        order.deliveryAddressName = orderFragment().deliveryAddressName
        order.deliveryAddressAddition = orderFragment().deliveryAddressAddition
        order.deliveryAddressCity = orderFragment().deliveryAddressCity
        order.deliveryAddressStreet = orderFragment().deliveryAddressStreet
        order.deliveryAddressZip = orderFragment().deliveryAddressZip
        order.deliveryAddressCountry = orderFragment().deliveryAddressCountry

        order.date = orderFragment().dateTimePicker.timestamp
        order.delivery = orderFragment().deliveryText
        order.deliveryCost = orderFragment().deliveryCost
        order.currency = AppPreferences.getCurrency(this)
        order.note = orderFragment().note
        order.additionalText = orderFragment().additionalText
        order.completed = false
        if (order.id > 0L)
        {
            OrderDao.updateOrder(this, order)

        }
        else
        {
            // On insert, the new id is parsed from the last path segment of the returned URI, and
            // the row is re-read so the order carries its stored id. If the URI is null, the order
            // keeps id 0.
            val uri = OrderDao.insertOrder(this, order)
            uri?.let {
                val id = uri.lastPathSegment!!.toLong()
                order = OrderDao.getOrderById(this, id)!!
            }
        }

        // Removed items are deleted before saving so that only rows that existed before this save
        // are compared. Items and attachments both need the order id set above.
        removeDeletedItems()
        saveItems()
        saveAttachments()


        ToastHelper.show(this, R.string.order_saved)
    }

    /**
     * Totals are computed from the current item list. Delivery cost is passed into the tax and
     * total calculations but not into the subtotal. The order is written a second time because
     * saveOrderFields stored it before these totals were known. Items get positions 0 to n-1 in
     * list order.
     */
    private fun saveItems() {
        val items = itemsFragment().getOrderProducts()
        // set order number to all items belonging to this order and save them
        order.subtotal = OrderPriceCalculator.sumItemPrices(this, items)
        order.tax = OrderPriceCalculator.sumItemTaxes(this, items, order.deliveryCost)
        order.total = OrderPriceCalculator.roundedTotal(this, items, order.deliveryCost)
        OrderDao.updateOrder(this, order)
        // insert order items into database
        var i = 0
        items.forEach { item ->
            item.orderNr = order.id
            item.setPosition(i)
            if (item.rowId > 0L)
            {
                OrderProductDao.updateOrderProduct(this, item)
            }
            else
            {
                // The new rowId is copied back onto the in-memory item so that its transaction
                // references it and the next edit updates this row instead of inserting a
                // duplicate.
                val uri = OrderProductDao.insertOrderProduct(this, item)
                uri?.let {
                    val id = uri.lastPathSegment!!.toLong()
                    val newItem = OrderProductDao.getOrderProductById(this, id)!!
                    item.rowId = newItem.rowId
                }

            }


            // Runs after the item has a rowId, because the transaction stores that id in
            // orderProduct.
            saveItemTransaction(item)
            i++
        }
    }

    /**
     * Items whose storage area is not found are skipped entirely, with no transaction, no stock
     * recalculation and no stored transaction id. An item with a stored transactionId reuses that
     * transaction on edits, so a changed quantity rewrites it instead of adding a second one.
     */
    private fun saveItemTransaction(orderProduct: OrderItem) {
        val storageArea = StorageAreaDao.getStorageArea(this, orderProduct.productStorageArea)
        storageArea ?: return

        // Create new Transaction to update stock
        //check if transaction id is set - if so we need to update the transaction instead of create
        //- this can happen if the order is being edited
        var transaction: InventoryTransaction? = TransactionDao.getById(this, orderProduct.transactionId)
        // creation here is ok because the transaction id and order product is saved below
        if (transaction == null) transaction = InventoryTransaction()
        transaction.orderNr = order.id
        transaction.orderProduct = orderProduct.rowId
        transaction.product = orderProduct.product
        transaction.productStorageArea = orderProduct.productStorageArea
        transaction.quantityNew = orderProduct.quantityNew
        transaction.customer = order.customer
        transaction.type = 2
        transaction.timestamp = order.date

        if (transaction.rowId > 0L)
        {
            TransactionDao.update(this, transaction)
        }
        else
        {
            val uri = TransactionDao.insert(this, transaction)
            uri?.let {
                val id = uri.lastPathSegment!!.toLong()
                transaction = TransactionDao.getById(this, id)
            }
        }
        // recalc stock of product
        val newProduct = ProductDao.getProduct(this, transaction!!.product)
        newProduct?.let {
            ProductStockCalculator.updateProductStock(this, it)
        }
        // save transaction id in orderproduct to update the related transaction if the order is being edited
        orderProduct.transactionId = transaction!!.rowId
        OrderProductDao.updateOrderProduct(this, orderProduct)
    }

    /**
     * The adapter's page order defines the indices 0 and 1 that orderFragment, itemsFragment and
     * the page listener rely on.
     */
    private fun setupPager() {
        val viewPagerAdapter = ProductsPagerAdapter(supportFragmentManager, this)
        binding.viewPager.adapter = viewPagerAdapter
    }

    private fun setupTabs() {
        val tabLayout = binding.tabLayout
        tabLayout.setupWithViewPager(binding.viewPager)
    }

    private fun setupToolbar() {
        val toolbar = binding.toolbar
        setSupportActionBar(toolbar)
    }

    /**
     * Yes calls the superclass back handling directly, which skips the unsaved-changes check in
     * onBackPressed. No only closes the dialog.
     */
    private fun showCancelDialog() {
        //show dialog to ask if the order should be really cancelled
        val ad = ConfirmDialogBuilder(this)
        ad.setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_cancel_white)
            .setTitle(R.string.cancel)
            .setMessage(R.string.do_you_want_to_cancel_processing)
            .setButtonColor(R.color.accent)
            .setPositiveButton(R.string.yes) { super.onBackPressed() }
            .setNegativeButton(R.string.no, null).show()

    }

    /**
     * The dialog's buttons are wired in the show listener because the four image views can only be
     * found once the dialog's view exists.
     */
    private fun showFinishDialog(order: Order) {
        val ad = FinishDialogBuilder(this).setLayout(R.layout.dialog_order_finish)
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_save_white)
            .setTitle(R.string.order_saved)
            .setMessage("") as FinishDialogBuilder

        ad.setOnShowListener { view -> showFinishActions(this, ad, order, view) }.show()

    }

    /**
     * Checks run in a fixed order: the order limit (new orders only), then order number > 0, then
     * a unique number, then a date timestamp > 0, then at least one item. The first failure shows
     * a toast and returns false, so the later checks are not reached.
     */
    private fun validateOrder(): Boolean {

        if (!isEditingExisting()) {
            //user should only be able to add new orders if there are less than x orders currently
            if (billingHelper.checkLimit(BillingHelper.Limitation.ORDERS))
            {
                billingHelper.showLimitDialog(this, BillingHelper.Limitation.ORDERS)
                return false
            }
        }

        if (orderFragment().orderNumber <= 0L)
        {
            ToastUtils.show(this, getString(R.string.invalid_number))
            return false
        }

        // check if an order with this number exists already
        val orderDb = OrderDao.queryOrder(this,"order_number=?", arrayOf(orderFragment().orderNumber.toString()), null)

        if (orderDb != null && !isEditingExisting())
        {
            // there exists an order with this number already
            // and this order is no update of an existing one
            ToastUtils.show(this, getString(R.string.order_with_this_number_already_exists))
            return false
        }
        // order modified -> number could be changed
        orderDb?.let {
            if (orderDb.id != order.id)
            {
                // there exists an order with this number
                // but it's not this order - but another -> abort
                ToastUtils.show(this, getString(R.string.order_with_this_number_already_exists))
                return false
            }
        }
        if (orderFragment().dateTimePicker.timestamp <= 0L)
        {
            ToastUtils.show(this, getString(R.string.undefined_date_format))
            return false
        }

        if (itemsFragment().getOrderProducts().isEmpty())
        {
            ToastUtils.show(this, getString(R.string.an_order_without_products_is_not_allowed))
            return false
        }


        return true
    }


    // Page change listener for handling viewpager pages
    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * Page 1 is the items page. The keyboard is hidden when that page is selected, so typing
         * from the details page does not keep it open over the item list.
         */
        override fun onPageSelected(position: Int) {
            // hide keyboard if products fragment is shown
            if (binding.viewPager.currentItem == 1)
            {
                val mgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                mgr.hideSoftInputFromWindow(binding.viewPager.windowToken, 0)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }
}
