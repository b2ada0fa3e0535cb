/*
 * Lets the user choose one product, the storage link it is taken from, a quantity, unit price,
 * discount and note for an offer line, and hands them back to the calling activity as result
 * extras. Input arrives by typing an EAN or a storage barcode, which two TextWatchers look up
 * live, or by scanning. It can also come from picker activities, whose results return through
 * onActivityResult and are dispatched by request code. The product and productStorage fields hold
 * the current choice, and setProduct and applyProductStorage keep those fields, the form and the
 * stock highlight in step. A listviewPosition extra of zero or more switches the screen to editing
 * an existing line, filled from the intent instead of the customer's defaults.
 */
package ch.huber.storagemanager.activities.offer.edit

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.products.edit.ProductEditActivity
import ch.huber.storagemanager.activities.products.list.ProductListActivity
import ch.huber.storagemanager.activities.productstorages.list.ProductStorageListActivity
import ch.huber.storagemanager.activities.scanner.ScannerActivity
import ch.huber.storagemanager.activities.textmodules.TextModuleListActivity
import com.bumptech.glide.Glide
import app.dao.CustomerDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.TextModuleDao
import app.databinding.NewOfferAddProductBinding
import dialog.ConfirmDialogBuilder
import format.DecimalInputFilter
import app.format.NumberFormatter
import app.format.ProductStockCalculator
import app.format.StockHelper
import java.text.ParseException
import app.model.Customer
import app.model.Product
import app.model.Product2 as StorageArea
import app.model.StorageAreaProduct
import app.model.TextModule
import pickers.DateTimePicker
import app.settings2.AppPreferences
import app.toast.ToastHelper
import app.toast.ToastHelper as ToastUtils

class NewOfferAddProductActivity : AppCompatActivity() {

    /**
     * Assigned in inflateBinding, which onCreate runs before anything else touches a view.
     */
    private lateinit var binding: NewOfferAddProductBinding
    /**
     * Each watcher is one kept instance so setEanText and setBarcodeText can detach and re-attach
     * exactly the same object.
     */
    private val eanWatcher = EanTextWatcher()
    private val barcodeWatcher = BarcodeTextWatcher()
    /**
     * Created in initExpirationDatePicker; setProduct writes its timestamp, so it must exist
     * before initFormState runs.
     */
    private lateinit var expirationDatePicker: DateTimePicker

    /**
     * A missing intent or missing "code" extra does nothing. A known EAN selects the product and
     * auto-picks its link only when there is exactly one; zero or several links open the storage
     * list for that product. An unknown EAN keeps the code and asks whether to create the product.
     */
    private fun handleScannedCode(data: Intent?) {
        val code = data?.getStringExtra("code") ?: return
        setEanText(code)
        val foundProduct = ProductDao.queryProduct(this, "ean_code = ?", arrayOf(code), null)
        setProductWithEan(foundProduct)
        // Clears the link left from any earlier product so it never stays paired with the newly
        // found one.
        setProductStorage(null)
        if (foundProduct != null) {
            val storageAreas = StockHelper.productStorageAreas(this, foundProduct)
            if (storageAreas.size == 1) {
                setProductStorage(storageAreas[0])
            } else {
                openProductStorageForProduct(foundProduct)
            }
        } else {
            // setProductWithEan(null) above blanked the EAN field, so the scanned code has to be
            // written again.
            setEanText(code)
            showAddProductDialog(code)
        }
    }

    /**
     * An unknown barcode clears both selections but keeps the scanned code visible. With a product
     * already chosen, only that product's link in the scanned area is sought, and creating it is
     * offered when it is missing. Without a product, an area holding exactly one stocked product
     * adopts that product and link; otherwise the storage list filtered by the area opens.
     */
    private fun handleScannedStorageBarcode(data: Intent?) {
        val code = data?.getStringExtra("code") ?: return
        val storageArea = StorageAreaDao2.queryFirst(this, "barcode = ?", arrayOf(code), null)
        if (storageArea == null) {
            setProductWithEan(null)
            setProductStorage(null)
            setBarcodeText(code)
            ToastUtils.show(this, getString(R.string.storagearea_not_found))
            return
        }
        // Written with the watcher detached so BarcodeTextWatcher does not repeat this lookup.
        setBarcodeText(code)
        val currentProduct = product
        if (currentProduct != null) {
            val productStorage = StockHelper.findProductStorageArea(this, currentProduct, storageArea)
            setProductWithEan(currentProduct)
            if (productStorage != null) {
                setProductStorage(productStorage)
            } else {
                // Clearing the link with updateBarcode also blanks the barcode field while the
                // dialog is shown.
                setProductStorage(null)
                showAddStorageAreaDialog(currentProduct, storageArea)
            }
            return
        }

        val storageAreas = StockHelper.storageAreaStocks(this, storageArea)
        if (storageAreas.size == 1) {
            setProductWithEan(ProductDao.getProduct(this, storageAreas[0].productId))
            setProductStorage(storageAreas[0])
        } else {
            openProductStorageForStorageArea(storageArea)
        }
    }

    /**
     * Editing fills the form from the intent extras; a new line starts from defaults.
     */
    private fun initFormState() {
        if (isEditing) {
            loadFromIntent()
        } else {
            resetForm()
        }
    }

    /**
     * Yes opens the product editor with this code as its EAN, and its result returns under
     * PRODUCT_EDIT_ID to handleEanResult. No clears the product and the EAN field.
     */
    private fun showAddProductDialog(barcode: String) {
        ConfirmDialogBuilder(this)
            .headerColor(R.color.primary_dark)
            .icon(R.drawable.ic_queue_white)
            .title(R.string.product)
            .message(R.string.product_doesnt_exists_do_you_want_to_add_this_product)
            .accentColor(R.color.accent)
            .positiveButton(R.string.yes, View.OnClickListener { view -> openProductEditor(this, barcode, view) })
            .negativeButton(R.string.no, View.OnClickListener { view -> resetProduct(this, view) })
            .show()
    }

    /**
     * Yes inserts a link between the product and the area through createProductStorage. No leaves
     * the form with no link selected.
     */
    private fun showAddStorageAreaDialog(product: Product, storageArea: StorageArea) {
        ConfirmDialogBuilder(this)
            .headerColor(R.color.primary_dark)
            .icon(R.drawable.ic_queue_white)
            .title(R.string.storagearea)
            .message(R.string.productstoragearea_doesnt_exists_do_you_want_to_add_it)
            .accentColor(R.color.accent)
            .positiveButton(R.string.yes, View.OnClickListener { view -> createProductStorage(product, storageArea, this, view) })
            .negativeButton(R.string.no, null)
            .show()
    }

    /**
     * Runs after the product editor closes and reads the EAN field rather than the returned data,
     * so a product just saved under that EAN is found. Unlike the scan path, several links open no
     * picker; only a single link is selected automatically. An empty field clears the product.
     */
    private fun handleEanResult(resultCode: Int, data: Intent?) {
        if (binding.productEan.text.toString().isNotEmpty()) {
            val product = ProductDao.queryProduct(
                this,
                "ean_code = ?",
                arrayOf(
                    binding.productEan.text.toString()
                ), null
            )
            setProductWithEan(product)
            setProductStorage(null)
            if (product != null) {
                val storages = StockHelper.productStorageAreas(this, product)
                if (storages.size == 1) {
                    setProductStorage(storages[0])
                }
            }
        } else {
            setProductWithEan(null)
        }
    }

    private fun handleProductResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            // Assumes result data is present whenever the result is RESULT_OK; a missing productId
            // extra asks the DAO for id 0.
            val selectedProduct = ProductDao.getProduct(this, data!!.getLongExtra("productId", 0L))
            if (selectedProduct != null) {
                setProductWithEan(selectedProduct)
                val productStorages = StockHelper.productStorageAreas(this, selectedProduct)
                if (productStorages.size == 1) {
                    setProductStorage(productStorages[0])
                } else {
                    setProductStorage(null)
                }
                // productStorage is null here whenever the product did not have exactly one link;
                // for example, both zero and three links open the picker.
                if (productStorage == null) {
                    openProductStorageForProduct(selectedProduct)
                }
            }
        }
    }

    /**
     * The link is set first, then its product; setProductWithEan never touches productStorage, so
     * the link survives.
     */
    private fun handleProductStorageResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val storage = StorageAreaDao.getStorageArea(this, data!!.getLongExtra("productStorageId", 0L))
            if (storage != null) {
                setProductStorage(storage)
                setProductWithEan(ProductDao.getProduct(this, storage.productId))
            }
        }
    }

    /**
     * Only the note request is handled, and the picked text module replaces the whole note
     * content.
     */
    private fun handleItemResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val itemId = data!!.getLongExtra("itemId", 0L)
            val item = TextModuleDao.getById(this, itemId)
            if (item != null) {
                when (requestCode) {
                    NOTE_DATA_ID -> binding.note.setText(item.text)
                }
            }
        }
    }

    /**
     * The quantity getter yields 0 for text that will not parse, so an empty field becomes 1 and
     * 2.5 becomes 3.5.
     */
    private fun incrementQuantity() {
        try {
            val quantity = quantity + 1
            setQuantity(quantity)
        } catch (ignored: NumberFormatException) {
            setQuantity(0f)
        }
        updateStorageAreaHighlight()
    }

    /**
     * Only acts at 1 or more, so the button never drives the quantity negative; 0.5 stays 0.5, and
     * 1.5 becomes 0.5.
     */
    private fun decrementQuantity() {
        try {
            if (quantity >= 1) {
                val quantity = quantity - 1
                setQuantity(quantity)
            }
        } catch (ignored: NumberFormatException) {
            setQuantity(0f)
        }
        updateStorageAreaHighlight()
    }

    /**
     * updateEan is false when EanTextWatcher calls, so the text the user is typing is not
     * overwritten. A product also supplies the expiration date, the unit in the quantity hint and
     * its sale price, which replaces any typed unit price. Null resets all of these.
     */
    private fun setProduct(product: Product?, updateEan: Boolean) {
        if (product != null) {
            this.product = product
            binding.productTitle.setText(product.title)
            updateProductImage()
            if (updateEan) {
                setEanText(product.eanCode)
            }
            expirationDatePicker.timestamp = product.expirationDate
            binding.quantityLayout.hint = getString(R.string.quantity_unit, StockHelper.productUnit(this, product))
            setUnitPrice(product.salePrice)
        } else {
            this.product = null
            binding.productTitle.setText("")
            if (updateEan) {
                setEanText("")
            }
            updateProductImage()
            expirationDatePicker.timestamp = 0
            binding.quantityLayout.hint = getString(R.string.quantity)
            setUnitPrice(0f)
        }
        updateActionVisibility()
    }

    /**
     * The expiration section shows only with a product selected and the expiration-date preference
     * on.
     */
    private fun updateActionVisibility() {
        if (product != null && AppPreferences.getExpirationDateEnabled(this)) {
            binding.expirationDateLayout.visibility = View.VISIBLE
        } else {
            binding.expirationDateLayout.visibility = View.GONE
        }
    }

    /**
     * Called only from onCreate, so an editing screen never shows the fast-mode switch again.
     */
    private fun updateEditingVisibility() {
        if (isEditing) {
            binding.fastModeWrapper.visibility = View.GONE
        }
    }

    /**
     * Hides the stock box without a link. Otherwise the remaining stock is compared with the
     * entered quantity: with stock 5, a quantity of 5 gives the colorbar background and 6 gives
     * the error colour.
     */
    private fun updateStorageAreaHighlight() {
        binding.stockContainer.visibility = if (productStorage != null) View.VISIBLE else View.GONE
        productStorage?.let { storage ->
            binding.stock.text = StockHelper.stockText(this, storage)
            val remaining = ProductStockCalculator.storageAreaStock(this, storage)
            if (remaining >= quantity) {
                binding.stockContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.colorbar))
            } else {
                binding.stockContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.error))
            }
        }
    }

    // Sets the text without triggering the barcode lookup
    private fun setBarcodeText(value: String) {
        val field = binding.storageAreaCode
        // setText calls afterTextChanged synchronously, so the watcher must be off during the
        // write and back on afterwards for typed barcodes to keep resolving.
        field.removeTextChangedListener(barcodeWatcher)
        field.setText(value)
        field.addTextChangedListener(barcodeWatcher)
    }

    /**
     * Refreshes the stock colour on every quantity edit, including writes from setQuantity made by
     * the plus and minus buttons.
     */
    private inner class QuantityTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            updateStorageAreaHighlight()
        }
    }

    /**
     * Each user edit queries the product by exact ean_code. Partial input that matches nothing
     * clears the product but keeps the text, and an emptied field changes nothing. The link is
     * always cleared and then set only when the product has exactly one.
     */
    private inner class EanTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable) {
            if (binding.productEan.text.toString().isEmpty()) {
                return
            }
            val product = ProductDao.queryProduct(
                this@NewOfferAddProductActivity,
                "ean_code = ?",
                arrayOf(
                    binding.productEan.text.toString()
                ), null
            )
            setProduct(product, false)
            setProductStorage(null)
            if (product != null) {
                val storages = StockHelper.productStorageAreas(
                    this@NewOfferAddProductActivity,
                    product
                )
                if (storages.size == 1) {
                    setProductStorage(storages[0])
                }
            }
        }
    }

    /**
     * Looks up the storage area from the typed barcode. An unknown code clears the product and
     * link, while updateBarcode false keeps the typed text. The current product's link in that
     * area takes priority; otherwise an area with exactly one stocked product adopts it. In every
     * other case nothing changes and no picker opens.
     */
    private inner class BarcodeTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            if (binding.storageAreaCode.text.toString().isEmpty()) {
                return
            }
            val storageArea = StorageAreaDao2.queryFirst(
                this@NewOfferAddProductActivity,
                "barcode = ?",
                arrayOf(
                    binding.storageAreaCode.text.toString()
                ), null
            )
            if (storageArea == null) {
                // setProductWithEan clears the EAN through setEanText, so EanTextWatcher does not
                // fire from here.
                setProductWithEan(null)
                applyProductStorage(null, false)
                return
            }

            product?.let { currentProduct ->
                val productStorages = StockHelper.findProductStorageArea(
                    this@NewOfferAddProductActivity, currentProduct, storageArea)
                if (productStorages != null) {
                    applyProductStorage(productStorages, false)
                    return
                }
            }

            val storageAreas = StockHelper.storageAreaStocks(this@NewOfferAddProductActivity, storageArea)
            if (storageAreas.size == 1) {
                setProductWithEan(ProductDao.getProduct(this@NewOfferAddProductActivity, storageAreas[0].productId))
                applyProductStorage(storageAreas[0], false)
            }
        }
    }

    /**
     * The position extra defaults to -1; position 0 still counts as editing.
     */
    private val isEditing: Boolean
        get() = intentListPosition >= 0

    /**
     * Requires a title in every case. With a product chosen, a non-empty EAN must still match a
     * product, or creating one is offered, and a link must be selected. The quantity must parse to
     * more than 0. A free-text line with only a title such as "Service" and quantity 2 passes
     * without any product.
     */
    private fun validateInput(): Boolean {
        if (binding.productTitle.text.toString().isEmpty()) {
            ToastUtils.show(
                this,
                getString(R.string.product) + ": " + getString(R.string.title_is_required)
            )
            return false
        }
        if (product != null) {
            if (binding.productEan.text.toString().isNotEmpty()) {
                val product = ProductDao.queryProduct(
                    this,
                    "ean_code = ?",
                    arrayOf(
                        binding.productEan.text.toString()
                    ),
                    null
                )
                if (product == null) {
                    showAddProductDialog(binding.productEan.text.toString())
                    return false
                }
            }
            if (productStorage == null) {
                ToastUtils.show(
                    this,
                    getString(R.string.storagearea_not_found)
                )
                return false
            }
        }
        if (quantity <= 0) {
            ToastUtils.show(
                this,
                getString(R.string.invalid_quantity)
            )
            return false
        }

        if (quantity <= 0) {
            ToastUtils.show(this,
                getString(R.string.quantity_cannot_be_0)
            )
        }
        return true
    }

    /**
     * The request code returns to handleItemResult, which expects an "itemId" extra.
     */
    private fun openTextModulePicker(requestCode: Int, type: TextModule.TextType) {
        val intent = Intent(this, TextModuleListActivity::class.java)
        intent.putExtra("pickItem", true)
        intent.putExtra("type", type.name)
        startActivityForResult(intent, requestCode)
    }

    /**
     * The picked product's "productId" comes back under PRODUCT_DATA_ID to handleProductResult.
     */
    private fun openProductPicker() {
        val intent = Intent(this, ProductListActivity::class.java)
        intent.putExtra("pickProduct", true)
        startActivityForResult(intent, PRODUCT_DATA_ID)
    }

    /**
     * Opens the large image only while a product is selected.
     */
    private fun openProductImageEditor() {
        val item = product
        if (item != null) {
            StockHelper.openImageLarge(this, item)
        }
    }

    /**
     * Runs when the link title is tapped. A chosen product lists its links. Otherwise a typed
     * barcode lists the links of that area, and an unknown area shows the area-not-found error.
     * With both empty, a product-not-found error is shown.
     */
    private fun searchProductByBarcode() {
        product?.let { productData ->
            openProductStorageForProduct(productData)
            return
        }
        val barcode = binding.storageAreaCode.text.toString()
        if (barcode.isNotEmpty()) {
            val storageArea = StorageAreaDao2.queryFirst(
                this,
                "barcode = ?",
                arrayOf(barcode),
                null
            )
            openProductStorageForStorageArea(storageArea)
            return
        }
        ToastHelper.showError(this, R.string.product_not_found)
    }

    /**
     * Both list variants use PRODUCT_STORAGE_DATA_ID, so either choice lands in
     * handleProductStorageResult.
     */
    private fun openProductStorageForProduct(productData: Product?) {
        if (productData != null) {
            val intent = Intent(this, ProductStorageListActivity::class.java)
            intent.putExtra("productId", (productData.id))
            intent.putExtra("pickProductStorage", true)
            startActivityForResult(intent, PRODUCT_STORAGE_DATA_ID)
        } else {
            ToastHelper.showError(this, R.string.product_not_found)
        }
    }

    /**
     * Filters the list by the area's rowId instead of by product.
     */
    private fun openProductStorageForStorageArea(storageAreaData: StorageArea?) {
        if (storageAreaData != null) {
            val intent = Intent(this, ProductStorageListActivity::class.java)
            intent.putExtra("storageAreaId", storageAreaData.rowId)
            intent.putExtra("pickProductStorage", true)
            startActivityForResult(intent, PRODUCT_STORAGE_DATA_ID)
        } else {
            ToastHelper.showError(this, R.string.storagearea_not_found)
        }
    }

    /**
     * The request code decides whether the scan goes to handleScannedCode or to
     * handleScannedStorageBarcode.
     */
    private fun openScanner(requestCode: Int) {
        ScannerActivity.startForActivity(this, requestCode)
    }

    /**
     * Returned as RESULT_OK, so the caller must tell a discard from an update by the "action"
     * extra and find the row by listviewPosition.
     */
    private fun discardAndClose() {
        val intent = Intent()
        intent.putExtra("action", ACTION_DISCARD)
        intent.putExtra("listviewPosition", intentListPosition)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * A new line carries no action or position extras. The ids are added only when a product or
     * link is selected, and the numbers are read back from the fields, so unparseable text becomes
     * 0.
     */
    private fun finishWithResult() {
        val intent = Intent()
        if (isEditing) {
            intent.putExtra("action", ACTION_UPDATE)
            intent.putExtra("listviewPosition", intentListPosition)
        }
        intent.putExtra("productTitle", productTitleText)
        product?.let { intent.putExtra("productId", (it.id)) }
        productStorage?.let { intent.putExtra("productStorageAreaId", (it.rowId)) }
        intent.putExtra("unitprice", unitPrice)
        intent.putExtra("quantity", quantity)
        intent.putExtra("discount", discount)
        intent.putExtra("discountInPercent", isDiscountInPercent)
        intent.putExtra("note", note)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Writes the picker's timestamp into the product record itself and saves it, so it changes the
     * product for every use, not only this offer line.
     */
    private fun applyExpirationDate() {
        product?.let {
            it.expirationDate = (expirationDatePicker.timestamp)
            ProductDao.updateProduct(this, it)
        }
    }

    /**
     * A new line starts at quantity 1. The discount comes from the customer when one is found,
     * otherwise it is 0, with percent mode taken from the preference.
     */
    private fun resetForm() {
        setProductWithEan(null)
        setProductStorage(null)
        setUnitPrice(0f)
        setQuantity(1f)
        val customer = CustomerDao.getCustomerById(this, intentCustomerId)
        if (customer != null) {
            setDiscount(customer.discount)
            setDiscountInPercent(customer.discountInPercent)
            setDiscountHelperText(customer)
        } else {
            setDiscount(0f)
            setDiscountInPercent(AppPreferences.getOfferDiscountInPercent(this))
            setDiscountHelperText(null)
        }
        setNote("")
        // Restores the fast-mode switch from the stored preference.
        setStoredDiscountMode(AppPreferences.getOfferProductsFastEntry(this))
        updateStorageAreaHighlight()
        binding.productEan.requestFocus()
    }

    // Shows the customer's default discount below the discount field
    private fun setDiscountHelperText(customer: Customer?) {
        if (customer != null) {
            // A percent discount appends "%" directly, while an absolute one appends a space and
            // the configured currency, then the discount label.
            binding.discountLayout.helperText =
                "${customer.companyName}: ${NumberFormatter.format(customer.discount)}${if (customer.discountInPercent) "%" else " " + AppPreferences.getCurrency(this)} ${getString(R.string.discount)}"
        } else {
            binding.discountLayout.helperText = ""
        }
    }

    // Sets the text without triggering the EAN lookup
    private fun setEanText(value: String) {
        val field = binding.productEan
        field.removeTextChangedListener(eanWatcher)
        field.setText(value)
        field.addTextChangedListener(eanWatcher)
    }

    /**
     * setProductWithEan replaces the title and the unit price with the product's, so the stored
     * title and price must be applied after it to keep the line's saved values.
     */
    private fun loadFromIntent() {
        setProductWithEan(ProductDao.getProduct(this, intentProductId))
        setProductStorage(StorageAreaDao.getStorageArea(this, intentProductStorageId))
        setProductTitle(intentTitle)
        setUnitPrice(intentUnitPrice)
        setQuantity(intentQuantity)
        setDiscount(intentDiscount)
        setDiscountInPercent(isDiscountInPercentFromIntent)
        setNote(intentNote)
        setStoredDiscountMode(AppPreferences.getOfferProductsFastEntry(this))
    }

    /**
     * -1 marks a new line, and onPrepareOptionsMenu and isEditing both compare against it.
     */
    private val intentListPosition: Int
        get() = intent.getIntExtra("listviewPosition", -1)

    /**
     * 0 when the extra is absent; a null customer from the DAO falls back to the defaults in
     * resetForm.
     */
    private val intentCustomerId: Long
        get() = intent.getLongExtra("customerId", 0)

    private val intentProductId: Long
        get() = intent.getLongExtra("productId", 0)

    private val intentTitle: String?
        get() = intent.getStringExtra("productTitle")

    private val intentProductStorageId: Long
        get() = intent.getLongExtra("productStorageAreaId", 0)

    private val intentUnitPrice: Float
        get() = intent.getFloatExtra("unitprice", 0f)

    private val intentQuantity: Float
        get() = intent.getFloatExtra("quantity", 0f)

    private val intentDiscount: Float
        get() = intent.getFloatExtra("discount", 0f)

    /**
     * When the extra is absent, the offer's percent-discount preference decides.
     */
    private val isDiscountInPercentFromIntent: Boolean
        get() = intent.getBooleanExtra("discountInPercent", AppPreferences.getOfferDiscountInPercent(this))

    private val intentNote: String?
        get() = intent.getStringExtra("note")

    private val productTitleText: String
        get() = binding.productTitle.text.toString()

    /**
     * Text that will not parse gives 0 rather than an error.
     */
    private val unitPrice: Float
        get() {
            var unitPrice = 0f
            try {
                unitPrice = NumberFormatter.parse(binding.unitPrice.text.toString())
            } catch (ignored: ParseException) {
            }
            return unitPrice
        }

    /**
     * Changed only through setProduct and applyProductStorage, which also update the matching
     * views.
     */
    private var product: Product? = null
    private var productStorage: StorageAreaProduct? = null

    private fun setUnitPrice(unitPrice: Float) {
        binding.unitPrice.setText(NumberFormatter.format(unitPrice))
    }

    /**
     * The text change triggers QuantityTextWatcher, which refreshes the stock highlight.
     */
    private fun setQuantity(quantity: Float) {
        binding.quantity.setText(NumberFormatter.formatQuantity(this, quantity))
    }

    private fun setDiscount(discount: Float) {
        binding.discount.setText(NumberFormatter.format(discount))
    }

    private fun setDiscountInPercent(value: Boolean) {
        binding.discountInPercent.isChecked = value
    }

    /**
     * When the state actually changes, PercentSwitchListener writes it back to the fast-entry
     * preference.
     */
    private fun setStoredDiscountMode(value: Boolean) {
        binding.fastMode.isChecked = value
    }

    private fun setNote(value: String?) {
        binding.note.setText(value)
    }

    private fun setProductTitle(title: String?) {
        binding.productTitle.setText(title ?: "")
    }

    private fun setProductWithEan(product: Product?) {
        setProduct(product, true)
    }

    private fun setProductStorage(productStorage: StorageAreaProduct?) {
        applyProductStorage(productStorage, true)
    }

    /**
     * With updateBarcode, the link's storage area is loaded and its barcode written without
     * triggering a lookup; the !! requires that area to exist. BarcodeTextWatcher passes false so
     * the typed text stays as typed.
     */
    private fun applyProductStorage(productStorage: StorageAreaProduct?, updateBarcode: Boolean) {
        if (productStorage != null) {
            this.productStorage = productStorage
            binding.productStorageAreaTitle.setText(StockHelper.productStorageAreaLabel(this, productStorage))
            if (updateBarcode) {
                val storageArea = StorageAreaDao2.getById(this, productStorage.storageAreaId)
                val barcodeText = storageArea!!.barcode
                setBarcodeText(barcodeText)
            }
        } else {
            this.productStorage = null
            binding.productStorageAreaTitle.setText("")
            if (updateBarcode) {
                setBarcodeText("")
            }
        }
        updateStorageAreaHighlight()
    }

    /**
     * Request codes not listed here are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PRODUCT_DATA_ID -> handleProductResult(requestCode, resultCode, data)
            PRODUCT_STORAGE_DATA_ID -> handleProductStorageResult(requestCode, resultCode, data)
            PRODUCT_EDIT_ID -> handleEanResult(resultCode, data)
            SCAN_PRODUCT_CODE -> handleScannedCode(data)
            SCAN_STORAGE_CODE -> handleScannedStorageBarcode(data)
            NOTE_DATA_ID -> handleItemResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_new_offer_add_product, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // View.NO_ID is -1, the same default as the position extra, so delete appears only while
        // editing.
        menu.findItem(R.id.delete).isVisible = (intentListPosition != View.NO_ID.toInt())
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Save validates first, then stores the expiration date, then finishes; a failed check leaves
     * the screen open. The method always reports the item as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            (R.id.save) -> {
                if (validateInput()) {
                    applyExpirationDate()
                    finishWithResult()
                }
            }
            (R.id.delete) -> discardAndClose()
        }
        return true
    }

    /**
     * The order matters: the binding exists before setContentView, and the picker exists before
     * initFormState writes its timestamp. invalidateOptionsMenu re-runs onPrepareOptionsMenu so
     * the delete item matches the editing state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateBinding()
        setContentView(binding.root)
        setupToolbar()
        setupListeners()
        initExpirationDatePicker()
        initFormState()
        updateEditingVisibility()
        invalidateOptionsMenu()
    }

    /**
     * Unparseable discount text is returned as 0.
     */
    private val discount: Float
        get() {
            var discount = 0f
            try {
                discount = NumberFormatter.parse(binding.discount.text.toString())
            } catch (ignored: ParseException) {
            }
            return discount
        }

    private val isDiscountInPercent: Boolean
        get() = binding.discountInPercent.isChecked

    private val note: String
        get() = binding.note.text.toString()

    /**
     * Reads the field on each access; empty or invalid text gives 0, which validateInput rejects.
     */
    val quantity: Float
        get() {
            var quantity = 0f
            try {
                quantity = NumberFormatter.parse(binding.quantity.text.toString())
            } catch (ignored: ParseException) {}
            return quantity
        }

    /**
     * One instance serves the image and the choose button, telling them apart by view id.
     */
    private inner class PickerClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                binding.productImage.id -> openProductImageEditor()
                binding.productChoose.id -> openProductPicker()
            }
        }
    }

    private inner class ProductLookupClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                binding.productStorageAreaTitle.id -> searchProductByBarcode()
            }
        }
    }

    /**
     * Compares the id given at construction, not the clicked view's id, and clears the date by
     * setting the timestamp to 0.
     */
    private inner class ExpirationClearListener(private val viewId: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            when (viewId) {
                binding.expirationDateLayout.id -> expirationDatePicker.timestamp = 0
            }
        }
    }

    /**
     * Holds no state, so each button gets its own instance.
     */
    private inner class ActionClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                binding.productEanScan.id -> {
                    openScanner(SCAN_PRODUCT_CODE)
                }
                binding.storageAreaScan.id -> {
                    openScanner(SCAN_STORAGE_CODE)
                }
                binding.quantityPlus.id -> incrementQuantity()
                binding.quantityMinus.id -> decrementQuantity()
                binding.noteButton.id -> {
                    openTextModulePicker(NOTE_DATA_ID, TextModule.TextType.NOTE)
                }
            }
        }
    }

    /**
     * Stores the fast-mode switch state in the offer-products fast-entry preference.
     */
    private inner class PercentSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences.setOfferProductsFastEntry(
                this@NewOfferAddProductActivity,
                isChecked
            )
        }
    }

    private fun inflateBinding() {
        binding = NewOfferAddProductBinding.inflate(layoutInflater)
    }

    private fun initExpirationDatePicker() {
        expirationDatePicker = DateTimePicker(this, binding.expirationDate, null, 0)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    /**
     * Each watcher is removed before it is added so it is never registered twice on a field.
     */
    private fun setupListeners() {
        val pickerListener = PickerClickListener()
        binding.productChoose.setOnClickListener(pickerListener)
        binding.productImage.setOnClickListener(pickerListener)

        binding.productEanScan.setOnClickListener(ActionClickListener())
        binding.productStorageAreaTitle.setOnClickListener(ProductLookupClickListener())

        binding.storageAreaScan.setOnClickListener(ActionClickListener())

        binding.productEan.removeTextChangedListener(eanWatcher)
        binding.productEan.addTextChangedListener(eanWatcher)

        binding.storageAreaCode.removeTextChangedListener(barcodeWatcher)
        binding.storageAreaCode.addTextChangedListener(barcodeWatcher)

        val quantityWatcher = QuantityTextWatcher()
        binding.quantity.addTextChangedListener(quantityWatcher)

        binding.quantityPlus.setOnClickListener(ActionClickListener())
        binding.quantityMinus.setOnClickListener(ActionClickListener())
        binding.quantity.filters = arrayOf<InputFilter>(DecimalInputFilter(this))
        binding.noteButton.setOnClickListener(ActionClickListener())

        binding.fastMode.setOnCheckedChangeListener(PercentSwitchListener())

        val dateLayout = binding.expirationDateLayout
        // The end icon of the date field clears the expiration date.
        dateLayout.setEndIconOnClickListener(ExpirationClearListener(dateLayout.id))
    }

    private fun updateProductImage() {
        // Reloads the product from the database by id, using 0 when none is selected, before
        // asking for its image file.
        val thumbnailFile = StockHelper.productImageFile(this, ProductDao.getProduct(this, (product?.id ?: 0L)))

        if (thumbnailFile != null) {
            Glide.with(this@NewOfferAddProductActivity)
                .load(thumbnailFile)
                .into(binding.productImage)
            binding.productImage.visibility = View.VISIBLE
        } else {
            // Clearing cancels any pending load so an earlier product's image does not appear in
            // the hidden view.
            Glide.with(this@NewOfferAddProductActivity)
                .clear(binding.productImage)
            binding.productImage.visibility = View.GONE
        }
    }

    companion object {

        // Request codes for the started activities
        private const val PRODUCT_DATA_ID = 1
        private const val PRODUCT_STORAGE_DATA_ID = 2
        private const val PRODUCT_EDIT_ID = 3
        private const val SCAN_PRODUCT_CODE = 4
        private const val SCAN_STORAGE_CODE = 5
        private const val NOTE_DATA_ID = 6

        // Values of the "action" result extra
        private const val ACTION_DISCARD = 0
        private const val ACTION_UPDATE = 1

        /**
         * The editor result returns under PRODUCT_EDIT_ID to handleEanResult, which looks the EAN
         * up again.
         */
        private fun openProductEditor(activity: NewOfferAddProductActivity, ean: String, view: View) {
            val intent = Intent(activity, ProductEditActivity::class.java)
            intent.putExtra("ean", ean)
            activity.startActivityForResult(intent, PRODUCT_EDIT_ID)
        }

        private fun resetProduct(activity: NewOfferAddProductActivity, view: View) {
            activity.setProductWithEan(null)
        }

        /**
         * Inserts a link row for the product and the area. When the insert returns a URI, its last
         * path segment gives the new rowId, so ".../42" yields 42. The link is then selected, with
         * its barcode written to the field. A null URI leaves everything unchanged.
         */
        private fun createProductStorage(
            product: Product,
            storageArea: StorageArea,
            activity: NewOfferAddProductActivity,
            view: View
        ) {
            val productStorage = StorageAreaProduct()
            productStorage.productId = product.id
            productStorage.storageAreaId = storageArea.rowId
            val uri = StorageAreaDao.insertStorageArea(activity, productStorage)
            if (uri != null) {
                productStorage.rowId = uri.lastPathSegment!!.toLong()
                activity.setProductStorage(productStorage)
                ToastHelper.showSuccess(activity, R.string.storagearea_added)
            }
        }
    }
}
