/*
 * Form for the header data of a new or edited order: number, date, customer address, delivery
 * text, delivery cost and note. onCreateView binds the views, loads the existing order when the
 * intent carries a positive orderId, and attaches listeners; onActivityCreated then fills the
 * fields from several sources in a fixed order, each later source overwriting what earlier ones
 * set. Typing a customer number looks up that customer and fills the address fields, while code
 * that sets the number itself detaches that watcher first. Customer and text-module pickers return
 * through onActivityResult. The hosting activity reads the entered values through the public
 * getters, which turn unparsable numbers into 0.
 */
package ch.huber.storagemanager.activities.order.edit;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.customers.list.CustomerListActivity;
import ch.huber.storagemanager.activities.textmodules.TextModuleListActivity;
import ch.huber.storagemanager.database.OrderTable;
import ch.huber.storagemanager.database.models.Customer;
import ch.huber.storagemanager.database.models.Offer;
import ch.huber.storagemanager.database.models.Order;
import ch.huber.storagemanager.database.models.TextModule;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.tables.DBCustomer;
import ch.huber.storagemanager.helper.tables.DBOffer;
import ch.huber.storagemanager.helper.tables.DBOrder;
import ch.huber.storagemanager.helper.tables.DBTextModule;
import ch.huber.storagemanager.helper.views.DateTimePicker;
import ch.huber.storagemanager.settings.Settings;

import com.google.android.material.textfield.TextInputEditText;

import java.text.ParseException;

public class NewOrderDataFragment extends Fragment {
    public final static String TAG = "NewOrderDataFragment";

    /**
     * Request codes tell onActivityResult which picker answered; the two text-module codes share
     * one handler and the code then selects the target field.
     */
    private final static int REQUEST_INTENT_CHOOSE_CUSTOMER = 1;
    private final static int REQUEST_INTENT_CHOOSE_TEXTMODULE_DELIVERY = 2;
    private final static int REQUEST_INTENT_CHOOSE_TEXTMODULE_NOTE = 3;

    /**
     * Stays null for a new order; only initOrder sets it, and only for a positive orderId extra.
     */
    private Order order = null;    // order to display, if view displays existing order data,
    
    private TextInputEditText nr;
    private TextInputEditText date;
    private ImageView customerChoose;
    private TextInputEditText customerNr, customerName, customerAddressAddition, customerStreet, customerZip, customerCity, customerCountry;
    private TextView customerNote;
    private TextInputEditText delivery, deliveryCost;
    private ImageView deliveryTextModules;
    private TextInputEditText note;
    private ImageView noteTextModules;

    /**
     * Created by setDefaultValues or setExistOrderValues, so getDateTimePicker returns null until
     * onActivityCreated has run setValues.
     */
    private DateTimePicker dateTimePicker;

    /**
     * A single shared instance, because removeTextChangedListener matches by identity; a new
     * instance could not be removed again.
     */
    private TextWatcher customerNrTextWatcher = new CustomerNrTextWatcher();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the layout's root element to be a ScrollView.
        ScrollView view = (ScrollView)inflater.inflate(R.layout.activity_new_order_data, container, false);

        refViews(view);
        // initOrder must run before setValues in onActivityCreated, because isEditMode reads the
        // order loaded here.
        initOrder();
        setListeners();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fill order decides which source wins: an intent with both customerId and offerId
        // ends with the offer's customer data, and in edit mode a customerId extra overwrites the
        // stored order's address fields.
        setValues();
        setValuesFromCustomer();
        setValuesFromCopiedOrder();
        setValuesFromOffer();
    }

    private void refViews(View view) {
        nr = (TextInputEditText) view.findViewById(R.id.new_order_data_number_edittext);
        date = (TextInputEditText) view.findViewById(R.id.new_order_data_date);

        customerChoose = (ImageView) view.findViewById(R.id.new_order_data_customer_choose);
        customerNr = (TextInputEditText) view.findViewById(R.id.new_order_data_customer_nr);
        customerName = (TextInputEditText) view.findViewById(R.id.new_order_data_customer_name);
        customerAddressAddition = (TextInputEditText) view.findViewById(R.id.new_order_data_customer_addressaddition);
        customerStreet = (TextInputEditText) view.findViewById(R.id.new_order_data_customer_street);
        customerZip = (TextInputEditText) view.findViewById(R.id.new_order_data_customer_zip);
        customerCity = (TextInputEditText) view.findViewById(R.id.new_order_data_customer_city);
        customerCountry = (TextInputEditText) view.findViewById(R.id.new_order_data_customer_country);
        customerNote = (TextView) view.findViewById(R.id.new_order_data_customer_note);

        delivery = (TextInputEditText) view.findViewById(R.id.new_order_data_delivery);
        deliveryTextModules = (ImageView) view.findViewById(R.id.new_order_data_delivery_button);
        deliveryCost = (TextInputEditText) view.findViewById(R.id.new_order_data_delivery_cost);

        note = (TextInputEditText) view.findViewById(R.id.new_order_data_note_edittext);
        noteTextModules = (ImageView) view.findViewById(R.id.new_order_data_note_button);
    }

    private void initOrder() {
        // check if order-id is passed, to know if we have to add new record or update existing one
        long orderId = getOrderIdFromIntent();
        // read existing order from database, if we are in edit-mode
        if (orderId > 0) {
            // If this query yields null, isEditMode stays false and the form is filled as a new
            // order.
            order = DBOrder.querySingle(getActivity(), orderId);
        }
    }

    private long getOrderIdFromIntent() {
        // A missing extra yields 0, which initOrder treats as "no existing order".
        return getActivity().getIntent().getLongExtra("orderId", 0);
    }

    private long getCopiedOrderIdFromIntent() {
        return getActivity().getIntent().getLongExtra("copiedOrderId", 0);
    }

    private long getOfferIdFromIntent() {
        return getActivity().getIntent().getLongExtra("offerId", 0);
    }

    private long getCustomerIdFromIntent() {
        return getActivity().getIntent().getLongExtra("customerId", 0);
    }

    private void setListeners() {
        customerChoose.setOnClickListener(new ButtonClicked());

        // Removing before adding keeps the watcher registered only once when setListeners runs
        // again for a recreated view.
        customerNr.removeTextChangedListener(customerNrTextWatcher);
        customerNr.addTextChangedListener(customerNrTextWatcher);
        // The setText calls on deliveryCost in the fill methods also fire this watcher, so totals
        // are recomputed after each programmatic fill as well as after typing.
        deliveryCost.addTextChangedListener(new DeliveryCostTextWatcher());

        deliveryTextModules.setOnClickListener(new ButtonClicked());
        noteTextModules.setOnClickListener(new ButtonClicked());
    }

    private boolean isEditMode() {
        // returns state if user is editing existing order or newly adding order
        return order != null && order.getId() > 0;
    }

    public void setValues() {
        if (isEditMode()) {
            setExistOrderValues();
        } else {
            setDefaultValues();
        }
    }

    public void setDefaultValues() {
        // The number is proposed from the order table, and the user can still edit it; getNr reads
        // back whatever the field holds.
        nr.setText(String.valueOf(new OrderTable(getActivity()).getNextOrderNumber()));
        dateTimePicker = new DateTimePicker(getActivity(), date, null);
        // Passing null clears the customer number and every address field, and hides the customer
        // note.
        setCustomerToView(null, false);
        delivery.setText(Settings.getOrderDefaultDeliveryType(getActivity()));
        deliveryCost.setText(FormatHelper.getFormattedPrice(0));
        note.setText("");
    }

    public void setExistOrderValues() {
        nr.setText(String.valueOf(order.getOrderNr()));
        dateTimePicker = new DateTimePicker(getActivity(), date, null, order.getDate());
        // The customer record is applied first, and then the address snapshot stored on the order
        // overwrites the name and address fields, so the order keeps its saved address while the
        // number and note come from the current customer record.
        setCustomerToView(DBCustomer.querySingle(getActivity(), order.getCustomerId()), false);    // if order already has customer set, use its believe
        customerName.setText(order.getCustomerName());
        customerAddressAddition.setText(order.getCustomerAddressAddition());
        customerStreet.setText(order.getCustomerStreet());
        customerZip.setText(order.getCustomerZip());
        customerCity.setText(order.getCustomerCity());
        customerCountry.setText(order.getCustomerCountry());
        delivery.setText(order.getDelivery());
        deliveryCost.setText(FormatHelper.getFormattedPrice(order.getDeliveryCost()));
        note.setText(order.getNote());
    }

    private void setValuesFromOffer() {
        // get offer from id in Intent
        Offer offer = DBOffer.querySingle(getActivity(), getOfferIdFromIntent());
        if (offer != null) {
            // Same two-step pattern as for an existing order: the current customer record first,
            // then the offer's saved address and delivery data on top.
            setCustomerToView(DBCustomer.querySingle(getActivity(), offer.getCustomerId()), false);    // if order already has customer set, use its believe
            customerName.setText(offer.getCustomerName());
            customerAddressAddition.setText(offer.getCustomerAddressAddition());
            customerStreet.setText(offer.getCustomerStreet());
            customerZip.setText(offer.getCustomerZip());
            customerCity.setText(offer.getCustomerCity());
            customerCountry.setText(offer.getCustomerCountry());
            delivery.setText(offer.getDelivery());
            deliveryCost.setText(FormatHelper.getFormattedPrice(offer.getDeliveryCost()));
            note.setText(offer.getNote());
        }
    }

    private void setValuesFromCustomer() {
        // get customer from id in Intent
        Customer customer = DBCustomer.querySingle(getActivity(), getCustomerIdFromIntent());
        if (customer != null) {
            setCustomerToView(customer, false);
        }
    }

    /**
     * take values from copied existing order, if there, otherwise values are from default or existing order data
     */
    private void setValuesFromCopiedOrder() {
        // get order to copy from id in Intent
        Order orderToCopy = DBOrder.querySingle(getActivity(), getCopiedOrderIdFromIntent());
        if (orderToCopy != null) {
            // Same two-step pattern, copying the address, delivery and note of the chosen order
            // into the new one.
            setCustomerToView(DBCustomer.querySingle(getActivity(), orderToCopy.getCustomerId()), false);    // if order already has customer set, use its believe
            customerName.setText(orderToCopy.getCustomerName());
            customerAddressAddition.setText(orderToCopy.getCustomerAddressAddition());
            customerStreet.setText(orderToCopy.getCustomerStreet());
            customerZip.setText(orderToCopy.getCustomerZip());
            customerCity.setText(orderToCopy.getCustomerCity());
            customerCountry.setText(orderToCopy.getCustomerCountry());
            delivery.setText(orderToCopy.getDelivery());
            deliveryCost.setText(FormatHelper.getFormattedPrice(orderToCopy.getDeliveryCost()));
            note.setText(orderToCopy.getNote());
        }
    }

    /**
     * noListener is true only when the watcher calls this, because the number field already holds
     * the typed text; rewriting it there would re-fire the watcher. A null customer, such as an
     * unknown number, clears all address fields but keeps the typed number.
     */
    private void setCustomerToView(Customer customer, boolean noListener) {
        if(!noListener) {
            // set customer-nr without listener, as we already know customer
            setCustomerNrToViewWithoutListener(customer != null ?  String.valueOf(customer.getCustomerNr()) : "");
        }
        customerName.setText(customer != null ? customer.getCompanyName() : "");
        customerAddressAddition.setText(customer != null ? customer.getAddressAddition() : "");
        customerStreet.setText(customer != null ? customer.getStreet() : "");
        customerZip.setText(customer != null ? customer.getZipCode() : "");
        customerCity.setText(customer != null ? customer.getCity() : "");
        customerCountry.setText(customer != null ? customer.getCountry() : "");
        customerNote.setText(customer != null ? customer.getAdditionalText() : "");
        setCustomerVisibility();
    }

    private void setCustomerNrToViewWithoutListener(String nr) {
        // in order to avoid lookup when "just" setting nr in view from before found customer, we temporary switch off our listener
        customerNr.removeTextChangedListener(customerNrTextWatcher);
        customerNr.setText(nr);
        customerNr.addTextChangedListener(customerNrTextWatcher);
    }

    private void setCustomerVisibility() {
        // if text is empty, hide field
        customerNote.setVisibility(customerNote.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void launchPickCustomerActivity() {
        Intent intent = new Intent(getActivity(), CustomerListActivity.class);
        // The result comes back to handleChooseCustomerIntent, which reads the chosen id from the
        // "customerId" extra.
        intent.putExtra("pickCustomer", true);
        startActivityForResult(intent, REQUEST_INTENT_CHOOSE_CUSTOMER);
    }

    private void launchPickTextModuleActivity(int requestCode, TextModule.Type type) {
        Intent intent = new Intent(getActivity(), TextModuleListActivity.class);
        intent.putExtra("pickItem", true);
        // The text-module type travels as its enum name string.
        intent.putExtra("type", type.name());
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result codes from any other request are ignored.
        switch (requestCode) {
            case REQUEST_INTENT_CHOOSE_CUSTOMER: {
                handleChooseCustomerIntent(requestCode, resultCode, intent);
                break;
            }
            case REQUEST_INTENT_CHOOSE_TEXTMODULE_DELIVERY:
            case REQUEST_INTENT_CHOOSE_TEXTMODULE_NOTE:{
                handleChooseTextModuleIntent(requestCode, resultCode, intent);
                break;
            }
        }
    }

    private void handleChooseCustomerIntent(int requestCode, int resultCode, Intent intent) {
        switch(resultCode) {
            // Only RESULT_OK is handled, so a cancelled picker leaves the form unchanged; the OK
            // branch reads extras from the returned intent.
            case Activity.RESULT_OK: {
                long customerId = intent.getLongExtra("customerId", 0);
                // get customer-data and load into order
                setCustomerToView(DBCustomer.querySingle(getActivity(), customerId), false);
                break;
            }
        }
    }

    private void handleChooseTextModuleIntent(int requestCode, int resultCode, Intent intent) {
        switch(resultCode) {
            case Activity.RESULT_OK: {
                // The picked module's id comes from the "itemId" extra and is 0 when that extra is
                // missing.
                long textModuleId = intent.getLongExtra("itemId", 0);
                // get text-module-data and load into form field
                TextModule textModule = DBTextModule.INSTANCE.querySingle(getActivity(), textModuleId);
                // When no module is found, neither field is changed.
                if (textModule != null) {
                    switch (requestCode) {
                        case REQUEST_INTENT_CHOOSE_TEXTMODULE_DELIVERY: {
                            delivery.setText(textModule.getText());
                            break;
                        }
                        case REQUEST_INTENT_CHOOSE_TEXTMODULE_NOTE: {
                            note.setText(textModule.getText());
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * An empty or non-numeric field returns 0; for example "" and "12a" both give 0.
     */
    public long getNr() {
        try {
            return Long.parseLong(nr.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public DateTimePicker getDateTimePicker() {
        return dateTimePicker;
    }

    /**
     * This value is also the watcher's lookup key, so an emptied field searches for customer
     * number "0".
     */
    public long getCustomerNr() {
        try {
            return Long.parseLong(customerNr.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getCustomerName() {
        return customerName.getText().toString();
    }

    public String getCustomerAddressAddition() {
        return customerAddressAddition.getText().toString();
    }

    public String getCustomerStreet() {
        return customerStreet.getText().toString();
    }

    public String getCustomerZip() {
        return customerZip.getText().toString();
    }

    public String getCustomerCity() {
        return customerCity.getText().toString();
    }

    public String getCustomerCountry() {
        return customerCountry.getText().toString();
    }

    public String getDelivery() {
        return delivery.getText().toString();
    }

    /**
     * A value FormatHelper cannot parse is treated as a delivery cost of 0.
     */
    public float getDeliveryCost() {
        try {
            return FormatHelper.parseFloat(deliveryCost.getText().toString());
        } catch (ParseException e) {
            return 0;
        }
    }

    public String getNote() {
        return note.getText().toString();
    }

     /**
      * Runs on every edit, so typing "104" looks up "1", then "10", then "104", each time filling
      * the fields or clearing them when no customer matches.
      */
     private class CustomerNrTextWatcher implements TextWatcher {
        // get called, when user scans/changes customer-nr, to load customer data and update in order
        @Override
        public void afterTextChanged(Editable s) {
            // set customer-name etc. to view according to inserted customer-nr
            Customer customer = DBCustomer.querySingle(getActivity(), "customer_number = ?", new String[]{String.valueOf(getCustomerNr())}, null);
            setCustomerToView(customer, true);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nop.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nop.
        }
    }

    private class DeliveryCostTextWatcher implements TextWatcher {
        // get called, when user changes delivery-cost, to update the totals in the products-fragment
        @Override
        public void afterTextChanged(Editable s) {
             ((NewOrderFragmentActivity)getActivity()).getProductsFragment().updateTotals();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nop.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nop.
        }
    }

    /**
     * One listener type serves all three buttons and chooses the action by the clicked view's id,
     * so the same class works for every instance created in setListeners.
     */
    private class ButtonClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.new_order_data_customer_choose) {
                launchPickCustomerActivity();
            } else if (id == R.id.new_order_data_delivery_button) {
                // Each text-module button passes its own request code and type, which later route
                // the picked text into the matching field.
                launchPickTextModuleActivity(REQUEST_INTENT_CHOOSE_TEXTMODULE_DELIVERY, TextModule.Type.DELIVERY);
            } else if (id == R.id.new_order_data_note_button) {
                launchPickTextModuleActivity(REQUEST_INTENT_CHOOSE_TEXTMODULE_NOTE, TextModule.Type.NOTE);
            }
        }
    }
}
