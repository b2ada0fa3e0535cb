/*
 * Creates the productStorageArea table, which links a storageAreaId to a productId, one row per
 * link. createTable serves new databases, and upgrade creates the same table for databases older
 * than version 16.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ProductStorageAreaTable {

  // Database creation SQL statement  
  public static void createTable(Context context, SQLiteDatabase database){
    // create table
    database.execSQL("create table productStorageArea"+
                     "(" +
                     "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                     "storageAreaId INTEGER, " +
                     "productId INTEGER " +
                     ");");
    Log.d("DB-UPDATE", "ProductStorageAreaTable - creation successful");
  }

  // upgrades the Table
  public static void upgrade(Context context, SQLiteDatabase database, int oldVersionCode, int newVersionCode){
    
    // Databases at version 16 or later already have the table, so the statement runs only below
    // 16; OrderProductTable's version 16 step reads this table.
    if (oldVersionCode<16){
      // create table
    	database.execSQL("create table productStorageArea"+
    			"(" +
    			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
    			"storageAreaId INTEGER, " +
    			"productId INTEGER " +
    			");");
    }
    
  Log.d("DB-UPDATE", "ProductStorageAreaTable - update successful");
  }

}
