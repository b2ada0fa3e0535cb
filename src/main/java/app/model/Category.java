/*
 * Holds one category row and converts it both ways between the database and the app. The cursor
 * constructor reads the current row by column name, and toContentValues writes nr, name and
 * description back under the same names.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Category
{
	private long rowId;
	private long nr = 0;
	private String name = "";
	private String description = "";
	
	public Category()
	{
		super();
	}
	
	/**
	 * Leaves out _id, so the values never change the row key; rowId is set only by the cursor
	 * constructor.
	 */
	public ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		values.put("nr", nr);
		values.put("name", name);
		values.put("description", description);
		
		return values;
	}
	
	public Category(Cursor cursor)
	{
		rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		nr = cursor.getLong(cursor.getColumnIndex("nr"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		description = cursor.getString(cursor.getColumnIndex("description"));	
	}
	
	public String getDescription()
	{
		return description;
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
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setNr(long nr)
	{
		this.nr = nr;
	}
}
