/*
 * Manages the header section of a purchase order form: order number, date, supplier number and
 * address, delivery text, delivery cost and note. onCreateView binds the views, loads the order
 * named by the intent's "purchaseOrderId" when it is positive, and attaches listeners.
 * onActivityCreated then fills the fields, either from that order or with defaults. After that it
 * lays supplier data from "supplierId" and the data of a copied order from "copiedPurchaseOrderId"
 * over them, each later step overwriting the earlier. Typing a supplier number looks the supplier
 * up and refills the address, while picker results write the number with the watcher detached. The
 * hosting activity reads the entered values through the public getters.
 */
package ch.huber.storagemanager.activities.purchaseorder.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.suppliers.list.SupplierListActivity;
import ch.huber.storagemanager.activities.textmodules.TextModuleListActivity;
import ch.huber.storagemanager.database.PurchaseOrderTable;
import ch.huber.storagemanager.database.models.PurchaseOrder;
import ch.huber.storagemanager.database.models.Supplier;
import ch.huber.storagemanager.database.models.TextModule;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.tables.DBPurchaseOrder;
import ch.huber.storagemanager.helper.tables.DBSupplier;
import ch.huber.storagemanager.helper.tables.DBTextModule;
import ch.huber.storagemanager.helper.views.DateTimePicker;
import ch.huber.storagemanager.settings.Settings;

import com.google.android.material.textfield.TextInputEditText;

import java.text.ParseException;

public class NewPurchaseOrderDataFragment extends Fragment {

    public static final String TAG = "NewPurchaseOrderDataFragment";

    /**
     * Request codes tell picker results apart in onActivityResult; the delivery and note codes
     * share one handler that branches on the code again.
     */
    private static final int REQUEST_INTENT_CHOOSE_SUPPLIER = 1;
    private static final int REQUEST_INTENT_CHOOSE_TEXTMODULE_DELIVERY = 2;
    private static final int REQUEST_INTENT_CHOOSE_TEXTMODULE_NOTE = 3;

    /**
     * Stays null for a new order; it is loaded only when the intent carries a positive order id.
     */
    private PurchaseOrder purchaseOrder = null;
    private TextInputEditText nr;
    private TextInputEditText date;
    private TextInputEditText supplierNr;
    private TextInputEditText supplierName;
    private TextInputEditText supplierAddressAddition;
    private TextInputEditText supplierStreet;
    private TextInputEditText supplierZip;
    private TextInputEditText supplierCity;
    private TextInputEditText supplierCountry;
    private TextView supplierNote;
    private TextInputEditText delivery;
    private TextInputEditText deliveryCost;
    private ImageView noteTextModules;
    private TextInputEditText note;
    private ImageView supplierChoose;
    private ImageView deliveryTextModules;

    /**
     * One shared instance is kept so the exact same watcher can be removed and re-added around
     * programmatic writes to the supplier number.
     */
    private TextWatcher supplierNrTextWatcher = new SupplierNrTextWatcher();

    /**
     * Created only in setDefaultValues or setExistValues, so getDateTimePicker returns null until
     * onActivityCreated has run.
     */
    private DateTimePicker dateTimePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_new_purchaseorder_data, container, false);
        ScrollView newPurchaseorderActivity = (ScrollView) v;

        // refViews must run before setListeners, which uses the bound views; initPurchaseOrder
        // must run before onActivityCreated, whose setValues relies on isEditMode.
        refViews(v);
        initPurchaseOrder();
        setListeners();

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters because later steps overwrite earlier ones: an intent supplier
        // replaces the default or stored supplier fields, and a copied order then replaces
        // supplier, delivery, cost and note but never the number or date.
        setValues();
        setValuesFromSupplier();
        setValuesFromCopiedPurchaseOrder();
    }

    private void refViews(View v) {
        nr = v.findViewById(R.id.new_purchaseorder_data_number);
        date = v.findViewById(R.id.new_purchaseorder_data_date);
        supplierChoose = v.findViewById(R.id.new_purchaseorder_data_supplier_choose);
        supplierNr = v.findViewById(R.id.new_purchaseorder_data_supplier_nr);
        supplierName = v.findViewById(R.id.new_purchaseorder_data_supplier_name);
        supplierAddressAddition = v.findViewById(R.id.new_purchaseorder_data_supplier_addressaddition);
        supplierStreet = v.findViewById(R.id.new_purchaseorder_data_supplier_street);
        supplierZip = v.findViewById(R.id.new_purchaseorder_data_supplier_zip);
        supplierCity = v.findViewById(R.id.new_purchaseorder_data_supplier_city);
        supplierCountry = v.findViewById(R.id.new_purchaseorder_data_supplier_country);
        supplierNote = v.findViewById(R.id.new_purchaseorder_data_supplier_note);
        delivery = v.findViewById(R.id.new_purchaseorder_data_delivery);
        deliveryTextModules = v.findViewById(R.id.new_purchaseorder_data_delivery_button);
        deliveryCost = v.findViewById(R.id.new_purchaseorder_data_delivery_cost);
        note = v.findViewById(R.id.new_purchaseorder_data_note_edittext);
        noteTextModules = v.findViewById(R.id.new_purchaseorder_data_note_button);
    }

    private void initPurchaseOrder() {
        // The extra defaults to 0 when absent, so a new order leaves purchaseOrder null.
        long purchaseOrderId = getPurchaseOrderIdFromIntent();
        if (purchaseOrderId > 0) {
            purchaseOrder = DBPurchaseOrder.querySingle(getActivity(), purchaseOrderId);
        }
    }

    private long getPurchaseOrderIdFromIntent() {
        return getActivity().getIntent().getLongExtra("purchaseOrderId", 0);
    }

    private long getCopiedPurchaseOrderIdFromIntent(){
        return getActivity().getIntent().getLongExtra("copiedPurchaseOrderId", 0);
    }

    private long getSupplierIdFromIntent(){
        return getActivity().getIntent().getLongExtra("supplierId", 0);
    }

    private void setListeners() {
        supplierChoose.setOnClickListener(new ButtonClicked());

        // Removing first means the watcher is registered at most once on this field even if
        // setListeners runs again.
        supplierNr.removeTextChangedListener(supplierNrTextWatcher);
        supplierNr.addTextChangedListener(supplierNrTextWatcher);

        // Every change to the cost text, including the setText calls in setDefaultValues and
        // setExistValues, calls updateTotals on the products fragment; this requires the host
        // activity to be a NewPurchaseOrderFragmentActivity.
        deliveryCost.addTextChangedListener(new DeliveryCostTextWatcher());

        deliveryTextModules.setOnClickListener(new ButtonClicked());
        noteTextModules.setOnClickListener(new ButtonClicked());
    }

    /**
     * A loaded order only counts as editable with a positive id.
     */
    private boolean isEditMode() {
        return purchaseOrder != null && purchaseOrder.getId() > 0;
    }

    private void setValues() {
        if (isEditMode()) {
            setExistValues();
        } else {
            setDefaultValues();
        }
    }

    public void setDefaultValues() {
        nr.setText(String.valueOf(new PurchaseOrderTable(getActivity()).getNextPurchaseorderNumber()));
        dateTimePicker = new DateTimePicker(getActivity(), date, null);
        // Passing null clears every supplier field, including the number, without triggering a
        // supplier lookup.
        setSupplierToView(null, false);
        delivery.setText(Settings.getPurchaseorderDefaultDeliveryType(getActivity()));
        // The zero cost is written in the same price format that getDeliveryCost parses back.
        deliveryCost.setText(FormatHelper.getFormattedPrice(0f));
        note.setText("");
    }

    public void setExistValues() {
        nr.setText(String.valueOf(purchaseOrder.getPurchaseorderNr()));
        dateTimePicker = new DateTimePicker(getActivity(), date, null, purchaseOrder.getDate());

        // The supplier record sets the number and note, then the address snapshot stored on the
        // order overwrites the record's address fields, so the form shows the address as saved
        // with the order.
        setSupplierToView(DBSupplier.querySingle(getActivity(), purchaseOrder.getSupplierId()), false);

        supplierName.setText(purchaseOrder.getSupplierName());
        supplierAddressAddition.setText(purchaseOrder.getSupplierAddressAddition());
        supplierStreet.setText(purchaseOrder.getSupplierStreet());
        supplierZip.setText(purchaseOrder.getSupplierZip());
        supplierCity.setText(purchaseOrder.getSupplierCity());
        supplierCountry.setText(purchaseOrder.getSupplierCountry());

        delivery.setText(purchaseOrder.getDelivery());

        deliveryCost.setText(FormatHelper.getFormattedPrice(purchaseOrder.getDeliveryCost()));

        note.setText(purchaseOrder.getNote());
    }

    private void setValuesFromSupplier(){
        // The id defaults to 0 when the extra is missing; the supplier is applied only when the
        // query returns one.
        Supplier supplier = DBSupplier.querySingle(getActivity(), getSupplierIdFromIntent());
        if (supplier != null){
            setSupplierToView(supplier, false);
        }
    }

    private void setValuesFromCopiedPurchaseOrder(){
        // This local shadows the field and holds the copy source, not the order being edited; its
        // number and date are deliberately not taken over.
        PurchaseOrder purchaseOrder = DBPurchaseOrder.querySingle(getActivity(), getCopiedPurchaseOrderIdFromIntent());
        if (purchaseOrder != null){
            setSupplierToView(DBSupplier.querySingle(getActivity(), purchaseOrder.getSupplierId()), false);
            supplierName.setText(purchaseOrder.getSupplierName());
            supplierAddressAddition.setText(purchaseOrder.getSupplierAddressAddition());
            supplierStreet.setText(purchaseOrder.getSupplierStreet());
            supplierZip.setText(purchaseOrder.getSupplierZip());
            supplierCity.setText(purchaseOrder.getSupplierCity());
            supplierCountry.setText(purchaseOrder.getSupplierCountry());
            delivery.setText(purchaseOrder.getDelivery());
            deliveryCost.setText(FormatHelper.getFormattedPrice(purchaseOrder.getDeliveryCost()));
            note.setText(purchaseOrder.getNote());
        }
    }

    /**
     * When the flag is true the number field is left untouched; the watcher uses this because the
     * user is typing there and rewriting the text would fire the watcher again. A null supplier
     * blanks every field to "".
     */
    private void setSupplierToView(Supplier supplier, boolean setSupplierToView) {
        if (!setSupplierToView) {
            setSupplierNrToViewWithoutListener(supplier != null ? String.valueOf(supplier.getSupplierNr()) : "");
        }
        supplierName.setText(supplier != null ? supplier.getCompanyName() : "");
        supplierAddressAddition.setText(supplier != null ? supplier.getAddressAddition() : "");
        supplierStreet.setText(supplier != null ? supplier.getStreet() : "");
        supplierZip.setText(supplier != null ? supplier.getZipCode() : "");
        supplierCity.setText(supplier != null ? supplier.getCity() : "");
        supplierCountry.setText(supplier != null ? supplier.getCountry() : "");
        supplierNote.setText(supplier != null ? supplier.getAdditionalText() : "");
        setSupplierVisibility();
    }

    /**
     * Detaching stops setText from firing afterTextChanged, which would query the supplier by
     * number again and overwrite the address fields just set (for example the stored snapshot in
     * edit mode).
     */
    private void setSupplierNrToViewWithoutListener(String nrText) {
        supplierNr.removeTextChangedListener(supplierNrTextWatcher);
        supplierNr.setText(nrText);
        supplierNr.addTextChangedListener(supplierNrTextWatcher);
    }

    private void setSupplierVisibility() {
        // Hides the note row whenever its text is empty, e.g. after a null supplier cleared it.
        supplierNote.setVisibility(supplierNote.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void launchPickSupplierActivity() {
        Intent intent = new Intent(getActivity(), SupplierListActivity.class);
        // The picker returns the chosen id as "supplierId", which handleChooseSupplierIntent
        // reads.
        intent.putExtra("pickSupplier", true);
        startActivityForResult(intent, REQUEST_INTENT_CHOOSE_SUPPLIER);
    }

    private void launchPickTextModuleActivity(int intentRequestCode, TextModule.Type textModuleType) {
        Intent intent = new Intent(getActivity(), TextModuleListActivity.class);
        intent.putExtra("pickItem", true);
        // The type travels as the enum constant's name string, e.g. "DELIVERY".
        intent.putExtra("type", textModuleType.name());
        startActivityForResult(intent, intentRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored.
        switch (requestCode) {
            case REQUEST_INTENT_CHOOSE_SUPPLIER:
                handleChooseSupplierIntent(requestCode, resultCode, data);
                break;
            case REQUEST_INTENT_CHOOSE_TEXTMODULE_DELIVERY:
            case REQUEST_INTENT_CHOOSE_TEXTMODULE_NOTE:
                handleChooseTextModuleIntent(requestCode, resultCode, data);
                break;
        }
    }

    private void handleChooseSupplierIntent(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Whatever the query returns is passed on, so a null result clears the supplier
            // fields.
            long supplierId = data.getLongExtra("supplierId", 0L);

            Supplier supplier = DBSupplier.querySingle(getActivity(), supplierId);
            setSupplierToView(supplier, false);
        }
    }

    private void handleChooseTextModuleIntent(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The chosen module's text replaces the whole field rather than being appended.
            long textModuleId = data.getLongExtra("itemId", 0L);

            // A null result leaves both text fields unchanged.
            TextModule textModule = DBTextModule.INSTANCE.querySingle(getActivity(), textModuleId);
            if (textModule != null) {
                switch (requestCode) {
                    case REQUEST_INTENT_CHOOSE_TEXTMODULE_DELIVERY:
                        delivery.setText(textModule.getText());
                        break;
                    case REQUEST_INTENT_CHOOSE_TEXTMODULE_NOTE:
                        note.setText(textModule.getText());
                        break;
                }
            }
        }
    }

    /**
     * Empty or non-numeric text yields 0; e.g. "42" gives 42, while "" or "12a" gives 0.
     */
    public long getNr() {
        try {
            return Long.parseLong(nr.getText().toString());
        } catch (NumberFormatException e) {
            //do nothing
        }
        return 0;
    }

    public DateTimePicker getDateTimePicker() {
        return dateTimePicker;
    }

    /**
     * Also used by the supplier watcher; an empty field gives 0, so the lookup then queries
     * supplier_number=0.
     */
    public long getSupplierNr() {
        try {
            return Long.parseLong(supplierNr.getText().toString());
        } catch (NumberFormatException e) {
            //do nothing
        }
        return 0;
    }

    public String getSupplierName() {
        return supplierName.getText().toString();
    }

    public String getSupplierAddressAddition() {
        return supplierAddressAddition.getText().toString();
    }

    public String getSupplierStreet() {
        return supplierStreet.getText().toString();
    }

    public String getSupplierZip() {
        return supplierZip.getText().toString();
    }

    public String getSupplierCity() {
        return supplierCity.getText().toString();
    }

    public String getSupplierCountry() {
        return supplierCountry.getText().toString();
    }

    public String getDelivery() {
        return delivery.getText().toString();
    }

    /**
     * Parsing goes through FormatHelper to match getFormattedPrice used for display; text it
     * cannot parse yields 0f.
     */
    public float getDeliveryCost() {
        try {
            return FormatHelper.parseFloat(deliveryCost.getText().toString());
        } catch (ParseException e) {
            //do nothing
        }
        return 0f;
    }

    public String getNote() {
        return note.getText().toString();
    }

    private class SupplierNrTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so typing "1" then "12" queries both numbers; a number with
            // no match clears the address fields but keeps the typed digits.
            Supplier supplier = DBSupplier.querySingle(getActivity(), "supplier_number=?", new String[]{String.valueOf(getSupplierNr())}, null);
            // true keeps the number field as typed; writing it here would re-enter this watcher.
            setSupplierToView(supplier, true);
        }
    }

    private class DeliveryCostTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Each edit of the delivery cost recalculates the totals shown by the products fragment of
         * the host activity.
         */
        @Override
        public void afterTextChanged(Editable s) {
            ((NewPurchaseOrderFragmentActivity) getActivity()).getProductsFragment().updateTotals();
        }
    }

    private class ButtonClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Three separate instances share this class, so the clicked view's id picks which
            // picker to launch and which request code to use.
            switch (v.getId()) {
                case R.id.new_purchaseorder_data_supplier_choose:
                    launchPickSupplierActivity();
                    break;
                case R.id.new_purchaseorder_data_delivery_button:
                    launchPickTextModuleActivity(REQUEST_INTENT_CHOOSE_TEXTMODULE_DELIVERY, TextModule.Type.DELIVERY);
                    break;
                case R.id.new_purchaseorder_data_note_button:
                    launchPickTextModuleActivity(REQUEST_INTENT_CHOOSE_TEXTMODULE_NOTE, TextModule.Type.NOTE);
                    break;
            }
        }
    }
}
