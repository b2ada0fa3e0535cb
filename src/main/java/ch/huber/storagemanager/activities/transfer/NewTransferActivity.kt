/*
 * Books a stock transfer of one product from one product storage area to another, by writing two
 * linked inventory transactions. The form state lives in two InventoryTransaction objects,
 * transactionOut and transactionIn. Both always get the same product id, but each holds its own
 * storage-area row id. setProduct, setOutProductStorage and setInProductStorage write that state
 * and keep the visible fields and the stock line in step with it. Input comes from typing, which
 * runs three TextWatchers, from the scanner and pick-list activities, whose results return through
 * onActivityResult by request code, and from the quantity buttons. Saving validates the form,
 * inserts the out row and then the in row, commits attachments, recalculates stock, and then
 * either resets the form or finishes.
 */
package ch.huber.storagemanager.activities.transfer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.attachments.AttachmentsAddDialog
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import ch.huber.storagemanager.activities.products.edit.ProductEditActivity
import ch.huber.storagemanager.activities.products.list.ProductListActivity
import ch.huber.storagemanager.activities.productstorages.list.ProductStorageListActivity
import ch.huber.storagemanager.activities.scanner.ScannerActivity
import ch.huber.storagemanager.activities.textmodules.TextModuleListActivity
import com.bumptech.glide.Glide
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.TextModuleDao
import app.dao.TransactionDao
import app.databinding.NewTransferBinding
import dialog.ConfirmDialogBuilder
import alerts.AlertDialogHelper
import app.format.ProductStockCalculator
import app.format.StockHelper
import java.text.ParseException
import app.model.Attachment
import app.model.InventoryTransaction
import app.model.Product
import app.model.Product2 as StorageArea
import app.model.StorageAreaProduct
import app.model.TextModule
import format.DecimalInputFilter
import app.format.NumberFormatter
import pickers.DateTimePicker
import app.toast.ToastHelper

/**
 * The two interfaces let the attachments view and its add dialog call back into onAddClicked,
 * onPrimaryAction and onSecondaryAction, which route to the launchers declared below.
 */
class NewTransferActivity :
    AppCompatActivity(),
    AttachmentsView.AttachmentsListener,
    AttachmentsAddDialog.Callback {
    /**
     * Assigned in inflateBinding during onCreate; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: NewTransferBinding
    /**
     * Created in onCreate around the date and time fields; its timeMillis becomes the timestamp of
     * both saved transactions and must be above 0 to pass validation.
     */
    private lateinit var dateTimePicker: DateTimePicker

    /**
     * Source side of the transfer. A product or productStorageArea of 0 means unset. resetForm
     * replaces it with a fresh instance, and saveTransaction replaces it with the row read back
     * after insert.
     */
    private lateinit var transactionOut: InventoryTransaction
    /**
     * Destination side; it carries the same product id as transactionOut but its own
     * productStorageArea.
     */
    private lateinit var transactionIn: InventoryTransaction

    /**
     * Single long-lived instances, because removeTextChangedListener only detaches the identical
     * object that was added; the set*Text helpers depend on this to write text silently.
     */
    private val eanWatcher = EanTextWatcher()
    private val outBarcodeWatcher = OutBarcodeTextWatcher()
    private val inBarcodeWatcher = InBarcodeTextWatcher()

    // -------- Permissions / Launchers --------
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { isGranted ->
        onPermissionResult(this, isGranted)
    }

    /**
     * TakePicture reports only whether the photo was written; the flag is handed to the
     * attachments view, which owns the target file.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture(),
    ) { success ->
        onCameraResult(this, success)
    }

    /**
     * GetContent yields null when the user backs out; that null is passed on unchanged to
     * addPickedFile.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri ->
        onGalleryImagePicked(this, uri)
    }

    // ========== Callbacks for Helpers ==========
    // -------------------------------------------------------------
    // --------------- Storage Area helpers create -------------
    // -------------------------------------------------------------
    private fun showCreateOutStorageAreaDialog(product: Product, storageArea: StorageArea) {
        // Shown when the chosen product has no product storage area in the scanned storage area.
        // "Yes" creates that link and selects it as the source; "no" only dismisses, leaving the
        // source empty as the caller set it.
        ConfirmDialogBuilder(this)
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_queue_white)
            .setTitle(R.string.storagearea)
            .setMessage(R.string.productstoragearea_doesnt_exists_do_you_want_to_add_it)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes) { view ->
                createOutStorageAreaTransfer(product, storageArea, this, view)
            }
            .setNegativeButton(R.string.no, null) // Default dismiss
            .show()
    }

    /**
     * Builds a StorageAreaProduct joining product.id and storageArea.rowId, and inserts it. The
     * new row id is taken from the last path segment of the returned URI; for example, a URI
     * ending in /42 gives rowId 42. If the insert returns null, nothing is selected and no message
     * appears.
     */
    private fun createOutStorageAreaTransfer(
        product: Product,
        storageArea: StorageArea,
        activity: NewTransferActivity,
        view: View,
    ) {
        val productStorage = StorageAreaProduct()
        productStorage.productId = product.id
        productStorage.storageAreaId = storageArea.rowId

        val uri = StorageAreaDao.insertStorageArea(activity, productStorage)
        if (uri != null) {
            // rowId must be filled before setOutProductStorage, because that method copies it into
            // transactionOut.productStorageArea; toLong throws if the segment is not numeric.
            productStorage.rowId = uri.lastPathSegment!!.toLong()
            activity.setOutProductStorage(productStorage)
            ToastHelper.showMessage(activity, R.string.storagearea_added)
        }
    }

    /**
     * Destination counterpart of the out dialog, offered by onInBarcodeScanResult when the product
     * has no link to the scanned storage area.
     */
    private fun showCreateInStorageAreaDialog(product: Product, storageArea: StorageArea) {
        ConfirmDialogBuilder(this)
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_queue_white)
            .setTitle(R.string.storagearea)
            .setMessage(R.string.productstoragearea_doesnt_exists_do_you_want_to_add_it)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes) { view ->
                createInStorageAreaTransfer(product, storageArea, this, view)
            }
            .setNegativeButton(R.string.no, null) // Default dismiss
            .show()
    }

    /**
     * Same insert-and-read-back steps as the out variant, but the new link is selected as the
     * destination.
     */
    private fun createInStorageAreaTransfer(
        product: Product,
        storageArea: StorageArea,
        activity: NewTransferActivity,
        view: View,
    ) {
        val productStorage = StorageAreaProduct()
        productStorage.productId = product.id
        productStorage.storageAreaId = storageArea.rowId

        val uri = StorageAreaDao.insertStorageArea(activity, productStorage)
        if (uri != null) {
            productStorage.rowId = uri.lastPathSegment!!.toLong()
            activity.setInProductStorage(productStorage)
            ToastHelper.showMessage(activity, R.string.storagearea_added)
        }
    }

    /**
     * Decreases the quantity by one as long as it is at least one.
     */
    private fun decrementQuantity() {
        try {
            // Values below 1 are left as they are, so the field never goes negative through this
            // button; for example, 1.5 becomes 0.5 and then stays 0.5.
            if (getQuantity() >= 1f) {
                setQuantityText(getQuantity() - 1)
            }
        } catch (e: NumberFormatException) {
            // A NumberFormatException while reading or writing the field falls back to a quantity
            // of 0.
            setQuantityText(0f)
        }
    }

    /**
     * Adds exactly one; for example, 2.5 becomes 3.5. Empty or unparseable text reads as 0 through
     * getQuantity, so the first press gives 1.
     */
    private fun incrementQuantity() {
        try {
            setQuantityText(getQuantity() + 1)
        } catch (e: NumberFormatException) {
            setQuantityText(0f)
        }
    }

    /**
     * Second step of the camera flow started in onPrimaryAction: once permission is granted the
     * attachments view launches the camera through cameraLauncher; on denial only an error toast
     * appears.
     */
    private fun onPermissionResult(
        activity: NewTransferActivity,
        granted: Boolean,
    ) {
        if (granted) {
            // Register camera launcher and open camera
            binding.attachmentsView.launchCamera(activity.cameraLauncher)
        } else {
            ToastHelper.showError(
                activity,
                R.string.permission_denied,
            )
        }
    }

    private fun onGalleryImagePicked(
        activity: NewTransferActivity,
        uri: Uri?,
    ) {
        // Called from the galleryLauncher callback with the chosen document URI or null.
        activity.binding.attachmentsView.addPickedFile(uri)
    }

    private fun onCameraResult(
        activity: NewTransferActivity,
        success: Boolean,
    ) {
        // Called from the cameraLauncher callback; the view decides from the flag whether its
        // prepared photo file is kept.
        activity.binding.attachmentsView.addCapturedPhoto(success)
    }

    // ========== LIFECYCLE ==========
    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters below: the binding must exist before any setup, the watchers and the date
        // picker must be in place before resetForm, and resetForm must run before the loaders so
        // it does not wipe what they set.
        super.onCreate(savedInstanceState)
        // 1. Setup binding
        inflateBinding()
        setContentView(binding.root)

        // 2. Setup UI components
        setupToolbar()
        setupDateTimePicker()
        setupAttachments()
        // Watchers are attached before resetForm; its direct ean.setText("") therefore fires
        // EanTextWatcher, which returns at once on empty text.
        setupListeners()

        // 3. Reset form state
        resetForm()

        // 4. Load data if provided via Intent
        loadProductFromIntent()
        // Runs after loadProductFromIntent, so when both extras are present the product and source
        // chosen from the product-storage-area extra win.
        loadProductStorageFromIntent()
    }

    private fun setupAttachments() {
        // Marks attachments made here as transaction attachments and registers this activity as
        // the listener; they stay pending until saveTransaction commits them to the out row.
        binding.attachmentsView.setup(
            Attachment.AttachmentType.TRANSACTION,
            this,
            false,
        )
    }

    // ========== UI SETUP ==========
    private fun inflateBinding() {
        binding = NewTransferBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun setupDateTimePicker() {
        // Binds the picker to the two text fields; the combined value is read later through
        // timeMillis.
        dateTimePicker = DateTimePicker(this, binding.date, binding.time)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Returning true makes the menu with the save action visible.
        inflater.inflate(R.menu.activity_new_transfer, menu)
        return true
    }

    // ========== MENU HANDLING ==========
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the save item has an action, yet true is returned for every item, so no selection
        // falls through to the superclass handler.
        if (item.itemId == R.id.save) {
            saveTransaction()
        }
        return true
    }

    private fun updateProductImage() {
        // Reads the product through transactionOut.product, so setProduct must store the id before
        // calling this. When StockHelper finds no image file, any pending Glide load is cleared
        // and the view is hidden.
        val product = ProductDao.getProduct(this, transactionOut.product)
        val photoPath = StockHelper.productImageFile(this, product)
        if (photoPath != null) {
            // we have a photo for the product
            Glide.with(this)
                .load(photoPath)
                .into(binding.productImage)
            binding.productImage.visibility = View.VISIBLE
        } else {
            // no photo -> hide the image
            Glide.with(this).clear(binding.productImage)
            binding.productImage.visibility = View.GONE
        }
    }

    // ========== LISTENER SETUP ==========
    private fun setupListeners() {
        // The product field and both storage-area fields share one listener class that branches on
        // the clicked view id; the image and the three scan buttons share ScanClickListener in the
        // same way.
        binding.product.setOnClickListener(ProductPickClickListener())
        binding.productImage.setOnClickListener(ScanClickListener())

        binding.productStorageAreaFrom.setOnClickListener(ProductPickClickListener())
        binding.storageAreaFromScanButton.setOnClickListener(ScanClickListener())

        binding.productStorageAreaTo.setOnClickListener(ProductPickClickListener())
        binding.storageAreaToScanButton.setOnClickListener(ScanClickListener())

        binding.eanScanButton.setOnClickListener(ScanClickListener())
        // Removing before adding keeps a repeated setup from stacking a second copy of the same
        // watcher.
        binding.ean.removeTextChangedListener(eanWatcher)
        binding.ean.addTextChangedListener(eanWatcher)

        binding.storageAreaFromCode.removeTextChangedListener(outBarcodeWatcher)
        binding.storageAreaFromCode.addTextChangedListener(outBarcodeWatcher)

        binding.storageAreaToCode.removeTextChangedListener(inBarcodeWatcher)
        binding.storageAreaToCode.addTextChangedListener(inBarcodeWatcher)

        // Assigning the array replaces any filters declared in the layout with the decimal filter
        // alone.
        binding.quantity.filters = arrayOf<InputFilter>(DecimalInputFilter(this))
        binding.quantityPlusButton.setOnClickListener(QuantityClickListener())
        binding.quantityMinusButton.setOnClickListener(QuantityClickListener())
        // The note button goes through QuantityClickListener, whose third branch opens the
        // text-module picker for notes.
        binding.noteButton.setOnClickListener(QuantityClickListener())
    }

    private fun loadProductFromIntent() {
        // productIdExtra is 0 when the intent has no "productId". When the product has exactly one
        // product storage area it becomes the source; with none or several, the source stays
        // empty.
        val product = ProductDao.getProduct(this, productIdExtra)
        if (product != null) {
            setProduct(product)
            val list = StockHelper.productStorageAreas(this, product)
            if (list.size == 1) {
                setOutProductStorage(list[0])
            }
        }
    }

    private fun loadProductStorageFromIntent() {
        // The extra names a product storage area row; its product is loaded from that row, so both
        // the product and the source come from one extra.
        val productStorage = StorageAreaDao.getStorageArea(this, productStorageAreaIdExtra)
        if (productStorage != null) {
            val product = ProductDao.getProduct(this, productStorage.productId)
            if (product != null) {
                setProduct(product)
                setOutProductStorage(productStorage)
            }
        }
    }

    // ---------------------------------------------------------------------
    // ----------------- Picking Helpers -----------------------
    // ---------------------------------------------------------------------
    private fun pickOutProduct() {
        // Once a product is chosen, the list shows that product's storage areas. Otherwise a typed
        // from-code is looked up by barcode and the list shows what that storage area holds. For
        // example, with no product and code "A1", the list opens with the storageAreaId of the
        // first area whose barcode is "A1". With neither, only a toast appears.
        if (transactionOut.product > 0) {
            openOutProductStorageList(
                ProductDao.getProduct(
                    this,
                    transactionOut.product,
                ),
            )
        } else {
            if (binding.storageAreaFromCode.text.toString().length > 0) {
                openOutStorageAreaList(
                    StorageAreaDao2.queryFirst(
                        this,
                        "barcode = ?",
                        arrayOf(
                            binding.storageAreaFromCode.text.toString(),
                        ),
                        null,
                    ),
                )
            } else {
                ToastHelper.showError(
                    this,
                    R.string.product_not_found,
                )
            }
        }
    }

    private fun pickInProduct() {
        // Destination counterpart of pickOutProduct; it reads transactionIn.product and the
        // to-code field, and its result comes back under the in request code.
        if (transactionIn.product > 0) {
            openInProductStorageList(
                ProductDao.getProduct(
                    this,
                    transactionIn.product,
                ),
            )
        } else {
            if (binding.storageAreaToCode.text.toString().length > 0) {
                openInStorageAreaList(
                    StorageAreaDao2.queryFirst(
                        this,
                        "barcode = ?",
                        arrayOf(
                            binding.storageAreaToCode.text.toString(),
                        ),
                        null,
                    ),
                )
            } else {
                ToastHelper.showError(
                    this,
                    R.string.product_not_found,
                )
            }
        }
    }

    private fun openOutProductStorageList(product: Product?) {
        // The product is only checked for null; the extra sends transactionOut.product. Every
        // caller has set that id to this product first, so the two agree.
        if (product != null) {
            val browseIntent = Intent(this, ProductStorageListActivity::class.java)
            browseIntent.putExtra("productId", transactionOut.product)
            browseIntent.putExtra("pickProductStorage", true)
            startActivityForResult(browseIntent, REQUEST_CODE_PICK_OUT_PRODUCT_STORAGE_AREA)
        } else {
            ToastHelper.showError(
                this,
                R.string.product_not_found,
            )
        }
    }

    private fun openInProductStorageList(product: Product?) {
        // Same as the out variant, but the picked row returns as the destination through
        // REQUEST_CODE_PICK_IN_PRODUCT_STORAGE_AREA.
        if (product != null) {
            val browseIntent = Intent(this, ProductStorageListActivity::class.java)
            browseIntent.putExtra("productId", transactionIn.product)
            browseIntent.putExtra("pickProductStorage", true)
            startActivityForResult(browseIntent, REQUEST_CODE_PICK_IN_PRODUCT_STORAGE_AREA)
        } else {
            ToastHelper.showError(
                this,
                R.string.product_not_found,
            )
        }
    }

    private fun openOutStorageAreaList(storageArea: StorageArea?) {
        // Filters the list by storage area rather than by product, used when only a barcode is
        // known; the pick returns as the source.
        if (storageArea != null) {
            val browseIntent = Intent(this, ProductStorageListActivity::class.java)
            browseIntent.putExtra("storageAreaId", storageArea.rowId)
            browseIntent.putExtra("pickProductStorage", true)
            startActivityForResult(browseIntent, REQUEST_CODE_PICK_OUT_PRODUCT_STORAGE_AREA)
        } else {
            ToastHelper.showError(
                this,
                R.string.storagearea_not_found,
            )
        }
    }

    private fun openInStorageAreaList(storageArea: StorageArea?) {
        // Storage-area-filtered list whose pick returns as the destination.
        if (storageArea != null) {
            val browseIntent = Intent(this, ProductStorageListActivity::class.java)
            browseIntent.putExtra("storageAreaId", storageArea.rowId)
            browseIntent.putExtra("pickProductStorage", true)
            startActivityForResult(browseIntent, REQUEST_CODE_PICK_IN_PRODUCT_STORAGE_AREA)
        } else {
            ToastHelper.showError(
                this,
                R.string.storagearea_not_found,
            )
        }
    }

    private fun startScanner(requestCode: Int) {
        // The scanner returns its text in the "code" extra under the given request code;
        // onActivityResult sends it to the EAN or barcode handler.
        ScannerActivity.startForActivity(this, requestCode)
    }

    // ========== DATA HANDLING ==========
    private fun saveTransaction() {
        // Get the user's quantity input
        val quantityValue = getQuantity()

        // Validate input
        if (!validateTransaction(quantityValue)) {
            // Validation shows its own alert, so an invalid form just stops here with nothing
            // written.
            return
        }
        // Both rows get the same quantity, timestamp and note; they differ in type and in
        // productStorageArea.
        transactionOut.quantityNew = quantityValue
        transactionOut.timestamp = dateTimePicker.timeMillis
        transactionOut.note = binding.note.text.toString()
        transactionOut.type = 2
        // The in row is written only after the out insert returns a URI; a null URI ends the save
        // with no message.
        val uriOut = TransactionDao.insert(this, transactionOut)
        if (uriOut != null) {
            // Re-reading the stored row gives transactionOut the database rowId, which
            // commitAttachments needs below.
            transactionOut = TransactionDao.getById(this, uriOut.lastPathSegment!!.toLong())!!

            // Save IN transaction (storage area entry)
            transactionIn.quantityNew = quantityValue
            transactionIn.timestamp = dateTimePicker.timeMillis
            transactionIn.note = binding.note.text.toString()
            transactionIn.type = 1
            val uriIn = TransactionDao.insert(this, transactionIn)
            if (uriIn != null) {
                transactionIn = TransactionDao.getById(this, uriIn.lastPathSegment!!.toLong())!!
                // Attachments are linked to the out transaction's row id, then removed from the
                // view so the next transfer starts with none.
                binding.attachmentsView.commitAttachments(transactionOut.rowId)
                binding.attachmentsView.clearAttachments()

                val product = ProductDao.getProduct(this, transactionOut.product)
                if (product != null) {
                    // Stock is recalculated once, since both rows reference the same product.
                    ProductStockCalculator.updateProductStock(this, product)
                }

                // Show success and reset
                ToastHelper.showMessage(
                    this,
                    R.string.transaction_saved,
                )
                // A screen opened from a list with a product or storage-area extra closes after
                // saving; otherwise the form is cleared for the next transfer.
                if (productIdExtra > 0 || productStorageAreaIdExtra > 0) {
                    // exit before start with these values from list
                    finish()
                } else {
                    resetForm()
                }
            }
        }
    }

    /**
     * Resets form fields to their default state for a new transaction.
     */
    fun resetForm() {
        // Reset product
        transactionOut = InventoryTransaction()
        // Fresh objects must exist before the setters below write into them; on the first call
        // from onCreate this is what initializes the lateinit fields.
        transactionIn = InventoryTransaction()
        setProduct(null)
        // setProduct(null) already emptied the EAN silently; this direct write fires
        // EanTextWatcher, which exits on empty text.
        binding.ean.setText("")

        // Reset storage areas
        setOutProductStorage(null)
        setInProductStorage(null)

        // Reset quantity
        setQuantityText(1F)

        // Reset note
        binding.note.setText("")

        // Clear storage column UX
        refreshStoragePath()

        // Focus EAN field
        binding.ean.requestFocus()
    }

    /**
     * Sets the quantity text.
     */
    private fun setQuantityText(value: Float) {
        // Text is always written in NumberFormatter's format, so getQuantity can parse it back
        // with the same formatter.
        binding.quantity.setText(NumberFormatter.formatQuantity(this, value))
    }

    /**
     * Gets the current quantity from the quantity field.
     */
    fun getQuantity(): Float {
        val quantityText = binding.quantity.text.toString()
        // A ParseException reads as 0, so an empty or malformed field is later rejected by the
        // check that the quantity is above 0.
        return try {
            NumberFormatter.parse(quantityText)
        } catch (e: ParseException) {
            0f
        }
    }

    /**
     * Validates all required fields before saving.
     */
    private fun validateTransaction(quantity: Float): Boolean {
        // Checks run in the order date, product, source, destination, quantity; the first failure
        // alerts and returns, so one save attempt shows at most one message.
        if (dateTimePicker.timeMillis <= 0) {
            // alert: undefined date
            AlertDialogHelper(this).showAlert(getString(R.string.undefined_date_format))
            return false
        }

        // Validate product exists
        val product = ProductDao.getProduct(this, transactionOut.product)
        // Fails both when no product is chosen and when the stored id no longer loads.
        if (product == null) {
            AlertDialogHelper(this).showAlert(getString(R.string.no_product_with_the_given_ean_code_exists))
            return false
        }

        // Validate out storage area exists
        val outStorageArea = StorageAreaDao.getStorageArea(this, transactionOut.productStorageArea)
        // The source is checked by loading its row, not just by a non-zero id, so a link deleted
        // in the meantime also fails here.
        if (outStorageArea == null) {
            AlertDialogHelper(this).showAlert(getString(R.string.storagearea_from_not_found))
            // Focus moves to the field that needs fixing.
            binding.productStorageAreaFrom.requestFocus()
            return false
        }

        // Validate in storage area exists
        val inStorageArea = StorageAreaDao.getStorageArea(this, transactionIn.productStorageArea)
        // Destination check, done the same way as the source check.
        if (inStorageArea == null) {
            AlertDialogHelper(this).showAlert(getString(R.string.storagearea_to_not_found))
            binding.productStorageAreaTo.requestFocus()
            return false
        }

        // Validate quantity
        if (quantity <= 0) {
            // A quantity of 0 or less fails, including the 0 that getQuantity returns for
            // unparseable text.
            AlertDialogHelper(this).showAlert(getString(R.string.quantity_must_be_bigger_than_0))
            return false
        }

        return true
    }

    /**
     * Sets the product and updates UI.
     */
    private fun setProduct(
        product: Product?,
        updateCode: Boolean = true,
    ) {
        // Both sides always get the same product. updateCode false is used by EanTextWatcher so
        // the text being typed is not overwritten with the stored EAN.
        if (product != null) {
            transactionOut.product = product.id
            transactionIn.product = product.id
            binding.product.setText(product.title)
            // Called after the id is stored, because updateProductImage reads
            // transactionOut.product.
            updateProductImage()
            if (updateCode) {
                setEanText(product.eanCode)
            }
            // The quantity hint shows the product's unit.
            binding.quantityLayout.hint =
                getString(R.string.quantity_unit, StockHelper.productUnit(this, product))
        } else {
            // Only the product is cleared here; the storage sides keep their ids unless the caller
            // clears them too, as most callers do right after.
            transactionOut.product = 0
            transactionIn.product = 0
            binding.product.setText("")
            if (updateCode) {
                setEanText("")
            }
            updateProductImage()
            binding.quantityLayout.hint = getString(R.string.quantity)
        }
    }

    /**
     * Sets the out storage area and updates UI.
     * Can be called after showing a dialog to select the storage area.
     *
     * @param productStorageArea The product storage area to set
     */
    private fun setOutProductStorage(
        productStorageArea: StorageAreaProduct?,
        updateCode: Boolean = true,
    ) {
        // Only the row id is stored; the label and the stock line are rebuilt from the database.
        if (productStorageArea != null) {
            transactionOut.productStorageArea = productStorageArea.rowId
            binding.productStorageAreaFrom.setText(StockHelper.productStorageAreaLabel(this, productStorageArea))
            if (updateCode) {
                // Loads the storage area behind the link to show its barcode. Callers pass
                // updateCode false from the from-code watcher so the typed code is not replaced.
                val storageArea = StorageAreaDao2.getById(this, productStorageArea.storageAreaId)!!
                val barcode = storageArea.barcode
                setOutBarcodeText(barcode)
            }
        } else {
            // Clearing with updateCode true also empties the from-code field, silently, through
            // setOutBarcodeText.
            transactionOut.productStorageArea = 0
            binding.productStorageAreaFrom.setText("")
            if (updateCode) {
                setOutBarcodeText("")
            }
        }

        // Runs on every change so the stock line matches the ids just stored.
        refreshStoragePath()
    }

    /**
     * Sets the in storage area and updates UI.
     * Can be called after showing a dialog to select the storage area.
     *
     * @param productStorageArea The product storage area to set
     */
    private fun setInProductStorage(
        productStorageArea: StorageAreaProduct?,
        updateCode: Boolean = true,
    ) {
        if (productStorageArea != null) {
            // Mirror of setOutProductStorage for the destination side and the to-code field.
            transactionIn.productStorageArea = productStorageArea.rowId
            binding.productStorageAreaTo.setText(StockHelper.productStorageAreaLabel(this, productStorageArea))
            if (updateCode) {
                val storageArea = StorageAreaDao2.getById(this, productStorageArea.storageAreaId)!!
                val barcode = storageArea.barcode
                setInBarcodeText(barcode)
            }
        } else {
            // Clearing resets the id to 0; with updateCode true the to-code field is emptied
            // without firing its watcher.
            transactionIn.productStorageArea = 0
            binding.productStorageAreaTo.setText("")
            if (updateCode) {
                setInBarcodeText("")
            }
        }

        refreshStoragePath()
    }

    private fun refreshStoragePath() {
        // Builds the stock line from both sides. With both set it shows "source  ->  destination";
        // with only the destination set it starts with the arrow; with neither, the container is
        // hidden.
        val outProdStore = StorageAreaDao.getStorageArea(this, transactionOut.productStorageArea)
        val inProdStore = StorageAreaDao.getStorageArea(this, transactionIn.productStorageArea)

        if (outProdStore == null && inProdStore == null) {
            binding.stockContainer.visibility = View.GONE
        } else {
            binding.stockContainer.visibility = View.VISIBLE
        }
        binding.stock.text = ""
        if (outProdStore != null) {
            binding.stock.append(StockHelper.stockText(this, outProdStore))
        }
        if (inProdStore != null) {
            binding.stock.append("  ->  " + StockHelper.stockText(this, inProdStore))
        }
    }

    private fun setOutBarcodeText(code: String) {
        // The watcher is detached around setText; otherwise writing the code would re-run the
        // barcode lookup and could reset the product and both sides.
        binding.storageAreaFromCode.removeTextChangedListener(outBarcodeWatcher)
        binding.storageAreaFromCode.setText(code)
        binding.storageAreaFromCode.addTextChangedListener(outBarcodeWatcher)
    }

    private fun setInBarcodeText(code: String) {
        // Silent write of the to-code field, for the same reason as setOutBarcodeText.
        binding.storageAreaToCode.removeTextChangedListener(inBarcodeWatcher)
        binding.storageAreaToCode.setText(code)
        binding.storageAreaToCode.addTextChangedListener(inBarcodeWatcher)
    }

    private fun setEanText(ean: String) {
        // Silent write of the EAN, so a code set from a scan or lookup does not trigger another
        // EAN query.
        binding.ean.removeTextChangedListener(eanWatcher)
        binding.ean.setText(ean)
        binding.ean.addTextChangedListener(eanWatcher)
    }

    private fun openTextModulePicker(
        requestCode: Int,
        type: TextModule.TextType,
    ) {
        // The list runs in pick mode, filtered by the type's enum name; the chosen item id returns
        // under the given request code to onItemPickResult.
        val intent = Intent(this, TextModuleListActivity::class.java)
        intent.putExtra("pickItem", true)
        intent.putExtra("type", type.name)
        startActivityForResult(intent, requestCode)
    }

    private fun showCreateProductDialog(ean: String) {
        // Offered when a scanned EAN matches no product. "Yes" opens the product editor prefilled
        // with the EAN; "no" clears the product, which also empties the EAN field.
        ConfirmDialogBuilder(this)
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_queue_white)
            .setTitle(R.string.product)
            .setMessage(R.string.product_doesnt_exists_do_you_want_to_add_this_product)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes) {
                // On return, onProductEditResult looks the product up again by the EAN field,
                // whatever the editor's result code.
                val intent = Intent(this, ProductEditActivity::class.java)
                intent.putExtra("ean", ean)
                startActivityForResult(intent, REQUEST_CODE_ADD_PRODUCT)
            }
            .setNegativeButton(R.string.no) {
                setProduct(null)
            }
            .show()
    }

    /**
     * Read from the intent on every access, so it is 0 when the extra is missing; saveTransaction
     * treats 0 for both extras as "not opened from a list".
     */
    private val productIdExtra: Long
        get() = getIntent().getLongExtra("productId", 0)

    private val productStorageAreaIdExtra: Long
        get() = getIntent().getLongExtra("productStorageAreaId", 0)

    override fun onAddClicked() {
        // Called by the attachments view when its add control is used; the view then opens its own
        // flow from this activity.
        binding.attachmentsView.openCameraFromActivity(this)
    }

    override fun onSecondaryAction() {
        // Gallery option of the add dialog; the picked URI arrives in onGalleryImagePicked.
        binding.attachmentsView.launchFilePicker(galleryLauncher)
    }

    override fun onPrimaryAction() {
        // Camera option of the add dialog; the permission is requested first, and the camera opens
        // only from onPermissionResult after a grant.
        binding.attachmentsView.requestCameraPermission(permissionLauncher)
    }

    private fun showProductInfo() {
        // Reached by tapping the product image; with no product chosen nothing happens.
        val product = ProductDao.getProduct(this, transactionOut.product)
        if (product != null) {
            StockHelper.openImageLarge(this, product)
        }
    }

    private fun openProductList() {
        // The chosen product id returns as the "productId" extra and is handled by
        // onProductPickResult.
        val browseIntent = Intent(this, ProductListActivity::class.java)
        browseIntent.putExtra("pickProduct", true)
        startActivityForResult(browseIntent, REQUEST_CODE_PICK_PRODUCT)
    }

    // ========== RESULT HANDLING ==========
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Dispatch depends only on the request code, so the codes in the companion must all
        // differ. The pick handlers check resultCode; the scan and product-edit handlers do not.
        when (requestCode) {
            REQUEST_CODE_PICK_PRODUCT -> onProductPickResult(resultCode, intent)
            REQUEST_CODE_PICK_OUT_PRODUCT_STORAGE_AREA -> onOutProductStorageResult(resultCode, intent)
            REQUEST_CODE_PICK_IN_PRODUCT_STORAGE_AREA -> onInProductStorageResult(resultCode, intent)
            REQUEST_CODE_ADD_PRODUCT -> onProductEditResult()
            REQUEST_CODE_EAN_SCAN -> onEanScanResult(intent)
            REQUEST_CODE_OUT_BARCODE_SCAN -> onOutBarcodeScanResult(intent)
            REQUEST_CODE_IN_BARCODE_SCAN -> onInBarcodeScanResult(intent)
            REQUEST_CODE_PICK_NOTE -> onItemPickResult(requestCode, resultCode, intent)
        }
    }

    private fun onItemPickResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
    ) {
        // A cancelled pick, or an id that no longer loads, leaves the note unchanged; otherwise
        // the module text replaces the whole note.
        if (resultCode == RESULT_OK && intent != null) {
            val itemId = intent.getLongExtra("itemId", 0)
            val module = TextModuleDao.getById(this, itemId)
            if (module != null) {
                when (requestCode) {
                    REQUEST_CODE_PICK_NOTE -> {
                        binding.note.setText(module.text)
                    }
                }
            }
        }
    }

    private fun onProductPickResult(
        resultCode: Int,
        data: Intent?,
    ) {
        // Picking a product always clears the destination. With exactly one storage area it
        // becomes the source; for example, with three areas both sides are cleared and the out
        // storage list opens right away.
        if (resultCode == RESULT_OK && data != null) {
            val productId = data.getLongExtra("productId", 0)
            val product = ProductDao.getProduct(this, productId)
            if (product != null) {
                setProduct(product)
                val list = StockHelper.productStorageAreas(this, product)
                if (list.size == 1) {
                    setOutProductStorage(list[0])
                    setInProductStorage(null)
                } else {
                    setOutProductStorage(null)
                    setInProductStorage(null)
                }
                // Only opens the list when no source could be preselected.
                if (transactionOut.productStorageArea <= 0L) {
                    // Overview of storagearea
                    openOutProductStorageList(product)
                }
            }
        }
    }

    private fun onOutProductStorageResult(
        resultCode: Int,
        data: Intent?,
    ) {
        if (resultCode == RESULT_OK && data != null) {
            // The picked row also fixes the product, so choosing from a storage-area-filtered list
            // fills in the product as well.
            val productStorageId = data.getLongExtra("productStorageId", 0)
            val productStorage = StorageAreaDao.getStorageArea(this, productStorageId)
            if (productStorage != null) {
                setOutProductStorage(productStorage)
                // setProduct leaves the storage ids alone, so calling it after
                // setOutProductStorage keeps the source that was just chosen.
                setProduct(ProductDao.getProduct(this, productStorage.productId))
            }
        }
    }

    private fun onInProductStorageResult(
        resultCode: Int,
        data: Intent?,
    ) {
        if (resultCode == RESULT_OK && data != null) {
            // Same handling as the source pick, but the destination is set and the source is left
            // as it was.
            val productStorageId =
                data.getLongExtra("productStorageId", 0)
            val productStorage = StorageAreaDao.getStorageArea(this, productStorageId)
            if (productStorage != null) {
                setInProductStorage(productStorage)
                setProduct(ProductDao.getProduct(this, productStorage.productId))
            }
        }
    }

    private fun onProductEditResult() {
        // Runs whatever the editor returned: an empty EAN field clears the product; otherwise the
        // product is queried again by that EAN, so a product saved in the editor is found.
        if (binding.ean.text.isNullOrEmpty()) {
            setProduct(null)
        } else {
            val product =
                ProductDao.queryProduct(
                    this,
                    "ean_code = ?",
                    arrayOf(
                        binding.ean.getText().toString(),
                    ),
                    null,
                )
            setProduct(product)
            // Both sides and their codes are cleared before a single storage area, if there is
            // exactly one, is preselected as the source.
            setOutProductStorage(null)
            setOutBarcodeText("")
            setInProductStorage(null)
            setInBarcodeText("")
            if (product != null) {
                val list = StockHelper.productStorageAreas(this, product)
                if (list.size == 1) {
                    setOutProductStorage(list[0])
                }
            }
        }
    }

    private fun onEanScanResult(intent: Intent?) {
        // A null intent or a missing "code" extra, such as from a cancelled scan, leaves
        // everything unchanged.
        val ean = intent?.getStringExtra("code")
        if (ean != null) {
            setEanText(ean)
            val product = ProductDao.queryProduct(
                this,
                "ean_code = ?",
                arrayOf(ean),
                null,
            )

            // A new EAN invalidates both storage choices, so they are cleared before the product's
            // own areas are checked.
            setProduct(product)
            setOutProductStorage(null)
            setInProductStorage(null)

            if (product != null) {
                val list = StockHelper.productStorageAreas(this, product)
                if (list.size == 1) {
                    // Exactly one area becomes the source; zero or several open the product's
                    // storage list instead.
                    setOutProductStorage(list[0])
                } else {
                    openOutProductStorageList(product)
                }
            } else {
                // create new one?
                setEanText(ean)
                // setProduct(null) above emptied the EAN field, so the scanned code is written
                // back first; onProductEditResult later finds the new product through this field.
                showCreateProductDialog(ean)
            }
        }
    }

    private fun onOutBarcodeScanResult(intent: Intent?) {
        val barcode = intent?.getStringExtra("code")
        // A cancelled scan leaves everything unchanged.
        if (barcode == null) return

        val storageArea = StorageAreaDao2.queryFirst(
            this,
            "barcode = ?",
            arrayOf(barcode),
            null,
        )
        // An unknown barcode clears the product and the source, then puts the scanned code back,
        // because clearing the source had emptied the code field.
        if (storageArea == null) {
            setProduct(null)
            setOutProductStorage(null)
            setOutBarcodeText(barcode)
            AlertDialogHelper(this).showAlert(getString(R.string.storagearea_not_found))
            return
        }
        // Written silently so OutBarcodeTextWatcher does not repeat this lookup.
        setOutBarcodeText(barcode)
        val product = ProductDao.getProduct(this, transactionOut.product)

        // With a product already chosen, only its link to this storage area is sought; if it is
        // missing, the user is asked to create it. Without a product, a storage area holding
        // exactly one product stock selects both; otherwise its list opens.
        if (product != null) {
            val productStorageArea = StockHelper.findProductStorageArea(this, product, storageArea)
            if (productStorageArea != null) {
                setProduct(product)
                setOutProductStorage(productStorageArea)
            } else {
                setProduct(product)
                setOutProductStorage(null)
                showCreateOutStorageAreaDialog(product, storageArea)
            }
        } else {
            val list = StockHelper.storageAreaStocks(this, storageArea)
            if (list.size == 1) {
                val productId = list[0].productId
                setProduct(ProductDao.getProduct(this, productId))
                setOutProductStorage(list[0])
            } else {
                // Just product-list
                openOutStorageAreaList(storageArea)
            }
        }
    }

    private fun onInBarcodeScanResult(intent: Intent?) {
        val barcode = intent?.getStringExtra("code")
        // Destination counterpart of onOutBarcodeScanResult, using transactionIn.product, which
        // always matches the out product.
        if (barcode == null) return

        val storageArea = StorageAreaDao2.queryFirst(
            this,
            "barcode = ?",
            arrayOf(barcode),
            null,
        )
        // The unknown-code reset is the same as on the out side, but it clears the destination and
        // restores the to-code.
        if (storageArea == null) {
            setProduct(null)
            setInProductStorage(null)
            setInBarcodeText(barcode)
            AlertDialogHelper(this).showAlert(getString(R.string.storagearea_not_found))
            return
        }

        setInBarcodeText(barcode)
        val product = ProductDao.getProduct(this, transactionIn.product)

        if (product != null) {
            val productStorageArea = StockHelper.findProductStorageArea(this, product, storageArea)
            if (productStorageArea != null) {
                setProduct(product)
                setInProductStorage(productStorageArea)
            } else {
                setProduct(product)
                setInProductStorage(null)
                showCreateInStorageAreaDialog(product, storageArea)
            }
        } else {
            val list = StockHelper.storageAreaStocks(this, storageArea)
            if (list.size == 1) {
                val productId = list[0].productId
                setProduct(ProductDao.getProduct(this, productId))
                setInProductStorage(list[0])
            } else {
                // Just product-list
                openInStorageAreaList(storageArea)
            }
        }
    }

    /**
     * Reacts to every edit of the EAN field, including each typed character: the full text is
     * queried on each change. Whenever the text matches no product, the product and both storage
     * sides are cleared until a complete code matches.
     */
    private inner class EanTextWatcher : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int,
        ) {
        }

        override fun afterTextChanged(s: Editable) {
            // Empty text changes nothing, which lets resetForm and other clears write "" without a
            // lookup.
            if (binding.ean.text.toString().isEmpty()) {
                return
            }
            val product =
                ProductDao.queryProduct(
                    this@NewTransferActivity,
                    "ean_code = ?",
                    arrayOf(
                        binding.ean.text.toString(),
                    ),
                    null,
                )
            // Clear
            setProduct(product, false)
            // Earlier storage choices may belong to the previous product, so both are dropped;
            // this also empties both barcode fields.
            setOutProductStorage(null)
            setInProductStorage(null)
            if (product != null) {
                val list = StockHelper.productStorageAreas(this@NewTransferActivity, product)
                // A product with exactly one storage area gets it as the source right away.
                if (list.size == 1) {
                    setOutProductStorage(list[0])
                    setInProductStorage(null)
                }
            }
        }
    }

    /**
     * Re-runs the storage-area lookup on each edit of the from-code field. Unlike the scan
     * handler, it never opens a list or a dialog.
     */
    private inner class OutBarcodeTextWatcher : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int,
        ) {
        }

        override fun afterTextChanged(s: Editable) {
            if (binding.storageAreaFromCode.text.toString().isEmpty()) {
                return
            }
            val storageArea = StorageAreaDao2.queryFirst(
                this@NewTransferActivity,
                "barcode = ?",
                arrayOf(binding.storageAreaFromCode.text.toString()),
                null,
            )
            // An unknown code clears the product, the EAN and both sides. updateCode false keeps
            // the partly typed from-code so typing can continue, while the to-code is emptied.
            if (storageArea == null) {
                // Not found
                setProduct(null)
                setEanText("")
                setOutProductStorage(null, false)
                setInProductStorage(null)
                setInBarcodeText("")
                return
            }

            // If the current product has a link in this storage area, only the source changes and
            // the product stays.
            val product = ProductDao.getProduct(this@NewTransferActivity, transactionOut.product)
            if (product != null) {
                // Do we have productStorageArea?
                val out =
                    StockHelper.findProductStorageArea(
                        this@NewTransferActivity,
                        product,
                        storageArea,
                    )
                if (out != null) {
                    // Product and productstoragearea by barcode found
                    setOutProductStorage(out, false)
                    return
                }
            }

            // find by storageArea itself
            val list = StockHelper.storageAreaStocks(this@NewTransferActivity, storageArea)
            // This fallback runs when there is no product or no link. Exactly one stock in the
            // area selects its product and source, possibly switching products, and clears the
            // destination. With 0 or 2 stocks, the state is left as it was.
            if (list.size == 1) {
                val productId = list[0].productId
                val product2 = ProductDao.getProduct(this@NewTransferActivity, productId)
                setProduct(product2)
                setOutProductStorage(list[0], false)
                setInProductStorage(null)
                setInBarcodeText("")
            }
        }
    }

    /**
     * Destination counterpart of OutBarcodeTextWatcher. On a miss it clears the source together
     * with its code, but keeps the typed to-code.
     */
    private inner class InBarcodeTextWatcher : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int,
        ) {
        }

        override fun afterTextChanged(s: Editable) {
            if (binding.storageAreaToCode.text.toString().isEmpty()) {
                return
            }
            val storageArea = StorageAreaDao2.queryFirst(
                this@NewTransferActivity,
                "barcode = ?",
                arrayOf(binding.storageAreaToCode.text.toString()),
                null,
            )
            if (storageArea == null) {
                // No storageArea
                setProduct(null)
                setOutProductStorage(null)
                setInProductStorage(null, false)
                return
            }

            // The lookup goes through transactionIn.product, which setProduct keeps equal to the
            // out product.
            val product = ProductDao.getProduct(this@NewTransferActivity, transactionIn.product)
            if (product != null) {
                // Do we have productStorageArea?
                val inStorageArea =
                    StockHelper.findProductStorageArea(
                        this@NewTransferActivity,
                        product,
                        storageArea,
                    )
                if (inStorageArea != null) {
                    // Product and productstoragearea by barcode found
                    setInProductStorage(inStorageArea, false)
                    return
                }
            }

            // find by physical spot
            val list = StockHelper.storageAreaStocks(this@NewTransferActivity, storageArea)
            // A single stock selects its product and destination and clears the source, since the
            // source may belong to the product that was replaced.
            if (list.size == 1) {
                val productId = list[0].productId
                val product2 = ProductDao.getProduct(this@NewTransferActivity, productId)
                setProduct(product2)
                setOutProductStorage(null)
                setInProductStorage(list[0], false)
            }
        }
    }

    private inner class ScanClickListener : View.OnClickListener {
        /**
         * The product image shares this listener but opens the large product image; the three
         * buttons start the scanner with their own request codes.
         */
        override fun onClick(v: View) {
            val id = v.id

            if (id == binding.productImage.id) {
                showProductInfo()
            } else if (id == binding.eanScanButton.id) {
                startScanner(REQUEST_CODE_EAN_SCAN)
            } else if (id == binding.storageAreaFromScanButton.id) {
                startScanner(REQUEST_CODE_OUT_BARCODE_SCAN)
            } else if (id == binding.storageAreaToScanButton.id) {
                startScanner(REQUEST_CODE_IN_BARCODE_SCAN)
            }
        }
    }

    private inner class ProductPickClickListener : View.OnClickListener {
        /**
         * The product field opens the product list; the two storage fields go through
         * pickOutProduct and pickInProduct.
         */
        override fun onClick(v: View) {
            val id = v.id

            if (id == binding.product.id) {
                openProductList()
            } else if (id == binding.productStorageAreaFrom.id) {
                pickOutProduct()
            } else if (id == binding.productStorageAreaTo.id) {
                pickInProduct()
            }
        }
    }

    private inner class QuantityClickListener : View.OnClickListener {
        /**
         * Plus and minus change the quantity by one; the note button opens the note picker.
         */
        override fun onClick(v: View) {
            val id = v.id

            if (id == binding.quantityPlusButton.id) {
                incrementQuantity()
            } else if (id == binding.quantityMinusButton.id) {
                decrementQuantity()
            } else if (id == binding.noteButton.id) {
                openTextModulePicker(REQUEST_CODE_PICK_NOTE, TextModule.TextType.NOTE)
            }
        }
    }

    /**
     * Request codes for startActivityForResult. onActivityResult routes on these values alone, so
     * each must be unique within this activity.
     */
    companion object {
        private const val REQUEST_CODE_ADD_PRODUCT = 4
        private const val REQUEST_CODE_PICK_PRODUCT = 1
        private const val REQUEST_CODE_PICK_OUT_PRODUCT_STORAGE_AREA = 2
        private const val REQUEST_CODE_PICK_IN_PRODUCT_STORAGE_AREA = 3
        private const val REQUEST_CODE_EAN_SCAN = 5
        private const val REQUEST_CODE_PICK_NOTE = 8
        private const val REQUEST_CODE_OUT_BARCODE_SCAN = 6
        private const val REQUEST_CODE_IN_BARCODE_SCAN = 7
    }
}
