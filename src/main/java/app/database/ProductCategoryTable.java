/*
 * Creates the product_categories table and makes sure it holds at least one category, a default
 * whose title comes from a string resource. createTable and upgrade for versions below 16 both
 * call insertDefaultCategory, which inserts only when the table is empty.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ch.huber.storagemanager.R;

public class ProductCategoryTable {
    
    private static void insertDefaultCategory(Context ctx, SQLiteDatabase db){
    	// Counting first means the default is added once: a table that already has any category,
    	// default or not, is left alone.
    	long number = DatabaseUtils.queryNumEntries(db, "product_categories");
		if (number<=0){
			// add default category
			ContentValues values = new ContentValues();
			// The title is taken from the app's string resources through the context.
			values.put("title", ctx.getString(R.string.default_category));
			values.put("description", "");
			db.insert("product_categories", null, values);
			Log.d("DB-UPDATE", "ProductCategoryTable - Default ProductCategory created");
		}
    }
    
    // Database creation SQL statement  
    public static void createTable(Context context, SQLiteDatabase database){
    	// create the ProductCategories table
    	database.execSQL("create table product_categories"+
    			  "(" +
    	          "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                  "title TEXT, " +
    			  "description TEXT " +
    			  ");");
    	Log.d("DB-UPDATE", "ProductCategoryTable - creation successful");
    	
    	// add default category
    	insertDefaultCategory(context, database);
    }
    
    // upgrades the Table
    public static void upgrade(Context context, SQLiteDatabase database, int oldVersionCode, int newVersionCode){
			
    	if (oldVersionCode<16){
    		// add default category
    		insertDefaultCategory(context, database);
		}
    	
		Log.d("DB-UPDATE", "ProductCategoryTable - update successful");
    }
    
}
