/*
 * Holds one positioned entry tied to a purchase order number: product, storage area, title,
 * quantity, pricing, tax flags and a note, plus a booked transaction number. The cursor
 * constructor and toContentValues mirror each other column for column, and the two flags make the
 * round trip as integers. Unlike the other models here, rowId also has a setter.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

public class PurchaseOrderProduct
{
	private long rowId;
	private int position = 0;
	private long purchaseOrderNr = 0;
	private long product = 0;
	private long productStorageArea = 0;
	private String productTitle = "";
	private float quantityNew = 0;
	private long bookedTransactionNr = 0;
	/**
	 * unitPrice, discount and taxRate are floats, so amounts such as 0.1 are stored only
	 * approximately.
	 */
	private float unitPrice = 0;
	private float discount = 0;
	private boolean discountInPercent = false;
	private float taxRate = 0;
	private boolean taxIncluded = false;
	private String note = "";

	/**
	 * Several column names differ from the fields: purchaseorder_nr, booked_transaction_nr and
	 * unitprice. The cursor constructor must use the same spellings. rowId is not written, even
	 * when it was set through setRowId. The two flags go in as Boolean values.
	 */
	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		values.put("position", position);
		values.put("purchaseorder_nr", purchaseOrderNr);
		values.put("product", product);
		values.put("productStorageArea", productStorageArea);
		values.put("productTitle", productTitle);
		values.put("quantityNew", quantityNew);
		values.put("booked_transaction_nr", bookedTransactionNr);
		values.put("unitprice", unitPrice);
		values.put("discount", discount);
		values.put("discountInPercent", discountInPercent);
		values.put("taxRate", taxRate);
		values.put("taxIncluded", taxIncluded);
		values.put("note", note);
		
		return values;
	}
	
	public PurchaseOrderProduct()
	{
	}
	
	/**
	 * Expects the cursor to be on a row already. Every column is found by name, so the query must
	 * include all fourteen columns read here.
	 */
	public PurchaseOrderProduct(Cursor cursor)
	{
		rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		position = cursor.getInt(cursor.getColumnIndex("position"));
		purchaseOrderNr = cursor.getLong(cursor.getColumnIndex("purchaseorder_nr"));
		product = cursor.getLong(cursor.getColumnIndex("product"));
		productStorageArea = cursor.getLong(cursor.getColumnIndex("productStorageArea"));
		productTitle = cursor.getString(cursor.getColumnIndex("productTitle"));
		quantityNew = cursor.getFloat(cursor.getColumnIndex("quantityNew"));
		bookedTransactionNr = cursor.getLong(cursor.getColumnIndex("booked_transaction_nr"));
		unitPrice = cursor.getFloat(cursor.getColumnIndex("unitprice"));
		discount = cursor.getFloat(cursor.getColumnIndex("discount"));
		// Any stored integer above zero counts as true, so 1 gives true and 0 gives false, and a
		// negative value also reads as false.
		discountInPercent = (cursor.getInt(cursor.getColumnIndex("discountInPercent")) > 0);
		taxRate = cursor.getFloat(cursor.getColumnIndex("taxRate"));
		taxIncluded = (cursor.getInt(cursor.getColumnIndex("taxIncluded")) > 0);
		note = cursor.getString(cursor.getColumnIndex("note"));		
	}
	
	public void setTaxRate(float taxRate)
	{
		this.taxRate = taxRate;
	}

	public void setUnitPrice(float unitPrice)
	{
		this.unitPrice = unitPrice;
	}

	public long getBookedTransactionNr()
	{
		return bookedTransactionNr;
	}

	public float getDiscount()
	{
		return discount;
	}

	public long getRowId()
	{
		return rowId;
	}

	public String getNote()
	{
		return note;
	}

	public long getProduct()
	{
		return product;
	}

	public long getProductStorageArea()
	{
		return productStorageArea;
	}

	public String getProductTitle()
	{
		return productTitle;
	}
	
	public long getPurchaseOrderNr()
	{
		return purchaseOrderNr;
	}

	public float getQuantityNew()
	{
		return quantityNew;
	}

	public float getTaxRate()
	{
		return taxRate;
	}

	public float getUnitPrice()
	{
		return unitPrice;
	}

	public boolean isDiscountInPercent()
	{
		return discountInPercent;
	}
	
	public boolean isTaxIncluded()
	{
		return taxIncluded;
	}
	
	public void setBookedTransactionNr(long bookedTransactionNr)
	{
		this.bookedTransactionNr = bookedTransactionNr;
	}
	
	public void setDiscount(float discount)
	{
		this.discount = discount;
	}
	
	public void setDiscountInPercent(boolean discountInPercent)
	{
		this.discountInPercent = discountInPercent;
	}
	
	public void setRowId(long rowId)
	{
		this.rowId = rowId;
	}
	
	public void setNote(String note)
	{
		this.note = note;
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

	public void setProductTitle(String productTitle)
	{
		this.productTitle = productTitle;
	}
	
	public void setPurchaseOrderNr(long purchaseOrderNr) {
		this.purchaseOrderNr = purchaseOrderNr;
	}

	public void setQuantityNew(float quantityNew) {
		this.quantityNew = quantityNew;
	}
	
	public void setTaxIncluded(boolean taxIncluded) {
		this.taxIncluded = taxIncluded;
	}
}
