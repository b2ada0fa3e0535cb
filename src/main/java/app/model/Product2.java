/*
 * Holds one product row with its storage id, number, name and barcode. It maps the row from a
 * cursor and back to ContentValues under matching column names.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Product2
{
	private long rowId;
	private long storageId = 0;
	private long nr = 0;
	private String name = "";
	private String barcode = "";
	
	public Product2()
	{
		super();
	}
	
	/**
	 * Omits _id, so rowId, which only the cursor constructor sets, stays out of the written
	 * values.
	 */
	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		values.put("storageId", storageId);
		values.put("nr", nr);
		values.put("name", name);
		values.put("barcode", barcode);
		
		return values;
	}
	
	/**
	 * Reads the cursor's current row. Columns are looked up by name, so the query must select _id,
	 * storageId, nr, name and barcode.
	 */
	public Product2(Cursor cursor)
	{
		rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		storageId = cursor.getLong(cursor.getColumnIndex("storageId"));
		nr = cursor.getLong(cursor.getColumnIndex("nr"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		barcode = cursor.getString(cursor.getColumnIndex("barcode"));
	}
	
	public String getBarcode()
	{
		return barcode;
	}
	
	public long getRowId()
	{
		return rowId;
	}
	
	public String getName()
	{
		return name;
	}
	
	public long getNr()
	{
		return nr;
	}
	
	public long getStorageId()
	{
		return storageId;
	}
	
	public void setBarcode(String barcode)
	{
		this.barcode = barcode;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setNr(long nr)
	{
		this.nr = nr;
	}
	
	public void setStorageId(long storageId)
	{
		this.storageId = storageId;
	}
}
