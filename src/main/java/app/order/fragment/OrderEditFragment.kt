/*
 * Hosts the form for creating or editing an order: customer, delivery address, delivery text and
 * cost, note, additional text and attachments. onActivityCreated fills the form in a fixed order,
 * and each later step overwrites fields set by an earlier one: the stored order or blank defaults,
 * then a preset customer, then a copied order, then an offer. Customer number fields are two-way:
 * typing a number looks up a customer through a TextWatcher, and binding a customer writes the
 * number back with that watcher detached. Picker screens return through onActivityResult by
 * request code, and attachment capture runs through the three launchers. The public getters expose
 * the current field text, with number fields parsed.
 */
package app.order.fragment

import android.annotation.SuppressLint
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
import app.dao.AttachmentDao
import app.dao.CustomerDao
import app.dao.OfferDao
import app.dao.OrderDao
import app.dao.TextModuleDao
import app.database.OrderTable
import app.databinding.NewOrderDataBinding
import app.format.NumberFormatter
import app.model.Attachment
import app.model.Customer
import app.model.Order
import app.model.TextModule
import pickers.DateTimePicker
import app.toast.ToastHelper
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import ch.huber.storagemanager.activities.customers.list.CustomerListActivity
import ch.huber.storagemanager.activities.order.edit.NewOrderFragmentActivity
import ch.huber.storagemanager.activities.textmodules.TextModuleListActivity
import java.text.ParseException

class OrderEditFragment : Fragment(), AttachmentsView.AttachmentsListener,
    AttachmentsAddDialog.Callback {

    companion object {
        private val TAG = OrderEditFragment::class.java.simpleName
    }

    private var order: Order? = null
    /**
     * Assigned only inside fillNewOrder or fillExistingOrder, so reading it before fillForm has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var dateTimePicker: DateTimePicker
    private val secondaryCustomerWatcher = SecondaryCustomerWatcher()
    private val primaryCustomerWatcher = PrimaryCustomerWatcher()

    private var _binding: NewOrderDataBinding? = null
    /**
     * Non-null view access; it throws if used before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * All three launchers are registered as property initializers, so registration happens while
     * the fragment is being constructed, before it is started, as the Activity Result API
     * requires. The camera path chains from here: permission granted leads to launchCamera, then
     * TakePicture, then addCapturedPhoto.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        onPermissionResult(isGranted)
    }

    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { isSaved ->
            onAttachmentUploaded(isSaved)
        }

    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            onGalleryUri(uri)
        }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = NewOrderDataBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    @SuppressLint("SetTextI18n")
    fun fillNewOrder() {

        // fill blank order
        binding.number.setText(OrderTable(requireContext()).nextOrderNumber().toString())
        // The picker is built here without a preset date; fillExistingOrder passes the stored
        // order date instead.
        dateTimePicker = DateTimePicker(requireContext(), binding.date, null)

        // Passing null clears every customer field to "" and clears the number field through
        // setCustomerNumber, so the number watcher does not fire during the reset.
        bindCustomer(null, false)

        // Setting the checkbox only notifies CustomerCheckedListener when its state actually
        // changes; bindSecondCustomer then clears the delivery address fields either way.
        binding.differingDeliveryAddress.isChecked = false
        bindSecondCustomer(null, false)

        binding.delivery.setText(app.settings2.AppPreferences.getOrderDefaultDeliveryType(requireContext()))
        binding.deliveryCost.setText(NumberFormatter.format(0f))

        binding.note.setText("")
        binding.additionalText.setText(app.settings2.AppPreferences.getInvoiceAdditionalText(requireContext()))
    }

    @SuppressLint("SetTextI18n")
    fun fillExistingOrder() {
        // fill existing order
        order?.let {
            binding.number.setText(it.orderNumber.toString())
            dateTimePicker = DateTimePicker(requireContext(), binding.date, null, it.date)
            // The customer is bound first so that the number field and the customer note come from
            // the current customer record. The lines that follow then overwrite the address fields
            // with the copy saved in the order, so the order's stored address wins over later
            // edits to the customer.
            bindCustomer(CustomerDao.getCustomerById(requireContext(), it.customer), false)

            binding.customerName.setText(it.customerName)
            binding.customerAddressAddition.setText(it.customerAddressAddition)
            binding.customerStreet.setText(it.customerStreet)
            binding.customerZip.setText(it.customerZip)
            binding.customerCity.setText(it.customerCity)
            binding.customerCountry.setText(it.customerCountry)

            binding.differingDeliveryAddress.isChecked = it.differingDeliveryAddress
            bindSecondCustomer(
                CustomerDao.getCustomerById(requireContext(), it.deliveryAddressId),
                false
            )
            binding.deliveryAddressName.setText(it.deliveryAddressName)
            binding.deliveryAddressAddressAddition.setText(it.deliveryAddressAddition)
            binding.deliveryAddressStreet.setText(it.deliveryAddressStreet)
            binding.deliveryAddressZip.setText(it.deliveryAddressZip)
            binding.deliveryAddressCity.setText(it.deliveryAddressCity)
            binding.deliveryAddressCountry.setText(it.deliveryAddressCountry)

            binding.delivery.setText(it.delivery)
            binding.deliveryCost.setText(NumberFormatter.format(it.deliveryCost))

            binding.note.setText(it.note)

            binding.additionalText.setText(it.additionalText)
        }
    }

    fun fillForm() {
        if (hasOrder()) {
            fillExistingOrder()
        } else {
            fillNewOrder()
        }
        // Runs for both branches: with no stored order it clears the attachments view, otherwise
        // it appends the order's attachments.
        populateAttachments()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The order matters. setupListeners runs before the fill steps, so the programmatic
        // deliveryCost text already triggers a totals refresh. loadCustomer, loadCopiedOrder and
        // loadOffer run last, and each replaces whatever customer or order data an earlier step
        // wrote.
        loadOrder()
        setupListeners()
        setupAttachments()
        fillForm()
        loadCustomer()
        loadCopiedOrder()
        loadOffer()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1: customer, 2: delivery address, 3-5: text modules
        when (requestCode) {
            1 -> onCustomerResult(requestCode, resultCode, data)
            2 -> onSecondCustomerResult(requestCode, resultCode, data)
            3,
            4,
            5 -> onItemResult(requestCode, resultCode, data)
        }
    }

    /**
     * Every intent-id getter returns 0 when its extra is absent, and the load steps treat that as
     * "nothing to load".
     */
    private fun getOfferId() = requireActivity().intent.getLongExtra("offerId", 0)

    private fun getOrderId() = requireActivity().intent.getLongExtra("orderId", 0)

    /**
     * The elvis operator binds tighter than the comparison, so this reads as (order?.id ?: 0) > 0.
     * It is true only when an order was loaded and has a positive id.
     */
    private fun hasOrder(): Boolean = order?.id ?: 0 > 0

    private fun loadOrder() {
        val orderId = getOrderId()
        // Without a positive orderId, order stays null and fillForm takes the blank-order branch.
        if (orderId > 0) {
            order = OrderDao.getOrderById(requireContext(), orderId)
        }
    }

    private fun setupListeners() {
        binding.differingDeliveryAddress.setOnCheckedChangeListener(CustomerCheckedListener())
        binding.customerChoose.setOnClickListener(ButtonClickListener())
        binding.deliveryAddressChoose.setOnClickListener(ButtonClickListener())

        // Removing before adding keeps the watcher from being registered twice if setup runs more
        // than once on the same views.
        binding.customerNr.removeTextChangedListener(primaryCustomerWatcher)
        binding.customerNr.addTextChangedListener(primaryCustomerWatcher)

        binding.deliveryAddressNr.removeTextChangedListener(secondaryCustomerWatcher)
        binding.deliveryAddressNr.addTextChangedListener(secondaryCustomerWatcher)

        // Every text change, including programmatic setText calls from the fill steps, asks the
        // host activity's items fragment to recompute totals.
        binding.deliveryCost.addTextChangedListener(ActivityRefreshWatcher())

        binding.deliveryButton.setOnClickListener(ButtonClickListener())
        binding.noteButton.setOnClickListener(ButtonClickListener())
        binding.additionalTextButton.setOnClickListener(ButtonClickListener())
    }

    private fun pickCustomer() {
        Intent(activity, CustomerListActivity::class.java)
            .apply {
                putExtra("pickCustomer", true)
                startActivityForResult(this, 1)
            }
    }

    private fun pickSecondCustomer() {
        Intent(activity, CustomerListActivity::class.java)
            .apply {
                putExtra("pickCustomer", true)
                startActivityForResult(this, 2)
            }
    }

    private fun pickTextModule(request: Int, textType: TextModule.TextType) {
        Intent(activity, TextModuleListActivity::class.java)
            .apply {
                putExtra("pickItem", true)
                putExtra("type", textType.name)
                startActivityForResult(this, request)
            }
    }

    private fun getCopiedOrderId() = requireActivity().intent.getLongExtra("copiedOrderId", 0)

    private fun loadCopiedOrder() {
        // Queries even when no copiedOrderId extra exists, passing id 0. The fields are only
        // filled if the DAO returns an order. The copy takes customer, delivery and text fields
        // but not the order number or date, so those keep the values set by fillForm.
        val order = OrderDao.getOrderById(requireContext(), getCopiedOrderId())
        order?.apply {
            bindCustomer(CustomerDao.getCustomerById(requireContext(), customer), false)
            binding.customerName.setText(customerName)
            binding.customerAddressAddition.setText(customerAddressAddition)
            binding.customerStreet.setText(customerStreet)
            binding.customerZip.setText(customerZip)
            binding.customerCity.setText(customerCity)
            binding.customerCountry.setText(customerCountry)
            binding.differingDeliveryAddress.isChecked = differingDeliveryAddress
            bindSecondCustomer(
                CustomerDao.getCustomerById(requireContext(), deliveryAddressId),
                false
            )
            binding.deliveryAddressName.setText(deliveryAddressName)
            binding.deliveryAddressAddressAddition.setText(deliveryAddressAddition)
            binding.deliveryAddressStreet.setText(deliveryAddressStreet)
            binding.deliveryAddressZip.setText(deliveryAddressZip)
            binding.deliveryAddressCity.setText(deliveryAddressCity)
            binding.deliveryAddressCountry.setText(deliveryAddressCountry)
            binding.delivery.setText(delivery)
            binding.deliveryCost.setText(NumberFormatter.format(deliveryCost))
            binding.note.setText(note)
            binding.additionalText.setText(additionalText)
        }
    }

    private fun updateNoteVisibility() {
        binding.customerNoteWrapper.visibility =
            if (binding.customerNote.text.toString().isEmpty()) View.GONE else View.VISIBLE
    }

    private fun loadCustomer() {
        val customer = CustomerDao.getCustomerById(requireContext(), getCustomerId())
        // A missing or unknown customerId leaves the form as fillForm left it.
        if (customer != null) {
            bindCustomer(customer, false)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindCustomer(customer: Customer?, notify: Boolean) {
        // notify is true only when the call comes from a number watcher. In that case the user is
        // typing in the number field, so it must not be rewritten. Otherwise the number is written
        // with the watcher detached, which avoids a second lookup. A null customer blanks every
        // field.
        if (!notify) {
            setCustomerNumber(customer?.customerNumber?.toString() ?: "")
        }
        binding.customerName.setText(customer?.companyName ?: "")
        binding.customerAddressAddition.setText(customer?.addressAddition ?: "")
        binding.customerStreet.setText(customer?.street ?: "")
        binding.customerZip.setText(customer?.zipCode ?: "")
        binding.customerCity.setText(customer?.city ?: "")
        binding.customerCountry.setText(customer?.country ?: "")
        binding.customerNote.text = customer?.additionalText ?: ""
        updateNoteVisibility()
    }

    @SuppressLint("SetTextI18n")
    private fun bindSecondCustomer(customer: Customer?, notify: Boolean) {
        if (!notify) {
            setSecondCustomerNumber(customer?.customerNumber?.toString() ?: "")
        }
        binding.deliveryAddressName.setText(customer?.companyName ?: "")
        binding.deliveryAddressAddressAddition.setText(customer?.addressAddition ?: "")
        binding.deliveryAddressStreet.setText(customer?.street ?: "")
        binding.deliveryAddressZip.setText(customer?.zipCode ?: "")
        binding.deliveryAddressCity.setText(customer?.city ?: "")
        binding.deliveryAddressCountry.setText(customer?.country ?: "")
        binding.deliveryAddressNote.text = customer?.additionalText ?: ""
        // Also re-applies the container visibility from the checkbox, so binding a delivery
        // address never shows the section while the checkbox is off.
        updateCustomerVisibility()
    }

    @SuppressLint("SetTextI18n")
    private fun setCustomerNumber(customerNumber: String) {
        // Detaching around setText stops afterTextChanged from querying the customer again and
        // re-binding the fields that were just set.
        binding.customerNr.removeTextChangedListener(primaryCustomerWatcher)
        binding.customerNr.setText(customerNumber)
        binding.customerNr.addTextChangedListener(primaryCustomerWatcher)
    }

    @SuppressLint("SetTextI18n")
    private fun setSecondCustomerNumber(customerNumber: String) {
        binding.deliveryAddressNr.removeTextChangedListener(secondaryCustomerWatcher)
        binding.deliveryAddressNr.setText(customerNumber)
        binding.deliveryAddressNr.addTextChangedListener(secondaryCustomerWatcher)
    }

    private fun updateCustomerVisibility() {
        binding.deliveryAddressContainer.visibility =
            if (binding.differingDeliveryAddress.isChecked) View.VISIBLE else View.GONE
        // The note row is hidden whenever the bound delivery address has no additional text.
        binding.deliveryAddressNoteWrapper.visibility =
            if (binding.deliveryAddressNote.text.toString().isEmpty()) View.GONE else View.VISIBLE
    }

    private fun getCustomerId(): Long {
        return requireActivity().intent.getLongExtra("customerId", 0)
    }

    private fun loadOffer() {
        // fill existing offer
        val offer = OfferDao.getOfferById(requireContext(), getOfferId())
        if (offer != null) {
            // Same layering as fillExistingOrder: the customer record supplies the number and
            // note, and the offer's saved address text then replaces the bound address fields.
            bindCustomer(CustomerDao.getCustomerById(requireContext(), offer.customerId), false)

            binding.customerName.setText(offer.customerName)
            binding.customerAddressAddition.setText(offer.customerAddressAddition)
            binding.customerStreet.setText(offer.customerStreet)
            binding.customerZip.setText(offer.customerZip)
            binding.customerCity.setText(offer.customerCity)
            binding.customerCountry.setText(offer.customerCountry)

            binding.differingDeliveryAddress.isChecked = offer.differingDeliveryAddress
            bindSecondCustomer(
                CustomerDao.getCustomerById(requireContext(), offer.deliveryAddressId),
                false
            )
            binding.deliveryAddressName.setText(offer.deliveryAddressName)
            binding.deliveryAddressAddressAddition.setText(offer.deliveryAddressAddition)
            binding.deliveryAddressStreet.setText(offer.deliveryAddressStreet)
            binding.deliveryAddressZip.setText(offer.deliveryAddressZip)
            binding.deliveryAddressCity.setText(offer.deliveryAddressCity)
            binding.deliveryAddressCountry.setText(offer.deliveryAddressCountry)

            binding.delivery.setText(offer.delivery)
            binding.deliveryCost.setText(NumberFormatter.format(offer.deliveryCost))

            binding.note.setText(offer.note)

            binding.additionalText.setText(offer.additionalText)
        }
    }

    /**
     * Returns 0 for an empty or non-numeric field. For example, "" or "12a" gives 0, and "0042"
     * gives 42.
     */
    val customerNumber get() = try {
        binding.customerNr.text.toString().toLong()
    } catch (e: NumberFormatException) {
        0L
    }

    val customerName get() = binding.customerName.text.toString()

    val customerAddressAddition get() = binding.customerAddressAddition.text.toString()

    val customerStreet get() = binding.customerStreet.text.toString()

    val customerCity get() = binding.customerCity.text.toString()

    val customerZip get() = binding.customerZip.text.toString()

    val customerCountry get() = binding.customerCountry.text.toString()

    /**
     * Parsed the same way as customerNumber, so an edited non-numeric order number reads as 0.
     */
    val orderNumber get() = try {
        binding.number.text.toString().toLong()
    } catch (e: NumberFormatException) {
        0L
    }

    private fun onCustomerResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the picker must supply data; a null intent here throws. If the id
            // matches no customer, bindCustomer receives null and clears the customer fields.
            val customerId = data!!.getLongExtra("customerId", 0)
            val customer = CustomerDao.getCustomerById(requireContext(), customerId)
            bindCustomer(customer, false)
        }
    }

    private fun onSecondCustomerResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val customerId = data!!.getLongExtra("customerId", 0)
            val customer = CustomerDao.getCustomerById(requireContext(), customerId)
            bindSecondCustomer(customer, false)
        }
    }

    private fun onItemResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // An id that resolves to no text module leaves all three fields unchanged. Requests 3,
            // 4 and 5 map to delivery, note and additional text, in that order.
            val itemId = data!!.getLongExtra("itemId", 0)
            val item = TextModuleDao.getById(requireContext(), itemId)
            item?.let {
                when (requestCode) {
                    3 -> binding.delivery.setText(it.text)
                    5 -> binding.additionalText.setText(it.text)
                    4 -> binding.note.setText(it.text)
                }
            }
        }
    }

    override fun onPrimaryAction() {
        // Starts the camera chain: the permission result arrives in onPermissionResult, which
        // launches the camera only when permission is granted.
        binding.attachmentsView.requestCameraPermission(permissionLauncher)
    }

    override fun onSecondaryAction() {
        // The picked content Uri returns through galleryLauncher to onGalleryUri; a cancelled pick
        // delivers null, which is passed on to addPickedFile as is.
        binding.attachmentsView.launchFilePicker(galleryLauncher)
    }

    private fun setupAttachments() {
        // Registers this fragment as the attachments listener, so the view's actions come back as
        // onPrimaryAction, onSecondaryAction and onAddClicked.
        binding.attachmentsView.setup(Attachment.AttachmentType.ORDER, this, false)
    }

    override fun onAddClicked() {
        binding.attachmentsView.openCameraFromFragment(this)
    }

    private fun onGalleryUri(uri: Uri?) {
        binding.attachmentsView.addPickedFile(uri)
    }

    private fun onAttachmentUploaded(isSaved: Boolean) {
        binding.attachmentsView.addCapturedPhoto(isSaved)
    }

    private fun onPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            binding.attachmentsView.launchCamera(cameraLauncher)
        } else {
            ToastHelper.show(requireContext(), R.string.permission_denied)
        }
    }

    private fun loadOrderAttachments(orderId: Long): List<Attachment> {
        // Selects attachments whose sourceType is the ORDER type value and whose sourceId is this
        // order, with both bound as string arguments to the two placeholders.
        return AttachmentDao.queryAttachments(
            requireContext(),
            "sourceType = ? AND sourceId = ?",
            arrayOf(
                Attachment.AttachmentType.ORDER.value.toString(),
                orderId.toString()
            ),
            null
        )
    }

    private fun populateAttachments() {
        // Attachments are appended to the view's existing list and not cleared first. The early
        // return skips the clearAttachments call that covers new orders and a missing order.
        order?.let { order ->
            if (order.id > 0) {
                binding.attachmentsView.attachments.apply {
                    addAll(loadOrderAttachments(order.id))
                    binding.attachmentsView.refresh()
                }
                return
            }
        }
        binding.attachmentsView.clearAttachments()
    }

    val deliveryText: String get() = binding.delivery.text.toString()

    /**
     * Same parsing rule as customerNumber: any text that is not a whole number reads as 0.
     */
    val deliveryAddressNumber: Long get() {
        return try {
            binding.deliveryAddressNr.text.toString().toLong()
        } catch (e: NumberFormatException) {
            0L
        }
    }

    val deliveryAddressAddition: String get() = binding.deliveryAddressAddressAddition.text.toString()

    val deliveryAddressCity: String get() = binding.deliveryAddressCity.text.toString()

    val deliveryAddressCountry: String get() = binding.deliveryAddressCountry.text.toString()

    val deliveryAddressName: String get() = binding.deliveryAddressName.text.toString()

    val deliveryAddressStreet: String get() = binding.deliveryAddressStreet.text.toString()

    val deliveryAddressZip: String get() = binding.deliveryAddressZip.text.toString()

    /**
     * Parsed through NumberFormatter, the same class that formats the value into the field.
     * Unparseable text, for example an empty field, reads as 0f.
     */
    val deliveryCost: Float get() {
        return try {
            NumberFormatter.parse(binding.deliveryCost.text.toString())
        } catch (e: ParseException) {
            0f
        }
    }

    val note: String get() = binding.note.text.toString()

    val hasDifferingDeliveryAddress: Boolean get() = binding.differingDeliveryAddress.isChecked

    val additionalText: String get() = binding.additionalText.text.toString()

    fun getAttachmentsView(): AttachmentsView = binding.attachmentsView

    /**
     * Watches customerNr. After every edit it looks up the customer whose customer_number equals
     * the parsed field, so typing "1" then "12" binds customer 1 and then customer 12. Text that
     * does not parse searches for number 0.
     */
    private inner class PrimaryCustomerWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Runs on each keystroke and passes notify = true, so the typed number stays as
            // entered while the name and address fields are replaced, or blanked if the lookup
            // returns null.
            val customer = CustomerDao.queryCustomer(
                requireContext(),
                "customer_number = ?",
                arrayOf(customerNumber.toString()),
                null
            )
            bindCustomer(customer, true)
        }

    }

    /**
     * Mirror of PrimaryCustomerWatcher for deliveryAddressNr, binding the result into the delivery
     * address fields.
     */
    private inner class SecondaryCustomerWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            val customer = CustomerDao.queryCustomer(
                requireContext(),
                "customer_number = ?",
                arrayOf(deliveryAddressNumber.toString()),
                null
            )
            bindSecondCustomer(customer, true)
        }

    }

    /**
     * One stateless listener class is shared by all five buttons and dispatches by view id. Each
     * text-module button fixes both the request code and the TextModule type sent to the picker.
     */
    private inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                binding.customerChoose.id -> pickCustomer()
                binding.deliveryAddressChoose.id -> pickSecondCustomer()
                binding.deliveryButton.id -> pickTextModule(
                    3, TextModule.TextType.DELIVERY
                )
                binding.noteButton.id -> pickTextModule(
                    4,
                    TextModule.TextType.NOTE
                )
                binding.additionalTextButton.id -> pickTextModule(
                    5, TextModule.TextType.ADDITIONAL_TEXT
                )
            }
        }
    }

    private inner class CustomerCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            updateCustomerVisibility()
            // Unchecking clears the delivery address and its number, so a hidden section never
            // keeps a stale address. Checking shows the empty section without binding anything.
            if (!isChecked) {
                bindSecondCustomer(null, false)
            }
        }
    }

    private inner class ActivityRefreshWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        /**
         * The nullable cast yields no call when the fragment is detached. A host of any other
         * activity type makes the cast throw ClassCastException.
         */
        override fun afterTextChanged(s: Editable) {
            (activity as NewOrderFragmentActivity?)?.itemsFragment()?.updateTotals()
        }
    }
}
