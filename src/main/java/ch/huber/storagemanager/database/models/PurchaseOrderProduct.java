/*
 * Holds one purchase-order line, either read from a database cursor or built with the no-argument
 * constructor and setters, and turns it back into ContentValues for writing. The cursor
 * constructor and getContentValues use the same column names, and both map two of them to
 * differently named fields: "purchaseorder_nr" to purchaseorder and "quantityNew" to quantity. The
 * no-argument constructor leaves every field at the defaults declared below.
 */
package ch.huber.storagemanager.database.models;

import android.content.ContentValues;
import android.database.Cursor;

public class PurchaseOrderProduct {
    /**
     * id has no initializer, so it stays 0 until the cursor constructor fills it from "_id" or
     * setId is called; getContentValues never writes it.
     */
    private long id;
    private int position = 0;
    private long purchaseorder = 0;
    private long product = 0;
    private long productStorageArea = 0;
    /**
     * The empty-string defaults for productTitle and note apply only to objects built with the
     * no-argument constructor, because the cursor constructor replaces them with whatever the
     * cursor returns.
     */
    private String productTitle = "";
    private float quantity = 0;
    private long bookedTransactionNr = 0;
    private float unitprice = 0;
    private float discount = 0;
    /**
     * discountInPercent is stored as its own column next to discount, and nothing in this class
     * converts between the two forms.
     */
    private boolean discountInPercent = false;
    private float taxRate = 0;
    private boolean taxIncluded = false;
    private String note = "";

    public PurchaseOrderProduct() {
    }

    /**
     * The cursor must already be positioned on a row, and its projection must contain every column
     * named below; getColumnIndex returns -1 for a missing column, and the getter then fails.
     */
    public PurchaseOrderProduct(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.position = cursor.getInt(cursor.getColumnIndex("position"));
        this.purchaseorder = cursor.getLong(cursor.getColumnIndex("purchaseorder_nr"));
        this.product = cursor.getLong(cursor.getColumnIndex("product"));
        this.productStorageArea = cursor.getLong(cursor.getColumnIndex("productStorageArea"));
        this.productTitle = cursor.getString(cursor.getColumnIndex("productTitle"));
        this.quantity = cursor.getFloat(cursor.getColumnIndex("quantityNew"));
        this.bookedTransactionNr = cursor.getLong(cursor.getColumnIndex("booked_transaction_nr"));
        this.unitprice = cursor.getFloat(cursor.getColumnIndex("unitprice"));
        this.discount = cursor.getFloat(cursor.getColumnIndex("discount"));
        // Booleans are stored as integers, so any value above 0 reads as true, for example 1 gives
        // true and 0 gives false.
        this.discountInPercent = cursor.getInt(cursor.getColumnIndex("discountInPercent")) > 0;
        this.taxRate = cursor.getFloat(cursor.getColumnIndex("taxRate"));
        this.taxIncluded = cursor.getInt(cursor.getColumnIndex("taxIncluded")) > 0;
        this.note = cursor.getString(cursor.getColumnIndex("note"));
    }

    /**
     * Builds the values for an insert or update; "_id" is left out, so the values describe only
     * the row's content and not its key.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("position", position);
        values.put("purchaseorder_nr", purchaseorder);
        values.put("product", product);
        values.put("productStorageArea", productStorageArea);
        values.put("productTitle", productTitle);
        // The quantity field is written to the "quantityNew" column, the same column the cursor
        // constructor reads it from.
        values.put("quantityNew", quantity);
        values.put("booked_transaction_nr", bookedTransactionNr);
        values.put("unitprice", unitprice);
        values.put("discount", discount);
        // A Boolean placed in ContentValues is bound as 1 or 0 when written to SQLite, which
        // matches the "> 0" test in the cursor constructor.
        values.put("discountInPercent", discountInPercent);
        values.put("taxRate", taxRate);
        values.put("taxIncluded", taxIncluded);
        values.put("note", note);
        return values;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getPurchaseorder() {
        return purchaseorder;
    }

    public void setPurchaseorder(long purchaseorder) {
        this.purchaseorder = purchaseorder;
    }

    public long getProduct() {
        return product;
    }

    public void setProduct(long product) {
        this.product = product;
    }

    public long getProductStorageArea() {
        return productStorageArea;
    }

    public void setProductStorageArea(long productStorageArea) {
        this.productStorageArea = productStorageArea;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public long getBookedTransactionNr() {
        return bookedTransactionNr;
    }

    public void setBookedTransactionNr(long bookedTransactionNr) {
        this.bookedTransactionNr = bookedTransactionNr;
    }

    public float getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(float unitprice) {
        this.unitprice = unitprice;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public boolean isDiscountInPercent() {
        return discountInPercent;
    }

    public void setDiscountInPercent(boolean discountInPercent) {
        this.discountInPercent = discountInPercent;
    }

    public float getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(float taxRate) {
        this.taxRate = taxRate;
    }

    public boolean isTaxIncluded() {
        return taxIncluded;
    }

    public void setTaxIncluded(boolean taxIncluded) {
        this.taxIncluded = taxIncluded;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
