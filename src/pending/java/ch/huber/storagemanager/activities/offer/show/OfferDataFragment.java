/*
 * Shows one offer, found by the "offerId" extra of the hosting activity's intent, and lets the
 * user turn it into a PDF to open, print or email. onCreateView loads the offer, fills the views,
 * sets visibility and wires the listeners; onActivityCreated may then click an action icon at once
 * if the intent asks for it. Each action icon starts a CreateOffer background task that generates
 * the PDF and, when done, hands the file to a viewer, the printer or a mail intent. Clicks also
 * set and save the offer's created, printed or sent flag, long clicks clear it, and
 * setInvoiceIcons redraws all three icons from those flags.
 */
package ch.huber.storagemanager.activities.offer.show;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.customers.edit.CustomerEditActivity;
import ch.huber.storagemanager.activities.order.show.OrderFragmentActivity;
import ch.huber.storagemanager.database.models.Customer;
import ch.huber.storagemanager.database.models.Offer;
import ch.huber.storagemanager.database.models.Order;
import ch.huber.storagemanager.filehandler.FileHandler;
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.intents.EmailHelper;
import ch.huber.storagemanager.helper.intents.IntentHelper;
import ch.huber.storagemanager.helper.tables.DBCustomer;
import ch.huber.storagemanager.helper.tables.DBOffer;
import ch.huber.storagemanager.helper.tables.DBOrder;
import ch.huber.storagemanager.helper.toasts.ToastHelper;
import ch.huber.storagemanager.helper.utils.UtilsHelper;
import ch.huber.storagemanager.pdf.pdfjet.invoices.PdfOfferInvoiceGenerator;
import ch.huber.storagemanager.printer.Printer;
import ch.huber.storagemanager.settings.Settings;

import java.io.File;
import java.util.Arrays;

public class OfferDataFragment extends Fragment {

    /**
     * Boolean intent extras read in onActivityCreated; any that are true trigger the matching
     * action as if its icon were clicked.
     */
    public final static String OPEN_FOR_SHOW_OFFER = "open_for_show_offer";
    public final static String OPEN_FOR_PRINT_OFFER = "open_for_print_offer";
    public final static String OPEN_FOR_EMAIL_OFFER = "open_for_email_offer";
    public final static String TAG = "OfferDataFragment";

    private View loadingIndicatorContainer;
    private View actionIconsContainer;
    private ImageView showOfferPdf;
    private ImageView printOfferPdf;
    private ImageView mailOfferPdf;
    private TextView nr;
    private TextView date;
    private View orderContainer;
    private TextView orderNr;
    private ImageView orderShow;
    private ImageView customerShow;
    private TextView customerAddress;
    private TextView customerNote;
    private TextView deliveryType;
    private TextView deliveryCost;
    private View noteContainer;
    private TextView note;

    /**
     * Loaded once from the database in setOfferFromIntent; it stays null when no offer has the
     * intent's id, and every later method but those called in that case assumes it is set.
     */
    private Offer offer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView view = (ScrollView) inflater.inflate(R.layout.activity_offer_data,container,false);
        refViews(view);
        // When the offer is missing the activity is finished and the views are left unfilled and
        // without listeners.
        setOfferFromIntent();
        if(offer != null){
            setValuesFromOffer();
            // Must follow setValuesFromOffer, since it hides the note views based on the text that
            // method has just set.
            setVisibility();
            setListeners();
        }
        return view;
    }

    private void refViews(View view){
        actionIconsContainer = view.findViewById(R.id.offer_data_action_icons_container);
        showOfferPdf = view.findViewById(R.id.offer_data_imageviews_offer_pdf_show);
        printOfferPdf = view.findViewById(R.id.offer_data_imageviews_offer_pdf_print);
        mailOfferPdf = view.findViewById(R.id.offer_data_imageviews_offer_pdf_mail);
        loadingIndicatorContainer = view.findViewById(R.id.offer_data_loadingindicator_container);
        nr = view.findViewById(R.id.offer_data_number);
        date = view.findViewById(R.id.offer_data_date);
        orderContainer = view.findViewById(R.id.offer_data_order_container);
        orderNr = view.findViewById(R.id.offer_data_order_nr);
        orderShow = view.findViewById(R.id.offer_data_order_show);
        customerShow = view.findViewById(R.id.offer_data_customer_show);
        customerAddress = view.findViewById(R.id.offer_data_customer_address);
        customerNote = view.findViewById(R.id.offer_data_customer_note);
        deliveryType = view.findViewById(R.id.offer_data_delivery_type);
        deliveryCost = view.findViewById(R.id.offer_data_delivery_cost);
        noteContainer = view.findViewById(R.id.offer_data_note_container);
        note = view.findViewById(R.id.offer_data_note);
    }

    private void setOfferFromIntent(){
        offer = DBOffer.querySingle(getActivity(),getOfferIdFromIntent());
        if(offer == null){
            ToastHelper.showToastError(getActivity(), R.string.error_offer_doesnt_exists);
            getActivity().finish();
        }
    }

    private long getOfferIdFromIntent(){
        // A missing extra gives 0, which is then looked up like any other id.
        return getActivity().getIntent().getLongExtra("offerId",0);
    }

    private void setValuesFromOffer(){
        setInvoiceIcons();
        nr.setText(String.valueOf(offer.getOfferNr()));
        date.setText(DateTimeFormatHelper.getDateTimeLong(offer.getDate()));

        // The order is looked up only for its number; if none is found the number field stays as
        // inflated, and setVisibility hides the container anyway when the order id is not
        // positive.
        Order order = DBOrder.querySingle(getActivity(),offer.getOrderId());
        if(order != null){
            orderNr.setText(getString(R.string.nr) + " " + order.getOrderNr());
        }

        // Joins the customer data stored on the offer with line breaks, so the address shown is
        // the one on the offer rather than the customer's current record.
        String address = UtilsHelper.getAddress(
                "\n"
                ,offer.getCustomerName()
                ,offer.getCustomerAddressAddition()
                ,offer.getCustomerStreet()
                ,offer.getCustomerZip()
                ,offer.getCustomerCity()
                ,offer.getCustomerCountry());
        customerAddress.setText(address);

        Customer customer = DBCustomer.querySingle(getActivity(),offer.getCustomerId());
        // The customer record supplies only the extra note; when it is gone the note is empty and
        // setVisibility hides it.
        customerNote.setText(customer != null ? customer.getAdditionalText() : "");

        deliveryType.setText(offer.getDelivery());
        deliveryCost.setText(FormatHelper.getFormattedPrice(offer.getDeliveryCost()) + " " + offer.getCurrency());
        note.setText(offer.getNote());
    }

    /**
     * Each icon shows a check variant when its flag is set; it is called again after every flag
     * change so the icons follow the saved state.
     */
    private void setInvoiceIcons(){
        if(offer.isInvoiceCreated()){
            showOfferPdf.setImageResource(R.drawable.ic_invoice_check);
        }else{
            showOfferPdf.setImageResource(R.drawable.ic_invoice);
        }
        if(offer.isInvoicePrinted()){
            printOfferPdf.setImageResource(R.drawable.ic_printer_check);
        }else{
            printOfferPdf.setImageResource(R.drawable.ic_printer);
        }
        if(offer.isInvoiceSent()){
            mailOfferPdf.setImageResource(R.drawable.ic_mail_check);
        }else{
            mailOfferPdf.setImageResource(R.drawable.ic_mail);
        }
    }

    private void setVisibility(){
        orderContainer.setVisibility(offer.getOrderId() <= 0 ? View.GONE : View.VISIBLE);
        customerNote.setVisibility(customerNote.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
        noteContainer.setVisibility(note.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        Customer customer = DBCustomer.querySingle(getActivity(),offer.getCustomerId());
        // The edit shortcut is offered only when the customer still exists, because
        // launchCustomerEditActivity passes the offer's customer id unchecked.
        customerShow.setVisibility(customer != null ? View.VISIBLE : View.GONE);
    }

    private void setListeners(){
        // One instance per view is attached, and each listener picks its action from the clicked
        // view's id.
        showOfferPdf.setOnClickListener(new ImageViewClicked());
        showOfferPdf.setOnLongClickListener(new ImageViewLongClicked());

        printOfferPdf.setOnClickListener(new ImageViewClicked());
        printOfferPdf.setOnLongClickListener(new ImageViewLongClicked());

        mailOfferPdf.setOnClickListener(new ImageViewClicked());
        mailOfferPdf.setOnLongClickListener(new ImageViewLongClicked());

        orderShow.setOnClickListener(new ImageViewClicked());
        customerShow.setOnClickListener(new ImageViewClicked());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // performClick runs the listener set in setListeners, so this has an effect only when the
        // offer was found; if several extras are true, each starts its own task.
        if(intent.getBooleanExtra(OPEN_FOR_SHOW_OFFER,false)){
            showOfferPdf.performClick();
        }
        if(intent.getBooleanExtra(OPEN_FOR_PRINT_OFFER,false)){
            printOfferPdf.performClick();
        }
        if(intent.getBooleanExtra(OPEN_FOR_EMAIL_OFFER,false)){
            mailOfferPdf.performClick();
        }
    }

    private void launchOrderActivity(){
        Intent intent = new Intent(getActivity(), OrderFragmentActivity.class);
        intent.putExtra("orderId",offer.getOrderId());
        startActivity(intent);
    }

    private void launchCustomerEditActivity(){
        Intent intent = new Intent(getActivity(), CustomerEditActivity.class);
        intent.putExtra("customerId",offer.getCustomerId());
        startActivity(intent);
    }

    private void showPdf(){
        // The PDF is generated only when external storage is reported available; otherwise an
        // error toast is shown.
        if(isExternalStorageAvailable()){
            new CreateOffer(offer,OfferAction.SHOW_OFFER).execute();
        }else{
            ToastHelper.showToastError(getActivity(), R.string.external_storage_is_needed_no_external_storage_found);
        }
        // The created flag is saved and the icons redrawn right after the branch above, whichever
        // way it went, without waiting for the task.
        offer.setInvoiceCreated(true);
        DBOffer.update(getActivity(),offer);
        setInvoiceIcons();
    }

    private void printPdf(){
        if(isExternalStorageAvailable()){
            new CreateOffer(offer,OfferAction.PRINT_OFFER).execute();
        }else{
            ToastHelper.showToastError(getActivity(), R.string.external_storage_is_needed_no_external_storage_found);
        }
        offer.setInvoicePrinted(true);
        DBOffer.update(getActivity(),offer);
        setInvoiceIcons();
    }

    private void mailPdf(){
        if(isExternalStorageAvailable()){
            new CreateOffer(offer,OfferAction.MAIL_OFFER).execute();
        }else{
            ToastHelper.showToastError(getActivity(), R.string.external_storage_is_needed_no_external_storage_found);
        }
        offer.setInvoiceSent(true);
        DBOffer.update(getActivity(),offer);
        setInvoiceIcons();
    }

    private boolean isExternalStorageAvailable(){
        return FileHandler.isExternalStorageAvailable(getActivity());
    }

    /**
     * Opens the generated file, if it exists, in whatever app handles it; called from
     * onPostExecute after generation.
     */
    private void launchOfferPdf(){
        File file = getFile();
        if(file != null){
            IntentHelper.launchOpenFileIntent(getActivity(),Uri.fromFile(file));
        }
    }

    private void launchPrinter(){
        File file = getFile();
        if(file != null){
            Printer.printPdfDocument(getActivity(),Uri.fromFile(file));
        }
    }

    private void launchMail(){
        File file = getFile();
        if(file != null){
            // Sends to a single recipient, the customer's email, or an empty string when the
            // customer no longer exists, with subject and body taken from the settings.
            EmailHelper.send(
                    getActivity()
                    , Arrays.asList(getCustomerMail())
                    , Settings.getEmailSubjectTextOffer(getActivity())
                    , Settings.getEmailTextOffer(getActivity())
                    , Uri.fromFile(file));
        }
    }

    /**
     * Looks for the offer number plus ".pdf" in the offers PDF folder and returns it only if that
     * file exists; a missing folder or file yields null, which makes the launch methods do
     * nothing. Example: offer number 1023 looks for "1023.pdf".
     */
    private File getFile(){
        File folder = FileHandler.getOffersPdfDirectory(getActivity());
        if(folder != null){
            File file = new File(folder,getFileName());
            if(file.exists()){
                return file;
            }
        }else{
            return null;
        }
        return null;
    }

    private String getFileName(){
        return offer.getOfferNr() + ".pdf";
    }

    /**
     * Tells CreateOffer which launch method to run once the PDF exists.
     */
    private enum OfferAction{
        SHOW_OFFER,
        PRINT_OFFER,
        MAIL_OFFER
    }

    private class ImageViewClicked implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.offer_data_imageviews_offer_pdf_show:
                    showPdf();
                    break;
                case R.id.offer_data_imageviews_offer_pdf_print:
                    printPdf();
                    break;
                case R.id.offer_data_imageviews_offer_pdf_mail:
                    mailPdf();
                    break;
                case R.id.offer_data_order_show:
                    launchOrderActivity();
                    break;
                case R.id.offer_data_customer_show:
                    launchCustomerEditActivity();
                    break;
            }
        }
    }


    /**
     * Runs the PDF generation off the main thread, showing the loading indicator in place of the
     * action icons until it finishes, then dispatches on its action.
     */
    private class CreateOffer extends AsyncTask<Void,Void,Void>{

        /**
         * Holds the offer given at construction, which is the fragment's own offer object in every
         * call here.
         */
        private Offer offer;
        private OfferAction action;

        public CreateOffer(Offer offer, OfferAction action){
            this.offer = offer;
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoadingIndicatorVisibility(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Generation needs the activity as context, so it runs with whatever getActivity
            // returns at that moment.
            new PdfOfferInvoiceGenerator(getActivity(),offer).create();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setLoadingIndicatorVisibility(false);
            // A screen left or rotated meanwhile has no activity to open the PDF from.
            if(getActivity() == null)
                return;
            switch (action){
                case SHOW_OFFER:
                    launchOfferPdf();
                    break;
                case PRINT_OFFER:
                    launchPrinter();
                    break;
                case MAIL_OFFER:
                    launchMail();
                    break;
            }
        }
    }

    /**
     * Long-pressing an action icon clears its flag, saves the offer and redraws the icons;
     * returning true consumes the press, so no click follows it, while other views return false.
     */
    private class ImageViewLongClicked implements View.OnLongClickListener{

        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()){
                case R.id.offer_data_imageviews_offer_pdf_show:
                    offer.setInvoiceCreated(false);
                    DBOffer.update(getActivity(),offer);
                    setInvoiceIcons();
                    return true;
                case R.id.offer_data_imageviews_offer_pdf_print:
                    offer.setInvoicePrinted(false);
                    DBOffer.update(getActivity(),offer);
                    setInvoiceIcons();
                    return true;
                case R.id.offer_data_imageviews_offer_pdf_mail:
                    offer.setInvoiceSent(false);
                    DBOffer.update(getActivity(),offer);
                    setInvoiceIcons();
                    return true;
            }

            return false;
        }
    }

    /**
     * The indicator and the action icons switch between visible and invisible, never gone, so the
     * row keeps its size while loading.
     */
    private void setLoadingIndicatorVisibility(boolean visible){
        if(visible){
            loadingIndicatorContainer.setVisibility(View.VISIBLE);
            actionIconsContainer.setVisibility(View.INVISIBLE);
        }else{
            loadingIndicatorContainer.setVisibility(View.INVISIBLE);
            actionIconsContainer.setVisibility(View.VISIBLE);
        }
    }

    private String getCustomerMail(){
        Customer customer = DBCustomer.querySingle(getActivity(), offer.getCustomerId());
        if(customer != null){
            return customer.getEmail();
        }
        return "";
    }

    public Offer getOffer(){
        return offer;
    }
}
