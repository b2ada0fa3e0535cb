/*
 * Drives the header form of a purchase order: supplier data, order number, date, delivery, notes
 * and attachments. On activity creation it loads an existing order named by the intent, attaches
 * listeners, then fills the form either from that order or with defaults for a new one. A supplier
 * id extra and a copied order then overwrite fields, in that order. Supplier fields are filled by
 * typing a supplier number, which a text watcher looks up, or by picker activities whose results
 * come back through onActivityResult. The hosting activity reads field values through the public
 * properties, and attachment capture runs through three result launchers that hand results to the
 * attachments view.
 */
package app.purchaseorder.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.attachments.AttachmentsAddDialog
import app.dao.AttachmentDao
import app.dao.PurchaseOrderDao
import app.dao.SupplierDao
import app.dao.TextModuleDao
import app.databinding.PurchaseOrderDataBinding
import app.database.PurchaseOrderTable
import app.model.Attachment
import app.model.PurchaseOrder
import app.model.Supplier
import app.model.TextModule
import app.settings2.AppPreferences
import pickers.DateTimePicker
import app.format.NumberFormatter
import app.toast.ToastHelper
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import ch.huber.storagemanager.activities.purchaseorder.edit.NewPurchaseOrderFragmentActivity
import ch.huber.storagemanager.activities.suppliers.list.SupplierListActivity
import ch.huber.storagemanager.activities.textmodules.TextModuleListActivity
import java.text.ParseException

class PurchaseOrderFragment : Fragment(), AttachmentsView.AttachmentsListener, AttachmentsAddDialog.Callback {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is only usable while the view
     * exists; requireBinding throws outside that window.
     */
    private var binding: PurchaseOrderDataBinding? = null
    /**
     * Assigned only in bindPurchaseOrder or setupNewPurchaseOrder, so reading it before initForm
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var dateTimePicker: DateTimePicker;
    /**
     * Stays null for a new order; loadPurchaseOrder fills it only when the intent carries a
     * positive purchaseOrderId.
     */
    private var purchaseOrder: PurchaseOrder? = null
    /**
     * One shared instance, so setSupplierNumber and setupListeners can remove exactly the listener
     * they added and avoid attaching it twice.
     */
    private val supplierNumberWatcher = SupplierNumberWatcher()
    /**
     * Registered in field initializers, because AndroidX requires result launchers to be
     * registered before the fragment is created; this one starts the camera flow in
     * onPermissionResult.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { onPermissionResult(it) }
    private val cameraLauncher: ActivityResultLauncher<Uri> = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { onUploadResult(it) }
    /**
     * GetContent returns a null Uri when the user cancels; that value is passed on unchanged to
     * addPickedFile.
     */
    private val galleryLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { onGalleryResult(it) }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = PurchaseOrderDataBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Order matters: loadPurchaseOrder must come before initForm, which reads purchaseOrder, and
     * listeners are attached before the form is filled, so setting deliveryCost already triggers a
     * totals update. loadSupplier and loadCopiedPurchaseOrder run last so their values overwrite
     * what initForm wrote.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadPurchaseOrder()

        setupListeners()

        setupAttachments()

        initForm()

        loadSupplier()

        loadCopiedPurchaseOrder()
    }

    /**
     * Last step of the camera path: onPrimaryAction requests the permission, and only a grant
     * launches the camera, whose result reaches onUploadResult.
     */
    private fun onPermissionResult(granted: Boolean) {
        if (granted){
            requireBinding().attachmentsView.launchCamera(cameraLauncher)
        } else {
            ToastHelper.show(requireContext(), R.string.permission_denied)
        }
    }

    private fun onUploadResult(success: Boolean) {
        requireBinding().attachmentsView.addCapturedPhoto(success)
    }

    private fun onGalleryResult(uri: Uri?){
        requireBinding().attachmentsView.addPickedFile(uri)
    }

    /**
     * Copies supplier, delivery and note fields from another order while keeping the number and
     * date set up by initForm. The supplier's master record is filled first (for the supplier
     * number and supplier note), then its address fields are overwritten with the values stored on
     * the copied order.
     */
    private fun loadCopiedPurchaseOrder() {
        val copiedPurchaseOrder = PurchaseOrderDao.getPurchaseOrder(
            requireContext(),
            copiedPurchaseOrderIdExtra
        )
        if (copiedPurchaseOrder !== null) {
            fillSupplier(
                SupplierDao.getById(
                    requireContext(),
                    copiedPurchaseOrder.supplierId
                ), false
            )
            requireBinding().supplierName.setText(copiedPurchaseOrder.supplierName)
            requireBinding().supplierAddressAddition.setText(copiedPurchaseOrder.supplierAddressAddition)
            requireBinding().supplierStreet.setText(copiedPurchaseOrder.supplierStreet)
            requireBinding().supplierZip.setText(copiedPurchaseOrder.supplierZip)
            requireBinding().supplierCity.setText(copiedPurchaseOrder.supplierCity)
            requireBinding().supplierCountry.setText(copiedPurchaseOrder.supplierCountry)

            requireBinding().delivery.setText(copiedPurchaseOrder.delivery)
            requireBinding().deliveryCost.setText(NumberFormatter.format(copiedPurchaseOrder.deliveryCost))
            requireBinding().note.setText(copiedPurchaseOrder.note)
            requireBinding().additionalText.setText(copiedPurchaseOrder.additionalText)
        }
    }

    private fun loadSupplier() {
        val theSupplier = SupplierDao.getById(requireContext(), supplierIdExtra)
        if (theSupplier != null) {
            fillSupplier(theSupplier, false)
        }
    }

    private fun initForm() {
        if (isExistingOrder()) {
            bindPurchaseOrder()
        } else {
            setupNewPurchaseOrder()
        }
        refreshAttachments()
    }

    /**
     * getLongExtra yields 0 when the extra is absent, so a fragment opened without a supplier
     * passes id 0 to the lookup.
     */
    private val supplierIdExtra: Long
        get() = requireActivity().intent.getLongExtra("supplierId", 0)

    private fun setupListeners() {
        requireBinding().supplierChoose.setOnClickListener(ButtonClickListener());

        // Removing before adding keeps a single watcher attached even if this method runs again on
        // the same view.
        requireBinding().supplierNr.removeTextChangedListener(supplierNumberWatcher)
        requireBinding().supplierNr.addTextChangedListener(supplierNumberWatcher)
        requireBinding().deliveryCost.addTextChangedListener(TotalsWatcher())

        requireBinding().deliveryButton.setOnClickListener(ButtonClickListener())
        requireBinding().noteButton.setOnClickListener(ButtonClickListener())
        requireBinding().additionalTextButton.setOnClickListener(ButtonClickListener())
    }

    private fun setupAttachments(){
        requireBinding().attachmentsView.setup(Attachment.AttachmentType.PURCHASEORDER, this, false);
    }

    private fun loadPurchaseOrder() {
        if(purchaseOrderIdExtra > 0 ){
            purchaseOrder = PurchaseOrderDao.getPurchaseOrder(requireContext(), purchaseOrderIdExtra)
        }
    }

    /**
     * Passing null clears every supplier field. With keepNumber true the typed supplier number
     * stays as entered, which is how the number watcher avoids rewriting the text it is reacting
     * to.
     */
    private fun fillSupplier(theSupplier: Supplier?, keepNumber: Boolean) {
        if (!keepNumber) {
            setSupplierNumber(theSupplier?.supplierNumber?.toString() ?: "")
        }
        requireBinding().supplierName.setText(theSupplier?.companyName ?: "")
        requireBinding().supplierAddressAddition.setText(theSupplier?.addressAddition ?: "")
        requireBinding().supplierStreet.setText(theSupplier?.street ?: "")
        requireBinding().supplierZip.setText(theSupplier?.zipCode ?: "")
        requireBinding().supplierCity.setText(theSupplier?.city ?: "")
        requireBinding().supplierCountry.setText(theSupplier?.country ?: "")
        requireBinding().supplierNote.text = theSupplier?.additionalText ?: ""

        // Runs after supplierNote is set, so the note wrapper hides whenever the chosen supplier
        // has no additional text.
        updateNotesVisibility()
    }

    // Sets the number without triggering the supplier lookup
    private fun setSupplierNumber(value: String) {
        requireBinding().supplierNr.removeTextChangedListener(supplierNumberWatcher)
        requireBinding().supplierNr.setText(value)
        requireBinding().supplierNr.addTextChangedListener(supplierNumberWatcher)
    }

    private fun isExistingOrder(): Boolean {
        val order = purchaseOrder
        return order != null && order.id > 0
    }

    private fun bindPurchaseOrder() {
        // isExistingOrder already ensures a non-null order, so this return is reached only if the
        // method is called from elsewhere.
        val purchaseOrder = this.purchaseOrder ?: return
        requireBinding().number.setText(purchaseOrder.purchaseOrderNumber.toString())
        dateTimePicker = DateTimePicker(this.activity, requireBinding().date, null, purchaseOrder.date )
        // The master supplier record supplies the number and supplier note; the following lines
        // then replace the address with the snapshot saved on the order, so later edits to the
        // supplier do not alter a saved order.
        fillSupplier(SupplierDao.getById(requireContext(), purchaseOrder.supplierId), false)
        requireBinding().supplierName.setText(purchaseOrder.supplierName)
        requireBinding().supplierAddressAddition.setText(purchaseOrder.supplierAddressAddition)
        requireBinding().supplierStreet.setText(purchaseOrder.supplierStreet)
        requireBinding().supplierZip.setText(purchaseOrder.supplierZip)
        requireBinding().supplierCity.setText(purchaseOrder.supplierCity)
        requireBinding().supplierCountry.setText(purchaseOrder.supplierCountry)
        requireBinding().delivery.setText(purchaseOrder.delivery)
        requireBinding().deliveryCost.setText(NumberFormatter.format(purchaseOrder.deliveryCost))
        requireBinding().note.setText(purchaseOrder.note)
        requireBinding().additionalText.setText(purchaseOrder.additionalText)
    }

    /**
     * Defaults for a new order: the next number from PurchaseOrderTable, a date picker with no
     * preset date, an empty supplier, cost 0 and the delivery type and additional text stored in
     * AppPreferences.
     */
    fun setupNewPurchaseOrder() {
        val purchaseOrderTable = PurchaseOrderTable(requireContext())
        requireBinding().number.setText(purchaseOrderTable.nextOrderNumber().toString())
        dateTimePicker = DateTimePicker(requireContext(), requireBinding().date, null)
        fillSupplier(null, false)
        requireBinding().delivery.setText(
            AppPreferences.getPurchaseorderDefaultDeliveryType(requireContext())
        )
        requireBinding().deliveryCost.setText(NumberFormatter.format(0.0f))
        requireBinding().note.setText("")
        requireBinding().additionalText.setText(AppPreferences.getPurchaseorderAdditionalText(requireContext()))
    }

    private val purchaseOrderIdExtra: Long
        get() = requireActivity().intent.getLongExtra("purchaseOrderId", 0)

    private val copiedPurchaseOrderIdExtra: Long
        get() = requireActivity().intent.getLongExtra("copiedPurchaseOrderId", 0)

    private fun updateNotesVisibility() {
        requireBinding().supplierNoteWrapper.visibility =
            if (requireBinding().supplierNote.text.toString().isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Returns the supplierCity field's text, not a notes field; this and the following getters
     * read fields that differ from their names, so check the binding field before relying on one.
     */
    val orderNotes: String
        get() = requireBinding().supplierCity.text.toString()

    val supplierContact: String
        get() = requireBinding().supplierCountry.text.toString()

    val supplierName: String
        get() = requireBinding().supplierName.text.toString()

    /**
     * Non-numeric or empty input yields 0; for example "12a" fails toLong and returns 0.
     */
    val supplierNumber: Long
        get() {
            return try {
                requireBinding().supplierNr.text.toString().toLong()
            } catch (e: NumberFormatException) {
                0
            }
        }

    val supplierStreet: String
        get() = requireBinding().supplierStreet.text.toString()

    val supplierZip: String
        get() = requireBinding().supplierZip.text.toString()

    /**
     * Reads the order number field, so a new order numbered 57 yields 57, and an empty field
     * yields 0.
     */
    val supplierIdValue: Long
        get() {
            return try {
                requireBinding().number.text.toString().toLong()
            } catch (e: NumberFormatException) {
                0
            }
        }

    val supplierCity: String
        get() = requireBinding().supplierAddressAddition.text.toString()

    val noteText: String
        get() = requireBinding().delivery.text.toString()

    /**
     * Parses through NumberFormatter so locale formatting matches what format wrote; text that
     * fails to parse yields 0.0.
     */
    val totalAmount: Float
        get() {
            var result = 0.0f
            try {
                result = NumberFormatter.parse(requireBinding().deliveryCost.text.toString())
            } catch (ex: ParseException) {
                // ignore;
            }
            return result
        }

    val itemText: String
        get() {
            return requireBinding().note.text.toString()
        }

    val attachmentsView: AttachmentsView
        get() = requireBinding().attachmentsView

    val deliveryText: String
        get() {
            return requireBinding().additionalText.text.toString()
        }

    /**
     * The three listener callbacks delegate to the attachments view, passing the launchers
     * registered above so results return to this fragment.
     */
    override fun onAddClicked() {
        requireBinding().attachmentsView.openCameraFromFragment(this)
    }

    override fun onPrimaryAction() {

        requireBinding().attachmentsView.requestCameraPermission(permissionLauncher)
    }

    override fun onSecondaryAction() {
        requireBinding().attachmentsView.launchFilePicker(galleryLauncher)
    }


    private inner class SupplierNumberWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // no changes;
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // no changes;
        }

        /**
         * Looks up the first supplier whose supplier_number matches the parsed field; text that
         * does not parse is searched as 0. A miss passes null to fillSupplier, clearing the
         * address but keeping the typed number.
         */
        override fun afterTextChanged(s: Editable) {
            val loadedSuppliers = SupplierDao.queryFirst(
                requireContext(),
                "supplier_number=?", arrayOf(supplierNumber.toString()),
                null
            )
            fillSupplier(loadedSuppliers, true)
        }
    }

    private inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Each button is told apart by its view id; the request codes passed here (1 supplier,
            // 2 delivery, 3 note, 4 additional text) must match the cases in onActivityResult and
            // onItemPicked.
            when (v.id) {
                requireBinding().supplierChoose.id -> {
                    openSupplierPicker()
                }

                requireBinding().deliveryButton.id -> openTextModulePicker(2, TextModule.TextType.DELIVERY)

                requireBinding().noteButton.id -> openTextModulePicker(3, TextModule.TextType.NOTE)

                requireBinding().additionalTextButton.id -> openTextModulePicker(4, TextModule.TextType.ADDITIONAL_TEXT)
            }
        }
    }

    private fun openSupplierPicker(){
        val intent = Intent(this.activity, SupplierListActivity::class.java)
        intent.putExtra("pickSupplier", true)
        startActivityForResult(intent, 1)
    }

    private fun openTextModulePicker(requestCode: Int, type: TextModule.TextType) {
        val intent = Intent(activity, TextModuleListActivity::class.java)
        intent.putExtra("pickItem", true)
        intent.putExtra("type", type.name)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Request codes outside 1 to 4 are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> onSupplierPicked(requestCode, resultCode, data)

            2, 3, 4 -> onItemPicked(requestCode, resultCode, data)
        }
    }

    private fun onSupplierPicked(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker leaves the form untouched; on success a null Intent would throw at
        // the following line.
        if (resultCode != Activity.RESULT_OK) return
        val supplierId = data!!.getLongExtra("supplierId", 0)
        fillSupplier(SupplierDao.getById(requireContext(), supplierId), false)
    }

    /**
     * The request code chooses the target field, for example code 3 writes the picked text into
     * note. An id with no matching text module leaves all fields unchanged.
     */
    private fun onItemPicked(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        val id = data!!.getLongExtra("itemId", 0)
        val item = TextModuleDao.getById(requireContext(), id)
        if (item != null) {
            when (requestCode) {
                2 -> requireBinding().delivery.setText(item.text)
                3 -> requireBinding().note.setText(item.text)
                4 -> requireBinding().additionalText.setText(item.text)
            }
        }
    }

    /**
     * Attachments are keyed by source type and id, both passed as strings to the query arguments.
     */
    private fun loadAttachments(purchaseOrderId: Long): List<Attachment> {
        return AttachmentDao.queryAttachments(
            requireContext(), ("sourceType = ? AND sourceId = ?"), arrayOf<String>(
                (Attachment.AttachmentType.PURCHASEORDER.value).toString(),
                purchaseOrderId.toString()
            ), null
        )
    }

    /**
     * Loaded attachments are appended to the view's list rather than replacing it; a new order
     * instead clears the list.
     */
    private fun refreshAttachments(){
        val order = purchaseOrder
        if (order !== null
            && order.id > 0
        ) {
            requireBinding().attachmentsView.attachments.addAll(loadAttachments(order.id))
            requireBinding().attachmentsView.refresh()
        }else{
            requireBinding().attachmentsView.clearAttachments()
        }
    }

    private inner class TotalsWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }

        /**
         * Assumes the host is a NewPurchaseOrderFragmentActivity; any other host throws on the
         * cast, and a detached fragment throws on the null check.
         */
        override fun afterTextChanged(editable: Editable) {
            (activity as NewPurchaseOrderFragmentActivity?)!!.productsFragment.updateTotals()
        }
    }

    companion object {
        private val TAG = PurchaseOrderFragment::class.java.simpleName
    }

    /**
     * Throws NullPointerException when called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() : PurchaseOrderDataBinding {
        return binding!!
    }
}
