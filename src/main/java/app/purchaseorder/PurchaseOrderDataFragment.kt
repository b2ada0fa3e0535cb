/*
 * Shows one purchase order read-only and drives its invoice PDF actions. onCreateView binds the
 * views and loads the order named by the activity's "purchaseOrderId" extra. Only if that load
 * succeeds does it fill the fields, set section visibility and wire the listeners;
 * onActivityCreated can then replay an icon click requested by intent flags. The show, print and
 * mail icons each start a coroutine that builds the PDF on the IO dispatcher and then opens,
 * prints or mails the file. The order's invoiceCreated, invoicePrinted and invoiceSent flags are
 * stored through PurchaseOrderDao and pick each icon's checked or plain image.
 */
package app.purchaseorder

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
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import ch.huber.storagemanager.activities.suppliers.edit.SupplierEditActivity
import app.attachments2.AttachmentHelper
import app.dao.PurchaseOrderDao
import app.dao.SupplierDao
import app.format.DateFormatter
import app.format.NumberFormatter
import app.invoice.PurchaseOrderPdf
import app.model.Attachment
import app.model.PurchaseOrder
import app.print.PrintHelper
import app.settings2.AppPreferences
import app.share.EmailSharer
import app.share.IntentUtils
import app.storage2.AppStorage
import app.ui2.TextJoiner
import app.toast.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The host activity's intent supplies the order id and the optional open_for_* flags, and the
 * fragment finishes that activity when the order cannot be loaded.
 */
class PurchaseOrderDataFragment : Fragment() {

    /**
     * Holds the three invoice icons and is swapped with loadingIndicatorContainer by setLoading
     * while a PDF is built.
     */
    private lateinit var actionIconsContainer: View
    private lateinit var showPurchaseOrderInvoice: ImageView
    private lateinit var printPurchaseOrderInvoice: ImageView
    private lateinit var mailPurchaseOrderInvoice: ImageView
    private lateinit var loadingIndicatorContainer: View

    private lateinit var nr: TextView
    private lateinit var date: TextView
    private lateinit var supplierShow: ImageView
    private lateinit var supplierAddress: TextView
    private lateinit var supplierNoteWrapper: View
    private lateinit var supplierNote: TextView
    private lateinit var deliveryType: TextView
    private lateinit var deliveryCost: TextView
    private lateinit var noteContainer: View
    private lateinit var note: TextView
    private lateinit var additionalTextContainer: View
    private lateinit var additionalText: TextView
    private lateinit var attachmentsWrapper: View
    private lateinit var attachmentsView: AttachmentsView

    /**
     * Assigned only by loadPurchaseOrder, so reading it before a successful load throws
     * UninitializedPropertyAccessException; every step after the load in onCreateView relies on
     * it.
     */
    lateinit var purchaseOrder: PurchaseOrder

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.activity_purchaseorder_data, container, false)

        bindViews(view)

        // On failure the finish request is already made, but the view must still be returned;
        // listeners are never attached, so nothing later reads the uninitialized purchaseOrder.
        if (!loadPurchaseOrder()) {
            return view
        }

        setupAttachments()
        // bindData must run before updateVisibility, which decides visibility from the text that
        // bindData writes into the TextViews.
        bindData()
        updateVisibility()
        // Listeners are attached last, so no tap can reach an action before the order and the
        // views are ready.
        setClickListeners()

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The three flags are checked independently, so an intent setting two of them starts two
        // separate builds; after a failed load the icons have no listener and performClick runs
        // nothing.
        val intent = this.requireActivity().intent
        if (intent.getBooleanExtra("open_for_show_invoice", false)) {
            showPurchaseOrderInvoice.performClick()
        }
        if (intent.getBooleanExtra("open_for_print_invoice", false)) {
            printPurchaseOrderInvoice.performClick()
        }
        if (intent.getBooleanExtra("open_for_email_invoice", false)) {
            mailPurchaseOrderInvoice.performClick()
        }
    }

    /**
     * Must run before any other step, because every lateinit view field below is only assigned
     * here.
     */
    private fun bindViews(view: View) {
        actionIconsContainer =
            view.findViewById(R.id.purchaseorder_data_action_icons_container)
        showPurchaseOrderInvoice =
            view.findViewById(R.id.purchaseorder_data_imageviews_purchaseorder_invoice_imageview)
        printPurchaseOrderInvoice =
            view.findViewById(R.id.purchaseorder_data_imageviews_purchaseorder_invoice_print_imageview)
        mailPurchaseOrderInvoice =
            view.findViewById(R.id.purchaseorder_data_imageviews_purchaseorder_invoice_mail_imageview)
        loadingIndicatorContainer =
            view.findViewById(R.id.purchaseorder_data_loadingindicator_container)

        nr = view.findViewById(R.id.purchaseorder_data_number)
        date = view.findViewById(R.id.purchaseorder_data_date)
        supplierShow = view.findViewById(R.id.purchaseorder_data_supplier_show)
        supplierAddress = view.findViewById(R.id.purchaseorder_data_supplier_address)
        supplierNoteWrapper = view.findViewById(R.id.purchaseorder_data_supplier_note_wrapper)
        supplierNote = view.findViewById(R.id.purchaseorder_data_supplier_note)
        deliveryType = view.findViewById(R.id.purchaseorder_data_delivery_type)
        deliveryCost = view.findViewById(R.id.purchaseorder_data_delivery_cost)
        noteContainer = view.findViewById(R.id.purchaseorder_data_note_container)
        note = view.findViewById(R.id.purchaseorder_data_note)
        additionalTextContainer =
            view.findViewById(R.id.purchaseorder_data_additional_text_container)
        additionalText = view.findViewById(R.id.purchaseorder_data_additional_text)
        attachmentsWrapper = view.findViewById(R.id.attachmentsWrapper)
        attachmentsView = view.findViewById(R.id.attachmentsView)
    }

    /**
     * Appends the loaded attachments to the view's own list and then redraws it.
     */
    private fun refreshAttachments() {
        attachmentsView.attachments.addAll(loadAttachments())
        attachmentsView.refresh()
    }

    /**
     * Each flag picks its icon's image independently and is re-read after every flag change, so
     * the icons always mirror the order's current state.
     */
    private fun updateInvoiceIcons() {
        if (purchaseOrder.invoiceCreated) {
            showPurchaseOrderInvoice.setImageResource(R.drawable.ic_invoice_check)
        } else {
            showPurchaseOrderInvoice.setImageResource(R.drawable.ic_invoice)
        }

        if (purchaseOrder.invoicePrinted) {
            printPurchaseOrderInvoice.setImageResource(R.drawable.ic_printer_check)
        } else {
            printPurchaseOrderInvoice.setImageResource(R.drawable.ic_printer)
        }

        if (purchaseOrder.invoiceSent) {
            mailPurchaseOrderInvoice.setImageResource(R.drawable.ic_mail_check)
        } else {
            mailPurchaseOrderInvoice.setImageResource(R.drawable.ic_mail)
        }
    }

    /**
     * One click listener type dispatches on the view id; supplierShow gets no long-click listener,
     * so only the three invoice icons can be reset.
     */
    private fun setClickListeners() {
        showPurchaseOrderInvoice.setOnClickListener(ButtonClickListener())
        showPurchaseOrderInvoice.setOnLongClickListener(ButtonLongClickListener())
        printPurchaseOrderInvoice.setOnClickListener(ButtonClickListener())
        printPurchaseOrderInvoice.setOnLongClickListener(ButtonLongClickListener())
        mailPurchaseOrderInvoice.setOnClickListener(ButtonClickListener())
        mailPurchaseOrderInvoice.setOnLongClickListener(ButtonLongClickListener())
        supplierShow.setOnClickListener(ButtonClickListener())
    }

    /**
     * INVISIBLE rather than GONE keeps both containers' space, so the layout does not jump, and
     * the hidden icons take no taps while a build runs.
     */
    private fun setLoading(show: Boolean) {
        if (show) {
            loadingIndicatorContainer.visibility = View.VISIBLE
            actionIconsContainer.visibility = View.INVISIBLE
        } else {
            loadingIndicatorContainer.visibility = View.INVISIBLE
            actionIconsContainer.visibility = View.VISIBLE
        }
    }

    /**
     * finish() does not stop this method, so it returns false and the caller must stop using the
     * fragment's order.
     */
    private fun loadPurchaseOrder(): Boolean {
        // A missing extra yields id 0, which is passed to the lookup unchanged.
        val loadedPurchaseOrder = PurchaseOrderDao.getPurchaseOrder(requireContext(), getPurchaseOrderId())
        if (loadedPurchaseOrder == null) {
            ToastHelper.show(context, R.string.error_purchase_order_doesnt_exists)
            this.requireActivity().finish()
            return false
        }
        purchaseOrder = loadedPurchaseOrder
        return true
    }

    /**
     * The address comes from the supplier fields copied onto the order, while the note below is
     * read from the current supplier record.
     */
    private fun bindData() {
        updateInvoiceIcons()

        nr.text = purchaseOrder.purchaseOrderNumber.toString()
        date.text = DateFormatter.formatDate(purchaseOrder.date)
        supplierAddress.text = TextJoiner.formatAddress(
            "\n",
            purchaseOrder.supplierName,
            purchaseOrder.supplierAddressAddition,
            purchaseOrder.supplierStreet,
            purchaseOrder.supplierZip,
            purchaseOrder.supplierCity,
            purchaseOrder.supplierCountry
        )

        // If the supplier record no longer exists, the note becomes empty and updateVisibility
        // hides its wrapper.
        val supplier = SupplierDao.getById(requireContext(), purchaseOrder.supplierId)
        supplierNote.text = supplier?.additionalText ?: ""

        deliveryType.text = purchaseOrder.delivery
        // The formatted amount and the currency are joined by one space; if the formatter gave
        // "12.50" and the currency were "CHF", the text would read "12.50 CHF".
        deliveryCost.text = NumberFormatter.format(purchaseOrder.deliveryCost) + " " + purchaseOrder.currency
        note.text = purchaseOrder.note
        additionalText.text = purchaseOrder.additionalText

        refreshAttachments()
    }

    /**
     * Each optional section is hidden with GONE when its text is empty, so it takes no space.
     */
    private fun updateVisibility() {
        supplierNoteWrapper.visibility = if (supplierNote.text.toString().isEmpty()) View.GONE else View.VISIBLE
        noteContainer.visibility = if (note.text.toString().isEmpty()) View.GONE else View.VISIBLE
        additionalTextContainer.visibility = if (additionalText.text.toString().isEmpty()) View.GONE else View.VISIBLE

        // The supplier is looked up again so that the edit icon is offered only while the
        // referenced supplier record still exists.
        val supplier = SupplierDao.getById(requireContext(), purchaseOrder.supplierId)
        supplierShow.visibility = if (supplier == null) View.GONE else View.VISIBLE
    }

    private fun showPdf() {
        // All three actions follow the same pattern: build in a coroutine if storage is available,
        // otherwise show a toast and stop. After a build the matching flag is stored and the icons
        // are redrawn.
        if (hasStoragePermission()) {
            // launch returns at once, so the flag update below runs right after the coroutine is
            // started, not after the PDF is built.
            lifecycleScope.launch {
                createInvoice(purchaseOrder, InvoiceType.SHOW_INVOICE)
            }
        } else {
            ToastHelper.show(context, R.string.external_storage_is_needed_no_external_storage_found)
            return
        }

        purchaseOrder.invoiceCreated = true
        PurchaseOrderDao.updatePurchaseOrder(requireContext(), purchaseOrder)
        updateInvoiceIcons()
    }

    // Builds the PDF off the main thread, then shows, prints or mails it
    private suspend fun createInvoice(purchaseOrder: PurchaseOrder, invoiceType: InvoiceType) {
        // lifecycleScope runs on the main dispatcher, so the loading state can be changed directly
        // before and after the IO block.
        setLoading(true)
        // withContext suspends here and resumes on the main thread; requireContext inside throws
        // if the fragment is detached while the build runs.
        withContext(Dispatchers.IO) {
            val creator = PurchaseOrderPdf(requireContext(), purchaseOrder)
            creator.build()
        }
        setLoading(false)

        // Each branch looks the file up again and silently does nothing if it is missing.
        when (invoiceType) {
            InvoiceType.SHOW_INVOICE -> viewInvoice()
            InvoiceType.PRINT_INVOICE -> printInvoice()
            InvoiceType.MAIL_INVOICE -> mailInvoice()
        }
    }

    /**
     * Returns null both when the purchase orders directory is unavailable and when no PDF exists
     * yet for this order number.
     */
    private fun getInvoiceFile(): File? {
        val invoiceStorageDir = AppStorage.getPurchaseOrdersDir(context) ?: return null
        val file = File(invoiceStorageDir, getInvoiceFileName())
        return if (file.exists()) file else null
    }

    /**
     * The file is named after the order number only; order 1042 gives "1042.pdf".
     */
    private fun getInvoiceFileName(): String {
        return purchaseOrder.purchaseOrderNumber.toString() + ".pdf"
    }

    /**
     * Yields an empty string when the supplier is gone or has no email, and that string is still
     * sent as the single recipient.
     */
    private fun getSupplierEmail(): String {
        val supplier = SupplierDao.getById(requireContext(), purchaseOrder.supplierId)
        return supplier?.email ?: ""
    }

    /**
     * Must run before bindData, whose refreshAttachments fills the list this view shows.
     */
    private fun setupAttachments() {
        attachmentsView.setup(Attachment.AttachmentType.TRANSACTION, null, true, attachmentsWrapper)
    }

    /**
     * Attachments are loaded by this order's id, so they follow the order rather than its
     * supplier.
     */
    private fun loadAttachments(): List<Attachment> {
        return AttachmentHelper.loadAttachments(requireContext(), Attachment.AttachmentType.PURCHASEORDER, purchaseOrder.id)
    }

    private fun viewInvoice() {
        val invoice = getInvoiceFile()
        invoice?.let { IntentUtils.viewFile(context, Uri.fromFile(it)) }
    }

    /**
     * Subject and body come from the app preferences, and the supplier's email is the only
     * recipient.
     */
    private fun mailInvoice() {
        if (getInvoiceFile() != null) {
            EmailSharer.shareEmail(
                context,
                listOf(getSupplierEmail()),
                AppPreferences.getEmailSubjectTextPurchaseorder(context),
                AppPreferences.getEmailTextPurchaseorder(context),
                Uri.fromFile(getInvoiceFile())
            )
        }
    }

    private fun printInvoice() {
        val invoice = getInvoiceFile()
        invoice?.let { PrintHelper.printFile(requireContext(), Uri.fromFile(it)) }
    }

    /**
     * The supplierId extra tells the edit screen which supplier to open; the icon is only shown
     * when that supplier exists.
     */
    private fun openSupplierEdit() {
        val intent = Intent(context, SupplierEditActivity::class.java)
        intent.putExtra("supplierId", purchaseOrder.supplierId)
        startActivity(intent)
    }

    /**
     * Reads the id from the host activity's intent, not from fragment arguments, with 0 when the
     * extra is absent.
     */
    private fun getPurchaseOrderId(): Long {
        return this.requireActivity().intent.getLongExtra("purchaseOrderId", 0)
    }

    private fun hasStoragePermission(): Boolean {
        return AppStorage.hasExternalStorage(context)
    }

    /**
     * Same flow as showPdf but ends in printing and sets invoicePrinted.
     */
    private fun printPdf() {
        if (hasStoragePermission()) {
            lifecycleScope.launch {
                createInvoice(purchaseOrder, InvoiceType.PRINT_INVOICE)
            }
        } else {
            ToastHelper.show(context, R.string.external_storage_is_needed_no_external_storage_found)
            return
        }

        purchaseOrder.invoicePrinted = true
        PurchaseOrderDao.updatePurchaseOrder(requireContext(), purchaseOrder)
        updateInvoiceIcons()
    }

    /**
     * Same flow as showPdf but ends in a mail intent and sets invoiceSent.
     */
    private fun mailPdf() {
        if (hasStoragePermission()) {
            lifecycleScope.launch {
                createInvoice(purchaseOrder, InvoiceType.MAIL_INVOICE)
            }
        } else {
            ToastHelper.show(context, R.string.external_storage_is_needed_no_external_storage_found)
            return
        }

        purchaseOrder.invoiceSent = true
        PurchaseOrderDao.updatePurchaseOrder(requireContext(), purchaseOrder)
        updateInvoiceIcons()
    }

    /**
     * Carried into createInvoice to pick which action follows the shared PDF build.
     */
    private enum class InvoiceType {
        SHOW_INVOICE,
        PRINT_INVOICE,
        MAIL_INVOICE
    }

    /**
     * Ids not listed fall through the when and are ignored.
     */
    private inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.purchaseorder_data_imageviews_purchaseorder_invoice_imageview -> showPdf()
                R.id.purchaseorder_data_imageviews_purchaseorder_invoice_mail_imageview -> mailPdf()
                R.id.purchaseorder_data_imageviews_purchaseorder_invoice_print_imageview -> printPdf()
                R.id.purchaseorder_data_supplier_show -> openSupplierEdit()
            }
        }
    }

    // A long press resets the matching invoice state
    private inner class ButtonLongClickListener : View.OnLongClickListener {
        /**
         * Only the stored flag and the icon change; the PDF file on disk is left as it is in this
         * code.
         */
        override fun onLongClick(view: View): Boolean {
            when (view.id) {
                R.id.purchaseorder_data_imageviews_purchaseorder_invoice_imageview -> {
                    purchaseOrder.invoiceCreated = false
                    PurchaseOrderDao.updatePurchaseOrder(requireContext(), purchaseOrder)
                    updateInvoiceIcons()
                    // Returning true consumes the long press, so the regular click action does not
                    // also run.
                    return true
                }
                R.id.purchaseorder_data_imageviews_purchaseorder_invoice_mail_imageview -> {
                    purchaseOrder.invoiceSent = false
                    PurchaseOrderDao.updatePurchaseOrder(requireContext(), purchaseOrder)
                    updateInvoiceIcons()
                    return true
                }
                R.id.purchaseorder_data_imageviews_purchaseorder_invoice_print_imageview -> {
                    purchaseOrder.invoicePrinted = false
                    PurchaseOrderDao.updatePurchaseOrder(requireContext(), purchaseOrder)
                    updateInvoiceIcons()
                    return true
                }
                else -> return false
            }
        }
    }
}
