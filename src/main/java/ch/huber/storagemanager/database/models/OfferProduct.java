package ch.huber.storagemanager.database.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Row model for one product line of an offer. The column names in the cursor constructor and in
 * getContentValues must stay identical. The quantity column name differs from the field name.
 */
public class OfferProduct {
	/**
	 * getContentValues never writes this field. It is filled only from _id or through setId, and
	 * it is 0 on a new instance.
	 */
	private long id;
	private int position = 0;
	private long offer = 0;
  private long product = 0;
  private long productStorageArea = 0;
  private String productTitle = "";
  private float quantity = 0;
  private float unitprice = 0;
  private float discount = 0;
  private boolean discountInPercent = false;
  private float taxRate = 0;
  private boolean taxIncluded = false;
  private String note = "";
	
	public OfferProduct() {
	}
	
	/**
	 * The cursor must be positioned on a row that contains every column read below. getColumnIndex
	 * returns -1 for a missing column.
	 */
	public OfferProduct(Cursor cursor) {
		this.id = cursor.getLong(cursor.getColumnIndex("_id"));
		this.position = cursor.getInt(cursor.getColumnIndex("position"));
		this.offer = cursor.getLong(cursor.getColumnIndex("offer"));
    this.product = cursor.getLong(cursor.getColumnIndex("product"));
		this.productStorageArea = cursor.getLong(cursor.getColumnIndex("productStorageArea"));
    this.productTitle = cursor.getString(cursor.getColumnIndex("productTitle"));
    // The quantity field is read from and written to the column quantityNew, not quantity. Both
    // places must use that name.
    this.quantity = cursor.getFloat(cursor.getColumnIndex("quantityNew"));
    this.unitprice = cursor.getFloat(cursor.getColumnIndex("unitprice"));
    this.discount = cursor.getFloat(cursor.getColumnIndex("discount"));
    // Flags are stored as integers. Any value above 0 reads as true.
    this.discountInPercent = cursor.getInt(cursor.getColumnIndex("discountInPercent")) > 0;
    this.taxRate = cursor.getFloat(cursor.getColumnIndex("taxRate"));
    this.taxIncluded = cursor.getInt(cursor.getColumnIndex("taxIncluded")) > 0;
    this.note = cursor.getString(cursor.getColumnIndex("note"));
	}
	
	/**
	 * Returns the position information of a product as content values
	 * @return
	 */
	public ContentValues getContentValues() {
		// _id is left out, so the row ID must be supplied separately when these values are used
		// for an update.
		ContentValues values = new ContentValues();
		values.put("position", position);
		values.put("offer", offer);
    values.put("product", product);
		values.put("productStorageArea", productStorageArea);
    values.put("productTitle", productTitle);
    values.put("quantityNew", quantity);
    values.put("unitprice", unitprice);
    values.put("discount", discount);
    // Booleans are stored by SQLite as 1 or 0, which the > 0 check in the cursor constructor reads
    // back unchanged.
    values.put("discountInPercent", discountInPercent);
    values.put("taxRate", taxRate);
    values.put("taxIncluded", taxIncluded);
    values.put("note", note);
		return values;
	}
	
	/**
	 * Returns the offer position ID in the database
	 * @return
	 */
	public long getId() {
		return id;
	}
	
	/**
	 * Sets the offer position ID in the database
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * Returns the position of the product in the offer list
	 * @return
	 */
	public int getPosition() {
		return position;
	}
	
	/**
	 * Sets the position of the product in the offer list
	 * @param position
	 */
	public void setPosition(int position) {
		// No setter here checks its argument. Duplicate positions, negative quantities or null
		// strings are stored as given.
		this.position = position;
	}
	
	/**
	 * Returns the Offer ID
	 * @return
	 */
	public long getOffer() {
		return offer;
	}
	
	/**
	 * Sets the offer ID, this entry has assigned to
	 * @param offer
	 */
	public void setOffer(long offer) {
		this.offer = offer;
	}
	
	/**
	 * Returns the product ID from the product table.
	 * @return
	 */
	public long getProduct() {
    return product;
	}
	
	/**
	 * Sets the product ID from the product table.
	 * @param product
	 */
	public void setProduct(long product) {
    this.product = product;
	}
	
	/**
	 * Returns the product storage area ID
	 * @return
	 */
	public long getProductStorageArea() {
		return productStorageArea;
	}
	
	/**
	 * Sets the product storage area ID
	 * @param productStorageArea
	 */
	public void setProductStorageArea(long productStorageArea) {
		this.productStorageArea = productStorageArea;
	}
	
	/**
	 * Returns the product title
	 * @return
	 */
	public String getProductTitle() {
		return productTitle;
	}
	
	/**
	 * Sets the product title
	 * @param productTitle
	 */
	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}
	
	/**
	 * Returns the quantity of the product
	 * @return
	 */
	public float getQuantity() {
		return quantity;
	}
	
	/**
	 * Sets the quantity of the product
	 * @param quantity
	 */
	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}
	
	/**
	 * Returns the unit price
	 * @return unitprice
	 */
	public float getUnitprice() {
    return unitprice;
  }
	
	/**
	 * Sets the unit price
	 * @param unitprice
	 */
	public void setUnitprice(float unitprice) {
    this.unitprice = unitprice;
  }

  /**
   * Returns if the discount is given in percent
   * @return
   */
  public boolean isDiscountInPercent() {
    return discountInPercent;
  }

  /**
   * Sets if the discount is given in percent
   * @param discountInPercent
   */
  public void setDiscountInPercent(boolean discountInPercent) {
    this.discountInPercent = discountInPercent;
  }

  /**
	 * Returns the discount
	 * @return
	 */
	public float getDiscount() {
		return discount;
	}
	
	/**
	 * Sets the discount
	 * @param discount
	 */
	public void setDiscount(float discount) {
		this.discount = discount;
	}

  /**
   * Returns the tax rate in percent
   * @return
   */
  public float getTaxRate() { return taxRate; }

  /**
   * Sets the tax rate in percent
   * @param taxRate
   */
  public void setTaxRate(float taxRate) { this.taxRate = taxRate; }

  /**
   * Returns if the tax is included in the unit price
   * @return
   */
  public boolean isTaxIncluded() {
    return taxIncluded;
  }

  /**
   * Sets if the tax is included in the unit price
   * @param taxIncluded
   */
  public void setTaxIncluded(boolean taxIncluded) {
    this.taxIncluded = taxIncluded;
  }

  /**
   * Returns the note of the product.
   *
   * @return
   */
  public String getNote() {
    return note;
  }

  /**
   * Sets the note of the product.
   *
   * @param note
   */
  public void setNote(String note) {this.note = note;
  }
}
