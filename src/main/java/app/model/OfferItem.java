/*
 * Represents one line of an offer: a product reference, its title, quantity, unit price, discount,
 * tax settings and a note, with conversion to and from a database row. Both constructors start
 * from the same defaults of zero, false and empty strings; the Cursor constructor then overwrites
 * every field from the current row and also takes the row id, which toContentValues never writes.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

public class OfferItem {
    /**
     * Taken from BaseColumns._ID when loaded and settable through setRowId; it is not part of
     * toContentValues, so changing it alone has no effect on the values that get written.
     */
    private long rowId;
    private int position;

    private long offer;

    private long product;
    private long productStorageArea;
    private String productTitle;

    /**
     * A float, as are unitPrice, discount and taxRate; each is written with put and read back with
     * getFloat, so it keeps float precision from end to end.
     */
    private float quantityNew;
    private float unitPrice;

    /**
     * Kept alongside discountInPercent; this class only stores the pair and does not compute any
     * price from it.
     */
    private float discount;
    private boolean discountInPercent;
    private float taxRate;
    private boolean taxIncluded;
    private String note;

    public OfferItem () {
        this.position = 0;
        this.offer = 0;
        this.product = 0;
        this.productStorageArea = 0;
        this.productTitle = "";
        this.quantityNew = 0;

        this.unitPrice = 0;
        this.discount = 0;
        this.discountInPercent = false;
        this.taxRate = 0;
        this.taxIncluded = false;
        this.note = "";
    }

    /**
     * Key names must match the ones read in the Cursor constructor; the unit price column is
     * spelled "unitprice" in both places while the field is unitPrice. The two booleans are put as
     * Boolean values, and the constructor reads them back as integers where any value above zero
     * means true.
     */
    public ContentValues toContentValues() {
        // prepare data to store:
        final ContentValues values = new ContentValues();
        values.put("position", this.position);
        values.put("offer", this.offer);
        values.put("product", this.product);
        values.put("productStorageArea", this.productStorageArea);
        values.put("productTitle", this.productTitle);
        values.put("quantityNew", this.quantityNew);
        values.put("unitprice", this.unitPrice);
        values.put("discount", this.discount);
        values.put("discountInPercent", this.discountInPercent);
        values.put("taxRate", this.taxRate);
        values.put("taxIncluded", this.taxIncluded);
        values.put("note", this.note);
        return values;
    }

    /**
     * Every default set here is replaced by the cursor reads below, which require the cursor to be
     * positioned on a row that has all the named columns.
     */
    public OfferItem(final Cursor cursor) {
        // initialize data:
        this.position = 0;
        this.offer = 0;
        this.product = 0;
        this.productStorageArea = 0;
        this.productTitle = "";
        this.quantityNew = 0;
        this.unitPrice = 0;
        this.discount = 0;
        this.discountInPercent = false;
        this.taxRate = 0;
        this.taxIncluded = false;
        this.note = "";

        // get data from database/cursor:
        this.rowId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        this.position = cursor.getInt(cursor.getColumnIndex("position"));
        this.offer = cursor.getLong(cursor.getColumnIndex("offer"));
        this.product = cursor.getLong(cursor.getColumnIndex("product"));
        this.productStorageArea = cursor.getLong(cursor.getColumnIndex("productStorageArea"));
        this.productTitle = cursor.getString(cursor.getColumnIndex("productTitle"));
        this.quantityNew = cursor.getFloat(cursor.getColumnIndex("quantityNew"));
        this.unitPrice = cursor.getFloat(cursor.getColumnIndex("unitprice"));
        this.discount = cursor.getFloat(cursor.getColumnIndex("discount"));
        // Stored flags come back as integers: 1 gives true and 0 gives false, and likewise any
        // other positive value gives true and any non-positive value false.
        this.discountInPercent = cursor.getInt(cursor.getColumnIndex("discountInPercent")) > 0;
        this.taxRate = cursor.getFloat(cursor.getColumnIndex("taxRate"));
        this.taxIncluded = cursor.getInt(cursor.getColumnIndex("taxIncluded")) > 0;
        this.note = cursor.getString(cursor.getColumnIndex("note"));
    }

    public float getDiscount() {
        return discount;
    }

    public long getRowId() {
        return rowId;
    }

    public String getNote() {
        return note;
    }

    public long getOffer() {
        return offer;
    }

    public long getProduct() {
        return product;
    }

    public long getProductStorageArea() {
        return productStorageArea;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public float getQuantityNew() {
        return quantityNew;
    }

    public float getTaxRate() {
        return taxRate;
    }

    public float getUnitPrice() {
        return unitPrice;
    }
    public boolean isDiscountInPercent() {
        return discountInPercent;
    }

    public boolean isTaxIncluded() {
        return taxIncluded;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setDiscountInPercent(boolean discountInPercent) {
        this.discountInPercent = discountInPercent;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOffer(long offer) {
        this.offer = offer;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProduct(long product) {
        this.product = product;
    }

    public void setProductStorageArea(long productStorageArea) {
        this.productStorageArea = productStorageArea;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public void setQuantityNew(float quantityNew) {
        this.quantityNew = quantityNew;
    }

    public void setTaxIncluded(boolean taxIncluded) {
        this.taxIncluded = taxIncluded;
    }

    public void setTaxRate(float taxRate) {
        this.taxRate = taxRate;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }
}
