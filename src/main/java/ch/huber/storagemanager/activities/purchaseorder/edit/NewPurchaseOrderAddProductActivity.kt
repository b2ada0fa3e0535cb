/*
 * Collects one purchase order line by letting the user pick or type a product and a product
 * storage area and fill in quantity, unit price, discount and note, then returns everything to the
 * caller as result extras. A "listviewPosition" extra of 0 or more selects edit mode, where the
 * fields are loaded from intent extras; otherwise the form is reset. Typed EAN and barcode text,
 * scanner results and picker results all end in setProduct and setProductStorage, which hold
 * selectedProduct and selectedProductStorage, fill the views and refresh the stock panel. Saving
 * validates the input, writes the expiration date onto the product and finishes with RESULT_OK,
 * while deleting finishes with action 0.
 */
package ch.huber.storagemanager.activities.purchaseorder.edit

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
import com.bumptech.glide.Glide
import app.dao.ProductDao
import app.dao.PurchaseOrderProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2 as StorageAreaRepository
import app.dao.TextModuleDao
import app.databinding.PurchaseOrderAddProductBinding
import app.format.ProductStockCalculator
import app.format.StockHelper
import app.model.Product
import app.model.Product2 as StorageArea
import app.model.StorageAreaProduct
import app.model.TextModule
import app.settings2.AppPreferences
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.products.edit.ProductEditActivity
import ch.huber.storagemanager.activities.products.list.ProductListActivity
import ch.huber.storagemanager.activities.productstorages.list.ProductStorageListActivity
import ch.huber.storagemanager.activities.scanner.ScannerActivity
import ch.huber.storagemanager.activities.textmodules.TextModuleListActivity
import format.DecimalInputFilter
import app.format.NumberFormatter
import app.toast.ToastHelper
import pickers.DateTimePicker
import app.toast.ToastHelper as ToastUtils
import dialog.ConfirmDialogBuilder
import java.text.ParseException

/**
 * The result Intent carries an "action" extra of 1 for an edited row and 0 for a delete, together
 * with "listviewPosition". A new row carries no "action" extra at all.
 */
class NewPurchaseOrderAddProductActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before initializeFields, because setProduct writes its timestamp. A
     * timestamp of 0 is what this activity writes when no product is selected or the date is
     * cleared.
     */
    private lateinit var expirationDatePicker: DateTimePicker

    private lateinit var binding: PurchaseOrderAddProductBinding
    /**
     * Null when nothing matched the typed EAN or the pick. validateInput checks the EAN and the
     * storage position only while this is non-null.
     */
    private var selectedProduct: Product? = null
    /**
     * Drives the stock panel: it is shown only while this is non-null, and its id goes into the
     * result as "productStorageAreaId".
     */
    private var selectedProductStorage: StorageAreaProduct? = null
    /**
     * Kept as single instances so that setEanText and setBarcodeText can detach and reattach
     * exactly these watchers around programmatic text changes.
     */
    private val eanWatcher = EanTextWatcher()
    private val barcodeWatcher = BarcodeTextWatcher()

    companion object {
        // Request codes for startActivityForResult
        private const val PRODUCT_PICK_REQUEST = 1
        private const val PRODUCT_STORAGE_PICK_REQUEST = 2
        private const val PRODUCT_EDIT_REQUEST = 3
        private const val PRODUCT_EAN_SCAN_REQUEST = 4
        private const val PRODUCT_STORAGE_SCAN_REQUEST = 5
        private const val TEXT_MODULE_NOTE_REQUEST = 6
    }

    /**
     * Attached only to the storage area title, so tapping the title runs searchProduct to open a
     * storage picker.
     */
    private inner class SearchButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                binding.productStorageAreaTitle.id -> searchProduct()
            }
        }
    }

    /**
     * Each edit of the quantity recolours the stock panel, because its colour depends on comparing
     * the stock with the current quantity.
     */
    private inner class QuantityTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateProductStorageView()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * The image opens the large product image, and the choose button opens the product list in
     * pick mode.
     */
    private inner class ProductActionClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                binding.productImage.id -> showProductDetails()
                binding.productChoose.id -> openProductList()
            }
        }
    }

    /**
     * Shared by the scan, plus/minus and note buttons and dispatched by view id. The two scan
     * buttons differ only in the request code, which decides how onActivityResult reads the
     * scanned code.
     */
    private inner class OptionsClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                binding.eanScan.id -> startScanner(PRODUCT_EAN_SCAN_REQUEST)
                binding.storageAreaScan.id -> startScanner(PRODUCT_STORAGE_SCAN_REQUEST)
                binding.quantityPlus.id -> increaseQuantity()
                binding.quantityMinus.id -> decreaseQuantity()
                binding.noteButton.id -> {
                    openTextModulePicker(TEXT_MODULE_NOTE_REQUEST, TextModule.TextType.NOTE)
                }
            }
        }
    }

    /**
     * Compares the stored id with the expiration layout id it was built with in setupListeners.
     * With that wiring, the end icon sets the timestamp to 0, and saveExpirationDate then writes 0
     * to the product.
     */
    private inner class ExpirationClearClickListener(private val viewId: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            if (viewId == binding.expirationDateLayout.id) {
                expirationDatePicker.timestamp = 0L
            }
        }
    }

    /**
     * Attached to the fastMode switch. Each toggle stores the checked state as the purchase-order
     * fast-entry preference, which loadFromIntent and resetForm read back into the switch.
     */
    private inner class DiscountInPercentListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            AppPreferences.setPurchaseorderProductsFastEntry(this@NewPurchaseOrderAddProductActivity, isChecked)
        }
    }

    /**
     * Must run before setContentView(binding.root) and before any other method touches binding.
     */
    private fun initBinding() {
        binding = PurchaseOrderAddProductBinding.inflate(layoutInflater)
    }

    private fun initExpirationDatePicker() {
        expirationDatePicker = DateTimePicker(this, binding.expirationDate, null, 0)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    /**
     * Removing each watcher before adding it keeps a single registration of eanWatcher and
     * barcodeWatcher on their fields.
     */
    private fun setupListeners() {
        binding.productChoose.setOnClickListener(ProductActionClickListener())
        binding.productImage.setOnClickListener(ProductActionClickListener())
        binding.eanScan.setOnClickListener(OptionsClickListener())
        binding.productStorageAreaTitle.setOnClickListener(SearchButtonClickListener())
        binding.storageAreaScan.setOnClickListener(OptionsClickListener())
        binding.productEan.removeTextChangedListener(eanWatcher)
        binding.productEan.addTextChangedListener(eanWatcher)
        binding.storageAreaCode.removeTextChangedListener(barcodeWatcher)
        binding.storageAreaCode.addTextChangedListener(barcodeWatcher)
        binding.quantity.addTextChangedListener(QuantityTextWatcher())
        binding.quantityPlus.setOnClickListener(OptionsClickListener())
        binding.quantityMinus.setOnClickListener(OptionsClickListener())
        // Assigning the array replaces any input filters the quantity field already had.
        binding.quantity.filters = arrayOf<InputFilter>(DecimalInputFilter(this))
        binding.noteButton.setOnClickListener(OptionsClickListener())
        binding.fastMode.setOnCheckedChangeListener(DiscountInPercentListener())
        binding.expirationDateLayout.setEndIconOnClickListener(ExpirationClearClickListener(binding.expirationDateLayout.id))
    }

    private fun initializeFields() {
        if (isEditMode()) {
            loadFromIntent()
        } else {
            resetForm()
        }
    }

    private fun hideAddButtonIfExisting() {
        if (isEditMode()) {
            binding.fastModeWrapper.visibility = View.GONE
        }
    }

    /**
     * The checks run in order and return at the first failure: the title is required; with a
     * product selected, a non-empty EAN must match a stored product (if not, the create-product
     * dialog is offered); a selected product needs a storage position; and the quantity must be
     * above 0.
     */
    private fun validateInput(): Boolean {
        if (binding.productTitle.text.toString().isEmpty()) {
            ToastUtils.show(this, getString(R.string.product) + ": " + getString(R.string.title_is_required))
            return false
        }

        selectedProduct?.let {
            if (binding.productEan.text.toString().isNotEmpty()) {
                val existingProduct = ProductDao.queryProduct(
                    this,
                    "ean_code = ?",
                    arrayOf(binding.productEan.text.toString()),
                    null
                )

                if (existingProduct == null) {
                    showAddProductDialog(binding.productEan.text.toString())
                    return false
                }
            }

            // Plain let runs for null too, so a selected product without a chosen storage position
            // blocks saving with a toast.
            selectedProductStorage.let {
                if (it == null) {
                    ToastUtils.show(this, getString(R.string.storagearea_not_found))
                    return false
                }
            }
        }

        // getQuantity yields 0 for empty or unparsable text, so input such as "" or "abc" fails
        // here just like an explicit 0.
        if (getQuantity() <= 0) {
            ToastUtils.show(this, getString(R.string.invalid_quantity))
            return false
        }

        if (getQuantity() <= 0) {
            ToastUtils.show(this, getString(R.string.quantity_cannot_be_0))
        }

        return true
    }

    /**
     * Does nothing without a selected product. Otherwise it persists the picker timestamp on the
     * product through ProductDao before the activity finishes.
     */
    private fun saveExpirationDate() {
        selectedProduct?.let {
            it.expirationDate = expirationDatePicker.timestamp
            ProductDao.updateProduct(this, it)
        }
    }

    /**
     * The product and storage ids are put only when a selection exists, so a line without a
     * matched product carries just its title, numbers, discount flag and note.
     */
    private fun saveAndFinish() {
        val result = Intent()

        if (isEditMode()) {
            result.putExtra("action", 1)
            result.putExtra("listviewPosition", getListPosition())
        }

        result.putExtra("productTitle", getProductTitle())
        selectedProduct?.let { result.putExtra("productId", it.id) }
        selectedProductStorage?.let { result.putExtra("productStorageAreaId", it.rowId) }
        result.putExtra("unitprice", getUnitPrice())
        result.putExtra("quantity", getQuantity())
        result.putExtra("discount", getDiscount())
        result.putExtra("discountInPercent", isDiscountInPercent())
        result.putExtra("note", getNote())

        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * Sends only the action code and the list position, which together identify the row to remove.
     */
    private fun finishWithDelete() {
        val result = Intent()
        result.putExtra("action", 0)
        result.putExtra("listviewPosition", getListPosition())
        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * A stored position whose bookedTransactionNr is above 0 cannot be deleted; the toast is shown
     * and the activity stays open.
     */
    private fun deleteItem() {
        val product = PurchaseOrderProductDao.getPurchaseOrderProduct(this, getPurchaseOrderProductIdExtra())
        if (product != null && product.bookedTransactionNr > 0) {
            ToastUtils.show(this, getString(R.string.an_already_completed_position_cant_be_edited_or_deleted))
            return
        }
        finishWithDelete()
    }

    private fun getPurchaseOrderProductIdExtra(): Long {
        return intent.getLongExtra("purchaseOrderProductId", 0)
    }

    private fun getUnitPriceExtra(): Float {
        return intent.getFloatExtra("unitprice", 0.0f)
    }

    private fun getQuantityExtra(): Float {
        return intent.getFloatExtra("quantity", 0.0f)
    }

    private fun getDiscountExtra(): Float {
        return intent.getFloatExtra("discount", 0.0f)
    }

    /**
     * Without the extra, this falls back to the stored discount-in-percent preference instead of
     * false.
     */
    private fun getDiscountInPercentExtra(): Boolean {
        return intent.getBooleanExtra("discountInPercent", AppPreferences.getPurchaseorderDiscountInPercent(this))
    }

    private fun getTitleExtra(): String? {
        return intent.getStringExtra("productTitle")
    }

    private fun getNoteExtra(): String? {
        return intent.getStringExtra("note")
    }

    private fun getProductIdExtra(): Long {
        return intent.getLongExtra("productId", 0)
    }

    private fun getProductStorageAreaIdExtra(): Long {
        return intent.getLongExtra("productStorageAreaId", 0)
    }

    private fun isDiscountInPercent(): Boolean {
        return binding.discountInPercent.isChecked
    }

    /**
     * -1 is the default when the extra is absent and means a new item; see isEditMode.
     */
    private fun getListPosition(): Int {
        return intent.getIntExtra("listviewPosition", -1)
    }

    /**
     * Position 0 counts as edit mode. For example, extra 0 means edit, and a missing extra gives
     * -1, which means new.
     */
    private fun isEditMode(): Boolean {
        return getListPosition() >= 0
    }

    /**
     * The text module list answers with an "itemId" extra, which handleTextModuleResult resolves
     * through TextModuleDao.
     */
    private fun openTextModulePicker(requestCode: Int, type: TextModule.TextType) {
        val intent = Intent(this, TextModuleListActivity::class.java)
        intent.putExtra("pickItem", true)
        intent.putExtra("type", type.name)
        startActivityForResult(intent, requestCode)
    }

    /**
     * The picked product comes back as a "productId" extra under PRODUCT_PICK_REQUEST.
     */
    private fun openProductList() {
        val intent = Intent(this, ProductListActivity::class.java)
        intent.putExtra("pickProduct", true)
        startActivityForResult(intent, PRODUCT_PICK_REQUEST)
    }

    /**
     * A selected product takes priority over the barcode field. Without a product, the typed
     * barcode is looked up, and a barcode with no match ends in the storagearea_not_found toast
     * from openProductStorageListForArea.
     */
    private fun searchProduct() {
        if (selectedProduct != null) {
            openProductStorageList(selectedProduct)
        } else if (binding.storageAreaCode.text.toString().isNotEmpty()) {
            val product = StorageAreaRepository.queryFirst(
                this, "barcode = ?",
                arrayOf(binding.storageAreaCode.text.toString()), null
            )
            openProductStorageListForArea(product)
        } else {
            ToastHelper.showError(this, R.string.product_not_found)
        }
    }

    /**
     * Filters the storage picker by product. Both this and openProductStorageListForArea return
     * under PRODUCT_STORAGE_PICK_REQUEST.
     */
    private fun openProductStorageList(product: Product?) {
        if (product != null) {
            val intent = Intent(this, ProductStorageListActivity::class.java)
            intent.putExtra("productId", product.id)
            intent.putExtra("pickProductStorage", true)
            startActivityForResult(intent, PRODUCT_STORAGE_PICK_REQUEST)
        } else {
            ToastHelper.showError(this, R.string.product_not_found)
        }
    }

    private fun openProductStorageListForArea(storageArea: StorageArea?) {
        if (storageArea != null) {
            val intent = Intent(this, ProductStorageListActivity::class.java)
            intent.putExtra("storageAreaId", storageArea.rowId)
            intent.putExtra("pickProductStorage", true)
            startActivityForResult(intent, PRODUCT_STORAGE_PICK_REQUEST)
        } else {
            ToastHelper.showError(this, R.string.storagearea_not_found)
        }
    }

    /**
     * The request code passes through the scanner, and onActivityResult uses it to decide whether
     * the returned "code" is an EAN or a storage barcode.
     */
    private fun startScanner(requestCode: Int) {
        ScannerActivity.ScannerLauncher.startForActivity(this, requestCode)
    }

    /**
     * Reloads the product by id (0 when nothing is selected) before resolving the image file. When
     * there is no file, Glide is cleared so no earlier image stays in the view.
     */
    private fun loadProductImage() {
        val productImage = ProductDao.getProduct(this, selectedProduct?.id ?: 0L)

        val imgFile = StockHelper.productImageFile(this, productImage)
        if (imgFile != null) {
            Glide.with(this).load(imgFile).into(binding.productImage)
            binding.productImage.visibility = View.VISIBLE
        } else {
            Glide.with(this).clear(binding.productImage)
            binding.productImage.visibility = View.GONE
        }
    }

    /**
     * With a product, this fills the title, the expiration date, the unit hint, the purchase price
     * as unit price and a zero discount. The quantity changes only when minPurchaseQuantity is
     * above 0. With null, it clears the title, price and discount but keeps the quantity. copyEan
     * is false only when called from EanTextWatcher, so the text being typed is not overwritten.
     */
    private fun setProduct(product: Product?, copyEan: Boolean) {
        if (product != null) {
            selectedProduct = product
            binding.productTitle.setText(selectedProduct!!.title)

            loadProductImage()

            if (copyEan) {
                setEanText(product.eanCode)
            }
            expirationDatePicker.timestamp = product.expirationDate
            val unit = StockHelper.productUnit(this, product)

            binding.quantityLayout.hint = getString(R.string.quantity_unit, unit)
            if (product.minPurchaseQuantity > 0) {
                setQuantity(product.minPurchaseQuantity)
            }
            setUnitPrice(product.purchasePrice)
            setDiscount(0.0f)
        } else {
            selectedProduct = null
            binding.productTitle.setText("")

            if (copyEan) {
                setEanText("")
            }

            loadProductImage()

            expirationDatePicker.timestamp = 0
            binding.quantityLayout.hint = getString(R.string.quantity)
            setUnitPrice(0.0f)
            setDiscount(0.0f)
        }
        updateExpirationVisibility()
    }

    /**
     * The expiration field is shown only when a product is selected and the expiration date
     * preference is on.
     */
    private fun updateExpirationVisibility() {
        if (selectedProduct != null && AppPreferences.getExpirationDateEnabled(this)) {
            binding.expirationDateLayout.visibility = View.VISIBLE
        } else {
            binding.expirationDateLayout.visibility = View.GONE
        }
    }

    /**
     * The panel gets the colorbar colour when the storage area stock covers the quantity and the
     * error colour otherwise. For example, with stock 5, a quantity of 5 gives colorbar and a
     * quantity of 6 gives error.
     */
    private fun updateProductStorageView() {
        binding.stockContainer.visibility =
            if (selectedProductStorage != null) View.VISIBLE else View.GONE

        selectedProductStorage?.let { productStorage ->
            val stockText = StockHelper.stockText(this, productStorage)
            binding.stock.text = stockText
            if (ProductStockCalculator.storageAreaStock(
                    this,
                    productStorage
                ) >= getQuantity()
            ) {
                binding.stockContainer.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorbar
                    )
                )
            } else {
                binding.stockContainer.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.error
                    )
                )
            }
        }
    }

    private fun getProductTitle(): String {
        return binding.productTitle.text.toString()
    }

    private fun getNote(): String {
        return binding.note.text.toString()
    }

    /**
     * Any ParseException returns 0, so callers treat unreadable input as zero rather than failing.
     */
    fun getQuantity(): Float {
        try {
            return NumberFormatter.parse(binding.quantity.text.toString())
        } catch (e: ParseException) {
            return 0.0f
        }
    }

    private fun getDiscount(): Float {
        try {
            return NumberFormatter.parse(binding.discount.text.toString())
        } catch (e: ParseException) {
            return 0.0f
        }
    }

    private fun getUnitPrice(): Float {
        try {
            return NumberFormatter.parse(binding.unitPrice.text.toString())
        } catch (e: ParseException) {
            return 0.0f
        }
    }

    /**
     * Detaching the watcher while setting text keeps programmatic updates from starting another
     * product lookup.
     */
    private fun setEanText(value: String?) {
        binding.productEan.removeTextChangedListener(eanWatcher)
        binding.productEan.setText(value)
        binding.productEan.addTextChangedListener(eanWatcher)
    }

    /**
     * Detaching the watcher means a barcode written by code does not rerun the storage area lookup
     * in BarcodeTextWatcher.
     */
    private fun setBarcodeText(value: String) {
        binding.storageAreaCode.removeTextChangedListener(barcodeWatcher)
        binding.storageAreaCode.setText(value)
        binding.storageAreaCode.addTextChangedListener(barcodeWatcher)
    }

    private fun setDiscountInPercent(value: Boolean) {
        binding.discountInPercent.isChecked = value
    }

    private fun setSettingChecked(value: Boolean) {
        binding.fastMode.isChecked = value
    }

    private fun setUnitPrice(unitPrice: Float) {
        binding.unitPrice.setText(NumberFormatter.format(unitPrice))
    }

    private fun setDiscount(discount: Float) {
        binding.discount.setText(NumberFormatter.format(discount))
    }

    /**
     * Quantities go through formatQuantity with a context, while prices and discounts use plain
     * format.
     */
    private fun setQuantity(quantity: Float) {
        binding.quantity.setText(NumberFormatter.formatQuantity(this, quantity))
    }

    /**
     * Subtracts only when the quantity is at least 1. For example, 3.5 becomes 2.5, but 0.5 stays
     * 0.5 and the quantity never goes below 0.
     */
    private fun decreaseQuantity() {
        try {
            if (getQuantity() >= 1) {
                setQuantity(getQuantity() - 1)
            }
        } catch (e: NumberFormatException) {
            setQuantity((0.0).toFloat())
        }
        updateProductStorageView()
    }

    /**
     * Adds 1 per tap. For example, an empty field reads as 0 and becomes 1, and 1.5 becomes 2.5.
     */
    private fun increaseQuantity() {
        try {
            setQuantity(getQuantity() + 1)
        } catch (e: NumberFormatException) {
            setQuantity((0.0).toFloat())
        }
        updateProductStorageView()
    }

    /**
     * Passing true copies the product's EAN into the EAN field, or clears the field for null.
     */
    private fun setProductAndRefresh(product: Product?) {
        setProduct(product, true)
    }

    /**
     * Passing true also writes the storage area's barcode into the barcode field, or clears it for
     * null.
     */
    private fun setProductStorageAndShow(productStorage: StorageAreaProduct?) {
        setProductStorage(productStorage, true)
    }

    private fun setProductTitle(productTitle: String?) {
        binding.productTitle.setText(productTitle ?: "")
    }

    private fun setNote(note: String?) {
        binding.note.setText(note)
    }

    /**
     * With copyBarcode, the storage area referenced by storageAreaId must exist, because the
     * result of getById is dereferenced with !!. Both branches end by refreshing the stock panel.
     */
    private fun setProductStorage(productStorage: StorageAreaProduct?, copyBarcode: Boolean) {
        if (productStorage != null) {
            selectedProductStorage = productStorage
            binding.productStorageAreaTitle.setText(
                StockHelper.productStorageAreaLabel(
                    this,
                    productStorage
                )
            )
            if (copyBarcode) {
                val storageArea =
                    StorageAreaRepository.getById(this, productStorage.storageAreaId)!!
                setBarcodeText(storageArea.barcode)
            }
        } else {
            selectedProductStorage = null
            binding.productStorageAreaTitle.setText("")
            if (copyBarcode) {
                setBarcodeText("")
            }
        }
        updateProductStorageView()
    }

    /**
     * "Yes" opens the product editor with the EAN prefilled, and "No" clears the product selection
     * together with the EAN field.
     */
    private fun showAddProductDialog(eanCode: String) {
        ConfirmDialogBuilder(this)
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_queue_white)
            .setTitle(R.string.product)
            .setMessage(R.string.product_doesnt_exists_do_you_want_to_add_this_product)
            .setButtonColor(R.color.accent)
            .setPositive(R.string.yes, View.OnClickListener { openProductEditor(eanCode, it) })
            .setNegative(R.string.no, View.OnClickListener { clearProduct(it) })
            .show()
    }

    /**
     * The editor's result is handled by handleProductEditResult, which finds the product again by
     * the EAN field.
     */
    private fun openProductEditor(eanCode: String, view: View?) {
        val intent = Intent(this, ProductEditActivity::class.java)
        intent.putExtra("ean", eanCode)
        startActivityForResult(intent, PRODUCT_EDIT_REQUEST)
    }

    /**
     * Offered when the selected product has no position in the scanned storage area. "Yes" creates
     * the link, and "No" leaves the storage position unset.
     */
    private fun showAddStorageAreaDialog(product: Product, storageArea: StorageArea) {
        ConfirmDialogBuilder(this)
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_queue_white)
            .setTitle(R.string.storagearea)
            .setMessage(R.string.productstoragearea_doesnt_exists_do_you_want_to_add_it)
            .setButtonColor(R.color.accent)
            .setPositive(R.string.yes, View.OnClickListener { createProductStorage(product, storageArea, it) })
            .setNegative(R.string.no, null)
            .show()
    }

    /**
     * The new row id is taken from the last path segment of the returned URI; for example, a URI
     * ending in "/42" gives rowId 42. When the insert returns null, nothing is selected and no
     * toast is shown.
     */
    private fun createProductStorage(product: Product, storageArea: StorageArea, view: View?) {
        val productStorage = StorageAreaProduct()
        productStorage.productId = product.id
        productStorage.storageAreaId = storageArea.rowId

        val uri = StorageAreaDao.insertStorageArea(this, productStorage)
        if (uri != null) {
            productStorage.rowId = uri.lastPathSegment!!.toLong()
            setProductStorageAndShow(productStorage)
            ToastHelper.showInfo(this, R.string.storagearea_added)
        }
    }

    /**
     * Passing true also empties the EAN field, so the unknown code is removed.
     */
    private fun clearProduct(view: View) {
        setProduct(null, true)
    }

    /**
     * The order matters: setProduct fills the price, discount and sometimes the quantity from the
     * product, so the extras applied afterwards must overwrite them. For example, a purchase price
     * of 2.00 with a unitprice extra of 1.80 shows 1.80.
     */
    private fun loadFromIntent() {
        setProductAndRefresh(ProductDao.getProduct(this, getProductIdExtra()))
        setProductStorageAndShow(StorageAreaDao.getStorageArea(this, getProductStorageAreaIdExtra()))
        setProductTitle(getTitleExtra())
        setUnitPrice(getUnitPriceExtra())
        setQuantity(getQuantityExtra())
        setDiscount(getDiscountExtra())
        setDiscountInPercent(getDiscountInPercentExtra())
        setNote(getNoteExtra())
        setSettingChecked(AppPreferences.getPurchaseorderProductsFastEntry(this))
    }

    /**
     * Starts with quantity 1 and moves focus to the EAN field so the user can type a code right
     * away.
     */
    private fun resetForm() {
        setProductAndRefresh(null)
        setProductStorageAndShow(null)
        setUnitPrice((0.0).toFloat())
        setQuantity((1.0).toFloat())
        setDiscount((0.0).toFloat())
        setDiscountInPercent(AppPreferences.getPurchaseorderDiscountInPercent(this))
        setSettingChecked(AppPreferences.getPurchaseorderProductsFastEntry(this))
        setNote("")
        updateProductStorageView()
        binding.productEan.requestFocus()
    }

    /**
     * The scan handlers do not check resultCode; they act only when the data carries a "code"
     * extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            PRODUCT_PICK_REQUEST -> handleProductPicked(requestCode, resultCode, data)
            PRODUCT_STORAGE_PICK_REQUEST -> handleProductStoragePicked(
                requestCode,
                resultCode,
                data
            )

            PRODUCT_EDIT_REQUEST -> handleProductEditResult(resultCode, data)
            PRODUCT_EAN_SCAN_REQUEST -> handleScannedProduct(data)
            PRODUCT_STORAGE_SCAN_REQUEST -> handleScannedStorageArea(data)
            TEXT_MODULE_NOTE_REQUEST -> handleTextModuleResult(requestCode, resultCode, data)
        }
    }

    /**
     * Exactly one storage position for the product is selected automatically. With zero or
     * several, the selection is cleared and the storage picker is opened.
     */
    private fun handleProductPicked(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val product = ProductDao.getProduct(this, data!!.getLongExtra("productId", 0))
            if (product != null) {
                setProductAndRefresh(product)

                val stocks = StockHelper.productStorageAreas(this, product)
                if (stocks.size == 1) {
                    setProductStorageAndShow(stocks[0])
                } else {
                    setProductStorageAndShow(null)
                }
                if (selectedProductStorage == null) {
                    openProductStorageList(product)
                }
            }
        }
    }

    /**
     * The storage is set first and its product second. setProduct then resets the unit price and
     * discount from that product.
     */
    private fun handleProductStoragePicked(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val stock = StorageAreaDao.getStorageArea(
                this,
                data!!.getLongExtra("productStorageId", 0)
            )
            if (stock != null) {
                setProductStorageAndShow(stock)
                setProductAndRefresh(ProductDao.getProduct(this, stock.productId))
            }
        }
    }

    /**
     * Ignores resultCode and looks the product up again by the EAN field text, so a product just
     * saved with that EAN becomes the selection. A single storage position is selected
     * automatically.
     */
    private fun handleProductEditResult(resultCode: Int, data: Intent?) {
        if (binding.productEan.text.toString().isNotEmpty()) {
            val product = ProductDao.queryProduct(
                this,
                "ean_code = ?",
                arrayOf(binding.productEan.text.toString()),
                null
            )
            setProductAndRefresh(product)
            setProductStorageAndShow(null)

            product?.let {
                val stocks = StockHelper.productStorageAreas(this, it)
                if (stocks.size == 1) {
                    setProductStorageAndShow(stocks[0])
                }
            }
        } else {
            setProductAndRefresh(null)
        }
    }

    /**
     * The code is written to the EAN field with the watcher detached, so the lookup here is the
     * only one that runs.
     */
    private fun handleScannedProduct(data: Intent?) {
        data?.getStringExtra("code")?.let { code ->
            setEanText(code)
            val product = ProductDao.queryProduct(
                this,
                "ean_code = ?",
                arrayOf(code),
                null
            )
            setProductAndRefresh(product)
            setProductStorageAndShow(null)

            if (product != null) {
                val stocks = StockHelper.productStorageAreas(this, product)
                if (stocks.size == 1) {
                    setProductStorageAndShow(stocks[0])
                } else {
                    openProductStorageList(product)
                }
            } else {
                // setProductAndRefresh(null) emptied the EAN field, so the scanned code is written
                // back before the dialog offers to create the product.
                setEanText(code)
                showAddProductDialog(code)
            }
        }
    }

    /**
     * An unknown barcode clears both selections but keeps the code in the barcode field. With a
     * selected product, its position in that area is selected or a link is offered. Without one,
     * an area holding exactly one stock selects that stock and its product; otherwise the picker
     * is filtered by area.
     */
    private fun handleScannedStorageArea(data: Intent?) {
        data?.getStringExtra("code")?.let { code ->
            val storageArea = StorageAreaRepository.queryFirst(
                this,
                "barcode = ?", arrayOf(code), null
            )
            if (storageArea == null) {
                setProductAndRefresh(null)
                setProductStorageAndShow(null)
                setBarcodeText(code)
                ToastUtils.show(this, getString(R.string.storagearea_not_found))
                return
            }

            setBarcodeText(code)

            selectedProduct?.let { product ->
                val stock = StockHelper.findProductStorageArea(this, product, storageArea)
                if (stock != null) {
                    setProductAndRefresh(product)
                    setProductStorageAndShow(stock)
                } else {
                    setProductAndRefresh(product)
                    setProductStorageAndShow(null)
                    showAddStorageAreaDialog(product, storageArea)
                }
            } ?: run {
                val stocks = StockHelper.storageAreaStocks(this, storageArea)
                if (stocks.size == 1) {
                    setProductAndRefresh(ProductDao.getProduct(this, stocks[0].productId))
                    setProductStorageAndShow(stocks[0])
                } else {
                    openProductStorageListForArea(storageArea)
                }
            }
        }
    }

    /**
     * The chosen module's text replaces the note entirely instead of being appended. A missing
     * module leaves the note unchanged.
     */
    private fun handleTextModuleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK) return

        val id = data!!.getLongExtra("itemId", 0L)
        val textModule = TextModuleDao.getById(this, id) ?: return

        when (requestCode) {
            TEXT_MODULE_NOTE_REQUEST -> {
                binding.note.setText( textModule.text )
            }
        }
    }

    private fun showProductDetails() {
        selectedProduct?.let {
            StockHelper.openImageLarge(this, it)
        }
    }

    private fun deleteAction() {
        deleteItem()
    }

    private fun saveAction() {
        if (validateInput()) {
            saveExpirationDate()
            saveAndFinish()
        }
    }

    /**
     * Returns true for every item, including ids that are neither delete nor save.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete -> deleteAction()
            R.id.save -> saveAction()
        }
        return true
    }

    /**
     * The delete item appears only when a list position was passed, matching isEditMode.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.delete).isVisible = getListPosition() != -1
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_new_purchaseorder_add_product, menu)
        return true
    }

    /**
     * The binding must exist before setContentView and the listeners, and the picker must exist
     * before initializeFields, because setProduct sets its timestamp. invalidateOptionsMenu makes
     * onPrepareOptionsMenu apply the delete visibility.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initBinding()
        setContentView(binding.root)
        setupToolbar()
        setupListeners()
        initExpirationDatePicker()
        initializeFields()
        hideAddButtonIfExisting()

        invalidateOptionsMenu()
    }

    // Looks up the storage area for a typed barcode and selects the matching product storage
    private inner class BarcodeTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * Runs a lookup on every edit and skips empty text. An unknown barcode clears the product
         * and storage but leaves the typed text, because copyBarcode is false. When the selected
         * product already has a position in that area, only the storage changes. Otherwise an area
         * holding exactly one stock selects that stock and its product, and any other count leaves
         * the selection as it was.
         */
        override fun afterTextChanged(s: Editable?) {
            if (binding.storageAreaCode.text.toString().isEmpty()) {
                return
            }

            val storageArea = StorageAreaRepository.queryFirst(
                this@NewPurchaseOrderAddProductActivity,
                "barcode = ?",
                arrayOf(binding.storageAreaCode.text.toString()), null
            )

            if (storageArea == null) {
                setProductAndRefresh(null)
                setProductStorage(null, false)
                return
            }

            selectedProduct?.let { product ->
                val stock = StockHelper.findProductStorageArea(
                    this@NewPurchaseOrderAddProductActivity,
                    product,
                    storageArea
                )
                if (stock != null) {
                    setProductStorage(stock, false)
                    return
                }
            }

            val stocks =
                StockHelper.storageAreaStocks(this@NewPurchaseOrderAddProductActivity, storageArea)
            if (stocks.size == 1) {
                setProductAndRefresh(
                    ProductDao.getProduct(
                        this@NewPurchaseOrderAddProductActivity,
                        stocks[0].productId
                    )
                )
                setProductStorage(stocks[0], false)
            }
        }
    }

    // Looks up the product for a typed EAN code
    private inner class EanTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * Runs a lookup on every edit, so each keystroke queries the product by the full field
         * text. A non-matching prefix clears the product without touching the typed text.
         * setProductStorageAndShow detaches the barcode watcher while it writes, so no storage
         * lookup runs in between.
         */
        override fun afterTextChanged(s: Editable?) {
            if (binding.productEan.text.toString()
                    .isEmpty()
            ) return

            val product = ProductDao.queryProduct(
                this@NewPurchaseOrderAddProductActivity, "ean_code = ?",
                arrayOf(binding.productEan.text.toString()), null
            )

            setProduct(product, false)
            setProductStorageAndShow(null)

            product?.let { product ->
                val stocks = StockHelper.productStorageAreas(
                    this@NewPurchaseOrderAddProductActivity,
                    product
                )
                // Only a single storage position is chosen automatically. With several, the user
                // has to tap the storage title or scan a barcode.
                if (stocks.size == 1) {
                    setProductStorageAndShow(stocks[0])
                }
            }
        }
    }
}
