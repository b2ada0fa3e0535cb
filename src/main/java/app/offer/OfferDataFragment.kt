/*
 * Shows one stored offer in a fragment and lets the user build, view, print or mail its PDF, or
 * open the linked order and customers. onCreateView binds the views and loads the offer named by
 * the "offerId" extra. Only when that offer exists does it fill the texts, set visibility and
 * attach listeners. onViewCreated can then fire the three action icons from boolean extras. An
 * action click launches a coroutine that builds the PDF on the IO dispatcher, finds the file by
 * offer number and passes it to a viewer, the print helper or a mail share, while the offer's
 * status flags are saved through OfferDao.
 */
package app.offer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.attachments2.AttachmentHelper
import app.dao.CustomerDao
import app.dao.OfferDao
import app.dao.OrderDao
import app.format.DateFormatter
import app.format.NumberFormatter
import app.invoice.OfferPdfBuilder
import app.model.Attachment
import app.model.Offer
import app.print.PrintHelper
import app.settings2.AppPreferences
import app.share.EmailSharer
import app.share.IntentUtils
import app.storage2.AppStorage
import app.ui2.TextJoiner
import app.toast.ToastHelper
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import ch.huber.storagemanager.activities.customers.edit.CustomerEditActivity
import ch.huber.storagemanager.activities.order.show.OrderFragmentActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every lateinit view is assigned in bindViews and offer in loadOffer, both from onCreateView, so
 * no member that touches them may run before that call.
 */
class OfferDataFragment : Fragment() {

    //region Variables
    //region Views
    private lateinit var actionIconsContainer: View
    /**
     * The three action icons both trigger PDF actions and show status: updateActionIcons swaps
     * each to a check variant when its flag is set.
     */
    private lateinit var showOfferPdf: ImageView
    private lateinit var printOfferPdf: ImageView
    private lateinit var mailOfferPdf: ImageView
    /**
     * Shown in place of actionIconsContainer while a PDF is being built; setLoading toggles the
     * two together.
     */
    private lateinit var loadingIndicatorContainer: View
    private lateinit var nr: TextView
    private lateinit var date: TextView
    private lateinit var orderContainer: View
    private lateinit var orderNr: TextView
    private lateinit var orderShow: ImageView
    private lateinit var customerShow: ImageView
    private lateinit var customerAddress: TextView
    private lateinit var customerNoteWrapper: View
    private lateinit var customerNote: TextView
    private lateinit var deliveryAddressContainer: View
    private lateinit var deliveryAddressShow: ImageView
    private lateinit var deliveryAddressAddress: TextView
    private lateinit var deliveryAddressNoteWrapper: View
    private lateinit var deliveryAddressNote: TextView
    private lateinit var deliveryType: TextView
    private lateinit var deliveryCost: TextView
    private lateinit var noteContainer: View
    private lateinit var note: TextView
    private lateinit var additionalTextContainer: View
    private lateinit var additionalText: TextView
    private lateinit var attachmentsWrapper: View
    private lateinit var attachmentsView: AttachmentsView
    //endregion

    lateinit var offer: Offer

    //endregion

    companion object {
    }

    //region Lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intent = requireActivity().intent
        // These extras let the opening activity start an action straight away. This runs after
        // onCreateView, so the listeners are already attached. If the offer failed to load, no
        // listener was set and performClick does nothing. The checks are independent, so several
        // extras can fire several actions in order.
        if (intent.getBooleanExtra("open_for_show_offer", false)) {
            showOfferPdf.performClick()
        }
        if (intent.getBooleanExtra("open_for_print_offer", false)) {
            printOfferPdf.performClick()
        }
        if (intent.getBooleanExtra("open_for_email_offer", false)) {
            mailOfferPdf.performClick()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching; the fragment manager adds the returned view to
        // the container.
        val view = inflater.inflate(R.layout.activity_offer_data, container, false)
        bindViews(view)
        // When loadOffer returns false the activity is already finishing, so the bare inflated
        // view is returned. The order matters: setupAttachments must come before fillOfferData,
        // which fills the attachment list. updateVisibility must follow fillOfferData because it
        // reads the note texts that fillOfferData writes.
        if (loadOffer()) {
            setupAttachments()
            fillOfferData()
            updateVisibility()
            setClickListeners()
        }
        return view
    }
    //endregion

    //region Private Functions
    private fun bindViews (view: View) {
        actionIconsContainer = view.findViewById(R.id.offer_data_action_icons_container)
        showOfferPdf = view.findViewById(R.id.offer_data_imageviews_offer_pdf_show)
        printOfferPdf = view.findViewById(R.id.offer_data_imageviews_offer_pdf_print)
        mailOfferPdf = view.findViewById(R.id.offer_data_imageviews_offer_pdf_mail)
        loadingIndicatorContainer = view.findViewById(R.id.offer_data_loadingindicator_container)
        nr = view.findViewById(R.id.offer_data_number)
        date = view.findViewById(R.id.offer_data_date)
        orderContainer = view.findViewById(R.id.offer_data_order_container)
        orderNr = view.findViewById(R.id.offer_data_order_nr)
        orderShow = view.findViewById(R.id.offer_data_order_show)
        customerShow = view.findViewById(R.id.offer_data_customer_show)
        customerAddress = view.findViewById(R.id.offer_data_customer_address)
        customerNoteWrapper = view.findViewById(R.id.offer_data_customer_note_wrapper)
        customerNote = view.findViewById(R.id.offer_data_customer_note)
        deliveryAddressContainer = view.findViewById(R.id.offer_data_delivery_address_container)
        deliveryAddressShow = view.findViewById(R.id.offer_data_delivery_address_show)
        deliveryAddressAddress = view.findViewById(R.id.offer_data_delivery_address_address)
        deliveryAddressNoteWrapper = view.findViewById(R.id.offer_data_delivery_address_note_wrapper)
        deliveryAddressNote = view.findViewById(R.id.offer_data_delivery_address_note)
        deliveryType = view.findViewById(R.id.offer_data_delivery_type)
        deliveryCost = view.findViewById(R.id.offer_data_delivery_cost)
        noteContainer = view.findViewById(R.id.offer_data_note_container)
        note = view.findViewById(R.id.offer_data_note)
        additionalTextContainer = view.findViewById(R.id.offer_data_additional_text_container)
        additionalText = view.findViewById(R.id.offer_data_additional_text)
        attachmentsWrapper = view.findViewById(R.id.attachmentsWrapper)
        attachmentsView = view.findViewById(R.id.attachmentsView)
    }

    private fun setupAttachments () {
        // Configures the attachment view before updateAttachments adds entries to it;
        // attachmentsWrapper is passed in alongside.
        attachmentsView.setup(
            Attachment.AttachmentType.TRANSACTION,
            null,
            true,
            attachmentsWrapper,
        )
    }

    /** LOAD DATA */
    private fun loadOffer () : Boolean {
        // getOfferId returns 0 when the extra is missing, and a missing offer shows a toast and
        // closes the hosting activity.
        val offer = OfferDao.getOfferById(requireContext(), getOfferId())
        if (offer == null) {
            ToastHelper.show(requireContext(), R.string.error_offer_doesnt_exists)
            requireActivity().finish()
            return false
        }
        this.offer = offer
        return true
    }

    private fun loadAttachments (): List<Attachment> {
        return AttachmentHelper.loadAttachments(
            requireContext(), Attachment.AttachmentType.OFFER, offer.rowId
        )
    }

    /** BUILD VIEWS */
    private fun updateAttachments () {
        // addAll appends to the view's existing list, and this runs only from fillOfferData, once
        // per view creation; refresh then redraws the list.
        attachmentsView.attachments.addAll(loadAttachments())
        attachmentsView.refresh()
    }

    /**
     * Called at first fill and again after every flag change from a click or long click, so the
     * icons always match the flags in memory.
     */
    private fun updateActionIcons () {
        if (offer.invoiceCreated) {
            showOfferPdf.setImageResource(R.drawable.ic_invoice_check)
        } else {
            showOfferPdf.setImageResource(R.drawable.ic_invoice)
        }
        if (offer.invoicePrinted) {
            printOfferPdf.setImageResource(R.drawable.ic_printer_check)
        } else {
            printOfferPdf.setImageResource(R.drawable.ic_printer)
        }
        if (offer.invoiceSent) {
            mailOfferPdf.setImageResource(R.drawable.ic_mail_check)
        } else {
            mailOfferPdf.setImageResource(R.drawable.ic_mail)
        }
    }

    private fun fillOfferData() {
        updateActionIcons()

        // The number is shown raw, with no formatting.
        nr.text = offer.offerNumber.toString()
        date.text = DateFormatter.format(offer.date)

        // The order number is filled only when the order row exists; whether its container shows
        // depends on orderId alone, in updateVisibility.
        OrderDao.getOrderById(requireContext(), offer.orderId)?.let { order ->
            orderNr.text = this.getString(R.string.nr) + " " + order.orderNumber
        }

        // Address parts are joined with a newline separator into one multi-line block; the offer's
        // own copy of the address is used, not the customer record.
        val customerAddressText = TextJoiner.formatAddress(
            "\n",
            offer.customerName,
            offer.customerAddressAddition,
            offer.customerStreet,
            offer.customerZip,
            offer.customerCity,
            offer.customerCountry
        )
        customerAddress.text = customerAddressText
        val customer = CustomerDao.getCustomerById(
            requireContext(), offer.customerId)

        // The note comes from the live customer record; a missing customer gives an empty string,
        // which updateVisibility turns into a hidden wrapper.
        customerNote.text = customer?.additionalText ?: ""
        val deliveryAddressText = TextJoiner.formatAddress(
            "\n",
            offer.deliveryAddressName,
            offer.deliveryAddressAddition,
            offer.deliveryAddressStreet,
            offer.deliveryAddressZip,
            offer.deliveryAddressCity,
            offer.deliveryAddressCountry
        )
        deliveryAddressAddress.text = deliveryAddressText

        // The delivery-address note is read the same way, from the customer row with
        // deliveryAddressId.
        CustomerDao.getCustomerById(requireContext(), offer.deliveryAddressId).also { customer ->
            deliveryAddressNote.text = customer?.additionalText ?: ""
        }
        deliveryType.text = offer.delivery
        // The amount is formatted and the currency code appended after a space, so if the
        // formatter returned "12.50" and the currency were "CHF", the text would be "12.50 CHF".
        deliveryCost.text = NumberFormatter.format(offer.deliveryCost) + " " + offer.currency

        note.text = offer.note
        additionalText.text = offer.additionalText

        updateAttachments()
    }

    private fun updateVisibility() {
        // An orderId of zero or less means no linked order, so the whole order block is hidden.
        orderContainer.visibility = if (offer.orderId <= 0) {
            GONE
        } else {
            VISIBLE
        }
        // Each wrapper below is hidden when its text, set earlier in fillOfferData, is empty.
        customerNoteWrapper.visibility = if (customerNote.text.toString().isEmpty()) {
            GONE
        } else {
            VISIBLE
        }

        noteContainer.visibility = if (note.text.toString().isEmpty()) {
            GONE
        } else {
            VISIBLE
        }

        additionalTextContainer.visibility = if (additionalText.text.toString().isEmpty()) {
            GONE
        } else {
            VISIBLE
        }

        // The customer is queried again here; the button that opens it is hidden when no record
        // exists, so openCustomer is only reachable for an existing id.
        val customer = CustomerDao.getCustomerById(requireContext(), offer.customerId)

        customerShow.visibility = if (customer == null) {
            GONE
        } else {
            VISIBLE
        }

        val deliveryAddress = CustomerDao.getCustomerById(requireContext(), offer.deliveryAddressId)
        deliveryAddressShow.visibility = if (deliveryAddress == null) {
            GONE
        } else {
            VISIBLE
        }

        deliveryAddressNoteWrapper.visibility = if (deliveryAddressNote.text.toString().isEmpty()) {
            GONE
        } else {
            VISIBLE
        }

        // This flag alone decides whether the delivery block shows; its inner note and button
        // visibility are still set above, even when the block is hidden.
        deliveryAddressContainer.visibility = if (offer.differingDeliveryAddress) {
            VISIBLE
        } else {
            GONE
        }
    }

    private fun setClickListeners() {
        // Each view gets its own listener instance, and every instance dispatches on view id. Only
        // the three PDF icons get long-click listeners.
        showOfferPdf.setOnClickListener(ActionClickListener())
        showOfferPdf.setOnLongClickListener(ActionLongClickListener())

        printOfferPdf.setOnClickListener(ActionClickListener())
        printOfferPdf.setOnLongClickListener(ActionLongClickListener())

        mailOfferPdf.setOnClickListener(ActionClickListener())
        mailOfferPdf.setOnLongClickListener(ActionLongClickListener())

        orderShow.setOnClickListener(ActionClickListener())
        customerShow.setOnClickListener(ActionClickListener())
        deliveryAddressShow.setOnClickListener(ActionClickListener())
    }

    /** INVOICE ACTIONS */
    private suspend fun createOffer(offer: Offer, action: OfferAction) {
        // The loading state is set on the lifecycle scope's main thread, the PDF is written on the
        // IO dispatcher, and execution then resumes on the main thread. Only then are the views
        // updated and the action started, which finds the written file through getPdfFile.
        setLoading(true)
        withContext(Dispatchers.IO) {
            OfferPdfBuilder(requireContext(), offer).addContent()
        }
        setLoading(false)
        when (action) {
            OfferAction.SHOW_OFFER -> viewPdf()
            OfferAction.PRINT_OFFER -> printPdfFile()
            OfferAction.MAIL_OFFER -> sendPdfByMail()
        }
    }

    private fun showPdf() {
        // The coroutine is only launched; the created flag is set, saved and shown at once,
        // without waiting for the PDF to be built.
        if (hasExternalStorage()) {
            lifecycleScope.launch {
                createOffer(offer, OfferAction.SHOW_OFFER)
            }
            offer.invoiceCreated = true
            OfferDao.updateOffer(requireContext(), offer)
            updateActionIcons()
        } else {
            ToastHelper.show(activity, R.string.external_storage_is_needed_no_external_storage_found)
        }
    }

    private fun printPdf() {
        // Same pattern as showPdf, but it sets and stores the printed flag.
        if (hasExternalStorage()) {
            lifecycleScope.launch {
                createOffer(offer, OfferAction.PRINT_OFFER)
            }
            offer.invoicePrinted = true
            OfferDao.updateOffer(requireContext(), offer)
            updateActionIcons()
        } else {
            ToastHelper.show(activity, R.string.external_storage_is_needed_no_external_storage_found)
        }
    }

    private fun mailPdf() {
        // Same pattern as showPdf, but it sets and stores the sent flag.
        if (hasExternalStorage()) {
            lifecycleScope.launch {
                createOffer(offer, OfferAction.MAIL_OFFER)
            }
            offer.invoiceSent = true
            OfferDao.updateOffer(requireContext(), offer)
            updateActionIcons()
        } else {
            ToastHelper.show(activity, R.string.external_storage_is_needed_no_external_storage_found)
        }
    }

    /** HELPERS */
    private fun getPdfFile (): File? {
        // Returns null when the offers folder is unavailable or the file does not exist, and every
        // caller then skips its action silently.
        return AppStorage.getPdfOffersDir(activity)?.let { folder ->
            val file = File(folder, getPdfFileName())
            return if (file.exists()) {
                file
            } else {
                null
            }
        } ?: run { return null }
    }

    private fun getPdfFileName (): String {
        // For offer number 1042 this yields "1042.pdf", so offers with the same number resolve to
        // the same file.
        return offer.offerNumber.toString() + ".pdf"
    }

    private fun getOfferId (): Long {
        // Returns 0 when the extra is absent.
        return requireActivity().intent.getLongExtra("offerId", 0)
    }

    private fun getCustomerEmail (): String {
        val customer = CustomerDao.getCustomerById(requireContext(), offer.customerId)
        // Returns an empty string when the customer is missing, and sendPdfByMail still passes it
        // as the only recipient.
        return customer?.email ?: ""
    }

    private fun setLoading(loading: Boolean) {
        if (loading) {
            loadingIndicatorContainer.visibility = VISIBLE
            // INVISIBLE rather than GONE keeps the icons' space in the layout, so swapping with
            // the indicator does not shift the surrounding views.
            actionIconsContainer.visibility = INVISIBLE
        } else {
            loadingIndicatorContainer.visibility = INVISIBLE
            actionIconsContainer.visibility = VISIBLE
        }
    }

    private fun hasExternalStorage (): Boolean {
        return AppStorage.hasExternalStorage(activity)
    }

    /** SEND PDF */
    private fun viewPdf() {
        // Uri.fromFile builds a file scheme URI from the path; nothing happens when the PDF is
        // missing.
        getPdfFile()?.let { file ->
            IntentUtils.viewFile(activity, Uri.fromFile(file))
        }
    }

    private fun printPdfFile() {
        // The print helper needs the activity itself, so requireActivity is used here rather than
        // the nullable activity.
        getPdfFile()?.let { file ->
            PrintHelper.printFile(requireActivity(), Uri.fromFile(file))
        }
    }

    private fun sendPdfByMail() {
        // The subject and body text come from app preferences, and the PDF is attached by its file
        // URI.
        getPdfFile()?.let { file ->
            EmailSharer.shareEmail(
                activity,
                listOf(getCustomerEmail()),
                AppPreferences.getEmailSubjectTextOffer(activity),
                AppPreferences.getEmailTextOffer(activity),
                Uri.fromFile(file)
            )
        }
    }

    /** OPEN VIEWS */
    private fun openOrder () {
        val intent = Intent(activity, OrderFragmentActivity::class.java)
        // The order screen gets the offer's orderId; the button is only visible when that id is
        // positive.
        intent.putExtra("orderId", offer.orderId)
        startActivity(intent)
    }

    private fun openCustomer (isDeliveryAddress: Boolean) {
        val intent = Intent(activity, CustomerEditActivity::class.java)
        // The delivery-address button opens the customer stored under deliveryAddressId; the
        // customer button opens customerId.
        intent.putExtra("customerId", if (isDeliveryAddress) {
            offer.deliveryAddressId
        } else {
            offer.customerId
        })
        startActivity(intent)
    }
    //endregion

    private enum class OfferAction {SHOW_OFFER, PRINT_OFFER, MAIL_OFFER}

    private inner class ActionClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            // The clicked view's id is compared with each known view's id, and a click from any
            // other view does nothing.
            when (view.id) {
                showOfferPdf.id -> showPdf()
                printOfferPdf.id -> printPdf()
                mailOfferPdf.id -> mailPdf()
                orderShow.id -> openOrder()
                customerShow.id -> openCustomer(false)
                deliveryAddressShow.id -> openCustomer(true)
            }
        }

    }

    // A long click resets the status flag of the corresponding action
    private inner class ActionLongClickListener : View.OnLongClickListener {

        override fun onLongClick(view: View): Boolean {
            // Returning true consumes the long click on the three icons, which stops a normal
            // click from following. Any other view returns false, leaving the event unhandled.
            return when (view.id) {
                showOfferPdf.id -> {
                    offer.invoiceCreated = false
                    OfferDao.updateOffer(requireContext(), offer)
                    updateActionIcons()
                    true
                }
                printOfferPdf.id -> {
                    offer.invoicePrinted = false
                    OfferDao.updateOffer(requireContext(), offer)
                    updateActionIcons()
                    true
                }
                mailOfferPdf.id -> {
                    offer.invoiceSent = false
                    OfferDao.updateOffer(requireContext(), offer)
                    updateActionIcons()
                    true
                }
                else -> { false }
            }
        }

    }

}
