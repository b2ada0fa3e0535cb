/*
 * Lets the user pick one of the reports at spinner indices 0 to 5, narrow it with filters, and
 * then open, print or mail the resulting PDF. Choosing a spinner entry resets every filter and
 * shows only the fields that report uses. Filter values come back from picker and scanner
 * activities through onActivityResult under request codes 1 to 7, and are stored in the selected*
 * fields. Each PDF action checks storage and dates, shows the loading indicator and records the
 * report index in buildReportType. It then builds the report on a new thread and posts a runnable
 * to the main-thread handler, which hides the indicator and passes the file, found by its fixed
 * name, to a viewer, the printer or mail sharing.
 */
package ch.huber.storagemanager.activities.statistics

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isGone
import androidx.core.view.isVisible
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.customers.list.CustomerListActivity
import ch.huber.storagemanager.activities.productcategories.list.ProductCategoryListActivity
import ch.huber.storagemanager.activities.products.edit.ProductEditActivity
import ch.huber.storagemanager.activities.products.list.ProductListActivity
import ch.huber.storagemanager.activities.scanner.ScannerActivity
import ch.huber.storagemanager.activities.storageareas.list.StorageAreaListActivity
import ch.huber.storagemanager.activities.storages.list.StorageListActivity
import ch.huber.storagemanager.activities.suppliers.list.SupplierListActivity
import app.dao.CustomerDao
import app.dao.ProductCategoryDao
import app.dao.ProductDao
import app.dao.StorageAreaDao2
import app.dao.StorageDao
import app.dao.SupplierDao
import app.format.StockHelper
import app.model.Customer
import app.model.Product
import app.model.Category as Storage
import app.model.Product2 as StorageArea
import app.model.Supplier
import app.model.TitledDescription
import pickers.DateTimePicker
import app.share.EmailSharer
import app.share.IntentUtils
import app.storage2.AppStorage
import app.print.PrintHelper
import app.toast.ToastHelper
import dialog.ConfirmDialogBuilder
import com.bumptech.glide.Glide
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import statistics.BalanceSheetReport
import statistics.ProcurementReport
import statistics.ProcurementsStatistic
import statistics.SalesBasedOnOrdersStatistic
import statistics.SalesStatistic
import statistics.ValueOfStockStatistic
import java.io.File
import java.util.Calendar

/**
 * View fields are set by bindViews in onCreate. The two date pickers are created only in
 * resetFilters, which runs from the spinner listener, so getStartOfDayMillis, getEndOfDayMillis
 * and validateDates depend on a spinner selection having been delivered first.
 */
class StatisticsActivity : AppCompatActivity() {

    companion object

    /**
     * Shown while a report is built; setLoading toggles it against actionIconsContainer so that
     * only one of the two is visible at a time.
     */
    private lateinit var loadingIndicatorContainer: View

    // views
    private lateinit var toolbar: Toolbar

    //-----------------------------------------------------------------
    //                   statistics extras
    //-----------------------------------------------------------------

    private lateinit var extrasContainer: View

    // products, ean searchbar, customers, storage & storage area data filters
    private lateinit var extrasProductContainer: View
    /**
     * The end icons of these layouts clear the matching selection through EndIconClickListener,
     * and tapping the edit texts opens pickers through FieldClickListener.
     */
    private lateinit var extrasProductLayout: TextInputLayout
    private lateinit var extrasProduct: TextInputEditText
    /**
     * Visible only when updateProductImage finds an image file for the selected product; tapping
     * it opens that product's image large.
     */
    private lateinit var extrasProductImageView: ImageView
    private lateinit var extrasEanContainer: View
    private lateinit var extrasEanLayout: TextInputLayout
    /**
     * Text typed here is looked up as an EAN code by EanTextWatcher, and setSelectedProduct writes
     * a chosen product's code back into it.
     */
    private lateinit var extrasEan: TextInputEditText
    /**
     * Starts the scanner under request code 7.
     */
    private lateinit var extrasEanScanButton: ImageView
    private lateinit var extrasStorageContainer: View
    private lateinit var extrasStorageLayout: TextInputLayout
    private lateinit var extrasStorage: TextInputEditText
    private lateinit var extrasStorageAreaContainer: View
    private lateinit var extrasStorageAreaLayout: TextInputLayout
    private lateinit var extrasStorageArea: TextInputEditText
    private lateinit var extrasCategoryContainer: View
    private lateinit var extrasCategoryLayout: TextInputLayout
    private lateinit var extrasCategory: TextInputEditText
    private lateinit var extrasCustomerContainer: View
    private lateinit var extrasCustomerLayout: TextInputLayout
    private lateinit var extrasCustomer: TextInputEditText
    private lateinit var extrasSupplierContainer: View
    private lateinit var extrasSupplierLayout: TextInputLayout
    private lateinit var extrasSupplier: TextInputEditText

    // date range
    private lateinit var extrasDateContainer: View
    /**
     * Host views for the DateTimePickers that resetFilters recreates on every report change.
     */
    private lateinit var extrasDateFrom: TextInputEditText
    private lateinit var extrasDateTo: TextInputEditText

    // value of stock extras
    private lateinit var extrasIsSalepriceContainer: View
    /**
     * Both switches are read only for report 5, as the first two arguments of
     * ValueOfStockStatistic.buildReport.
     */
    private lateinit var extrasIsSaleprice: SwitchMaterial
    private lateinit var extrasIsArchiveContainer: View
    private lateinit var extrasIsArchive: SwitchMaterial

    // date time pickers
    private lateinit var dateTimePickerFrom: DateTimePicker
    private lateinit var dateTimePickerTo: DateTimePicker

    /**
     * Shown only for report 4, together with infosBalance.
     */
    private lateinit var infosContainer: View
    private lateinit var infosBalance: TextView

    /**
     * Current filter selections, with null meaning nothing chosen. Each one is written only
     * through its setSelected* method, which also updates the matching text field. The worker
     * threads read them while building a report.
     */
    private var selectedProduct: Product? = null
    private var selectedStorage: Storage? = null
    private var selectedStorageArea: StorageArea? = null
    private var selectedCategory: TitledDescription? = null
    private var selectedCustomer: Customer? = null
    private var selectedSupplier: Supplier? = null


    /**
     * Set to INVISIBLE, not GONE, while loading, so the layout keeps its space and does not jump.
     */
    private lateinit var actionIconsContainer: View

    /**
     * All three icons go through IconClickListener and start the matching start*Pdf method.
     */
    private lateinit var openPDF: ImageView
    private lateinit var printPDF: ImageView
    private lateinit var mailPDF: ImageView

    // report selection
    private lateinit var statisticsSpinner: Spinner

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; the workers use it to run the result runnables, and with them the UI updates and
     * file hand-off, back on the main thread.
     */
    private val handler = Handler()

    // Report index captured on the main thread when a build starts.
    private var buildReportType = 0

    /**
     * Posted by buildOpenPdf when the build returns; it runs on the main thread.
     */
    private val openPdfRunnable: Runnable = Runnable {
        openPdfFile()
    }

    private val printPdfRunnable: Runnable = Runnable {
        printPdfFile()
    }

    private val mailPdfRunnable: Runnable = Runnable {
        sendMailPdf()
    }

    /**
     * The spinner index is captured on the main thread before the thread starts. The worker
     * dispatches on buildReportType, and getPdfFileName later reads the same value to find the
     * file, so the build and the lookup always refer to the same report even if the spinner
     * changes in between. Example: index 2 builds ProcurementsStatistic and then looks for
     * procurementsstatistic.pdf.
     */
    private fun startMailPdfWorker() {
        buildReportType = getSelectedReportType()
        Thread { buildMailPdf() }.start()
    }

    /**
     * Runs on the worker thread. Each branch passes the day-aligned date range plus only the
     * filters that report's visible fields can set, because updateExtrasVisibility resets all the
     * others to null. The same dispatch appears in buildOpenPdf and buildPrintPdf, so any change
     * to a report's arguments must be made in all three.
     */
    private fun buildMailPdf() {
        when (buildReportType) {
            0 -> SalesStatistic(this).
                buildReport(getStartOfDayMillis(),
                    getEndOfDayMillis(),
                    selectedProduct,
                    selectedStorageArea,
                    selectedCategory,
                    selectedCustomer)
            1 -> SalesBasedOnOrdersStatistic(this).loadData(getStartOfDayMillis(),
                getEndOfDayMillis(),
                selectedCustomer)
            2 -> ProcurementsStatistic(this).loadData(getStartOfDayMillis(),
                getEndOfDayMillis(),
                selectedProduct,
                selectedStorageArea,
                selectedCategory,
                selectedSupplier)
            3 -> ProcurementReport(this).load(getStartOfDayMillis(),
                getEndOfDayMillis(),
                selectedSupplier)
            4 -> BalanceSheetReport(this).load(getStartOfDayMillis(),
                getEndOfDayMillis())
            // Report 5 takes no date range; it uses the two switches and the product, category and
            // storage selections.
            5 -> ValueOfStockStatistic(this).
                buildReport(extrasIsSaleprice.isChecked,
                    extrasIsArchive.isChecked,
                    selectedProduct,
                    selectedCategory,
                    selectedStorage)
        }
        // Posted after the build call returns, whichever branch ran; sendMailPdf then decides,
        // through getPdfFile, whether anything is shared.
        handler.post(mailPdfRunnable)
    }

    private fun startOpenPdfWorker() {
        buildReportType = getSelectedReportType()
        Thread { buildOpenPdf() }.start()
    }

    /**
     * Same dispatch as buildMailPdf; the only difference is that openPdfRunnable is posted at the
     * end.
     */
    private fun buildOpenPdf() {
        when (buildReportType) {
            0 -> SalesStatistic(this).buildReport(getStartOfDayMillis(),
                    getEndOfDayMillis(),
                selectedProduct,
                selectedStorageArea,
                selectedCategory,
                selectedCustomer)
            1 -> SalesBasedOnOrdersStatistic(this).loadData(getStartOfDayMillis(),
                getEndOfDayMillis(),
                selectedCustomer)
            2 -> ProcurementsStatistic(this).loadData(getStartOfDayMillis(),
                getEndOfDayMillis(),
                selectedProduct,
                selectedStorageArea,
                selectedCategory,
                selectedSupplier)
            3 -> ProcurementReport(this).load(getStartOfDayMillis(),
                getEndOfDayMillis(),
                selectedSupplier)
            4 -> BalanceSheetReport(this).load(getStartOfDayMillis(),
                getEndOfDayMillis())
            5 -> ValueOfStockStatistic(this).
                buildReport(extrasIsSaleprice.isChecked,
                    extrasIsArchive.isChecked,
                    selectedProduct,
                    selectedCategory,
                    selectedStorage)
        }
        // Returns control to the main thread once the build is done.
        handler.post(openPdfRunnable)
    }

    private fun startPrintPdfWorker() {
        buildReportType = getSelectedReportType()
        Thread { buildPrintPdf() }.start()
    }

    /**
     * Same dispatch as buildMailPdf; the only difference is that printPdfRunnable is posted at the
     * end.
     */
    private fun buildPrintPdf() {
        when (buildReportType) {
            0 -> SalesStatistic(this).buildReport(getStartOfDayMillis(),
                    getEndOfDayMillis(),
                selectedProduct,
                selectedStorageArea,
                selectedCategory,
                selectedCustomer)
            1 -> SalesBasedOnOrdersStatistic(this).loadData(getStartOfDayMillis(),
                getEndOfDayMillis(),
                selectedCustomer)
            2 -> ProcurementsStatistic(this).loadData(getStartOfDayMillis(),
                getEndOfDayMillis(),
                selectedProduct,
                selectedStorageArea,
                selectedCategory,
                selectedSupplier)
            3 -> ProcurementReport(this).load(getStartOfDayMillis(),
                getEndOfDayMillis(),
                selectedSupplier)
            4 -> BalanceSheetReport(this).load(getStartOfDayMillis(),
                getEndOfDayMillis())
            5 -> ValueOfStockStatistic(this).
                buildReport(extrasIsSaleprice.isChecked,
                    extrasIsArchive.isChecked,
                    selectedProduct,
                    selectedCategory,
                    selectedStorage)
        }
        handler.post(printPdfRunnable)
    }

    /**
     * Returns null when the statistics directory is unavailable or when no file with the name for
     * buildReportType exists in it. The result runnables then only hide the loading indicator.
     */
    private fun getPdfFile(): File? {
        val statisticsDir = AppStorage.getStatisticsDir(this)
        if (statisticsDir != null) {
            val pdfFile = File(statisticsDir, getPdfFileName())
            if (pdfFile.exists()) {
                return pdfFile
            }
        }

        return null
    }

    /**
     * Indices must match the branches in the three build methods and in updateExtrasVisibility; an
     * index outside 0 to 5 gets an empty name.
     */
    private fun getPdfFileName(): String {
        return when (buildReportType) {
            0 -> "salesstatistic.pdf"
            1 -> "salesbasedonordersstatistic.pdf"
            2 -> "procurementsstatistic.pdf"
            3 -> "procurementsfrompurchaseordersstatistic.pdf"
            4 -> "balancestatistic.pdf"
            5 -> "valueofstockstatistic.pdf"
            else -> ""
        }
    }

    /**
     * Truncates the "from" picker's timestamp to local midnight. Example: a timestamp at
     * 14:30:10.500 becomes 00:00:00.000 on the same day, so sales earlier that day are included.
     */
    private fun getStartOfDayMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = dateTimePickerFrom.timestamp
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        return calendar.timeInMillis
    }

    /**
     * Extends the "to" picker's timestamp to 23:59:59.999 local time, so the whole last day is
     * included. When both pickers are on the same day, the range spans 86,399,999 ms.
     */
    private fun getEndOfDayMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = dateTimePickerTo.timestamp
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)

        return calendar.timeInMillis
    }

    /**
     * Passes the pickCustomer flag; the result comes back under request code 5 and is read from
     * the customerId extra.
     */
    private fun startCustomerPicker() {
        // start CustomerListActivity
        val customerListIntent = Intent(this@StatisticsActivity, CustomerListActivity::class.java)
        customerListIntent.putExtra("pickCustomer", true)
        startActivityForResult(customerListIntent, 5)
    }

    /**
     * The result comes back under request code 1 and is read from the productId extra.
     */
    private fun startProductPicker() {

        val productListIntent = Intent(this@StatisticsActivity, ProductListActivity::class.java)
        productListIntent.putExtra("pickProduct", true)
        startActivityForResult(productListIntent, 1)
    }

    /**
     * This picker uses the PICK_CATEGORY key, and its result under request code 4 is read from the
     * plain id extra, unlike the other pickers.
     */
    private fun startCategoryPicker() {


        val categoryListIntent = Intent(this, ProductCategoryListActivity::class.java)
        categoryListIntent.putExtra("PICK_CATEGORY", true)
        startActivityForResult(categoryListIntent, 4)

    }

    /**
     * Reloads the product by id so the current image is shown. The !! throws if no product is
     * selected; updateProductImage hides the view whenever it finds no image file.
     */
    private fun openSelectedProduct() {
        val product = ProductDao.getProduct(this, selectedProduct!!.id)

        if (product != null) {
            StockHelper.openImageLarge(this, product)
        }
    }


    /**
     * The result comes back under request code 2 and is read from the storageId extra.
     */
    private fun startStoragePicker() {
        // start StorageListActivity
        val storageListIntent = Intent(this@StatisticsActivity, StorageListActivity::class.java)
        storageListIntent.putExtra("pickStorage", true)
        startActivityForResult(storageListIntent, 2)
    }

    /**
     * The result comes back under request code 3 and is read from the storageAreaId extra.
     */
    private fun startStorageAreaPicker() {
        // start StorageAreaListActivity
        val storageAreaListIntent = Intent(this@StatisticsActivity, StorageAreaListActivity::class.java)
        storageAreaListIntent.putExtra("pickStorageArea", true)
        startActivityForResult(storageAreaListIntent, 3)
    }

    /**
     * The result comes back under request code 6 and is read from the supplierId extra.
     */
    private fun startSupplierPicker() {
        // start SupplierListActivity
        val supplierListIntent = Intent(this@StatisticsActivity, SupplierListActivity::class.java)
        supplierListIntent.putExtra("pickSupplier", true)
        startActivityForResult(supplierListIntent, 6)
    }

    /**
     * Checks in order: storage directory first, then dates. Either failure returns before the
     * loading state is set, so the action icons stay usable.
     */
    private fun startMailPdf() {
        if (AppStorage.getStatisticsDir(this) == null) {
            ToastHelper.showMessage(this, R.string.external_storage_is_needed_no_external_storage_found)
            return
        }

        if (!validateDates()) {
            return
        }

        // show loading indicator & hide action icons
        setLoading(true)

        startMailPdfWorker()
    }

    /**
     * Runs on the main thread through mailPdfRunnable. It shares the PDF as a file Uri with no
     * recipients, subject or body filled in. If the file is missing, only the indicator is hidden.
     */
    private fun sendMailPdf() {
        setLoading(false)

        val pdfFile = getPdfFile()
        if (pdfFile != null) {

            val addresses = emptyList<String>()
            val subject = ""
            val message = ""
            EmailSharer.shareEmail(this, addresses, subject, message, Uri.fromFile(pdfFile))
        }

    }

    /**
     * Same checks and order as startMailPdf, ending in the open worker.
     */
    private fun startOpenPdf() {
        if (AppStorage.getStatisticsDir(this) == null) {
            ToastHelper.showMessage(this, R.string.external_storage_is_needed_no_external_storage_found)
            return
        }

        if (!validateDates()) {
            return
        }

        // show loading indicator & hide action icons
        setLoading(true)
        startOpenPdfWorker()
    }

    /**
     * Runs on the main thread through openPdfRunnable and hands the file Uri to
     * IntentUtils.viewFile when the file exists.
     */
    private fun openPdfFile() {
        setLoading(false)

        val pdfFile = getPdfFile()
        if (pdfFile != null) {
            val uri = Uri.fromFile(pdfFile)
            IntentUtils.viewFile(this, uri)
        }

    }

    /**
     * Same checks and order as startMailPdf, ending in the print worker.
     */
    private fun startPrintPdf() {
        if (AppStorage.getStatisticsDir(this) == null) {
            ToastHelper.showMessage(this, R.string.external_storage_is_needed_no_external_storage_found)
            return
        }

        if (!validateDates()) {
            return
        }


        // show loading indicator & hide action icons
        setLoading(true)
        startPrintPdfWorker()
    }

    /**
     * Runs on the main thread through printPdfRunnable and passes the file Uri to PrintHelper when
     * the file exists.
     */
    private fun printPdfFile() {
        setLoading(false)
        val pdfFile = getPdfFile()
        if (pdfFile != null) {

            val uri = Uri.fromFile(pdfFile)
            PrintHelper.printFile(this, uri)
        }
    }

    /**
     * Must run after setContentView and before setupListeners, because every listener is attached
     * to these lateinit fields.
     */
    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)

        actionIconsContainer = findViewById(R.id.statistics_action_icons_container)
        openPDF = findViewById(R.id.statistics_open_pdf_imageview)
        printPDF = findViewById(R.id.statistics_print_pdf_imageview)
        mailPDF = findViewById(R.id.statistics_mail_pdf_imageview)

        statisticsSpinner = findViewById(R.id.statistics_types_spinner)

        loadingIndicatorContainer = findViewById(R.id.statistics_loadingindicator_container)

        extrasContainer = findViewById(R.id.statistics_extras_container)

        // bind extras views
        // products, ean searchbar, storage & storage area data filters
        extrasProductContainer = findViewById(R.id.statistics_extras_product_container)
        extrasProductLayout = findViewById(R.id.statistics_extras_product_layout)
        extrasProduct = findViewById(R.id.statistics_extras_product)
        extrasProductImageView = findViewById(R.id.statistics_extras_product_imageview)
        extrasEanContainer = findViewById(R.id.statistics_extras_ean_container)
        extrasEanLayout = findViewById(R.id.statistics_extras_ean_layout)
        extrasEan = findViewById(R.id.statistics_extras_ean)
        extrasEanScanButton = findViewById(R.id.statistics_extras_ean_scan_button)
        extrasStorageContainer = findViewById(R.id.statistics_extras_storage_container)
        extrasStorageLayout = findViewById(R.id.statistics_extras_storage_layout)
        extrasStorage = findViewById(R.id.statistics_extras_storage)
        extrasStorageAreaContainer = findViewById(R.id.statistics_extras_storagearea_container)
        extrasStorageAreaLayout = findViewById(R.id.statistics_extras_storagearea_layout)
        extrasStorageArea = findViewById(R.id.statistics_extras_storagearea)
        extrasCategoryContainer = findViewById(R.id.statistics_extras_category_container)
        extrasCategoryLayout = findViewById(R.id.statistics_extras_category_layout)
        extrasCategory = findViewById(R.id.statistics_extras_category)
        extrasCustomerContainer = findViewById(R.id.statistics_extras_customer_container)
        extrasCustomerLayout = findViewById(R.id.statistics_extras_customer_layout)
        extrasCustomer = findViewById(R.id.statistics_extras_customer)
        // supplier
        extrasSupplierContainer = findViewById(R.id.statistics_extras_supplier_container)
        extrasSupplierLayout = findViewById(R.id.statistics_extras_supplier_layout)
        extrasSupplier = findViewById(R.id.statistics_extras_supplier)

        // date range
        extrasDateContainer = findViewById(R.id.statistics_extras_date_container)
        extrasDateFrom = findViewById(R.id.statistics_extras_date_from)
        extrasDateTo = findViewById(R.id.statistics_extras_date_to)

        // sale price & archive status
        extrasIsSalepriceContainer = findViewById(R.id.statistics_extras_issaleprice_container)
        extrasIsSaleprice = findViewById(R.id.statistics_extras_issaleprice)
        extrasIsArchiveContainer = findViewById(R.id.statistics_extras_isarchive_container)
        extrasIsArchive = findViewById(R.id.statistics_extras_isarchive)

        infosContainer = findViewById(R.id.statistics_infos_container)
        infosBalance = findViewById(R.id.statistics_balance_infos)
    }

    /**
     * A non-null category becomes the filter and its title is shown; null clears both the filter
     * and the text.
     */
    private fun setSelectedCategory(category: TitledDescription?) {
        if (category != null) {
            selectedCategory = category
            extrasCategory.setText(category.getTitle())
        } else {
            selectedCategory = null
            extrasCategory.setText("")

        }
    }

    /**
     * Shows the customer's company name; null clears the filter and the field.
     */
    private fun setSelectedCustomer(customer: Customer?) {
        if (customer != null) {
            selectedCustomer = customer
            extrasCustomer.setText(customer.companyName)
        } else {
            selectedCustomer = null
            extrasCustomer.setText("")
        }
    }

    /**
     * Clears every selection. The product is cleared with resetEan false, so any EAN text stays in
     * its field. Both pickers are then rebuilt, with "from" set one year before now, so the date
     * range returns to its starting values on every report change.
     */
    private fun resetFilters() {
        setSelectedProduct(null, false)
        setSelectedStorage(null)
        setSelectedStorageArea(null)
        setSelectedCategory(null)
        setSelectedCustomer(null)
        setSelectedSupplier(null)

        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, -1)


        // the "from" picker starts one year back
        dateTimePickerFrom = DateTimePicker(this, extrasDateFrom, null,
            calendar.timeInMillis)
        dateTimePickerTo = DateTimePicker(this, extrasDateTo, null)
    }

    /**
     * A null code is ignored. Setting the EAN text fires EanTextWatcher, which already runs a
     * lookup and on a miss clears the selected product. This method then queries again and either
     * selects the match or offers to create a product with that code.
     */
    private fun onEanScanned(scannedCode: String?) {


        if (scannedCode != null) {
            extrasEan.setText(scannedCode)
            val productFromDb = ProductDao.queryProduct(this, "ean_code=?", arrayOf(scannedCode), null)


            if (productFromDb != null) {

                setSelectedProduct(productFromDb, false)
            } else {
                offerProductCreation(scannedCode)
            }
        }
    }

    /**
     * One instance of the icon and field listeners is shared by several views and dispatches on
     * the clicked view's id. Each end-icon listener captures its own layout id instead.
     */
    private fun setupListeners() {
        // buttons click listeners
        val iconClickListener = IconClickListener()
        openPDF.setOnClickListener(iconClickListener)
        printPDF.setOnClickListener(iconClickListener)
        mailPDF.setOnClickListener(iconClickListener)
        extrasEanScanButton.setOnClickListener(iconClickListener)
        extrasProductImageView.setOnClickListener(iconClickListener)

        val fieldClickListener = FieldClickListener()
        extrasProduct.setOnClickListener(fieldClickListener)
        extrasStorage.setOnClickListener(fieldClickListener)
        extrasStorageArea.setOnClickListener(fieldClickListener)
        extrasCategory.setOnClickListener(fieldClickListener)
        extrasCustomer.setOnClickListener(fieldClickListener)
        extrasSupplier.setOnClickListener(fieldClickListener)


        // spinner
        statisticsSpinner.onItemSelectedListener = SpinnerSelectionListener()
        extrasEan.addTextChangedListener(EanTextWatcher())


        extrasProductLayout.setEndIconOnClickListener(EndIconClickListener(extrasProductLayout.id))
        extrasStorageLayout.setEndIconOnClickListener(EndIconClickListener(extrasStorageLayout.id))
        extrasStorageAreaLayout.setEndIconOnClickListener(EndIconClickListener(extrasStorageAreaLayout.id))
        extrasCustomerLayout.setEndIconOnClickListener(EndIconClickListener(extrasCustomerLayout.id))
        extrasCategoryLayout.setEndIconOnClickListener(EndIconClickListener(extrasCategoryLayout.id))
        extrasSupplierLayout.setEndIconOnClickListener(EndIconClickListener(extrasSupplierLayout.id))
    }

    /**
     * Keeps exactly one of the indicator and the action icons visible, so no second PDF action can
     * be tapped while a build runs.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            // show loading indicator & hide action icons
            loadingIndicatorContainer.visibility = View.VISIBLE
            actionIconsContainer.visibility = View.INVISIBLE
        } else {
            // hide loading indicator & show action icons
            loadingIndicatorContainer.visibility = View.INVISIBLE
            actionIconsContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Every edit runs a database query on the full text. Empty text returns without touching the
     * selection, while a non-empty text with no match clears the selected product but keeps the
     * typed code. setSelectedProduct only rewrites the EAN field when the product's code differs
     * from it, which keeps a matching lookup from firing this watcher again.
     */
    private inner class EanTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val input = extrasEan.text.toString()
            if (input.isEmpty()) {
                return
            }

            val selectionArgs = arrayOf(input)
            val productFromDb = ProductDao.queryProduct(this@StatisticsActivity, "ean_code = ?", selectionArgs, null)
            setSelectedProduct(productFromDb, false)

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Each selection resets all filters and shows that report's fields, through
     * updateExtrasVisibility.
     */
    private inner class SpinnerSelectionListener : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {

            updateExtrasVisibility(index)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

    }

    /**
     * Dispatches on the clicked view's id; the scan button uses request code 7, which
     * onActivityResult handles.
     */
    private inner class IconClickListener : View.OnClickListener {
        override fun onClick(viewClicked: View) {
            when (viewClicked.id) {
                R.id.statistics_extras_ean_scan_button -> startScanner(7)
                R.id.statistics_extras_product_imageview -> openSelectedProduct()
                R.id.statistics_mail_pdf_imageview -> startMailPdf()
                R.id.statistics_open_pdf_imageview -> startOpenPdf()
                R.id.statistics_print_pdf_imageview -> startPrintPdf()
            }
        }
    }

    /**
     * Each filter field opens its picker; the request codes 1 to 6 used there are matched in
     * onActivityResult.
     */
    private inner class FieldClickListener : View.OnClickListener {
        override fun onClick(viewClicked: View) {
            when (viewClicked.id) {
                R.id.statistics_extras_category -> startCategoryPicker()
                R.id.statistics_extras_customer -> startCustomerPicker()
                R.id.statistics_extras_product -> startProductPicker()
                R.id.statistics_extras_storage -> startStoragePicker()
                R.id.statistics_extras_storagearea -> startStorageAreaPicker()
                R.id.statistics_extras_supplier -> startSupplierPicker()
            }
        }
    }

    /**
     * Dispatches on the layout id captured at construction, not on the clicked view. Clearing the
     * product here passes resetEan true, so the EAN field is emptied as well, unlike in
     * resetFilters.
     */
    private inner class EndIconClickListener(private val layoutId: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            when (layoutId) {
                R.id.statistics_extras_category_layout -> setSelectedCategory(null)
                R.id.statistics_extras_customer_layout -> setSelectedCustomer(null)
                R.id.statistics_extras_product_layout -> setSelectedProduct(null, true)
                R.id.statistics_extras_storage_layout -> setSelectedStorage(null)
                R.id.statistics_extras_storagearea_layout -> setSelectedStorageArea(null)
                R.id.statistics_extras_supplier_layout -> setSelectedSupplier(null)
            }
        }
    }

    /**
     * Reloads the selected product from the database before asking StockHelper for its image file.
     * Glide loads that file when there is one; otherwise any pending load is cleared and the view
     * is hidden.
     */
    private fun updateProductImage() {
        val fromDb: Product? = if (selectedProduct == null) null else ProductDao.getProduct(this, selectedProduct!!.id)

        val productImage = StockHelper.productImageFile(this, fromDb)

        if (productImage != null) {
            Glide.with(this)
                    .load(productImage)
                    .into(extrasProductImageView)
            extrasProductImageView.isGone = false
        } else {
            Glide.with(this).clear(extrasProductImageView)
            extrasProductImageView.isGone = true
        }
    }

    /**
     * resetEan only matters when product is null. A non-null product always sets the title and
     * copies its EAN code into the EAN field when the two differ. Example: picking a product whose
     * code is 123 while the field shows 999 changes the field to 123, which runs EanTextWatcher's
     * lookup once more.
     */
    private fun setSelectedProduct(product: Product?, resetEan: Boolean) {
        if (product != null) {
            selectedProduct = product
            extrasProduct.setText(product.title)
            if (product.eanCode != extrasEan.text.toString()) {
                extrasEan.setText(product.eanCode)
            }
        } else {
            selectedProduct = null
            extrasProduct.setText("")
            if (resetEan) {
                extrasEan.setText("")
            }
        }
        updateProductImage()
    }

    /**
     * Filters are reset first so that no selection left in a field that is now hidden reaches the
     * report builders, which pass every selected* value. All containers are then hidden and only
     * the selected report's ones are shown.
     */
    private fun updateExtrasVisibility(selectedIndex: Int) {
        resetFilters()

        // hide all extras
        extrasCustomerContainer.isGone = true
        extrasProductContainer.isGone = true
        extrasStorageContainer.isGone = true
        extrasStorageAreaContainer.isGone = true
        extrasEanContainer.isGone = true
        extrasCategoryContainer.isGone = true
        extrasSupplierContainer.isGone = true
        extrasDateContainer.isGone = true
        extrasIsSalepriceContainer.isGone = true
        extrasIsArchiveContainer.isGone = true
        infosContainer.isGone = true
        infosBalance.isGone = true

        // show the extras of the selected report
        when (selectedIndex) {
            0 -> {
                // sales statistic extras
                extrasDateContainer.isVisible = true
                extrasProductContainer.isVisible = true
                extrasStorageAreaContainer.isVisible = true
                extrasEanContainer.isVisible = true
                extrasCategoryContainer.isVisible = true
                extrasCustomerContainer.isVisible = true
            }
            1 -> {
                // sales based on orders statistic extras
                extrasDateContainer.isVisible = true
                extrasCustomerContainer.isVisible = true
            }
            2 -> {
                // procurement statistic extras
                extrasDateContainer.isVisible = true
                extrasProductContainer.isVisible = true
                extrasStorageAreaContainer.isVisible = true
                extrasEanContainer.isVisible = true
                extrasCategoryContainer.isVisible = true
                extrasSupplierContainer.isVisible = true
            }
            3 -> {
                // procurements from purchase orders statistic extras
                extrasDateContainer.isVisible = true
                extrasSupplierContainer.isVisible = true
            }
            4 -> {
                // balance statistic extras
                extrasDateContainer.isVisible = true
                infosContainer.isVisible = true
                infosBalance.isVisible = true
            }
            // No date container for report 5, matching validateDates, which only checks dates for
            // reports 0 to 4.
            5 -> {
                // value of stock statistic extras
                extrasIsSalepriceContainer.isVisible = true
                extrasIsArchiveContainer.isVisible = true
                extrasProductContainer.isVisible = true
                extrasEanContainer.isVisible = true
                extrasCategoryContainer.isVisible = true
                extrasStorageContainer.isVisible = true
            }
        }
    }

    /**
     * Shows the storage area's name; null clears the filter and the field.
     */
    private fun setSelectedStorageArea(storageArea: StorageArea?) {
        if (storageArea != null) {
            selectedStorageArea = storageArea
            extrasStorageArea.setText(storageArea.name)
        } else {
            selectedStorageArea = null
            extrasStorageArea.setText("")
        }
    }

    /**
     * Shows the storage's name; null clears the filter and the field.
     */
    private fun setSelectedStorage(storage: Storage?) {
        if (storage != null) {
            selectedStorage = storage
            extrasStorage.setText(storage.name)
        } else {
            selectedStorage = null
            extrasStorage.setText("")
        }
    }

    /**
     * Shows the supplier's company name; null clears the filter and the field.
     */
    private fun setSelectedSupplier(supplier: Supplier?) {
        if (supplier != null) {
            selectedSupplier = supplier
            extrasSupplier.setText(supplier.companyName)
        } else {
            selectedSupplier = null
            extrasSupplier.setText("")
        }
    }

    /**
     * Yes opens the product editor with the scanned code; No only closes the dialog. The new
     * product is not selected here afterwards.
     */
    private fun offerProductCreation(ean: String) {
        ConfirmDialogBuilder(this).
        setTopColor(R.color.primary_dark).
                setIcon(R.drawable.ic_queue_white).setTitle(R.string.product)
                .setMessage(R.string.product_doesnt_exists_do_you_want_to_add_this_product)
                .setButtonsColor(R.color.accent)
                .setPositiveButton(R.string.yes, View.OnClickListener { view -> startProductEdit(ean, view) })
                .setNegativeButton(R.string.no, null)
                .show()
    }

    /**
     * Uses plain startActivity, so no result comes back to onActivityResult.
     */
    private fun startProductEdit(ean: String, view: View) {
        val intent = Intent(this, ProductEditActivity::class.java)
        intent.putExtra("ean", ean)
        startActivity(intent)
    }

    /**
     * Date checks apply only to reports 0 to 4. The first failing check wins: "from" undefined,
     * then "to" undefined, then "to" earlier than "from". Equal timestamps pass. The comparison
     * uses raw picker timestamps, not the day bounds, so "from" at 10:00 and "to" at 09:00 on one
     * day fails.
     */
    private fun validateDates(): Boolean {
        var errorMessage: String? = null
        val reportType = getSelectedReportType()

        if (reportType in 0..4) {
            // further date validation
            if (dateTimePickerFrom.timestamp <= 0) {
                errorMessage = getString(R.string.undefined_date_format_from)
            } else if (dateTimePickerTo.timestamp <= 0) {
                errorMessage = getString(R.string.undefined_date_format_to)
            } else if (dateTimePickerTo.timestamp <  dateTimePickerFrom.timestamp) {
                errorMessage = getString(R.string.from_date_cannot_be_bigger_than_to_date)
            }
        }

        if (errorMessage != null && errorMessage.isNotEmpty()) {
            ToastHelper.showError(this, errorMessage)
            return false
        }

        return true
    }




    /**
     * Returns early when data is null, so the current selection stays. Codes 1 to 6 also require
     * RESULT_OK. A missing id extra falls back to 0 before the DAO lookup; if the lookup gives
     * null, the setter clears that filter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (data == null) {
            return
        }

        when (requestCode) {
            1 -> {
                // product picked
                if (resultCode == RESULT_OK) {
                    val productId = data.getLongExtra("productId", 0)
                    val product = ProductDao.getProduct(this, productId)
                    setSelectedProduct(product, false)

                }
            }
            2 -> {
                // storage picked
                if (resultCode == RESULT_OK) {
                    val storageId = data.getLongExtra("storageId", 0)
                    val storage = StorageDao.getStorage(this, storageId)
                    setSelectedStorage(storage)
                }
            }
            3 -> {
                // storage area picked
                if (resultCode == RESULT_OK) {
                    val storageAreaId = data.getLongExtra("storageAreaId", 0)
                    val storageArea = StorageAreaDao2.getById(this, storageAreaId)
                    setSelectedStorageArea(storageArea)
                }
            }
            4 -> {
                // category picked
                if (resultCode == RESULT_OK) {
                    val categoryId = data.getLongExtra("id", 0)
                    val category = ProductCategoryDao.getProductCategory(this, categoryId)
                    setSelectedCategory(category)
                }
            }
            5 -> {
                // customer picked
                if (resultCode == RESULT_OK) {
                    val customerId = data.getLongExtra("customerId", 0)
                    val customer = CustomerDao.getCustomerById(this, customerId)
                    setSelectedCustomer(customer)
                }
            }
            6 -> {
                // supplier picked
                if (resultCode == RESULT_OK) {
                    val supplierId = data.getLongExtra("supplierId", 0)
                    val supplier = SupplierDao.getById(this, supplierId)
                    setSelectedSupplier(supplier)
                }
            }
            // The scanner result is read whatever resultCode is; onEanScanned ignores a null code.
            7 -> {
                // scanned ean
                val scannedEan = data.getStringExtra("code")
                onEanScanned(scannedEan)
            }
        }
    }

    /**
     * Order matters: the layout must be set before bindViews, and the views must be bound before
     * the toolbar and listeners use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_statistics)

        // bind views
        bindViews()

        // setup toolbar
        setupToolbar()

        // setup listeners
        setupListeners()
    }

    /**
     * Returns the spinner position; for a position outside 0 to 5, validateDates passes and the
     * build methods build nothing.
     */
    private fun getSelectedReportType(): Int {
        return statisticsSpinner.selectedItemPosition
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
    }


    /**
     * The request code is passed on so that onActivityResult can route the scanned code to
     * onEanScanned.
     */
    private fun startScanner(scanRequestCode: Int) {
        ScannerActivity.startForActivity(this, scanRequestCode)
    }
}
