/*
 * Collects the parts of an outgoing stock transaction (product, the product's storage place,
 * customer, quantity, date, expiration date, note and attachments) and inserts it through
 * TransactionDao. The shared state is the single InventoryTransaction in `transaction`. The apply*
 * methods write ids into it and mirror them into the bound views, and pickers, scanners and text
 * watchers all end in applyProduct and applyProductStorage. Child activities report back through
 * onActivityResult, which dispatches by request code. setEanText and setBarcodeText detach their
 * watcher while writing, so updates made by code never start another lookup.
 */
package ch.huber.storagemanager.activities.outgoing

import android.app.Activity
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
import androidx.core.content.ContextCompat
import alerts.AlertDialogHelper
import app.attachments.AttachmentsAddDialog
import app.billing2.BillingHelper
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import ch.huber.storagemanager.activities.customers.list.CustomerListActivity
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
import app.dao.TransactionDao
import app.databinding.NewOutgoingBinding
import dialog.ConfirmDialogBuilder
import app.format.ProductStockCalculator
import app.format.StockHelper
import java.text.ParseException
import app.model.Attachment
import app.model.Customer
import app.model.InventoryTransaction
import app.model.Product
import app.model.Product2 as StorageArea
import app.model.StorageAreaProduct
import app.model.TextModule
import format.DecimalInputFilter
import app.format.NumberFormatter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pickers.DateTimePicker
import app.settings2.AppPreferences
import app.toast.ToastHelper
import app.ui2.TextJoiner

/**
 * Implements the attachment view and dialog callbacks so that attachment actions come back here
 * and are forwarded to the launchers below. KoinComponent is what makes `by inject()` available.
 */
class NewOutgoingActivity :
	AppCompatActivity(),
	AttachmentsView.AttachmentsListener,
	AttachmentsAddDialog.Callback,
	KoinComponent
{
	// Used only by validateTransaction, which blocks saving once the outgoing-transaction limit is
	// reached.
	private val service: BillingHelper by inject()
	// Assigned in initBinding at the start of onCreate. Reading it before that throws, because it
	// is lateinit.
	private lateinit var binding: NewOutgoingBinding

	// Supplies the transaction timestamp. validateTransaction treats a value of 0 or less as an
	// invalid date.
	private lateinit var dateTimePicker: DateTimePicker
	// Has no time view and starts at 0. Both applyProduct(null) and the clear icon reset it to 0,
	// and saveTransaction copies whatever it holds into the product.
	private lateinit var expirationDatePicker: DateTimePicker

	// Replaced by resetForm during onCreate before any apply* call touches it. For product,
	// productStorageArea and customer, an id of 0 means not chosen.
	private lateinit var transaction: InventoryTransaction
	// Kept as single instances so setEanText, setBarcodeText and setupListeners remove and re-add
	// the same object.
	private val eanWatcher = EanTextWatcher()
	private val barcodeWatcher = BarcodeTextWatcher()

	// Launchers are registered at construction, before the activity starts, as the Activity Result
	// API requires. A granted camera permission leads to handlePermissionResult.
	private val permissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestPermission()
	) { isGranted -> handlePermissionResult(isGranted) }

	private val cameraLauncher = registerForActivityResult(
		ActivityResultContracts.TakePicture()
	) { success -> onCameraResult(success) }

	private val galleryLauncher = registerForActivityResult(
		ActivityResultContracts.GetContent()
	) { uri -> onGalleryResult(uri) }

	// Values below 1 are left alone, so 0.5 stays 0.5 instead of becoming -0.5.
	private fun decreaseQuantity() {
		try {
			if (quantity >= 1) {
				quantity -= 1
			}
		} catch (e: NumberFormatException) {
			quantity = 0f
		}

		updateStorageAreaStatus()
	}

	// Runs when the product editor returns, so a product created there with the scanned EAN gets
	// picked up. An empty EAN clears the product. The storage place is cleared and is then
	// auto-selected only when the product has exactly one storage place.
	private fun searchByEanText() {
		if (binding.ean.text.isNullOrEmpty()) {
			applyProduct(null)
			return
		}

		val product = ProductDao.queryProduct(
			this,
			"ean_code = ?",
			arrayOf(binding.ean.text.toString()),
			null
		)

		applyProduct(product)
		applyProductStorage(null)
		setBarcodeText("")

		if (product != null) {
			val productStorage = StockHelper.productStorageAreas(this, product)
			if (productStorage.size == 1) {
				applyProductStorage(productStorage[0])
			}
		}
	}

	// The module id arrives as "itemId", defaulting to 0. If the lookup returns null the note is
	// left as it is.
	private fun onTextModuleResult(request: Int, result: Int, data: Intent?) {
		if (result != Activity.RESULT_OK || data == null) {
			return
		}

		val id = data.getLongExtra("itemId", 0L)
		val module = TextModuleDao.getById(this, id) ?: return

		when (request) {
			REQUEST_NOTE -> {
				binding.note.setText(module.text)
			}
		}
	}

	// The picker returns the id under "customerId". A customer that can't be loaded leaves the
	// current one in place.
	private fun onCustomerResult(result: Int, data: Intent?) {
		if (result != Activity.RESULT_OK || data == null) {
			return
		}

		val customerId = data.getLongExtra("customerId", 0L)
		val customer = CustomerDao.getCustomerById(this, customerId) ?: return
		applyCustomer(customer)
	}

	// With exactly one storage place the place is preselected. With zero or several, the place is
	// cleared, productStorageArea becomes 0 and the storage picker opens at once. For example, a
	// product stored in 3 places opens the picker, while one stored in 1 place does not.
	private fun onProductResult(result: Int, data: Intent?) {
		if (result != Activity.RESULT_OK || data == null) {
			return
		}

		val id = data.getLongExtra("productId", 0L)
		val product = ProductDao.getProduct(this, id) ?: return

		applyProduct(product)

		val productStorage = StockHelper.productStorageAreas(this, product)
		if (productStorage.size == 1) {
			applyProductStorage(productStorage[0])
		}
		else {
			applyProductStorage(null)
		}

		if (transaction.productStorageArea <= 0) {
			openProductStoragePicker(product)
		}
	}

	// The picked link row yields both the storage place and, through productId, its product.
	// applyProduct writes the EAN through setEanText, so the EAN watcher can't clear the place
	// just applied.
	private fun onProductStorageResult(result: Int, data: Intent?) {
		if (result == Activity.RESULT_OK && data != null) {
			val id = data.getLongExtra("productStorageId", 0L)
			val productStorage = StorageAreaDao.getStorageArea(this, id) ?: return
			applyProductStorage(productStorage)

			val product = ProductDao.getProduct(this, productStorage.productId)
			applyProduct(product)
		}
	}

	// This handler does not check the result code. A missing "code" extra ends it. A known EAN
	// applies the product and either adopts its single storage place or opens the picker. An
	// unknown EAN keeps the code in the field and offers to create a product.
	private fun onScannedCode(data: Intent?) {
		val code = data?.getStringExtra("code") ?: return
		setEanText(code)

		val product = ProductDao.queryProduct(
			this,
			"ean_code = ?",
			arrayOf(code),
			null
		)

		applyProduct(product)
		applyProductStorage(null)

		if (product != null) {
			val productStorages = StockHelper.productStorageAreas(this, product)

			if (productStorages.size == 1) {
				applyProductStorage(productStorages[0])
			}
			else {
				openProductStoragePicker(product)
			}
		} else {
			setEanText(code)
			offerAddProduct(code)
		}
	}

	// This barcode identifies a storage area, not a product link. If a product is already chosen,
	// its link to that area is used, or one is offered for creation. With no product chosen, an
	// area holding exactly one product adopts that product and link. Otherwise the picker opens,
	// filtered by the area.
	private fun onScannedStorageAreaCode(data: Intent?) {
		val code = data?.getStringExtra("code") ?: return

		val storageArea = StorageAreaDao2.queryFirst(
			this,
			"barcode = ?",
			arrayOf(code),
			null
		)

		if (storageArea == null) {
			applyProduct(null)
			applyProductStorage(null)
			// Written after applyProductStorage(null), which empties the barcode field, so the
			// unknown code stays visible next to the alert.
			setBarcodeText(code)

			AlertDialogHelper(this).showAlert(getString(R.string.storagearea_not_found))
			return
		}

		setBarcodeText(code)
		// Reads the product already in the transaction before anything is changed. The scan only
		// refines the storage place for that product.
		val product = ProductDao.getProduct(this, transaction.product)

		if (product != null) {
			val productStorageArea = StockHelper.findProductStorageArea(this, product, storageArea)

			if (productStorageArea != null) {
				applyProduct(product)
				applyProductStorage(productStorageArea)
			}
			else {
				applyProduct(product)
				applyProductStorage(null)
				offerAddStorageArea(product, storageArea)
			}
		}
		else {
			val productStorages = StockHelper.storageAreaStocks(this, storageArea)

			if (productStorages.size == 1) {
				applyProduct(ProductDao.getProduct(this, productStorages[0].productId))
				applyProductStorage(productStorages[0])
			}
			else {
				openStorageAreaPicker(storageArea)
			}
		}
	}

	// The getter turns unparsable text into 0, so a field holding "abc" becomes 1.
	private fun increaseQuantity() {
		try {
			quantity += 1
		} catch (e: NumberFormatException) {
			quantity = 0f
		}

		updateStorageAreaStatus()
	}

	// Attachments are collected here without a row id. saveTransaction commits them under the new
	// transaction's id.
	private fun setupAttachments() {
		binding.attachmentsView.setup(Attachment.AttachmentType.TRANSACTION, this, false)
	}

	private fun setupDateTimePickers() {
		dateTimePicker = DateTimePicker(this, binding.date, binding.time)
		expirationDatePicker = DateTimePicker(this, binding.expirationDate, null, 0L)
	}

	// The checks run in a fixed order, and the first failure shows one alert and returns false.
	// Product and storage place are checked by lookup, so an id whose row no longer exists fails
	// too. A customer id of 0 passes, because the customer is optional. Stock is not compared
	// here; updateStorageAreaStatus only colours the stock box.
	private fun validateTransaction(quantity: Float): Boolean {
		if (service.isLimitReached(BillingHelper.Limitation.TRANSACTION_OUTGOINGS)) {
			service.checkLimit(this, BillingHelper.Limitation.TRANSACTION_OUTGOINGS)
			return false
		}
		else if (dateTimePicker.value <= 0) {
			AlertDialogHelper(this)
				.showAlert(getString(R.string.date_must_have_a_format_like_this))
			return false
		}
		else if (ProductDao.getProduct(this, transaction.product) == null) {
			AlertDialogHelper(this).showAlert(getString(R.string.no_product_with_the_given_ean_code_exists))
			return false
		}
		else if (StorageAreaDao.getStorageArea(this, transaction.productStorageArea) == null) {
			AlertDialogHelper(this).showAlert(getString(R.string.storagearea_not_found))
			return false
		}
		else if (transaction.customer > 0 &&
			CustomerDao.getCustomerById(this, transaction.customer) == null) {

			// Number of customer is not 0 but invalid.
			AlertDialogHelper(this)
				.showAlert(getString(R.string.customer_with_the_given_number_doesnt_exists))
			return false
		}
		else if (quantity <= 0) {
			// Quantity must be bigger than 0.
			AlertDialogHelper(this).showAlert(getString(R.string.quantity_must_be_bigger_than_0))
			return false
		}

		return true
	}

	private fun pickCustomer() {
		val intent = Intent(this, CustomerListActivity::class.java)
		intent.putExtra("pickCustomer", true)
		startActivityForResult(intent, REQUEST_CUSTOMER)
	}

	// The type is sent as the enum name. The result returns under the same request code, which
	// onActivityResult maps to onTextModuleResult.
	private fun openTextModulePicker(request: Int, type: TextModule.TextType) {
		val intent = Intent(this, TextModuleListActivity::class.java)
		intent.putExtra("pickItem", true)
		intent.putExtra("type", type.name)

		startActivityForResult(intent, request)
	}

	// Triggered by tapping the product image. It does nothing while no product is chosen.
	private fun openProductDetails() {
		val product = ProductDao.getProduct(this, transaction.product)

		if (product != null) {
			StockHelper.openImageLarge(this, product)
		}
	}

	private fun pickProduct() {
		val intent = Intent(this, ProductListActivity::class.java)
		intent.putExtra("pickProduct", true)
		startActivityForResult(intent, REQUEST_PRODUCT)
	}

	// Handles a tap on the storage field. With a product chosen, its storage places are listed.
	// Otherwise the typed storage-area barcode selects an area whose links are listed. An empty
	// field shows a product-not-found error.
	private fun searchProductByBarcode() {
		if (transaction.product > 0) {
			openProductStoragePicker(ProductDao.getProduct(this, transaction.product))
		}
		else {
			val barcodeValue = binding.storageAreaCode.text.toString()

			if (barcodeValue.isNotEmpty()) {
				val storageArea = StorageAreaDao2.queryFirst(
					this,
					"barcode = ?",
					arrayOf(barcodeValue),
					null
				)

				openStorageAreaPicker(storageArea)
			}
			else {
				ToastHelper.showError(this, R.string.product_not_found)
			}
		}
	}

	// The argument is used only for the null check. The intent takes the id from
	// transaction.product, so every caller applies the product before calling this.
	private fun openProductStoragePicker(product: Product?) {
		if (product == null) {
			ToastHelper.showError(this, R.string.product_not_found)
			return
		}

		val intent = Intent(this, ProductStorageListActivity::class.java)
		intent.putExtra("productId", transaction.product)
		intent.putExtra("pickProductStorage", true)
		startActivityForResult(intent, REQUEST_PRODUCT_STORAGE_OR_STORAGE_AREA)
	}

	// Lists the product links of one storage area. The pick comes back through the same request
	// code as the product-based picker.
	private fun openStorageAreaPicker(storageArea: StorageArea?) {
		if (storageArea == null) {
			ToastHelper.showError(this, R.string.storagearea_not_found)
			return
		}

		val intent = Intent(this, ProductStorageListActivity::class.java)
		intent.putExtra("storageAreaId", storageArea.rowId)
		intent.putExtra("pickProductStorage", true)
		startActivityForResult(intent, REQUEST_PRODUCT_STORAGE_OR_STORAGE_AREA)
	}

	// The quantity is read once, so the value that was validated is the value stored. The
	// transaction is inserted and then reloaded from the new row id. Attachments are committed
	// under that id and cleared. The product's expiration date is then saved, with 0 if cleared,
	// and the product's stock is recalculated.
	private fun saveTransaction() {
		val quantity = quantity

		if (!validateTransaction(quantity)) {
			return
		}

		transaction.quantityNew = quantity
		transaction.timestamp = dateTimePicker.value
		transaction.note = binding.note.text.toString()
		// Outgoing transaction
		transaction.type = 2

		// A null URI ends the save silently, leaving the form and attachments as they were.
		val newUri = TransactionDao.insert(this, transaction) ?: return
		// The last path segment of the insert URI is the new row id. The reloaded row provides the
		// rowId that attachments are committed under.
		transaction = TransactionDao.getById(this, newUri.lastPathSegment!!.toLong())!!
		binding.attachmentsView.commitAttachments(transaction.rowId)
		binding.attachmentsView.clearAttachments()

		val product = ProductDao.getProduct(this, transaction.product)

		product?.let {
			it.expirationDate = expirationDatePicker.value
			ProductDao.updateProduct(this, it)
		}

		// Read again after updateProduct, so the stock calculation works from the stored row.
		val foundProduct = ProductDao.getProduct(this, transaction.product)
		foundProduct?.let { ProductStockCalculator.updateProductStock(this, it) }

		ToastHelper.showSuccess(this, R.string.transaction_saved)

		// Opened for a given product or storage place, the screen closes after one save. Otherwise
		// it clears for the next entry.
		if (productIdExtra > 0L || productStorageIdExtra > 0L) {
			finish()
		}
		else {
			resetForm()
		}
	}

	// The address is joined with newlines from the customer's fields. A null customer stores 0,
	// meaning no customer, which validation accepts.
	private fun applyCustomer(customer: Customer?) {
		if (customer != null) {
			transaction.customer = customer.rowId

			binding.customer.setText(TextJoiner.formatAddress(
				"\n",
				customer.companyName,
				customer.addressAddition,
				customer.street,
				customer.zipCode,
				customer.city,
				""
			))
		}
		else {
			transaction.customer = 0

			binding.customer.setText("")
		}
	}

	// The new transaction must exist first, because every apply* call writes into it. The date
	// picker keeps its value across resets. The expiration date is reset through
	// applyProduct(null).
	private fun resetForm() {
		transaction = InventoryTransaction()

		applyProduct(null)
		binding.ean.setText("")
		applyProductStorage(null)
		applyCustomer(null)
		quantity = 1f
		setNote("")

		binding.ean.requestFocus()
	}

	// Without detaching, setting the text would run EanTextWatcher. That watcher calls
	// applyProductStorage(null) and would undo a storage place chosen a moment before.
	private fun setEanText(ean: String) {
		val editText = binding.ean

		editText.removeTextChangedListener(eanWatcher)
		editText.setText(ean)
		editText.addTextChangedListener(eanWatcher)
	}

	// Three listener classes dispatch by view id. Removing a watcher before adding it keeps a
	// single instance attached even if this runs again. The note button shares
	// QuantityClickListener.
	private fun setupListeners() {
		binding.product.setOnClickListener(PickerClickListener())
		binding.productImage.setOnClickListener(ScanClickListener())
		binding.productStorageArea.setOnClickListener(PickerClickListener())
		binding.customer.setOnClickListener(PickerClickListener())
		binding.eanScanButton.setOnClickListener(ScanClickListener())
		binding.storageAreaScanButton.setOnClickListener(ScanClickListener())

		binding.ean.removeTextChangedListener(eanWatcher)
		binding.ean.addTextChangedListener(eanWatcher)

		binding.storageAreaCode.removeTextChangedListener(barcodeWatcher)
		binding.storageAreaCode.addTextChangedListener(barcodeWatcher)

		binding.quantity.addTextChangedListener(QuantityTextWatcher())
		// Assigning the array replaces any filters the layout already set on the quantity field.
		binding.quantity.filters = arrayOf<InputFilter>(DecimalInputFilter(this))
		binding.quantityPlusButton.setOnClickListener(QuantityClickListener())
		binding.quantityMinusButton.setOnClickListener(QuantityClickListener())

		binding.expirationDateLayout.setEndIconOnClickListener(
			ExpirationClearListener(
				binding.expirationDateLayout.id
			)
		)
		binding.noteButton.setOnClickListener(QuantityClickListener())
	}

	// Runs after resetForm. It applies the product only when the id from the launch extra loads
	// one, and picks its storage place only when there is exactly one.
	private fun preselectProduct() {
		val product = ProductDao.getProduct(this, productIdExtra)

		if (product != null) {
			applyProduct(product)

			val productStorage = StockHelper.productStorageAreas(this, product)

			if (productStorage.size == 1) {
				applyProductStorage(productStorage[0])
			}
		}
	}

	// Reads the product through transaction.product, so applyProduct calls this only after setting
	// that id. With no image file the view is cleared in Glide and hidden.
	private fun updateProductImage() {
		val file = StockHelper.productImageFile(this, ProductDao.getProduct(this, transaction.product))

		if (file != null) {
			Glide.with(this)
				.load(file)
				.into(binding.productImage)

			binding.productImage.visibility = View.VISIBLE
		}
		else {
			Glide.with(this).clear(binding.productImage)
			binding.productImage.visibility = View.GONE
		}
	}

	// Runs after preselectProduct, so a storage-place extra overrides a product extra. Nothing is
	// applied unless both the link and its product load.
	private fun preselectProductStorage() {
		val productStorage = StorageAreaDao.getStorageArea(this, productStorageIdExtra)

		if (productStorage != null) {
			val product = ProductDao.getProduct(this, productStorage.productId)

			if (product != null) {
				applyProduct(product)
				applyProductStorage(productStorage)
			}
		}
	}

	// BarcodeTextWatcher passes updateBarcode = false so the field being typed into isn't
	// rewritten. For a non-null link, the area's barcode is looked up and shown. Both branches end
	// by refreshing the stock box.
	private fun applyProductStorage(productStorageArea: StorageAreaProduct?, updateBarcode: Boolean = true) {
		if (productStorageArea != null) {
			transaction.productStorageArea = productStorageArea.rowId
			binding.productStorageArea.setText(StockHelper.productStorageAreaLabel(this, productStorageArea))

			if (updateBarcode) {
				val storageArea = StorageAreaDao2.getById(this, productStorageArea.storageAreaId)
				setBarcodeText(storageArea!!.barcode)
			}
		}
		else {
			transaction.productStorageArea = 0
			binding.productStorageArea.setText("")

			if (updateBarcode) {
				setBarcodeText("")
			}
		}

		updateStorageAreaStatus()
	}

	// EanTextWatcher passes updateEan = false so the field being typed into isn't rewritten. The
	// storage place is never touched here, so callers set or clear it themselves. The quantity
	// hint shows the product's unit.
	private fun applyProduct(product: Product?, updateEan: Boolean = true) {
		if (product != null) {
			transaction.product = product.id
			binding.product.setText(product.title)
			updateProductImage()

			if (updateEan) {
				setEanText(product.eanCode)
			}
			expirationDatePicker.value = product.expirationDate
			binding.quantityLayout.hint = getString(
				R.string.quantity_unit,
				StockHelper.productUnit(this, product)
			)
		}
		else {
			transaction.product = 0
			binding.product.setText("")

			if (updateEan) {
				setEanText("")
			}
			updateProductImage()
			expirationDatePicker.value = 0
			binding.quantityLayout.hint = getString(R.string.quantity)
		}

		updateExpirationDateVisibility(product)
	}

	// The field is shown only when a product is chosen and expiration dates are enabled in
	// AppPreferences.
	private fun updateExpirationDateVisibility(product: Product?) {
		if (product != null && AppPreferences.getExpirationDateEnabled(this)) {
			binding.expirationDateLayout.visibility = View.VISIBLE
		}
		else {
			binding.expirationDateLayout.visibility = View.GONE
		}
	}

	// The box is hidden when no link loads. It turns the error colour when stock is below the
	// entered quantity. For example, stock 5 with quantity 5 stays normal, while quantity 6 turns
	// it red. Unparsable quantity text counts as 0.
	private fun updateStorageAreaStatus() {
		val storageArea = StorageAreaDao.getStorageArea(this, transaction.productStorageArea)

		binding.stockContainer.visibility = storageArea?.let { View.VISIBLE }?: View.GONE

		storageArea?.let {
			binding.stock.setText(StockHelper.stockText(this, it))
			val stock = ProductStockCalculator.storageAreaStock(this, it)

			if (stock >= quantity) {
				binding.stockContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.colorbar))
			}
			else {
				binding.stockContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.error))
			}
		}
	}

	// Detaches barcodeWatcher for the same reason setEanText detaches its watcher: text set by
	// code must not start a storage-area lookup.
	private fun setBarcodeText(barcode: String) {
		val editText = binding.storageAreaCode

		editText.removeTextChangedListener(barcodeWatcher)
		editText.setText(barcode)
		editText.addTextChangedListener(barcodeWatcher)
	}

	// Yes opens the product editor with the EAN. onActivityResult then runs searchByEanText
	// whatever the result code is. No clears the product and the EAN field.
	private fun offerAddProduct(ean: String) {
		ConfirmDialogBuilder(this)
			.setTopColor(R.color.primary_dark)
			.setIcon(R.drawable.ic_queue_white)
			.setTitle(R.string.product)
			.setMessage(R.string.product_doesnt_exists_do_you_want_to_add_this_product)
			.setPositiveButtonColor(R.color.accent)
			.setPositiveButton(R.string.yes) { openProductEditor(ean) }
			.setNegativeButton(R.string.no) { applyProduct(null) }
			.show()
	}

	private fun openProductEditor(ean: String) {
		val intent = Intent(this, ProductEditActivity::class.java)
		intent.putExtra("ean", ean)
		startActivityForResult(intent, REQUEST_PRODUCT_EDIT)
	}

	// No leaves the product chosen without a storage place, so validation stops a save until one
	// is picked.
	private fun offerAddStorageArea(product: Product, storageArea: StorageArea) {
		ConfirmDialogBuilder(this)
			.setTopColor(R.color.primary_dark)
			.setIcon(R.drawable.ic_queue_white)
			.setTitle(R.string.storagearea)
			.setMessage(R.string.productstoragearea_doesnt_exists_do_you_want_to_add_it)
			.setPositiveButtonColor(R.color.accent)
			.setPositiveButton(R.string.yes) { addProductStorageArea(product, storageArea) }
			.setNegativeButton(R.string.no, null)
			.show()
	}

	// Creates the link between the product and the area. The new row id is taken from the insert
	// URI before the link is applied. A null URI returns without any message.
	private fun addProductStorageArea(product: Product, storageArea: StorageArea) {
		val productStorageArea = StorageAreaProduct()
		productStorageArea.productId = product.id
		productStorageArea.storageAreaId = storageArea.rowId

		val newUri = StorageAreaDao.insertStorageArea(this, productStorageArea) ?: return
		productStorageArea.rowId = newUri.lastPathSegment!!.toLong()

		applyProductStorage(productStorageArea)
		ToastHelper.showSuccess(this, R.string.storagearea_added)
	}

	// Permission granted opens the camera through the attachments view. Denial shows an error.
	private fun handlePermissionResult(isGranted: Boolean) {
		if (isGranted) {
			binding.attachmentsView.launchCamera(cameraLauncher)
		}
		else {
			ToastHelper.showError(this, R.string.permission_denied)
		}
	}

	private fun onCameraResult(success: Boolean) {
		binding.attachmentsView.addCapturedPhoto(success)
	}

	private fun onGalleryResult(uri: Uri?) {
		binding.attachmentsView.addPickedFile(uri)
	}

	// Dispatches on the request code. The product, customer, storage-place and note handlers check
	// the result code themselves. The two scan handlers rely on the "code" extra instead, and a
	// product-editor return always re-runs the EAN search.
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		when (requestCode) {
			REQUEST_PRODUCT -> {
				onProductResult(resultCode, data)
			}
			REQUEST_CUSTOMER -> {
				onCustomerResult(resultCode, data)
			}
			REQUEST_PRODUCT_STORAGE_OR_STORAGE_AREA -> {
				onProductStorageResult(resultCode, data)
			}
			REQUEST_PRODUCT_EDIT -> {
				searchByEanText()
			}
			REQUEST_EAN_SCAN -> {
				onScannedCode(data)
			}
			REQUEST_BARCODE_SCAN -> {
				onScannedStorageAreaCode(data)
			}
			REQUEST_NOTE -> {
				onTextModuleResult(requestCode, resultCode, data)
			}
		}
	}

	// The order matters. The binding must exist before setContentView. The pickers must exist
	// before resetForm, because applyProduct writes expirationDatePicker. resetForm creates the
	// transaction that the preselect calls write into.
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		initBinding()
		setContentView(binding.root)
		setupToolbar()
		setupDateTimePickers()
		setupAttachments()
		setupListeners()

		resetForm()
		preselectProduct()
		preselectProductStorage()
	}

	// Returns true for every item, not only for save.
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == R.id.save) {
			saveTransaction()
		}

		return true
	}

	// Picks a file through the gallery launcher. The result goes to onGalleryResult.
	override fun onSecondaryAction() {
		binding.attachmentsView.launchFilePicker(galleryLauncher)
	}

	override fun onAddClicked() {
		binding.attachmentsView.openCameraFromActivity(this)
	}

	// Requests the camera permission first. The camera starts in handlePermissionResult only if it
	// is granted.
	override fun onPrimaryAction() {
		binding.attachmentsView.requestCameraPermission(permissionLauncher)
	}

	private fun initBinding() {
		binding = NewOutgoingBinding.inflate(layoutInflater)
	}

	private fun setupToolbar() {
		setSupportActionBar(binding.toolbar)
	}

	// The scanner's result arrives in onActivityResult under the given request code. EAN and
	// storage-area scans are told apart only by that code.
	private fun openScanner(requestCode: Int) {
		ScannerActivity.startForActivity(this, requestCode)
	}

	private fun setNote(note: String) {
		binding.note.setText(note)
	}

	// The getter parses the field and falls back to 0 when parsing fails. The setter writes
	// formatted text, which fires QuantityTextWatcher.
	var quantity: Float
		get() {
			var value = 0f

			try {
				value = NumberFormatter.parse(binding.quantity.text.toString())
			} catch (e: ParseException) {
			}

			return value
		}
		private set(value) {
			binding.quantity.setText(NumberFormatter.formatQuantity(this, value))
		}

	// Read from the launch intent on each access. A value of 0 means the extra is absent, and
	// saveTransaction then resets the form instead of finishing.
	private val productIdExtra: Long
		get() = intent.getLongExtra("productId", 0L)

	private val productStorageIdExtra: Long
		get() = intent.getLongExtra("productStorageAreaId", 0L)

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.activity_new_outgoing, menu)
		return true
	}

	// A tap on the storage field goes through searchProductByBarcode rather than opening a list
	// directly.
	private inner class PickerClickListener : View.OnClickListener {
		override fun onClick(view: View) {
			if (view.id == binding.product.id) {
				pickProduct()
			}
			else if (view.id == binding.productStorageArea.id) {
				searchProductByBarcode()
			}
			else if (view.id == binding.customer.id) {
				pickCustomer()
			}
		}
	}

	// Also serves the note button, which opens the text-module picker for notes.
	private inner class QuantityClickListener : View.OnClickListener {
		override fun onClick(view: View) {
			if (view.id == binding.quantityPlusButton.id) {
				increaseQuantity()
			}
			else if (view.id == binding.quantityMinusButton.id) {
				decreaseQuantity()
			}
			else if (view.id == binding.noteButton.id) {
				openTextModulePicker(REQUEST_NOTE, TextModule.TextType.NOTE)
			}
		}
	}

	// Also serves the product image, where a tap opens the large image instead of a scanner.
	private inner class ScanClickListener : View.OnClickListener {
		override fun onClick(view: View) {
			if (view.id == binding.productImage.id) {
				openProductDetails()
			}
			else if (view.id == binding.eanScanButton.id) {
				openScanner(REQUEST_EAN_SCAN)
			}
			else if (view.id == binding.storageAreaScanButton.id) {
				openScanner(REQUEST_BARCODE_SCAN)
			}
		}
	}

	// The id is captured when the listener is built and compared on each tap. Clearing sets 0,
	// which saveTransaction later writes into the product.
	private inner class ExpirationClearListener(private val viewId: Int) : View.OnClickListener {
		override fun onClick(v: View) {
			if (viewId == binding.expirationDateLayout.id) {
				expirationDatePicker.value = 0
			}
		}
	}

	private inner class EanTextWatcher : TextWatcher {
		override fun beforeTextChanged(
			s: CharSequence,
			i: Int,
			i1: Int,
			i2: Int
		) {
			// Nothing to do here.
		}

		override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
			// Nothing to do here.
		}

		/**
		 * Empty text returns without clearing anything, so deleting the EAN keeps the current
		 * product. Any non-empty text that matches no product clears the product and storage
		 * place, while the typed text stays.
		 */
		override fun afterTextChanged(editable: Editable) {
			if (binding.ean.text.isNullOrEmpty()) {
				return
			}

			val product = ProductDao.queryProduct(
				this@NewOutgoingActivity,
				"ean_code = ?",
				arrayOf(binding.ean.text.toString()),
				null
			)

			applyProduct(product, false)
			applyProductStorage(null)

			if (product != null) {
				val productStorages = StockHelper.productStorageAreas(
					this@NewOutgoingActivity,
					product
				)

				if (productStorages.size == 1) {
					applyProductStorage(productStorages[0])
				}
			}
		}
	}

	// Follows the same path as onScannedStorageAreaCode, but shows no dialogs and never rewrites
	// the field.
	private inner class BarcodeTextWatcher : TextWatcher {
		override fun beforeTextChanged(
			charSequence: CharSequence,
			i: Int,
			i1: Int,
			i2: Int
		) {
			// Nothing to do here.
		}

		override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
			// Nothing to do here.
		}

		override fun afterTextChanged(editable: Editable) {
			if (binding.storageAreaCode.text.isNullOrEmpty()) {
				return
			}

			val storageArea = StorageAreaDao2.queryFirst(
				this@NewOutgoingActivity,
				"barcode = ?",
				arrayOf(binding.storageAreaCode.text.toString()),
				null
			)

			// An unknown barcode clears the product and link but keeps the typed text.
			if (storageArea == null) {
				applyProduct(null)
				applyProductStorage(null, false)
				return
			}

			val product = ProductDao.getProduct(this@NewOutgoingActivity, transaction.product)

			if (product != null) {
				val productStorageArea = StockHelper.findProductStorageArea(
					this@NewOutgoingActivity,
					product,
					storageArea
				)

				if (productStorageArea != null) {
					applyProductStorage(productStorageArea, false)
					return
				}
			}

			val productStorageAreas = StockHelper.storageAreaStocks(
				this@NewOutgoingActivity,
				storageArea
			)

			// When the chosen product has no link to this area, an area holding exactly one
			// product switches to that product. With zero or several, the current product and link
			// stay unchanged.
			if (productStorageAreas.size == 1) {
				applyProduct(ProductDao.getProduct(
					this@NewOutgoingActivity,
					productStorageAreas[0].productId
				))
				applyProductStorage(productStorageAreas[0], false)
			}
		}
	}

	private inner class QuantityTextWatcher : TextWatcher {
		override fun beforeTextChanged(
			charSequence: CharSequence,
			i: Int,
			i1: Int,
			i2: Int
		) {
			// Nothing to do here.
		}

		override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
			// Nothing to do here.
		}

		/**
		 * Re-colours the stock box on every edit, including edits made through the quantity
		 * setter.
		 */
		override fun afterTextChanged(editable: Editable) {
			updateStorageAreaStatus()
		}
	}

	// These codes must be distinct, because onActivityResult dispatches on them and REQUEST_NOTE
	// is also sent to the text-module picker.
	companion object
	{
		// Activity request codes:
		private const val REQUEST_PRODUCT = 1
		private const val REQUEST_CUSTOMER = 2
		private const val REQUEST_PRODUCT_STORAGE_OR_STORAGE_AREA = 3
		private const val REQUEST_PRODUCT_EDIT = 4
		private const val REQUEST_EAN_SCAN = 5
		private const val REQUEST_BARCODE_SCAN = 6
		private const val REQUEST_NOTE = 7
	}
}
