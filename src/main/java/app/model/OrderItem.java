/*
 * Represents one line of an order with the same product, price, discount and tax fields as an
 * offer line, plus a returned quantity, two transaction references and a marked flag, and converts
 * it to and from a database row. Both constructors start from zero, false and empty-string
 * defaults; the Cursor constructor then replaces each field from the current row, including the
 * row id. toContentValues writes every field except the row id, using the same column names the
 * Cursor constructor reads, so a stored item loads back with equal values.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

public class OrderItem {
    /**
     * Loaded from BaseColumns._ID and changeable with setRowId, but never written by
     * toContentValues, so it identifies the row rather than forming part of its data.
     */
    private long rowId;
    private int position;

    private long orderNr;

    private long product;
    private long productStorageArea;
    private String productTitle;

    private float quantityNew;
    /**
     * Kept separate from quantityNew; both are stored as plain floats, and nothing in this class
     * relates one to the other.
     */
    private float quantityReturn;
    /**
     * Numeric reference stored in the transaction_id column; like transactionReturn it defaults to
     * 0 and is copied as-is, with no lookup here.
     */
    private long transactionId;
    private long transactionReturn;

    private float unitPrice;
    private float discount;
    private boolean discountInPercent;
    private float taxRate;
    private boolean taxIncluded;
    private String note;
    /**
     * Stored in the marked column and read back as true for any integer above zero.
     */
    private boolean marked;

    public OrderItem () {
        this.position = 0;
        this.orderNr = 0;
        this.product = 0;
        this.productStorageArea = 0;
        this.productTitle = "";
        this.quantityNew = 0;
        this.quantityReturn = 0;
        this.transactionId = 0;
        this.transactionReturn = 0;

        this.unitPrice = 0;
        this.discount = 0;
        this.discountInPercent = false;
        this.taxRate = 0;
        this.taxIncluded = false;
        this.note = "";
        this.marked = false;
    }

    /**
     * Column names mix styles, for example order_nr and transaction_id beside quantityReturn and
     * transactionReturn, and the price column is unitprice; each must match the table and the
     * reads in the Cursor constructor character for character.
     */
    public ContentValues toContentValues() {
        // prepare data to store:
        final ContentValues values = new ContentValues();
        values.put("position", this.position);
        values.put("order_nr", this.orderNr);
        values.put("product", this.product);
        values.put("productStorageArea", this.productStorageArea);
        values.put("productTitle", this.productTitle);
        values.put("quantityNew", this.quantityNew);
        values.put("quantityReturn", this.quantityReturn);
        values.put("transaction_id", this.transactionId);
        values.put("transactionReturn", this.transactionReturn);
        values.put("unitprice", this.unitPrice);
        values.put("discount", this.discount);
        values.put("discountInPercent", this.discountInPercent);
        values.put("taxRate", this.taxRate);
        values.put("taxIncluded", this.taxIncluded);
        values.put("note", this.note);
        // Booleans go in as Boolean values; the Cursor constructor turns the stored integer back
        // into a flag with a greater-than-zero test, so 1 gives true and 0 gives false.
        values.put("marked", this.marked);
        return values;
    }

    /**
     * Requires a cursor already moved onto a row whose result contains every column named below;
     * the defaults assigned first are all replaced by those reads.
     */
    public OrderItem(final Cursor cursor) {
        // initialize data:
        this.position = 0;
        this.orderNr = 0;
        this.product = 0;
        this.productStorageArea = 0;
        this.productTitle = "";
        this.quantityNew = 0;
        this.quantityReturn = 0;
        this.transactionId = 0;
        this.transactionReturn = 0;
        this.unitPrice = 0;
        this.discount = 0;
        this.discountInPercent = false;
        this.taxRate = 0;
        this.taxIncluded = false;
        this.note = "";
        this.marked = false;

        // get data from database/cursor:
        this.rowId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        this.position = cursor.getInt(cursor.getColumnIndex("position"));
        this.orderNr = cursor.getLong(cursor.getColumnIndex("order_nr"));
        this.product = cursor.getLong(cursor.getColumnIndex("product"));
        this.productStorageArea = cursor.getLong(cursor.getColumnIndex("productStorageArea"));
        this.productTitle = cursor.getString(cursor.getColumnIndex("productTitle"));
        this.quantityNew = cursor.getFloat(cursor.getColumnIndex("quantityNew"));
        this.quantityReturn = cursor.getFloat(cursor.getColumnIndex("quantityReturn"));
        // Read as long, matching the long put in toContentValues, so large references keep their
        // full range.
        this.transactionId = cursor.getLong(cursor.getColumnIndex("transaction_id"));
        this.transactionReturn = cursor.getLong(cursor.getColumnIndex("transactionReturn"));
        // Read from the lowercase unitprice column, the same key toContentValues uses for this
        // field.
        this.unitPrice = cursor.getFloat(cursor.getColumnIndex("unitprice"));
        this.discount = cursor.getFloat(cursor.getColumnIndex("discount"));
        this.discountInPercent = cursor.getInt(cursor.getColumnIndex("discountInPercent")) > 0;
        this.taxRate = cursor.getFloat(cursor.getColumnIndex("taxRate"));
        this.taxIncluded = cursor.getInt(cursor.getColumnIndex("taxIncluded")) > 0;
        this.note = cursor.getString(cursor.getColumnIndex("note"));
        this.marked = cursor.getInt(cursor.getColumnIndex("marked")) > 0;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public void setQuantityNew(float quantityNew) {
        this.quantityNew = quantityNew;
    }

    public void setQuantityReturn(float quantityReturn) {
        this.quantityReturn = quantityReturn;
    }

    public void setTaxIncluded(boolean taxIncluded) {
        this.taxIncluded = taxIncluded;
    }

    public void setTaxRate(float taxRate) {
        this.taxRate = taxRate;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public void setTransactionReturn(long transactionReturn) {
        this.transactionReturn = transactionReturn;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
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

    public long getOrderNr() {
        return orderNr;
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

    public float getQuantityReturn() {
        return quantityReturn;
    }

    public float getTaxRate() {
        return taxRate;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public long getTransactionReturn() {
        return transactionReturn;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public boolean isDiscountInPercent() {
        return discountInPercent;
    }

    public boolean isMarked() {
        return marked;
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

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrderNr(long orderNr) {
        this.orderNr = orderNr;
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

}
