/*
 * Shows one order, found through the "orderId" intent extra, and offers show, print and email
 * actions for its invoice. onCreateView binds the views, loads the order (showing an error toast
 * and finishing the activity if none exists), then fills texts and icons, sets visibility and
 * wires the listeners in that order. A click re-reads the order, generates the PDF in a background
 * AsyncTask while a loading indicator replaces the action icons, and then opens, prints or mails
 * the file named after the order number. The click also sets and saves the matching invoice flag,
 * and a long click clears it. Boolean intent extras can start these actions once the activity is
 * created.
 */
package ch.huber.storagemanager.activities.order.show;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.customers.edit.CustomerEditActivity;
import ch.huber.storagemanager.database.models.Customer;
import ch.huber.storagemanager.database.models.Order;
import ch.huber.storagemanager.filehandler.FileHandler;
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.intents.EmailHelper;
import ch.huber.storagemanager.helper.intents.IntentHelper;
import ch.huber.storagemanager.helper.tables.DBCustomer;
import ch.huber.storagemanager.helper.tables.DBOrder;
import ch.huber.storagemanager.helper.toasts.ToastHelper;
import ch.huber.storagemanager.helper.utils.UtilsHelper;
import ch.huber.storagemanager.pdf.pdfjet.invoices.PdfOrderInvoiceGenerator;
import ch.huber.storagemanager.printer.Printer;
import ch.huber.storagemanager.settings.Settings;

import java.io.File;
import java.util.Arrays;

public class OrderDataFragment extends Fragment {

    public static final String TAG = "OrderDataFragment";

    /**
     * Keys of boolean intent extras; onActivityCreated simulates a click on the matching icon for
     * each one that is true.
     */
    public static final String OPEN_FOR_SHOW_INVOICE = "open_for_show_invoice";
    public static final String OPEN_FOR_PRINT_INVOICE = "open_for_print_invoice";
    public static final String OPEN_FOR_EMAIL_INVOICE = "open_for_email_invoice";

    private View actionIconsContainer;
    private ImageView showOrderInvoice;
    private ImageView printOrderInvoice;
    private ImageView mailOrderInvoice;

    private TextView nr;
    private TextView date;
    private ImageView customerShow;
    private TextView customerAddress;
    private TextView customerNote;

    private TextView deliveryType;
    private TextView deliveryCost;

    private View noteContainer;
    private TextView note;

    private View loadingIndicatorContainer;

    /**
     * Null until setOrderFromIntent succeeds; the invoice actions replace it with a freshly
     * queried instance.
     */
    private Order order;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView view = (ScrollView) inflater.inflate(R.layout.activity_order_data, container, false);

        refViews(view);
        setOrderFromIntent();
        // When no order was found the activity is already finishing, so the views stay unfilled
        // and no listeners are attached.
        if(order != null){
            setValuesFromOrder();
            setVisibility();
            setListeners();
        }

        return view;
    }

    private void refViews(View view) {
        actionIconsContainer = view.findViewById(R.id.order_data_action_icons_container);

        showOrderInvoice = view.findViewById(R.id.order_data_imageviews_order_invoice_imageview);
        printOrderInvoice = view.findViewById(R.id.order_data_imageviews_order_invoice_print_imageview);
        mailOrderInvoice = view.findViewById(R.id.order_data_imageviews_order_invoice_mail_imageview);

        loadingIndicatorContainer = view.findViewById(R.id.order_data_loadingindicator_container);

        nr = view.findViewById(R.id.order_data_number);
        date = view.findViewById(R.id.order_data_date);
        customerShow = view.findViewById(R.id.order_data_customer_show);
        customerAddress = view.findViewById(R.id.order_data_customer_address);
        customerNote = view.findViewById(R.id.order_data_customer_note);

        deliveryType = view.findViewById(R.id.order_data_delivery_type_textview);
        deliveryCost = view.findViewById(R.id.order_data_delivery_cost_textview);

        noteContainer = view.findViewById(R.id.order_data_note_container);
        note = view.findViewById(R.id.order_data_note);
    }

    private void setOrderFromIntent(){
        order = DBOrder.querySingle(getActivity(), getOrderIdFromIntent());

        if(order == null){
            ToastHelper.showToastError(getActivity(), R.string.error_order_doesnt_exists);
            getActivity().finish();
        }
    }

    private long getOrderIdFromIntent(){
        // A missing extra yields id 0, which leads to the not-found path above.
        return getActivity().getIntent().getLongExtra("orderId", 0);
    }

    private void setValuesFromOrder(){
        setInvoiceIcons();
        nr.setText(String.valueOf(order.getOrderNr()));
        date.setText(DateTimeFormatHelper.getDateTimeLong(order.getDate()));

        String address = UtilsHelper.getAddress("\n", order.getCustomerName(), order.getCustomerAddressAddition(), order.getCustomerStreet(), order.getCustomerZip(), order.getCustomerCity(), order.getCustomerCountry());
        customerAddress.setText(address);

        Customer customer = DBCustomer.querySingle(getActivity(), order.getCustomerId());
        // The customer row may no longer exist; the note then stays empty and setVisibility hides
        // it.
        customerNote.setText(customer != null ? customer.getAdditionalText() : "");

        deliveryType.setText(order.getDelivery());
        deliveryCost.setText(FormatHelper.getFormattedPrice(order.getDeliveryCost()) + " " + order.getCurrency());

        note.setText(order.getNote());
    }

    private void setInvoiceIcons() {
        if(order.isInvoiceCreated()){
            showOrderInvoice.setImageResource(R.drawable.ic_invoice_check);
        }else{
            showOrderInvoice.setImageResource(R.drawable.ic_invoice);
        }
        if(order.isInvoicePrinted()){
            printOrderInvoice.setImageResource(R.drawable.ic_printer_check);
        }else{
            printOrderInvoice.setImageResource(R.drawable.ic_printer);
        }
        if(order.isInvoiceSent()){
            mailOrderInvoice.setImageResource(R.drawable.ic_mail_check);
        }else{
            mailOrderInvoice.setImageResource(R.drawable.ic_mail);
        }
    }

    /**
     * Must run after setValuesFromOrder, because it hides views based on the text already set in
     * them.
     */
    private void setVisibility(){
        //customer note
        customerNote.setVisibility(customerNote.getText().toString().isEmpty() ? View.GONE : View.VISIBLE );
        noteContainer.setVisibility(note.getText().toString().isEmpty() ? View.GONE : View.VISIBLE );
        //show customer icon
        Customer customer = DBCustomer.querySingle(getActivity(), order.getCustomerId());
        // The customer icon shows only while the customer row exists, so
        // launchCustomerEditActivity is reachable only for an existing customer.
        customerShow.setVisibility(customer != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Each icon gets its own listener instance, but all of them dispatch on the view id. The
     * customer icon has no long-click action.
     */
    private void setListeners(){
        showOrderInvoice.setOnClickListener(new ImageViewClicked());
        showOrderInvoice.setOnLongClickListener(new ImageViewLongClicked());
        printOrderInvoice.setOnClickListener(new ImageViewClicked());
        printOrderInvoice.setOnLongClickListener(new ImageViewLongClicked());
        mailOrderInvoice.setOnClickListener(new ImageViewClicked());
        mailOrderInvoice.setOnLongClickListener(new ImageViewLongClicked());
        customerShow.setOnClickListener(new ImageViewClicked());
    }

    private class ImageViewClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.order_data_imageviews_order_invoice_imageview:
                    showInvoice();
                    break;
                case R.id.order_data_imageviews_order_invoice_mail_imageview:
                    mailInvoice();
                    break;
                case R.id.order_data_imageviews_order_invoice_print_imageview:
                    printInvoice();
                    break;
                case R.id.order_data_customer_show:
                    launchCustomerEditActivity();
                    break;
            }
        }
    }
    /**
     * A long click clears the matching invoice flag, saves the order and refreshes the icons.
     * Returning true consumes the press so Android does not also deliver a normal click; other
     * views return false.
     */
    private class ImageViewLongClicked implements View.OnLongClickListener{
        @Override
        public boolean onLongClick(View v) {
            boolean consumed = false;
            switch(v.getId()){
                case R.id.order_data_imageviews_order_invoice_imageview:
                    consumed = true;
                    order.setInvoiceCreated(false);
                    DBOrder.update(getActivity(), order);
                    setInvoiceIcons();
                    break;
                case R.id.order_data_imageviews_order_invoice_mail_imageview:
                    consumed = true;
                    order.setInvoiceSent(false);
                    DBOrder.update(getActivity(), order);
                    setInvoiceIcons();
                    break;
                case R.id.order_data_imageviews_order_invoice_print_imageview:
                    consumed = true;
                    order.setInvoicePrinted(false);
                    DBOrder.update(getActivity(), order);
                    setInvoiceIcons();
                    break;
            }
            return consumed;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A saved state means the fragment is being recreated, so skipping here keeps the
        // auto-triggered actions from running again.
        if(savedInstanceState != null)
            return;
        Intent intent = getActivity().getIntent();
        // performClick goes through the listeners set in onCreateView, so nothing happens if the
        // order failed to load. Several extras may be true, and each one starts its own invoice
        // task.
        if(intent.getBooleanExtra(OPEN_FOR_SHOW_INVOICE, false))
            showOrderInvoice.performClick();
        if(intent.getBooleanExtra(OPEN_FOR_PRINT_INVOICE, false))
            printOrderInvoice.performClick();
        if(intent.getBooleanExtra(OPEN_FOR_EMAIL_INVOICE, false))
            mailOrderInvoice.performClick();
    }

    private void launchCustomerEditActivity(){
        Intent intent = new Intent(getActivity(), CustomerEditActivity.class);
        intent.putExtra("customerId", order.getCustomerId());
        startActivity(intent);
    }

    /**
     * The invoice flag is set and saved right away, without waiting for the background task to
     * finish.
     */
    private void showInvoice(){
        if(isExternalStorageAvailable()){
            // Re-reading the order makes the PDF reflect the current database row; the task
            // receives this new instance.
            order = DBOrder.querySingle(getActivity(), order.getId());
            new CreateInvoice(order, InvoiceAction.SHOW_INVOICE).execute();
        }else
            ToastHelper.showToastError(getActivity(), R.string.external_storage_is_needed_no_external_storage_found);

        order.setInvoiceCreated(true);
        DBOrder.update(getActivity(), order);
        setInvoiceIcons();
    }

    private void printInvoice(){
        if(isExternalStorageAvailable()){
            order = DBOrder.querySingle(getActivity(), order.getId());
            new CreateInvoice(order, InvoiceAction.PRINT_INVOICE).execute();
        }else
            ToastHelper.showToastError(getActivity(), R.string.external_storage_is_needed_no_external_storage_found);

        order.setInvoicePrinted(true);
        DBOrder.update(getActivity(), order);
        setInvoiceIcons();
    }

    private void mailInvoice(){
        if(isExternalStorageAvailable()){
            order = DBOrder.querySingle(getActivity(), order.getId());
            new CreateInvoice(order, InvoiceAction.MAIL_INVOICE).execute();
        }else
            ToastHelper.showToastError(getActivity(), R.string.external_storage_is_needed_no_external_storage_found);

        order.setInvoiceSent(true);
        DBOrder.update(getActivity(), order);
        setInvoiceIcons();
    }

    private enum InvoiceAction{
        SHOW_INVOICE, PRINT_INVOICE, MAIL_INVOICE
    }

    private boolean isExternalStorageAvailable() {
        return FileHandler.isExternalStorageAvailable(getActivity());
    }

    /**
     * Keeps its own order and activity references, taken at construction on the main thread,
     * because doInBackground runs on a worker thread and PDF generation needs a context.
     */
    private class CreateInvoice extends AsyncTask<Void, Void, Void>{

        private Order order;
        private InvoiceAction action;
        private FragmentActivity activity;

        public CreateInvoice(Order order, InvoiceAction action) {
            this.order = order;
            this.action = action;
            this.activity = getActivity();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, hiding the action icons so the user
            // cannot start another action while the PDF is generated.
            setLoadingIndicatorVisibility(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            new PdfOrderInvoiceGenerator(activity, order).create();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The indicator is reset before the detach check. If the fragment is no longer
            // attached to an activity, no viewer, printer or mail intent is launched.
            setLoadingIndicatorVisibility(false);
            if(getActivity() == null)
                return;

            switch(action){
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
     * Each launch method does nothing when getFile finds no PDF.
     */
    private void launchInvoice(){
        File file = getFile();
        if(file != null)
            IntentHelper.launchOpenFileIntent(getActivity(), Uri.fromFile(file));
    }

    private void launchPrinter(){
        File file = getFile();
        if(file != null){
             Printer.printPdfDocument(getActivity(), Uri.fromFile(file));
        }
    }

    private void launchMail(){
        File file = getFile();
        if(file != null) {
            // The recipient list holds one address, which is the empty string when the customer
            // row is missing; subject and body come from the settings.
            EmailHelper.send(
                    getActivity(),
                    Arrays.asList(getCustomerMail()),
                    Settings.getEmailSubjectTextOrder(getActivity()),
                    Settings.getEmailTextOrder(getActivity()),
                    Uri.fromFile(file)
            );
        }
    }

    /**
     * Looks for "<order number>.pdf" in the orders PDF directory, for example "1042.pdf" for order
     * 1042. It returns null when the directory is unavailable or the file does not exist.
     */
    private File getFile(){
        File directory = FileHandler.getOrdersPdfDirectory(getActivity());

        if(directory != null){
            File file = new File(directory, getFileName());
            if(file.exists())
                return file;
        }

        return null;
    }

    private String getFileName(){
        return order.getOrderNr() + ".pdf";
    }

    /**
     * INVISIBLE rather than GONE keeps both containers' space in the layout, so the screen does
     * not shift when they swap.
     */
    private void setLoadingIndicatorVisibility(boolean isVisible){
        if(isVisible){
            loadingIndicatorContainer.setVisibility(View.VISIBLE);
            actionIconsContainer.setVisibility(View.INVISIBLE);
        }else{
            loadingIndicatorContainer.setVisibility(View.INVISIBLE);
            actionIconsContainer.setVisibility(View.VISIBLE);
        }
    }

    private String getCustomerMail() {
        Customer customer = DBCustomer.querySingle(getActivity(), order.getCustomerId());
        if(customer != null)
            return customer.getEmail();
        else
            return "";
    }

    /**
     * Returns the order currently held by the fragment. It is null if loading failed, and a newer
     * instance after any invoice action.
     */
    public Order getOrder() {
        return order;
    }

}
