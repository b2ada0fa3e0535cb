/*
 * Records an incoming stock movement: the user chooses a product, a product-to-storage-area link,
 * an optional supplier, a quantity, dates, a note and attachments. Saving stores a type 1
 * transaction, writes the expiration date back to the product and recalculates its stock. The
 * `transaction` field holds the current selection as row ids, where 0 means unset; the apply
 * methods write those ids and refresh the matching views together. Picker and scanner screens
 * report back through onActivityResult, keyed by the companion request codes. Text watchers
 * resolve typed EAN and barcode input as it changes. The set...Text helpers detach those watchers
 * while the code itself writes to the fields.
 */
package ch.huber.storagemanager.activities.arrivals

import alerts.AlertDialogHelper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.attachments.AttachmentsAddDialog
import app.billing2.BillingHelper
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import ch.huber.storagemanager.activities.products.edit.ProductEditActivity
import ch.huber.storagemanager.activities.products.list.ProductListActivity
import ch.huber.storagemanager.activities.productstorages.list.ProductStorageListActivity
import ch.huber.storagemanager.activities.scanner.ScannerActivity
import ch.huber.storagemanager.activities.suppliers.list.SupplierListActivity
import ch.huber.storagemanager.activities.textmodules.TextModuleListActivity
import com.bumptech.glide.Glide
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.SupplierDao
import app.dao.TextModuleDao
import app.dao.TransactionDao
import app.databinding.ActivityNewArrivalBinding
import dialog.ConfirmDialogBuilder
import format.DecimalInputFilter
import app.format.NumberFormatter
import app.model.Attachment
import app.model.InventoryTransaction
import app.model.Product
import app.model.Product2 as StorageArea
import app.model.StorageAreaProduct
import app.model.Supplier
import app.model.TextModule
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pickers.DateTimePicker
import app.settings2.AppPreferences
import app.format.ProductStockCalculator
import app.format.StockHelper
import app.toast.ToastHelper
import app.ui2.TextJoiner
import java.text.ParseException

/**
 * Screen class for the arrival form; it also serves as the attachment view's listener and the
 * attachment dialog's callback, and takes the billing helper through Koin injection.
 */
class NewArrivalActivity : AppCompatActivity(),
    AttachmentsView.AttachmentsListener,
    AttachmentsAddDialog.Callback,
    KoinComponent {

    /**
     * Inflated in onCreate before any other setup step runs; every handler and listener reads
     * views through it.
     */
    private lateinit var binding: ActivityNewArrivalBinding

    /**
     * The record being edited; resetForm replaces it with a fresh instance, dropping all earlier
     * ids. Its product, productStorageArea and supplier fields use 0 to mean nothing is selected.
     */
    private lateinit var transaction: InventoryTransaction
    /**
     * Read from the intent on each access and 0 when the extra is absent; a positive value makes a
     * successful save close the screen instead of resetting the form.
     */
    private val productIdExtra: Long
        get() = intent.getLongExtra("productId", 0L)

    /**
     * Same rule as productIdExtra: a positive value preselects the link in onCreate and makes a
     * successful save finish the screen.
     */
    private val productStorageAreaIdExtra: Long
        get() = intent.getLongExtra("productStorageAreaId", 0L)

    /**
     * Bound to both the date and the time fields; its timestamp becomes the transaction time and
     * must be greater than 0 to pass validation.
     */
    private lateinit var dateTimePicker: DateTimePicker

    /**
     * Created without a time field; it mirrors the selected product's expirationDate and is
     * written back to that product on save.
     */
    private lateinit var expirationDatePicker: DateTimePicker

    /**
     * Resolved lazily through Koin on first use; only validateInput uses it, to check the
     * incoming-transaction limit.
     */
    private val transactionManager: BillingHelper by inject()

    /**
     * Kept as one instance so the same object can be removed and re-added around programmatic
     * writes to the EAN field.
     */
    private val eanWatcher = EanTextWatcher()

    /**
     * Like eanWatcher, held as a field so setBarcodeText can detach and reattach exactly this
     * instance.
     */
    private val barcodeWatcher = BarcodeTextWatcher()

    /**
     * Permission-request launcher registered as a field initializer, so registration happens
     * before the activity starts, as registerForActivityResult requires. A grant leads on to the
     * camera launcher.
     */
    private val filePickerLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            onPermissionResult(activity = this, isGranted = isGranted)
        }

    /**
     * TakePicture reports only a success flag; the attachment view supplies the target Uri and
     * receives the flag through onAttachmentUploaded.
     */
    private val cameraLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            onAttachmentUploaded(activity = this, isSaved = success)
        }

    /**
     * GetContent yields the chosen content Uri, or null when the user backs out; either value is
     * passed on unchanged to the attachment view.
     */
    private val galleryLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            addAttachmentUri(activity = this, selectedUri = uri)
        }

    /**
     * Opens the system content picker; the result returns through galleryLauncher.
     */
    override fun onSecondaryAction() {
        binding.attachmentsView.launchFilePicker(galleryLauncher)
    }

    /**
     * Starts the chain permission request, then camera capture, then captured photo, through
     * filePickerLauncher and cameraLauncher.
     */
    override fun onPrimaryAction() {
        binding.attachmentsView.requestCameraPermission(filePickerLauncher)
    }

    /**
     * Delegates to the attachment view, which receives this activity as its host for the camera
     * flow.
     */
    override fun onAddClicked() {
        binding.attachmentsView.openCameraFromActivity(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_new_arrival, menu)
        return true
    }

    /**
     * Returns true for every item, so each selection counts as handled, but only the save item
     * triggers any work.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save) {
            saveTransaction()
        }
        return true
    }

    /**
     * Parses the quantity text on every read; text that NumberFormatter cannot parse yields 0f,
     * which validateInput then rejects. Example: an empty field gives 0f and shows the "must be
     * bigger than 0" alert.
     */
    val quantity: Float
        get() {
            return try {
                NumberFormatter.parse(text = binding.quantity.text.toString())
            } catch (e: ParseException) {
                0f
            }
        }

    /**
     * Validates, fills the transaction from the form, inserts it, then updates the product and its
     * stock. A null insert result ends the method with no message and leaves the form untouched.
     */
    private fun saveTransaction() {
        // Read once so the validated value and the stored value are the same number.
        val quantity = quantity
        if (!validateInput(quantity)) {
            return
        }
        transaction.quantityNew = quantity
        transaction.timestamp = dateTimePicker.timestamp
        transaction.note = binding.note.text.toString()
        // incoming transaction
        transaction.type = 1
        // The returned Uri's last path segment is the new row id; it is used to reload the stored
        // row.
        val uri = TransactionDao.insert(this, transaction)
        if (uri != null) {
            // Reloading gives the transaction its rowId, which the attachments need. The !!
            // operators throw if the segment is not numeric or the row cannot be read back.
            transaction = TransactionDao.getById(context = this, id = uri.lastPathSegment!!.toLong())!!
            // Pending attachments are committed against the new row id before the list is cleared;
            // reversing the two calls would drop them.
            binding.attachmentsView.commitAttachments(transaction.rowId)
            binding.attachmentsView.clearAttachments()
            val product = ProductDao.getProduct(context = this, id = transaction.product)
            if (product != null) {
                // The picker value is written even when it is 0, so a cleared expiration date is
                // saved as cleared.
                product.expirationDate = expirationDatePicker.timestamp
                ProductDao.updateProduct(context = this, product = product)
            }
            // Read again after the update so the stock calculation works from the stored product,
            // not from the edited copy.
            val updatedProduct = ProductDao.getProduct(context = this, id = transaction.product)
            if (updatedProduct != null) {
                ProductStockCalculator.updateProductStock(context = this, product = updatedProduct)
            }
            ToastHelper.showSuccess(this, R.string.transaction_saved)
            // Entered without preset ids, the form resets for the next arrival; entered from a
            // product or link, the screen closes.
            if (productIdExtra <= 0L && productStorageAreaIdExtra <= 0L) {
                resetForm()
            } else {
                finish()
            }
        }
    }

    /**
     * Adds one to the parsed quantity; unparsable text counts as 0, so it becomes 1. Example: "2"
     * becomes 3.
     */
    private fun incrementQuantity() {
        try {
            val nextQuantity = quantity + 1f
            setQuantityText(value = nextQuantity)
        } catch (e: NumberFormatException) {
            setQuantityText(value = 0f)
        }
    }

    /**
     * Subtracts one only when the value is at least 1, so it never goes below 0. Example: 1.5
     * becomes 0.5, while 0.5 stays as it is.
     */
    private fun decrementQuantity() {
        try {
            val currentQuantity = quantity
            if (currentQuantity >= 1) {
                setQuantityText(value = quantity - 1)
            }
        } catch (e: NumberFormatException) {
            setQuantityText(value = 0f)
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing one dialog: the
     * billing limit first, then the date, product, link, optional supplier and quantity. A reached
     * limit therefore blocks saving even with a complete form.
     */
    private fun validateInput(quantity: Float): Boolean {
        val limitation = BillingHelper.Limitation.TRANSACTION_INCOMING
        if (transactionManager.checkLimit(limitation = limitation)) {
            transactionManager.showLimitDialog(activity = this, limit = limitation)
            return false
        }
        // A timestamp of 0 or less means the date field holds no usable date.
        if (dateTimePicker.timestamp <= 0L) {
            AlertDialogHelper(context = this).showAlert(message = getString(R.string.undefined_date_format))
            return false
        }
        // Product and link are looked up again by id, so a row removed since it was selected also
        // fails here.
        val product = ProductDao.getProduct(context = this, id = transaction.product)
        if (product == null) {
            AlertDialogHelper(context = this).showAlert(message = getString(R.string.no_product_with_the_given_ean_code_exists))
            return false
        }
        val productStorage = StorageAreaDao.getStorageArea(context = this, id = transaction.productStorageArea)
        if (productStorage == null) {
            AlertDialogHelper(context = this).showAlert(message = getString(R.string.storagearea_not_found))
            return false
        }
        // The supplier is optional: 0 skips the check, while a positive id must still resolve to a
        // supplier.
        if (transaction.supplier > 0L) {
            val supplier = SupplierDao.getById(context = this, id = transaction.supplier)
            if (supplier == null) {
                AlertDialogHelper(context = this).showAlert(message = getString(R.string.supplier_with_the_given_number_doesnt_exists))
                return false
            }
        }
        if (quantity <= 0) {
            AlertDialogHelper(context = this).showAlert(message = getString(R.string.quantity_must_be_bigger_than_0))
            return false
        }
        return true
    }

    /**
     * Dispatches picker and scanner results by request code and ignores any other code. The scan
     * and new-product branches do not look at resultCode; the scan handlers act only when a "code"
     * extra is present.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CHOOSE_PRODUCT -> {
                onProductPicked(resultCode, data)
            }
            CHOOSE_SUPPLIER -> {
                onSupplierPicked(resultCode, data)
            }
            CHOOSE_PRODUCT_STORAGE -> {
                onProductStoragePicked(resultCode, data)
            }
            REQUEST_NEW_PRODUCT -> {
                // After the product editor closes, the EAN still in the field is resolved again,
                // so a product created there gets selected.
                refreshFromEanInput()
            }
            SCAN_EAN -> {
                onEanScanned(data)
            }
            SCAN_STORAGE_AREA -> {
                onStorageAreaScanned(data)
            }
            CHOOSE_TEXT_MODULE -> {
                onTextModulePicked(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Resolves the EAN field contents without the watcher, replacing the field with the product's
     * own EAN. An empty field clears the product.
     */
    private fun refreshFromEanInput() {
        if (binding.ean.text != null && binding.ean.text!!.isNotEmpty()) {
            val product = ProductDao.queryProduct(
                context = this,
                selection = "ean_code = ?",
                selectionArgs = arrayOf(binding.ean.text.toString()),
                sortOrder = null
            )
            applyProduct(product = product, updateEan = true)
            // The old link is cleared before any auto-selection so that a link never stays paired
            // with a different product.
            applyProductStorage(productStorage = null, updateBarcode = true)
            setBarcodeText(value = "")
            if (product != null) {
                // Exactly one link is chosen automatically; with zero or several, the link stays
                // empty for the user to pick.
                val productStorageAreas = StockHelper.productStorageAreas(context = this, product = product)
                if (productStorageAreas.size == 1) {
                    applyProductStorage(productStorage = productStorageAreas[0], updateBarcode = true)
                }
            }
        } else {
            applyProduct(product = null, updateEan = true)
        }
    }

    /**
     * Applies the picked product, then auto-selects its link when it has exactly one. Because the
     * else branch clears the link, the storage picker opens whenever the count is not 1. Example:
     * a product stored in three areas opens the picker.
     */
    private fun onProductPicked(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            val productId = data.getLongExtra("productId", 0L)
            val product = ProductDao.getProduct(context = this, id = productId)
            if (product != null) {
                applyProduct(product = product, updateEan = true)
                val productStorageAreas = StockHelper.productStorageAreas(context = this, product = product)
                if (productStorageAreas.size == 1) {
                    applyProductStorage(productStorage = productStorageAreas[0], updateBarcode = true)
                } else {
                    applyProductStorage(productStorage = null, updateBarcode = true)
                }
                if (transaction.productStorageArea <= 0L) {
                    openProductStoragePicker(product = product)
                }
            }
        }
    }

    /**
     * Applies the picked link and then derives the product from the link's productId; if no
     * product is found, applyProduct(null) clears it.
     */
    private fun onProductStoragePicked(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            val productStorageId = data.getLongExtra("productStorageId", 0L)
            val productStorage = StorageAreaDao.getStorageArea(context = this, id = productStorageId)
            if (productStorage != null) {
                applyProductStorage(productStorage = productStorage, updateBarcode = true)
                val product = ProductDao.getProduct(context = this, id = productStorage.productId)
                applyProduct(product = product, updateEan = true)
            }
        }
    }

    /**
     * The scanned code is written without firing the EAN watcher, then resolved here once. A known
     * product gets its single link, or else the storage picker; an unknown code offers to create a
     * product.
     */
    private fun onEanScanned(data: Intent?) {
        val eanCode = data?.getStringExtra("code")
        if (eanCode != null) {
            setEanText(value = eanCode)
            val product = ProductDao.queryProduct(
                context = this,
                selection = "ean_code = ?",
                selectionArgs = arrayOf(eanCode),
                sortOrder = null
            )
            applyProduct(product = product, updateEan = true)
            applyProductStorage(productStorage = null, updateBarcode = true)
            if (product != null) {
                val productStorageAreas = StockHelper.productStorageAreas(context = this, product = product)
                if (productStorageAreas.size == 1) {
                    applyProductStorage(productStorage = productStorageAreas[0], updateBarcode = true)
                } else {
                    openProductStoragePicker(product = product)
                }
            } else {
                // applyProduct(null, true) just emptied the EAN field, so the scanned code is
                // written back. This lets the user see it and lets refreshFromEanInput find the
                // product if the editor creates one.
                setEanText(value = eanCode)
                showAddProductDialog(ean = eanCode)
            }
        }
    }

    /**
     * Resolves a scanned storage area barcode. With a product already chosen, it looks for that
     * product's link in the area and offers to create one if there is none. Without a product, an
     * area holding exactly one stock entry fills both product and link; otherwise a picker limited
     * to that area opens.
     */
    private fun onStorageAreaScanned(data: Intent?) {
        val barcode = data?.getStringExtra("code")
        if (barcode != null) {
            val storageArea = StorageAreaDao2.queryFirst(
                context = this,
                selection = "barcode = ?",
                selectionArgs = arrayOf(barcode),
                sortOrder = null
            )
            // An unknown barcode clears product and link but puts the scanned text back, so the
            // user sees what was read, then reports the error.
            if (storageArea == null) {
                applyProduct(product = null, updateEan = true)
                applyProductStorage(productStorage = null, updateBarcode = true)
                setBarcodeText(value = barcode)
                AlertDialogHelper(context = this)
                    .showDialog(title = getString(R.string.error), message = getString(R.string.storagearea_not_found))
                return
            }
            setBarcodeText(value = barcode)
            val product = ProductDao.getProduct(context = this, id = transaction.product)
            if (product != null) {
                val productStorageArea = StockHelper.findProductStorageArea(
                    context = this,
                    product = product,
                    storageArea = storageArea
                )
                if (productStorageArea != null) {
                    applyProduct(product = product, updateEan = true)
                    applyProductStorage(productStorage = productStorageArea, updateBarcode = true)
                } else {
                    applyProduct(product = product, updateEan = true)
                    applyProductStorage(productStorage = null, updateBarcode = true)
                    showAddStorageAreaDialog(product = product, storageArea = storageArea)
                }
            } else {
                // Each entry here is itself a product-to-area link, so it serves both as the link
                // and as the source of the product id. Example: an area holding one product fills
                // both fields at once.
                val storageAreaStocks = StockHelper.storageAreaStocks(context = this, storageArea = storageArea)
                if (storageAreaStocks.size == 1) {
                    applyProduct(
                        product = ProductDao.getProduct(
                            context = this,
                            id = storageAreaStocks[0].productId
                        ),
                        updateEan = true
                    )
                    applyProductStorage(productStorage = storageAreaStocks[0], updateBarcode = true)
                } else {
                    openProductStoragePickerForArea(storageArea = storageArea)
                }
            }
        }
    }

    /**
     * A missing supplier id or row leaves the current supplier unchanged.
     */
    private fun onSupplierPicked(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            val supplierId = data.getLongExtra("supplierId", 0L)
            val supplier = SupplierDao.getById(context = this, id = supplierId)
            if (supplier != null) {
                applySupplier(supplier = supplier)
            }
        }
    }

    /**
     * The chosen text module replaces the whole note instead of being appended to it.
     */
    private fun onTextModulePicked(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            val textModuleId = data.getLongExtra("itemId", 0L)
            val textModule = TextModuleDao.getById(
                context = this,
                id = textModuleId
            )
            if (textModule != null) {
                if (requestCode == CHOOSE_TEXT_MODULE) {
                    binding.note.setText(textModule.text)
                }
            }
        }
    }

    /**
     * The order matters. The pickers must exist before resetForm, because applyProduct writes the
     * expiration picker. resetForm creates the transaction that the loaders fill. The link loader
     * runs last so an explicitly passed link overrides any link the product loader auto-selected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateBinding()
        setContentView(binding.root)
        setupToolbar()
        setupDatePickers()
        setupAttachments()
        setupOnClick()
        resetForm()
        loadProductFromIntent()
        loadProductStorageFromIntent()
    }

    private fun inflateBinding() {
        binding = ActivityNewArrivalBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        val toolbar = binding.toolbar
        setSupportActionBar(toolbar)
    }

    private fun setupDatePickers() {
        dateTimePicker = DateTimePicker(context = this, editText = binding.date, timeEditText = binding.time)
        // Expiration picker with no time field and an initial value of 0, meaning no date.
        expirationDatePicker = DateTimePicker(this, binding.expirationDate, null, 0L)
    }

    private fun setupAttachments() {
        // Attachments are typed for transactions and stay pending in the view until
        // saveTransaction commits them with the new row id.
        binding.attachmentsView.setup(Attachment.AttachmentType.TRANSACTION, this, false)
    }

    /**
     * The listener classes dispatch on view id, so one class serves several views. Watchers are
     * removed before being added, so calling this again cannot register them twice.
     */
    private fun setupOnClick() {
        binding.apply {
            product.setOnClickListener(AddProductClickListener())
            productImage.setOnClickListener(PickClickListener())
            productStorageArea.setOnClickListener(AddProductClickListener())
            storageAreaScan.setOnClickListener(PickClickListener())
            supplier.setOnClickListener(AddProductClickListener())
            eanScan.setOnClickListener(PickClickListener())
            ean.removeTextChangedListener(eanWatcher)
            ean.addTextChangedListener(eanWatcher)
            binding.storageAreaCode.removeTextChangedListener(barcodeWatcher)
            binding.storageAreaCode.addTextChangedListener(barcodeWatcher)
            // Quantity input goes through DecimalInputFilter, which is built with the activity as
            // its context.
            binding.quantity.filters = arrayOf<InputFilter>(
                DecimalInputFilter(context = this@NewArrivalActivity)
            )
            quantityPlusButton.setOnClickListener(ActionClickListener())
            quantityMinusButton.setOnClickListener(ActionClickListener())
            // The end icons clear the expiration date and the supplier; ClearClickListener tells
            // them apart by the layout id captured here.
            expirationDateLayout.setEndIconOnClickListener(ClearClickListener(expirationDateLayout.id))
            supplierLayout.setEndIconOnClickListener(ClearClickListener(supplierLayout.id))
            noteButton.setOnClickListener(ActionClickListener())
        }
    }

    /**
     * Acts only when the product id extra resolves to a product; it then auto-selects the
     * product's link if it has exactly one.
     */
    private fun loadProductFromIntent() {
        val product = ProductDao.getProduct(context = this, id = productIdExtra)
        if (product != null) {
            applyProduct(product = product, updateEan = true)
            val productStorageAreas = StockHelper.productStorageAreas(context = this, product = product)
            if (productStorageAreas.size == 1) {
                applyProductStorage(productStorage = productStorageAreas[0], updateBarcode = true)
            }
        }
    }

    /**
     * Acts only when both the link and its product resolve; it sets the product first, because
     * applyProduct does not touch the link.
     */
    private fun loadProductStorageFromIntent() {
        val productStorage = StorageAreaDao.getStorageArea(context = this, id = productStorageAreaIdExtra)
        if (productStorage != null) {
            val product = ProductDao.getProduct(context = this, id = productStorage.productId)
            if (product != null) {
                applyProduct(product = product, updateEan = true)
                applyProductStorage(productStorage = productStorage, updateBarcode = true)
            }
        }
    }

    private fun startScanner(requestCode: Int) {
        ScannerActivity.startForActivity(this, requestCode)
    }

    /**
     * The intent extra comes from transaction.product, not from the argument, so callers apply the
     * product first; the argument serves only as a null check that shows a toast instead.
     */
    private fun openProductStoragePicker(product: Product?) {
        if (product != null) {
            val intent = Intent(this, ProductStorageListActivity::class.java)
            intent.putExtra(
                "productId",
                transaction.product
            )
            intent.putExtra(
                "pickProductStorage",
                true
            )
            startActivityForResult(intent, CHOOSE_PRODUCT_STORAGE)
        } else {
            ToastHelper.showToast(this, R.string.product_not_found)
        }
    }

    /**
     * Opens the product list in pick mode; the chosen id returns as the "productId" extra under
     * CHOOSE_PRODUCT.
     */
    private fun openProductPicker() {
        val intent = Intent(this, ProductListActivity::class.java)
        intent.putExtra("pickProduct", true)
        startActivityForResult(intent, CHOOSE_PRODUCT)
    }

    /**
     * Opens the supplier list in pick mode; the chosen id returns as the "supplierId" extra.
     */
    private fun openSupplierPicker() {
        val intent = Intent(this, SupplierListActivity::class.java)
        intent.putExtra("pickSupplier", true)
        startActivityForResult(intent, CHOOSE_SUPPLIER)
    }

    /**
     * The text type is passed by its enum name, and the chosen id returns as the "itemId" extra.
     */
    private fun openTextModulePicker(requestCode: Int, textType: TextModule.TextType) {
        val intent = Intent(this, TextModuleListActivity::class.java)
        intent.putExtra("pickItem", true)
        intent.putExtra("type", textType.name)
        startActivityForResult(intent, requestCode)
    }

    /**
     * "Yes" opens the product editor prefilled with the EAN, whose result is handled as
     * REQUEST_NEW_PRODUCT; "No" clears the product and the EAN field.
     */
    private fun showAddProductDialog(ean: String) {
        ConfirmDialogBuilder(context = this)
            .setPrimaryColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_queue_white)
            .setTitle(R.string.product)
            .setMessage(R.string.product_doesnt_exists_do_you_want_to_add_this_product)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes, View.OnClickListener { openProductEditor(activity = this, ean = ean) })
            .setNegativeButton(R.string.no, View.OnClickListener { clearProduct(activity = this) })
            .show()
    }

    /**
     * "Yes" creates the missing product-to-area link and selects it; "No" keeps the product chosen
     * with no link.
     */
    private fun showAddStorageAreaDialog(product: Product, storageArea: StorageArea) {
        ConfirmDialogBuilder(context = this)
            .setPrimaryColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_queue_white)
            .setTitle(R.string.storagearea)
            .setMessage(R.string.productstoragearea_doesnt_exists_do_you_want_to_add_it)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes, View.OnClickListener {
                addProductStorageArea(product = product, storageArea = storageArea, activity = this)
            })
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * The watcher is detached during the write; otherwise this text would start a lookup that
     * calls the apply methods again from inside them.
     */
    private fun setBarcodeText(value: String) {
        binding.storageAreaCode.removeTextChangedListener(barcodeWatcher)
        binding.storageAreaCode.setText(value)
        binding.storageAreaCode.addTextChangedListener(barcodeWatcher)
    }

    /**
     * Detaches the EAN watcher for the same reason, so programmatic writes never trigger a product
     * lookup.
     */
    private fun setEanText(value: String) {
        binding.ean.removeTextChangedListener(eanWatcher)
        binding.ean.setText(value)
        binding.ean.addTextChangedListener(eanWatcher)
    }

    private fun setNoteText(value: String) {
        binding.note.setText(value)
    }

    /**
     * Formats through NumberFormatter so the buttons and the reset write the same format that the
     * quantity getter parses.
     */
    private fun setQuantityText(value: Float) {
        binding.quantity.setText(NumberFormatter.formatQuantity(this, value))
    }

    /**
     * Starts a blank arrival with a new transaction, no product, link or supplier, a quantity of 1
     * and an empty note. Clearing the EAN text fires the watcher, which returns at once on empty
     * text. Focus goes back to the EAN field for the next entry.
     */
    fun resetForm() {
        transaction = InventoryTransaction()
        applyProduct(product = null, updateEan = true)
        binding.ean.setText("")
        applyProductStorage(productStorage = null, updateBarcode = true)
        applySupplier(supplier = null)
        setQuantityText(value = 1f)
        setNoteText(value = "")
        binding.ean.requestFocus()
    }

    /**
     * Reads the product through transaction.product, so it must run after that id is updated; the
     * image is hidden and its load cleared when no file is found.
     */
    private fun updateProductImage() {
        val product = ProductDao.getProduct(context = this, id = transaction.product)
        val imageFile = StockHelper.productImageFile(context = this, product = product)
        if (imageFile != null) {
            Glide.with(this)
                .load(imageFile)
                .into(binding.productImage)
            binding.productImage.visibility = View.VISIBLE
        } else {
            Glide.with(this).clear(binding.productImage)
            binding.productImage.visibility = View.GONE
        }
    }

    /**
     * Main writer of the product selection. Callers pass updateEan false from the EAN watcher so
     * the text being typed is not replaced. Both branches finish by updating field visibility and
     * the default supplier.
     */
    private fun applyProduct(product: Product?, updateEan: Boolean) {
        if (product != null) {
            transaction.product = product.id
            binding.product.setText(product.title)
            updateProductImage()
            if (updateEan) {
                setEanText(product.eanCode)
            }
            // Taking the product's stored date means that changing the product discards any
            // unsaved edit to the expiration date.
            expirationDatePicker.timestamp = product.expirationDate
            binding.quantityLayout.hint = getString(
                R.string.quantity_unit,
                StockHelper.productUnit(
                    context = this,
                    product = product
                )
            )
        } else {
            transaction.product = 0L
            binding.product.setText("")
            if (updateEan) {
                setEanText("")
            }
            updateProductImage()
            expirationDatePicker.timestamp = 0L
            binding.quantityLayout.hint = getString(R.string.quantity)
        }
        updateProductButtons(product = product)
        updateSupplierFromProduct(product = product)
    }

    /**
     * The expiration field shows only when a product is chosen and the preference is on.
     */
    private fun updateProductButtons(product: Product?) {
        if (product != null && AppPreferences.getExpirationDateEnabled(this)) {
            binding.expirationDateLayout.visibility = View.VISIBLE
        } else {
            binding.expirationDateLayout.visibility = View.GONE
        }
    }

    /**
     * The product's supplier is used only when no supplier is set yet, so a supplier chosen by
     * hand is kept.
     */
    private fun updateSupplierFromProduct(product: Product?) {
        if (transaction.supplier <= 0L && product != null) {
            applySupplier(SupplierDao.getById(context = this, product.supplierId))
        }
    }

    /**
     * Sets or clears the supplier id together with its displayed address, which is joined with
     * line breaks from the supplier's address fields.
     */
    private fun applySupplier(supplier: Supplier?) {
        if (supplier != null) {
            transaction.supplier = supplier.rowId
            binding.supplier.setText(
                TextJoiner.formatAddress(
                    "\n",
                    supplier.companyName,
                    supplier.addressAddition,
                    supplier.street,
                    supplier.zipCode,
                    supplier.city,
                    ""
                )
            )
        } else {
            transaction.supplier = 0L
            binding.supplier.setText("")
        }
    }

    /**
     * Main writer of the link selection; the stock line is visible only while a link is set.
     * Callers pass updateBarcode false from the barcode watcher to keep the typed text. The
     * barcode refresh relies on the storage area row existing, since !! throws on null.
     */
    private fun applyProductStorage(
        productStorage: StorageAreaProduct?,
        updateBarcode: Boolean
    ) {
        if (productStorage != null) {
            transaction.productStorageArea = productStorage.rowId
            binding.productStorageArea.setText(StockHelper.productStorageAreaLabel(
                context = this,
                productStorageArea = productStorage
            ))
            binding.stockContainer.visibility = View.VISIBLE
            binding.stock.text = StockHelper.stockText(
                context = this,
                productStorageArea = productStorage
            )
            if (updateBarcode) {
                val storageArea = StorageAreaDao2.getById(
                    context = this,
                    id = productStorage.storageAreaId
                )
                setBarcodeText(value = storageArea!!.barcode)
            }
        } else {
            transaction.productStorageArea = 0L
            binding.productStorageArea.setText("")
            if (updateBarcode) {
                setBarcodeText(value = "")
            }
            binding.stockContainer.visibility = View.GONE
            binding.stock.text = ""
        }
    }

    /**
     * Routes taps on the product, link and supplier fields to their pickers; the link field first
     * goes through onProductSearchClicked to choose a filter.
     */
    private inner class AddProductClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                binding.product.id -> {
                    openProductPicker()
                }
                binding.productStorageArea.id -> {
                    onProductSearchClicked()
                }
                binding.supplier.id -> {
                    openSupplierPicker()
                }
            }
        }
    }

    /**
     * Filters the link picker by the selected product first, then by the typed barcode, and
     * otherwise shows a toast.
     */
    private fun onProductSearchClicked() {
        if (transaction.product > 0L) {
            openProductStoragePicker(product = ProductDao.getProduct(context = this, id = transaction.product))
        } else if (binding.storageAreaCode.text.toString().isNotEmpty()) {
            openProductStoragePickerForArea(storageArea = StorageAreaDao2.queryFirst(
                context = this,
                selection = "barcode = ?",
                selectionArgs = arrayOf(binding.storageAreaCode.text.toString()),
                sortOrder = null
            ))
        } else {
            ToastHelper.showToast(this, R.string.product_not_found)
        }
    }

    /**
     * Opens the link list limited to one storage area; the result returns under
     * CHOOSE_PRODUCT_STORAGE like the product-filtered picker.
     */
    private fun openProductStoragePickerForArea(storageArea: StorageArea?) {
        if (storageArea != null) {
            val intent = Intent(this, ProductStorageListActivity::class.java)
            intent.putExtra(
                "storageAreaId",
                storageArea.rowId
            )
            intent.putExtra(
                "pickProductStorage",
                true
            )
            startActivityForResult(intent, CHOOSE_PRODUCT_STORAGE)
        } else {
            ToastHelper.showToast(this, R.string.storagearea_not_found)
        }
    }

    /**
     * Resolves typed storage area barcodes on each change and ignores empty text. Unlike the scan
     * handler, it never opens dialogs or pickers, and it passes updateBarcode false so the typed
     * text stays.
     */
    private inner class BarcodeTextWatcher : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            if (binding.storageAreaCode.text.toString().isEmpty()) {
                return
            }
            val storageArea = StorageAreaDao2.queryFirst(
                context = this@NewArrivalActivity,
                selection = "barcode = ?",
                selectionArgs = arrayOf(binding.storageAreaCode.text.toString()),
                sortOrder = null
            )
            // An unknown barcode clears product and link but keeps the typed text, so later
            // keystrokes can still match.
            if (storageArea == null) {
                applyProduct(product = null, updateEan = true)
                applyProductStorage(productStorage = null, updateBarcode = false)
                return
            }
            val product = ProductDao.getProduct(context = this@NewArrivalActivity, id = transaction.product)
            if (product != null) {
                val productStorageArea = StockHelper.findProductStorageArea(
                    context = this@NewArrivalActivity,
                    product = product,
                    storageArea = storageArea
                )
                // A match for the current product ends the lookup here; otherwise it falls through
                // to the rule for an area with a single stock entry.
                if (productStorageArea != null) {
                    applyProductStorage(productStorage = productStorageArea, updateBarcode = false)
                    return
                }
            }
            val storageAreaStocks = StockHelper.storageAreaStocks(context = this@NewArrivalActivity, storageArea = storageArea)
            // With several stock entries in the area and no matching link, nothing changes.
            if (storageAreaStocks.size == 1) {
                applyProduct(
                    product = ProductDao.getProduct(
                        context = this@NewArrivalActivity,
                        id = storageAreaStocks[0].productId
                    ),
                    updateEan = true
                )
                applyProductStorage(productStorage = storageAreaStocks[0], updateBarcode = false)
            }
        }
    }

    /**
     * Looks up the product for each edit of the EAN field, so partial codes usually match nothing
     * and clear the product until the full code is typed.
     */
    private inner class EanTextWatcher : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable) {
            if (binding.ean.text.toString().isEmpty()) {
                return
            }
            val product = ProductDao.queryProduct(
                context = this@NewArrivalActivity,
                selection = "ean_code = ?",
                selectionArgs = arrayOf(binding.ean.text.toString()),
                sortOrder = null
            )
            // updateEan false keeps the text the user is typing; the link is cleared with a
            // barcode write that goes through setBarcodeText, so the barcode watcher stays silent.
            applyProduct(product = product, updateEan = false)
            applyProductStorage(productStorage = null, updateBarcode = true)
            if (product != null) {
                val productStorageAreas = StockHelper.productStorageAreas(context = this@NewArrivalActivity, product = product)
                if (productStorageAreas.size == 1) {
                    applyProductStorage(productStorage = productStorageAreas[0], updateBarcode = true)
                }
            }
        }
    }

    /**
     * Routes the image tap to the large image view and the two scan buttons to the scanner, each
     * with its own request code.
     */
    private inner class PickClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                binding.productImage.id -> {
                    openProductInfo()
                }
                binding.eanScan.id -> {
                    startScanner(SCAN_EAN)
                }
                binding.storageAreaScan.id -> {
                    startScanner(SCAN_STORAGE_AREA)
                }
            }
        }
    }

    /**
     * Does nothing when no product is selected.
     */
    private fun openProductInfo() {
        val product = ProductDao.getProduct(context = this, id = transaction.product)
        if (product != null) {
            StockHelper.openImageLarge(context = this, product = product)
        }
    }

    /**
     * Routes the quantity plus and minus buttons and the note template button.
     */
    private inner class ActionClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                binding.quantityPlusButton.id -> {
                    incrementQuantity()
                }
                binding.quantityMinusButton.id -> {
                    decrementQuantity()
                }
                binding.noteButton.id -> {
                    openTextModulePicker(
                        CHOOSE_TEXT_MODULE,
                        TextModule.TextType.NOTE
                    )
                }
            }
        }
    }

    /**
     * Compares the captured layout id rather than v.id, because the end-icon click is registered
     * on the layout.
     */
    private inner class ClearClickListener(private val viewId: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            if (viewId == binding.expirationDateLayout.id) {
                expirationDatePicker.timestamp = 0L
            } else if (viewId == binding.supplierLayout.id) {
                applySupplier(supplier = null)
            }
        }
    }

    /**
     * Request codes, each with its own value and routed in onActivityResult. The helpers receive
     * the activity as an argument because they are called from launcher and dialog callbacks.
     */
    companion object {
        private const val CHOOSE_PRODUCT = 1

        private const val CHOOSE_SUPPLIER = 2

        private const val CHOOSE_PRODUCT_STORAGE = 3

        private const val REQUEST_NEW_PRODUCT = 4

        private const val SCAN_EAN = 5

        private const val SCAN_STORAGE_AREA = 6

        private const val CHOOSE_TEXT_MODULE = 7

        private fun openProductEditor(activity: NewArrivalActivity, ean: String) {
            val intent = Intent(activity, ProductEditActivity::class.java)
            intent.putExtra("ean", ean)
            activity.startActivityForResult(intent, REQUEST_NEW_PRODUCT)
        }

        private fun clearProduct(activity: NewArrivalActivity) {
            activity.applyProduct(product = null, updateEan = true)
        }

        /**
         * Creates and selects a link between the current product and the scanned area. The new
         * rowId is taken from the returned Uri; a null Uri leaves the form unchanged and shows no
         * message.
         */
        private fun addProductStorageArea(
            product: Product,
            storageArea: StorageArea,
            activity: NewArrivalActivity
        ) {
            val productStorage = StorageAreaProduct()
            productStorage.productId = product.id
            productStorage.storageAreaId = storageArea.rowId
            val uri = StorageAreaDao.insertStorageArea(activity, productStorage)
            if (uri != null) {
                productStorage.rowId = uri.lastPathSegment!!.toLong()
                // updateBarcode true rewrites the barcode field from the storage area without
                // firing the barcode watcher.
                activity.applyProductStorage(productStorage = productStorage, updateBarcode = true)
                ToastHelper.showSuccess(activity, R.string.storagearea_added)
            }
        }

        /**
         * A granted permission goes straight to camera capture through cameraLauncher; a denial
         * shows only a toast.
         */
        private fun onPermissionResult(activity: NewArrivalActivity, isGranted: Boolean) {
            if (isGranted) {
                activity.binding.attachmentsView.launchCamera(activity.cameraLauncher)
            } else {
                ToastHelper.showToast(activity, R.string.permission_denied)
            }
        }

        /**
         * Passes the TakePicture success flag to the attachment view, which owns the captured
         * file.
         */
        private fun onAttachmentUploaded(activity: NewArrivalActivity, isSaved: Boolean) {
            activity.binding.attachmentsView.addCapturedPhoto(isSaved)
        }

        /**
         * Passes the picked Uri, including null on cancel, to the attachment view.
         */
        private fun addAttachmentUri(activity: NewArrivalActivity, selectedUri: Uri?) {
            activity.binding.attachmentsView.addPickedFile(selectedUri)
        }
    }
}
