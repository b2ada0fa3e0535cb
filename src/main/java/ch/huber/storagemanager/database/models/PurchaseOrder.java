/*
 * Holds a purchase order header as a mutable record that maps to and from a database row. The
 * Cursor constructor reads the current row by column name, and getContentValues writes the same
 * columns back without the row id. Besides supplierId, the supplier's name and address parts are
 * stored as columns of this row, so editing them changes only this order. subtotal, tax and total
 * are plain stored values set through setters; nothing in this class computes them, so whoever
 * sets them must keep them consistent with each other. The status flags are independent booleans
 * that the class does not check against each other.
 */
package ch.huber.storagemanager.database.models;

import android.content.ContentValues;
import android.database.Cursor;

public class PurchaseOrder {

    /**
     * Read from _id but not written by getContentValues, so a new instance keeps 0 until setId is
     * called.
     */
    private long id;
    /**
     * A separate order number stored under purchaseorder_number. Unlike id, it is included in
     * every insert or update.
     */
    private long purchaseorderNr = 0;
    /**
     * A long with default 0; this class does not interpret its unit.
     */
    private long date = 0;
    /**
     * Stored under the column supplier.
     */
    private long supplierId = 0;
    private String supplierName = "";
    private String supplierAddressAddition = "";
    private String supplierStreet = "";
    private String supplierZip = "";
    private String supplierCity = "";
    private String supplierCountry = "";
    private String delivery = "";
    /**
     * Written as a float under delivery_cost.
     */
    private float deliveryCost = 0f;
    private String currency = "";

    /**
     * These three amounts are stored as given and are never derived from each other here. Example:
     * setting subtotal 100 and tax 8 leaves total at whatever was last set.
     */
    private float subtotal = 0;
    private float tax = 0;
    private float total = 0;

    private String note = "";
    /**
     * Each flag is an integer column in the row and starts false on a new instance.
     */
    private boolean completed = false;
    private boolean archive = false;
    private boolean invoiceCreated = false;
    private boolean invoicePrinted = false;
    private boolean invoiceSent = false;

    public PurchaseOrder(){
        //for initialisation
    }

    /**
     * Needs the cursor to be positioned on a row that has every listed column, since
     * getColumnIndex returns -1 for an unknown name. A NULL text column becomes null here,
     * replacing the empty-string default.
     */
    public PurchaseOrder(Cursor c){
        id = c.getLong(c.getColumnIndex("_id"));
        purchaseorderNr = c.getLong(c.getColumnIndex("purchaseorder_number"));
        date = c.getLong(c.getColumnIndex("date"));
        supplierId = c.getLong(c.getColumnIndex("supplier"));
        supplierName = c.getString(c.getColumnIndex("supplierName"));
        supplierAddressAddition = c.getString(c.getColumnIndex("supplierAddressAddition"));
        supplierStreet = c.getString(c.getColumnIndex("supplierStreet"));
        supplierZip = c.getString(c.getColumnIndex("supplierZip"));
        supplierCity = c.getString(c.getColumnIndex("supplierCity"));
        supplierCountry = c.getString(c.getColumnIndex("supplierCountry"));
        delivery = c.getString(c.getColumnIndex("delivery"));
        deliveryCost = c.getFloat(c.getColumnIndex("delivery_cost"));
        currency = c.getString(c.getColumnIndex("currency"));

        subtotal = c.getFloat(c.getColumnIndex("subtotal"));
        tax = c.getFloat(c.getColumnIndex("tax"));
        total = c.getFloat(c.getColumnIndex("total"));

        note = c.getString(c.getColumnIndex("note"));
        // Any stored value greater than zero reads as true. Example: 1 gives true; 0 or -1 gives
        // false. The same test is used for all five flags.
        completed = c.getInt(c.getColumnIndex("completed")) > 0;
        archive = c.getInt(c.getColumnIndex("archive")) > 0;
        invoiceCreated = c.getInt(c.getColumnIndex("invoiceCreated")) > 0;
        invoicePrinted = c.getInt(c.getColumnIndex("invoicePrinted")) > 0;
        invoiceSent = c.getInt(c.getColumnIndex("invoiceSent")) > 0;
    }

    /**
     * Returns a new map with every column except _id, ready for an insert or update. Example: a
     * new instance gives purchaseorder_number 0, delivery_cost 0, currency "" and all flags false.
     */
    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();
        cv.put("purchaseorder_number", purchaseorderNr);
        cv.put("date", date);
        cv.put("supplier", supplierId);
        cv.put("supplierName", supplierName);
        cv.put("supplierAddressAddition", supplierAddressAddition);
        cv.put("supplierStreet", supplierStreet);
        cv.put("supplierZip", supplierZip);
        cv.put("supplierCity", supplierCity);
        cv.put("supplierCountry", supplierCountry);
        cv.put("delivery", delivery);
        cv.put("delivery_cost", deliveryCost);
        cv.put("currency", currency);

        cv.put("subtotal", subtotal);
        cv.put("tax", tax);
        cv.put("total", total);

        cv.put("note", note);
        // Booleans go in as Boolean values, which SQLite stores as 1 or 0, so the constructor
        // reads them back unchanged.
        cv.put("completed", completed);
        cv.put("archive", archive);
        cv.put("invoiceCreated", invoiceCreated);
        cv.put("invoicePrinted", invoicePrinted);
        cv.put("invoiceSent", invoiceSent);

        return cv;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPurchaseorderNr() {
        return purchaseorderNr;
    }

    public void setPurchaseorderNr(long purchaseorderNr) {
        this.purchaseorderNr = purchaseorderNr;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupplierAddressAddition() {
        return supplierAddressAddition;
    }

    public void setSupplierAddressAddition(String supplierAddressAddition) {
        this.supplierAddressAddition = supplierAddressAddition;
    }

    public String getSupplierStreet() {
        return supplierStreet;
    }

    public void setSupplierStreet(String supplierStreet) {
        this.supplierStreet = supplierStreet;
    }

    public String getSupplierZip() {
        return supplierZip;
    }

    public void setSupplierZip(String supplierZip) {
        this.supplierZip = supplierZip;
    }

    public String getSupplierCity() {
        return supplierCity;
    }

    public void setSupplierCity(String supplierCity) {
        this.supplierCity = supplierCity;
    }

    public String getSupplierCountry() {
        return supplierCountry;
    }

    public void setSupplierCountry(String supplierCountry) {
        this.supplierCountry = supplierCountry;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public float getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(float deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public float getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(float subtotal) {
        this.subtotal = subtotal;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public boolean isInvoiceCreated() {
        return invoiceCreated;
    }

    public void setInvoiceCreated(boolean invoiceCreated) {
        this.invoiceCreated = invoiceCreated;
    }

    public boolean isInvoicePrinted() {
        return invoicePrinted;
    }

    public void setInvoicePrinted(boolean invoicePrinted) {
        this.invoicePrinted = invoicePrinted;
    }

    public boolean isInvoiceSent() {
        return invoiceSent;
    }

    public void setInvoiceSent(boolean invoiceSent) {
        this.invoiceSent = invoiceSent;
    }
}
