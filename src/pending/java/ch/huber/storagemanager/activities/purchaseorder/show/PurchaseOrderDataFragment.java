/*
 * Shows one purchase order, looked up by the "purchaseOrderId" intent extra, and offers three
 * invoice actions on a generated PDF: show, print and mail. onCreateView loads the order and, only
 * if it exists, fills the views, hides empty parts and wires the click listeners.
 * onActivityCreated then simulates a click for each OPEN_FOR_* extra that is true. A click starts
 * a CreateInvoice background task that generates the PDF; when it finishes, the task opens, prints
 * or mails the file named after the order number. The order's invoice created, printed and sent
 * flags are saved to the database and shown by the three icons through setInvoiceIcons, and a long
 * click clears the matching flag.
 */
package ch.huber.storagemanager.activities.purchaseorder.show;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.suppliers.edit.SupplierEditActivity;
import ch.huber.storagemanager.database.models.PurchaseOrder;
import ch.huber.storagemanager.database.models.Supplier;
import ch.huber.storagemanager.filehandler.FileHandler;
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.intents.EmailHelper;
import ch.huber.storagemanager.helper.intents.IntentHelper;
import ch.huber.storagemanager.helper.tables.DBPurchaseOrder;
import ch.huber.storagemanager.helper.tables.DBSupplier;
import ch.huber.storagemanager.helper.toasts.ToastHelper;
import ch.huber.storagemanager.helper.utils.UtilsHelper;
import ch.huber.storagemanager.pdf.pdfjet.invoices.PdfPurchaseOrderInvoiceGenerator;
import ch.huber.storagemanager.printer.Printer;
import ch.huber.storagemanager.settings.Settings;

import java.io.File;
import java.util.Arrays;

public class PurchaseOrderDataFragment extends Fragment {

    public static final String TAG = "PurchaseOrderDataFragment";

    /**
     * Boolean intent extras read in onActivityCreated; each one that is true triggers a click on
     * its icon.
     */
    public static final String OPEN_FOR_SHOW_INVOICE = "open_for_show_invoice";
    public static final String OPEN_FOR_PRINT_INVOICE = "open_for_print_invoice";
    public static final String OPEN_FOR_EMAIL_INVOICE = "open_for_email_invoice";

    /**
     * Loaded in onCreateView. It is null when no row has the requested id, and the activity is
     * then finished.
     */
    private PurchaseOrder purchaseOrder;

    private View actionIconsContainer;
    private ImageView showPurchaseOrderInvoice;
    private ImageView printPurchaseOrderInvoice;
    private ImageView mailPurchaseOrderInvoice;

    private View loadingIndicatorContainer;

    private TextView nr;
    private TextView date;
    private ImageView supplierShow;
    private TextView supplierAddress;
    private TextView supplierNote;
    private TextView deliveryType;
    private TextView deliveryCost;

    private View noteContainer;
    private TextView note;

    /**
     * Chosen per click and carried by CreateInvoice, to pick what is done with the PDF once it
     * exists.
     */
    private enum InvoiceAction {
        SHOW_INVOICE,
        PRINT_INVOICE,
        MAIL_INVOICE
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView layout = (ScrollView) inflater.inflate(R.layout.activity_purchaseorder_data, container, false);
        refViews(layout);
        setPurchaseOrderFromIntent();

        // Without an order the activity is already finishing, so the views stay unfilled and no
        // listeners are attached.
        if(purchaseOrder != null) {
            setValuesFromPurchaseOrder();
            setVisibility();
            setListeners();
        }

        return layout;
    }

    private void refViews(View view) {

        actionIconsContainer = view.findViewById(R.id.purchaseorder_data_action_icons_container);
        showPurchaseOrderInvoice = view.findViewById(R.id.purchaseorder_data_imageviews_purchaseorder_invoice_imageview);
        printPurchaseOrderInvoice = view.findViewById(R.id.purchaseorder_data_imageviews_purchaseorder_invoice_print_imageview);
        mailPurchaseOrderInvoice = view.findViewById(R.id.purchaseorder_data_imageviews_purchaseorder_invoice_mail_imageview);

        loadingIndicatorContainer = view.findViewById(R.id.purchaseorder_data_loadingindicator_container);
        nr = view.findViewById(R.id.purchaseorder_data_number);
        date = view.findViewById(R.id.purchaseorder_data_date);
        supplierShow = view.findViewById(R.id.purchaseorder_data_supplier_show);
        supplierAddress = view.findViewById(R.id.purchaseorder_data_supplier_address);
        supplierNote = view.findViewById(R.id.purchaseorder_data_supplier_note);
        deliveryType = view.findViewById(R.id.purchaseorder_data_delivery_type);
        deliveryCost = view.findViewById(R.id.purchaseorder_data_delivery_cost);

        noteContainer = view.findViewById(R.id.purchaseorder_data_note_container);
        note = view.findViewById(R.id.purchaseorder_data_note);

    }

    private void setPurchaseOrderFromIntent() {
        // A missing extra reads as id 0.
        purchaseOrder = DBPurchaseOrder.querySingle(getActivity(), getPurchaseOrderIdFromIntent());
        if (purchaseOrder == null) {
            ToastHelper.showToastError(getActivity(), R.string.error_purchase_order_doesnt_exists);
            getActivity().finish();
        }
    }

    private long getPurchaseOrderIdFromIntent() {
        return getActivity().getIntent().getLongExtra("purchaseOrderId", 0);
    }

    private void setValuesFromPurchaseOrder() {
        setInvoiceIcons();
        nr.setText(String.valueOf(purchaseOrder.getPurchaseorderNr()));
        date.setText(DateTimeFormatHelper.getDateTimeLong(purchaseOrder.getDate()));
        // The address comes from the supplier fields stored on the order itself. The note below
        // comes from the supplier row, which may be gone, and the note is then empty.
        String address = UtilsHelper.getAddress("\n", purchaseOrder.getSupplierName(),
                purchaseOrder.getSupplierAddressAddition(), purchaseOrder.getSupplierStreet(), purchaseOrder.getSupplierZip(),
                purchaseOrder.getSupplierCity(), purchaseOrder.getSupplierCountry());

        supplierAddress.setText(address);
        Supplier supplier = DBSupplier.querySingle(getActivity(), purchaseOrder.getSupplierId());
        supplierNote.setText(supplier != null ? supplier.getAdditionalText() : "");
        deliveryType.setText(purchaseOrder.getDelivery());
        // Shows the formatted cost, a space and the order's currency code.
        deliveryCost.setText(FormatHelper.getFormattedPrice(purchaseOrder.getDeliveryCost()) + " " + purchaseOrder.getCurrency());
        note.setText(purchaseOrder.getNote());
    }

    /**
     * Each icon has a plain and a checked drawable. This runs again after every flag change, so
     * the icons always match the flags just saved.
     */
    private void setInvoiceIcons() {
        if(purchaseOrder.isInvoiceCreated()) {
            showPurchaseOrderInvoice.setImageResource(R.drawable.ic_invoice_check);
        } else {
            showPurchaseOrderInvoice.setImageResource(R.drawable.ic_invoice);
        }

        if(purchaseOrder.isInvoicePrinted()) {
            printPurchaseOrderInvoice.setImageResource(R.drawable.ic_printer_check);
        } else {
            printPurchaseOrderInvoice.setImageResource(R.drawable.ic_printer);
        }

        if(purchaseOrder.isInvoiceSent()) {
            mailPurchaseOrderInvoice.setImageResource(R.drawable.ic_mail_check);
        } else {
            mailPurchaseOrderInvoice.setImageResource(R.drawable.ic_mail);
        }
    }

    /**
     * Must run after setValuesFromPurchaseOrder, because it decides visibility from the text set
     * there. The supplier button is hidden when the supplier row no longer exists.
     */
    private void setVisibility() {
        supplierNote.setVisibility(supplierNote.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        noteContainer.setVisibility(note.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        Supplier supplier = DBSupplier.querySingle(getActivity(), purchaseOrder.getSupplierId());
        supplierShow.setVisibility(supplier != null ? View.VISIBLE : View.GONE);
    }

    /**
     * One listener class routes clicks by view id. The supplier button gets no long-click
     * listener.
     */
    private void setListeners() {
        showPurchaseOrderInvoice.setOnClickListener(new ImageViewClicked());
        showPurchaseOrderInvoice.setOnLongClickListener(new ImageViewLongClicked());

        printPurchaseOrderInvoice.setOnClickListener(new ImageViewClicked());
        printPurchaseOrderInvoice.setOnLongClickListener(new ImageViewLongClicked());

        mailPurchaseOrderInvoice.setOnClickListener(new ImageViewClicked());
        mailPurchaseOrderInvoice.setOnLongClickListener(new ImageViewLongClicked());

        supplierShow.setOnClickListener(new ImageViewClicked());
    }

    /**
     * Runs after onCreateView, so the views and listeners exist when performClick fires. Several
     * extras can be true at once, and each then starts its own task.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Intent intent = getActivity().getIntent();
        if(intent.getBooleanExtra(OPEN_FOR_SHOW_INVOICE, false)) {
            showPurchaseOrderInvoice.performClick();
        }

        if(intent.getBooleanExtra(OPEN_FOR_PRINT_INVOICE, false)) {
            printPurchaseOrderInvoice.performClick();
        }

        if(intent.getBooleanExtra(OPEN_FOR_EMAIL_INVOICE, false)) {
            mailPurchaseOrderInvoice.performClick();
        }
    }

    private class ImageViewClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.purchaseorder_data_imageviews_purchaseorder_invoice_imageview:
                    showPdf();
                    break;
                case R.id.purchaseorder_data_imageviews_purchaseorder_invoice_print_imageview:
                    printPdf();
                    break;
                case R.id.purchaseorder_data_imageviews_purchaseorder_invoice_mail_imageview:
                    mailPdf();
                    break;
                case R.id.purchaseorder_data_supplier_show:
                    launchSupplierEditActivity();
                    break;
            }
        }
    }

    private void launchSupplierEditActivity() {
        Intent intent = new Intent(getActivity(), SupplierEditActivity.class);
        intent.putExtra("supplierId", purchaseOrder.getSupplierId());
        startActivity(intent);
    }

    private class ImageViewLongClicked implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // A long click only clears the flag, saves it and refreshes the icon; the PDF file is
            // left in place. Returning true consumes the event, so no ordinary click follows.
            switch (v.getId()) {
                case R.id.purchaseorder_data_imageviews_purchaseorder_invoice_imageview:
                    purchaseOrder.setInvoiceCreated(false);
                    DBPurchaseOrder.update(getActivity(), purchaseOrder);
                    setInvoiceIcons();
                    return true;
                case R.id.purchaseorder_data_imageviews_purchaseorder_invoice_print_imageview:
                    purchaseOrder.setInvoicePrinted(false);
                    DBPurchaseOrder.update(getActivity(), purchaseOrder);
                    setInvoiceIcons();
                    return true;
                case R.id.purchaseorder_data_imageviews_purchaseorder_invoice_mail_imageview:
                    purchaseOrder.setInvoiceSent(false);
                    DBPurchaseOrder.update(getActivity(), purchaseOrder);
                    setInvoiceIcons();
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * The created flag is set and saved right after the task is started or the storage error is
     * shown, not when the PDF is finished.
     */
    private void showPdf() {
        if (isExternalStorageAvailable()) {
            new CreateInvoice(purchaseOrder, InvoiceAction.SHOW_INVOICE).execute();
        } else {
            ToastHelper.showToastError(getActivity(), R.string.external_storage_is_needed_no_external_storage_found);
        }
        purchaseOrder.setInvoiceCreated(true);
        DBPurchaseOrder.update(getActivity(), purchaseOrder);
        setInvoiceIcons();
    }

    /**
     * Same pattern as showPdf, for the printed flag.
     */
    private void printPdf() {
        if (isExternalStorageAvailable()) {
            new CreateInvoice(purchaseOrder, InvoiceAction.PRINT_INVOICE).execute();
        } else {
            ToastHelper.showToastError(getActivity(), R.string.external_storage_is_needed_no_external_storage_found);
        }
        purchaseOrder.setInvoicePrinted(true);
        DBPurchaseOrder.update(getActivity(), purchaseOrder);
        setInvoiceIcons();
    }

    /**
     * Same pattern as showPdf, for the sent flag.
     */
    private void mailPdf() {
        if (isExternalStorageAvailable()) {
            new CreateInvoice(purchaseOrder, InvoiceAction.MAIL_INVOICE).execute();
        } else {
            ToastHelper.showToastError(getActivity(), R.string.external_storage_is_needed_no_external_storage_found);
        }
        purchaseOrder.setInvoiceSent(true);
        DBPurchaseOrder.update(getActivity(), purchaseOrder);
        setInvoiceIcons();
    }

    private boolean isExternalStorageAvailable() {
        return FileHandler.isExternalStorageAvailable(getActivity());
    }

    /**
     * Nothing happens if getFile finds no file on disk.
     */
    private void launchInvoice() {
        File file = getFile();
        if (file != null) {
            IntentHelper.launchOpenFileIntent(getActivity(), Uri.fromFile(file));
        }
    }

    private void launchPrinter() {
        File file = getFile();
        if (file != null) {
            Printer.printPdfDocument(getActivity(), Uri.fromFile(file));
        }
    }

    private void launchMail() {
        File file = getFile();
        if (file != null) {
            // The single recipient is the supplier's email, or "" when the supplier row is
            // missing.
            EmailHelper.send(getActivity(), Arrays.asList(getSupplierMail()), Settings.getEmailSubjectTextPurchaseOrder(getActivity()),
                    Settings.getEmailTextPurchaseOrder(getActivity()), Uri.fromFile(file));
        }
    }

    /**
     * Returns null when the PDF directory is unavailable or the file is not on disk. For example,
     * order number 42 is looked up as 42.pdf in the purchase-order PDF directory.
     */
    private File getFile() {
        File file = null;
        File purchaseOrdersPdfPath = FileHandler.getPurchaseOrdersPdfDirectory(getActivity());
        if (purchaseOrdersPdfPath != null) {
            file = new File(purchaseOrdersPdfPath, getFileName());
            if (!file.exists()) {
                file = null;
            }
        }
        return file;
    }

    private String getFileName() {
        return purchaseOrder.getPurchaseorderNr() + ".pdf";
    }


    /**
     * A non-static inner class, so its callbacks can use the fragment's getActivity, views and
     * launch methods. It holds the same PurchaseOrder object that the fragment holds.
     */
    private class CreateInvoice extends AsyncTask<Void, Void, Void> {

        private PurchaseOrder purchaseOrder;
        private InvoiceAction action;

        public CreateInvoice(PurchaseOrder purchaseOrder, InvoiceAction action) {
            this.purchaseOrder = purchaseOrder;
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The action icons are hidden while the PDF is generated, so no second action can be
            // started until onPostExecute shows them again.
            setLoadingIndicatorVisibility(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread. Afterwards the launch methods look for the file by
            // order number.
            new PdfPurchaseOrderInvoiceGenerator(getActivity(), purchaseOrder).create();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            setLoadingIndicatorVisibility(false);
            // A screen left or rotated meanwhile has no activity to open the PDF from.
            if(getActivity() == null)
                return;

            switch (action) {
                case SHOW_INVOICE:
                    launchInvoice();
                    break;
                case PRINT_INVOICE:
                    launchPrinter();
                    break;
                case MAIL_INVOICE:
                    launchMail();
                    break;
            }
        }
    }

    /**
     * The loading indicator and the icons swap places. INVISIBLE, unlike GONE, keeps each view's
     * space in the layout, so the layout does not jump.
     */
    private void setLoadingIndicatorVisibility(boolean visible) {
        if(visible) {
            loadingIndicatorContainer.setVisibility(View.VISIBLE);
            actionIconsContainer.setVisibility(View.INVISIBLE);
        } else {
            loadingIndicatorContainer.setVisibility(View.INVISIBLE);
            actionIconsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns "" when the supplier row no longer exists.
     */
    private String getSupplierMail() {
        Supplier supplier = DBSupplier.querySingle(getActivity(), purchaseOrder.getSupplierId());
        if(supplier != null) {
            return supplier.getEmail();
        } else {
            return "";
        }
    }

    /**
     * Null when the requested order was not found.
     */
    public PurchaseOrder getPurchaseOrder() {
        return purchaseOrder;
    }
}
