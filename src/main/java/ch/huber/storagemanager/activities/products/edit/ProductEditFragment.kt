/*
 * Shows one product in an editable form and writes the form back to storage. The product lives in
 * `current`: `onViewCreated` fills it from the "productId" extra or from `newProduct()` unless the
 * `product` setter has already set it. `showProduct` then copies it into the views. `save`
 * reverses that path: it validates, copies the fields back, inserts a new row to obtain an id,
 * books any initial stock, renames a cropped picture after that id, updates the row, recomputes
 * the stock and commits attachments. Activity results reach the companion functions, which receive
 * the fragment explicitly. Those functions and every view method need `binding`, which is non-null
 * only between `onCreateView` and `onDestroyView`.
 */
package ch.huber.storagemanager.activities.products.edit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.attachments.AttachmentsAddDialog
import app.attachments2.AttachmentHelper
import app.crop2.ImageCropper
import app.dao.ProductCategoryDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.SupplierDao
import app.dao.TextModuleDao
import app.dao.TransactionDao
import app.databinding.ProductEditBinding
import app.format.NumberFormatter
import app.format.ProductStockCalculator
import app.format.StockHelper
import app.listeners.ProductCategoryPickContract
import app.model.Attachment
import app.model.InventoryTransaction
import app.model.Product
import app.model.StorageAreaProduct
import app.model.TextModule
import app.settings2.AppPreferences
import app.storage2.AppStorage
import app.toast.ToastHelper
import app.ui2.ImageLoader
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import ch.huber.storagemanager.activities.productstorages.list.ProductStorageListActivity
import ch.huber.storagemanager.activities.scanner.ScannerActivity
import ch.huber.storagemanager.activities.storages.list.StorageListActivity
import ch.huber.storagemanager.activities.suppliers.list.SupplierListActivity
import ch.huber.storagemanager.activities.textmodules.TextModuleListActivity
import ch.huber.storagemanager.activities.transactions.TransactionListActivity
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import dialog.ConfirmDialogBuilder
import listener.ProductEditFragmentClickListener
import listener.ProductEditFragmentCropCallback
import listener.ProductEditFragmentFirstBooleanCallback
import listener.ProductEditFragmentFourthBooleanCallback
import listener.ProductEditFragmentItemClickListener
import listener.ProductEditFragmentLongCallback
import listener.ProductEditFragmentSecondBooleanCallback
import listener.ProductEditFragmentThirdBooleanCallback
import listener.ProductEditFragmentUriCallback
import pickers.DateTimePicker
import java.io.File
import java.text.ParseException

/**
 * Edits the product named by the activity's "productId" extra (or set through [product]); a new
 * product may get its EAN from the "ean" extra. A new product is linked to the chosen storage area,
 * where the initial stock is booked as a count.
 */
class ProductEditFragment : Fragment(), AttachmentsAddDialog.Callback, AttachmentsView.AttachmentsListener {

    /**
     * Null outside the view lifecycle. The getters and show methods dereference it with `!!`, so
     * they throw once `onDestroyView` has run; result handlers use `?.` instead.
     */
    private var binding: ProductEditBinding? = null
    /**
     * The one product being edited. It is shared by the form, `save` and the companion handlers;
     * reading it before the setter or `onViewCreated` assigns it throws, which is why the
     * `product` getter checks `isInitialized`.
     */
    private lateinit var current: Product
    private lateinit var expirationPicker: DateTimePicker
    /**
     * The text field that the next text-module pick fills. Each attribute button sets it just
     * before launching `pickText`, so only the most recent button's field receives the result.
     */
    private var pendingTextField: EditText? = null

    /**
     * All launchers are created as field initializers because `registerForActivityResult` must be
     * called while the fragment is being created, not later from a click.
     */
    private val cropLauncher = registerForActivityResult(CropImageContract(), ProductEditFragmentCropCallback(this))
    private val storagePermission = registerForActivityResult(ActivityResultContracts.RequestPermission(), ProductEditFragmentFirstBooleanCallback(this))
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture(), ProductEditFragmentSecondBooleanCallback(this))
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission(), ProductEditFragmentThirdBooleanCallback(this))
    private val galleryPermission = registerForActivityResult(ActivityResultContracts.RequestPermission(), ProductEditFragmentFourthBooleanCallback(this))
    private val pickCategory = registerForActivityResult(ProductCategoryPickContract(), ProductEditFragmentLongCallback(this))
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent(), ProductEditFragmentUriCallback(this))
    /**
     * A missing extra reads as 0, so a cancelled pick or one without an id leaves the supplier as
     * it was; only `RESULT_OK` with an id above zero replaces it.
     */
    private val pickSupplier = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val id = result.data?.getLongExtra("supplierId", 0L) ?: 0L
        if (result.resultCode == Activity.RESULT_OK && id > 0) {
            current.supplierId = id
            showSupplier()
        }
    }
    private val pickStorageArea = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val id = result.data?.getLongExtra("storageAreaId", 0L) ?: 0L
        if (result.resultCode == Activity.RESULT_OK && id > 0) {
            current.storageAreaId = id
            showStorageArea()
        }
    }
    /**
     * The chosen id is resolved to its text through `TextModuleDao`; a cancel, an unknown id or a
     * null `pendingTextField` leaves every field untouched.
     */
    private val pickText = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val id = result.data?.getLongExtra("itemId", 0L) ?: 0L
        val text = if (result.resultCode == Activity.RESULT_OK) TextModuleDao.getById(requireContext(), id)?.text else null
        if (text != null) pendingTextField?.setText(text)
    }

    /** The product shown; setting it (two-pane list) reloads the form. Null starts a new one. */
    var product: Product?
        get() = if (::current.isInitialized) current else null
        set(value) {
            // Null becomes a fresh product. The form is refilled only when a view exists;
            // otherwise `onViewCreated` shows this product and skips loading from the intent,
            // because `current` is already set.
            current = value ?: newProduct()
            if (binding != null) showProduct()
        }

    /**
     * An id above zero marks a product that is already stored. A new one keeps this false until
     * `save` inserts it, and the flag switches delete, stock, initial-stock and attachment
     * handling throughout.
     */
    val isExistingProduct: Boolean get() = ::current.isInitialized && current.id > 0
    /**
     * These read the live views rather than `current`, so they reflect unsaved edits and throw
     * without a view.
     */
    val title: String get() = text(binding!!.title)
    val articleNr: String get() = text(binding!!.articleNr)
    val eanCode: String get() = text(binding!!.eanCode)
    val description: String get() = text(binding!!.description)
    val unit: String get() = text(binding!!.unit)
    val size: String get() = text(binding!!.size)
    val color: String get() = text(binding!!.color)
    val purchasePriceValue: Float get() = number(binding!!.purchasePrice)
    val salePriceValue: Float get() = number(binding!!.salePrice)
    val minStockValue: Float get() = number(binding!!.minStock)

    private fun text(edit: EditText) = edit.text.toString()

    /**
     * Any text that `NumberFormatter.parse` rejects with `ParseException` counts as 0. For
     * example, "abc" in the sale price is saved as 0 instead of blocking the save.
     */
    private fun number(edit: EditText): Float = try {
        NumberFormatter.parse(edit.text.toString())
    } catch (e: ParseException) {
        0f
    }

    /**
     * The EAN comes from the "ean" extra (for example after a scan that found no product), or is
     * empty; the unit comes from the app preference.
     */
    private fun newProduct() = Product(
        eanCode = requireActivity().intent.getStringExtra("ean") ?: "",
        unit = AppPreferences.getProductUnit(requireContext())
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the fragment's save/delete menu would never be created.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProductEditBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view be released; late callbacks then see null instead
        // of a detached view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding!!
        // The picker is rebuilt with each view, and `showProduct` sets its timestamp, so it must
        // exist before `showProduct` runs. The end icon resets it to 0, meaning no expiration
        // date.
        expirationPicker = DateTimePicker(requireContext(), b.expirationDate, null, 0L)
        b.expirationDateLayout.setEndIconOnClickListener { expirationPicker.timestamp = 0L }
        // Only the visibility depends on the preference; `save` still stores the picker's
        // timestamp either way.
        b.expirationDateLayout.visibility = if (AppPreferences.getExpirationDateEnabled(requireContext())) View.VISIBLE else View.GONE
        b.attachmentsView.setup(Attachment.AttachmentType.PRODUCT, this, false)
        b.category.setOnClickListener { pickCategory.launch(Unit) }
        b.supplier.setOnClickListener {
            pickSupplier.launch(Intent(requireContext(), SupplierListActivity::class.java).putExtra("pickSupplier", true))
        }
        b.supplierLayout.setEndIconOnClickListener {
            current.supplierId = 0
            showSupplier()
        }
        // A stored product can sit in several storage areas, so it opens their list. A new one
        // picks a single area, remembered in `storageAreaId` and used by `save` to book the
        // initial stock.
        b.storageArea.setOnClickListener {
            if (isExistingProduct) {
                startActivity(Intent(requireContext(), ProductStorageListActivity::class.java).putExtra("productId", current.id))
            } else {
                pickStorageArea.launch(Intent(requireContext(), StorageListActivity::class.java).putExtra("pickStorageArea", true))
            }
        }
        // The scanner uses the older request-code path; its result arrives in `onActivityResult`
        // under `REQUEST_SCAN`.
        b.eanCodeScanButton.setOnClickListener { ScannerActivity.ScannerLauncher.startForFragment(this, REQUEST_SCAN) }
        // Each triple ties a picker button to its field and to the text type that filters the
        // text-module list; the type is passed by enum name.
        for ((button, field, type) in listOf(
            Triple(b.unitButton, b.unit, TextModule.TextType.UNIT),
            Triple(b.sizeButton, b.size, TextModule.TextType.SIZE),
            Triple(b.colorButton, b.color, TextModule.TextType.COLOR),
            Triple(b.customAttribute1Button, b.customAttribute1, TextModule.TextType.CUSTOM_ATTR_1),
            Triple(b.customAttribute2Button, b.customAttribute2, TextModule.TextType.CUSTOM_ATTR_2),
            Triple(b.customAttribute3Button, b.customAttribute3, TextModule.TextType.CUSTOM_ATTR_3))) {
            button.setOnClickListener {
                pendingTextField = field
                pickText.launch(Intent(requireContext(), TextModuleListActivity::class.java)
                    .putExtra("type", type.name).putExtra("pickItem", true))
            }
        }
        b.minStockPlusButton.setOnClickListener { step(b.minStock, 1f) }
        b.minStockMinusButton.setOnClickListener { step(b.minStock, -1f) }
        b.minPurchaseQuantityPlusButton.setOnClickListener { step(b.minPurchaseQuantity, 1f) }
        b.minPurchaseQuantityMinusButton.setOnClickListener { step(b.minPurchaseQuantity, -1f) }
        b.taxDefaultCheckbox.setOnCheckedChangeListener { _, checked -> showTax(checked) }
        // Camera and gallery both crop into the same temporary file; on success `onCropDone` marks
        // the product's picture as that temporary name until `save` renames it.
        b.cameraButton.setOnClickListener { cropLauncher.launch(ImageCropper.createCropOptions(Uri.fromFile(tempPictureFile))) }
        b.galleryButton.setOnClickListener { cropLauncher.launch(ImageCropper.createCropOptionsAlt(Uri.fromFile(tempPictureFile))) }
        b.picture.setOnClickListener { storagePermission.launch(Manifest.permission.READ_EXTERNAL_STORAGE) }
        // A long press offers deletion only when a picture name is set, and it always consumes the
        // event.
        b.picture.setOnLongClickListener {
            if (current.pictureFileName.isNotEmpty()) showDeletePictureDialog()
            true
        }
        b.dependencyTransactions.setOnClickListener {
            startActivity(Intent(requireContext(), TransactionListActivity::class.java)
                .putExtra("productId", current.id))
        }
        // This runs only when the `product` setter has not been used. An id of 0 or an id not
        // found in `ProductDao` falls back to a new product.
        if (!::current.isInitialized) {
            val id = requireActivity().intent.getLongExtra("productId", 0L)
            current = (if (id > 0) ProductDao.getProduct(requireContext(), id) else null) ?: newProduct()
        }
        showProduct()
    }

    /**
     * Adds the delta and clamps the result at 0. For example, "2" minus 1 becomes 1, and "0" minus
     * 1 stays 0; unparsable text starts from 0.
     */
    private fun step(edit: EditText, delta: Float) {
        edit.setText(NumberFormatter.formatNumber(requireContext(), (number(edit) + delta).coerceAtLeast(0f)))
    }

    /**
     * With the default tax the field is locked and shows the preference rate. Unchecking unlocks
     * the field but keeps whatever number it currently shows.
     */
    private fun showTax(useDefault: Boolean) {
        val b = binding!!
        b.tax.isEnabled = !useDefault
        if (useDefault) b.tax.setText(NumberFormatter.format(AppPreferences.getTaxVatMwst(requireContext())))
    }

    /**
     * Overwrites every view from `current` and discards unsaved edits, so calling it after the
     * user has typed loses their input.
     */
    private fun showProduct() {
        val b = binding!!
        val p = current
        b.title.setText(p.title)
        b.articleNr.setText(p.articleNr)
        b.eanCode.setText(p.eanCode)
        b.description.setText(p.description)
        b.unit.setText(p.unit)
        b.size.setText(p.size)
        b.color.setText(p.color)
        b.customAttribute1.setText(p.customAttr1)
        b.customAttribute2.setText(p.customAttr2)
        b.customAttribute3.setText(p.customAttr3)
        // A custom attribute is shown only when the preferences give it a name, and that name
        // becomes the field's hint; the stored value is filled regardless.
        for ((name, container, layout) in listOf(
            Triple(AppPreferences.getProductCustomAttr1Name(requireContext()), b.customAttribute1Container, b.customAttribute1Layout),
            Triple(AppPreferences.getProductCustomAttr2Name(requireContext()), b.customAttribute2Container, b.customAttribute2Layout),
            Triple(AppPreferences.getProductCustomAttr3Name(requireContext()), b.customAttribute3Container, b.customAttribute3Layout))) {
            container.visibility = if (name.isEmpty()) View.GONE else View.VISIBLE
            layout.hint = name
        }
        b.purchasePrice.setText(NumberFormatter.format(p.purchasePrice))
        b.salePrice.setText(NumberFormatter.format(p.salePrice))
        b.tax.setText(NumberFormatter.format(p.tax))
        b.taxDefaultCheckbox.isChecked = p.isUseDefaultTax
        // Setting `isChecked` fires the checkbox listener only when the state changes, so the
        // explicit call also applies the tax state when it was already checked.
        showTax(p.isUseDefaultTax)
        b.minStock.setText(NumberFormatter.formatNumber(requireContext(), p.minStockLevel))
        b.minPurchaseQuantity.setText(NumberFormatter.formatNumber(requireContext(), p.minPurchaseQuantity))
        // The initial stock is only for new products; stored products show their computed stock
        // with its unit instead.
        b.initialStock.setText("")
        b.initialStockLayout.visibility = if (isExistingProduct) View.GONE else View.VISIBLE
        b.stockContainer.visibility = if (isExistingProduct) View.VISIBLE else View.GONE
        b.stock.text = if (isExistingProduct) NumberFormatter.formatQuantity(requireContext(), p.stock) + " " + StockHelper.productUnit(requireContext(), p) else ""
        b.dependenciesContainer.visibility = if (isExistingProduct) View.VISIBLE else View.GONE
        expirationPicker.timestamp = p.expirationDate
        showCategory()
        showSupplier()
        showStorageArea()
        ImageLoader.loadInvoiceImage(requireContext(), p, b.picture, R.drawable.ic_products_empty)
        // Clearing first keeps a previously shown product's attachments from staying in the list
        // when the two-pane setter switches products.
        b.attachmentsView.clearAttachments()
        if (isExistingProduct) {
            b.attachmentsView.attachments.addAll(AttachmentHelper.loadAttachments(requireContext(), Attachment.AttachmentType.PRODUCT, p.id))
        }
        b.attachmentsView.refresh()
        // Rebuilds the menu so that delete appears only for a stored product.
        requireActivity().invalidateOptionsMenu()
    }

    private fun showCategory() {
        binding!!.category.setText(ProductCategoryDao.getProductCategory(requireContext(), current.categoryId)?.title ?: "")
    }

    private fun showSupplier() {
        binding!!.supplier.setText(SupplierDao.getById(requireContext(), current.supplierId)?.companyName ?: "")
    }

    /**
     * A stored product shows its stock text across areas; a new one shows the label of the chosen
     * area, or nothing if none is chosen or the id is unknown.
     */
    private fun showStorageArea() {
        binding!!.storageArea.setText(
            if (isExistingProduct) StockHelper.productStockText(requireContext(), current)
            else StorageAreaDao2.getById(requireContext(), current.storageAreaId)?.let { StockHelper.storageAreaLabel(requireContext(), it) } ?: ""
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.fragment_product_edit, menu)
        menu.findItem(R.id.delete).isVisible = isExistingProduct
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The activity closes only after a successful save; a failed validation leaves the
            // form open with its error toast.
            R.id.save -> if (save()) requireActivity().finish()
            R.id.delete -> showDeleteDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("The scanner is started with startActivityForResult.")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only scanner results are handled here. The scanned code replaces the EAN text, and
        // `binding?.` ignores results that arrive without a view.
        super.onActivityResult(requestCode, resultCode, data)
        val code = data?.getStringExtra("code")
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && code != null) binding?.eanCode?.setText(code)
    }

    /**
     * The title is required. The EAN must be unique unless it is empty. A match that has the same
     * id is the product itself: editing product 7 with its own EAN passes, while a new product (id
     * not above 0) with that EAN fails.
     */
    private fun validate(): Boolean {
        if (title.isEmpty()) {
            ToastHelper.showError(context, R.string.title_is_required)
            return false
        }
        if (eanCode.isNotEmpty()) {
            val other = ProductDao.queryProduct(requireContext(), "ean_code=?", arrayOf(eanCode), null)
            if (other != null && other.id != current.id) {
                ToastHelper.showError(context, R.string.product_with_the_given_ean_code_already_exists)
                return false
            }
        }
        return true
    }

    /**
     * Order matters here: the product needs its id from the insert before the initial stock can be
     * linked and the picture named, and the stock is recomputed only after the booking.
     */
    private fun save(): Boolean {
        if (!validate()) return false
        val b = binding!!
        val p = current
        p.title = title
        p.articleNr = articleNr
        p.eanCode = eanCode
        p.description = description
        p.unit = unit
        p.size = size
        p.color = color
        p.customAttr1 = text(b.customAttribute1)
        p.customAttr2 = text(b.customAttribute2)
        p.customAttr3 = text(b.customAttribute3)
        p.purchasePrice = purchasePriceValue
        p.salePrice = salePriceValue
        p.isUseDefaultTax = b.taxDefaultCheckbox.isChecked
        p.tax = number(b.tax)
        p.minStockLevel = minStockValue
        p.minPurchaseQuantity = number(b.minPurchaseQuantity)
        p.expirationDate = expirationPicker.timestamp
        val isNew = !isExistingProduct
        if (isNew) {
            // The insert returns a content Uri whose last path segment is the new row id; a null
            // Uri or segment throws here.
            p.id = ProductDao.insertProduct(requireContext(), p)!!.lastPathSegment!!.toLong()
            // Without a chosen storage area no link is made and the initial stock field is
            // ignored; unparsable text books a count of 0.
            if (p.storageAreaId > 0) bookInitialStock(p, number(b.initialStock))
        }
        // A cropped picture is renamed after the id. For example, product 42 gets "42.jpg" in the
        // large-picture directory, and a copy of it goes to the thumbnail directory.
        if (p.pictureFileName == TEMP_PICTURE) {
            p.pictureFileName = "${p.id}.jpg"
            AppStorage.moveFile(tempPictureFile, File(AppStorage.getLargeProductPicturesDir(requireContext()), p.pictureFileName))
            AppStorage.copyFile(File(AppStorage.getLargeProductPicturesDir(requireContext()), p.pictureFileName),
                File(AppStorage.getThumbnailDir(requireContext()), p.pictureFileName))
        }
        // This also runs for new products, storing the picture name set after the insert.
        ProductDao.updateProduct(requireContext(), p)
        ProductStockCalculator.updateProductStock(requireContext(), p)
        b.attachmentsView.commitAttachments(p.id)
        ToastHelper.showSuccess(context, if (isNew) R.string.product_saved else R.string.product_updated)
        return true
    }

    /** Links a new product to its storage area and books the initial stock there as a count. */
    private fun bookInitialStock(p: Product, quantity: Float) {
        // The link row's id comes from the insert Uri's last segment and becomes the transaction's
        // `productStorageArea`, tying the booked quantity to that area.
        val link = StorageAreaProduct().apply {
            productId = p.id
            storageAreaId = p.storageAreaId
        }
        link.rowId = StorageAreaDao.insertStorageArea(requireContext(), link)!!.lastPathSegment!!.toLong()
        TransactionDao.insert(requireContext(), InventoryTransaction().apply {
            product = p.id
            productStorageArea = link.rowId
            type = 3
            quantityNew = quantity
            timestamp = System.currentTimeMillis()
        })
    }

    private fun showDeleteDialog() {
        // The positive handler receives `current` as it is when the dialog opens.
        ConfirmDialogBuilder(requireContext())
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(R.string.really_delete_this_product)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes, ProductEditFragmentItemClickListener(this, current))
            .setNegativeButton(R.string.no, null)
            .show()
    }

    private fun showDeletePictureDialog() {
        ConfirmDialogBuilder(requireContext())
            .setHeaderColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(R.string.do_you_want_to_delete_the_picture)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes, ProductEditFragmentClickListener(this))
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * A single fixed name means only one cropped picture can be pending; each new crop overwrites
     * it until `save` renames it.
     */
    private val tempPictureFile: File
        get() = File(AppStorage.getLargeProductPicturesDir(requireContext()), TEMP_PICTURE)

    /**
     * Adding an attachment starts from the camera path of the attachments view.
     */
    override fun onAddClicked() {
        binding!!.attachmentsView.openCameraFromFragment(this)
    }

    /**
     * Primary and secondary actions only request permissions; the matching companion handlers
     * continue with the camera or the file picker.
     */
    override fun onPrimaryAction() {
        cameraPermission.launch(Manifest.permission.CAMERA)
    }

    override fun onSecondaryAction() {
        galleryPermission.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    companion object {
        private const val REQUEST_SCAN = 5
        private const val TEMP_PICTURE = "tmp.jpg"

        @JvmStatic
        fun onCropDone(fragment: ProductEditFragment, result: CropImageView.CropResult) {
            if (!result.isSuccessful) return
            fragment.current.pictureFileName = TEMP_PICTURE
            ImageLoader.loadInvoiceImage(fragment.requireContext(), fragment.current, fragment.binding!!.picture, R.drawable.ic_products_empty)
        }

        /** The picture's storage permission: the picture opens in a viewer. */
        @JvmStatic
        fun onStorageGranted(fragment: ProductEditFragment, granted: Boolean) {
            StockHelper.openImageLarge(fragment.requireContext(), fragment.current)
        }

        /**
         * Receives the `TakePicture` outcome and passes it to the attachments view, which handles
         * the captured photo.
         */
        @JvmStatic
        fun onAttachmentsSavedResult(fragment: ProductEditFragment, saved: Boolean) {
            fragment.binding?.attachmentsView?.addCapturedPhoto(saved)
        }

        /**
         * The camera is launched through this fragment's `takePicture` launcher, so its result
         * comes back to this fragment.
         */
        @JvmStatic
        fun onCameraGranted(fragment: ProductEditFragment, granted: Boolean) {
            if (granted) fragment.binding?.attachmentsView?.launchCamera(fragment.takePicture)
            else ToastHelper.showError(fragment.context, R.string.permission_denied)
        }

        @JvmStatic
        fun onGalleryGranted(fragment: ProductEditFragment, granted: Boolean) {
            fragment.binding?.attachmentsView?.launchFilePicker(fragment.pickFile)
        }

        @JvmStatic
        fun onImageChosen(fragment: ProductEditFragment, uri: Uri?) {
            fragment.binding?.attachmentsView?.addPickedFile(uri)
        }

        /**
         * A cancelled pick or an id that is not positive keeps the current category.
         */
        @JvmStatic
        fun onCategoryChosen(fragment: ProductEditFragment, categoryId: Long?) {
            if (categoryId == null || categoryId <= 0) return
            fragment.current.categoryId = categoryId
            fragment.showCategory()
        }

        /**
         * Deletes the product passed from the dialog and closes the hosting activity.
         */
        @JvmStatic
        fun onDeleteClick(fragment: ProductEditFragment, product: Product, view: View?) {
            ProductDao.deleteProduct(fragment.requireContext(), product)
            ToastHelper.showSuccess(fragment.context, R.string.product_deleted)
            fragment.requireActivity().finish()
        }

        /** Confirmed picture removal: the files go, the product keeps no picture. */
        @JvmStatic
        fun onSaveImageClick(fragment: ProductEditFragment, view: View?) {
            // Both picture locations are removed. A stored product is updated at once, so the
            // removal sticks even without Save; a new product only loses the name in memory.
            val p = fragment.current
            fragment.current.findPictureFile(fragment.requireContext())?.delete()
            p.findPictureFileAlternate(fragment.requireContext())?.delete()
            p.pictureFileName = ""
            if (fragment.isExistingProduct) ProductDao.updateProduct(fragment.requireContext(), p)
            ImageLoader.loadInvoiceImage(fragment.requireContext(), p, fragment.binding!!.picture, R.drawable.ic_products_empty)
        }
    }
}
