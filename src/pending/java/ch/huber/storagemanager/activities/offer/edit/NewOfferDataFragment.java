/*
 * Provides the header part of an offer form: offer number, date, customer address block, delivery
 * text and cost, and a note. onCreateView binds the widgets, loads the offer named by the intent's
 * offerId and attaches listeners; onActivityCreated then fills the fields from that offer or from
 * defaults, and may overwrite them from a customerId extra and from a copied offer. Editing the
 * customer number looks up a matching customer and refills the address fields, while code that
 * sets the number detaches that watcher first. Picker buttons start list activities for a result,
 * and the public getters read the fields back, parsing numbers to 0 when they fail.
 */
package ch.huber.storagemanager.activities.offer.edit;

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

import androidx.fragment.app.Fragment;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.customers.list.CustomerListActivity;
import ch.huber.storagemanager.activities.textmodules.TextModuleListActivity;
import ch.huber.storagemanager.database.OfferTable;
import ch.huber.storagemanager.database.models.Customer;
import ch.huber.storagemanager.database.models.Offer;
import ch.huber.storagemanager.database.models.TextModule;
import ch.huber.storagemanager.helper.formats.FormatHelper;
import ch.huber.storagemanager.helper.tables.DBCustomer;
import ch.huber.storagemanager.helper.tables.DBOffer;
import ch.huber.storagemanager.helper.tables.DBTextModule;
import ch.huber.storagemanager.helper.views.DateTimePicker;
import ch.huber.storagemanager.settings.Settings;

import com.google.android.material.textfield.TextInputEditText;

import java.text.ParseException;

public class NewOfferDataFragment extends Fragment{
	public final static String TAG = "NewOfferDataFragment";

	/**
	 * Request codes tell onActivityResult which picker returned, so the three values must stay
	 * distinct.
	 */
	private static final int REQUEST_INTENT_CHOOSE_CUSTOMER = 1;
	private static final int REQUEST_INTENT_CHOOSE_TEXTMODULE_DELIVERY = 2;
	private static final int REQUEST_INTENT_CHOOSE_TEXTMODULE_NOTE = 3;

	/**
	 * Stays null for a new offer; set only when the intent's offerId is above 0.
	 */
	private Offer offer = null;
	private TextInputEditText nr, date, customerNr, customerName, customerAddressAddition, customerStreet, customerZip, customerCity, customerCountry, delivery, deliveryCost, note;
	private TextView customerNote;
	private ImageView customerChoose, deliveryTextModules, noteTextModules;
	private DateTimePicker dateTimePicker;
	/**
	 * One shared instance, so setCustomerNrToViewWithoutListener can remove and re-add the same
	 * watcher; a fresh instance each time would leave the old one attached and still firing.
	 */
	private TextWatcher customerNrTextWatcher = new CustomerNrTextWatcher();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast needs the layout's root view to be a ScrollView, or it throws
		// ClassCastException.
		ScrollView fragmentView = (ScrollView) inflater.inflate(R.layout.activity_new_offer_data, container, false);
		refViews(fragmentView);
		// The offer is loaded here so it is already in place when setValues reads it in
		// onActivityCreated.
		initOffer();
		setListeners();
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters because later calls overwrite earlier ones; with both customerId and
		// copiedOfferId extras, the copied offer's customer and delivery data end up in the
		// fields.
		setValues();
		setValuesFromCustomer();
		setValuesFromCopiedOffer();
	}
	private void refViews(View fragmentView) {
		nr = fragmentView.findViewById(R.id.new_offer_data_number);
		date = fragmentView.findViewById(R.id.new_offer_data_date);
		customerChoose = fragmentView.findViewById(R.id.new_offer_data_customer_choose);
		customerNr = fragmentView.findViewById(R.id.new_offer_data_customer_nr);
		customerName = fragmentView.findViewById(R.id.new_offer_data_customer_name);
		customerAddressAddition = fragmentView.findViewById(R.id.new_offer_data_customer_addressaddition);
		customerStreet = fragmentView.findViewById(R.id.new_offer_data_customer_street);
		customerZip = fragmentView.findViewById(R.id.new_offer_data_customer_zip);
		customerCity = fragmentView.findViewById(R.id.new_offer_data_customer_city);
		customerCountry = fragmentView.findViewById(R.id.new_offer_data_customer_country);
		customerNote = fragmentView.findViewById(R.id.new_offer_data_customer_note);
		delivery = fragmentView.findViewById(R.id.new_offer_data_delivery);
		deliveryTextModules = fragmentView.findViewById(R.id.new_offer_data_delivery_button);
		deliveryCost = fragmentView.findViewById(R.id.new_offer_data_delivery_cost);
		note = fragmentView.findViewById(R.id.new_offer_data_note_edittext);
		noteTextModules = fragmentView.findViewById(R.id.new_offer_data_note_button);
	}
	private void initOffer() {
		long offerId = getOfferIdFromIntent();
		// The default of 0 means the extra was absent, which leaves the fragment in new-offer
		// mode.
		if(offerId>0)
			offer = DBOffer.querySingle(getActivity(), offerId);
	}
	private long getOfferIdFromIntent() {
		Intent intent = getActivity().getIntent();
		return intent.getLongExtra("offerId", 0);
	}
	private long getCopiedOfferIdFromIntent(){
		Intent intent = getActivity().getIntent();
		return intent.getLongExtra("copiedOfferId", 0);
	}
	private long getCustomerIdFromIntent(){
		Intent intent = getActivity().getIntent();
		return intent.getLongExtra("customerId", 0);
	}
	private void setListeners() {
		customerChoose.setOnClickListener(new ButtonClicked());
		// Removing before adding keeps the shared watcher attached to this field only once.
		customerNr.removeTextChangedListener(customerNrTextWatcher);
		customerNr.addTextChangedListener(customerNrTextWatcher);


		deliveryCost.addTextChangedListener(new DeliveryCostTextWatcher());
		deliveryTextModules.setOnClickListener(new ButtonClicked());
		noteTextModules.setOnClickListener(new ButtonClicked());

	}

	/**
	 * Both a loaded offer and a positive id are needed; either alone counts as a new offer.
	 */
	private boolean isEditMode() {
		return offer != null && offer.getId() > 0;
	}
	public void setValues(){
		if(isEditMode())
			this.setExistOfferValues();
		else this.setDefaultValues();
	}
	public void setDefaultValues(){
		nr.setText(String.valueOf(new OfferTable(getActivity()).getNextOfferNumber()));
		dateTimePicker = new DateTimePicker(getActivity(), date, null);
		// Clears every customer field, including the number, without starting a customer lookup.
		setCustomerToView(null, false);
		delivery.setText(Settings.getOfferDefaultDeliveryType(getActivity()));
		deliveryCost.setText(FormatHelper.getFormattedPrice(0.0F));
		note.setText("");
	}
	public void setExistOfferValues(){
		nr.setText(String.valueOf(offer.getOfferNr()));
		dateTimePicker = new DateTimePicker(getActivity(), date, null, offer.getDate());

		// Customer fields are first filled from the stored customer record, then the address lines
		// below replace them with the values saved on the offer; the customer note still comes
		// from the record.
		setCustomerToView(DBCustomer.querySingle(getActivity(), offer.getCustomerId()), false);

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

	private void setValuesFromCustomer() {
		// Without the extra the id is 0; only a non-null customer changes the view.
		Customer customer = DBCustomer.querySingle(getActivity(), getCustomerIdFromIntent());
		if(customer != null){
			setCustomerToView(customer, false);
		}
	}

	private void setValuesFromCopiedOffer() {
		// This local variable hides the field, so a copied offer never switches the fragment into
		// edit mode, and the number and date keep the values set by setValues.
		Offer offer = DBOffer.querySingle(getActivity(), getCopiedOfferIdFromIntent());
		if(offer != null){
			setCustomerToView(DBCustomer.querySingle(getActivity(), offer.getCustomerId()), false);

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

	private void setCustomerToView(Customer customer, boolean fromNrWatcher) {
		// When called from the number watcher the field already holds the typed text; setting it
		// again here would fire the watcher again from inside afterTextChanged.
		if(!fromNrWatcher)
			setCustomerNrToViewWithoutListener(customer != null ? String.valueOf(customer.getCustomerNr()) : "");
		customerName.setText(customer != null ? customer.getCompanyName() : "");
		customerAddressAddition.setText(customer != null ? customer.getAddressAddition() : "");
		customerStreet.setText(customer != null ? customer.getStreet() : "");
		customerZip.setText(customer != null ? customer.getZipCode() : "");
		customerCity.setText(customer != null ? customer.getCity() : "");
		customerCountry.setText(customer != null ? customer.getCountry() : "");
		customerNote.setText( customer != null ? customer.getAdditionalText() : "");
		setCustomerVisibility();
	}
	private void setCustomerNrToViewWithoutListener(String customerNumber) {
		// Detaching the watcher keeps this programmatic change from starting another lookup and
		// refill of the customer fields.
		customerNr.removeTextChangedListener(customerNrTextWatcher);
		customerNr.setText(customerNumber);
		customerNr.addTextChangedListener(customerNrTextWatcher);
	}
	//################## Visibility #############
	private void setCustomerVisibility() {
		// The note line is hidden whenever it is empty, for example after the fields are cleared
		// for a null customer.
		customerNote.setVisibility(customerNote.getText().toString().isEmpty()? View.GONE : View.VISIBLE);
	}
	//################## Intents and ActivityResults #############
	private void launchPickCustomerActivity(){
		Intent intent = new Intent(getActivity(), CustomerListActivity.class);
		intent.putExtra("pickCustomer", true);
		// The chosen customer comes back in the customerId extra read by
		// handleChooseCustomerIntent.
		startActivityForResult(intent, REQUEST_INTENT_CHOOSE_CUSTOMER);
	}
	private void launchPickTextModuleActivity(int request, TextModule.Type type){
		Intent intent = new Intent(getActivity(), TextModuleListActivity.class);
		intent.putExtra("pickItem", true);
		// The type is sent as the enum constant's name, for example DELIVERY for the delivery
		// button.
		intent.putExtra("type", type.name());
		startActivityForResult(intent, request);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request codes not listed here are ignored.
		switch (requestCode) {
			case  REQUEST_INTENT_CHOOSE_CUSTOMER:{
				handleChooseCustomerIntent(requestCode, resultCode, intent);
				break;
			}
			case REQUEST_INTENT_CHOOSE_TEXTMODULE_DELIVERY:
			case REQUEST_INTENT_CHOOSE_TEXTMODULE_NOTE:
				handleChooseTextModuleIntent(requestCode, resultCode, intent);
		}
	}

	private void handleChooseCustomerIntent(int requestCode, int resultCode, Intent intent) {
		// Any result other than RESULT_OK leaves the fields unchanged.
		if(resultCode == Activity.RESULT_OK){
			long customerId = intent.getLongExtra("customerId", 0);
			setCustomerToView(DBCustomer.querySingle(getActivity(), customerId), false);
		}
	}
	private void handleChooseTextModuleIntent(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			// Only a text module that is found is applied, and its text replaces the whole
			// delivery or note field rather than being appended.
			long key = intent.getLongExtra("itemId", 0);
			TextModule textModule = DBTextModule.INSTANCE.querySingle(getActivity(), key);
			if(textModule!= null){
				switch (requestCode){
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

	//################## Getters #############

	public long getNr() {
		try {
			// An empty or non-numeric field, for example "12a", gives 0.
			return Long.parseLong(nr.getText().toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	public DateTimePicker getDateTimePicker() {
		return dateTimePicker;
	}

	public long getCustomerNr() {
		try {
			// The number watcher also uses this value, so an empty field looks up customer number
			// 0.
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
	public float getDeliveryCost() {
		try {
			// Text that FormatHelper cannot parse gives a cost of 0.
			return FormatHelper.parseFloat(deliveryCost.getText().toString());
		} catch (ParseException e) {
			return 0;
		}
	}
	public String getNote() {
		return note.getText().toString();
	}

	//################## ButtonClicked #############
	// Listener
	private class ButtonClicked implements View.OnClickListener{
		@Override
		public void onClick(View v) {
		switch (v.getId()) {
			case R.id.new_offer_data_customer_choose: {
				launchPickCustomerActivity();
				break;
			}
			case R.id.new_offer_data_delivery_button:{
				launchPickTextModuleActivity(REQUEST_INTENT_CHOOSE_TEXTMODULE_DELIVERY, TextModule.Type.DELIVERY);
				break;
			}
			case R.id.new_offer_data_note_button:{
				launchPickTextModuleActivity(REQUEST_INTENT_CHOOSE_TEXTMODULE_NOTE, TextModule.Type.NOTE);
				break;
			}
		}
	}
	}

	/**
	 * Each change to the customer number field looks up a customer with that number and refills
	 * the address fields.
	 */
	private class CustomerNrTextWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The number is passed as a bound query argument; when nothing matches,
			// setCustomerToView gets null and clears the address fields while leaving the typed
			// number in place.
			Customer customer = DBCustomer.querySingle(getActivity(), "customer_number = ?", new String[]{String.valueOf(getCustomerNr())}, null);
			setCustomerToView(customer, true);
		}
	}
	private class DeliveryCostTextWatcher  implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		/**
		 * Every change to the cost makes the host activity's products fragment recalculate its
		 * totals; the cast requires the host to be a NewOfferFragmentActivity.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			((NewOfferFragmentActivity)getActivity()).getProductsFragment().updateTotals();
		}
	}

}
