/*
 * Records an inventory count for one product in one storage-area link and saves it as a
 * transaction. The user picks the product by typing or scanning an EAN or by using a product list.
 * The storage link is chosen directly or found from a storage-area barcode. Each choice is written
 * into the shared transaction field. The EAN and barcode setters detach their text watchers before
 * writing, so typed text triggers lookups and code-driven updates do not. Picker, scanner and
 * editor screens report back through onActivityResult using the companion request codes, and after
 * a save the form resets or the screen finishes.
 */
package ch.huber.storagemanager.activities.inventory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import ch.huber.storagemanager.activities.products.edit.ProductEditActivity
import ch.huber.storagemanager.activities.products.list.ProductListActivity
import ch.huber.storagemanager.activities.productstorages.list.ProductStorageListActivity
import ch.huber.storagemanager.activities.scanner.ScannerActivity
import ch.huber.storagemanager.activities.textmodules.TextModuleListActivity
import app.attachments.AttachmentsAddDialog
import app.billing2.BillingHelper
import dialog.ConfirmDialogBuilder
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.TextModuleDao
import app.dao.TransactionDao
import alerts.AlertDialogHelper
import app.databinding.NewInventoryBinding
import app.format.ProductStockCalculator
import app.format.StockHelper
import app.model.Attachment
import app.model.InventoryTransaction
import app.model.Product
import app.model.Product2
import app.model.StorageAreaProduct
import app.model.TextModule
import format.DecimalInputFilter
import app.format.NumberFormatter
import pickers.DateTimePicker
import app.settings2.AppPreferences
import app.toast.ToastHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.text.ParseException

/**
 * Implements the attachment callbacks so the add dialog routes camera, permission and file-picker
 * actions back here; KoinComponent enables the inject() delegate used for the billing helper.
 */
class NewInventoryActivity : AppCompatActivity(), AttachmentsView.AttachmentsListener,
    AttachmentsAddDialog.Callback,
    KoinComponent {

    /**
     * Working record that every selection writes into, with product and productStorageArea ids
     * where 0 means none; resetForm replaces it with a fresh object and saveQuantity replaces it
     * with the stored copy.
     */
    private lateinit var transaction: InventoryTransaction
    private lateinit var binding: NewInventoryBinding
    /**
     * Both pickers are created in setupDateTimePickers before resetForm runs, because
     * setProductData writes expirationDatePicker.millis and the lateinit field must be set by
     * then.
     */
    private lateinit var dateTimePicker: DateTimePicker
    private lateinit var expirationDatePicker: DateTimePicker
    /**
     * Resolved lazily through Koin on first use; it is used only to check and report the inventory
     * transaction limit.
     */
    private val subscriptionManager: BillingHelper by inject()
    /**
     * Remembers which input last settled the product so that fast mode, after a save, reopens the
     * same one: EAN scan, storage-area scan, or the product list.
     */
    private var scanMode = ScanMode.SCAN_EAN

    // Listeners
    private val eanTextWatcher = EanTextWatcher()
    private val barcodeTextWatcher = BarcodeTextWatcher()

    /**
     * The Activity Result API requires launchers to be registered before the activity is started,
     * hence field initialization; a granted permission leads on to the camera through
     * onPermissionResult.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted -> onPermissionResult(isGranted) }

    private val takePictureLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success -> binding.attachmentsView.addCapturedPhoto(success) }

    /**
     * GetContent delivers a null uri when the picker is dismissed, and that value is passed on
     * unchanged to the attachments view.
     */
    private val pickGalleryLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> binding.attachmentsView.addPickedFile(uri) }


    /**
     * SCAN_EAN is set by the EAN scan and refreshFromEanField, SCAN_STORAGEAREA_CODE by a known
     * storage-area scan, and CHOOSE by the product list; only saveQuantity reads it.
     */
    private enum class ScanMode {
        SCAN_EAN,
        SCAN_STORAGEAREA_CODE,
        CHOOSE,
    }

    /**
     * Dispatches on the clicked view's id, so the separate instances attached to the product and
     * storage-area fields behave identically.
     */
    private inner class ScanButtonListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                binding.product.id -> openProductPicker()
                binding.productStorageArea.id -> startProductSearch()
            }
        }
    }

    /**
     * The request code chosen for each scanner button decides which handler in onActivityResult
     * receives the scanned code.
     */
    private inner class PickButtonListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                binding.productImage.id -> showProductInfo()
                binding.eanScan.id -> startScanner(CODE_REQUEST_EDIT_EAN)
                binding.storageAreaScan.id -> startScanner(CODE_REQUEST_EDIT_STORAGE_AREA_BARCODE)
            }
        }
    }

    /**
     * Handles the quantity step buttons and the note button, whose text-module pick returns under
     * CODE_REQUEST_EDIT_NOTE.
     */
    private inner class NoteButtonListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                binding.quantityPlusButton.id -> incrementQuantity()
                binding.quantityMinusButton.id -> decrementQuantity()
                binding.noteButton.id -> openTextModulePicker(CODE_REQUEST_EDIT_NOTE, TextModule.TextType.NOTE)
            }
        }
    }

    /**
     * Writes the fast-mode preference on every toggle, including the programmatic toggle made in
     * resetForm.
     */
    private inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
            when (compoundButton.id) {
                binding.fastMode.id -> AppPreferences.setInventoryFastMode(this@NewInventoryActivity, b)
            }
        }
    }

    /**
     * Setting millis to 0 clears the expiration date, the same value setProductData uses when no
     * product is selected.
     */
    private inner class ExpirationClearListener(private val viewId: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            when (viewId) {
                binding.expirationDateLayout.id -> expirationDatePicker.millis = 0
            }
        }
    }

    /**
     * Runs a product lookup on every edit of the EAN field, matching the whole text exactly
     * against ean_code.
     */
    private inner class EanTextWatcher : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            // Empty text returns before any query, so clearing the field leaves the current
            // product and storage unchanged.
            if (binding.ean.text.toString().isEmpty()) return
            val where = "ean_code = ?"
            val args = arrayOf(binding.ean.text.toString())
            val product = ProductDao.queryProduct(this@NewInventoryActivity, where, args, null)

            // Passing false keeps a partial or unknown code in the field as typed, instead of
            // letting setProductData(null) blank it.
            setProductData(product, false)
            // Any earlier storage link belonged to the previous product and is dropped; its
            // barcode is cleared with the barcode watcher detached, so no storage-area lookup
            // starts.
            setProductStorage(null)

            if (product != null) {
                val productStorages = StockHelper.productStorageAreas(this@NewInventoryActivity, product)
                // A link is filled in only when it is the single one; with zero or several links
                // the storage field stays empty for the user to pick.
                if (productStorages.size == 1) {
                    setProductStorage(productStorages[0])
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private inner class BarcodeTextWatcher : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            // Empty text returns at once, so clearing the barcode field triggers no lookup and
            // changes no selection.
            if (binding.storageAreaCode.text.toString().isEmpty()) return
            val args = arrayOf(binding.storageAreaCode.text.toString())
            val storageArea = StorageAreaDao2.queryFirst(this@NewInventoryActivity, "barcode = ?", args, null)
            // An unknown barcode clears product and storage. updateBarcode false leaves the typed
            // barcode in place, and setProductData clears the EAN with its watcher detached.
            if (storageArea == null) {
                setProductData(null)
                setProductStorage(null, false)
            } else {
                // When a product is already selected, its link to this area is preferred and the
                // product is kept.
                val product = ProductDao.getProduct(this@NewInventoryActivity, transaction.product)
                if (product != null) {
                    val productStorage = StockHelper.findProductStorageArea(this@NewInventoryActivity, product, storageArea)
                    if (productStorage != null) {
                        setProductStorage(productStorage, false)
                        return
                    }
                }

                // Otherwise the area decides the product, but only when it holds exactly one link.
                // A selected product without a link here is replaced by that single product; with
                // two links in the area nothing changes.
                val productStorages = StockHelper.storageAreaStocks(this@NewInventoryActivity, storageArea)
                if (productStorages.size == 1) {
                    setProductData(ProductDao.getProduct(this@NewInventoryActivity, productStorages[0].productId))
                    setProductStorage(productStorages[0], false)
                }
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
    }

    /**
     * Starts a new empty transaction and clears product, EAN, storage, quantity and note, leaving
     * the date picker as it is. The fast-mode switch is restored from preferences, and focus goes
     * to the EAN field.
     */
    fun resetForm() {
        transaction = InventoryTransaction()
        setProductData(null)
        // This direct setText with the watcher attached causes no lookup, because EanTextWatcher
        // returns early on empty text.
        binding.ean.setText("")
        setProductStorage(null)
        setQuantityText(0f)
        setNoteText("")
        setCheckedState(AppPreferences.getInventoryFastMode(this))
        binding.ean.requestFocus()
    }

    /**
     * The productId extra defaults to 0 when absent; nothing is selected unless a product is found
     * for it, and a single storage link is then filled in automatically.
     */
    private fun loadProductFromIntent() {
        val product = ProductDao.getProduct(this, productIdExtra)
        if (product != null) {
            setProductData(product)
            val productStorages = StockHelper.productStorageAreas(this, product)
            if (productStorages.size == 1) {
                setProductStorage(productStorages[0])
            }
        }
    }

    /**
     * Runs after loadProductFromIntent in onCreate, so when both extras resolve, this link and its
     * product replace the earlier selection; the product must exist or nothing is set.
     */
    private fun loadProductStorageFromIntent() {
        val productStorage = StorageAreaDao.getStorageArea(this, productStorageAreaIdExtra)
        if (productStorage != null) {
            val product = ProductDao.getProduct(this, productStorage.productId)
            if (product != null) {
                setProductData(product)
                setProductStorage(productStorage)
            }
        }
    }

    /**
     * Stores the link's rowId in the transaction and shows its label and current stock. The
     * barcode watcher passes updateBarcode false so text the user is typing is not overwritten.
     */
    private fun setProductStorage(productStorage: StorageAreaProduct?, updateBarcode: Boolean = true) {
        if (productStorage != null) {
            transaction.productStorageArea = productStorage.rowId
            binding.productStorageArea.setText(StockHelper.productStorageAreaLabel(this, productStorage))

            if (updateBarcode) {
                // The !! requires the link's storage area to exist; the barcode is written with
                // its watcher detached, so no further lookup follows.
                val storageArea = StorageAreaDao2.getById(this, productStorage.storageAreaId)!!
                setBarcodeText(storageArea.barcode)
            }

            binding.stockContainer.visibility = View.VISIBLE
            binding.stock.text = StockHelper.stockText(this, productStorage)

        } else {
            transaction.productStorageArea = 0
            binding.productStorageArea.setText("")
            if (updateBarcode) {
                setBarcodeText("")
            }
            binding.stockContainer.visibility = View.GONE
            binding.stock.text = ""
        }
    }

    /**
     * Without detaching the watcher, each programmatic write would rerun the product query and
     * reset the storage selection.
     */
    private fun setEanText(ean: String) {
        binding.ean.removeTextChangedListener(eanTextWatcher)
        binding.ean.setText(ean)
        binding.ean.addTextChangedListener(eanTextWatcher)
    }

    /**
     * transaction.product is set before updateProductImage because that method reloads the product
     * by this id. The product's stored expiration date is loaded into the picker, so saving writes
     * it back unchanged unless the user edits it.
     */
    private fun setProductData(product: Product?, updateEan: Boolean = true) {
        if (product != null) {
            transaction.product = product.id
            binding.product.setText(product.title)

            updateProductImage()

            if (updateEan) {
                setEanText(product.eanCode)
            }

            expirationDatePicker.millis = product.expirationDate

            // The quantity hint names the product's unit; the null branch falls back to the plain
            // quantity label.
            binding.quantityLayout.hint = getString(
                R.string.quantity_unit,
                app.format.StockHelper.productUnit(this, product)
            )
        } else {
            transaction.product = 0
            binding.product.setText("")

            if (updateEan) {
                setEanText("")
            }

            updateProductImage()
            expirationDatePicker.millis = 0
            binding.quantityLayout.hint = getString(R.string.quantity)
        }

        updateExpirationClearVisibility(product)
    }

    /**
     * The expiration field is visible only while a product is selected and the expiration-date
     * preference is enabled.
     */
    private fun updateExpirationClearVisibility(product: Product?) {
        val show = product != null && AppPreferences.getExpirationDateEnabled(this)
        if (!show) {
            binding.expirationDateLayout.visibility = View.GONE
        } else {
            binding.expirationDateLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Like setEanText, this keeps BarcodeTextWatcher from running a storage-area lookup on text
     * set by code.
     */
    private fun setBarcodeText(barcode: String) {
        binding.storageAreaCode.removeTextChangedListener(barcodeTextWatcher)
        binding.storageAreaCode.setText(barcode)
        binding.storageAreaCode.addTextChangedListener(barcodeTextWatcher)
    }

    /**
     * Reloads the product by the current id; with no product selected the image tap does nothing.
     */
    private fun showProductInfo() {
        val product = ProductDao.getProduct(this, transaction.product)
        if (product != null) {
            StockHelper.openImageLarge(this, product)
        }
    }

    private fun openProductPicker() {
        val intent = Intent(this, ProductListActivity::class.java)
        intent.putExtra("pickProduct", true)
        startActivityForResult(intent, CODE_REQUEST_PICK_PRODUCT)
    }

    /**
     * With a product selected, lists that product's storage links. Without one, uses the typed
     * storage barcode to list that area's links. With neither, a not-found toast is shown.
     */
    private fun startProductSearch() {
        if (transaction.product > 0) {
            val product = ProductDao.getProduct(this, transaction.product)
            openProductStorageList(product)
        } else {
            val barcode = binding.storageAreaCode.text.toString()
            if (barcode.isNotEmpty()) {
                val whereClause = "barcode = ?"
                val whereArgs = arrayOf(barcode)

                val storageArea = StorageAreaDao2.queryFirst(this, whereClause, whereArgs, null)
                openStorageAreaList(storageArea)
            } else {
                ToastHelper.showError(this, R.string.product_not_found)
            }
        }
    }

    /**
     * The extra uses transaction.product rather than product.id; callers set transaction.product
     * to this product first.
     */
    private fun openProductStorageList(product: Product?) {
        if (product != null) {
            val productStoragesIntent = Intent(this, ProductStorageListActivity::class.java)
            productStoragesIntent.putExtra("productId", transaction.product)
            productStoragesIntent.putExtra("pickProductStorage", true)
            startActivityForResult(productStoragesIntent, CODE_REQUEST_PICK_PRODUCT_STORAGE)
        } else {
            ToastHelper.showError(this, R.string.product_not_found)
        }
    }

    /**
     * Opens the same list screen as openProductStorageList, filtered by storage area instead of
     * product; the picked link returns under the same request code.
     */
    private fun openStorageAreaList(storageArea: Product2?) {
        if (storageArea != null) {
            val areaProductsIntent = Intent(this, ProductStorageListActivity::class.java)
            areaProductsIntent.putExtra("storageAreaId", storageArea.rowId)
            areaProductsIntent.putExtra("pickProductStorage", true)
            startActivityForResult(areaProductsIntent, CODE_REQUEST_PICK_PRODUCT_STORAGE)
        } else {
            ToastHelper.showError(this, R.string.storagearea_not_found)
        }
    }

    /**
     * The request code comes back in onActivityResult and selects EAN handling or storage-barcode
     * handling.
     */
    private fun startScanner(requestCode: Int) {
        ScannerActivity.startForActivity(this, requestCode)
    }

    /**
     * getQuantity yields -1 for unparsable text, so an empty field becomes 0 after one press.
     */
    private fun incrementQuantity() {
        try {
            setQuantityText(getQuantity() + 1)
        } catch (e: NumberFormatException) {
            setQuantityText(0f)
        }
    }

    /**
     * Values below 1 are left alone, so 0.5 stays 0.5, the count never goes negative, and
     * unparsable text (-1) is not changed.
     */
    private fun decrementQuantity() {
        try {
            if (getQuantity() >= 1) {
                setQuantityText(getQuantity() - 1)
            }
        } catch (e: NumberFormatException) {
            setQuantityText(0f)
        }
    }

    /**
     * Validation failures show an alert and stop. A zero quantity with the warning preference on
     * asks for confirmation, and confirming saves the same value.
     */
    private fun saveTransaction() {
        val quantity = getQuantity()
        if (validateTransaction(quantity)) {
            if (AppPreferences.getInventoryZeroValueWarning(this) && getQuantity() == 0f) {
                showZeroValueWarning(quantity)
            } else {
                saveQuantity(quantity)
            }
        }
    }

    /**
     * Runs when the product editor returns. It re-queries the EAN text so a product just created
     * for that code is picked up, and it resets the storage selection.
     */
    private fun refreshFromEanField() {
        if (binding.ean.text?.isNotEmpty() == true) {
            val where = "ean_code = ?"
            val args = arrayOf(binding.ean.text.toString())
            val product = ProductDao.queryProduct(this, where, args, null)

            setProductData(product)
            setProductStorage(null)
            setBarcodeText("")

            if (product != null) {
                scanMode = ScanMode.SCAN_EAN
                val productStorages = StockHelper.productStorageAreas(this, product)
                if (productStorages.size == 1) {
                    setProductStorage(productStorages[0])
                }
            }

        } else {
            setProductData(null)
        }
    }

    /**
     * Only the note request fills text; a missing itemId extra defaults to 0.
     */
    private fun onItemPickResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val id = data.getLongExtra("itemId", 0)
            val module = TextModuleDao.getById(this, id)

            if (module != null && requestCode == CODE_REQUEST_EDIT_NOTE) {
                binding.note.setText(module.text)
            }
        }
    }

    /**
     * Sets CHOOSE mode. When no single link can be assumed, productStorageArea is 0 and the
     * product's storage list opens at once so the user can complete the choice.
     */
    private fun onProductPicked(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val productId = data?.getLongExtra("productId", 0) ?: 0
            val product = ProductDao.getProduct(this, productId)
            if (product != null) {
                setProductData(product)
                scanMode = ScanMode.CHOOSE

                val productStoragesAreas = StockHelper.productStorageAreas(this, product)
                if (productStoragesAreas.size == 1) {
                    setProductStorage(productStoragesAreas[0])
                } else {
                    setProductStorage(null)
                }

                if (transaction.productStorageArea <= 0) {
                    openProductStorageList(product)
                }
            }
        }
    }

    /**
     * The product is taken from the picked link, so product and storage always belong together
     * when that product is found.
     */
    private fun onProductStoragePicked(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val productStorageId =
                data?.getLongExtra("productStorageId", 0) ?: 0
            val productStorage = StorageAreaDao.getStorageArea(this, productStorageId)
            if (productStorage != null) {
                setProductStorage(productStorage)
                setProductData(ProductDao.getProduct(this, productStorage.productId))
            }
        }
    }

    /**
     * No resultCode check is made; the handler acts whenever a code string is present in the
     * result.
     */
    private fun onEanCodeScanned(data: Intent?) {
        val code = data?.getStringExtra("code")
        if (code != null) {
            setEanText(code)

            val product = ProductDao.queryProduct(this, "ean_code = ?", arrayOf(code), null)
            // With updateEan true this overwrites the EAN field: with the product's eanCode on a
            // match, or with empty text when none is found.
            setProductData(product)
            setProductStorage(null)

            if (product != null) {
                scanMode = ScanMode.SCAN_EAN
                val productStorages = StockHelper.productStorageAreas(this, product)
                if (productStorages.size == 1) {
                    setProductStorage(productStorages[0])
                } else {
                    // With zero or several links, the storage list opens so the user chooses; an
                    // empty list lets the user see the product has no link.
                    openProductStorageList(product)
                }
            } else {
                // Restores the scanned code that setProductData(null) just blanked, so the field
                // still holds it when the editor returns and refreshFromEanField rereads it.
                setEanText(code)
                showProductNotFoundDialog(code)
            }
        }
    }

    private fun onStorageAreaCodeScanned(data: Intent?) {
        val code = data?.getStringExtra("code")
        if (code != null) {
            val where = "barcode = ?"
            val args = arrayOf(code)
            val storageArea = StorageAreaDao2.queryFirst(this, where, args, null)
            if (storageArea == null) {
                setProductData(null)
                setProductStorage(null)
                // Restores the scanned code after setProductStorage(null) blanked the barcode
                // field, so the user sees what was scanned.
                setBarcodeText(code)

                val alertDialogHelper = AlertDialogHelper(this)
                alertDialogHelper.showAlert(getString(R.string.storagearea_not_found))
            } else {
                // With a product selected, its link to this area is selected, or the user is
                // offered to create one. With no product, the area's single link decides the
                // product; otherwise the area's list opens.
                scanMode = ScanMode.SCAN_STORAGEAREA_CODE
                setBarcodeText(code)

                val product = ProductDao.getProduct(this, transaction.product)
                if (product != null) {
                    val productStorage = StockHelper.findProductStorageArea(this, product, storageArea)
                    if (productStorage != null) {
                        setProductData(product)
                        setProductStorage(productStorage)
                    } else {
                        setProductData(product)
                        setProductStorage(null)
                        showStorageAreaNotFoundDialog(product, storageArea)
                    }
                } else {
                    val productStorages = StockHelper.storageAreaStocks(this, storageArea)
                    if (productStorages.size == 1) {
                        setProductData(ProductDao.getProduct(this, productStorages[0].productId))
                        setProductStorage(productStorages[0])
                    } else {
                        openStorageAreaList(storageArea)
                    }
                }
            }
        }
    }

    /**
     * Launch extras default to 0 when absent. saveQuantity treats a value above 0 in either one as
     * a targeted entry and finishes instead of resetting.
     */
    private val productIdExtra: Long
        get() = intent.getLongExtra("productId", 0)

    private val productStorageAreaIdExtra: Long
        get() = intent.getLongExtra("productStorageAreaId", 0)

    private fun inflateBinding() {
        binding = NewInventoryBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun setupAttachments() {
        binding.attachmentsView.setup(Attachment.AttachmentType.TRANSACTION, this, false);
    }

    /**
     * Each watcher is removed before being added, so calling this again never stacks duplicate
     * watchers on a field.
     */
    private fun bindListeners() {
        binding.product.setOnClickListener(ScanButtonListener())
        binding.productImage.setOnClickListener(PickButtonListener())
        binding.productStorageArea.setOnClickListener(ScanButtonListener())
        binding.eanScan.setOnClickListener(PickButtonListener())
        binding.storageAreaScan.setOnClickListener(PickButtonListener())
        binding.ean.removeTextChangedListener(eanTextWatcher)
        binding.ean.addTextChangedListener(eanTextWatcher)
        binding.storageAreaCode.removeTextChangedListener(barcodeTextWatcher)
        binding.storageAreaCode.addTextChangedListener(barcodeTextWatcher)
        // The decimal filter limits what can be typed into the quantity field.
        binding.quantity.filters = arrayOf<InputFilter>(DecimalInputFilter(this))
        binding.quantityPlusButton.setOnClickListener(NoteButtonListener())
        binding.quantityMinusButton.setOnClickListener(NoteButtonListener())
        binding.fastMode.setOnCheckedChangeListener(CheckedChangeListener())
        binding.expirationDateLayout.setEndIconOnClickListener(ExpirationClearListener(binding.expirationDateLayout.id))
        binding.noteButton.setOnClickListener(NoteButtonListener())
    }

    /**
     * The expiration picker has no time view, unlike the transaction date picker.
     */
    private fun setupDateTimePickers() {
        dateTimePicker = DateTimePicker(this, binding.date, binding.time)
        expirationDatePicker = DateTimePicker(this, binding.expirationDate, null, 0)
    }

    /**
     * Reads the product through transaction.product, so callers must set the id first. Without an
     * image the view is cleared and hidden, so an earlier product's picture does not remain.
     */
    private fun updateProductImage() {
        val product = ProductDao.getProduct(this, transaction.product)
        val image = StockHelper.productImageFile(this, product)
        if (image != null) {
            Glide.with(this).load(image).into(binding.productImage)
            binding.productImage.visibility = View.VISIBLE
        } else {
            Glide.with(this).clear(binding.productImage)
            binding.productImage.visibility = View.GONE
        }
    }

    private fun onPermissionResult(success: Boolean) {
        if (success) {
            binding.attachmentsView.launchCamera(takePictureLauncher)
        } else {
            ToastHelper.showError(this, R.string.permission_denied)
        }
    }

    private fun setQuantityText(quantity: Float) {
        binding.quantity.setText(NumberFormatter.formatNumber(this, quantity))
    }

    private fun setCheckedState(fastMode: Boolean) {
        binding.fastMode.isChecked = fastMode
    }

    private fun setNoteText(note: String) {
        binding.note.setText(note)
    }

    /**
     * Returns -1 when the text cannot be parsed. validateTransaction rejects any negative value,
     * and incrementQuantity turns -1 into 0.
     */
    fun getQuantity(): Float {
        var result = -1f
        try {
            result = NumberFormatter.parse(binding.quantity.text.toString())
        } catch (e: ParseException) {
        }

        return result
    }

    /**
     * Checks in a fixed order and stops at the first failure with a single alert: subscription
     * limit, date set above 0, product exists, storage link exists, quantity not negative. For
     * example, text "x" parses to -1 and, with everything else valid, shows the empty-quantity
     * alert.
     */
    private fun validateTransaction(quantity: Float): Boolean {
        val limitReached = subscriptionManager.isLimitReached(BillingHelper.Limitation.TRANSACTION_INVENTORIES)
        if (limitReached) {
            subscriptionManager.showLimitDialog(this, BillingHelper.Limitation.TRANSACTION_INVENTORIES)
            return false
        }

        if (dateTimePicker.millis <= 0) {
            val alertDialogHelper = AlertDialogHelper(this)
            alertDialogHelper.showAlert(getString(R.string.undefined_date_format))
            return false
        } else if (ProductDao.getProduct(this, transaction.product) == null) {
            val alertDialogHelper = AlertDialogHelper(this)
            alertDialogHelper.showAlert(getString(R.string.no_product_with_the_given_ean_code_exists))
            return false
        } else if (StorageAreaDao.getStorageArea(
                this,
                transaction.productStorageArea
            ) == null
        ) {
            val alertDialogHelper = AlertDialogHelper(this)
            alertDialogHelper.showAlert(getString(R.string.storagearea_not_found))
            return false
        } else if (quantity < 0) {
            val alertDialogHelper = AlertDialogHelper(this)
            alertDialogHelper.showAlert(getString(R.string.quantity_cant_be_empty))
            return false
        } else {
            return true
        }
    }

    /**
     * The picker is filtered by the type name, and its result returns under the given request
     * code.
     */
    private fun openTextModulePicker(requestCode: Int, type: TextModule.TextType) {
        val intent = Intent(this, TextModuleListActivity::class.java)
        intent.putExtra("pickItem", true)
        intent.putExtra("type", type.name)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Yes opens the product editor prefilled with the EAN, and its return runs
     * refreshFromEanField; No clears the product.
     */
    private fun showProductNotFoundDialog(ean: String) {
        ConfirmDialogBuilder(this)
            .headerColor(R.color.primary_dark)
            .icon(R.drawable.ic_queue_white)
            .title(R.string.product)
            .message(R.string.product_doesnt_exists_do_you_want_to_add_this_product)
            .buttonColor(R.color.accent)
            .positiveButton(R.string.yes) { view -> openProductEdit(ean, view) }
            .negativeButton(R.string.no) { view -> clearProductSelection(view) }
            .show()
    }

    private fun openProductEdit(ean: String, view: View) {
        val intent = Intent(this, ProductEditActivity::class.java)
        intent.putExtra("ean", ean)
        startActivityForResult(intent, CODE_REQUEST_EDIT_PRODUCT)
    }

    /**
     * Yes inserts a new link between the product and the scanned area; No leaves the storage field
     * empty.
     */
    private fun showStorageAreaNotFoundDialog(product: Product, storageArea: Product2) {
        ConfirmDialogBuilder(this)
            .headerColor(R.color.primary_dark)
            .icon(R.drawable.ic_queue_white)
            .title(R.string.storagearea)
            .message(R.string.productstoragearea_doesnt_exists_do_you_want_to_add_it)
            .buttonColor(R.color.accent)
            .positiveButton(R.string.yes) { view -> addStorageAreaToProduct(product, storageArea, view) }
            .negativeButton(R.string.no, null)
            .show()
    }

    /**
     * The new rowId is read from the last segment of the returned uri, so a uri ending in 42 gives
     * 42, and the link is selected at once. A null uri leaves everything unchanged.
     */
    private fun addStorageAreaToProduct(product: Product, storageArea: Product2, view: View?) {
        val productStorage = StorageAreaProduct()
        productStorage.productId = product.id
        productStorage.storageAreaId = storageArea.rowId

        val uri = StorageAreaDao.insertStorageArea(this, productStorage)
        if (uri != null) {
            productStorage.rowId = uri.lastPathSegment!!.toLong()
            setProductStorage(productStorage)
            ToastHelper.showSuccess(this, R.string.storagearea_added)
        }
    }

    /**
     * Shown only for a zero quantity with the warning preference on; Yes saves the quantity
     * captured before the dialog opened.
     */
    private fun showZeroValueWarning(quantity: Float) {
        ConfirmDialogBuilder(this)
            .headerColor(R.color.primary_dark)
            .icon(R.drawable.ic_warning_white)
            .title(R.string.save)
            .message(R.string.zero_value_warning)
            .buttonColor(R.color.accent)
            .positiveButton(R.string.yes) { view -> saveQuantity(quantity) }
            .negativeButton(R.string.no, null)
            .show()
    }

    /**
     * Copies the remaining form values into the transaction and inserts it. The stored row is
     * reread by the id in the returned uri so its rowId exists before attachments are committed
     * against it and cleared from the view. The product's expiration date is overwritten with the
     * picker value, 0 if cleared. The product is then reread so stock is recalculated from the
     * updated row.
     */
    private fun saveQuantity(quantity: Float) {
        transaction.quantityNew = quantity
        transaction.timestamp = dateTimePicker.millis
        transaction.note = binding.note.text.toString()
        transaction.type = 3

        val uri = TransactionDao.insert(this, transaction)
        if (uri != null) {
            transaction = TransactionDao.getById(this, uri.lastPathSegment!!.toLong())!!
            binding.attachmentsView.commitAttachments(transaction.rowId)
            binding.attachmentsView.clearAttachments()

            val product = ProductDao.getProduct(this, transaction.product)
            if (product != null) {
                product.expirationDate = expirationDatePicker.millis
                ProductDao.updateProduct(this, product)
            }

            val updatedProduct = ProductDao.getProduct(this, transaction.product)
            if (updatedProduct != null) {
                ProductStockCalculator.updateProductStock(this, updatedProduct)
            }

            ToastHelper.showSuccess(this, R.string.inventory_saved)

            // Stand-alone use resets for the next count and, in fast mode, reopens the input named
            // by scanMode, which resetForm leaves unchanged.
            if (productIdExtra <= 0 && productStorageAreaIdExtra <= 0) {
                resetForm()
                if (AppPreferences.getInventoryFastMode(this)) {
                    when (scanMode) {
                        ScanMode.SCAN_EAN -> startScanner(CODE_REQUEST_EDIT_EAN)
                        ScanMode.SCAN_STORAGEAREA_CODE -> startScanner(
                            CODE_REQUEST_EDIT_STORAGE_AREA_BARCODE
                        )

                        ScanMode.CHOOSE -> openProductPicker()
                    }
                }
            } else {
                finish()
            }
        }
    }

    /**
     * Clears only the product; setProductData(null) also blanks the EAN field with its watcher
     * detached.
     */
    private fun clearProductSelection(view: View?) {
        setProductData(null)
    }


    /**
     * Order matters. The binding comes first, the pickers must exist before resetForm uses
     * expirationDatePicker, and the intent loaders run last so they fill the fresh transaction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        this.inflateBinding()
        setContentView(binding.getRoot())
        this.setupToolbar()
        this.setupDateTimePickers()
        this.setupAttachments()
        this.bindListeners()
        this.resetForm()
        this.loadProductFromIntent()
        this.loadProductStorageFromIntent()
    }

    /**
     * Routes only by request code; each handler checks resultCode or the data itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            CODE_REQUEST_PICK_PRODUCT -> onProductPicked(resultCode, data)
            CODE_REQUEST_PICK_PRODUCT_STORAGE -> onProductStoragePicked(resultCode, data)
            CODE_REQUEST_EDIT_EAN -> onEanCodeScanned(data)
            CODE_REQUEST_EDIT_STORAGE_AREA_BARCODE -> onStorageAreaCodeScanned(data)
            CODE_REQUEST_EDIT_PRODUCT -> refreshFromEanField()
            CODE_REQUEST_EDIT_NOTE -> onItemPickResult(requestCode, resultCode, data)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.activity_new_inventory, menu)
        return true
    }

    /**
     * Only the save item has an action, yet true is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val i = item.itemId
        if (i == R.id.save) {
            saveTransaction()
        }

        return true
    }

    /**
     * Opening the camera from here goes through the attachments view, which owns the captured
     * file.
     */
    override fun onAddClicked() {
        binding.attachmentsView.openCameraFromActivity(this)
    }

    /**
     * The chosen file's uri comes back through pickGalleryLauncher to addPickedFile.
     */
    override fun onSecondaryAction() {
        binding.attachmentsView.launchFilePicker(pickGalleryLauncher)
    }

    /**
     * Camera permission is requested first; onPermissionResult launches the camera only when it is
     * granted.
     */
    override fun onPrimaryAction() {
        binding.attachmentsView.requestCameraPermission(requestPermissionLauncher)
    }

    /**
     * These codes must stay distinct, because onActivityResult tells results apart only by this
     * value.
     */
    companion object {
        private const val CODE_REQUEST_PICK_PRODUCT = 1
        private const val CODE_REQUEST_PICK_PRODUCT_STORAGE = 2
        private const val CODE_REQUEST_EDIT_PRODUCT = 3
        private const val CODE_REQUEST_EDIT_EAN = 4
        private const val CODE_REQUEST_EDIT_STORAGE_AREA_BARCODE = 5
        private const val CODE_REQUEST_EDIT_NOTE = 6
    }
}
