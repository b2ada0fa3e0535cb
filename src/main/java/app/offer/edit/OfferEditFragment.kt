/*
 * Runs the header form for creating or editing an offer: number, date, customer, an optional
 * separate delivery address, delivery text and cost, note, additional text and attachments. When
 * the view is created it loads the offer named by the intent's "offerId", wires listeners, and
 * fills the form either from that offer or with defaults. It then overlays a preselected customer
 * and a copied offer, in that order, so later steps overwrite earlier ones. Pick screens report
 * back through onActivityResult, routed by request code, while edits to a customer number field
 * look the customer up and refill the address fields. Public getters read the current field text
 * back and fall back to 0 where a number does not parse.
 */
package app.offer.edit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.attachments.AttachmentsAddDialog
import app.dao.CustomerDao
import app.dao.OfferDao
import app.dao.TextModuleDao
import app.databinding.NewOfferDataBinding
import app.database.OfferTable
import app.format.NumberFormatter
import app.model.Attachment
import app.model.Customer
import app.model.Offer
import app.model.TextModule
import app.settings2.AppPreferences
import pickers.DateTimePicker
import app.toast.ToastHelper
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import ch.huber.storagemanager.activities.customers.list.CustomerListActivity
import ch.huber.storagemanager.activities.offer.edit.NewOfferFragmentActivity
import ch.huber.storagemanager.activities.textmodules.TextModuleListActivity
import java.text.ParseException

class OfferEditFragment : Fragment(), AttachmentsAddDialog.Callback, AttachmentsView.AttachmentsListener {

    /**
     * Assigned in onCreateView. Every accessor dereferences it with !!, so calling any of them
     * before the view is inflated throws.
     */
    private var binding: NewOfferDataBinding? = null
    /**
     * Loaded only when the intent carries a positive offerId; it stays null for a new offer.
     */
    private var offer: Offer? = null

    /**
     * Created anew by clearForm or fillFromOffer, and only the latter passes a date. Reading it
     * before loadForm has run throws, because it is lateinit.
     */
    lateinit var dateTimePicker: DateTimePicker

    /**
     * Held as fields so that the same instance can be removed and re-added around programmatic
     * setText calls; a fresh instance could not be removed.
     */
    private val customerNumberWatcher: TextWatcher = CustomerNumberWatcher()
    private val secondCustomerNumberWatcher: TextWatcher = SecondCustomerNumberWatcher()


    /**
     * All three launchers are registered as property initializers, during construction, which is
     * before the fragment is created as registerForActivityResult requires. A grant from this one
     * leads on to the camera launcher.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted -> onPermissionResult(isGranted) }

    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { isCaptured -> onCaptureResult(isCaptured) }

    /**
     * GetContent delivers a null Uri when the user cancels, and that null is passed on unchanged.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> onImageSelected(uri) }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned root itself.
        binding = NewOfferDataBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * loadOffer must precede loadForm, which branches on the loaded offer. The listeners are
     * attached before the fields are filled, so filling can trigger the checkbox listener and the
     * delivery-cost totals update.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadOffer()
        this.setupListeners()
        this.setupAttachments()
        loadForm()
        loadCustomer()
        fillFromCopiedOffer()
    }

    /**
     * Resets the form for a new offer: the next offer number from OfferTable, a picker without a
     * preset date, empty customer and delivery fields, and default texts from AppPreferences.
     */
    fun clearForm() {
        binding!!.number.setText(OfferTable(requireContext()).nextOfferNumber().toString())
        this.dateTimePicker = DateTimePicker(requireContext(), binding!!.date, null)
        fillCustomer(null, false)

        // Unchecked before fillSecondCustomer so that the updateVisibility call inside it hides
        // the delivery address container.
        binding!!.differingDeliveryAddress.isChecked = false
        fillSecondCustomer(null, false)

        binding!!.delivery.setText(AppPreferences.getOfferDefaultDeliveryType(context))
        // Formatted with NumberFormatter so the price getter can parse the value back; this
        // setText also fires TotalsWatcher.
        binding!!.deliveryCost.setText(NumberFormatter.format(0f))
        binding!!.note.setText("")
        binding!!.additionalText.setText(AppPreferences.getOfferPdfAdditionalText(context))
    }

    fun loadForm() {
        if (hasOffer()) {
            fillFromOffer()
        } else {
            clearForm()
        }
    }

    /**
     * getLongExtra returns 0 when the extra is absent, which loadOffer treats as "no offer".
     */
    private val offerId: Long
        get() = requireActivity().intent.getLongExtra("offerId", 0)

    /**
     * Ids of 0 or below skip the lookup and leave offer null.
     */
    private fun loadOffer() {
        val id = offerId
        if (id > 0) {
            offer = OfferDao.getOfferById(requireContext(), id)
        }
    }

    /**
     * An Offer whose rowId is 0 or less counts as new, so loadForm clears the form instead.
     */
    private fun hasOffer(): Boolean {
        return offer != null && offer!!.rowId > 0
    }

    /**
     * The customer note wrapper is shown only when the note has text.
     */
    private fun updateCustomerInfoVisibility() {
        binding!!.customerNoteWrapper.visibility =
            if (binding!!.customerNote.text.toString().isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Runs with id 0 when no customer was preselected; the form changes only if a customer comes
     * back.
     */
    private fun loadCustomer() {
        val c = CustomerDao.getCustomerById(requireContext(), preselectedCustomerId)
        if (c != null) {
            fillCustomer(c, false)
        }
    }

    /**
     * This and startPickSecondCustomer open the same list with the same flag; only the request
     * code differs, and onActivityResult uses it to send the result to the customer fields or the
     * delivery fields.
     */
    private fun startPickCustomer() {
        val intent = Intent(requireContext(), CustomerListActivity::class.java)
        intent.putExtra("pickCustomer", true)
        startActivityForResult(intent, PICK_CUSTOMER)
    }

    private fun startPickSecondCustomer() {
        val intent = Intent(requireContext(), CustomerListActivity::class.java)
        intent.putExtra("pickCustomer", true)
        startActivityForResult(intent, PICK_SECOND_CUSTOMER)
    }

    /**
     * The request code decides which text field gets the chosen module, and the enum name tells
     * the list which kind of module to show.
     */
    private fun startPickItem(requestCode: Int, textType: TextModule.TextType) {
        val intent = Intent(requireContext(), TextModuleListActivity::class.java)
        intent.putExtra("pickItem", true)
        intent.putExtra("type", textType.name)
        startActivityForResult(intent, requestCode)
    }

    /**
     * A cancelled pick leaves the form unchanged. On success, keepNumber false rewrites the number
     * field through setCustomerNumber, so the watcher does not run a second lookup, and a null
     * customer clears the fields.
     */
    private fun onCustomerPicked(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val customerId = data!!.getLongExtra("customerId", 0)
            val c = CustomerDao.getCustomerById(requireContext(), customerId)
            fillCustomer(c, false)
        }
    }

    private fun onSecondCustomerPicked(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val customerId = data!!.getLongExtra("customerId", 0)
            val c = CustomerDao.getCustomerById(requireContext(), customerId)
            fillSecondCustomer(c, false)
        }
    }

    /**
     * The chosen module's text replaces the whole field rather than being appended. An id that
     * finds no module changes nothing.
     */
    private fun onItemPicked(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val itemId = data!!.getLongExtra("itemId", 0)
            val i = TextModuleDao.getById(requireContext(), itemId)
            if (i != null) {
                when (requestCode) {
                    PICK_DELIVERY -> binding!!.delivery.setText(i.text)
                    PICK_NOTE -> binding!!.note.setText(i.text)
                    PICK_ADDITIONAL_TEXT -> binding!!.additionalText.setText(i.text)
                }
            }
        }
    }

    // The watcher is detached while setting the number so no customer lookup is triggered
    private fun setCustomerNumber(number: String) {
        val cNumber = binding!!.customerNr
        cNumber.removeTextChangedListener(customerNumberWatcher)
        cNumber.setText(number)
        cNumber.addTextChangedListener(customerNumberWatcher)
    }

    /**
     * keepNumber is true only when called from the number watcher, so the digits the user typed
     * stay as typed. For example, "07" is parsed to 7 for the lookup, and rewriting it as "7"
     * would alter the input. A null customer blanks every field, the note included.
     */
    private fun fillCustomer(customer: Customer?, keepNumber: Boolean) {
        if (!keepNumber) {
            var number = ""
            if (customer != null) {
                number = customer.customerNumber!!.toString()
            }
            setCustomerNumber(number)
        }
        binding!!.customerName.setText(if (customer == null) "" else customer.companyName)
        binding!!.customerAddressAddition.setText(if (customer == null) "" else customer.addressAddition)
        binding!!.customerStreet.setText(if (customer == null) "" else customer.street)
        binding!!.customerZip.setText(if (customer == null) "" else customer.zipCode)
        binding!!.customerCity.setText(if (customer == null) "" else customer.city)
        binding!!.customerCountry.setText(if (customer == null) "" else customer.country)
        binding!!.customerNote.setText(if (customer == null) "" else customer.additionalText)
        // Must come after the note is set, so the wrapper reflects the new note.
        updateCustomerInfoVisibility()
    }

    // The watcher is detached while setting the number so no customer lookup is triggered
    private fun setSecondCustomerNumber(number: String) {
        val cNumber = binding!!.deliveryAddressNr
        cNumber.removeTextChangedListener(secondCustomerNumberWatcher)
        cNumber.setText(number)
        cNumber.addTextChangedListener(secondCustomerNumberWatcher)
    }

    /**
     * Same flow as fillCustomer but for the delivery address. updateVisibility also re-reads the
     * checkbox, so callers set it before calling this.
     */
    private fun fillSecondCustomer(customer: Customer?, keepNumber: Boolean) {
        if (!keepNumber) {
            var number = ""
            if (customer != null) {
                number = customer.customerNumber!!.toString()
            }
            setSecondCustomerNumber(number)
        }
        binding!!.deliveryAddressName.setText(if (customer == null) "" else customer.companyName)
        binding!!.deliveryAddressAddressAddition.setText(if (customer == null) "" else customer.addressAddition)
        binding!!.deliveryAddressStreet.setText(if (customer == null) "" else customer.street)
        binding!!.deliveryAddressZip.setText(if (customer == null) "" else customer.zipCode)
        binding!!.deliveryAddressCity.setText(if (customer == null) "" else customer.city)
        binding!!.deliveryAddressCountry.setText(if (customer == null) "" else customer.country)
        binding!!.deliveryAddressNote.setText(if (customer == null) "" else customer.additionalText)
        updateVisibility()
    }

    private fun updateVisibility() {
        binding!!.deliveryAddressContainer.visibility =
            if (binding!!.differingDeliveryAddress.isChecked) View.VISIBLE else View.GONE
        binding!!.deliveryAddressNoteWrapper.visibility =
            if (binding!!.deliveryAddressNote.text.toString().isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The customer record is applied first, which sets the number and note. The offer's stored
     * address snapshot then overwrites the name and address fields, so the offer shows the address
     * as it was saved even if the customer record has changed or is missing.
     */
    private fun fillFromOffer() {
        if (this.offer != null) {
            val binding = this.binding!!

            binding.number.setText(offer!!.offerNumber.toString())
            // Only here does the picker receive a preset date, taken from the offer.
            this.dateTimePicker = DateTimePicker(requireContext(), binding.date, null, offer!!.date)

            fillCustomer(CustomerDao.getCustomerById(requireContext(), offer!!.customerId), false)

            binding.customerName.setText(offer!!.customerName)
            binding.customerAddressAddition.setText(offer!!.customerAddressAddition)
            binding.customerStreet.setText(offer!!.customerStreet)
            binding.customerZip.setText(offer!!.customerZip)
            binding.customerCity.setText(offer!!.customerCity)
            binding.customerCountry.setText(offer!!.customerCountry)

            // Set before fillSecondCustomer so that the updateVisibility call inside it sees the
            // offer's choice. Unchecking here also fires CheckedChangeListener.
            binding.differingDeliveryAddress.isChecked = offer!!.differingDeliveryAddress
            fillSecondCustomer(CustomerDao.getCustomerById(requireContext(), offer!!.deliveryAddressId), false)
            binding.deliveryAddressName.setText(offer!!.deliveryAddressName)
            binding.deliveryAddressAddressAddition.setText(offer!!.deliveryAddressAddition)
            binding.deliveryAddressStreet.setText(offer!!.deliveryAddressStreet)
            binding.deliveryAddressZip.setText(offer!!.deliveryAddressZip)
            binding.deliveryAddressCity.setText(offer!!.deliveryAddressCity)
            binding.deliveryAddressCountry.setText(offer!!.deliveryAddressCountry)

            binding.delivery.setText(offer!!.delivery)
            binding.deliveryCost.setText(NumberFormatter.format(offer!!.deliveryCost))
            binding.note.setText(offer!!.note)

            binding.additionalText.setText(offer!!.additionalText)
        }
    }

    /**
     * Input that is empty or not numeric yields 0. For example, "1005" gives 1005, while "" or
     * "10a" gives 0.
     */
    val offerNumber: Long get() {
        var offerNumber: Long = 0
        try {
            offerNumber = binding!!.number.text.toString().toLong()
        } catch (ignored: NumberFormatException) {
        }
        return offerNumber
    }

    val customerName: String get() {
        return binding!!.customerName.text.toString()
    }

    /**
     * Reads the address-addition field, not the street.
     */
    val customerAddress: String get() {
        return binding!!.customerAddressAddition.text.toString()
    }

    val customerStreet: String get() {
        return binding!!.customerStreet.text.toString()
    }

    val customerCity: String get() {
        return binding!!.customerCity.text.toString()
    }

    val customerZip: String get() {
        return binding!!.customerZip.text.toString()
    }

    val customerCountry: String get() {
        return binding!!.customerCountry.text.toString()
    }

    /**
     * The number watcher also uses this value as its lookup key, so text that does not parse, such
     * as "abc", searches for customer_number "0".
     */
    val customerNumber: Long get() {
        var customerNumber: Long = 0
        try {
            customerNumber = binding!!.customerNr.text.toString().toLong()
        } catch (ignored: NumberFormatException) {
        }
        return customerNumber
    }

    /**
     * Mirrors the checkbox. When it is unchecked, the delivery fields have already been cleared by
     * CheckedChangeListener.
     */
    val isSecondCustomerEnabled: Boolean
        get() = binding!!.differingDeliveryAddress.isChecked

    val secondCustomerName: String get() {
        return binding!!.deliveryAddressName.text.toString()
    }

    val secondCustomerAddress: String get() {
        return binding!!.deliveryAddressAddressAddition.text.toString()
    }

    val secondCustomerStreet: String
        get() = binding!!.deliveryAddressStreet.text.toString()

    val secondCustomerCity: String get() {
        return binding!!.deliveryAddressCity.text.toString()
    }

    val secondCustomerZip: String get() {
        return binding!!.deliveryAddressZip.text.toString()
    }

    val secondCustomerCountry: String get() {
        return binding!!.deliveryAddressCountry.text.toString()
    }

    val secondCustomerNumber: Long get() {
        var secondCustomerNumber: Long = 0
        try {
            secondCustomerNumber = binding!!.deliveryAddressNr.text.toString().toLong()
        } catch (ignored: NumberFormatException) {
        }
        return secondCustomerNumber
    }

    val deliveryText: String get() {
        return binding!!.delivery.text.toString()
    }

    /**
     * Reads the delivery cost field. Only ParseException is caught, and it yields 0f.
     */
    val price: Float
        get() {
            var price = 0f
            try {
                price = NumberFormatter.parse(binding!!.deliveryCost.text.toString())
            } catch (ignored: ParseException) {
            }

            return price
        }

    val note: String get() {
        return binding!!.note.text.toString()
    }

    val additionalText: String
        get() = binding!!.additionalText.text.toString()

    val attachmentsView: AttachmentsView get() {
        return binding!!.attachmentsView
    }

    /**
     * Returns 0 when no offer is being copied; fillFromCopiedOffer then finds nothing and returns.
     */
    private val copiedOfferId: Long
        get() = requireActivity().intent.getLongExtra("copiedOfferId", 0)

    private val preselectedCustomerId: Long
        get() = requireActivity().intent.getLongExtra("customerId", 0)

    /**
     * Each watcher is removed before being added, so a repeated call does not register it twice;
     * TotalsWatcher is added without removal. All buttons get a ButtonClickListener, which
     * dispatches on view id.
     */
    private fun setupListeners() {
        val binding = this.binding!!
        binding.differingDeliveryAddress.setOnCheckedChangeListener(CheckedChangeListener())
        binding.customerChoose.setOnClickListener(ButtonClickListener())
        binding.deliveryAddressChoose.setOnClickListener(ButtonClickListener())
        binding.customerNr.removeTextChangedListener(customerNumberWatcher)
        binding.customerNr.addTextChangedListener(customerNumberWatcher)

        binding.deliveryAddressNr.removeTextChangedListener(secondCustomerNumberWatcher)
        binding.deliveryAddressNr.addTextChangedListener(secondCustomerNumberWatcher)

        binding.deliveryCost.addTextChangedListener(TotalsWatcher())
        binding.deliveryButton.setOnClickListener(ButtonClickListener())
        binding.noteButton.setOnClickListener(ButtonClickListener())
        binding.additionalTextButton.setOnClickListener(ButtonClickListener())
    }

    /**
     * Registers this fragment as the listener for the attachment view's add and action callbacks,
     * with the OFFER attachment type.
     */
    private fun setupAttachments() {
        binding!!.attachmentsView.setup(Attachment.AttachmentType.OFFER, this, false)
    }

    /**
     * Copies the customer, delivery address and texts from another offer. The number and date are
     * not copied, so those set by loadForm remain. As with fillFromOffer, the stored snapshot
     * overwrites the customer record's address fields.
     */
    private fun fillFromCopiedOffer() {
        val o = OfferDao.getOfferById(requireContext(), copiedOfferId)
        if (o != null) {
            fillCustomer(CustomerDao.getCustomerById(requireContext(), o.customerId), false)
            binding!!.customerName.setText(o.customerName)
            binding!!.customerAddressAddition.setText(o.customerAddressAddition)
            binding!!.customerStreet.setText(o.customerStreet)
            binding!!.customerZip.setText(o.customerZip)
            binding!!.customerCity.setText(o.customerCity)
            binding!!.customerCountry.setText(o.customerCountry)

            binding!!.differingDeliveryAddress.isChecked = o.differingDeliveryAddress
            fillSecondCustomer(CustomerDao.getCustomerById(requireContext(), o.deliveryAddressId), false)
            binding!!.deliveryAddressName.setText(o.deliveryAddressName)
            binding!!.deliveryAddressAddressAddition.setText(o.deliveryAddressAddition)
            binding!!.deliveryAddressStreet.setText(o.deliveryAddressStreet)
            binding!!.deliveryAddressZip.setText(o.deliveryAddressZip)
            binding!!.deliveryAddressCity.setText(o.deliveryAddressCity)
            binding!!.deliveryAddressCountry.setText(o.deliveryAddressCountry)

            binding!!.delivery.setText(o.delivery)
            binding!!.deliveryCost.setText(NumberFormatter.format(o.deliveryCost))
            binding!!.note.setText(o.note)

            binding!!.additionalText.setText(o.additionalText)
        }
    }

    /**
     * The request codes must stay distinct, because onActivityResult routes results by them alone.
     */
    companion object {
        private val tag: String = OfferEditFragment::class.java.simpleName

        private const val PICK_CUSTOMER = 1
        private const val PICK_SECOND_CUSTOMER = 2
        private const val PICK_DELIVERY = 3
        private const val PICK_NOTE = 4
        private const val PICK_ADDITIONAL_TEXT = 5
    }

    override fun onAddClicked() {
        binding!!.attachmentsView.openCameraFromFragment(this)
    }

    /**
     * Asks for camera permission first; onPermissionResult opens the camera only if permission is
     * granted.
     */
    override fun onPrimaryAction() {
        binding!!.attachmentsView.requestCameraPermission(permissionLauncher)
    }

    override fun onSecondaryAction() {
        binding!!.attachmentsView.launchFilePicker(galleryLauncher)
    }

    /**
     * On a grant, the camera launcher's result flows to onCaptureResult. A denial shows a toast
     * and ends the flow.
     */
    private fun onPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            binding!!.attachmentsView.launchCamera(cameraLauncher)
        } else {
            ToastHelper.showToast(requireContext(), R.string.permission_denied)
        }
    }

    private fun onCaptureResult(isCaptured: Boolean) {
        binding!!.attachmentsView.addCapturedPhoto(isCaptured)
    }

    private fun onImageSelected(uri: Uri?) {
        binding!!.attachmentsView.addPickedFile(uri)
    }

    /**
     * A click whose view id matches none of the five buttons does nothing.
     */
    private inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.id == binding!!.customerChoose.id) {
                startPickCustomer()
            } else if (v.id == binding!!.deliveryAddressChoose.id) {
                startPickSecondCustomer()
            } else if (v.id == binding!!.deliveryButton.id) {
                startPickItem(PICK_DELIVERY, TextModule.TextType.DELIVERY)
            } else if (v.id == binding!!.noteButton.id) {
                startPickItem(PICK_NOTE, TextModule.TextType.NOTE)
            } else if (v.id == binding!!.additionalTextButton.id) {
                startPickItem(PICK_ADDITIONAL_TEXT, TextModule.TextType.ADDITIONAL_TEXT)
            }
        }
    }

    /**
     * Unchecking clears the delivery number and address fields, so the secondCustomer getters
     * return no stale data. Checking only shows the container. updateVisibility runs first and
     * runs again inside fillSecondCustomer.
     */
    private inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
            updateVisibility()

            if (!b) {
                fillSecondCustomer(null, false)
            }
        }
    }

    /**
     * Request codes other than the five constants are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            PICK_CUSTOMER -> onCustomerPicked(requestCode, resultCode, data)
            PICK_SECOND_CUSTOMER -> onSecondCustomerPicked(requestCode, resultCode, data)
            PICK_DELIVERY, PICK_NOTE, PICK_ADDITIONAL_TEXT -> onItemPicked(
                requestCode,
                resultCode,
                data
            )
        }
    }

    /**
     * Each edit of the customer number field queries customers by the parsed number, and whatever
     * the query returns replaces the name, address and note fields. For example, typing "4" then
     * "42" runs two lookups, and if one returns null the fields are cleared. Manual edits to the
     * address are lost on the next number edit.
     */
    private inner class CustomerNumberWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            val customer = CustomerDao.queryCustomer(
                requireContext(),
                "customer_number = ?",
                arrayOf<String>(customerNumber.toString()),
                null
            )

            fillCustomer(customer, true)
        }
    }

    /**
     * Same lookup as CustomerNumberWatcher, applied to the delivery address fields and keyed by
     * secondCustomerNumber.
     */
    private inner class SecondCustomerNumberWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            val customer = CustomerDao.queryCustomer(
                requireContext(),
                "customer_number = ?",
                arrayOf<String>(secondCustomerNumber.toString()),
                null
            )

            fillSecondCustomer(customer, true)
        }
    }

    /**
     * After each delivery cost change, asks the host activity's products tab to recompute its
     * totals. The update is skipped when the fragment has no activity.
     */
    private inner class TotalsWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            val parent = this@OfferEditFragment.activity as NewOfferFragmentActivity?
            if (parent != null) {
                parent.productsTab.updateTotals()
            }
        }
    }
}
