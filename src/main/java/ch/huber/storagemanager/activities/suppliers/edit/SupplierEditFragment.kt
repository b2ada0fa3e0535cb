/*
 * Edits one supplier record in a form: it loads the supplier named by the hosting activity's
 * "supplierId" extra, copies its fields into the bound views, and on save reads them back,
 * validates them and inserts or updates the row through SupplierDao. A logo picture goes through a
 * crop flow into a temporary "tmp.jpg" in the supplier pictures directory and is renamed after the
 * row id once the supplier is saved. Attachments live in the AttachmentsView, which the fragment
 * feeds through permission, camera and file-picker launchers. The supplier field and the view
 * binding are the shared state, so setSupplier must only run once the view exists. Whether a list
 * fragment sits beside this one decides whether saving or deleting closes the activity or resets
 * the form to a blank supplier.
 */
package ch.huber.storagemanager.activities.suppliers.edit

import com.yarolegovich.lovelydialog.LovelyStandardDialog
import app.toast.ToastHelper as ToastUtils
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toFile
import androidx.fragment.app.Fragment
import app.attachments2.AttachmentHelper
import app.billing2.BillingHelper
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import ch.huber.storagemanager.activities.products.list.ProductListActivity
import ch.huber.storagemanager.activities.purchaseorder.list.PurchaseOrderListActivity
import ch.huber.storagemanager.activities.transactions.TransactionListActivity
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import app.crop2.ImageCropper
import app.dao.PurchaseOrderDao
import app.dao.SupplierDao
import app.dao.TransactionDao
import app.database.SupplierTable
import app.databinding.SupplierEditBinding
import app.attachments.AttachmentsAddDialog
import app.model.Attachment
import app.model.Supplier
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.share.ImageUriResolver
import app.share.IntentUtils
import app.storage2.AppStorage
import app.toast.ToastHelper
import java.io.File

/**
 * Implements the AttachmentsView and AttachmentsAddDialog callbacks so attachment actions come
 * back here and are routed to the launchers below; KoinComponent lets featureLimits be injected.
 */
class SupplierEditFragment : Fragment(), AttachmentsView.AttachmentsListener, AttachmentsAddDialog.Callback, KoinComponent {

	// **********************************************************************************************
 	// region fields
	// **********************************************************************************************

    private var binding: SupplierEditBinding? = null
	/**
	 * Assigned only through setSupplier; existingSupplier and onDestroy check isInitialized
	 * because they can run before the first assignment.
	 */
	private lateinit var supplier: Supplier

	/**
	 * Injected lazily by Koin and used only to enforce the supplier count limit when a new
	 * supplier is saved.
	 */
	private val featureLimits: BillingHelper by inject()

	// endregion
 	// **********************************************************************************************
 	// Constants
 	// **********************************************************************************************
 	companion object {

	}

	// endregion
 	// **********************************************************************************************
 	// Methods
 	// **********************************************************************************************

	private val cropLauncher = registerForActivityResult(
		CropImageContract()
	) { result ->
		onCropResult(this, result)
	}

	/**
	 * All launchers are registered as property initializers, during construction, because the
	 * Activity Result API requires registration before the fragment is created; each callback
	 * forwards to a handler with this fragment.
	 */
	private val cameraPermissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestPermission()
	) { granted ->
		onCameraPermissionResult(this, granted)
	}

	/**
	 * A granted read permission opens the stored logo in an external viewer.
	 */
	private val storagePermissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestPermission()
	) { granted ->
		onOpenPermissionResult(this, granted)
	}

	/**
	 * A granted permission starts the attachment camera with attachmentCameraLauncher, not the
	 * logo cropper.
	 */
	private val attachmentCameraPermissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestPermission()
	) { granted ->
		onAttachmentCameraPermissionResult(this, granted)
	}

	/**
	 * The success flag tells the AttachmentsView whether the captured photo should be kept.
	 */
	private val attachmentCameraLauncher = registerForActivityResult(
		ActivityResultContracts.TakePicture()
	) { success ->
		onAttachmentsSaved(this, success)
	}

	/**
	 * Picks a file for the attachments list; the logo's gallery button goes through cropLauncher
	 * instead.
	 */
	private val pickGalleryLauncher = registerForActivityResult(
		ActivityResultContracts.GetContent()
	) { uri ->
		onImageSelected(this, uri)
	}

	/**
	 * Dispatches by view id against the current binding, so it only works while the view exists;
	 * setupClickListeners gives each view its own instance.
	 */
	private inner class MainClickListener : View.OnClickListener {
		override fun onClick(v: View) {
			when (v.id) {
				getBinding().dependencyProducts.id -> openProducts()
				getBinding().dependencyPurchaseOrders.id -> openPurchaseOrders()
				getBinding().dependencyTransactions.id -> openTransactions()
				// A tap on the logo asks for storage permission and then opens the picture; a long
				// press is handled by PictureLongClickListener.
				getBinding().logo.id -> requestStoragePermission()
				getBinding().cameraButton.id -> requestCameraPermission()
				getBinding().galleryButton.id -> launchImagePicker()
			}
		}
	}

	/**
	 * Each contact action reads the live field text, not the stored supplier, so unsaved edits are
	 * used; an empty field does nothing.
	 */
	private inner class AttachmentClickListener : View.OnClickListener {
		override fun onClick(v: View) {
			when (v.id) {
				getBinding().phone1Button.id -> if (phone1.length > 0) {
					IntentUtils.dialPhone(
						context,
						phone1
					)
				}
				getBinding().phone2Button.id -> if (phone2.length > 0) {
					IntentUtils.dialPhone(
						context,
						phone2
					)
				}
				getBinding().faxButton.id -> if (fax.length > 0) {
					IntentUtils.dialPhone(
						context,
						fax
					)
				}
				getBinding().emailButton.id -> if (email.length > 0) {
					// Opens a mail composer with an empty subject and body.
					IntentUtils.composeEmail(
						context,
						email,
						"",
						""
					)
				}
				getBinding().websiteButton.id -> if (website.length > 0) {
					IntentUtils.openWebsite(
						context,
						website
					)
				}
			}
		}
	}

	/**
	 * A null argument starts a blank new supplier. Views are bound first; picture and attachments
	 * then read the new supplier; invalidateOptionsMenu makes onCreateOptionsMenu re-check
	 * existingSupplier for the delete, archive and copy items.
	 */
	fun setSupplier(s: Supplier?) {
		supplier = s ?: Supplier()
		bindSupplierToViews()
		loadPictureIntoView()
		reloadAttachments()
		requireActivity().invalidateOptionsMenu()
		updateAttachmentVisibility()
	}

	private fun updateAttachmentVisibility() {
		val b = getBinding()
		// For a new supplier, the dependency links and contact buttons are hidden. For a stored
		// one, the dependency section and the contact buttons are shown.
		if (existingSupplier) {
			b.dependenciesContainer.visibility = View.VISIBLE
			b.phone1Button.visibility = View.VISIBLE
			b.phone2Button.visibility = View.VISIBLE
			b.faxButton.visibility = View.VISIBLE
			b.emailButton.visibility = View.VISIBLE
			b.websiteButton.visibility = View.VISIBLE
		} else {
			b.dependenciesContainer.visibility = View.GONE
			b.phone1Button.visibility = View.GONE
			b.phone2Button.visibility = View.GONE
			b.faxButton.visibility = View.GONE
			b.emailButton.visibility = View.GONE
			b.websiteButton.visibility = View.GONE
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Without this call onCreateOptionsMenu is never invoked for the fragment.
		setHasOptionsMenu(true)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = SupplierEditBinding.inflate(inflater, container, false)
		// The binding is kept for the fragment's life; getBinding asserts it is non-null.
		return binding!!.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupAttachments()
		setupClickListeners()
		// supplierIdExtra is 0 when the extra is missing; if the lookup yields null, setSupplier
		// falls back to a blank supplier.
		setSupplier(SupplierDao.getById(requireContext(), supplierIdExtra))
	}

	override fun onDestroy() {
		// A logo still named "tmp.jpg" is a picture that was never saved, so the temporary file is
		// removed; the isInitialized guard covers a fragment destroyed before onViewCreated.
		if (::supplier.isInitialized && supplier.logoFileName == "tmp.jpg") {
			deletePicture(supplier.logoFileName)
		}
		super.onDestroy()
	}

	/**
	 * The name is resolved inside the supplier pictures directory, the same place tempPictureFile
	 * and renameTempPicture use.
	 */
	private fun deletePicture(path: String) {
		val pddir = AppStorage.getSupplierPicturesDir(requireContext())
		AppStorage.deleteFileNamed(pddir, path)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		inflater.inflate(R.menu.fragment_supplier_edit, menu)
		menu.findItem(R.id.save)
		val delete = menu.findItem(R.id.delete)
		val archive = menu.findItem(R.id.archive)
		val copy = menu.findItem(R.id.copy)
		// A new supplier has nothing to delete, archive or copy, so only the remaining items stay
		// visible.
		delete.isVisible = existingSupplier
		archive.isVisible = existingSupplier
		copy.isVisible = existingSupplier
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		val id = item.itemId
		when (id) {
			R.id.save ->
				if (saveSupplier()) {
					val fragmentManager = parentFragmentManager
					val listFragment = fragmentManager.findFragmentById(R.id.supplierListFragment)
					val activity = requireActivity()
					if (listFragment == null) {
						activity.finish()
					} else {
						setSupplier(null)
					}
				}

			R.id.delete -> showDeleteDialog(supplier)
			R.id.archive -> toggleArchived()
			R.id.copy -> copySupplier()
		}
		return super.onOptionsItemSelected(item)
	}

	/**
	 * Checks run in order and stop at the first failure: the supplier limit (new suppliers only),
	 * a non-empty name, a positive number, then a unique number.
	 */
	private fun validateInput(): Boolean {
		if (!existingSupplier) {
			if (featureLimits.checkLimit(BillingHelper.Limitation.SUPPLIERS)) {
				featureLimits.showLimitDialog(requireActivity(), BillingHelper.Limitation.SUPPLIERS)
				return false
			}
		}

		if (companyName.isEmpty()) {
			ToastUtils.showWarning(context, getString(R.string.company_name_is_required))
			return false
		}

		// supplierNumber yields 0 for empty or non-numeric text, so such input stops here.
		if (supplierNumber <= 0) {
			ToastUtils.showWarning(context, getString(R.string.supplier_with_the_given_number_already_exists))
			return false
		}

		// A supplier number may only match the supplier being edited. Example: editing row 5 with
		// number 12, a match on row 5 passes, a match on row 7 fails, and any match fails for a
		// new supplier.
		val other = SupplierDao.queryFirst(requireActivity(), "supplier_number=?", arrayOf(supplierNumber.toString()), null)

		if (other != null) {
			if (!existingSupplier) {
				ToastUtils.showWarning(context, getString(R.string.supplier_with_the_given_number_already_exists))
				return false
			}
			if (supplier.rowId != other.rowId) {
				ToastUtils.showWarning(context, getString(R.string.supplier_with_the_given_number_already_exists))
				return false
			}
		}
		return true
	}



	/**
	 * The three AttachmentsView callbacks: add opens the camera from this fragment, the secondary
	 * action opens the file picker, and the primary action asks for camera permission first.
	 */
	override fun onAddClicked() {
        getBinding().attachmentsView.openCameraFromFragment(this)
	}

	override fun onSecondaryAction() {
		getBinding().attachmentsView.launchFilePicker(pickGalleryLauncher)
	}

	override fun onPrimaryAction() {
		getBinding().attachmentsView.requestCameraPermission(attachmentCameraPermissionLauncher)
	}
	
	/**
	 * This and launchImagePicker send the cropper the same tmp.jpg destination and differ only in
	 * the options ImageCropper builds.
	 */
	private fun launchCameraCapture() {
		val dstFile = tempPictureFile
		val dstUri = Uri.fromFile(dstFile)
		cropLauncher.launch(ImageCropper.createCropOptions(dstUri))
	}

	private fun launchImagePicker() {
		val dstFile = tempPictureFile
		val dstUri = Uri.fromFile(dstFile)
		cropLauncher.launch(ImageCropper.createCropOptionsAlt(dstUri))
	}

	/**
	 * The three dependency screens receive the row id as "supplierId"; their buttons are hidden
	 * for new suppliers, so the id is positive here.
	 */
	private fun openProducts() {
		val activity = Intent(context, ProductListActivity::class.java)
				.apply { putExtra("supplierId", supplier.rowId) }
		startActivity(activity)
	}

	private fun openPurchaseOrders() {
		val activity = Intent(context, PurchaseOrderListActivity::class.java)
		activity.putExtra("supplierId", supplier.rowId)
		startActivity(activity)
	}

	private fun openTransactions() {
		val activity = Intent(context, TransactionListActivity::class.java)
		activity.putExtra("supplierId", supplier.rowId)
		startActivity(activity)
	}

	private fun buildDeleteMessage(): String {

		// Each query only tells whether at least one dependent row exists.
		var purchaseOrders = PurchaseOrderDao.queryPurchaseOrder(requireContext(), "supplier=?", arrayOf(supplier.rowId.toString()), null)
		var transactions = TransactionDao.queryFirst(requireContext(), "supplier=?", arrayOf(supplier.rowId.toString()), null)

		val strBuilder = StringBuilder()

		// Example: purchase orders present but no transactions gives the header, one " - " line
		// for purchase orders, then the closing question; with neither, only the question remains.
		if (purchaseOrders != null || transactions != null) {
			strBuilder.append(getString(R.string.dependencies_are_also_deleted).plus(":\n\n"))
		}

		if (purchaseOrders != null) {
			strBuilder.append(" - " + getString(R.string.purchaseorders) + "\n")
		}

		if (transactions != null) {
			strBuilder.append(" - " + getString(R.string.transactions) + "\n")
		}

		strBuilder.append(getString(R.string.really_delete_this_supplier))


		return strBuilder.toString()
	}

	/**
	 * Yes goes through onEditPictureClick to removePicture, which deletes the file and clears the
	 * stored name at once.
	 */
	private fun showDeletePictureDialog() {
		LovelyStandardDialog(requireContext())
			.setTopColorRes(R.color.primary_dark)
			.setIcon(R.drawable.ic_delete_white)
			.setTitle(R.string.delete)
			.setMessage(R.string.do_you_want_to_delete_the_picture)
			.setButtonsColorRes(R.color.accent)
			.setPositiveButton(R.string.yes, View.OnClickListener { view -> onEditPictureClick(this, view) })
			.setNegativeButton(R.string.no, null)
			.show()
	}

	private fun openSupplierPicture() {
		val pddir = AppStorage.getSupplierPicturesDir(requireContext())
		val picture = File(pddir, supplier.logoFileName)
		// The viewer opens only when the file exists and the stored name is non-empty.
		if (picture.exists()) {
			if (supplier.logoFileName.length > 0) {
				IntentUtils.viewFile(requireContext(), Uri.fromFile(picture))
			}
		}
	}

	private fun requestStoragePermission() {
		storagePermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
	}

	/**
	 * The fragment is passed explicitly; both branches act on it rather than on the implicit
	 * receiver.
	 */
	private fun onOpenPermissionResult(fragment: SupplierEditFragment, granted: Boolean) {
		if (granted) {
			fragment.openSupplierPicture()
		} else {
			ToastHelper.showError(fragment.requireContext(), R.string.permission_denied)
		}
	}

	private fun requestCameraPermission() {
		cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
	}

	private fun onCameraPermissionResult(fragment: SupplierEditFragment, granted: Boolean) {
		if (granted) {
			fragment.launchCameraCapture()
		} else {
			ToastHelper.showError(fragment.requireContext(), R.string.permission_denied)
		}
	}

	/**
	 * Only a successful crop with a content uri updates the logo; copySrc is false because the
	 * cropper already wrote to the destination it was given.
	 */
	private fun onCropResult(fragment: SupplierEditFragment, result: CropImageView.CropResult) {
		if (result.isSuccessful) {
			val uri = result.uriContent ?: return
			fragment.setPicture(uri, false)
		}
	}

	/**
	 * The uri is passed on unchanged to the attachments view, including when the pick was
	 * cancelled.
	 */
	private fun onImageSelected(fragment: SupplierEditFragment, uri: Uri?) {
		fragment.binding!!.attachmentsView.addPickedFile(uri)
	}

	private fun onAttachmentCameraPermissionResult(fragment: SupplierEditFragment, granted: Boolean) {
		if (granted) {
			fragment.binding!!.attachmentsView.launchCamera(fragment.attachmentCameraLauncher)
		} else {
			ToastHelper.showError(fragment.requireContext(), R.string.permission_denied)
		}
	}

	private fun onAttachmentsSaved(fragment: SupplierEditFragment, intentResultOk: Boolean) {
		fragment.binding!!.attachmentsView.addCapturedPhoto(intentResultOk)
	}

	/**
	 * After deletion the same two-pane check as in saving decides between finishing the activity
	 * and resetting the form.
	 */
	private fun onDeleteConfirmed(fragment: SupplierEditFragment, s: Supplier, view: View) {
		SupplierDao.delete(fragment.requireContext(), s)
		ToastHelper.showSuccess(fragment.requireContext(), R.string.supplier_deleted)
		val fragmentManager = fragment.parentFragmentManager
		val listFragment = fragmentManager.findFragmentById(R.id.supplierListFragment)
		val activity = fragment.requireActivity()
		if (listFragment == null) {
			activity.finish()
		} else {
			fragment.setSupplier(null)
		}
	}

	private fun showDeleteDialog(supplier: Supplier) {
		// The message is built when the dialog opens, so it reflects the dependencies that exist
		// at that moment.
		LovelyStandardDialog(context)
			.setTopColorRes(R.color.primary_dark)
			.setIcon(R.drawable.ic_delete_white)
			.setTitle(R.string.delete)
			.setMessage(buildDeleteMessage())
			.setButtonsColorRes(R.color.accent)
			.setPositiveButton(R.string.yes, View.OnClickListener { view -> onDeleteConfirmed(this, supplier, view) })
			.setNegativeButton(R.string.no, null)
			.show()
	}

	/**
	 * The flag is flipped and written straight away, without validation and without copying the
	 * form, so unsaved edits in the fields are not stored by this.
	 */
	private fun toggleArchived() {
		val isArchived = supplier.archive
		supplier.archive = !isArchived
		if (supplier.archive) {
			ToastHelper.showInfo(context, R.string.moved_to_the_archive)
		} else {
			ToastHelper.showInfo(context, R.string.no_longer_archived)
		}
		SupplierDao.update(requireContext(), supplier)
		val fragmentManager = parentFragmentManager
		val listFragment = fragmentManager.findFragmentById(R.id.supplierListFragment)
		// Only a single-pane host is closed; beside a list the form stays open with the toggled
		// supplier.
		if (listFragment == null) {
			requireActivity().finish()
		}
	}

	/**
	 * Setting rowId to 0 makes existingSupplier false, so setSupplier rebinds the same data as a
	 * new supplier: a fresh supplier number, hidden dependencies and contact buttons, a reduced
	 * menu and an empty attachment list.
	 */
	private fun copySupplier() {
		val logoFileName = supplier.logoFileName
		supplier.rowId = 0
		setSupplier(supplier)
		// The logo file is copied to tmp.jpg so the copy gets its own file, renamed after its new
		// row id on save.
		if (logoFileName.isNotEmpty()) {
			val supplierImg = File(AppStorage.getSupplierPicturesDir(requireContext()), logoFileName)
			if (supplierImg.exists()) {
				val imgSrc = Uri.fromFile(supplierImg)
				setPicture(imgSrc, true)
			}
		}
	}

	/**
	 * A single fixed name, so at most one unsaved picture exists at a time and a new crop
	 * overwrites it.
	 */
	private val tempPictureFile: File
		get() = File(AppStorage.getSupplierPicturesDir(requireContext()), "tmp.jpg")

	/**
	 * The file is deleted and the cleared name persisted immediately, independent of the save menu
	 * item.
	 */
	private fun removePicture() {
		deletePicture(supplier.logoFileName)
		// Save to database
		supplier.logoFileName = ""
		SupplierDao.update(requireContext(), supplier)
		loadPictureIntoView()
	}

	private fun setupAttachments() {
		binding!!.attachmentsView.setup(Attachment.AttachmentType.SUPPLIER, this, false)
	}

	/**
	 * Empty attachments are removed before the list is cleared; only a stored supplier (rowId
	 * above 0) has attachments to load.
	 */
	private fun reloadAttachments() {
        val av = getBinding().attachmentsView
        av.deleteEmptyAttachments()
		av.clearAttachments()
		if (supplier.rowId > 0) {
			av.attachments.addAll(loadAttachments())
		}
		av.refresh()
	}

	/**
	 * Order matters: the temporary picture is renamed after the row id, which a new supplier only
	 * has after insert, and attachments are committed last with that final id.
	 */
	private fun saveSupplier(): Boolean {
		if (!validateInput()) {
			return false
		}

		copyViewsToSupplier()

		if (existingSupplier) {
			SupplierDao.update(requireContext(), supplier)
			ToastHelper.showSuccess(requireContext(), R.string.supplier_updated)
		} else {
			val uri = SupplierDao.insert(requireContext(), supplier)
			if (uri != null) {
				// The inserted row's id is the uri's last path segment; the supplier is reloaded
				// so rowId is set. Example: a last segment of "42" reloads row 42.
				supplier = SupplierDao.getById(requireContext(), uri.lastPathSegment!!.toLong())!!
			}
			ToastHelper.showSaved(requireContext(), R.string.supplier_saved)
		}

        // Handle picture
        if (supplier.logoFileName == "tmp.jpg") {
			renameTempPicture(supplier.logoFileName)
		}

        getBinding().attachmentsView.commitAttachments(supplier.rowId)

        return true
	}

	private fun renameTempPicture(filename: String) {
		// The extension starts at the first dot: "tmp.jpg" gives ".jpg", so row 42 gets "42.jpg".
		val extension = filename.substring(filename.indexOf("."))
		val storage = AppStorage
		val tempFile = File(storage.getSupplierPicturesDir(requireContext()), filename)
		val renamed = File(storage.getSupplierPicturesDir(requireContext()), supplier.rowId.toString().plus(extension))
		storage.moveFile(tempFile, renamed)
		supplier.logoFileName = supplier.rowId.toString().plus(extension)
		// A second update is needed because the row was written before the picture had its final
		// name.
		SupplierDao.update(requireContext(), supplier)
	}

	private fun loadAttachments(): List<Attachment> {
		return AttachmentHelper.loadAttachments(requireContext(), Attachment.AttachmentType.SUPPLIER, supplier.rowId)
	}

	/**
	 * With copySrc the source is copied into tmp.jpg first so the original file stays untouched;
	 * logoFileName takes whatever path ImageUriResolver returns, and a null path leaves the logo
	 * unchanged.
	 */
	private fun setPicture(src: Uri, copySrc: Boolean) {
		var src1 = src
		if (copySrc) {
            val tmpFile = src1.toFile()
			val dstFile = tempPictureFile
			AppStorage.copyFile(tmpFile, dstFile)
			src1 = Uri.fromFile(dstFile)
		}
		val p = ImageUriResolver.getFilePath(requireContext(), src1)
		if (p != null) {
			supplier.logoFileName = p
			loadPictureIntoView()
		}
	}

	/**
	 * Shows the supplier's logo file if getLogoFile finds one, otherwise the empty-supplier
	 * placeholder.
	 */
	private fun loadPictureIntoView() {
		val file = supplier.getLogoFile(requireContext())
		if (file != null) {
			Glide.with(this)
				.load(file)
				.into(binding!!.logo)
		} else {
			Glide.with(this)
				.load(R.drawable.ic_suppliers_empty)
				.into(binding!!.logo)
		}
	}

	private fun setupClickListeners() {
		val b = getBinding()
		b.dependencyProducts.setOnClickListener(MainClickListener())
		b.dependencyPurchaseOrders.setOnClickListener(MainClickListener())
		b.dependencyTransactions.setOnClickListener(MainClickListener())
		b.logo.setOnClickListener(MainClickListener())
		// The logo gets both listeners: a tap opens the picture and a long press offers to delete
		// it.
		b.logo.setOnLongClickListener(PictureLongClickListener())
		b.cameraButton.setOnClickListener(MainClickListener())
		b.galleryButton.setOnClickListener(MainClickListener())
		b.phone1Button.setOnClickListener(AttachmentClickListener())
		b.phone2Button.setOnClickListener(AttachmentClickListener())
		b.faxButton.setOnClickListener(AttachmentClickListener())
		b.emailButton.setOnClickListener(AttachmentClickListener())
		b.websiteButton.setOnClickListener(AttachmentClickListener())
	}

	/**
	 * A new supplier shows the next free number from SupplierTable rather than its own, which is 0
	 * for a blank supplier.
	 */
	private fun bindSupplierToViews() {
		if (existingSupplier) {
			setSupplierNumber(supplier.supplierNumber)
		} else {
			setSupplierNumber(SupplierTable(context).nextSupplierNumber())
		}
		setCompanyName(supplier.companyName)
		setAddressAddition(supplier.addressAddition)
		setStreet(supplier.street)
		setZipCode(supplier.zipCode)
		setCity(supplier.city)
		setCountry(supplier.country)
		setPhone1(supplier.phone1)
		setPhone2(supplier.phone2)
		setFax(supplier.fax)
		setEmail(supplier.email)
		setWebsite(supplier.website)
		setTaxNr(supplier.taxNr)
		setFiscalCode(supplier.fiscalCode)
		setAdditionalText(supplier.additionalText)
		setOwnCustomerNr(supplier.ownCustomerNr)
	}

	/**
	 * The inverse of bindSupplierToViews; the logo name and archive flag are not form fields and
	 * stay as they are on the supplier object.
	 */
	private fun copyViewsToSupplier() {
		supplier.supplierNumber = supplierNumber
		supplier.companyName = companyName
		supplier.addressAddition = addressAddition
		supplier.street = street
		supplier.zipCode = zipCode
		supplier.city = city
		supplier.country = country
		supplier.phone1 = phone1
		supplier.phone2 = phone2
		supplier.fax = fax
		supplier.email = email
		supplier.website = website
		supplier.taxNr = taxNr
		supplier.fiscalCode = fiscalCode
		supplier.additionalText = additionalText
		supplier.ownCustomerNr = ownCustomerNr
	}

	// endregion
 	// **********************************************************************************************
 	// Getter / Setter
 	// **********************************************************************************************

	private val supplierIdExtra: Long
		get() {
			// Falls back to 0 when the extra is missing, and 0 counts as no stored supplier in
			// existingSupplier.
			val activity = requireActivity()
			val intent = activity.intent
			return intent.getLongExtra("supplierId", 0)
		}


	private fun getBinding(): SupplierEditBinding {
		return binding!!
	}

	private val supplierNumber: Long
		private get() {
			var v: Long = 0
			try {
				// Empty text, letters or a number beyond the Long range throw
				// NumberFormatException and leave the result at 0.
				v = getBinding().number.text.toString().toLong()
			} catch (nfe: NumberFormatException) {
			}
			return v
		}

	/**
	 * A stored supplier has a positive row id; a blank or copied supplier has 0.
	 */
	val existingSupplier: Boolean
		get() = this::supplier.isInitialized && supplier.rowId > 0

	private fun setSupplierNumber(value: Long) {
		getBinding().number.setText(value.toString())
	}

	/**
	 * These getters read the live text of the views, not the supplier object, and need the binding
	 * to exist.
	 */
	val companyName: String
		get() = getBinding().name.text.toString()

	private fun setCompanyName(value: String) {
		getBinding().name.setText(value)
	}

	val ownCustomerNr: String
		get() = getBinding().ownCustomerNr.text.toString()

	private fun setOwnCustomerNr(value: String) {
		getBinding().ownCustomerNr.setText(value)
	}

	val addressAddition: String
		get() = getBinding().addressAddition.text.toString()

	private fun setAddressAddition(s: String) {
		getBinding().addressAddition.setText(s)
	}

	val city: String
		get() = getBinding().city.text.toString()

	private fun setCity(s: String) {
		getBinding().city.setText(s)
	}

	val email: String
		get() = getBinding().email.text.toString()

	private fun setEmail(s: String) {
		getBinding().email.setText(s)
	}

	private fun setWebsite(s: String) {
		getBinding().website.setText(s)
	}

	val website: String
		get() = getBinding().website.text.toString()

	private fun setPhone1(s: String) {
		getBinding().phone1.setText(s)
	}

	val phone1: String
		get() = getBinding().phone1.text.toString()

	private fun setPhone2(s: String) {
		getBinding().phone2.setText(s)
	}

	val phone2: String
		get() = getBinding().phone2.text.toString()

	val fax: String
		get() = getBinding().fax.text.toString()

	private fun setFax(s: String) {
		getBinding().fax.setText(s)
	}

	private fun setTaxNr(s: String) {
		getBinding().tax.setText(s)
	}

	val taxNr: String
		get() = getBinding().tax.text.toString()

	val additionalText: String
		get() = getBinding().additionalText.text.toString()

	private fun setAdditionalText(s: String) {
		getBinding().additionalText.setText(s)
	}

	private fun setStreet(s: String) {
		getBinding().street.setText(s)
	}

	private fun setZipCode(s: String) {
		getBinding().zip.setText(s)
	}

	private fun setCountry(s: String) {
		getBinding().country.setText(s)
	}

	val street: String
		get() = getBinding().street.text.toString()

	val zipCode: String
		get() = getBinding().zip.text.toString()

	val country: String
		get() = getBinding().country.text.toString()

	private fun setFiscalCode(s: String) {
		getBinding().fiscalCode.setText(s)
	}

	val fiscalCode: String
		get() = getBinding().fiscalCode.text.toString()

	// endregion

	// **********************************************************************************************
	// inner classes
	// **********************************************************************************************

	private inner class PictureLongClickListener : View.OnLongClickListener {
		// Returning true consumes the long press, so the tap listener on the logo does not also
		// fire.
		override fun onLongClick(view: View): Boolean {
			if (view.id == getBinding().logo.id) {
				showDeletePictureDialog()
			}
			return true
		}
	}

	/**
	 * The dialog's view argument is not used; only the fragment's picture is removed.
	 */
	private fun onEditPictureClick(fragment: SupplierEditFragment, v: View) {
		fragment.removePicture()
	}

}
