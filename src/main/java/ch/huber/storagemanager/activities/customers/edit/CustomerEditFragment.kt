/*
 * Edits one customer record. onViewCreated loads the customer named by the activity's "customerId"
 * extra into the form. The save menu item validates the form, writes it back into the held
 * Customer, and inserts or updates it through CustomerDao. It then renames a temporary logo and
 * commits attachments under the row id. The single customer field is the shared state: setCustomer
 * swaps it, refills every view, reloads logo and attachments and rebuilds the menu. Logo pictures
 * go from camera or gallery through a crop activity whose output targets a fixed tmp.jpg in the
 * customer pictures directory. When no customer list fragment sits beside this one, saving,
 * deleting or archiving finishes the activity; otherwise the form resets to a blank customer.
 */
package ch.huber.storagemanager.activities.customers.edit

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
import androidx.activity.result.contract.ActivityResultContracts.GetContent
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.activity.result.contract.ActivityResultContracts.TakePicture
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import app.attachments.AttachmentsAddDialog
import app.attachments2.AttachmentHelper
import app.billing2.BillingHelper
import app.crop2.ImageCropper
import app.dao.CustomerDao
import app.dao.OrderDao
import app.dao.TransactionDao
import app.database.CustomerTable
import app.databinding.CustomerEditBinding
import app.format.NumberFormatter
import app.toast.ToastHelper as ToastUtils
import app.model.Attachment
import app.model.Customer
import app.share.ImageUriResolver
import app.share.IntentUtils
import app.storage2.AppStorage
import app.toast.ToastHelper
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import ch.huber.storagemanager.activities.offer.list.OfferListActivity
import ch.huber.storagemanager.activities.order.list.OrderListActivity
import ch.huber.storagemanager.activities.transactions.TransactionListActivity
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageContract
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.yarolegovich.lovelydialog.LovelyStandardDialog
import java.io.File
import java.text.ParseException

/**
 * Also acts as the callback for the attachments add dialog and the attachments view, which hand
 * their camera and file requests back through the launchers registered below.
 */
class CustomerEditFragment : Fragment(), AttachmentsAddDialog.Callback, AttachmentsView.AttachmentsListener,
    KoinComponent {
    /**
     * Assigned in onCreateView; every view access dereferences it with !!, so those paths must run
     * only while the view exists.
     */
    private var binding: CustomerEditBinding? = null
    /**
     * Resolved lazily from Koin and consulted only when saving a customer without a stored row, to
     * enforce the customer limit.
     */
    private val licenseManager by inject<BillingHelper>()

    /**
     * Assigned only in setCustomer and, after an insert, in saveCustomer; code that may run before
     * the first assignment guards with isInitialized.
     */
    private lateinit var customer: Customer

    /**
     * A cancelled or failed crop, or one without a content uri, leaves the current logo unchanged.
     */
    private val cropLauncher = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            result.uriContent?.let { setPictureFromUri(it) }
        }
    }

    /**
     * Gates the logo camera path: a granted CAMERA permission leads to launchCamera.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(RequestPermission()) { onCameraPermissionResult(it) }

    /**
     * Requested on a logo tap; a grant leads to sharePicture, which opens the logo file.
     */
    private val storagePermissionLauncher =
        registerForActivityResult(RequestPermission()) { onSharePermissionResult(it) }

    /**
     * The three attachment launchers chain: permission grant, then TakePicture, then the captured
     * result handed to the attachments view.
     */
    private val attachmentCameraPermissionLauncher =
        registerForActivityResult(RequestPermission()) { onAttachmentCameraPermissionResult(it) }

    private val attachmentCameraLauncher =
        registerForActivityResult(TakePicture()) { onAttachmentPhotoTaken(it) }

    private val attachmentFileLauncher =
        registerForActivityResult(GetContent()) { onAttachmentFilePicked(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this the menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true)
    }
    
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.fragment_customer_edit, menu)

        val saveMenuItem = menu.findItem(R.id.save)
        val deleteMenu = menu.findItem(R.id.delete)
        val archiveMenuItem = menu.findItem(R.id.archive)
        val duplicateMenuItem = menu.findItem(R.id.copy)

        // The visibility of save is left as inflated. Delete, archive and copy need a stored row,
        // and setCustomer calls invalidateOptionsMenu so these flags are recomputed whenever the
        // customer changes.
        deleteMenu.isVisible = this.isExistingCustomer
        archiveMenuItem.isVisible = this.isExistingCustomer
        duplicateMenuItem.isVisible = this.isExistingCustomer
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return CustomerEditBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupAttachments()
        setClickListeners()

        // A null lookup result, for example when the extra is missing, becomes a freshly
        // constructed Customer in setCustomer.
        this.setCustomer(CustomerDao.getCustomerById(requireContext(), customerIdExtra))
    }

    override fun onDestroy() {
        // Only a logo named exactly "tmp.jpg" is treated as temporary and deleted. The
        // isInitialized check covers destruction before onViewCreated assigned a customer.
        if (::customer.isInitialized && this.customer.logoFileName.contentEquals("tmp.jpg")) {
            this.deleteTempPicture(this.customer.logoFileName)
        }

        super.onDestroy()
    }

    /**
     * The add, primary and secondary hooks only forward to the attachments view, passing this
     * fragment or the matching launcher so results come back here.
     */
    override fun onAddClicked() {
        binding!!.attachmentsView.openCameraFromFragment(this)
    }

    override fun onSecondaryAction() {
        binding!!.attachmentsView.launchFilePicker(attachmentFileLauncher)
    }

    override fun onPrimaryAction() {
        binding!!.attachmentsView.requestCameraPermission(attachmentCameraPermissionLauncher)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.copy -> this.duplicateCustomer()
            R.id.archive -> this.toggleArchived()
            // Nothing happens on a failed save; validateInput has already shown the reason, and
            // the form keeps its content.
            R.id.save -> if (saveCustomer()) {
                // A missing list fragment means the editor stands alone, so finishing returns to
                // the caller; in the two-pane layout the form is cleared for a new entry instead.
                val listFragment = parentFragmentManager.findFragmentById(R.id.customerListFragment)

                if (listFragment == null) {
                    requireActivity().finish()
                } else {
                    this.setCustomer(null)
                }
            }
            // Deletes the held customer, not the current form values.
            R.id.delete -> this.showDeleteDialog(this.customer)
            else -> {
            }
        }

        // The super result is returned for every item, handled ones included.
        return super.onOptionsItemSelected(item)
    }

    private fun onAttachmentPhotoTaken(ok: Boolean) {
        binding!!.attachmentsView.addCapturedPhoto(ok)
    }

    private fun onAttachmentFilePicked(result: Uri?) {
        binding!!.attachmentsView.addPickedFile(result)
    }

    private fun onAttachmentCameraPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            binding!!.attachmentsView.launchCamera(attachmentCameraLauncher)
        } else {
            ToastHelper.showError(requireContext(), R.string.permission_denied)
        }
    }

    private fun onCameraPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            this.launchCamera()
        } else {
            ToastHelper.showError(context, R.string.permission_denied)
        }
    }

    private fun onSharePermissionResult(isGranted: Boolean) {
        if (isGranted) {
            this.sharePicture()
        } else {
            ToastHelper.showError(context, R.string.permission_denied)
        }
    }

    /**
     * Each view gets its own listener instance; the listener classes dispatch by comparing the
     * clicked view's id with the bound views' ids.
     */
    private fun setClickListeners() {
        binding!!.dependencyOffers.setOnClickListener(ButtonClickListener())
        binding!!.dependencyOrders.setOnClickListener(ButtonClickListener())
        binding!!.dependencyTransactions.setOnClickListener(ButtonClickListener())
        binding!!.logo.setOnClickListener(ButtonClickListener())
        binding!!.logo.setOnLongClickListener(PhotoLongClickListener())
        binding!!.cameraButton.setOnClickListener(ButtonClickListener())
        binding!!.galleryButton.setOnClickListener(ButtonClickListener())
        binding!!.phone1Button.setOnClickListener(ContactClickListener())
        binding!!.phone2Button.setOnClickListener(ContactClickListener())
        binding!!.faxButton.setOnClickListener(ContactClickListener())
        binding!!.emailButton.setOnClickListener(ContactClickListener())
        binding!!.websiteButton.setOnClickListener(ContactClickListener())
    }

    private inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                binding!!.dependencyOffers.id -> openOffers()
                binding!!.dependencyOrders.id -> openOrders()
                binding!!.dependencyTransactions.id -> openTransactions()
                binding!!.logo.id -> requestStoragePermission()
                binding!!.cameraButton.id -> requestCameraPermission()
                binding!!.galleryButton.id -> launchGallery()
            }
        }
    }

    /**
     * Reads the current form text rather than the stored customer, so unsaved edits are what gets
     * dialed, mailed or opened; an empty field does nothing. The fax number also goes to
     * dialPhone.
     */
    private inner class ContactClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                binding!!.phone1Button.id -> if (this@CustomerEditFragment.phone1.isNotEmpty()) {
                    IntentUtils.dialPhone(this@CustomerEditFragment.context, this@CustomerEditFragment.phone1)
                }

                binding!!.phone2Button.id -> if (this@CustomerEditFragment.phone2.isNotEmpty()) {
                    IntentUtils.dialPhone(this@CustomerEditFragment.context, this@CustomerEditFragment.phone2)
                }

                binding!!.faxButton.id -> if (this@CustomerEditFragment.fax.isNotEmpty()) {
                    IntentUtils.dialPhone(this@CustomerEditFragment.context, this@CustomerEditFragment.fax)
                }

                binding!!.emailButton.id -> if (this@CustomerEditFragment.email.isNotEmpty()) {
                    IntentUtils.composeEmail(this@CustomerEditFragment.context, this@CustomerEditFragment.email, "", "")
                }

                binding!!.websiteButton.id -> if (this@CustomerEditFragment.website.isNotEmpty()) {
                    IntentUtils.openWebsite(this@CustomerEditFragment.context, this@CustomerEditFragment.website)
                }
            }
        }
    }

    /**
     * Returning true consumes the long press, so the logo's click listener does not fire for the
     * same gesture.
     */
    private inner class PhotoLongClickListener : View.OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            when (view.id) {
                binding!!.logo.id -> showDeletePictureDialog()
            }

            return true
        }
    }

    /**
     * Load the currently selected customer
     * @param customer The customer
     */
    fun setCustomer(customer: Customer?) {
        // Order matters: the form is filled before the logo and attachments, and
        // invalidateOptionsMenu makes onCreateOptionsMenu re-evaluate isExistingCustomer for the
        // new customer.
        this.customer = customer ?: Customer()

        this.populateViews()
        this.loadCustomerImage()
        this.reloadAttachments()

        requireActivity().invalidateOptionsMenu()
        this.updateDependentViews()
    }

    /**
     * These getters read live text from the views; writeViewsToCustomer copies them into customer
     * only during a save.
     */
    val addressAddition: String
        get() = binding!!.addressAddition.text.toString()
    val additionalText: String
        get() = binding!!.additionalText.text.toString()
    val taxNr: String
        get() = binding!!.tax.text.toString()
    val ownSupplierNr: String
        get() = binding!!.ownSupplierNr.text.toString()
    val zipCode: String
        get() = binding!!.zip.text.toString()
    val street: String
        get() = binding!!.street.text.toString()
    val phone1: String
        get() = binding!!.phone1.text.toString()
    val phone2: String
        get() = binding!!.phone2.text.toString()
    val website: String
        get() = binding!!.website.text.toString()
    val fax: String
        get() = binding!!.fax.text.toString()
    val email: String
        get() = binding!!.email.text.toString()
    val fiscalCode: String
        get() = binding!!.fiscalCode.text.toString()
    val city: String
        get() = binding!!.city.text.toString()
    val companyName: String
        get() = binding!!.name.text.toString()
    /**
     * Unparseable text, for example "" or "12a", yields 0, which validateInput then rejects.
     */
    val customerNumber: Long
        get() {
            return try {
                binding!!.number.text.toString().toLong()
            } catch (e: NumberFormatException) { 0L }
        }
    val country: String
        get() = binding!!.country.text.toString()
    /**
     * Text that NumberFormatter cannot parse yields 0f, so such input is saved as a zero discount.
     */
    val discount: Float
        get() {
            return try {
                NumberFormatter.parse(binding!!.discount.text.toString())
            } catch (e: ParseException) { 0f }
        }

    val isDiscountInPercent: Boolean
        get() = binding!!.discountInPercentCheckbox.isChecked
    /**
     * The isInitialized check lets menu code call this before any customer is assigned; a positive
     * row id means the row is stored.
     */
    val isExistingCustomer: Boolean
        get() = ::customer.isInitialized && customer.rowId > 0

    /**
     * A new customer is shown the next number from CustomerTable instead of its own field; every
     * other field is copied as stored.
     */
    private fun populateViews() {
        if (this.isExistingCustomer) {
            setCustomerNumberText(customer.customerNumber)
        } else {
            setCustomerNumberText(CustomerTable(context).nextCustomerNumber())
        }
        setCompanyNameText(customer.companyName)
        setAddressAdditionText(customer.addressAddition)
        setStreetText(customer.street)
        setZipCodeText(customer.zipCode)
        setCityText(customer.city)
        setCountryText(customer.country)
        setPhone1Text(customer.phone1)
        setPhone2Text(customer.phone2)
        setFaxText(customer.fax)
        setEmailText(customer.email)
        setWebsiteText(customer.website)
        setTaxNrText(customer.taxNr)
        setFiscalCodeText(customer.fiscalCode)
        setAdditionalText(customer.additionalText)
        setDiscountText(customer.discount)
        setDiscountInPercentChecked(customer.discountInPercent)
        setOwnSupplierNrText(customer.ownSupplierNr)
    }

    /**
     * Inverse of populateViews; saveCustomer runs it after validateInput and before the DAO write.
     */
    private fun writeViewsToCustomer() {
        customer.customerNumber = customerNumber
        customer.companyName = companyName
        customer.addressAddition = addressAddition
        customer.street = street
        customer.zipCode = zipCode
        customer.city = city
        customer.country = country
        customer.phone1 = phone1
        customer.phone2 = phone2
        customer.fax = fax
        customer.email = email
        customer.website = website
        customer.taxNr = taxNr
        customer.fiscalCode = fiscalCode
        customer.additionalText = additionalText
        customer.discount = discount
        customer.discountInPercent = isDiscountInPercent
        customer.ownSupplierNr = ownSupplierNr
    }

    /**
     * Show the image, if there is one
     */
    private fun loadCustomerImage() {
        // When findLogoFile returns null the placeholder drawable is shown instead.
        val context = requireContext()
        val file = customer.findLogoFile(context)

        // Se il file esiste carica il file
        if (file != null) {
            Glide.with(this)
                .load(file)
                .into(
                    binding!!.logo
                )
        } else {
            Glide.with(this)
                .load(R.drawable.ic_customers_empty)
                .into(binding!!.logo)
        }
    }

    /**
     * Show Dependencies if in editing mode
     */
    private fun updateDependentViews() {
        // The dependency links and contact buttons need a stored customer, so they are hidden
        // while a new one is being entered.
        if (this.isExistingCustomer) {
            binding!!.dependenciesContainer.visibility = View.VISIBLE
            binding!!.phone1Button.visibility = View.VISIBLE
            binding!!.phone2Button.visibility = View.VISIBLE
            binding!!.faxButton.visibility = View.VISIBLE
            binding!!.emailButton.visibility = View.VISIBLE
            binding!!.websiteButton.visibility = View.VISIBLE
        } else {
            binding!!.dependenciesContainer.visibility = View.GONE
            binding!!.phone1Button.visibility = View.GONE
            binding!!.phone2Button.visibility = View.GONE
            binding!!.faxButton.visibility = View.GONE
            binding!!.emailButton.visibility = View.GONE
            binding!!.websiteButton.visibility = View.GONE
        }
    }

    /**
     * Create the delete dialog
     * @param customer The customer to delete
     */
    private fun showDeleteDialog(customer: Customer) {
        // On yes it deletes the customer passed in, then closes or resets exactly like a
        // successful save.
        LovelyStandardDialog(context)
            .setTopColorRes(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(this.buildDeleteMessage())
            .setButtonsColorRes(R.color.accent)
            .setPositiveButton(R.string.yes) {
                CustomerDao.deleteCustomer(requireContext(), customer)

                ToastHelper.showConfirmation(context, R.string.customer_deleted)

                val listFragment = parentFragmentManager.findFragmentById(R.id.customerListFragment)

                if (listFragment == null) {
                    requireActivity().finish()
                } else {
                    this.setCustomer(null)
                }
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Create the delete message shown in the delete dialog
     * @return The message string
     */
    private fun buildDeleteMessage(): String {
        // Only existence is checked: each query matches the customer column against the row id,
        // and a non-null result means at least one row. Example: orders exist but no transactions
        // gives the header, one " - " orders line, then the question.
        val order = OrderDao.queryOrder(requireContext(), "customer=?", arrayOf(customer.rowId.toString()), null)
        val transaction = TransactionDao.queryFirst(requireContext(), "customer=?", arrayOf(customer.rowId.toString()), null)

        val stringBuilder = StringBuilder()

        if(order != null || transaction != null) {
            stringBuilder.append(getString(R.string.dependencies_are_also_deleted) + ":\n\n")
        }

        if(order != null) {
            stringBuilder.append(" - " + getString(R.string.orders) + "\n")
        }

        if(transaction != null) {
            stringBuilder.append(" - " + getString(R.string.transactions) + "\n")
        }

        stringBuilder.append(getString(R.string.really_delete_this_customer))

        return stringBuilder.toString()
    }

    private fun showDeletePictureDialog() {
        LovelyStandardDialog(requireContext())
            .setTopColorRes(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(R.string.do_you_want_to_delete_the_picture)
            .setButtonsColorRes(R.color.accent)
            .setPositiveButton(R.string.yes) { this.removePicture() }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Opens the stored logo in a viewer, only when the file exists and the name is non-empty.
     */
    private fun sharePicture() {
        val storageDir = AppStorage.getCustomerPicturesDir(requireContext())
        val file = File(storageDir, customer.logoFileName)

        if (file.exists()) {
            if (customer.logoFileName.isNotEmpty()) {
                IntentUtils.viewFile(requireContext(), Uri.fromFile(file))
            }
        }
    }

    /**
     * Persists the flipped flag at once without calling writeViewsToCustomer, so this call does
     * not store unsaved form edits.
     */
    private fun toggleArchived() {
        customer.archive = !customer.archive

        if (customer.archive) {
            ToastHelper.showInfo(context, R.string.moved_to_the_archive)
        } else {
            ToastHelper.showInfo(context, R.string.no_longer_archived)
        }

        CustomerDao.updateCustomer(requireActivity(), customer)

        // If no fragment exists we can finish the activity, otherwise we do nothing
        val listFragment = parentFragmentManager.findFragmentById(R.id.customerListFragment)

        // In the two-pane layout the form stays open with the updated customer.
        if (listFragment == null) {
            requireActivity().finish()
        }
    }

    private fun setupAttachments() {
        binding!!.attachmentsView.setup(Attachment.AttachmentType.CUSTOMER, this, false)
    }

    /**
     * Checks run in order, and the first failure shows a toast or the limit dialog and returns
     * false.
     */
    private fun validateInput(): Boolean {

        // The limit applies only to new customers; updates are never blocked by it.
        if (!isExistingCustomer) {
            if (licenseManager.checkLimit(BillingHelper.Limitation.CUSTOMERS)) {
                licenseManager.showLimitDialog(
                    requireActivity(),
                    BillingHelper.Limitation.CUSTOMERS
                )
                return false
            }
        }

        if (companyName.isEmpty()) {
            ToastUtils.show(context, getString(R.string.company_name_is_required))
            return false
        }

        // Rejects zero or negative numbers, which includes unparseable input, with the same
        // message as a duplicate.
        if (customerNumber <= 0) {
            ToastUtils.show(context, getString(R.string.customer_with_the_given_number_already_exists))
            return false
        }

        // Example: editing row 5 with number 100 passes when the match is row 5 itself; if row 7
        // already holds 100 the save is refused. For a new customer any match refuses.
        val c = CustomerDao.queryCustomer(requireActivity(), "customer_number=?", arrayOf(customerNumber.toString()), null)

        if (c != null) {
            if (!this.isExistingCustomer) {
                ToastUtils.show(context, getString(R.string.customer_with_the_given_number_already_exists))
                return false
            } else if (customer.rowId != c.rowId) {
                ToastUtils.show(context, getString(R.string.customer_with_the_given_number_already_exists))
                return false
            }
        }

        return true
    }

    /**
     * Camera and gallery both send the cropper output to tempPictureFile, so a freshly chosen logo
     * stays tmp.jpg until saveCustomer renames it.
     */
    private fun launchCamera() {
        val destinationUri = Uri.fromFile(this.tempPictureFile)
        val options = ImageCropper.createCropOptions(destinationUri)
        cropLauncher.launch(options)
    }

    private fun launchGallery() {
        val destinationUri = Uri.fromFile(this.tempPictureFile)
        val options = ImageCropper.createCropOptionsAlt(destinationUri)
        cropLauncher.launch(options)
    }


    /**
     * Each list activity receives the row id as the "customerId" extra; these are reachable only
     * through the dependencies container, which shows for stored customers.
     */
    private fun openOffers() {
        val offerIntent = Intent(context, OfferListActivity::class.java)
        offerIntent.putExtra("customerId", customer.rowId)
        startActivity(offerIntent)
    }

    private fun openOrders() {
        val orderIntent = Intent(context, OrderListActivity::class.java)
        orderIntent.putExtra("customerId", customer.rowId)
        startActivity(orderIntent)
    }

    private fun openTransactions() {
        val transactionIntent = Intent(context, TransactionListActivity::class.java)
        transactionIntent.putExtra("customerId", customer.rowId)
        startActivity(transactionIntent)
    }

    /**
     * Persisting must come before the logo move and attachment commit, since both use the row id.
     */
    private fun saveCustomer(): Boolean {
        if (!this.validateInput()) return false

        this.writeViewsToCustomer()

        if (this.isExistingCustomer) {
            CustomerDao.updateCustomer(requireContext(), customer)
            ToastHelper.showConfirmation(requireContext(), R.string.customer_updated)
        } else {
            // The insert result's last path segment is read as the new row id, and the customer is
            // reloaded so rowId is set for the steps below.
            val uri = CustomerDao.insertCustomer(requireContext(), customer)
            if (uri != null) {
                customer = CustomerDao.getCustomerById(requireContext(), uri.lastPathSegment!!.toLong())!!
            }
            ToastHelper.showSuccess(requireContext(), R.string.customer_saved)
        }

        // Only a logo still named tmp.jpg is moved; a logo already named after the row is left as
        // it is.
        if (customer.logoFileName.contentEquals("tmp.jpg")) {
            this.moveTempPicture(customer.logoFileName)
        }
        binding!!.attachmentsView.commitAttachments(customer.rowId)
        return true
    }

    /**
     * Move the temp picture file to customers pictures directory
     * @param fileName The name of the temp picture file
     */
    private fun moveTempPicture(fileName: String) {
        // The extension starts at the first dot, so "tmp.jpg" for row 42 becomes "42.jpg".
        val ext = fileName.substring(fileName.indexOf("."))

        val originFile = File(AppStorage.getCustomerPicturesDir(requireContext()), fileName)
        val destinationFile = File(AppStorage.getCustomerPicturesDir(requireContext()), customer.rowId.toString() + ext)

        // The new name is persisted with a second update because the insert or update above stored
        // "tmp.jpg".
        AppStorage.moveFile(originFile, destinationFile)
        customer.logoFileName = customer.rowId.toString() + ext

        CustomerDao.updateCustomer(requireContext(), customer)
    }

    /**
     * A single fixed path shared by camera, gallery and duplicate, so each new picture overwrites
     * the previous temporary one.
     */
    private val tempPictureFile: File
        get() = File(AppStorage.getCustomerPicturesDir(requireContext()), "tmp.jpg")

    /**
     * Set a picture for the customer
     * @param pictureUri The uri of the picture
     */
    private fun setPictureFromUri(pictureUri: Uri, isTempFile: Boolean = false) {
        // With isTempFile the source is first copied to tempPictureFile, leaving the source file
        // untouched; saving later renames the copy. The logo name changes only in memory here and
        // only when ImageUriResolver returns a path.
        var pictureUri = pictureUri

        if (isTempFile) {
            val file = pictureUri.toFile()
            val nextFile = this.tempPictureFile
            AppStorage.copyFile(file, nextFile)
            pictureUri = nextFile.toUri()
        }

        val filename = ImageUriResolver.getFilePath(requireContext(), pictureUri)

        if (filename != null) {
            customer.logoFileName = filename
            this.loadCustomerImage()
        }
    }

    /**
     * The attachments view is emptied first; stored attachments are loaded only for a positive row
     * id, so a new or duplicated customer starts with none.
     */
    private fun reloadAttachments() {
        binding!!.attachmentsView.deleteEmptyAttachments()
        binding!!.attachmentsView.clearAttachments()

        if (customer.rowId > 0) {
            binding!!.attachmentsView.attachments.addAll(this.loadAttachments())
        }

        binding!!.attachmentsView.refresh()
    }

    private fun loadAttachments(): List<Attachment> {
        return AttachmentHelper.loadAttachments(requireContext(), Attachment.AttachmentType.CUSTOMER, customer.rowId)
    }

    private fun setCompanyNameText(text: String) {
        binding!!.name.setText(text)
    }

    private fun setCustomerNumberText(text: Long) {
        binding!!.number.setText(text.toString())
    }

    private fun setAddressAdditionText(text: String) {
        binding!!.addressAddition.setText(text)
    }

    private fun setStreetText(text: String) {
        binding!!.street.setText(text)
    }

    private fun setZipCodeText(text: String) {
        binding!!.zip.setText(text)
    }

    private fun setCityText(text: String) {
        binding!!.city.setText(text)
    }

    private fun setCountryText(text: String) {
        binding!!.country.setText(text)
    }

    private fun setPhone1Text(text: String) {
        binding!!.phone1.setText(text)
    }

    private fun setPhone2Text(text: String) {
        binding!!.phone2.setText(text)
    }

    private fun setFaxText(text: String) {
        binding!!.fax.setText(text)
    }

    private fun setEmailText(text: String) {
        binding!!.email.setText(text)
    }

    private fun setWebsiteText(text: String) {
        binding!!.website.setText(text)
    }

    private fun setTaxNrText(text: String) {
        binding!!.tax.setText(text)
    }

    private fun setFiscalCodeText(text: String) {
        binding!!.fiscalCode.setText(text)
    }

    private fun setAdditionalText(text: String) {
        binding!!.additionalText.setText(text)
    }

    private fun setOwnSupplierNrText(text: String) {
        binding!!.ownSupplierNr.setText(text)
    }

    /**
     * The formatted text is read back through NumberFormatter.parse in discount.
     */
    private fun setDiscountText(discount: Float) {
        binding!!.discount.setText(NumberFormatter.format(discount))
    }

    /**
     * Yields 0 when the activity was started without the extra.
     */
    private val customerIdExtra: Long
        get() = requireActivity().intent.getLongExtra("customerId", 0)

    private fun setDiscountInPercentChecked(isChecked: Boolean) {
        binding!!.discountInPercentCheckbox.isChecked = isChecked
    }

    private fun requestStoragePermission() {
        storagePermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun requestCameraPermission() {
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    }

    /**
     * Deletes the file and clears the name, then persists at once, independent of the save button.
     */
    private fun removePicture() {
        val oldImageDir = AppStorage.getCustomerPicturesDir(requireContext())
        AppStorage.deleteFileNamed(oldImageDir, customer.logoFileName)

        customer.logoFileName = ""

        CustomerDao.updateCustomer(requireContext(), customer)

        this.loadCustomerImage()
    }

    /**
     * Dupliziert einen Kunden. Wichtiger Hinweis: Es wird nur temporär eingefügt und erst mit dem
     * Speichern dauerhaft.
     */
    private fun duplicateCustomer() {
        // The name is captured before setCustomer. A zero row id makes this a new customer:
        // populateViews assigns the next number, the menu drops delete, archive and copy, and
        // attachments are cleared.
        val logoFileName = customer.logoFileName
        customer.rowId = 0
        this.setCustomer(customer)

        // The logo is copied to the temporary file so the original customer's file stays in place
        // and the copy gets its own name on save.
        if (logoFileName.isNotEmpty()) {
            val file = File(AppStorage.getCustomerPicturesDir(requireContext()), logoFileName)

            if (file.exists()) {
                val uri = Uri.fromFile(file)
                this.setPictureFromUri(uri, true)
            }
        }
    }

    /**
     * Called from onDestroy to remove a temporary logo that was never saved.
     */
    private fun deleteTempPicture(logoFileName: String) {
        AppStorage.deleteFileNamed(
            AppStorage.getCustomerPicturesDir(requireContext()),
            logoFileName
        )
    }

    companion object
}
