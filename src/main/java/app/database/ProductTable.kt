/*
 * Creates and migrates the SQLite products table and counts its rows. An instance wraps a writable
 * database taken from the shared DatabaseHelper or passed in. The companion's onCreate builds the
 * current layout, while onUpgrade runs, in ascending order, every version block above
 * installedVersion. Several blocks move data out into other tables: categories by title into
 * product_categories ids, storage area names into storage_area rows, and each product's storage
 * area into productStorageArea. It also reads and sets values through AppPreferences during the
 * upgrade. Later blocks read columns added by earlier ones, so their order matters.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.model.Product
import app.model.TitledDescription
import app.settings2.AppPreferences

/**
 * Gives access to the products table through the given database; the context parameter is not
 * stored as a property.
 */
class ProductTable(private val db: SQLiteDatabase, context: Context) {

    /**
     * Uses the writable database of the shared DatabaseHelper instance.
     */
    constructor(context: Context) : this(DatabaseHelper.getInstance(context).writableDatabase, context)

    fun countProducts(): Long {
        // Returns the number of rows in products by way of DatabaseUtils, without loading any
        // rows.
        return DatabaseUtils.queryNumEntries(db, "products")
    }

    companion object {

        @JvmStatic
        fun onCreate(context: Context, db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE products ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT, "
                    + "description TEXT, "
                    + "ean_code TEXT, "
                    + "articleNr TEXT, "
                    + "unit TEXT, "
                    + "color TEXT, "
                    + "size TEXT, "
                    + "customAttr1 TEXT, "
                    + "customAttr2 TEXT, "
                    + "customAttr3 TEXT, "
                    + "category INTEGER, "
                    + "storagearea INTEGER, "
                    + "purchase_price REAL, "
                    + "sale_price REAL, "
                    + "use_default_tax INTEGER, "
                    + "tax REAL, "
                    + "minStockLevel REAL, "
                    + "minPurchaseQuantity REAL, "
                    + "picture_file_name TEXT, "
                    + "archive INTEGER, "
                    + "stock REAL, "
                    + "expirationDate INTEGER, "
                    + "supplierId INTEGER );"
            )

            Log.d("DB-UPDATE", "ProductTable - creation successful")
        }

        /**
         * Each block runs only when installedVersion is below its threshold, so an install at
         * version 14 runs the blocks from 15 up to 36. currentVersion is not read.
         */
        @JvmStatic
        fun onUpgrade(context: Context,
                      db: SQLiteDatabase,
                      installedVersion: Int,
                      currentVersion: Int) {

            if (installedVersion < 3) {
                // Keeps each product's old text category by _id, because the rebuilt table holds
                // category as an integer id.
                db.execSQL("CREATE TABLE product_helptable (_id INTEGER PRIMARY KEY, category TEXT);")
                db.execSQL("INSERT INTO product_helptable (_id, category) SELECT _id, category FROM products")

                // Copy products except category
                db.execSQL("CREATE TABLE tmp_products AS SELECT * FROM products")
                // The old rows stay in tmp_products until they are copied back, so dropping
                // products here loses no data.
                db.execSQL("DROP TABLE IF EXISTS products")
                db.execSQL("CREATE TABLE products (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " title TEXT,"
                        + " description TEXT,"
                        + " ean_code TEXT,"
                        + " color TEXT,"
                        + " category INTEGER,"
                        + " storage_area TEXT,"
                        + " purchase_price REAL,"
                        + " sale_price REAL,"
                        + " use_default_tax INTEGER,"
                        + " tax REAL,"
                        + " min_stock_level INTEGER"
                        + ");")
                // COALESCE(NULL,0) always yields 0, so every product starts with category 0 until
                // the loop below sets the real id.
                db.execSQL("INSERT INTO products SELECT _id, title, description, ean_code, color,"
                        + " COALESCE(NULL,0),"
                        + " storage_area, purchase_price, sale_price, use_default_tax, tax, min_stock_level"
                        + " FROM tmp_products")
                db.execSQL("DROP TABLE IF EXISTS tmp_products")

                // Map each product to its category
                val cursor = db.query("products", null, null, null, null, null, null)
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val product = Product(cursor)
                    // Fetches the saved category text for this product by its _id.
                    val cursor2 = db.query("product_helptable", null, "_id=" + product.id, null, null, null, null)
                    cursor2.moveToFirst()
                    if (!cursor2.isAfterLast) {
                        val categoryTitle: String? = cursor2.getString(cursor2.getColumnIndex("category"))
                        // Finds a category whose title equals the saved text; with Kotlin's
                        // toString on a null value the lookup text becomes the word null.
                        val categoryCursor = db.query("product_categories", null, "title=?", arrayOf(categoryTitle.toString()), null, null, null)
                        categoryCursor.moveToFirst()
                        if (!categoryCursor.isAfterLast) {
                            val category = TitledDescription(categoryCursor)
                            // When no category title matches, the product keeps the category value
                            // it was read with.
                            product.categoryId = category.getRowId()
                        }
                        categoryCursor.close()
                    }
                    cursor2.close()
                    // The product is written back on every pass, whether or not a category was
                    // found.
                    db.update("products", product.toContentValues(), "_id=" + product.id, null)
                    cursor.moveToNext()
                }

                cursor.close()

                // The helper table is only needed during this block and is dropped once every
                // product has been mapped.
                db.execSQL("DROP TABLE IF EXISTS product_helptable")
            }

            if (installedVersion < 6) {
                // Read once before the loop, so every existing product gets the same unit from the
                // preferences.
                val productUnit = AppPreferences.getProductUnit(context)

                addColumn(db, "unit", "TEXT", "''")
                // The new minStockLevel is a REAL column that sits next to the old integer
                // min_stock_level column.
                db.execSQL("ALTER TABLE products"
                        + " ADD COLUMN minStockLevel REAL"
                        + " DEFAULT 0.0")

                // Update database to version 6
                val cursor = db.query("products", null, null, null, null, null, null)
                cursor.moveToFirst()
                while (cursor.isAfterLast.not()) {
                    val values = ContentValues()
                    values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")))
                    values.put("title", cursor.getString(cursor.getColumnIndex("title")))
                    values.put("description", cursor.getString(cursor.getColumnIndex("description")))
                    values.put("ean_code", cursor.getString(cursor.getColumnIndex("ean_code")))
                    values.put("unit", productUnit)
                    values.put("color", cursor.getString(cursor.getColumnIndex("color")))

                    values.put("category", cursor.getLong(cursor.getColumnIndex("category")))
                    values.put("storage_area", cursor.getString(cursor.getColumnIndex("storage_area")))

                    values.put("purchase_price", cursor.getFloat(cursor.getColumnIndex("purchase_price")))
                    values.put("sale_price", cursor.getFloat(cursor.getColumnIndex("sale_price")))
                    values.put("use_default_tax", cursor.getInt(cursor.getColumnIndex("use_default_tax")))
                    values.put("tax", cursor.getFloat(cursor.getColumnIndex("tax")))

                    // Carries the old integer level over as a float, so a stored 5 becomes 5.0.
                    values.put("minStockLevel", cursor.getInt(cursor.getColumnIndex("min_stock_level")).toFloat())

                    db.update("products", values, "_id=" + cursor.getLong(cursor.getColumnIndex("_id")), null)

                    cursor.moveToNext()
                }

                cursor.close()
            }

            if (installedVersion < 9) {
                addColumn(db, "picture_file_name", "TEXT", "''")
            }
            if (installedVersion < 13) {
                // Adds an integer storage area id that replaces the old storage_area text name.
                addColumn(db, "storagearea", "INTEGER", "0")

                // Insert new storage areas to separate table
                val cursor = db.query("products", null, null, null, null, null, null)
                cursor.moveToFirst()
                while (cursor.isAfterLast.not()) {
                    val values = ContentValues()
                    values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")))
                    values.put("title", cursor.getString(cursor.getColumnIndex("title")))
                    values.put("description", cursor.getString(cursor.getColumnIndex("description")))
                    values.put("ean_code", cursor.getString(cursor.getColumnIndex("ean_code")))
                    values.put("unit", cursor.getString(cursor.getColumnIndex("unit")))
                    values.put("color", cursor.getString(cursor.getColumnIndex("color")))

                    values.put("category", cursor.getLong(cursor.getColumnIndex("category")))
                    val storageAreaName = cursor.getString(cursor.getColumnIndex("storage_area"))
                    var storageAreaId = 0L
                    // A product with an empty name keeps storage area id 0.
                    if (storageAreaName.isNotEmpty()) {
                        val cursor2 = db.query("storage_area", null, "name=?", arrayOf(storageAreaName), null, null, null)
                        cursor2.moveToFirst()
                        // A name already in storage_area reuses that row's _id, so products that
                        // share a name share one row.
                        if (cursor2.isAfterLast.not()) {
                            // use the existing storage area
                            storageAreaId = cursor2.getLong(cursor2.getColumnIndex("_id"))
                        } else {
                            // insert the storage area and set its id
                            val values2 = ContentValues()
                            values2.put("name", storageAreaName)

                            // The new area's nr is one above the highest existing nr, or 1 when
                            // storage_area is empty; nr values 1, 2 and 4 give 5.
                            var nrId: Long = 1
                            val cursorNr = db.query("storage_area", null, null, null, null, null, "nr DESC", "1")
                            cursorNr.moveToFirst()
                            if (cursorNr.isAfterLast.not()) {
                                nrId = cursorNr.getLong(cursorNr.getColumnIndex("nr")) + 1
                            }
                            cursorNr.close()

                            values2.put("nr", nrId)

                            // db.insert returns the new row id, which becomes the product's
                            // storagearea value.
                            storageAreaId = db.insert("storage_area", null, values2)
                        }
                        cursor2.close()
                    }

                    // set storage area id
                    values.put("storagearea", storageAreaId)

                    values.put("purchase_price", cursor.getFloat(cursor.getColumnIndex("purchase_price")))
                    values.put("sale_price", cursor.getFloat(cursor.getColumnIndex("sale_price")))
                    values.put("use_default_tax", cursor.getInt(cursor.getColumnIndex("use_default_tax")))
                    values.put("tax", cursor.getFloat(cursor.getColumnIndex("tax")))

                    // minStockLevel can be read here because the version 6 block above added it.
                    values.put("minStockLevel", cursor.getFloat(cursor.getColumnIndex("minStockLevel")))

                    db.update("products", values, "_id=" + cursor.getLong(cursor.getColumnIndex("_id")), null)

                    cursor.moveToNext()
                }
                cursor.close()
            }

            if (installedVersion < 15) {
                addColumn(db, "archive", "INTEGER", "0")
            }

            // Creates one productStorageArea row per product that links the product id to its
            // storage area.
            if (installedVersion < 16) {
                val cursor = db.query("products", null, null, null, null, null, null)
                cursor.moveToFirst()
                while (cursor.isAfterLast.not()) {
                    val values = ContentValues()
                    values.put("productId", cursor.getLong(cursor.getColumnIndex("_id")))

                    val storageAreaId = cursor.getLong(cursor.getColumnIndex("storagearea"))
                    // A product with storagearea 0 is linked to the temporary default storage id
                    // kept in the preferences instead.
                    if (storageAreaId > 0) {
                        values.put("storageAreaId", storageAreaId)
                    } else {
                        values.put("storageAreaId", AppPreferences.getTmpDefaultStorageId(context))
                    }

                    db.insert("productStorageArea", null, values)

                    cursor.moveToNext()
                }
                cursor.close()
            }

            if (installedVersion < 18) {
                addColumn(db, "size", "TEXT", "''")
            }

            if (installedVersion < 19) {
                // Stock starts at 0 for every product, and the preference flag marks that stock
                // has to be recalculated.
                addColumn(db, "stock", "REAL", "0")
                AppPreferences.setRecalculateStock(context, true)
            }

            if (installedVersion < 23) {
                addColumn(db, "articleNr", "TEXT", "''")
            }
            if (installedVersion < 27) {
                addColumn(db, "customAttr1", "TEXT", "''")
                addColumn(db, "customAttr2", "TEXT", "''")
                addColumn(db, "customAttr3", "TEXT", "''")
            }
            if (installedVersion < 31) {
                addColumn(db, "expirationDate", "INTEGER", "0")
            }
            if (installedVersion < 35) {
                addColumn(db, "minPurchaseQuantity", "REAL", "0")
            }
            if (installedVersion < 36) {
                addColumn(db, "supplierId", "INTEGER", "0")
            }

            Log.d("DB-UPDATE", "ProductTable - update successful")
        }

        /**
         * The default is put straight into the SQL as a literal, which is why text columns pass ''
         * with its quotes and numeric ones pass a bare number.
         */
        private fun addColumn(db: SQLiteDatabase, column: String, type: String, defaultValue: String) {
            db.execSQL("ALTER TABLE products ADD COLUMN " + column + " " + type + " DEFAULT " + defaultValue)
        }
    }
}
