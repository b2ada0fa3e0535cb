/*
 * Shows and edits one company record in a form, with a logo image and a list of attachments.
 * onCreate loads the company from CompanyDao.queryCompany, or uses a fresh CompanyInfo if that
 * returns null, and copies its fields into the form. Save reads the fields back, updates or
 * inserts the row, then commits attachments under the resulting row id. The logo takes this path:
 * camera or choose-file button, cropLauncher, handleCropResult, setLogoFromUri, loadLogo.
 * Attachment capture and picking go through AttachmentsView, which is handed this activity's
 * launchers. Every launcher callback forwards to a companion function that receives the activity
 * explicitly.
 */
package ch.huber.storagemanager.activities.company

import dialog.ConfirmDialogBuilder
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import app.attachments2.AttachmentHelper
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageContract as ImageCropContract
import app.dao.CompanyDao
import app.databinding.ActivityCompanyBinding
import app.attachments.AttachmentsAddDialog
import app.crop2.ImageCropper as CropOptionsFactory
import app.model.Attachment
import app.model.CompanyInfo
import app.share.ImageUriResolver
import app.share.IntentUtils
import app.storage2.AppStorage
import app.toast.ToastHelper
import java.io.File

/**
 * Acts as the AttachmentsView listener and the add-dialog callback, so the attachment UI can start
 * camera and file-picker flows through launchers owned here.
 */
class CompanyActivity : AppCompatActivity(), AttachmentsView.AttachmentsListener, AttachmentsAddDialog.Callback {
    // --------------------------------------------------------------------------------------------
    // UI Fields
    // --------------------------------------------------------------------------------------------
    private lateinit var binding: ActivityCompanyBinding
    /**
     * Assigned in loadCompanyFromIntent during onCreate, before anything reads it. saveCompany
     * replaces it after an insert so that it carries the new row id.
     */
    private lateinit var company: CompanyInfo

    // --------------------------------------------------------------------------------------------
    // Activity Result Launchers
    // --------------------------------------------------------------------------------------------
    private val cropLauncher = registerForActivityResult(
        ImageCropContract()
    ) { result -> handleCropResult(this, result) }
    /**
     * All launchers are property initializers, so they are registered while the activity is
     * constructed. The Activity Result API requires registration before the activity reaches
     * STARTED, so moving these into later code would throw.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(),
            ActivityResultCallback { granted -> handleCameraPermission(this, granted) })

    /**
     * Requested when the logo is tapped. A grant opens the logo in a viewer through exportLogo.
     */
    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(),
            ActivityResultCallback { granted -> handleStoragePermission(
                this,
                granted
            ) })
    /**
     * Kept separate from cameraPermissionLauncher because a grant here starts an attachment photo,
     * not a logo crop.
     */
    private val attachmentCameraPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(),
            ActivityResultCallback { isGranted -> handleAttachmentCameraPermission(
                this,
                isGranted
            ) })
    /**
     * Passes TakePicture's success flag to the attachments view, which handles the captured file.
     */
    private val pictureLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture(),
            ActivityResultCallback { success -> handlePictureResult(this, success) })

    /**
     * GetContent delivers a null Uri when the picker is cancelled. That null is passed on to
     * addPickedFile unchanged.
     */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.GetContent(),
        ActivityResultCallback { uri -> handleGalleryResult(this, uri) })

    /**
     * Passes this activity as the AttachmentsListener, which routes the view's actions to
     * onAddClicked, onPrimaryAction and onSecondaryAction.
     */
    private fun setupAttachments() {
        binding.attachmentsView.setup(Attachment.AttachmentType.COMPANY, this, false)
    }

    private fun requestCameraPermission() {
        // A grant leads to launchCameraCapture through handleCameraPermission. A denial shows an
        // error toast.
        cameraPermissionLauncher.launch("android.permission.CAMERA")
    }

    private fun launchCameraCapture() {
        // Uses the camera-oriented crop options with logo.jpg as the output target. The result
        // comes back in handleCropResult.
        cropLauncher.launch(CropOptionsFactory.createCropOptions(createLogoFile().toUri()))
    }

    private fun requestStoragePermission() {
        storagePermissionLauncher.launch("android.permission.READ_EXTERNAL_STORAGE")
    }

    private fun launchImageCrop() {
        // The camera button and the choose-file button share cropLauncher and differ only in
        // crop options. Both results arrive in handleCropResult.
        cropLauncher.launch(CropOptionsFactory.createCropOptionsAlt(createLogoFile().toUri()))
    }

    /**
     * Returns the same fixed path every time, so each new crop targets the file of the previous
     * logo. Only a File object is built here; nothing is written.
     */
    private fun createLogoFile(): File = File(AppStorage.getCompanyPicturesDir(this), "logo.jpg")

    private fun canSave() : Boolean = true
    /**
     * Returns false only when a new company cannot be inserted. The caller then keeps the screen
     * open; true lets it finish.
     */
    private fun saveCompany(): Boolean {
        if (!canSave()) {
            return true
        }

        // inherently updates inside the company object
        readFieldsIntoCompany()

        // A positive rowId means the company is already stored. Anything else is treated as new
        // and inserted.
        if (company.rowId > 0) {
            CompanyDao.updateCompany(this, company)
        } else {
            // If the insert returns null, nothing below runs and the screen stays open.
            val uri = CompanyDao.insertCompany(this, company)
            if (uri != null) {
                // The new id is taken from the last path segment of the returned URI: a URI ending
                // in /7 reloads company 7. The reload makes company.rowId the stored id before
                // attachments are committed.
                val id = uri.lastPathSegment!!.toLong()
                company = CompanyDao.getCompanyById(this, id)!!
            } else {
                return false
            }
        }

        val rowId = company.rowId
        // Attachments are committed only after the company row exists, so they are stored under a
        // real id.
        binding.attachmentsView.commitAttachments(rowId)

        ToastHelper.showSuccess(this, R.string.company_data_saved)
        return true
    }

    /**
     * Resolves the cropped URI to a file path. If resolution yields null, the logo stays as it
     * was. The new name stays in memory until saveCompany writes it.
     */
    private fun setLogoFromUri(uri: Uri) {
        val filename = ImageUriResolver.getFilePath(this, uri)
        if (filename != null) {
            company.logoFileName = filename
            loadLogo()
        }
    }

    /**
     * True once the company has a stored row; updateButtonVisibility relies on it.
     */
    fun hasCompanyData() = company.rowId > 0

    /**
     * addAll appends to whatever the view already holds. Only fillFields calls this, and it runs
     * once from onCreate. A company without a row has no attachments to load, so the view is
     * cleared instead.
     */
    private fun updateAttachments() {
        if (company.rowId > 0) {
            binding.attachmentsView.attachments.addAll(collectAttachments())
            binding.attachmentsView.refresh()
        } else {
            binding.attachmentsView.clearAttachments()
        }
    }

    override fun onAddClicked() {
        // Lets the attachments view open the camera in this activity's context.
        binding.attachmentsView.openCameraFromActivity(this)
    }

    override fun onSecondaryAction() {
        // Hands galleryLauncher to the view so the picked file returns through
        // handleGalleryResult.
        binding.attachmentsView.launchFilePicker(galleryLauncher)
    }

    override fun onPrimaryAction() {
        // Permission outcome arrives in handleAttachmentCameraPermission.
        binding.attachmentsView.requestCameraPermission(attachmentCameraPermissionLauncher)
    }

    /**
     * Loads the stored COMPANY-type attachments for the current rowId.
     */
    private fun collectAttachments(): List<Attachment> =
        AttachmentHelper.loadAttachments(this, Attachment.AttachmentType.COMPANY, company.rowId)

    // --------------------------------------------------------------------------------------------
    // Bind UI Click Listeners
    // --------------------------------------------------------------------------------------------

    private fun setupClickListeners() {
        // Each view gets its own ClickHandler, but the handler dispatches only on the clicked
        // view's id, so the instances behave the same. Only the logo takes long clicks.
        binding.logo.setOnClickListener(ClickHandler())
        binding.logo.setOnLongClickListener(LongClickHandler())

        binding.camera.setOnClickListener(ClickHandler())
        binding.chooseFile.setOnClickListener(ClickHandler())

        binding.phone1Button.setOnClickListener(ClickHandler())
        binding.phone2Button.setOnClickListener(ClickHandler())
        binding.faxButton.setOnClickListener(ClickHandler())
        binding.emailButton.setOnClickListener(ClickHandler())
        binding.websiteButton.setOnClickListener(ClickHandler())
    }

    private fun loadLogo() {
        // getLogoFile returning null selects the placeholder drawable instead of a file.
        val file = company.getLogoFile(this)
        if (file != null) {
            Glide.with(this).load(file).into(binding.logo)
        } else {
            Glide.with(this).load(R.drawable.ic_empty_company_logo).into(binding.logo)
        }
    }

    private fun updateButtonVisibility() {
        // Only hides the action buttons for an unstored company. When a row exists, visibility
        // stays as the layout declares.
        if (!hasCompanyData()) {
            binding.phone1Button.visibility = View.GONE
            binding.phone2Button.visibility = View.GONE
            binding.faxButton.visibility = View.GONE
            binding.emailButton.visibility = View.GONE
            binding.websiteButton.visibility = View.GONE
        }
    }

    private fun exportLogo() {
        // Does nothing when there is no logo file; otherwise hands its file URI to a viewer
        // intent.
        val logoFile = company.getLogoFile(this)
        if (logoFile != null) {
            val uri = logoFile.toUri()
            IntentUtils.viewFile(this, uri)
        }
    }

    private fun showDeleteLogoDialog() {
        // Yes runs deleteLogo; No passes a null listener, so it only dismisses.
        ConfirmDialogBuilder(this)
            .setTopColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_delete_white)
            .setTitle(R.string.delete)
            .setMessage(R.string.do_you_want_to_delete_the_picture)
            .setButtonsColor(R.color.accent)
            .setPositiveButton(R.string.yes, View.OnClickListener { deleteLogo() })
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Removes the file, clears the name and writes the record at once, unlike form edits, which
     * wait for saveCompany. loadLogo then shows the placeholder again.
     */
    private fun deleteLogo() {
        val file = company.getLogoFile(this)
        file?.let { AppStorage.deleteFile(it) }

        company.logoFileName = ""
        CompanyDao.updateCompany(this, company)

        loadLogo()
    }

    // --------------------------------------------------------------------------------------------
    // Data Binding
    // --------------------------------------------------------------------------------------------

    private fun fillFields() {
        // Fills every form field from company, then loads attachments. readFieldsIntoCompany must
        // mirror this list field for field, or edits to a missing field would be lost or not
        // shown.
        val b = binding
        loadLogo()

        b.name.setText(company.companyName)
        b.addressAddition.setText(company.addressAddition)
        b.street.setText(company.street)
        b.zip.setText(company.zip)
        b.city.setText(company.city)
        b.country.setText(company.country)

        b.phone1.setText(company.phone1)
        b.phone2.setText(company.phone2)
        b.fax.setText(company.fax)
        b.email.setText(company.email)
        b.website.setText(company.website)

        b.tax.setText(company.taxVatMwstNr)
        b.fiscalCode.setText(company.fiscalCode)

        b.bankName.setText(company.bankName)
        b.iban.setText(company.ibanCode)
        b.bic.setText(company.bicCode)
        b.accountNumber.setText(company.accountNumber)
        b.accountHolder.setText(company.accountHolder)

        b.branchCode.setText(company.branchCode)
        b.reference.setText(company.reference)

        updateAttachments()
    }

    /**
     * Copies every form field back into company as plain strings, overwriting its values.
     * saveCompany calls this before writing.
     */
    private fun readFieldsIntoCompany() {
        company.companyName = binding.name.text.toString()
        company.addressAddition = binding.addressAddition.text.toString()
        company.street = binding.street.text.toString()
        company.zip = binding.zip.text.toString()
        company.city = binding.city.text.toString()
        company.country = binding.country.text.toString()

        company.phone1 = binding.phone1.text.toString()
        company.phone2 = binding.phone2.text.toString()
        company.fax = binding.fax.text.toString()
        company.email = binding.email.text.toString()
        company.website = binding.website.text.toString()

        company.taxVatMwstNr = binding.tax.text.toString()
        company.fiscalCode = binding.fiscalCode.text.toString()

        company.bankName = binding.bankName.text.toString()
        company.ibanCode = binding.iban.text.toString()
        company.bicCode = binding.bic.text.toString()
        company.accountNumber = binding.accountNumber.text.toString()
        company.accountHolder = binding.accountHolder.text.toString()

        company.branchCode = binding.branchCode.text.toString()
        company.reference = binding.reference.text.toString()
    }

    /**
     * Reads no intent extras. It queries CompanyDao with all-null arguments and falls back to a
     * new CompanyInfo when nothing is returned.
     */
    private fun loadCompanyFromIntent() = CompanyDao.queryCompany(this, null, null, null)?.let { company = it} ?: run {company = CompanyInfo()}

    private fun inflateBinding() {
        binding = ActivityCompanyBinding.inflate(layoutInflater)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    // --------------------------------------------------------------------------------------------
    // Activity Lifecycle
    // --------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters: the binding must exist before setContentView. company must be loaded
        // before fillFields and updateButtonVisibility read it. setupAttachments must run before
        // fillFields, which fills the attachments view.
        super.onCreate(savedInstanceState)
        inflateBinding()
        setContentView(binding.root)
        setupToolbar()
        loadCompanyFromIntent()
        setupClickListeners()
        setupAttachments()
        fillFields()
        updateButtonVisibility()
    }

    /**
     * Returns true for every item, including ones not handled here, so no item falls through to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // saveCompany returns false only when a new company could not be inserted; otherwise
            // choosing save closes the screen.
            R.id.save -> if (saveCompany()) {
                // Closes the screen only after a successful save; a failed insert leaves the
                // entered data in place.
                finish()
            }
        }

        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_company, menu)
        return true
    }

    // --------------------------------------------------------------------------------------------
    // Internal Click Handlers
    // --------------------------------------------------------------------------------------------

    private inner class ClickHandler : View.OnClickListener {
        /**
         * Dispatches by view id. Each contact action first checks that its text field is
         * non-empty, so an empty field makes the tap do nothing.
         */
        override fun onClick(v: View) {
            val id = v.id
            when {
                id == binding.camera.id -> requestCameraPermission()
                id == binding.chooseFile.id -> launchImageCrop()
                // A logo tap does not change the logo. It asks for storage permission and then
                // opens the existing logo.
                id == binding.logo.id -> requestStoragePermission()
                id == binding.phone1Button.id -> {
                    if (binding.phone1.text.toString().isNotEmpty()) {
                        IntentUtils.dialPhone(this@CompanyActivity, binding.phone1.text.toString())
                    }
                }

                id == binding.phone2Button.id -> {
                    if (binding.phone2.text.toString().isNotEmpty()) {
                        IntentUtils.dialPhone(this@CompanyActivity, binding.phone2.text.toString())
                    }
                }

                id == binding.faxButton.id -> {
                    if (binding.fax.text.toString().isNotEmpty()) {
                        IntentUtils.dialPhone(this@CompanyActivity, binding.fax.text.toString())
                    }
                }

                id == binding.emailButton.id -> {
                    if (binding.email.text.toString().isNotEmpty()) {
                        // Only the address is filled in; the two other arguments are left empty.
                        IntentUtils.composeEmail(this@CompanyActivity, binding.email.text.toString(), "", "")
                    }
                }

                id == binding.websiteButton.id -> {
                    if (binding.website.text.toString().isNotEmpty()) {
                        IntentUtils.openWebsite(this@CompanyActivity, binding.website.text.toString())
                    }
                }
            }
        }
    }

    private inner class LongClickHandler : View.OnLongClickListener {
        /**
         * Always returns true, which consumes the long click. The delete dialog appears only for
         * the logo view and only when a logo file exists.
         */
        override fun onLongClick(v: View): Boolean {
            if (v.id == binding.logo.id) {
                if (company.getLogoFile(this@CompanyActivity) != null) {
                    showDeleteLogoDialog()
                }
            }

            return true
        }
    }

    // --------------------------------------------------------------------------------------------
    // Companion object
    // --------------------------------------------------------------------------------------------

    companion object {
        /**
         * The companion functions take the activity as a parameter and can reach its private
         * members, because a companion sits inside the class.
         */
        private fun handleCameraPermission(activity: CompanyActivity, granted: Boolean) {
            if (granted) activity.launchCameraCapture()
            else ToastHelper.showError(activity, R.string.permission_denied)
        }

        /**
         * The logo changes only for a successful crop that has a result URI. Any other result is
         * ignored.
         */
        private fun handleCropResult(
            activity: CompanyActivity,
            result: CropImageView.CropResult
        ) {
            // The logo changes only for a successful crop with a result URI; otherwise the result
            // is ignored.
            if (result.isSuccessful) {
                val uri = result.uriContent
                if (uri != null) activity.setLogoFromUri(uri)
            }
        }
        private fun handleGalleryResult(activity: CompanyActivity, uri: Uri?) {
            // A null uri from a cancelled picker is passed through as is.
            activity.binding.attachmentsView.addPickedFile(uri)
        }

        private fun handleAttachmentCameraPermission(
            activity: CompanyActivity,
            isGranted: Boolean
        ) {
            // A grant starts the attachment camera with pictureLauncher, so the photo returns in
            // handlePictureResult.
            if (isGranted) activity.binding.attachmentsView.launchCamera(activity.pictureLauncher)
            else ToastHelper.showError(activity, R.string.permission_denied)
        }
        private fun handleStoragePermission(
            activity: CompanyActivity,
            granted: Boolean
        ) {
            // A grant opens the logo through exportLogo. A denial shows the same error toast as
            // the other permission handlers.
            if (granted) activity.exportLogo()
            else ToastHelper.showError(activity, R.string.permission_denied)
        }

        private fun handlePictureResult(
            activity: CompanyActivity,
            success: Boolean
        ) {
            // The attachments view receives the success flag from TakePicture and decides what to
            // add.
            activity.binding.attachmentsView.addCapturedPhoto(success)
        }
    }
}
