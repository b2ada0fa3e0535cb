/*
 * Shows one order read-only and drives its invoice actions: showing, printing and emailing a
 * generated PDF. onCreateView inflates the layout and binds views, then loads the order whose id
 * comes from the host activity's intent; only if that load succeeds does it fill the fields,
 * adjust visibility and attach listeners. The three invoice icons share one click listener and one
 * long-click listener that branch on the view id. A click reloads the order, builds the PDF on the
 * IO dispatcher inside lifecycleScope, then opens, prints or mails the file. It also saves the
 * matching invoice flag, which a long click clears again.
 */
package order.show

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.attachments2.AttachmentHelper
import app.dao.CustomerDao
import app.dao.OrderDao
import app.format.DateFormatter
import app.format.NumberFormatter
import app.invoice.InvoicePage
import app.model.Attachment
import app.model.Order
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class OrderDataFragment : Fragment() {
    /**
     * Tells createInvoice which action to run once the PDF exists.
     */
    private enum class InvoiceType {
        SHOW_INVOICE, PRINT_INVOICE, MAIL_INVOICE
    }

    /**
     * Hidden while the loading indicator shows, so the invoice icons cannot be tapped again during
     * PDF generation.
     */
    private lateinit var actionIconsContainer: View
    private lateinit var showOrderInvoice: ImageView
    private lateinit var printOrderInvoice: ImageView
    private lateinit var mailOrderInvoice: ImageView

    private lateinit var loadingIndicatorContainer: View

    private lateinit var nr: TextView
    private lateinit var date: TextView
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

    /**
     * Must run before any other method here, since every lateinit view field is assigned only in
     * this method.
     */
    private fun bindViews(view: View) {
        actionIconsContainer = view.findViewById(R.id.order_data_action_icons_container)
        showOrderInvoice = view.findViewById(R.id.order_data_imageviews_order_invoice_imageview)
        printOrderInvoice = view.findViewById(R.id.order_data_imageviews_order_invoice_print_imageview)
        mailOrderInvoice = view.findViewById(R.id.order_data_imageviews_order_invoice_mail_imageview)

        loadingIndicatorContainer = view.findViewById(R.id.order_data_loadingindicator_container)

        nr = view.findViewById(R.id.order_data_number)
        date = view.findViewById(R.id.order_data_date)
        customerShow = view.findViewById(R.id.order_data_customer_show)
        customerAddress = view.findViewById(R.id.order_data_customer_address)
        customerNoteWrapper = view.findViewById(R.id.order_data_customer_note_wrapper)
        customerNote = view.findViewById(R.id.order_data_customer_note)

        deliveryAddressContainer = view.findViewById(R.id.order_data_delivery_address_container)
        deliveryAddressShow = view.findViewById(R.id.order_data_delivery_address_show)
        deliveryAddressAddress = view.findViewById(R.id.order_data_delivery_address_address)
        deliveryAddressNoteWrapper = view.findViewById(R.id.order_data_delivery_address_note_wrapper)
        deliveryAddressNote = view.findViewById(R.id.order_data_delivery_address_note)

        deliveryType = view.findViewById(R.id.order_data_delivery_type_textview)
        deliveryCost = view.findViewById(R.id.order_data_delivery_cost_textview)

        noteContainer = view.findViewById(R.id.order_data_note_container)
        note = view.findViewById(R.id.order_data_note)

        additionalTextContainer = view.findViewById(R.id.order_data_additional_text_container)
        additionalText = view.findViewById(R.id.order_data_additional_text)

        attachmentsWrapper = view.findViewById(R.id.attachmentsWrapper)
        attachmentsView = view.findViewById(R.id.attachmentsView)
    }

    /**
     * Appends to the view's current list instead of replacing it, then redraws it.
     */
    private fun updateAttachments() {
        attachmentsView.attachments.addAll(loadAttachments())
        attachmentsView.refresh()
    }

    /**
     * Each icon has a plain and a check variant; the check variant shows when the matching flag on
     * the order is set.
     */
    private fun updateInvoiceIcons() {
        if (order.invoiceCreated) {
            showOrderInvoice.setImageResource(R.drawable.ic_invoice_check)
        } else {
            showOrderInvoice.setImageResource(R.drawable.ic_invoice)
        }
        if (order.invoicePrinted) {
            printOrderInvoice.setImageResource(R.drawable.ic_printer_check)
        } else {
            printOrderInvoice.setImageResource(R.drawable.ic_printer)
        }
        if (order.invoiceSent) {
            mailOrderInvoice.setImageResource(R.drawable.ic_mail_check)
        } else {
            mailOrderInvoice.setImageResource(R.drawable.ic_mail)
        }
    }

    /**
     * Invoice icons get both a click and a long-click listener; the two "show" icons only get the
     * click listener, so a long press on them is not handled here.
     */
    private fun setClickListeners() {
        showOrderInvoice.setOnClickListener(InvoiceClickListener())
        showOrderInvoice.setOnLongClickListener(InvoiceLongClickListener())
        printOrderInvoice.setOnClickListener(InvoiceClickListener())
        printOrderInvoice.setOnLongClickListener(InvoiceLongClickListener())
        mailOrderInvoice.setOnClickListener(InvoiceClickListener())
        mailOrderInvoice.setOnLongClickListener(InvoiceLongClickListener())
        customerShow.setOnClickListener(InvoiceClickListener())
        deliveryAddressShow.setOnClickListener(InvoiceClickListener())
    }

    /**
     * The loading indicator and the action icons are always in opposite states; INVISIBLE keeps
     * their layout space.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            loadingIndicatorContainer.visibility = View.VISIBLE
            actionIconsContainer.visibility = View.INVISIBLE
        } else {
            loadingIndicatorContainer.visibility = View.INVISIBLE
            actionIconsContainer.visibility = View.VISIBLE
        }
    }

    /**
     * On a null result the host activity is finished and false is returned, so the caller skips
     * all binding and `order` stays uninitialised.
     */
    private fun loadOrder(): Boolean {
        val loadedOrder = OrderDao.getOrderById(requireContext(), orderId)
        return if (loadedOrder == null) {
            ToastHelper.show(context, R.string.error_order_doesnt_exists)
            requireActivity().finish()
            false
        } else {
            order = loadedOrder
            true
        }
    }

    /**
     * Fills every field from `order`; updateVisibility reads the texts set here, so it must run
     * afterwards.
     */
    private fun bindOrderData() {
        updateInvoiceIcons()
        nr.text = order.orderNumber.toString()
        date.text = DateFormatter.format(order.date)
        // Address parts are joined with line breaks, one part per line.
        customerAddress.text = TextJoiner.formatAddress("\n", order.customerName, order.customerAddressAddition, order.customerStreet, order.customerZip, order.customerCity, order.customerCountry)
        // The customer record is looked up only for its note; a missing customer leaves the note
        // empty, which updateVisibility then hides.
        val customer = CustomerDao.getCustomerById(requireContext(), order.customer)
        customerNote.text = customer?.additionalText ?: ""
        deliveryAddressAddress.text = TextJoiner.formatAddress("\n", order.deliveryAddressName, order.deliveryAddressAddition, order.deliveryAddressStreet, order.deliveryAddressZip, order.deliveryAddressCity, order.deliveryAddressCountry)
        val deliveryCustomer = CustomerDao.getCustomerById(requireContext(), order.deliveryAddressId)
        deliveryAddressNote.text = deliveryCustomer?.additionalText ?: ""
        deliveryType.text = order.delivery
        // For example a deliveryCost of 12.5 and currency "CHF" shows the formatted number, a
        // space, then "CHF".
        deliveryCost.text = NumberFormatter.format(order.deliveryCost) + " " + order.currency
        note.text = order.note
        additionalText.text = order.additionalText
        updateAttachments()
    }

    /**
     * Hides any wrapper whose text is empty, so empty notes take no space.
     */
    private fun updateVisibility() {
        customerNoteWrapper.visibility = if (customerNote.text.length == 0) View.GONE else View.VISIBLE
        noteContainer.visibility = if (note.text.length == 0) View.GONE else View.VISIBLE
        additionalTextContainer.visibility = if (additionalText.text.length == 0) View.GONE else View.VISIBLE
        val customer = CustomerDao.getCustomerById(requireContext(), order.customer)
        // The "show" icon for a customer is hidden when no customer record exists for the stored
        // id, so openCustomerEdit is only reachable for existing records.
        customerShow.visibility = if (customer == null) View.GONE else View.VISIBLE
        val deliveryCustomer = CustomerDao.getCustomerById(requireContext(), order.deliveryAddressId)
        deliveryAddressShow.visibility = if (deliveryCustomer == null) View.GONE else View.VISIBLE
        deliveryAddressNoteWrapper.visibility = if (deliveryAddressNote.text.length == 0) View.GONE else View.VISIBLE
        // The delivery block is shown only when the order is flagged as having a differing
        // delivery address.
        deliveryAddressContainer.visibility = if (!order.differingDeliveryAddress) View.GONE else View.VISIBLE
    }

    /**
     * Reloads the order before generating so the PDF reflects the latest stored data.
     */
    private fun printInvoice() {
        if(hasExternalStorage()) {
            order = OrderDao.getOrderById(requireContext(), order.id)!!
            lifecycleScope.launch {
                createInvoice(order, InvoiceType.PRINT_INVOICE)
            }
        } else {
            ToastHelper.show(context, R.string.external_storage_is_needed_no_external_storage_found)
            return
        }
        // These lines run right after the coroutine is launched, so the flag is saved and the icon
        // switches before the PDF has been built.
        order.invoicePrinted = true
        OrderDao.updateOrder(requireContext(), order)
        updateInvoiceIcons()
    }

    /**
     * Suspends on the IO dispatcher while InvoicePage writes the content, then returns to the
     * caller's dispatcher for the UI changes and the follow-up action.
     */
    private suspend fun createInvoice(order: Order, type: InvoiceType) {
        setLoading(true)
        withContext(Dispatchers.IO) {
            InvoicePage(requireContext(), order).createContent()
        }
        setLoading(false)
        // Each follow-up looks up the generated file by the order number and does nothing if it is
        // absent.
        when (type) {
            InvoiceType.SHOW_INVOICE -> openInvoice()
            InvoiceType.PRINT_INVOICE -> printInvoiceFile()
            InvoiceType.MAIL_INVOICE -> sendInvoiceMail()
        }
    }

    /**
     * Same sequence as printInvoice, but generates for mailing and sets invoiceSent.
     */
    private fun mailInvoice() {
        if(hasExternalStorage()) {
            order = OrderDao.getOrderById(requireContext(), order.id)!!
            lifecycleScope.launch {
                createInvoice(order, InvoiceType.MAIL_INVOICE)
            }
        } else {
            ToastHelper.show(context, R.string.external_storage_is_needed_no_external_storage_found)
            return
        }
        order.invoiceSent = true
        OrderDao.updateOrder(requireContext(), order)
        updateInvoiceIcons()
    }

    /**
     * Uses a file Uri of the PDF; if invoiceFile is null nothing happens.
     */
    private fun openInvoice() {
        val file = invoiceFile
        file?.let {
            IntentUtils.viewFile(context, Uri.fromFile(it))
        }
    }

    private fun sendInvoiceMail() {
        val file = invoiceFile
        file?.let {
            // The recipient list always has one entry, which is an empty string when the order's
            // customer is not found; subject and body come from the app preferences.
            EmailSharer.shareEmail(context, listOf(customerEmail), AppPreferences.getEmailSubjectTextOrder(context),
                AppPreferences.getEmailTextOrder(context), Uri.fromFile(it))

        }
    }

    /**
     * Shared by the invoice icons and both "show" icons; ids not listed are ignored.
     */
    private inner class InvoiceClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.order_data_imageviews_order_invoice_imageview -> showInvoice()
                R.id.order_data_imageviews_order_invoice_mail_imageview -> mailInvoice()
                R.id.order_data_imageviews_order_invoice_print_imageview -> printInvoice()
                // false opens the order's customer, true opens the delivery-address customer.
                R.id.order_data_customer_show -> openCustomerEdit(false)
                R.id.order_data_delivery_address_show -> openCustomerEdit(true)
            }
        }
    }

    // A long click resets the corresponding invoice state
    private inner class InvoiceLongClickListener : View.OnLongClickListener {
        /**
         * Returning true consumes the long press; for any other view id false is returned so
         * default handling continues.
         */
        override fun onLongClick(v: View): Boolean {
            when (v.id) {
                R.id.order_data_imageviews_order_invoice_imageview -> {
                    order.invoiceCreated = false
                    OrderDao.updateOrder(requireContext(), order)
                    updateInvoiceIcons()
                }
                R.id.order_data_imageviews_order_invoice_mail_imageview -> {
                    order.invoiceSent = false
                    OrderDao.updateOrder(requireContext(), order)
                    updateInvoiceIcons()
                }
                R.id.order_data_imageviews_order_invoice_print_imageview -> {
                    order.invoicePrinted = false
                    OrderDao.updateOrder(requireContext(), order)
                    updateInvoiceIcons()
                }
                else -> return false
            }
            return true
        }
    }

    /**
     * Passes the PDF's file Uri to PrintHelper if the file exists.
     */
    private fun printInvoiceFile() {
        val file = invoiceFile
        file?.let {
            PrintHelper.printFile(requireContext(), Uri.fromFile(it))
        }
    }

    /**
     * Same sequence as printInvoice, but opens the PDF and sets invoiceCreated.
     */
    private fun showInvoice() {
        if(hasExternalStorage()) {
            order = OrderDao.getOrderById(requireContext(), order.id)!!
            lifecycleScope.launch {
                createInvoice(order, InvoiceType.SHOW_INVOICE)
            }
        } else {
            ToastHelper.show(context, R.string.external_storage_is_needed_no_external_storage_found)
            return
        }
        order.invoiceCreated = true
        OrderDao.updateOrder(requireContext(), order)
        updateInvoiceIcons()
    }

    /**
     * Falls back to 0 when the intent has no "orderId" extra; loadOrder then handles whatever the
     * DAO returns for that id.
     */
    private val orderId: Long
        get() = requireActivity().intent.getLongExtra("orderId", 0)

    /**
     * Returns the file only if the orders PDF directory is available and the file already exists
     * there, otherwise null.
     */
    private val invoiceFile: File?
        get() {
            val ordersPath = AppStorage.getPdfOrdersDir(context)
            ordersPath?.let {
                val file = File(ordersPath, invoiceFileName)
                if (file.exists()) return file
            }
            return null
        }

    /**
     * For order number 42 this gives "42.pdf"; generation and lookup must agree on this name.
     */
    private val invoiceFileName: String
        get() = "${order.orderNumber}.pdf"

    /**
     * Configures the attachments view, passing the wrapper view along with it.
     */
    private fun setupAttachments() {
        attachmentsView.setup(Attachment.AttachmentType.TRANSACTION, null, true,
            attachmentsWrapper)
    }

    private fun hasExternalStorage(): Boolean {
        return AppStorage.hasExternalStorage(context);
    }

    /**
     * Looked up on each access rather than cached, so it reflects the current customer record.
     */
    private val customerEmail: String
        get() {
            val customer = CustomerDao.getCustomerById(requireContext(), order.customer)
            return customer?.email ?: ""
        }

    /**
     * The chosen customer id travels in the "customerId" extra.
     */
    private fun openCustomerEdit(deliveryAddress: Boolean) {
        val intent = Intent(context, CustomerEditActivity::class.java)
        intent.putExtra("customerId", if (deliveryAddress) order.deliveryAddressId else order.customer)
        startActivity(intent)
    }

    /**
     * Loads attachments of type ORDER that belong to this order's id.
     */
    private fun loadAttachments(): List<Attachment> {
        return AttachmentHelper.loadAttachments(requireContext(), Attachment.AttachmentType.ORDER, order.id)
    }

    /**
     * Readable from outside but set only inside this class; reading it before loadOrder succeeds
     * throws.
     */
    lateinit var order: Order
        private set

    /**
     * Inflates with attachToRoot false, since the fragment manager attaches the returned view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =  inflater.inflate(R.layout.activity_order_data, container, false)
        bindViews(view)
        // All binding is skipped when loading fails, because those steps read `order`.
        if (loadOrder()) {
            setupAttachments()
            bindOrderData()
            updateVisibility()
            setClickListeners()
        }
        return view
    }

    // Triggers the invoice action requested by the starting intent
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each extra is checked separately, so an intent can trigger more than one action in the
        // order show, print, email.
        val intent = requireActivity().intent
        intent?.let {
            val showInvoice = it.getBooleanExtra("open_for_show_invoice", false)
            if (showInvoice) {
                // performClick sends the request through InvoiceClickListener, the same path as a
                // user tap; if loading failed no listener was set and nothing runs.
                showOrderInvoice.performClick()
            }
            val printInvoice = it.getBooleanExtra( "open_for_print_invoice", false)
            if (printInvoice) {
                printOrderInvoice.performClick()
            }
            val emailInvoice = it.getBooleanExtra("open_for_email_invoice", false)
            if (emailInvoice) {
                mailOrderInvoice.performClick()
            }
        }
    }

    companion object
}
