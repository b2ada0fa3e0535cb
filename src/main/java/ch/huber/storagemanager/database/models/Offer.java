package ch.huber.storagemanager.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Row model for the offer table. The column names read in the cursor constructor must match the
 * ones written in getContentValues. A field read under one name and written under another is lost
 * on the next save.
 */
public class Offer {
  /**
   * getContentValues never writes this field. It is only read from _id or set through setId, and
   * it stays 0 on a new instance until then.
   */
  private long id;
  /**
   * These defaults apply only to the default constructor. The cursor constructor overwrites every
   * field below with the row's value, so none of them survive a load.
   */
  private long offerNr = 0;
  private long orderId = 0;
  private long date = 0;
  private long customerId = 0;
  private String customerName = "";
  private String customerAddressAddition = "";
  private String customerStreet = "";
  private String customerZip = "";
  private String customerCity = "";
  private String customerCountry = "";
  private String delivery = "";
  /**
   * Amounts are single-precision floats, which hold about seven significant digits. A value such
   * as 12345.675 cannot be held exactly.
   */
  private float deliveryCost = 0;
  private String currency = "";
  private float subtotal = 0;
  private float tax = 0;
  private float total = 0;
  private String note = "";
  private boolean archive = false;
  private boolean invoiceCreated = false;
  private boolean invoicePrinted = false;
  private boolean invoiceSent = false;

  /**
   * Default constructor
   */
  public Offer() {
  }

  /**
   * Constructor with cursor
   *
   * @param cursor
   */
  public Offer(Cursor cursor) {
    // The cursor must be positioned on a row and must contain every column read below.
    // getColumnIndex returns -1 for a column the query did not select.
    this.id = cursor.getLong(cursor.getColumnIndex("_id"));
    this.offerNr = cursor.getLong(cursor.getColumnIndex("offer_number"));
    this.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
    this.date = cursor.getLong(cursor.getColumnIndex("date"));
    // The customer column holds the customer ID. Name and address are stored as separate columns
    // of this row, not looked up through the ID.
    this.customerId = cursor.getLong(cursor.getColumnIndex("customer"));
    this.customerName = cursor.getString(cursor.getColumnIndex("customerName"));
    this.customerAddressAddition = cursor.getString(cursor.getColumnIndex("customerAddressAddition"));
    this.customerStreet = cursor.getString(cursor.getColumnIndex("customerStreet"));
    this.customerZip = cursor.getString(cursor.getColumnIndex("customerZip"));
    this.customerCity = cursor.getString(cursor.getColumnIndex("customerCity"));
    this.customerCountry = cursor.getString(cursor.getColumnIndex("customerCountry"));
    this.delivery = cursor.getString(cursor.getColumnIndex("delivery"));
    this.deliveryCost = cursor.getFloat(cursor.getColumnIndex("delivery_cost"));
    this.currency = cursor.getString(cursor.getColumnIndex("currency"));
    this.subtotal = cursor.getFloat(cursor.getColumnIndex("subtotal"));
    this.tax = cursor.getFloat(cursor.getColumnIndex("tax"));
    this.total = cursor.getFloat(cursor.getColumnIndex("total"));
    this.note = cursor.getString(cursor.getColumnIndex("note"));
    // Flags are stored as integers. Any value above 0 reads as true; 0 or a negative value reads
    // as false.
    this.archive = cursor.getInt(cursor.getColumnIndex("archive")) > 0;
    this.invoiceCreated = cursor.getInt(cursor.getColumnIndex("invoiceCreated")) > 0;
    this.invoicePrinted = cursor.getInt(cursor.getColumnIndex("invoicePrinted")) > 0;
    this.invoiceSent = cursor.getInt(cursor.getColumnIndex("invoiceSent")) > 0;
  }

  /**
   * Returns the offer information as content values
   *
   * @return
   */
  public ContentValues getContentValues() {
    // _id is left out of these values, so they suit an insert. For an update, the row ID has to be
    // supplied separately.
    ContentValues values = new ContentValues();
    values.put("offer_number", offerNr);
    values.put("order_id", orderId);
    values.put("date", date);
    values.put("customer", customerId);
    values.put("customerName", customerName);
    values.put("customerAddressAddition", customerAddressAddition);
    values.put("customerStreet", customerStreet);
    values.put("customerZip", customerZip);
    values.put("customerCity", customerCity);
    values.put("customerCountry", customerCountry);
    values.put("delivery", delivery);
    values.put("delivery_cost", deliveryCost);
    values.put("currency", currency);
    values.put("subtotal", subtotal);
    values.put("tax", tax);
    values.put("total", total);
    values.put("note", note);
    // Booleans are put as Boolean objects and SQLite stores them as 1 or 0. The > 0 check in the
    // cursor constructor reads them back as the same flag.
    values.put("archive", archive);
    values.put("invoiceCreated", invoiceCreated);
    values.put("invoicePrinted", invoicePrinted);
    values.put("invoiceSent", invoiceSent);
    return values;
  }

  /**
   * Returns the offer ID in the database
   *
   * @return
   */
  public long getId() {
    return id;
  }

  /**
   * Sets the offer ID in the database
   *
   * @param id
   */
  public void setId(long id) {
    this.id = id;
  }

  /**
   * Returns the offer number
   *
   * @return
   */
  public long getOfferNr() {
    return offerNr;
  }

  /**
   * Sets the offer number
   *
   * @param offerNr
   */
  public void setOfferNr(long offerNr) {
    // No setter in this class checks its argument. Null strings and negative numbers are kept and
    // written as given.
    this.offerNr = offerNr;
  }

  /**
   * Returns the ID of the order assigned to the offer
   *
   * @return
   */
  public long getOrderId() {
    return orderId;
  }

  /**
   * Sets the ID of the order assigned to the offer
   *
   * @param orderId
   */
  public void setOrderId(long orderId) {
    this.orderId = orderId;
  }

  /**
   * Returns the date the offer has been created
   *
   * @return
   */
  public long getDate() {
    return date;
  }

  /**
   * Sets the date when the offer has been created
   *
   * @param date
   */
  public void setDate(long date) {
    this.date = date;
  }

  /**
   * Returns the customer ID the offer has been assigned to
   *
   * @return
   */
  public long getCustomerId() {
    return customerId;
  }

  /**
   * Sets the customer ID the offer has been assigned to
   *
   * @param customerId
   */
  public void setCustomerId(long customerId) {
    this.customerId = customerId;
  }

  /**
   * Returns the customer name the offer has been assigned to
   *
   * @return
   */
  public String getCustomerName() {
    return customerName;
  }

  /**
   * Sets the customer name the offer has been assigned to
   *
   * @param customerName
   */
  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  /**
   * Returns the customer address addition
   *
   * @return
   */
  public String getCustomerAddressAddition() {
    return customerAddressAddition;
  }

  /**
   * Sets the customer address addition
   *
   * @param customerAddressAddition
   */
  public void setCustomerAddressAddition(String customerAddressAddition) {
    this.customerAddressAddition = customerAddressAddition;
  }

  /**
   * Returns the customer street address
   *
   * @return
   */
  public String getCustomerStreet() {
    return customerStreet;
  }

  /**
   * Sets the customer street address
   *
   * @param customerStreet
   */
  public void setCustomerStreet(String customerStreet) {
    this.customerStreet = customerStreet;
  }

  /**
   * Returns the customer zip code
   *
   * @return
   */
  public String getCustomerZip() {
    return customerZip;
  }

  /**
   * Sets the customer zip code
   *
   * @param customerZip
   */
  public void setCustomerZip(String customerZip) {
    this.customerZip = customerZip;
  }

  /**
   * Returns the customer city
   *
   * @return
   */
  public String getCustomerCity() {
    return customerCity;
  }

  /**
   * Sets the customer city
   *
   * @param customerCity
   */
  public void setCustomerCity(String customerCity) {
    this.customerCity = customerCity;
  }

  /**
   * Returns the customer country
   *
   * @return
   */
  public String getCustomerCountry() {
    return customerCountry;
  }

  /**
   * Sets the customer country
   *
   * @param customerCountry
   */
  public void setCustomerCountry(String customerCountry) {
    this.customerCountry = customerCountry;
  }

  /**
   * Returns the delivery note
   *
   * @return
   */
  public String getDelivery() {
    return delivery;
  }

  /**
   * Sets the delivery note
   *
   * @param delivery
   */
  public void setDelivery(String delivery) {
    this.delivery = delivery;
  }

  /**
   * Returns the delivery cost
   *
   * @return
   */
  public float getDeliveryCost() {
    return deliveryCost;
  }

  /**
   * Sets the delivery cost
   *
   * @param deliveryCost
   */
  public void setDeliveryCost(float deliveryCost) {
    this.deliveryCost = deliveryCost;
  }

  /**
   * Returns the currency information for the offer
   *
   * @return
   */
  public String getCurrency() {
    return currency;
  }

  /**
   * Sets the currency information for the offer
   *
   * @param currency
   */
  public void setCurrency(String currency) {
    this.currency = currency;
  }

  /**
   * Returns the subtotal of the offer
   *
   * @return
   */
  public float getSubtotal() {
    return subtotal;
  }

  /**
   * Sets the subtotal of the offer
   *
   * @param subtotal
   */
  public void setSubtotal(float subtotal) {
    this.subtotal = subtotal;
  }

  /**
   * Returns the total tax amount of the offer
   *
   * @return
   */
  public float getTax() {
    return tax;
  }

  /**
   * Sets the total tax amount of the offer
   *
   * @param tax
   */
  public void setTax(float tax) {
    this.tax = tax;
  }

  /**
   * Returns the total of the offer
   *
   * @return
   */
  public float getTotal() {
    return total;
  }

  /**
   * Sets the total of the offer
   *
   * @param total
   */
  public void setTotal(float total) {
    this.total = total;
  }

  /**
   * Returns the offer notes
   *
   * @return
   */
  public String getNote() {
    return note;
  }

  /**
   * Sets the offer note
   *
   * @param note
   */
  public void setNote(String note) {
    this.note = note;
  }

  /**
   * Returns true if the offer has been archived
   *
   * @return
   */
  public boolean isArchive() {
    return archive;
  }

  /**
   * Sets if the offer has been archived
   *
   * @param archive
   */
  public void setArchive(boolean archive) {
    this.archive = archive;
  }

  /**
   * Returns true if an invoice has been created from this offer
   *
   * @return
   */
  public boolean isInvoiceCreated() {
    return invoiceCreated;
  }

  /**
   * Sets if an invoice has been created from this offer
   *
   * @param invoiceCreated
   */
  public void setInvoiceCreated(boolean invoiceCreated) {
    this.invoiceCreated = invoiceCreated;
  }

  /**
   * Returns true, if an invoice has been printed from this offer
   *
   * @return
   */
  public boolean isInvoicePrinted() {
    return invoicePrinted;
  }

  /**
   * Sets if an invoice has been printed from this offer
   *
   * @param invoicePrinted
   */
  public void setInvoicePrinted(boolean invoicePrinted) {
    this.invoicePrinted = invoicePrinted;
  }

  /**
   * Returns true, if an invoice has been sent to the customer
   *
   * @return
   */
  public boolean isInvoiceSent() {
    return invoiceSent;
  }

  /**
   * Sets if an invoice has been sent to the customer
   *
   * @param invoiceSent
   */
  public void setInvoiceSent(boolean invoiceSent) {
    this.invoiceSent = invoiceSent;
  }
}
