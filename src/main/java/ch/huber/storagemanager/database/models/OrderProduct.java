/*
 * Holds one order line as a mutable record that maps to and from a database row. The Cursor
 * constructor reads the cursor's current row by column name, and getContentValues writes the same
 * columns back, except the row id. Several column names differ from the field names (order_nr,
 * quantityNew, transaction_id), so a renamed column must be changed in both methods. An instance
 * built with the no-argument constructor starts with zero, false or empty-text values, and setters
 * fill it before it is saved.
 */
package ch.huber.storagemanager.database.models;

import android.content.ContentValues;
import android.database.Cursor;

public class OrderProduct {

    /**
     * Read from _id but never put into getContentValues, so it stays 0 on a new instance until
     * setId is called.
     */
    private long id;
    private int position = 0;
    /**
     * Stored under the column order_nr, not order.
     */
    private long order = 0;
    private long product = 0;
    private long productStorageArea = 0;
    private String productTitle = "";
    /**
     * Read from and written to the column quantityNew.
     */
    private float quantity = 0;
    private float quantityReturn = 0;
    /**
     * Stored under the column transaction_id.
     */
    private long transaction = 0;
    private long transactionReturn = 0;
    private float unitprice = 0;
    private float discount = 0;
    /**
     * Stored as an integer column and read back as true only when the stored value is greater than
     * zero.
     */
    private boolean discountInPercent = false;
    private float taxRate = 0;
    private boolean taxIncluded = false;
    private String note = "";
    private boolean marked = false;

    public OrderProduct(){
    }

    /**
     * Reads the cursor's current row, so the cursor must already be moved onto a row. Every listed
     * column must be in the result, because getColumnIndex returns -1 for an unknown name and the
     * getter then fails. A NULL text column makes getString return null, which replaces the
     * empty-string default of productTitle or note.
     */
    public OrderProduct(Cursor c){
        id = c.getLong(c.getColumnIndex("_id"));
        position = c.getInt(c.getColumnIndex("position"));
        order = c.getLong(c.getColumnIndex("order_nr"));
        product = c.getLong(c.getColumnIndex("product"));
        productStorageArea = c.getLong(c.getColumnIndex("productStorageArea"));
        productTitle = c.getString(c.getColumnIndex("productTitle"));
        quantity = c.getFloat(c.getColumnIndex("quantityNew"));
        quantityReturn = c.getFloat(c.getColumnIndex("quantityReturn"));
        transaction = c.getLong(c.getColumnIndex("transaction_id"));
        transactionReturn = c.getLong(c.getColumnIndex("transactionReturn"));
        unitprice = c.getFloat(c.getColumnIndex("unitprice"));
        discount = c.getFloat(c.getColumnIndex("discount"));
        // Example: a stored 1 gives true, while 0 or any negative value gives false. The same rule
        // applies to taxIncluded and marked.
        discountInPercent = c.getInt(c.getColumnIndex("discountInPercent")) > 0;
        taxRate = c.getFloat(c.getColumnIndex("taxRate"));
        taxIncluded = c.getInt(c.getColumnIndex("taxIncluded")) > 0;
        note = c.getString(c.getColumnIndex("note"));
        marked = c.getInt(c.getColumnIndex("marked")) > 0;
    }

    /**
     * Builds a fresh column map for an insert or update. It leaves out _id, so an update must
     * select its row separately. Example: a new instance yields position 0, order_nr 0,
     * productTitle "" and marked false.
     */
    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();
        cv.put("position", position);
        cv.put("order_nr", order);
        cv.put("product", product);
        cv.put("productStorageArea", productStorageArea);
        cv.put("productTitle", productTitle);
        cv.put("quantityNew", quantity);
        cv.put("quantityReturn", quantityReturn);
        cv.put("transaction_id", transaction);
        cv.put("transactionReturn", transactionReturn);
        cv.put("unitprice", unitprice);
        cv.put("discount", discount);
        // The boolean is put as a Boolean, which SQLite stores as 1 or 0. The constructor's
        // greater-than-zero test turns it back into the same value.
        cv.put("discountInPercent", discountInPercent);
        cv.put("taxRate", taxRate);
        cv.put("taxIncluded", taxIncluded);
        cv.put("note", note);
        cv.put("marked", marked);

        return cv;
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

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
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

    public float getQuantityReturn() {
        return quantityReturn;
    }

    public void setQuantityReturn(float quantityReturn) {
        this.quantityReturn = quantityReturn;
    }

    public long getTransaction() {
        return transaction;
    }

    public void setTransaction(long transaction) {
        this.transaction = transaction;
    }

    public long getTransactionReturn() {
        return transactionReturn;
    }

    public void setTransactionReturn(long transactionReturn) {
        this.transactionReturn = transactionReturn;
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

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
