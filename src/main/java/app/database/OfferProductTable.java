/*
 * Defines the table of products listed in an offer and upgrades older copies of it. A database
 * older than version 7 gets the complete table at once. Later versions pass through cumulative
 * steps, three of which add columns and then rewrite every row, filling the new fields from old
 * columns, from the productStorageArea table or from the products table. Every schema change goes
 * through addColumn.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.settings2.AppPreferences;

public class OfferProductTable {

    public static void createTable(Context context, SQLiteDatabase db) {
        db.execSQL("create table offer_products(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "position INTEGER, "
                + "offer INTEGER, "
                + "product INTEGER, "
                + "productStorageArea INTEGER, "
                + "productTitle TEXT, "
                + "quantityNew REAL, "
                + "unitprice REAL, "
                + "discount REAL, "
                + "discountInPercent INTEGER, "
                + "taxRate REAL, "
                + "taxIncluded INTEGER, "
                + "note TEXT "
                + ");");
        Log.d("DB-UPDATE", "OfferProductTable - creation successful");
    }

    public static void upgradeTable(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table does not exist below version 7, so it is created with every current column and
        // the remaining steps are skipped.
        if (oldVersion < 7) {
            createTable(context, db);
            return;
        }
        // Example: a table at version 12 skips this block and runs the version 16, 25 and 30 steps
        // in that order.
        if (oldVersion < 10) {
            addColumn(db, "unitprice", "REAL", "0.0");
            addColumn(db, "discount", "REAL", "0.0");
            addColumn(db, "discountInPercent", "INTEGER", "0");
            addColumn(db, "taxRate", "REAL", "0.0");
            addColumn(db, "taxIncluded", "INTEGER", "0");

            // Copies the old saleprice_without_tax and tax columns into unitprice and taxRate. It
            // sets discountInPercent to false for every row and takes taxIncluded from the app
            // preference. On an empty table moveToFirst leaves the cursor after the last row, so
            // the loop body never runs.
            Cursor c = db.query("offer_products", null, null, null, null, null, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ContentValues updateData = new ContentValues();
                updateData.put("_id", c.getLong(c.getColumnIndex("_id")));
                updateData.put("position", c.getInt(c.getColumnIndex("position")));
                updateData.put("offer", c.getLong(c.getColumnIndex("offer")));
                updateData.put("product", c.getLong(c.getColumnIndex("product")));
                updateData.put("quantityNew", c.getDouble(c.getColumnIndex("quantityNew")));
                // Values are read as double, so prices keep their stored precision.
                updateData.put("unitprice", c.getDouble(c.getColumnIndex("saleprice_without_tax")));
                updateData.put("discount", c.getDouble(c.getColumnIndex("discount")));
                updateData.put("discountInPercent", false);
                updateData.put("taxRate", c.getDouble(c.getColumnIndex("tax")));
                updateData.put("taxIncluded", AppPreferences.getTaxIncluded(context));
                // Each row is written back by its own _id, with the fields this step does not
                // change written back as they were read.
                db.update("offer_products", updateData, "_id=" + c.getLong(c.getColumnIndex("_id")), null);

                c.moveToNext();
            }
            c.close();
        }
        if (oldVersion < 16) {
            addColumn(db, "productStorageArea", "INTEGER", "0");

            Cursor c = db.query("offer_products", null, null, null, null, null, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ContentValues updateData = new ContentValues();
                updateData.put("_id", c.getLong(c.getColumnIndex("_id")));
                updateData.put("position", c.getInt(c.getColumnIndex("position")));
                updateData.put("offer", c.getLong(c.getColumnIndex("offer")));
                // The row takes the id of the first productStorageArea row found for its product,
                // or 0 when there is none. Without an ORDER BY, SQLite decides which of several
                // matching rows comes first.
                final long PRODUCT_ID = c.getLong(c.getColumnIndex("product"));
                updateData.put("product", PRODUCT_ID);
                Cursor c2 = db.query("productStorageArea", null, "productId = ?", new String[]{String.valueOf(PRODUCT_ID)}, null, null, null);
                c2.moveToFirst();
                if (!c2.isAfterLast()) {
                    updateData.put("productStorageArea", c2.getLong(c2.getColumnIndex("_id")));
                } else {
                    updateData.put("productStorageArea", 0L);
                }
                c2.close();
                updateData.put("quantityNew", c.getDouble(c.getColumnIndex("quantityNew")));
                updateData.put("unitprice", c.getDouble(c.getColumnIndex("unitprice")));
                updateData.put("discount", c.getDouble(c.getColumnIndex("discount")));
                updateData.put("discountInPercent", c.getInt(c.getColumnIndex("discountInPercent")));
                updateData.put("taxRate", c.getDouble(c.getColumnIndex("taxRate")));
                updateData.put("taxIncluded", c.getInt(c.getColumnIndex("taxIncluded")));
                db.update("offer_products", updateData, "_id=" + c.getLong(c.getColumnIndex("_id")), null);

                c.moveToNext();
            }
            c.close();
        }
        if (oldVersion < 25) {
            addColumn(db, "productTitle", "TEXT", "''");

            Cursor c = db.query("offer_products", null, null, null, null, null, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ContentValues updateData = new ContentValues();
                updateData.put("_id", c.getLong(c.getColumnIndex("_id")));
                updateData.put("position", c.getInt(c.getColumnIndex("position")));
                updateData.put("offer", c.getLong(c.getColumnIndex("offer")));
                final long PRODUCT_ID = c.getLong(c.getColumnIndex("product"));
                updateData.put("product", PRODUCT_ID);
                // Copies the current product title into the row, or an empty string when no
                // product with that id exists.
                Cursor c2 = db.query("products", null, "_id = ?", new String[]{String.valueOf(PRODUCT_ID)}, null, null, null);
                c2.moveToFirst();
                if (!c2.isAfterLast()) {
                    updateData.put("productTitle", c2.getString(c2.getColumnIndex("title")));
                } else {
                    updateData.put("productTitle", "");
                }
                c2.close();
                // Fields set by earlier steps are carried over unchanged, so the full-row update
                // keeps them.
                updateData.put("productStorageArea", c.getLong(c.getColumnIndex("productStorageArea")));
                updateData.put("quantityNew", c.getDouble(c.getColumnIndex("quantityNew")));
                updateData.put("unitprice", c.getDouble(c.getColumnIndex("unitprice")));
                updateData.put("discount", c.getDouble(c.getColumnIndex("discount")));
                updateData.put("discountInPercent", c.getInt(c.getColumnIndex("discountInPercent")));
                updateData.put("taxRate", c.getDouble(c.getColumnIndex("taxRate")));
                updateData.put("taxIncluded", c.getInt(c.getColumnIndex("taxIncluded")));
                db.update("offer_products", updateData, "_id=" + c.getLong(c.getColumnIndex("_id")), null);

                c.moveToNext();
            }
            c.close();
        }
        // Add note column
        if (oldVersion < 30) {
            addColumn(db, "note", "TEXT", "''");
        }
        Log.d("DB-UPDATE", "OfferProductTable - update successful");
    }

    private static void addColumn(SQLiteDatabase db, String columnName, String columnType, String defaultValue) {
        // Existing rows receive the default value for the new column. Names and types come only
        // from the constant arguments passed within this class.
        db.execSQL("ALTER TABLE offer_products ADD COLUMN " + columnName + " " + columnType + " DEFAULT " + defaultValue);
    }

}
