/*
 * Builds and migrates the SQLite table order_products, which holds one row per item of an order.
 * createTable writes the current schema for a fresh database. upgrade runs every block whose
 * threshold exceeds oldVersionCode, in ascending order, so an old database passes through each
 * later step; oldVersionCode 12, for example, runs the blocks for below 14, 16, 20, 25 and 30.
 * Several blocks also read the products and productStorageArea tables, and new columns are added
 * through addColumn.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.model.OrderItem;
import app.model.Product;
import app.settings2.AppPreferences;

/**
 * Tables upgraded from below version 3 keep legacy columns such as quantity, tax and the saleprice
 * columns, which createTable never creates, so a fresh table and an upgraded table differ in those
 * columns.
 */
public class OrderProductTable {
    
    // Database creation SQL statement  
    public static void createTable(Context context, SQLiteDatabase database){
    	// create table
    	database.execSQL("create table order_products"+
    			  "(" +
    	          "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				  "position INTEGER, " +
    			  "order_nr INTEGER, " +
    			  "product INTEGER, " +       // ID of the Product, changed in version 3
                  "productStorageArea INTEGER, " +
                  "productTitle TEXT, " +
                  "quantityNew REAL, " +      // changed in version 6
                  "quantityReturn REAL, " +
                  "transaction_id INTEGER, " +
                  "transactionReturn INTEGER, " +
    			  "unitprice REAL, " +        // changed in version 10
                  "discount REAL, " +
                  "discountInPercent INTEGER, " +
                  "taxRate REAL, " +
                  "taxIncluded INTEGER, " +
                  "note TEXT, " +
                  "marked INTEGER " +
    			  ");");
    	// Logged only if the CREATE statement did not throw.
    	Log.d("DB-UPDATE", "OrderProductTable - creation successful");
    }
    
    // upgrades the Table
    public static void upgrade(Context context, SQLiteDatabase database, int oldVersionCode, int newVersionCode){
     	
    	// Turns the product column from an EAN code into a product ID. The EAN of each row is
    	// saved in a help table keyed by _id, the table is rebuilt with product set to 0, and each
    	// row is then matched back to products by ean_code. The help table must be filled before
    	// order_products is dropped, or the EAN codes are lost.
    	if (oldVersionCode<3){
     		    
    		// rename product to product_ID
			database.execSQL("CREATE TABLE orderproduct_helptable (ID INTEGER PRIMARY KEY, PRODUCT_EAN TEXT);");
    		// write in helptable the _id and product entries (ean_code)
    		database.execSQL("INSERT INTO orderproduct_helptable (ID, PRODUCT_EAN) SELECT _id, product FROM order_products");
    		// drop column product
    		// sqlite has no 'drop column' statement... so the hard way...
    		
    		// 2. create temp table
    		database.execSQL("CREATE TABLE tmp_order_products AS SELECT * FROM order_products");
    		// 3. drop table
    		database.execSQL("DROP TABLE IF EXISTS order_products");
    		// 4. create table
    		database.execSQL("CREATE TABLE order_products " +
    							"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
    							"order_nr INTEGER, " +
    							"product INTEGER, " +       // ID of the Product
    							"quantity INTEGER, " +
    							"tax REAL, " +
    							"saleprice_without_tax REAL, " +
    							"saleprice_with_tax REAL, " +
    							"total_saleprice_without_tax REAL, " +
    							"total_saleprice_with_tax REAL" +
    							");");
    		// 5. insert data (2) from tmp_table
    		database.execSQL("INSERT INTO order_products " +
    							"SELECT _id, CAST(order_nr AS INTEGER), COALESCE(NULL,0), quantity, tax, saleprice_without_tax, saleprice_with_tax, total_saleprice_without_tax, total_saleprice_with_tax " +
    									"FROM tmp_order_products");
    		// 6. drop temp table
    		database.execSQL("DROP TABLE IF EXISTS tmp_order_products");
    		// change all entries with same EAN_Code and products_ID
    		
    		// run over all entries in order_products
    		// if order_product equals helptable entry
    		// --> put product_ID in order_products product_ID column
    		Cursor cur = database.query("order_products", null, null, null, null, null, null);
    		Cursor cur2;
    		// On an empty table moveToFirst leaves the cursor after the last row, so the loop body
    		// never runs.
    		cur.moveToFirst();
    		while (cur.isAfterLast() == false) {
    			// The row is read into an OrderItem, whose content values are written back below,
    			// so any product ID set on it is what ends up in the row.
    			OrderItem oi = new OrderItem(cur);
    			
    			// Row IDs carried over from the old table match the ID column of the help table,
    			// which is how the saved EAN is found again.
    			cur2 = database.query("orderproduct_helptable", null, "ID="+oi.getRowId(), null, null, null, null);
    			cur2.moveToFirst();
    			if(!cur2.isAfterLast()) {
    				String productEan = cur2.getString(cur2.getColumnIndex("PRODUCT_EAN"));
    				// Only the first product with that EAN is used; with none, the product column
    				// keeps the 0 written by the rebuild.
    				Cursor curProd = database.query("products", null, "ean_code = ?", new String[]{String.valueOf(productEan)}, null, null, null);
    				curProd.moveToFirst();
    				if(!curProd.isAfterLast()){
	    				Product prod = new Product(curProd);
	    				long prodID = prod.getId();
	    				oi.setProduct(prodID);
    				}
    				curProd.close();
    			}
    			
    			cur2.close();
    			
    			// Every row is written back, even when no EAN or product matched.
    			database.update("order_products", oi.toContentValues(), "_id="+oi.getRowId(), null);
    			
    			cur.moveToNext();
    		}
    		
    		cur.close();
    		
    		// update v. 3 drop helptable
    		database.execSQL("DROP TABLE IF EXISTS orderproduct_helptable");
        }
        	
		// Existing rows get 0 in position and transaction_id through the column defaults; no row
		// is rewritten.
		if (oldVersionCode<5){
			addColumn(database, "position", "INTEGER", "0");
			addColumn(database, "transaction_id", "INTEGER", "0");
		}
        	
        // Adds quantityNew as REAL and copies each integer quantity into it, so a quantity of 3
        // becomes 3.0; the old quantity column stays in place.
        if (oldVersionCode<6){
        	// 1. new column "quantityNew"
        	addColumn(database, "quantityNew", "REAL", "0.0");
        	
        	// copy the old values from "quantity" to "quantityNew"
        	Cursor cur = database.query("order_products", null, null, null, null, null, null);
        	cur.moveToFirst();
    		while (cur.isAfterLast() == false) {
    			ContentValues ntv = new ContentValues();
    			ntv.put("_id", cur.getLong(cur.getColumnIndex("_id")));
    			ntv.put("position", cur.getInt(cur.getColumnIndex("position")));
    			ntv.put("order_nr", cur.getLong(cur.getColumnIndex("order_nr")));
    			ntv.put("product", cur.getLong(cur.getColumnIndex("product")));
    			// getInt reads the old whole-number quantity, and the float cast stores it as a
    			// REAL value.
    			ntv.put("quantityNew", (float) cur.getInt(cur.getColumnIndex("quantity")));
    			ntv.put("transaction_id", cur.getLong(cur.getColumnIndex("transaction_id")));
    			ntv.put("tax", cur.getFloat(cur.getColumnIndex("tax")));
    			ntv.put("saleprice_without_tax", cur.getFloat(cur.getColumnIndex("saleprice_without_tax")));
    			ntv.put("saleprice_with_tax", cur.getFloat(cur.getColumnIndex("saleprice_with_tax")));
    			ntv.put("total_saleprice_without_tax", cur.getFloat(cur.getColumnIndex("total_saleprice_without_tax")));
    			ntv.put("total_saleprice_with_tax", cur.getFloat(cur.getColumnIndex("total_saleprice_with_tax")));
    			
    			// Each row is updated through its own _id, so the copy is one update per row.
    			database.update("order_products", ntv, "_id="+cur.getLong(cur.getColumnIndex("_id")), null);
    			
    			cur.moveToNext();
    		}
    		cur.close();
        }
        
        // Adds the price and tax columns and fills them from the legacy columns: unitprice takes
        // saleprice_without_tax and taxRate takes tax, so a row with saleprice_without_tax 10.0
        // and tax 8.0 gets unitprice 10.0 and taxRate 8.0.
        if (oldVersionCode<10){
        	// 1. new columns added
        	addColumn(database, "unitprice", "REAL", "0.0");
        	addColumn(database, "discount", "REAL", "0.0");
        	addColumn(database, "discountInPercent", "INTEGER", "0");
        	addColumn(database, "taxRate", "REAL", "0.0");
        	addColumn(database, "taxIncluded", "INTEGER", "0");
        	
        	// 2. change values unitprice = saleprice_without_tax, taxRate = tax, taxIncluded = current setting
        	Cursor cur = database.query("order_products", null, null, null, null, null, null);
        	cur.moveToFirst();
    		while (cur.isAfterLast() == false) {
    			ContentValues ntv = new ContentValues();
    			ntv.put("_id", cur.getLong(cur.getColumnIndex("_id")));
    			ntv.put("position", cur.getInt(cur.getColumnIndex("position")));
    			ntv.put("order_nr", cur.getLong(cur.getColumnIndex("order_nr")));
    			ntv.put("product", cur.getLong(cur.getColumnIndex("product")));
    			ntv.put("quantityNew", cur.getFloat(cur.getColumnIndex("quantityNew")));
    			//change saleprice to unitprice and tax_included
        		ntv.put("unitprice", cur.getFloat(cur.getColumnIndex("saleprice_without_tax")));
    			// discount was just added with default 0.0, so every row gets 0.0 here.
    			ntv.put("discount", cur.getFloat(cur.getColumnIndex("discount")));
    			ntv.put("discountInPercent", false);
    			ntv.put("taxRate", cur.getFloat(cur.getColumnIndex("tax")));
    			// taxIncluded comes from the current app preference, not from the row, so every
    			// migrated row gets the same value.
    			ntv.put("taxIncluded", AppPreferences.getTaxIncluded(context));
    			
    			database.update("order_products", ntv, "_id="+cur.getLong(cur.getColumnIndex("_id")), null);
    			
    			cur.moveToNext();
    		}
    		cur.close();
        }
        
        // Rows present before this step get 0.0 and 0 in the two return columns.
        if (oldVersionCode<14) {
        	// add columns quantityReturn and transactionReturn
        	addColumn(database, "quantityReturn", "REAL", "0.0");
        	addColumn(database, "transactionReturn", "INTEGER", "0");
        }
        
        // This block queries productStorageArea, so that table must exist first;
        // ProductStorageAreaTable.upgrade creates it for versions below 16 and therefore has to
        // run before this method.
        if (oldVersionCode<16) {
        	// 1. new column productStorageArea added
        	addColumn(database, "productStorageArea", "INTEGER", "0");
        	
        	// 2. read values from productStorageArea to OrderProducts productStorageArea
        	Cursor cur = database.query("order_products", null, null, null, null, null, null);
        	cur.moveToFirst();
    		while (cur.isAfterLast() == false) {
    			ContentValues ntv = new ContentValues();
    			ntv.put("_id", cur.getLong(cur.getColumnIndex("_id")));
    			ntv.put("position", cur.getInt(cur.getColumnIndex("position")));
    			ntv.put("order_nr", cur.getLong(cur.getColumnIndex("order_nr")));
    			long productId = cur.getLong(cur.getColumnIndex("product")); 
    			ntv.put("product", productId);
    			
    			// get productStorageAreaID from ProductStorageAreaTable
    			Cursor psacur = database.query("productStorageArea", null, "productId = ?", new String[]{String.valueOf(productId)}, null, null, null);
        		psacur.moveToFirst();
        		if(!psacur.isAfterLast()) {
        			long productStorageAreaId = psacur.getLong(psacur.getColumnIndex("_id"));
        			ntv.put("productStorageArea", productStorageAreaId);
        		} else {
        			// no reference
        			ntv.put("productStorageArea", 0L);
        		}
        		psacur.close();
    			
    			ntv.put("quantityNew", cur.getFloat(cur.getColumnIndex("quantityNew")));
    			
    			ntv.put("quantityReturn", cur.getFloat(cur.getColumnIndex("quantityReturn")));
    			ntv.put("transaction_id", cur.getLong(cur.getColumnIndex("transaction_id")));
    			ntv.put("transactionReturn", cur.getLong(cur.getColumnIndex("transactionReturn")));
    			ntv.put("unitprice", cur.getFloat(cur.getColumnIndex("unitprice")));
    			ntv.put("discount", cur.getFloat(cur.getColumnIndex("discount")));
    			ntv.put("discountInPercent", cur.getInt(cur.getColumnIndex("discountInPercent")));
    			ntv.put("taxRate", cur.getFloat(cur.getColumnIndex("taxRate")));
    			ntv.put("taxIncluded", cur.getInt(cur.getColumnIndex("taxIncluded")));
    			
    			// All other columns are rewritten with the values just read, so only
    			// productStorageArea changes.
    			database.update("order_products", ntv, "_id="+cur.getLong(cur.getColumnIndex("_id")), null);
    			
    			cur.moveToNext();
    		}
    		cur.close();
        }
		
		if (oldVersionCode<20){
			addColumn(database, "marked", "INTEGER", "0");
		}
		
		// Copies the current product title into each order row, so the title is kept on the row
		// itself; a product ID with no products row gets an empty title.
		if (oldVersionCode<25){
			addColumn(database, "productTitle", "TEXT", "''");
			// copy all product titles to the productTitle field
			Cursor cur = database.query("order_products", null, null, null, null, null, null);
        	cur.moveToFirst();
    		while (cur.isAfterLast() == false) {
    			ContentValues ntv = new ContentValues();
    			ntv.put("_id", cur.getLong(cur.getColumnIndex("_id")));
    			ntv.put("position", cur.getInt(cur.getColumnIndex("position")));
    			ntv.put("order_nr", cur.getLong(cur.getColumnIndex("order_nr")));
    			long productId = cur.getLong(cur.getColumnIndex("product")); 
    			ntv.put("product", productId);
    			
    			// get product title from productTable
    			Cursor pcur = database.query("products", null, "_id = ?", new String[]{String.valueOf(productId)}, null, null, null);
        		pcur.moveToFirst();
        		if(!pcur.isAfterLast()) {
        			String productTitle = pcur.getString(pcur.getColumnIndex("title"));
        			ntv.put("productTitle", productTitle);
        		} else {
        			// no product found
        			ntv.put("productTitle", "");
        		}
        		pcur.close();
    			
        		ntv.put("productStorageArea", cur.getLong(cur.getColumnIndex("productStorageArea")));
    			
    			ntv.put("quantityNew", cur.getFloat(cur.getColumnIndex("quantityNew")));
    			ntv.put("quantityReturn", cur.getFloat(cur.getColumnIndex("quantityReturn")));
    			ntv.put("transaction_id", cur.getLong(cur.getColumnIndex("transaction_id")));
    			ntv.put("transactionReturn", cur.getLong(cur.getColumnIndex("transactionReturn")));
    			ntv.put("unitprice", cur.getFloat(cur.getColumnIndex("unitprice")));
    			ntv.put("discount", cur.getFloat(cur.getColumnIndex("discount")));
    			ntv.put("discountInPercent", cur.getInt(cur.getColumnIndex("discountInPercent")));
    			ntv.put("taxRate", cur.getFloat(cur.getColumnIndex("taxRate")));
    			ntv.put("taxIncluded", cur.getInt(cur.getColumnIndex("taxIncluded")));
    			ntv.put("marked", cur.getInt(cur.getColumnIndex("marked")));
    			
    			database.update("order_products", ntv, "_id="+cur.getLong(cur.getColumnIndex("_id")), null);
    			
    			cur.moveToNext();
    		}
    		cur.close();
		}
		
		// Rows existing before this step get an empty note from the '' default.
		if (oldVersionCode<30) {
			addColumn(database, "note", "TEXT", "''");
		}
		
		// Logged only after every applicable block ran without throwing.
		Log.d("DB-UPDATE", "OrderProductTable - update successful");
    }
    
    private static void addColumn(SQLiteDatabase db, String ColumnName, String ColumnType, String DefaultValue){
		// The arguments are joined into the SQL text as they stand, so DefaultValue must already
		// be a valid SQL literal: addColumn(db, "note", "TEXT", "''") runs ALTER TABLE
		// order_products ADD COLUMN note TEXT DEFAULT ''.
		db.execSQL("ALTER TABLE order_products ADD COLUMN "+ColumnName+" "+ColumnType+" DEFAULT "+DefaultValue);
    }
    
}
