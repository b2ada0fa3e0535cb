/*
 * Builds one of eleven PDF lists from the chosen filters and then opens, prints or mails it.
 * onCreate wires the views and seven PickerFields, then calls showFiltersOf, which the type
 * spinner also calls on each change. showFiltersOf resets every filter and recreates the date
 * pickers. A tap on an action icon runs startBuild. startBuild checks the folder and the dates,
 * then calls listBuilder to snapshot the view state on the main thread. It runs the returned work
 * on a new thread and posts the file back through handler. The PickerField values and the date
 * pickers are the state shared between these steps.
 */
package ch.huber.storagemanager.activities.lists

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import app.customers.CustomerListScreen
import app.customers.ExpiredProductsList
import app.customers.InventoryDifferenceTable
import app.customers.InventoryListReport
import app.customers.OpenPurchaseOrdersTable
import app.customers.OrderListReport
import app.customers.ProcurementList
import app.customers.ProductListBuilder
import app.customers.StocktakingListAdapter
import app.customers.SupplierListScreen
import app.customers.TransactionListScreen
import app.dao.CustomerDao
import app.dao.ProductCategoryDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.StorageDao
import app.dao.SupplierDao
import app.export2.ExportField
import app.format.StockHelper
import app.print.PrintHelper
import app.share.EmailSharer
import app.share.IntentUtils
import app.storage2.AppStorage
import app.toast.ToastHelper
import app.ui.PdfTableBase
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.customers.list.CustomerListActivity
import ch.huber.storagemanager.activities.productcategories.list.ProductCategoryListActivity
import ch.huber.storagemanager.activities.products.list.ProductListActivity
import ch.huber.storagemanager.activities.productstorages.list.ProductStorageListActivity
import ch.huber.storagemanager.activities.storageareas.list.StorageAreaListActivity
import ch.huber.storagemanager.activities.storages.list.StorageListActivity
import ch.huber.storagemanager.activities.suppliers.list.SupplierListActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import pickers.DateTimePicker
import java.io.File
import java.util.Calendar

/**
 * The lists screen, the sibling of StatisticsActivity for the eleven PDF lists of app.customers:
 * a spinner picks the list (in the order of R.array.lists_types), a second one its sort field,
 * and only the filters that list's generator takes are shown. The list is built off the UI thread
 * into AppStorage's lists folder, then opened, printed or mailed. Columns and page orientation
 * come from the lists settings, not from this screen.
 */
class ListsActivity : AppCompatActivity() {

    private lateinit var typesSpinner: Spinner
    private lateinit var sortSpinner: Spinner
    private lateinit var actionIconsContainer: View
    private lateinit var loadingIndicatorContainer: View

    /**
     * Filter views whose visibility and values showFiltersOf sets anew for every list type.
     */
    private lateinit var dateContainer: View
    private lateinit var expirationDateContainer: View
    private lateinit var movementTypeContainer: View
    private lateinit var movementTypeSpinner: Spinner
    private lateinit var onlyInStock: SwitchMaterial
    private lateinit var hideAtMinimum: SwitchMaterial
    private lateinit var showNote: SwitchMaterial
    private lateinit var isArchive: SwitchMaterial

    /**
     * Replaced on each showFiltersOf call. The call at the end of onCreate creates them before
     * validateDates or listBuilder can read them.
     */
    private lateinit var dateTimePickerFrom: DateTimePicker
    private lateinit var dateTimePickerTo: DateTimePicker
    private lateinit var expirationDatePicker: DateTimePicker

    /**
     * Each field's type argument is whatever its load lambda returns; its label lambda turns that
     * into the shown text.
     */
    private lateinit var product: PickerField<app.model.Product>
    private lateinit var productStorage: PickerField<app.model.StorageAreaProduct>
    private lateinit var category: PickerField<app.model.TitledDescription>
    private lateinit var storage: PickerField<app.model.Category>
    private lateinit var storageArea: PickerField<app.model.Product2>
    private lateinit var customer: PickerField<app.model.Customer>
    private lateinit var supplier: PickerField<app.model.Supplier>
    /**
     * A getter, so it builds a fresh list on each read. It must only be read after onCreate has
     * set all seven fields. onActivityResult searches it in this order for the request code.
     */
    private val pickers get() = listOf(product, productStorage, category, storage, storageArea, customer, supplier)

    /** Created on the main thread: the worker posts the finished file back through it. */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * A filter that another screen picks: a tap on the field opens that screen with its pick
     * extra, the result's id is loaded and shown, the end icon clears it.
     */
    private inner class PickerField<T>(
        containerId: Int, layoutId: Int, fieldId: Int, val requestCode: Int,
        private val target: Class<*>, private val pickExtra: String, private val resultExtra: String,
        private val load: (Long) -> T?, private val label: (T) -> String,
        private val extras: (Intent) -> Unit = {}
    ) {
        // The whole filter row; showFiltersOf hides or shows this, not only the text field.
        val container: View = findViewById(containerId)
        private val editText: TextInputEditText = findViewById(fieldId)

        // The setter keeps the text in step with the value; null shows an empty field.
        var value: T? = null
            set(selection) {
                field = selection
                editText.setText(selection?.let(label) ?: "")
            }

        init {
            editText.setOnClickListener {
                val intent = Intent(this@ListsActivity, target).putExtra(pickExtra, true)
                extras(intent)
                // Each picker's own request code brings the result back to this same PickerField
                // through onActivityResult.
                startActivityForResult(intent, requestCode)
            }
            // The end icon clears through the setter, so the text empties too.
            findViewById<TextInputLayout>(layoutId).setEndIconOnClickListener { value = null }
        }

        fun onPicked(data: Intent) {
            // A missing result extra reads as 0, which goes to load like any other id; whatever
            // load returns, null included, becomes the value.
            value = load(data.getLongExtra(resultExtra, 0))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lists)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        typesSpinner = findViewById(R.id.lists_types_spinner)
        sortSpinner = findViewById(R.id.lists_sort_spinner)
        actionIconsContainer = findViewById(R.id.lists_action_icons_container)
        loadingIndicatorContainer = findViewById(R.id.lists_loadingindicator_container)
        dateContainer = findViewById(R.id.lists_extras_date_container)
        expirationDateContainer = findViewById(R.id.lists_extras_expiration_date_container)
        movementTypeContainer = findViewById(R.id.lists_extras_movement_type_container)
        movementTypeSpinner = findViewById(R.id.lists_extras_movement_type_spinner)
        onlyInStock = findViewById(R.id.lists_extras_onlyinstock)
        hideAtMinimum = findViewById(R.id.lists_extras_hideatminimum)
        showNote = findViewById(R.id.lists_extras_shownote)
        isArchive = findViewById(R.id.lists_extras_isarchive)

        // Request codes 1 to 7 below must stay distinct. The product picker is built first because
        // the stock-place picker's extras read product.value when its field is tapped, sending -1
        // when no product is chosen.
        product = PickerField(R.id.lists_extras_product_container, R.id.lists_extras_product_layout, R.id.lists_extras_product, 1,
            ProductListActivity::class.java, "pickProduct", "productId", { ProductDao.getProduct(this, it) }, { it.title })
        // The stock places shown are those of the chosen product.
        productStorage = PickerField(R.id.lists_extras_productstorage_container, R.id.lists_extras_productstorage_layout, R.id.lists_extras_productstorage, 2,
            ProductStorageListActivity::class.java, "pickProductStorage", "productStorageId", { StorageAreaDao.getStorageArea(this, it) },
            { StockHelper.productStorageAreaLabel(this, it) }, { it.putExtra("productId", product.value?.id ?: -1L) })
        // The category screen gets its own extra names: PICK_CATEGORY for the pick and id for the
        // result.
        category = PickerField(R.id.lists_extras_category_container, R.id.lists_extras_category_layout, R.id.lists_extras_category, 3,
            ProductCategoryListActivity::class.java, "PICK_CATEGORY", "id", { ProductCategoryDao.getProductCategory(this, it) }, { it.title })
        storage = PickerField(R.id.lists_extras_storage_container, R.id.lists_extras_storage_layout, R.id.lists_extras_storage, 4,
            StorageListActivity::class.java, "pickStorage", "storageId", { StorageDao.getStorage(this, it) }, { it.name })
        storageArea = PickerField(R.id.lists_extras_storagearea_container, R.id.lists_extras_storagearea_layout, R.id.lists_extras_storagearea, 5,
            StorageAreaListActivity::class.java, "pickStorageArea", "storageAreaId", { StorageAreaDao2.getById(this, it) }, { it.name })
        // Customers and suppliers are labelled by companyName; the other pickers by title or name.
        customer = PickerField(R.id.lists_extras_customer_container, R.id.lists_extras_customer_layout, R.id.lists_extras_customer, 6,
            CustomerListActivity::class.java, "pickCustomer", "customerId", { CustomerDao.getCustomerById(this, it) }, { it.companyName })
        supplier = PickerField(R.id.lists_extras_supplier_container, R.id.lists_extras_supplier_layout, R.id.lists_extras_supplier, 7,
            SupplierListActivity::class.java, "pickSupplier", "supplierId", { SupplierDao.getById(this, it) }, { it.companyName })

        // Each icon starts its own build; the action only runs once the built file exists.
        findViewById<ImageView>(R.id.lists_open_pdf_imageview).setOnClickListener {
            startBuild { IntentUtils.viewFile(this, Uri.fromFile(it)) }
        }
        findViewById<ImageView>(R.id.lists_print_pdf_imageview).setOnClickListener {
            startBuild { PrintHelper.printFile(this, Uri.fromFile(it)) }
        }
        findViewById<ImageView>(R.id.lists_mail_pdf_imageview).setOnClickListener {
            // The mail opens with no recipients, subject or body; only the PDF is attached.
            startBuild { EmailSharer.shareEmail(this, emptyList(), "", "", Uri.fromFile(it)) }
        }
        typesSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Every selection resets all filters, so picks made before a type change are lost.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, index: Int, id: Long) = showFiltersOf(index)
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Called directly so the filters and date pickers are set up before the spinner's first
        // callback.
        showFiltersOf(typesSpinner.selectedItemPosition)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result without data leaves the current value as it is.
        if (resultCode == RESULT_OK && data != null) {
            // A request code that matches no picker is ignored.
            pickers.firstOrNull { it.requestCode == requestCode }?.onPicked(data)
        }
    }

    /**
     * Clears every filter, fills the sort spinner with the list's fields and shows only the
     * filters the list's generator takes.
     */
    private fun showFiltersOf(type: Int) {
        val context = this
        // The else branch gives product fields to every list type from PRODUCTS through
        // EXPIRED_PRODUCTS.
        val fields = when (type) {
            CUSTOMERS -> ExportField.customerFields(context)
            SUPPLIERS -> ExportField.supplierFields(context)
            OPEN_ORDERS -> ExportField.orderFields(context)
            OPEN_PURCHASE_ORDERS -> ExportField.purchaseOrderFields(context)
            TRANSACTIONS -> ExportField.logFields(context)
            else -> ExportField.productFields(context)
        }
        // A new adapter puts the sort selection back on the first field.
        sortSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, fields)
        // The setter empties each picker's text along with its value.
        pickers.forEach { it.value = null }
        listOf(onlyInStock, hideAtMinimum, showNote, isArchive).forEach { it.isChecked = false }
        movementTypeSpinner.setSelection(0)
        // The "from" date starts one year back, the others today.
        dateTimePickerFrom = DateTimePicker(this, findViewById(R.id.lists_extras_date_from), null,
            Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.timeInMillis)
        // New pickers on every type change, so a date chosen for one list does not carry over to
        // the next.
        dateTimePickerTo = DateTimePicker(this, findViewById(R.id.lists_extras_date_to), null)
        expirationDatePicker = DateTimePicker(this, findViewById(R.id.lists_extras_expiration_date), null)

        // The filters shared by the six product-based lists.
        val productFilters = listOf(category.container, storage.container, supplier.container, isArchive)
        // For example, INVENTORY shows category, storage, supplier, archive and only-in-stock.
        // OPEN_ORDERS and OPEN_PURCHASE_ORDERS fall to else and show no filters at all.
        val shown: List<View> = when (type) {
            PRODUCTS -> productFilters + storageArea.container
            INVENTORY, STOCKTAKING -> productFilters + onlyInStock
            INVENTORY_DIFFERENCES -> productFilters
            PROCUREMENT -> productFilters + hideAtMinimum
            EXPIRED_PRODUCTS -> productFilters + storageArea.container + expirationDateContainer
            CUSTOMERS, SUPPLIERS -> listOf(isArchive)
            TRANSACTIONS -> listOf(product.container, productStorage.container, customer.container, supplier.container,
                dateContainer, movementTypeContainer, showNote)
            else -> emptyList()
        }
        // Every filter view, each hidden unless it is in shown; isVisible false means GONE, so
        // hidden rows take no space.
        val all = pickers.map { it.container } + listOf(dateContainer, expirationDateContainer, movementTypeContainer,
            onlyInStock, hideAtMinimum, showNote, isArchive)
        all.forEach { it.isVisible = it in shown }
    }

    /**
     * Reads the chosen list and filters on the main thread and returns the work that builds the
     * list with them.
     */
    private fun listBuilder(): () -> PdfTableBase {
        // The selection and filters are read now, on the main thread, so the worker never touches
        // views. A spinner change during a build does not alter what is built.
        val type = typesSpinner.selectedItemPosition
        // The sort adapter only holds ExportField items, so the selected item is one of them.
        val sort = sortSpinner.selectedItem as ExportField
        val product = product.value
        val productStorage = productStorage.value
        val category = category.value
        val storage = storage.value
        val storageArea = storageArea.value
        val customer = customer.value
        val supplier = supplier.value
        val archive = isArchive.isChecked
        val onlyInStock = onlyInStock.isChecked
        val hideAtMinimum = hideAtMinimum.isChecked
        val showNote = showNote.isChecked
        val movementType = movementTypeSpinner.selectedItemPosition
        // Whole days are covered: a from date picked as 5 March 14:30 becomes 5 March
        // 00:00:00.000, and a to date of 7 March 09:00 becomes 7 March 23:59:59.999.
        val from = startOfDay(dateTimePickerFrom.timestamp)
        val to = endOfDay(dateTimePickerTo.timestamp)
        // Rounded up to the day's last millisecond, so the whole chosen day is included.
        val expiration = endOfDay(expirationDatePicker.timestamp)
        val context = this
        // Runs on the worker thread and uses only the captured values and the activity as context.
        return {
            // Each generator gets just the filters its list shows. Hidden filters were reset by
            // showFiltersOf, so they arrive as null or false.
            when (type) {
                PRODUCTS -> ProductListBuilder(context).apply { loadProducts(category, storage, storageArea, supplier, sort, archive) }
                INVENTORY -> InventoryListReport(context).apply { populate(category, storage, supplier, sort, onlyInStock, archive) }
                STOCKTAKING -> StocktakingListAdapter(context).apply { populateList(category, storage, supplier, sort, onlyInStock, archive) }
                INVENTORY_DIFFERENCES -> InventoryDifferenceTable(context).apply { fillTable(category, storage, supplier, sort, archive) }
                PROCUREMENT -> ProcurementList(context).apply { populateList(category, storage, supplier, sort, hideAtMinimum, archive) }
                EXPIRED_PRODUCTS -> ExpiredProductsList(context).apply { populate(expiration, category, storage, storageArea, supplier, sort, archive) }
                CUSTOMERS -> CustomerListScreen(context).apply { loadSorted(sort, archive) }
                SUPPLIERS -> SupplierListScreen(context).apply { loadSuppliers(sort, archive) }
                OPEN_ORDERS -> OrderListReport(context).apply { populate(sort) }
                OPEN_PURCHASE_ORDERS -> OpenPurchaseOrdersTable(context).apply { loadOpenPurchaseOrders(sort) }
                else -> TransactionListScreen(context).apply {
                    loadTransactions(product, productStorage, customer, supplier, sort, from, to, movementType, showNote)
                }
            }
        }
    }

    /**
     * Checks the lists folder and the dates, then builds the list on a background thread and
     * hands the file to action on the main thread. The action icons stay hidden while it runs.
     */
    private fun startBuild(action: (File) -> Unit) {
        // Without a lists folder, the message is shown and nothing is built.
        if (AppStorage.getPdfListsDir(this) == null) {
            ToastHelper.showMessage(this, R.string.external_storage_is_needed_no_external_storage_found)
            return
        }
        if (!validateDates()) {
            return
        }
        // Taken before the thread starts, so every view read happens on the main thread.
        val build = listBuilder()
        setLoading(true)
        // A plain thread not tied to the activity's lifecycle; its result comes back to the main
        // looper through handler.
        Thread {
            val list = build()
            // list.file is the folder and fileName the name inside it.
            val file = File(list.file, list.fileName)
            handler.post {
                setLoading(false)
                // When no file was written, only the loading state is cleared; no message is
                // shown.
                if (file.exists()) action(file)
            }
        }.start()
    }

    /** The transaction list needs a date range, the expired products list a date. */
    private fun validateDates(): Boolean {
        // Only the transaction and expired-products lists are checked; every other type passes.
        val errorMessage = when (typesSpinner.selectedItemPosition) {
            TRANSACTIONS -> when {
                // A timestamp of zero or less means no date was picked.
                dateTimePickerFrom.timestamp <= 0 -> getString(R.string.undefined_date_format_from)
                dateTimePickerTo.timestamp <= 0 -> getString(R.string.undefined_date_format_to)
                // The raw timestamps are compared before any rounding. From 5 March 10:00 with to
                // 5 March 09:00 is refused, even though the same day would pass after rounding.
                dateTimePickerTo.timestamp < dateTimePickerFrom.timestamp -> getString(R.string.from_date_cannot_be_bigger_than_to_date)
                else -> null
            }
            // A missing expiration date reuses the message for a missing to date.
            EXPIRED_PRODUCTS -> if (expirationDatePicker.timestamp <= 0) getString(R.string.undefined_date_format_to) else null
            else -> null
        }
        if (errorMessage != null) {
            // showError shows the message as a long toast.
            ToastHelper.showError(this, errorMessage)
            return false
        }
        return true
    }

    private fun setLoading(loading: Boolean) {
        // INVISIBLE keeps each view's space, so the indicator and the icons swap in place.
        loadingIndicatorContainer.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        actionIconsContainer.visibility = if (loading) View.INVISIBLE else View.VISIBLE
    }

    /** 00:00:00.000 of the day of millis. */
    private fun startOfDay(millis: Long): Long = timeOfDay(millis, 0, 0, 0, 0)

    /** 23:59:59.999 of the day of millis. */
    private fun endOfDay(millis: Long): Long = timeOfDay(millis, 23, 59, 59, 999)

    /**
     * Uses the device's default time zone and keeps the day, month and year of millis.
     */
    private fun timeOfDay(millis: Long, hour: Int, minute: Int, second: Int, millisecond: Int): Long =
        Calendar.getInstance().apply {
            // For example, 5 March 14:30:12.345 with 23, 59, 59, 999 gives 5 March 23:59:59.999.
            timeInMillis = millis
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, second)
            set(Calendar.MILLISECOND, millisecond)
        }.timeInMillis

    private companion object {
        // The list types, in the order of R.array.lists_types
        const val PRODUCTS = 0
        const val INVENTORY = 1
        const val STOCKTAKING = 2
        const val INVENTORY_DIFFERENCES = 3
        const val PROCUREMENT = 4
        const val EXPIRED_PRODUCTS = 5
        const val CUSTOMERS = 6
        const val SUPPLIERS = 7
        const val OPEN_ORDERS = 8
        const val OPEN_PURCHASE_ORDERS = 9
        /**
         * As the last index, TRANSACTIONS is also the else branch of listBuilder.
         */
        const val TRANSACTIONS = 10
    }
}
