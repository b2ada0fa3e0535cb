/*
 * Builds and migrates the SQLite table purchaseorder_products, which holds one line item of a
 * purchase order per row. createTable writes a newer column set directly. upgrade runs
 * version-gated steps in ascending order, so a database at any older version passes through every
 * later step it missed. Most later steps add a column through addColumn with a DEFAULT, then walk
 * every row with a cursor and rewrite it with db.update keyed on _id. Each rewrite copies the
 * existing values and fills the new column from related tables (products, productStorageArea) or
 * from app preferences.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.model.Product;
import app.model.PurchaseOrderProduct;
import app.settings2.AppPreferences;

public class PurchaseOrderProductTable {

    /**
     * Creates the table in one statement with the newer columns; the upgrade path reaches these
     * columns step by step instead.
     */
    public static void createTable(Context context, SQLiteDatabase db) {
        db.execSQL(
                "create table purchaseorder_products(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "position INTEGER, " +
                        "purchaseorder_nr INTEGER, " +
                        "product INTEGER, " +
                        "productStorageArea INTEGER, " +
                        "productTitle TEXT, " +
                        "quantityNew REAL, " +
                        "booked_transaction_nr INTEGER, " +
                        "unitprice REAL, " +
                        "discount REAL, " +
                        "discountInPercent INTEGER, " +
                        "taxRate REAL, " +
                        "taxIncluded INTEGER, " +
                        "note TEXT " +
                        ");"
        );
        Log.d("DB-UPDATE", "PurchaseOrderProductTable - creation successful");
    }


    /**
     * Each block guarded by oldVersion < N runs for every database older than N, so the blocks run
     * cumulatively and in order. For example, oldVersion 9 runs the <10, <16, <25 and <30 blocks
     * and skips the earlier ones.
     */
    public static void upgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // The first form of the line-item table stores product as EAN code text.
        if (oldVersion < 2) {
            // create table
            db.execSQL(
                    "CREATE TABLE purchaseorderproduct (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "purchaseorder_nr INTEGER NOT NULL, " +
                            "product TEXT, " +// ean code
                            "quantity INTEGER, " +
                            "booked_transaction_nr TEXT, " +
                            "tax REAL, " +
                            "price_without_tax REAL, " +
                            "price_with_tax REAL, " +
                            "total_price_without_tax REAL, " +
                            "total_price_with_tax REAL" +
                            ");"
            );
        }
        // Turns product from an EAN code string into the numeric row id of a product. Because
        // SQLite's ALTER TABLE cannot change a column's type, the table is rebuilt. The old EAN
        // values are saved by _id in a help table, the rows are copied to a temp table, and the
        // table is dropped and recreated. The rows are then copied back with product zeroed, and
        // finally each row's product is resolved from its saved EAN.
        if (oldVersion < 3) {
            // create help table keeping the old product values
            db.execSQL("CREATE TABLE purchaseorderproduct_helptable (_id INTEGER PRIMARY KEY, product TEXT);");
            // The help table must be filled before the DROP below, because it is the only place
            // the EAN codes survive the rebuild.
            db.execSQL("INSERT INTO purchaseorderproduct_helptable (_id, product) SELECT _id, product FROM purchaseorder_products");
            // create tmp table with old structure
            db.execSQL("CREATE TABLE tmp_purchaseorder_products AS SELECT * FROM purchaseorder_products");
            // change table structure
            db.execSQL("DROP TABLE IF EXISTS purchaseorder_products");
            // The same columns as before, but product is now INTEGER.
            db.execSQL(
                    "CREATE TABLE purchaseorder_products (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "purchaseorder_nr INTEGER, " +
                            "product INTEGER, " +//store row_id of the product instead of ean_code as before
                            "quantity INTEGER, " +
                            "booked_transaction_nr INTEGER, " +
                            "tax REAL, " +
                            "price_without_tax REAL, " +
                            "price_with_tax REAL, " +
                            "total_price_without_tax REAL, " +
                            "total_price_with_tax REAL" +
                            ");"
            );

            // The copy is positional, so the SELECT list must stay in the new table's column
            // order. COALESCE(NULL,0) evaluates to 0, so every row starts with product 0 until the
            // loop below sets it.
            db.execSQL("INSERT INTO purchaseorder_products SELECT _id, CAST(purchaseorder_nr AS INTEGER), COALESCE(NULL,0), quantity, CAST(booked_transaction_nr AS INTEGER), tax, price_without_tax, price_with_tax, total_price_without_tax, total_price_with_tax FROM tmp_purchaseorder_products");
            // drop tmp table
            db.execSQL("DROP TABLE IF EXISTS tmp_purchaseorder_products");
            // fill product column with the row_id of the product
            Cursor cursorPurchaseorderProducts = db.query("purchaseorder_products", null, null, null, null, null, null);
            // For each row, looks up its saved EAN by _id, then the products row with that
            // ean_code, and stores that product's id. If either lookup finds nothing, setProduct
            // is not called and the row is written back as read, with product 0 from the copy.
            for (cursorPurchaseorderProducts.moveToFirst(); !cursorPurchaseorderProducts.isAfterLast(); cursorPurchaseorderProducts.moveToNext()) {
                PurchaseOrderProduct currentPurchaseOrderProduct = new PurchaseOrderProduct(cursorPurchaseorderProducts);

                // At most one help row can match, because _id is the help table's primary key.
                Cursor helpTableCursor = db.query("purchaseorderproduct_helptable", null, "_id=" + currentPurchaseOrderProduct.getRowId(), null, null, null, null);
                for (helpTableCursor.moveToFirst(); !helpTableCursor.isAfterLast(); helpTableCursor.moveToNext()) {

                    Cursor productsCursor = db.query("products", null, "ean_code = ?", new String[]{String.valueOf(helpTableCursor.getString(helpTableCursor.getColumnIndex("product")))}, null, null, null);
                    for (productsCursor.moveToFirst(); !productsCursor.isAfterLast(); productsCursor.moveToNext()) {
                        Product helpProduct = new Product(productsCursor);
                        currentPurchaseOrderProduct.setProduct(helpProduct.getId());
                        // If several products share the same ean_code, the first row the query
                        // returns wins.
                        break; // only the first row is used
                    }
                    productsCursor.close();
                    break;
                }
                helpTableCursor.close();

                ContentValues updateValues = currentPurchaseOrderProduct.toContentValues();
                db.update("purchaseorder_products", updateValues, "_id=" + currentPurchaseOrderProduct.getRowId(), null);
            }// end of looping for each cursor
            cursorPurchaseorderProducts.close();
            // The help table is dropped only after every row has been resolved.
            db.execSQL("DROP TABLE IF EXISTS purchaseorderproduct_helptable");

        }
        // Existing rows all receive position 0 from the column default.
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE purchaseorder_products ADD COLUMN position INTEGER DEFAULT 0");
        }
        // Adds quantityNew as REAL and fills it with the integer quantity as a float; for example,
        // quantity 3 becomes 3.0. The other columns are rewritten with the values just read, so
        // only quantityNew changes.
        if (oldVersion < 6) {
            String nameOldColumn;
            String nameNewColumn;
            nameOldColumn = "quantityNew";
            // nameOldColumn carries the column name and nameNewColumn the SQL type handed to
            // addColumn, here and in the later steps.
            nameNewColumn = "REAL";
            addColumn(db, nameOldColumn, nameNewColumn, "0.0");
            Cursor cursorPurchaseorderProducts = db.query("purchaseorder_products", null, null, null, null, null, null);

            for (cursorPurchaseorderProducts.moveToFirst(); !cursorPurchaseorderProducts.isAfterLast(); cursorPurchaseorderProducts.moveToNext()) {
                ContentValues updateValues = new ContentValues();
                updateValues.put("_id", cursorPurchaseorderProducts.getLong(cursorPurchaseorderProducts.getColumnIndex("_id")));
                updateValues.put("position", cursorPurchaseorderProducts.getInt(cursorPurchaseorderProducts.getColumnIndex("position")));
                updateValues.put("purchaseorder_nr", cursorPurchaseorderProducts.getLong(cursorPurchaseorderProducts.getColumnIndex("purchaseorder_nr")));
                updateValues.put("product", cursorPurchaseorderProducts.getLong(cursorPurchaseorderProducts.getColumnIndex("product")));
                updateValues.put("quantityNew", (float) cursorPurchaseorderProducts.getInt(cursorPurchaseorderProducts.getColumnIndex("quantity")));
                updateValues.put("booked_transaction_nr", cursorPurchaseorderProducts.getLong(cursorPurchaseorderProducts.getColumnIndex("booked_transaction_nr")));
                updateValues.put("tax", cursorPurchaseorderProducts.getFloat(cursorPurchaseorderProducts.getColumnIndex("tax")));
                updateValues.put("price_without_tax", cursorPurchaseorderProducts.getFloat(cursorPurchaseorderProducts.getColumnIndex("price_without_tax")));
                updateValues.put("price_with_tax", cursorPurchaseorderProducts.getFloat(cursorPurchaseorderProducts.getColumnIndex("price_with_tax")));
                updateValues.put("total_price_without_tax", cursorPurchaseorderProducts.getFloat(cursorPurchaseorderProducts.getColumnIndex("total_price_without_tax")));
                updateValues.put("total_price_with_tax", cursorPurchaseorderProducts.getFloat(cursorPurchaseorderProducts.getColumnIndex("total_price_with_tax")));

                db.update("purchaseorder_products", updateValues, "_id=" + cursorPurchaseorderProducts.getLong(cursorPurchaseorderProducts.getColumnIndex("_id")), null);

            }
            cursorPurchaseorderProducts.close();
        }


        // Adds the pricing columns and fills them from the older ones. unitprice is taken from
        // price_without_tax and taxRate from tax. discount is re-read from the column just added,
        // so it stays 0.0.
        if (oldVersion < 10) {
            String nameOldColumn = "unitprice";
            String nameNewColumn = "REAL";
            addColumn(db, nameOldColumn, nameNewColumn, "0.0");

            nameOldColumn = "discount";
            nameNewColumn = "REAL";
            addColumn(db, nameOldColumn, nameNewColumn, "0.0");

            nameOldColumn = "discountInPercent";
            nameNewColumn = "INTEGER";
            addColumn(db, nameOldColumn, nameNewColumn, "0");

            nameOldColumn = "taxRate";
            nameNewColumn = "REAL";
            addColumn(db, nameOldColumn, nameNewColumn, "0.0");

            nameOldColumn = "taxIncluded";
            nameNewColumn = "INTEGER";
            addColumn(db, nameOldColumn, nameNewColumn, "0");


            Cursor cursorPurchaseorderProducts = db.query("purchaseorder_products", null, null, null, null, null, null);

            for (cursorPurchaseorderProducts.moveToFirst(); !cursorPurchaseorderProducts.isAfterLast(); cursorPurchaseorderProducts.moveToNext()) {
                ContentValues updateValues = new ContentValues();
                updateValues.put("_id", cursorPurchaseorderProducts.getLong(cursorPurchaseorderProducts.getColumnIndex("_id")));
                updateValues.put("position", cursorPurchaseorderProducts.getInt(cursorPurchaseorderProducts.getColumnIndex("position")));
                updateValues.put("purchaseorder_nr", cursorPurchaseorderProducts.getLong(cursorPurchaseorderProducts.getColumnIndex("purchaseorder_nr")));
                updateValues.put("product", cursorPurchaseorderProducts.getLong(cursorPurchaseorderProducts.getColumnIndex("product")));
                updateValues.put("quantityNew", cursorPurchaseorderProducts.getFloat(cursorPurchaseorderProducts.getColumnIndex("quantityNew")));
                updateValues.put("unitprice", cursorPurchaseorderProducts.getFloat(cursorPurchaseorderProducts.getColumnIndex("price_without_tax")));
                updateValues.put("discount", cursorPurchaseorderProducts.getFloat(cursorPurchaseorderProducts.getColumnIndex("discount")));
                // A boolean false is stored as integer 0 in the INTEGER column.
                updateValues.put("discountInPercent", false);
                updateValues.put("taxRate", cursorPurchaseorderProducts.getFloat(cursorPurchaseorderProducts.getColumnIndex("tax")));
                // Every row gets the same taxIncluded value, read from the app preferences at
                // upgrade time.
                updateValues.put("taxIncluded", AppPreferences.getTaxIncluded(context));

                db.update("purchaseorder_products", updateValues, "_id=" + cursorPurchaseorderProducts.getLong(cursorPurchaseorderProducts.getColumnIndex("_id")), null);

            }
            cursorPurchaseorderProducts.close();
        }
        // Adds productStorageArea and fills it per row with the _id of the first
        // productStorageArea row whose productId equals the line's product.
        if (oldVersion < 16) {
            String nameOldColumn;
            String nameNewColumn;
            nameOldColumn = "productStorageArea";
            nameNewColumn = "INTEGER";
            addColumn(db, nameOldColumn, nameNewColumn, "0");
            Cursor cursorPurchaseorderProduct = db.query("purchaseorder_products", null, null, null, null, null, null);

            for (cursorPurchaseorderProduct.moveToFirst(); !cursorPurchaseorderProduct.isAfterLast(); cursorPurchaseorderProduct.moveToNext()) {
                ContentValues updateValues = new ContentValues();
                updateValues.put("_id", cursorPurchaseorderProduct.getLong(cursorPurchaseorderProduct.getColumnIndex("_id")));
                updateValues.put("position", cursorPurchaseorderProduct.getInt(cursorPurchaseorderProduct.getColumnIndex("position")));
                updateValues.put("purchaseorder_nr", cursorPurchaseorderProduct.getLong(cursorPurchaseorderProduct.getColumnIndex("purchaseorder_nr")));

                long productId = cursorPurchaseorderProduct.getLong(cursorPurchaseorderProduct.getColumnIndex("product"));
                updateValues.put("product", productId);//product

                // The product id is passed as a bound argument rather than concatenated into the
                // selection.
                Cursor cursorCurrentProductStorageArea = db.query("productStorageArea", null, "productId = ?", new String[]{String.valueOf(productId)}, null, null, null);
                cursorCurrentProductStorageArea.moveToFirst();
                if (!cursorCurrentProductStorageArea.isAfterLast()) {
                    updateValues.put("productStorageArea", cursorCurrentProductStorageArea.getLong(cursorCurrentProductStorageArea.getColumnIndex("_id")));
                } else {
                    // 0 matches the column default and is used when the product has no
                    // storage-area row.
                    updateValues.put("productStorageArea", 0L);
                }
                cursorCurrentProductStorageArea.close();


                updateValues.put("quantityNew", cursorPurchaseorderProduct.getFloat(cursorPurchaseorderProduct.getColumnIndex("quantityNew")));
                updateValues.put("booked_transaction_nr", cursorPurchaseorderProduct.getLong(cursorPurchaseorderProduct.getColumnIndex("booked_transaction_nr")));
                updateValues.put("unitprice", cursorPurchaseorderProduct.getFloat(cursorPurchaseorderProduct.getColumnIndex("unitprice")));
                updateValues.put("discount", cursorPurchaseorderProduct.getFloat(cursorPurchaseorderProduct.getColumnIndex("discount")));
                updateValues.put("discountInPercent", cursorPurchaseorderProduct.getInt(cursorPurchaseorderProduct.getColumnIndex("discountInPercent")));
                updateValues.put("taxRate", cursorPurchaseorderProduct.getFloat(cursorPurchaseorderProduct.getColumnIndex("taxRate")));
                updateValues.put("taxIncluded", cursorPurchaseorderProduct.getInt(cursorPurchaseorderProduct.getColumnIndex("taxIncluded")));

                db.update("purchaseorder_products", updateValues, "_id=" + cursorPurchaseorderProduct.getLong(cursorPurchaseorderProduct.getColumnIndex("_id")), null);
            }
            cursorPurchaseorderProduct.close();
        }
        // Adds productTitle and copies the title of the products row whose _id equals the line's
        // product. When no such row exists, an empty string is stored instead. For example, a line
        // left with product 0 by the <3 step gets an empty title.
        if (oldVersion < 25) {
            String nameOldColumn;
            String nameNewColumn;
            nameOldColumn = "productTitle";
            nameNewColumn = "TEXT";
            addColumn(db, nameOldColumn, nameNewColumn, "''");
            Cursor cursorPurchaseorderProduct = db.query("purchaseorder_products", null, null, null, null, null, null);

            for (cursorPurchaseorderProduct.moveToFirst(); !cursorPurchaseorderProduct.isAfterLast(); cursorPurchaseorderProduct.moveToNext()) {
                ContentValues updateValues = new ContentValues();
                updateValues.put("_id", cursorPurchaseorderProduct.getLong(cursorPurchaseorderProduct.getColumnIndex("_id")));
                updateValues.put("position", cursorPurchaseorderProduct.getInt(cursorPurchaseorderProduct.getColumnIndex("position")));
                updateValues.put("purchaseorder_nr", cursorPurchaseorderProduct.getLong(cursorPurchaseorderProduct.getColumnIndex("purchaseorder_nr")));

                long productId = cursorPurchaseorderProduct.getLong(cursorPurchaseorderProduct.getColumnIndex("product"));
                updateValues.put("product", productId);//product

                Cursor cursorCurrentProduct = db.query("products", null, "_id = ?", new String[]{String.valueOf(productId)}, null, null, null);
                cursorCurrentProduct.moveToFirst();
                if (!cursorCurrentProduct.isAfterLast()) {
                    updateValues.put("productTitle", cursorCurrentProduct.getString(cursorCurrentProduct.getColumnIndex("title")));
                } else {
                    updateValues.put("productTitle", "");
                }
                cursorCurrentProduct.close();


                // The remaining columns are written back unchanged, so only productTitle gains
                // data.
                updateValues.put("productStorageArea", cursorPurchaseorderProduct.getLong(cursorPurchaseorderProduct.getColumnIndex("productStorageArea")));
                updateValues.put("quantityNew", cursorPurchaseorderProduct.getFloat(cursorPurchaseorderProduct.getColumnIndex("quantityNew")));
                updateValues.put("booked_transaction_nr", cursorPurchaseorderProduct.getLong(cursorPurchaseorderProduct.getColumnIndex("booked_transaction_nr")));
                updateValues.put("unitprice", cursorPurchaseorderProduct.getFloat(cursorPurchaseorderProduct.getColumnIndex("unitprice")));
                updateValues.put("discount", cursorPurchaseorderProduct.getFloat(cursorPurchaseorderProduct.getColumnIndex("discount")));
                updateValues.put("discountInPercent", cursorPurchaseorderProduct.getInt(cursorPurchaseorderProduct.getColumnIndex("discountInPercent")));
                updateValues.put("taxRate", cursorPurchaseorderProduct.getFloat(cursorPurchaseorderProduct.getColumnIndex("taxRate")));
                updateValues.put("taxIncluded", cursorPurchaseorderProduct.getInt(cursorPurchaseorderProduct.getColumnIndex("taxIncluded")));

                db.update("purchaseorder_products", updateValues, "_id=" + cursorPurchaseorderProduct.getLong(cursorPurchaseorderProduct.getColumnIndex("_id")), null);
            }
            cursorPurchaseorderProduct.close();
        }

        // No per-row pass is needed here, because the DEFAULT '' already fills every existing row.
        if (oldVersion < 30) {
            final String nameColumn = "note";
            final String typeColumn = "TEXT";
            final String valueContent = "''";
            addColumn(db, nameColumn, typeColumn, valueContent);
        }

        Log.d("DB-UPDATE", "PurchaseOrderProductTable - update successful");

    }

    /**
     * Builds the ALTER TABLE statement by string concatenation. initialValue is inserted as raw
     * SQL, so text defaults must carry their own quotes, as in "''", while numbers are passed as
     * "0" or "0.0". Existing rows take the default value.
     */
    private static void addColumn(SQLiteDatabase db, String name, String type, String initialValue) {
        db.execSQL("ALTER TABLE purchaseorder_products ADD COLUMN " + name + " " + type + " DEFAULT " + initialValue);
    }

}
