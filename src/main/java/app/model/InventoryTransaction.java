/*
 * Carries one inventory movement row, which links a product and a storage area with supplier,
 * customer, order and purchase order references, plus a type, a quantity, a timestamp and a note.
 * The cursor constructor fills every field from the current row and toContentValues writes them
 * back, so both must use the same column names. The no-arg constructor leaves the numeric links at
 * 0 and the note as an empty string.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

public class InventoryTransaction
{
	private long rowId;
	private long product = 0;
	/**
	 * Stored as a float and read back with getFloat, so fractional quantities such as 2.5 survive
	 * the round trip.
	 */
	private float quantityNew = 0;
	private int type = 0;
	private long productStorageArea = 0;
	private long supplier = 0;
	private long customer = 0;
	private long orderNr = 0;
	private long orderProduct = 0;
	private long purchaseOrderNr = 0;
	private long purchaseOrderProduct = 0;
	private long timestamp = 0;
	private String note = "";

	/**
	 * Column names do not all match field names: orderNr goes to order_nr, orderProduct to
	 * orderproduct, purchaseOrderNr to purchaseorder_nr and purchaseOrderProduct to
	 * purchaseorderproduct. Renaming one here needs the same change in the cursor constructor. _id
	 * is left out, so rowId is never written.
	 */
	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();		
		values.put("product", product);
		values.put("quantityNew", quantityNew);
		values.put("type", type);
		values.put("productStorageArea", productStorageArea);
		values.put("supplier", supplier);
		values.put("customer", customer);
		values.put("order_nr", orderNr);		
		values.put("orderproduct", orderProduct);
		values.put("purchaseorder_nr", purchaseOrderNr);
		values.put("purchaseorderproduct", purchaseOrderProduct);
		values.put("timestamp", timestamp);
		values.put("note", note);
		
		return values;
	}
	
	public InventoryTransaction()
	{
	}
	
	/**
	 * Reads the row the cursor currently points at, so the caller must have moved it onto a row
	 * first. Each column is found by name rather than position, so the column order in the query
	 * does not matter.
	 */
	public InventoryTransaction(Cursor cursor)
	{
		rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		product = cursor.getLong(cursor.getColumnIndex("product"));
		quantityNew = cursor.getFloat(cursor.getColumnIndex("quantityNew"));
		type = cursor.getInt(cursor.getColumnIndex("type"));
		productStorageArea = cursor.getLong(cursor.getColumnIndex("productStorageArea"));
		supplier = cursor.getLong(cursor.getColumnIndex("supplier"));
		customer = cursor.getLong(cursor.getColumnIndex("customer"));
		orderNr = cursor.getLong(cursor.getColumnIndex("order_nr"));
		orderProduct = cursor.getLong(cursor.getColumnIndex("orderproduct"));
		purchaseOrderNr = cursor.getLong(cursor.getColumnIndex("purchaseorder_nr"));
		purchaseOrderProduct = cursor.getLong(cursor.getColumnIndex("purchaseorderproduct"));
		timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
		note = cursor.getString(cursor.getColumnIndex("note"));		
	}
	
	public long getCustomer()
	{
		return customer;
	}

	public long getRowId()
	{
		return rowId;
	}

	public String getNote()
	{
		return note;
	}

	public long getOrderNr()
	{
		return orderNr;
	}

	public long getOrderProduct()
	{
		return orderProduct;
	}

	public long getProduct()
	{
		return product;
	}

	public long getProductStorageArea()
	{
		return productStorageArea;
	}

	public long getPurchaseOrderNr()
	{
		return purchaseOrderNr;
	}

	public long getPurchaseOrderProduct()
	{
		return purchaseOrderProduct;
	}

	public float getQuantityNew()
	{
		return quantityNew;
	}

	public long getSupplier()
	{
		return supplier;
	}
	
	public long getTimestamp()
	{
		return timestamp;
	}
	
	public int getType()
	{
		return type;
	}

	public void setCustomer(long customer)
	{
		this.customer = customer;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public void setOrderNr(long orderNr)
	{
		this.orderNr = orderNr;
	}

	public void setOrderProduct(long orderProduct)
	{
		this.orderProduct = orderProduct;
	}

	public void setProduct(long product)
	{
		this.product = product;
	}

	public void setProductStorageArea(long productStorageArea)
	{
		this.productStorageArea = productStorageArea;
	}

	public void setPurchaseOrderNr(long purchaseOrderNr)
	{
		this.purchaseOrderNr = purchaseOrderNr;
	}

	public void setPurchaseOrderProduct(long purchaseOrderProduct)
	{
		this.purchaseOrderProduct = purchaseOrderProduct;
	}

	public void setQuantityNew(float quantityNew)
	{
		this.quantityNew = quantityNew;
	}

	public void setSupplier(long supplier)
	{
		this.supplier = supplier;
	}
	
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
