/*
 * Creates and migrates the SQLite orders table and works out the next order number from it. An
 * instance wraps a writable database, either passed in or taken from the shared DatabaseHelper,
 * and reads the highest stored order_number. The companion's onCreate builds the current layout in
 * one statement. onUpgrade moves an older schema forward by running, in ascending order, every
 * version block whose threshold is above installedVersion. Later blocks read columns that earlier
 * blocks add, so the blocks must keep that order.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.model.Order

/**
 * Gives row-level access to the orders table through the given database; every SQL statement here
 * is hard-wired to the table name orders.
 */
class OrderTable(private val db: SQLiteDatabase, private val context: Context?) {

    /**
     * Uses the writable database of the shared DatabaseHelper instance, so all tables built on it
     * work on the same connection.
     */
    constructor(context: Context?) : this(DatabaseHelper.getInstance(context).writableDatabase, context)

    /**
     * Returns one more than the largest order_number, or 1 when the table has no rows; for
     * example, a highest stored number of 41 gives 42.
     */
    fun nextOrderNumber(): Long {
        var nextOrderNumber: Long = 1

        // Sorting by order_number descending with a limit of "1" fetches only the row holding the
        // current maximum.
        val cursor = db.query("orders", null, null, null, null, null, "order_number DESC", "1")
        cursor.moveToFirst()
        // An empty result leaves the cursor after the last row, so the default of 1 stays.
        if (!cursor.isAfterLast) {
            val order = Order(cursor)
            nextOrderNumber = order.orderNumber + 1
        }
        cursor.close()

        return nextOrderNumber
    }

    companion object {

        /**
         * Called when the database is first created; it builds the full current column set
         * directly, so none of the onUpgrade blocks run for a new install.
         */
        @JvmStatic
        fun onCreate(context: Context?, db: SQLiteDatabase) {

            db.execSQL("CREATE TABLE orders ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "order_number INTEGER, date INTEGER, customer INTEGER, "

                    + "customerName TEXT, customerAddressAddition TEXT, customerStreet TEXT, "
                    + "customerZip TEXT, customerCity TEXT, customerCountry TEXT, "

                    + "differingDeliveryAddress INTEGER, deliveryAddressId INTEGER, "
                    + "deliveryAddressName TEXT, deliveryAddressAddition TEXT, deliveryAddressStreet TEXT, "
                    + "deliveryAddressZip TEXT, deliveryAddressCity TEXT, deliveryAddressCountry TEXT, "

                    + "delivery TEXT, delivery_cost REAL, currency TEXT, "

                    + "subtotal REAL, tax REAL, total REAL, "

                    + "note TEXT, additionalText TEXT, "

                    + "completed INTEGER, archive INTEGER, "

                    + "invoiceCreated INTEGER, invoicePrinted INTEGER, invoiceSent INTEGER );"
            )

            Log.d("DB-UPDATE", "OrderTable - creation successful")
        }

        /**
         * Each block runs only when installedVersion is below its threshold, so an install at
         * version 9 runs the blocks for 10, 15, 22, 32, 34 and 37. currentVersion is not read
         * here.
         */
        @JvmStatic
        fun onUpgrade(context: Context?, db: SQLiteDatabase, installedVersion: Int, currentVersion: Int) {

            if (installedVersion < 3) {
                // Copy orders
                db.execSQL("CREATE TABLE tmp_orders AS SELECT * FROM orders")
                // The old rows live on in tmp_orders until the copy below is done, so dropping the
                // table here loses no data.
                db.execSQL("DROP TABLE IF EXISTS orders")
                db.execSQL("CREATE TABLE orders"
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", order_number INTEGER"
                        + ", date INTEGER"
                        + ", customer INTEGER"
                        + ", delivery TEXT"
                        + ", delivery_cost REAL"
                        + ", currency TEXT"
                        + ", tax_included INTEGER"
                        + ", sub_total_saleprice REAL"
                        + ", total_tax REAL"
                        + ", total_saleprice REAL"
                        + ", total REAL"
                        + ", note TEXT);")
                // The old number column, cast to an integer, becomes the row's _id, and
                // COALESCE(NULL,0) always yields 0, so order_number starts at 0 for every copied
                // row and is filled in by the loop below.
                db.execSQL("INSERT INTO orders SELECT "
                        + "CAST(number AS INTEGER)"
                        + ", COALESCE(NULL,0)"
                        + ", date"
                        + ", CAST(customer AS INTEGER)"
                        + ", delivery"
                        + ", delivery_cost"
                        + ", currency"
                        + ", tax_included"
                        + ", sub_total_saleprice"
                        + ", total_tax"
                        + ", total_saleprice"
                        + ", total"
                        + ", note FROM tmp_orders")
                // The temporary copy is removed only after its rows are inserted into the rebuilt
                // table.
                db.execSQL("DROP TABLE IF EXISTS tmp_orders")

                // Convert order number
                val cursor = db.query("orders", null, null, null, null, null, null)
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val order = Order(cursor)
                    // Sets each order number to the row's own _id, so an order whose old number
                    // was 17 ends up with _id 17 and order_number 17.
                    order.orderNumber = order.id
                    // Writes the whole row back through its ContentValues, keyed by _id.
                    db.update("orders", order.toContentValues(), "_id=" + order.id, null)
                    cursor.moveToNext()
                }
                cursor.close()
            }

            // New column with default 0, so every existing order starts out not completed.
            if (installedVersion < 8) {
                addColumn(db, "completed", "INTEGER", "0")
            }
            // Adds subtotal and tax, then copies the old sub_total_saleprice and total_tax values
            // into them row by row.
            if (installedVersion < 10) {
                addColumn(db, "subtotal", "REAL", "0.0")
                addColumn(db, "tax", "REAL", "0.0")

                // Convert total values
                var cursor = db.query("orders", null, null, null, null, null, null)
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val values = ContentValues()
                    // Every column is read back and written again with the same value, apart from
                    // the subtotal and tax pair filled from the older columns.
                    values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")))
                    values.put("order_number", cursor.getInt(cursor.getColumnIndex("order_number")))
                    values.put("date", cursor.getLong(cursor.getColumnIndex("date")))
                    values.put("customer", cursor.getLong(cursor.getColumnIndex("customer")))
                    values.put("delivery", cursor.getString(cursor.getColumnIndex("delivery")))
                    values.put("delivery_cost", cursor.getDouble(cursor.getColumnIndex("delivery_cost")))
                    values.put("currency", cursor.getString(cursor.getColumnIndex("currency")))

                    // The old columns stay in the table; only their values are copied into the new
                    // ones.
                    values.put("subtotal", cursor.getDouble(cursor.getColumnIndex("sub_total_saleprice")))
                    values.put("tax", cursor.getDouble(cursor.getColumnIndex("total_tax")))
                    values.put("total", cursor.getDouble(cursor.getColumnIndex("total")))

                    values.put("note", cursor.getString(cursor.getColumnIndex("note")))
                    // Reading completed works only because the version 8 block above has already
                    // added that column.
                    values.put("completed", cursor.getInt(cursor.getColumnIndex("completed")))

                    // Updates by the row's own _id, so each pass changes exactly the row under the
                    // cursor.
                    db.update("orders", values, "_id=" + cursor.getLong(cursor.getColumnIndex("_id")), null)

                    cursor.moveToNext()
                }
                cursor.close()
            }
            if (installedVersion < 15) {
                addColumn(db, "archive", "INTEGER", "0")
            }
            // Adds a copy of the customer's name and address on each order, taken from the
            // customers table as it stands during the upgrade.
            if (installedVersion < 22) {
                addColumn(db, "customerName", "TEXT", "''")
                addColumn(db, "customerAddressAddition", "TEXT", "''")
                addColumn(db, "customerStreet", "TEXT", "''")
                addColumn(db, "customerZip", "TEXT", "''")
                addColumn(db, "customerCity", "TEXT", "''")
                addColumn(db, "customerCountry", "TEXT", "''")

                // Both cursors are declared outside the try so the finally block can close
                // whichever one is still open when an exception stops the loop.
                var cursor: Cursor? = null
                var cursor2: Cursor? = null
                try {
                    cursor = db.query("orders", null, null, null, null, null, null)
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        val values = ContentValues()
                        values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")))
                        values.put("order_number", cursor.getInt(cursor.getColumnIndex("order_number")))
                        values.put("date", cursor.getLong(cursor.getColumnIndex("date")))
                        values.put("customer", cursor.getLong(cursor.getColumnIndex("customer")))

                        // Looks up the customer by the order's customer id using a bound argument;
                        // an order whose customer row is gone gets no match.
                        cursor2 = db.query("customers", null, "_id = ?", arrayOf<String>(cursor.getLong(cursor.getColumnIndex("customer")).toString()), null, null, null)
                        cursor2.moveToFirst()
                        // Maps the customers columns company_name, address_addition, street, zip,
                        // city and country onto the matching customer columns of the order.
                        if (!cursor2.isAfterLast) {
                            values.put("customerName", cursor2.getString(cursor2.getColumnIndex("company_name")))
                            values.put("customerAddressAddition", cursor2.getString(cursor2.getColumnIndex("address_addition")))
                            values.put("customerStreet", cursor2.getString(cursor2.getColumnIndex("street")))
                            values.put("customerZip", cursor2.getString(cursor2.getColumnIndex("zip")))
                            values.put("customerCity", cursor2.getString(cursor2.getColumnIndex("city")))
                            values.put("customerCountry", cursor2.getString(cursor2.getColumnIndex("country")))
                        } else {
                            // When no customer row matches, empty strings are written, the same
                            // value the column defaults give.
                            values.put("customerName", "")
                            values.put("customerAddressAddition", "")
                            values.put("customerStreet", "")
                            values.put("customerZip", "")
                            values.put("customerCity", "")
                            values.put("customerCountry", "")
                        }
                        // Closed on every pass because a fresh cursor is opened for each order;
                        // the finally block only covers the last one.
                        cursor2.close()

                        values.put("delivery", cursor.getString(cursor.getColumnIndex("delivery")))
                        values.put("delivery_cost", cursor.getDouble(cursor.getColumnIndex("delivery_cost")))
                        values.put("currency", cursor.getString(cursor.getColumnIndex("currency")))

                        // subtotal and tax exist here only because the version 10 block above
                        // added them.
                        values.put("subtotal", cursor.getDouble(cursor.getColumnIndex("subtotal")))
                        values.put("tax", cursor.getDouble(cursor.getColumnIndex("tax")))
                        values.put("total", cursor.getDouble(cursor.getColumnIndex("total")))

                        values.put("note", cursor.getString(cursor.getColumnIndex("note")))
                        values.put("completed", cursor.getInt(cursor.getColumnIndex("completed")))
                        // The archive column comes from the version 15 block, which runs before
                        // this one.
                        values.put("archive", cursor.getInt(cursor.getColumnIndex("archive")))

                        db.update("orders", values, "_id=" + cursor.getLong(cursor.getColumnIndex("_id")), null)

                        cursor.moveToNext()
                    }
                    cursor.close()
                } catch (e: Exception) {
                    // the customer data is left empty if copying it fails
                } finally {
                    // Runs on success and on failure; when an exception is swallowed above, the
                    // orders not yet reached keep the empty-string defaults.
                    cursor?.close()
                    cursor2?.close()
                }
            }
            // Three flags with default 0, so every existing order starts with no invoice created,
            // printed or sent.
            if (installedVersion < 32) {
                addColumn(db, "invoiceCreated", "INTEGER", "0")
                addColumn(db, "invoicePrinted", "INTEGER", "0")
                addColumn(db, "invoiceSent", "INTEGER", "0")
            }
            // Adds a separate delivery address; differingDeliveryAddress is 0 and every text field
            // is an empty string for orders that already exist.
            if (installedVersion < 34) {
                addColumn(db, "differingDeliveryAddress", "INTEGER", "0")
                addColumn(db, "deliveryAddressId", "INTEGER", "0")
                addColumn(db, "deliveryAddressName", "TEXT", "''")
                addColumn(db, "deliveryAddressAddition", "TEXT", "''")
                addColumn(db, "deliveryAddressStreet", "TEXT", "''")
                addColumn(db, "deliveryAddressZip", "TEXT", "''")
                addColumn(db, "deliveryAddressCity", "TEXT", "''")
                addColumn(db, "deliveryAddressCountry", "TEXT", "''")
            }
            // Adds a free-text field that is empty for existing orders.
            if (installedVersion < 37) {
                addColumn(db, "additionalText", "TEXT", "''")
            }

            Log.d("DB-UPDATE", "OrderTable - update successful")
        }

        /**
         * The default is put straight into the SQL as a literal, which is why text columns pass ''
         * with its quotes and numeric ones pass a bare number.
         */
        private fun addColumn(db: SQLiteDatabase, column: String, type: String, defaultValue: String) {
            db.execSQL("ALTER TABLE orders ADD COLUMN " + column + " " + type + " DEFAULT " + defaultValue)
        }
    }
}
