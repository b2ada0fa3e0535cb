/*
 * Runs the screen for adding or editing one order line. The user picks a product and one of its
 * product-storage entries by typing or scanning an EAN, typing or scanning a storage-area barcode,
 * or using pick lists. The user then fills in unit price, quantity, discount and note, and the
 * line goes back to the caller as Intent extras through setResult and finish. Only the selection
 * is held in the product and productStorage fields; every other editable value lives in the views
 * and is read and written through the properties near the end. Edit mode is chosen by a
 * listviewPosition extra of zero or more, which preloads the fields from the extras and shows the
 * delete item.
 */
package ch.huber.storagemanager.activities.order.edit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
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
import app.dao.OrderProductDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.TextModuleDao
import app.databinding.NewOrderAddProductBinding
import dialog.ConfirmDialogBuilder
import format.DecimalInputFilter
import app.format.NumberFormatter
import app.format.ProductStockCalculator
import app.format.StockHelper
import app.model.Customer
import app.model.Product
import app.model.Product2 as StorageArea
import app.model.StorageAreaProduct
import app.model.TextModule
import pickers.DateTimePicker
import app.settings2.AppPreferences
import app.toast.ToastHelper
import app.toast.ToastHelper as ToastUtils
import java.text.ParseException

/**
 * Lookups started from text fields, scanner results and pick-list results all end in setProduct
 * and setProductStorage, which keep the dependent fields, the image and the stock indicator in
 * step with the selection.
 */
class NewOrderAddProductActivity : AppCompatActivity() {

    /**
     * Assigned in inflateBinding; every view-backed property dereferences it, so none of them may
     * be touched before onCreate has inflated the layout.
     */
    private lateinit var binding: NewOrderAddProductBinding
    /**
     * The chosen link between the product and a storage area, or null when none is chosen. When it
     * is set, the stock indicator is shown, and validateInput requires it whenever a product is
     * selected.
     */
    private var productStorage: StorageAreaProduct? = null
    /**
     * Null when the line is a free-text title without a catalogue product; when set, saving writes
     * the picker's expiration date back to this product's row.
     */
    private var product: Product? = null
    /**
     * Created in initExpirationPicker; setProduct writes its timeInMillis, so it must exist before
     * loadInitialState runs.
     */
    private lateinit var expirationDatePicker: DateTimePicker
    /**
     * Each watcher is kept as a single instance so that setEanText and setBarcodeText can remove
     * and re-add exactly the instance that is registered.
     */
    private val eanWatcher = EanTextWatcher()
    private val barcodeWatcher = BarcodeTextWatcher()

    // ========================================================
    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The order matters: the binding must exist before any view access, and the picker must
        // exist before loadInitialState because setProduct writes to it. Listeners are attached
        // before loading, so setting the quantity during loading already fires
        // QuantityTextWatcher; the EAN and barcode texts are written with their watchers detached.
        inflateBinding()
        setContentView(binding.root)

        setupActionBar()
        bindListeners()
        initExpirationPicker()

        loadInitialState()
        hideHeaderIfEditing()
        // Makes onPrepareOptionsMenu run again so the delete item reflects the mode decided from
        // the intent.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_new_order_add_product, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The delete item is shown only when the caller passed a list position, which means an
        // existing line is being edited; new entries get -1.
        menu.findItem(R.id.delete).isVisible = listPosition != -1
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Validation runs first. The expiration date is then stored on the product row before
            // the result is sent, and returnSaveResult finishes the activity.
            R.id.save -> if (validateInput()) {
                saveExpirationDate()
                returnSaveResult()
            }
            R.id.delete -> {
                confirmDelete()
            }
        }
        // Reports every item as handled, including ids this screen does not know.
        return true
    }

    // ========================================================
    // Binding & UI setup

    private fun inflateBinding() {
        binding = NewOrderAddProductBinding.inflate(layoutInflater)
    }

    private fun setupActionBar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun initExpirationPicker() {
        // The picker is bound to the expiration date input; setProduct later replaces its time
        // with the product's date, or with 0 when there is no product.
        expirationDatePicker = DateTimePicker(this, binding.expirationDateInput, null, 0L)
    }

    private fun bindListeners() {
        // Each listener class routes by view id, so one class serves several views; being inner
        // classes, they act on this activity's state.
        binding.productChoose.setOnClickListener(ActionClickListener())
        binding.productImage.setOnClickListener(ActionClickListener())

        binding.productEanScan.setOnClickListener(FieldClickListener())
        binding.quantityPlus.setOnClickListener(FieldClickListener())
        binding.quantityMinus.setOnClickListener(FieldClickListener())
        binding.noteButton.setOnClickListener(FieldClickListener())
        binding.storageAreaScan.setOnClickListener(FieldClickListener())
        // Tapping the storage-area title runs searchProductByInput, which opens a pick list of
        // storage entries.
        binding.productStorageAreaTitle.setOnClickListener(ExpirationClickListener())

        // Removing before adding keeps a second call from registering the shared watcher twice.
        binding.productEanInput.removeTextChangedListener(eanWatcher)
        binding.productEanInput.addTextChangedListener(eanWatcher)

        binding.storageAreaCodeInput.removeTextChangedListener(barcodeWatcher)
        binding.storageAreaCodeInput.addTextChangedListener(barcodeWatcher)

        // Recolours the stock indicator on every quantity edit, so typing past the available stock
        // turns it red at once.
        binding.quantityInput.addTextChangedListener(QuantityTextWatcher())

        // Assigning the array replaces any input filters declared on the field.
        binding.quantityInput.filters = arrayOf(DecimalInputFilter(this))

        // Each toggle of the fastMode switch is written straight to the fast-entry preference, and
        // both loading paths read that preference back into the switch.
        binding.fastMode.setOnCheckedChangeListener(DiscountCheckListener())

        // The end icon of the expiration field resets the date to 0, which is the same value used
        // when no product is selected.
        val endIcon = binding.expirationDateLayout
        endIcon.setEndIconOnClickListener(
            EndIconClickListener(endIcon.id)
        )
    }

    private fun hideHeaderIfEditing() {
        // The fast-mode switch is only offered for new entries.
        if (isEditing) {
            binding.fastModeWrapper.visibility = View.GONE
        }
    }

    // ========================================================
    // Data loading

    private fun loadInitialState() {
        if (isEditing) loadFromIntent() else initNewEntry()
    }

    /**
     * A new line starts with no selection, price 0 and quantity 1. The discount comes from the
     * customer when one is found, otherwise from defaults.
     */
    private fun initNewEntry() {
        setProductAndRefresh(null)
        setProductStorageAndRefresh(null)
        unitPrice = 0f
        quantity = 1f

        // customerId is 0 when the extra is missing; the customer lookup then decides which branch
        // below runs.
        val customer = CustomerDao.getCustomerById(this, customerId)

        if (customer != null) {
            discount = customer.discount
            isDiscountInPercent = customer.discountInPercent
            setDiscountHelper(customer)
        } else {
            discount = 0f
            isDiscountInPercent = AppPreferences.getOrderDiscountInPercent(this)
            setDiscountHelper(null)
        }

        note = ""
        // Setting isChecked fires DiscountCheckListener, which writes the same value back to the
        // preference.
        isTrackStock = AppPreferences.getOrderProductsFastEntry(this)
        // productStorage was just cleared, so this hides the stock container.
        updateStockIndicator()
        // The EAN field gets focus so a hardware scanner or the keyboard can start typing a code
        // right away.
        binding.productEanInput.requestFocus()
    }

    /**
     * setProduct overwrites the title and the unit price with the product's own values, so the
     * stored line values from the intent are applied afterwards to restore what the order line
     * actually had.
     */
    private fun loadFromIntent() {
        setProductAndRefresh(ProductDao.getProduct(this, productId))
        setProductStorageAndRefresh(StorageAreaDao.getStorageArea(this, productStorageAreaId))

        // The stored title wins over the product title; a line without a product has only this
        // title.
        productTitle = initialProductTitle ?: ""
        unitPrice = initialUnitPrice
        quantity = initialQuantity
        discount = initialDiscount
        isDiscountInPercent = initialDiscountInPercent
        note = initialNote ?: ""
        isTrackStock = AppPreferences.getOrderProductsFastEntry(this)
    }

    // ========================================================
    // Listeners

    private inner class FieldClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                binding.productEanScan.id -> startScanner(RC_SCAN_EAN)
                binding.storageAreaScan.id -> startScanner(RC_SCAN_BARCODE)
                binding.quantityPlus.id -> increaseQuantity()
                binding.quantityMinus.id -> decreaseQuantity()
                binding.noteButton.id -> openTextModulePicker(RC_PICK_NOTE, TextModule.TextType.NOTE)
            }
        }
    }

    /**
     * Only the storage-area title view is handled here; it starts the storage search.
     */
    private inner class ExpirationClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                binding.productStorageAreaTitle.id -> searchProductByInput()
            }
        }
    }

    /**
     * Matches on the id captured at construction rather than the id of the clicked view.
     */
    private inner class EndIconClickListener(private val viewId: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            when (viewId) {
                binding.expirationDateLayout.id -> expirationDatePicker.timeInMillis = 0
            }
        }
    }

    private inner class ActionClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                binding.productImage.id -> showProductDetails()
                binding.productChoose.id -> openProductList()
            }
        }
    }

    /**
     * Looks up the product by exact EAN after every edit of the EAN field.
     */
    private inner class EanTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) = Unit

        override fun afterTextChanged(s: Editable) {
            // An empty field is ignored, so clearing the EAN keeps the current selection.
            if (binding.productEanInput.text!!.length == 0) return

            val product = ProductDao.queryProduct(
                this@NewOrderAddProductActivity,
                KEY_EAN_CODE + " = ?",
                arrayOf(binding.productEanInput.text.toString()),
                null
            )

            // Uses refresh false so the field being typed in is not rewritten. An unknown EAN
            // clears the product but leaves the typed text. The storage reset that follows does
            // use refresh, so it blanks the barcode field.
            setProduct(product, refresh = false)
            setProductStorageAndRefresh(null)


            if (product != null) {
                val storageAreas = StockHelper.productStorageAreas(this@NewOrderAddProductActivity, product)

                // A storage entry is picked automatically only when there is exactly one. For
                // example, a product kept in two areas leaves the entry empty until the user picks
                // one from the title's list.
                if (storageAreas.size == 1) {
                    setProductStorageAndRefresh(storageAreas[0])
                }
            }
        }
    }

    /**
     * Looks up a storage area by exact barcode after every edit of the barcode field.
     */
    private inner class BarcodeTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) = Unit

        override fun afterTextChanged(s: Editable) {
            if (binding.storageAreaCodeInput.text!!.length == 0) return

            val storageArea = StorageAreaDao2.queryFirst(
                this@NewOrderAddProductActivity,
                KEY_BARCODE + " = ?",
                arrayOf(binding.storageAreaCodeInput.text.toString()),
                null
            )

            // An unknown barcode clears the product and the EAN, but clears the storage entry
            // without refresh so the typed barcode stays in the field.
            if (storageArea == null) {
                setProductAndRefresh(null)
                ean = ""
                setProductStorage(null, refresh = false)
                return
            }

            // 1) Product + StorageArea
            if (product != null) {
                val stock = StockHelper.findProductStorageArea(this@NewOrderAddProductActivity, product!!, storageArea)
                if (stock != null) {
                    setProductStorage(stock, refresh = false)
                    return
                }
            }

            // 2) Nur StorageArea → wenn nur 1 Produkt → anzeigen
            val productStorages = StockHelper.storageAreaStocks(this@NewOrderAddProductActivity, storageArea)
            if (productStorages.size == 1) {
                setProductAndRefresh(ProductDao.getProduct(this@NewOrderAddProductActivity, productStorages[0].productId))
                setProductStorage(productStorages[0], refresh = false)
            }
        }
    }

    private inner class QuantityTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) = Unit

        /**
         * Only the indicator changes here; the quantity itself is always read back from the field.
         */
        override fun afterTextChanged(s: Editable) {
            updateStockIndicator()
        }
    }

    /**
     * Bound to the fastMode switch in bindListeners; it stores the fast-entry preference rather
     * than anything about the discount.
     */
    private inner class DiscountCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppPreferences.setOrderProductsFastEntry(this@NewOrderAddProductActivity, isChecked)
        }
    }

    // ========================================================
    // Scanner

    private fun startScanner(requestCode: Int) {
        // The result comes back in onActivityResult under the given request code, with the scanned
        // text in the "code" extra.
        ScannerActivity.startForActivity(this, requestCode)
    }

    private fun setProductAndRefresh(product: Product?) = setProduct(product, refresh = true)

    private fun setProductStorageAndRefresh(productStorage: StorageAreaProduct?) =
        setProductStorage(productStorage, refresh = true)

    /**
     * A selected product wins; otherwise the barcode field is looked up; with neither, an error
     * toast is shown.
     */
    private fun searchProductByInput() {
        if (product != null) {
            openProductStorageListForProduct(product)
        } else if (binding.storageAreaCodeInput.text!!.length > 0) {
            val storageArea = StorageAreaDao2.queryFirst(
                this,
                KEY_BARCODE + " = ?",
                arrayOf(binding.storageAreaCodeInput.text.toString()),
                null
            )
            // A barcode with no matching area gives null here, and openProductStorageListForArea
            // shows the storagearea_not_found toast for it.
            openProductStorageListForArea(storageArea)
        } else {
            ToastHelper.showError(this, R.string.product_not_found)
        }
    }

    // ========================================================
    // Open activities

    /**
     * Opens a product list in pick mode
     */
    private fun openProductList() {
        // The pick list returns the chosen id in the "productId" extra, which onProductPicked
        // reads.
        val intent = Intent(this, ProductListActivity::class.java)
        intent.putExtra("pickProduct", true)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, RC_PICK_PRODUCT)
    }

    /**
     * The local copy allows a smart cast of the mutable field.
     */
    private fun showProductDetails() {
        val product = product
        if (product != null) {
            StockHelper.openImageLarge(this, product)
        }
    }


    /**
     * Lists the storage entries of one area in pick mode; onProductStoragePicked reads the
     * "productStorageId" extra of the result.
     */
    private fun openProductStorageListForArea(selectedStorageArea: StorageArea?) {
        if (selectedStorageArea != null) {
            val intent = Intent(this, ProductStorageListActivity::class.java)
            intent.putExtra("storageAreaId", selectedStorageArea.rowId)
            intent.putExtra("pickProductStorage", true)
            @Suppress("DEPRECATION")
            startActivityForResult(intent, RC_PICK_PRODUCT_STORAGE)
        } else {
            ToastHelper.showError(this, R.string.storagearea_not_found)
        }
    }

    /**
     * Same pick list, filtered by product id instead of by area.
     */
    private fun openProductStorageListForProduct(selectedProduct: Product?) {
        if (selectedProduct != null) {
            val intent = Intent(this, ProductStorageListActivity::class.java)
            intent.putExtra("productId", selectedProduct.id)
            intent.putExtra("pickProductStorage", true)
            @Suppress("DEPRECATION")
            startActivityForResult(intent, RC_PICK_PRODUCT_STORAGE)
        } else {
            ToastHelper.showError(this, R.string.product_not_found)
        }
    }

    /**
     * The text type is passed as its enum name; the chosen module comes back as "itemId".
     */
    private fun openTextModulePicker(requestCode: Int, type: TextModule.TextType) {
        val intent = Intent(this, TextModuleListActivity::class.java)
        intent.putExtra("pickItem", true)
        intent.putExtra("type", type.name)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, requestCode)
    }

    // ========================================================
    // Activity Result handling

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Dispatch is by request code. The two scan handlers do not check resultCode; they return
        // early when no "code" extra arrives. onEanResult ignores both the result code and the
        // data.
        when (requestCode) {
            RC_PICK_PRODUCT -> onProductPicked(requestCode, resultCode, data)
            RC_PICK_PRODUCT_STORAGE -> onProductStoragePicked(requestCode, resultCode, data)
            RC_PICK_PRODUCT_EAN -> onEanResult(resultCode, data)
            RC_SCAN_EAN -> onEanScanned(data)
            RC_SCAN_BARCODE -> onBarcodeScanned(data)
            RC_PICK_NOTE -> onItemPicked(requestCode, resultCode, data)
        }
    }

    /**
     * On success the note is replaced entirely by the module's text, not appended to.
     */
    private fun onItemPicked(requestCode: Int, resultCode: Int, data: Intent?) {
        val dao = TextModuleDao
        if (resultCode == RESULT_OK) {
            val id = data!!.getLongExtra("itemId", 0L)
            val textModule = dao.getById(this, id)

            if (textModule != null) {

                when (requestCode) {
                    RC_PICK_NOTE -> note = textModule.text
                }

            }
        }
    }

    /**
     * Assigning ean goes through setEanText, so the EanTextWatcher lookup does not run a second
     * time.
     */
    private fun onEanScanned(data: Intent?) {
        val code = data?.getStringExtra("code") ?: return
        ean = code

        val product = ProductDao.queryProduct(
            this,
            KEY_EAN_CODE + " = ?",
            arrayOf(code),
            null
        )

        // With refresh true the product's stored EAN is written into the field; a null product
        // blanks it.
        setProductAndRefresh(product)
        setProductStorageAndRefresh(null)

        if (product != null) {
            val productStorages = StockHelper.productStorageAreas(this, product)

            // Unlike typed input, a scan with zero or several storage entries opens the product's
            // storage list so the user must choose.
            if (productStorages.size == 1) {
                setProductStorageAndRefresh(productStorages[0])
            } else {
                openProductStorageListForProduct(product)
            }
        } else {
            // setProductAndRefresh(null) blanked the field, so the scanned code is written back
            // before the dialog offers to create a product for it.
            ean = code
            showAddProductDialog(code)
        }
    }

    /**
     * Resolves a scanned storage-area barcode against the current product, or finds the product
     * from the area.
     */
    private fun onBarcodeScanned(data: Intent?) {
        val code = data?.getStringExtra("code") ?: return

        val storageArea = StorageAreaDao2.queryFirst(
            this,
            KEY_BARCODE + " = ?",
            arrayOf(code),
            null
        )

        if (storageArea == null) {
            setProductAndRefresh(null)
            setProductStorageAndRefresh(null)

            // Written after the resets because setProductStorageAndRefresh(null) blanks the
            // barcode field.
            barcode = code
            ToastUtils.show(this, getString(R.string.storagearea_not_found))
            return
        }

        // Later refresh calls may overwrite this: a found entry writes the area's stored barcode,
        // and a null entry blanks the field again.
        barcode = code

        if (product != null) {
            val productStorage = StockHelper.findProductStorageArea(this, product!!, storageArea)

            if (productStorage != null) {
                // Re-applying the same product also resets the unit price to its sale price and
                // the expiration date to its stored date.
                setProductAndRefresh(product)
                setProductStorageAndRefresh(productStorage)
            } else {
                setProductAndRefresh(product)
                setProductStorageAndRefresh(null)

                // The product exists but has no entry in this area, so the dialog offers to create
                // that link.
                showAddStorageAreaDialog(product, storageArea)
            }
        } else {
            // Without a product the same rule applies as for typed barcodes: exactly one product
            // in the area selects it, and otherwise the area's list opens.
            val storages = StockHelper.storageAreaStocks(this, storageArea)

            if (storages.size == 1) {
                setProductAndRefresh(ProductDao.getProduct(this, storages[0].productId))
                setProductStorageAndRefresh(storages[0])
            } else {
                // Open product storage list
                openProductStorageListForArea(storageArea)
            }
        }
    }

    /**
     * Runs after ProductEditActivity returns. Because the EAN field still holds the code, looking
     * it up again finds the product if it was saved under that EAN.
     */
    private fun onEanResult(resultCode: Int, data: Intent?) {
        if (binding.productEanInput.text!!.length > 0) {
            val product = ProductDao.queryProduct(
                this@NewOrderAddProductActivity,
                KEY_EAN_CODE + " = ?",
                arrayOf(binding.productEanInput.text.toString()),
                null
            )

            setProductAndRefresh(product)
            setProductStorageAndRefresh(null)

            if (product != null) {
                val storageAreas = StockHelper.productStorageAreas(this@NewOrderAddProductActivity, product)

                if (storageAreas.size == 1) {
                    setProductStorageAndRefresh(storageAreas[0])
                }
            }
        } else {
            // An empty field means nothing to look up, so the product is cleared.
            setProductAndRefresh(null)
        }
    }

    /**
     * The storage entry is set before the product; setProduct does not touch productStorage, so
     * both selections survive.
     */
    private fun onProductStoragePicked(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val storage = StorageAreaDao.getStorageArea(
                this,
                data!!.getLongExtra("productStorageId", 0)
            )
            if (storage != null) {
                setProductStorageAndRefresh(storage)
                setProductAndRefresh(
                    ProductDao.getProduct(
                        this,
                        storage.productId
                    )
                )
            }
        }
    }

    /**
     * Selects the picked product and auto-selects its only storage entry. With zero or several
     * entries, productStorage ends up null and the storage list opens at once.
     */
    private fun onProductPicked(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val product = ProductDao.getProduct(this, data!!.getLongExtra("productId", 0))

            if (product != null) {
                setProductAndRefresh(product)

                val storageAreas = StockHelper.productStorageAreas(this, product)

                if (storageAreas.size == 1) {
                    setProductStorageAndRefresh(storageAreas[0])
                } else {
                    setProductStorageAndRefresh(null)
                }

                if (productStorage == null) {
                    openProductStorageListForProduct(product)
                }
            }
        }
    }

    // ========================================================
    // UI Updates

    private fun updateStockIndicator() {
        // Shows the stock of the chosen entry and colours it by whether it covers the quantity.
        // For example, with stock 3, quantity 3 gives colorbar and quantity 4 gives error; an
        // unparsable quantity reads as 0.
        val storage = productStorage
        val container = binding.stockContainer

        if (storage == null) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE

        binding.stock.text = StockHelper.stockText(this, storage)

        if (ProductStockCalculator.storageAreaStock(this, storage) >= quantity) {
            container.setBackgroundColor(ContextCompat.getColor(this, R.color.colorbar))
        } else {
            container.setBackgroundColor(ContextCompat.getColor(this, R.color.error))
        }
    }

    /**
     * Builds the customer name, the formatted discount and its unit. In percent mode "%" follows
     * the number directly; otherwise a space and the currency from AppPreferences follow it. The
     * discount label is appended last.
     */
    private fun setDiscountHelper(customer: Customer?) {
        if (customer != null) {
            var discountText = customer.companyName + ": " + NumberFormatter.format(customer.discount)

            discountText += if (customer.discountInPercent) {
                "%"
            } else {
                " " + AppPreferences.getCurrency(this)
            }

            discountText += " " + getString(R.string.discount)
            binding.discountLayout.helperText = discountText
        } else {
            // An empty helper text is used when no customer was found.
            binding.discountLayout.helperText = ""
        }
    }

    // ========================================================
    // Field access logic

    private fun setBarcodeText(text: String) {
        // Setting text from code fires TextWatcher callbacks, so the watcher is detached first;
        // only user edits then trigger a barcode lookup.
        val inputField = binding.storageAreaCodeInput

        inputField.removeTextChangedListener(barcodeWatcher)
        inputField.setText(text)
        inputField.addTextChangedListener(barcodeWatcher)
    }

    private fun setEanText(text: String) {
        val field = binding.productEanInput

        field.removeTextChangedListener(eanWatcher)
        field.setText(text)
        field.addTextChangedListener(eanWatcher)
    }

    /**
     * refresh decides only whether the EAN field is rewritten. The title, image, expiration date,
     * quantity hint and unit price are always replaced, so choosing a product discards a typed
     * price.
     */
    private fun setProduct(product: Product?, refresh: Boolean) {
        if (product != null) {
            this.product = product
            binding.productTitleInput.setText(product.title)
            // Runs after the field is assigned, because loadProductImage reads this.product.
            loadProductImage()

            if (refresh) {
                ean = product.eanCode
            }

            expirationDatePicker.timeInMillis = product.expirationDate
            binding.quantityLayout.hint =
                getString(R.string.quantity_unit, StockHelper.productUnit(this, product))
            unitPrice = product.salePrice
        } else {
            this.product = null
            binding.productTitleInput.setText("")

            if (refresh) {
                ean = ""
            }

            loadProductImage()
            expirationDatePicker.timeInMillis = 0
            binding.quantityLayout.hint = getString(R.string.quantity)
            unitPrice = 0f
        }

        updateEndIconVisibility()
    }

    private fun updateEndIconVisibility() {
        // The expiration field is shown only with a product selected and the expiration-date
        // preference enabled.
        if (product != null && AppPreferences.getExpirationDateEnabled(this)) {
            binding.expirationDateLayout.visibility = View.VISIBLE
        } else {
            binding.expirationDateLayout.visibility = View.GONE
        }
    }

    /**
     * With refresh, the chosen entry's storage area is loaded by storageAreaId to copy its barcode
     * into the field; without refresh, the field keeps what the user typed.
     */
    private fun setProductStorage(productStorage: StorageAreaProduct?, refresh: Boolean) {
        if (productStorage != null) {
            this.productStorage = productStorage
            binding.productStorageAreaTitle
                .setText(StockHelper.productStorageAreaLabel(this, productStorage))

            if (refresh) {
                val storageArea = StorageAreaDao2.getById(
                    this@NewOrderAddProductActivity,
                    productStorage.storageAreaId
                )!!
                barcode = storageArea.barcode
            }
        } else {
            this.productStorage = null
            binding.productStorageAreaTitle.setText("")

            if (refresh) {
                barcode = ""
            }
        }

        // Runs on every call, so the indicator always matches the current entry and quantity.
        updateStockIndicator()
    }

    private fun loadProductImage() {
        // the product is always reloaded from the database by its id (0 if none is selected)
        val imageProductId = product?.id ?: 0L

        val imageFile = StockHelper.productImageFile(this, ProductDao.getProduct(this, imageProductId))

        // When there is no file, any pending Glide load is cleared and the view hidden, so the
        // previous product's image does not linger.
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

    // ========================================================
    // Helper

    private var productTitle: String
        get() = binding.productTitleInput!!.text.toString()
        set(text) {
            binding.productTitleInput!!.setText(text)
        }

    private var note: String
        get() = binding.noteInput.text.toString()
        set(text) {
            binding.noteInput.setText(text)
        }
    /**
     * Text that cannot be parsed reads as 0, for example an empty field.
     */
    private var discount: Float
        get() {
            return try {
                NumberFormatter.parse(binding.discountInput.text.toString())
            } catch (e: ParseException) {
                0f
            }
        }
        set(discount) {
            binding.discountInput.setText(NumberFormatter.format(discount))
        }
    private var isDiscountInPercent: Boolean
        set(inPercent) {
            binding.discountInPercent.isChecked = inPercent
        }
        get() = binding.discountInPercent.isChecked

    /**
     * The getter is public and the setter private; an unparsable field reads as 0.
     */
    var quantity: Float
        get() {
            return try {
                NumberFormatter.parse(binding.quantityInput.text.toString())
            } catch (e: ParseException) {
                0f
            }
        }
        private set(quantity) {
            binding.quantityInput.setText(NumberFormatter.formatQuantity(this, quantity))
        }

    /**
     * Since the getter returns 0 for unparsable text, pressing plus on an empty field gives 1.
     */
    private fun increaseQuantity() {
        try {
            quantity = quantity + 1
        } catch (e: NumberFormatException) {
            quantity = 0f
        }
        updateStockIndicator()
    }

    /**
     * Decreases only when the result stays at zero or above. For example, 1.5 becomes 0.5, while
     * 0.5 is left unchanged.
     */
    private fun decreaseQuantity() {
        try {
            if (quantity >= 1) {
                quantity = quantity - 1
            }
        } catch (e: NumberFormatException) {
            quantity = 0f
        }
        updateStockIndicator()
    }

    private var unitPrice: Float
        get() {
            return try {
                NumberFormatter.parse(binding.unitPriceInput.text.toString())
            } catch (e: ParseException) {
                0f
            }
        }
        set(unitPrice) {
            binding.unitPriceInput.setText(NumberFormatter.format(unitPrice))
        }
    /**
     * Backed by the fastMode switch, so writing it also triggers DiscountCheckListener.
     */
    private var isTrackStock: Boolean
        set(trackStorage) {
            binding.fastMode.isChecked = trackStorage
        }
        get() = binding.fastMode.isChecked

    /**
     * The setter goes through setEanText, so assigning ean never starts a lookup.
     */
    private var ean: String
        get() = binding.productEanInput.text.toString()
        set(text) {
            setEanText(text)
        }

    private var barcode: String
        get() = binding.storageAreaCodeInput.text.toString()
        set(barcode) {
            setBarcodeText(barcode)
        }

    // ========================================================
    // Intent Arguments

    private val listPosition: Int
        get() = intent.getIntExtra("listviewPosition", -1)

    /**
     * listviewPosition defaults to -1, so a missing extra means a new entry.
     */
    private val isEditing: Boolean
        get() = listPosition >= 0

    /**
     * The id extras below default to 0 when absent.
     */
    private val productId: Long
        get() = intent.getLongExtra("productId", 0)

    private val initialProductTitle: String?
        get() = intent.getStringExtra("productTitle")

    private val productStorageAreaId: Long
        get() = intent.getLongExtra("productStorageAreaId", 0)

    private val initialUnitPrice: Float
        get() = intent.getFloatExtra("unitprice", 0f)

    private val initialQuantity: Float
        get() = intent.getFloatExtra("quantity", 0f)

    private val initialDiscount: Float
        get() = intent.getFloatExtra("discount", 0f)

    /**
     * When the caller sends no value, the preference's default decides the discount mode.
     */
    private val initialDiscountInPercent: Boolean
        get() = intent.getBooleanExtra("discountInPercent", AppPreferences.getOrderDiscountInPercent(
            this))

    private val customerId: Long
        get() = intent.getLongExtra("customerId", 0)

    private val initialNote: String?
        get() = intent.getStringExtra("note")

    /**
     * Read only by confirmDelete to look up the stored order line.
     */
    private val orderProductId: Long
        get() = intent.getLongExtra("orderProductId", 0)

    // ========================================================
    // Validierung

    private fun validateInput(): Boolean {
        // The checks run in order, and the first failure shows a toast and returns false. A title
        // is required even for a free-text line without a product.
        if (productTitle.isEmpty()) {
            ToastUtils.show(
                this,
                "${getString(R.string.product)}: ${getString(R.string.title_is_required)}")
            return false
        }

        // Lines without a selected product skip the EAN and storage checks.
        if (product != null) {

            // A non-empty EAN must still match a product, for example after the user edited the
            // field. Otherwise the create dialog opens and saving stops.
            if (ean.isNotEmpty()) {
                val productExists = ProductDao.queryProduct(
                    this@NewOrderAddProductActivity,
                    KEY_EAN_CODE + " = ?",
                    arrayOf(ean),
                    null
                )

                if (productExists == null) {
                    showAddProductDialog(ean)
                    return false
                }
            }

            if (productStorage == null) {
                ToastUtils.show(this, getString(R.string.storagearea_not_found))
                return false
            }
        }

        // An unparsable quantity reads as 0 and is rejected here as well.
        if (quantity <= 0) {
            ToastUtils.show(this, getString(R.string.invalid_quantity))
            return false
        }

        if (quantity <= 0) {
            ToastUtils.show(this, getString(R.string.quantity_cannot_be_0))
        }

        return true
    }

    // ========================================================
    // Ergebnis

    private fun returnSaveResult() {
        // The "action" and "listviewPosition" extras are sent only in edit mode. productId and
        // productStorageAreaId are sent only when selected, so the caller must treat their absence
        // as none.
        val i = Intent()

        if (isEditing) {
            i.putExtra("action", ACTION_EDIT)
            i.putExtra("listviewPosition", listPosition)
        }

        i.putExtra("productTitle", productTitle)
        val product = product

        product?.let {
            i.putExtra("productId", it.id)
        }
        val storage = productStorage

        storage?.let {
            i.putExtra("productStorageAreaId", storage.rowId)
        }

        i.putExtra("unitprice", unitPrice)
        i.putExtra("quantity", quantity)
        i.putExtra("discount", discount)
        i.putExtra("discountInPercent", isDiscountInPercent)
        i.putExtra("note", note)

        setResult(RESULT_OK, i)
        finish()
    }

    /**
     * Returns the deletion parameters to the calling activity.
     * This doesn't delete the actual row in the database.
     */
    private fun returnDeleteResult() {
        val i = Intent()
        i.putExtra("action", ACTION_DELETE)
        i.putExtra("listviewPosition", listPosition)
        setResult(RESULT_OK, i)
        finish()
    }

    /**
     * A line whose stored row has returned quantities is kept; otherwise, including when no row is
     * found, the delete result is sent.
     */
    private fun confirmDelete() {
        val dao = OrderProductDao
        val orderProduct = dao.getOrderProductById(this, orderProductId)

        if (orderProduct != null && orderProduct.quantityReturn > 0) {
            ToastUtils.show(this, getString(R.string.position_with_return_bookings_cant_be_edited_or_deleted))
        } else {
            returnDeleteResult()
        }
    }

    /**
     * Stores the picked expiration date on the selected product.
     */
    private fun saveExpirationDate() {
        // Writes the whole product back on every save with a product, even when the date is
        // unchanged.
        if (product != null) {
            product!!.expirationDate = expirationDatePicker.timeInMillis
            ProductDao.updateProduct(this, product!!)
        }
    }

    // ========================================================
    // Dialogs
    // ========================================================

    private fun showAddProductDialog(aEAN: String) {
        // Yes opens ProductEditActivity with the EAN prefilled; its return is handled by
        // onEanResult. No clears the product and, with refresh, the EAN field.
        ConfirmDialogBuilder(this@NewOrderAddProductActivity)
            .setTopColorRes(R.color.primary_dark)
            .setIcon(R.drawable.ic_queue_white)
            .setTitle(R.string.product)
            .setMessage(R.string.product_doesnt_exists_do_you_want_to_add_this_product)
            .setPositiveButtonColorRes(R.color.accent)
            .setPositiveButton(R.string.yes, View.OnClickListener {
                val intent = Intent(this@NewOrderAddProductActivity, ProductEditActivity::class.java)
                intent.putExtra("ean", aEAN)
                @Suppress("DEPRECATION")
                startActivityForResult(intent, RC_PICK_PRODUCT_EAN)
            })
            .setNegativeButton(R.string.no, View.OnClickListener {
                setProduct(null, refresh = true)
            })
            .show()
    }

    /**
     * Offers to link the product to the scanned area; only Yes has an action here.
     */
    private fun showAddStorageAreaDialog(product: Product?, storageArea: StorageArea) {
        ConfirmDialogBuilder(this@NewOrderAddProductActivity)
            .setTopColorRes(R.color.primary_dark)
            .setIcon(R.drawable.ic_queue_white)
            .setTitle(R.string.storagearea)
            .setMessage(R.string.productstoragearea_doesnt_exists_do_you_want_to_add_it)
            .setPositiveButtonColorRes(R.color.accent)
            .setPositiveButton(
                R.string.yes,
                View.OnClickListener { view ->
                    createStorageAreaAndSelect(
                        product,
                        storageArea,
                        view,
                    )
                }
            )
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Creates the link row, takes its id from the last path segment of the returned URI (a URI
     * ending in 42 gives rowId 42) and selects it. Selecting it also writes the area's barcode.
     * When the insert returns null, nothing changes.
     */
    private fun createStorageAreaAndSelect(
        product: Product?,
        storageArea: StorageArea,
        anchor: View?
    ) {
        val stock = StorageAreaProduct()
        stock.productId = product!!.id
        stock.storageAreaId = storageArea.rowId

        val uri: Uri? = StorageAreaDao.insertStorageArea(this, stock)

        if (uri != null) {
            stock.rowId = uri.lastPathSegment!!.toLong()
            setProductStorageAndRefresh(stock)

            ToastHelper.showSuccess(this, R.string.storagearea_added)
        }
    }

    companion object {
        /**
         * Values sent in the "action" extra for the caller to act on.
         */
        private const val ACTION_DELETE: Int = 0
        private const val ACTION_EDIT: Int = 1
        /**
         * Request codes dispatched in onActivityResult; they share values with the ACTION codes
         * but live in a separate namespace.
         */
        private const val RC_PICK_PRODUCT: Int = 1
        private const val RC_PICK_PRODUCT_STORAGE: Int = 2
        private const val RC_PICK_PRODUCT_EAN: Int = 3
        private const val RC_SCAN_EAN: Int = 4
        private const val RC_SCAN_BARCODE: Int = 5
        private const val RC_PICK_NOTE: Int = 6
        /**
         * Column names used in the "= ?" selections, with the code passed as a bound argument.
         */
        private const val KEY_EAN_CODE: String = "ean_code"
        private const val KEY_BARCODE: String = "barcode"
    }

}
