/*
 * Creates and migrates the SQLite table of purchase orders, and works out the next free order
 * number. The static create builds the full layout for a new database. The static upgrade moves an
 * existing database forward through separate version checks; each check runs whenever the stored
 * version is below its threshold, so an old database passes through every later step in order.
 * Several steps copy data between columns row by row with cursors, and one step also reads the
 * suppliers table. An instance wraps an open database and, through nextOrderNumber, only queries
 * it.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.model.PurchaseOrder

class PurchaseOrderTable(private val db: SQLiteDatabase, private val context: Context?){
    /**
     * Secondary constructor for callers that only have a context; it takes the writable database
     * from DatabaseHelper.
     */
    constructor(context: Context?):this(DatabaseHelper.getInstance(context).writableDatabase, context)

    companion object {
        @JvmStatic
        fun create(context: Context?, db: SQLiteDatabase) {
            // Every column that an upgrade step adds is also listed here, so a new install gets
            // all of them at once; a column added later has to go into both places.
            val sqlCreateTable =
                "CREATE TABLE purchaseorders (_id INTEGER PRIMARY KEY AUTOINCREMENT, purchaseorder_number INTEGER, date INTEGER, supplier INTEGER, supplierName TEXT, supplierAddressAddition TEXT, supplierStreet TEXT, supplierZip TEXT, supplierCity TEXT, supplierCountry TEXT, delivery TEXT, delivery_cost REAL, currency TEXT, subtotal REAL, tax REAL, total REAL, note TEXT, additionalText TEXT, completed INTEGER, archive INTEGER, invoiceCreated INTEGER, invoicePrinted INTEGER, invoiceSent INTEGER );"
            db.execSQL(sqlCreateTable)

            Log.d("DB-UPDATE", "PurchaseOrderTable - creation successful")
        }

        @JvmStatic
        fun upgrade(context: Context?, db: SQLiteDatabase, oldVersion : Int, newVersion : Int){
            // Databases older than version 2 get the table in its first layout here, and the steps
            // below then rework it.
            if(oldVersion < 2){
                val sqlCreateTable =
                    "CREATE TABLE purchaseorders (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT NOT NULL, date INTEGER, supplier TEXT, delivery TEXT, delivery_cost REAL, currency REAL, tax_included INTEGER, sub_total_price REAL, total_tax REAL, total_price REAL, total REAL, note TEXT);"
                db.execSQL(sqlCreateTable)
            }
            if(oldVersion < 3){
                // SQLite cannot change a column's type in place, so the rows are parked in a copy,
                // the table is rebuilt and the rows are inserted back.
                db.execSQL("CREATE TABLE tmp_purchaseorders AS SELECT * FROM purchaseorders")
                db.execSQL("DROP TABLE IF EXISTS purchaseorders")

                val sqlCreateTable = ("CREATE TABLE purchaseorders ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "purchaseorder_number INTEGER, "
                        + "date INTEGER, "
                        + "supplier INTEGER, "
                        + "delivery TEXT, "
                        + "delivery_cost REAL, "
                        + "currency REAL, "
                        + "tax_included INTEGER, "
                        + "sub_total_price REAL, "
                        + "total_tax REAL, "
                        + "total_price REAL, "
                        + "total REAL, "
                        + "note TEXT);")
                db.execSQL(sqlCreateTable)

                // the old text number becomes the row id; the order number is then taken from that id
                db.execSQL("INSERT INTO purchaseorders SELECT CAST(number AS INTEGER), COALESCE(NULL,0), date, CAST(supplier AS INTEGER), delivery, delivery_cost, currency, tax_included, sub_total_price, total_tax, total_price, total, note FROM tmp_purchaseorders")
                db.execSQL("DROP TABLE IF EXISTS tmp_purchaseorders")

                // COALESCE(NULL,0) above left every order number at 0; this pass sets each one to
                // its row id, so an order stored under number "17" ends up with id 17 and order
                // number 17.
                val cursor = db.query("purchaseorders", null, null, null, null, null, null)
                cursor.moveToFirst()
                while(!cursor.isAfterLast) {
                    val purchaseOrder = PurchaseOrder(cursor)
                    purchaseOrder.purchaseOrderNumber = purchaseOrder.id
                    db.update("purchaseorders",purchaseOrder.toContentValues(), "_id=" + purchaseOrder.id, null)
                    cursor.moveToNext()
                }
                cursor.close()
            }
            if(oldVersion < 10){
                // Both new columns start at 0.0 for every row until the pass below overwrites
                // them; ALTER TABLE only adds columns, so sub_total_price and total_tax stay in
                // the table.
                addColumn(db, "subtotal", "REAL", 0.0.toString())
                addColumn(db, "tax", "REAL", 0.0.toString())
                // copy the old price columns into the new subtotal and tax columns
                val cursor = db.query("purchaseorders", null, null, null, null, null, null)
                cursor.moveToFirst()
                while (!cursor.isAfterLast){
                    val values = ContentValues()
                    values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")))
                    values.put("purchaseorder_number", cursor.getInt(cursor.getColumnIndex("purchaseorder_number")))
                    values.put("date", cursor.getLong(cursor.getColumnIndex("date")))
                    values.put("supplier", cursor.getLong(cursor.getColumnIndex("supplier")))
                    values.put("delivery", cursor.getString(cursor.getColumnIndex("delivery")))
                    values.put("delivery_cost", cursor.getFloat(cursor.getColumnIndex("delivery_cost")))
                    values.put("currency", cursor.getString(cursor.getColumnIndex("currency")))
                    // Every other value is written back unchanged and matched by _id; only
                    // subtotal and tax get new content here.
                    values.put("subtotal",  cursor.getFloat(cursor.getColumnIndex("sub_total_price")))
                    values.put("tax",  cursor.getFloat(cursor.getColumnIndex("total_tax")))
                    values.put("total", cursor.getFloat(cursor.getColumnIndex("total")))
                    values.put("note", cursor.getString(cursor.getColumnIndex("note")))
                    db.update("purchaseorders", values, "_id=" + cursor.getLong(cursor.getColumnIndex("_id")), null)
                    cursor.moveToNext()
                }
                cursor.close()
            }
            if(oldVersion < 15){
                addColumn(db, "archive", "INTEGER", 0.toString())
            }
            if(oldVersion < 22){
                // Text defaults are passed with SQL quotes because addColumn puts the value into
                // the statement as written.
                addColumn(db, "supplierName", "TEXT", "''")
                addColumn(db, "supplierAddressAddition", "TEXT", "''")
                addColumn(db, "supplierStreet", "TEXT", "''")
                addColumn(db, "supplierZip", "TEXT", "''")
                addColumn(db, "supplierCity", "TEXT", "''")
                addColumn(db, "supplierCountry", "TEXT", "''")
                // store a copy of the supplier's address in each purchase order
                try{
                    val cursor = db.query("purchaseorders", null, null, null, null, null, null)
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast){
                        val values = ContentValues()
                        values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")))
                        values.put("purchaseorder_number", cursor.getInt(cursor.getColumnIndex("purchaseorder_number")))
                        values.put("date", cursor.getLong(cursor.getColumnIndex("date")))
                        values.put("supplier", cursor.getLong(cursor.getColumnIndex("supplier")))
                        // The order's supplier column holds a supplier _id, so this finds at most
                        // one row. It reads columns such as address_addition from suppliers, so
                        // that table must already have them when this step runs.
                        val supplierCursor = db.query("suppliers", null, "_id = ?", arrayOf("${cursor.getLong(cursor.getColumnIndex("supplier"))}"), null, null, null)
                        supplierCursor.moveToFirst()
                        if(!supplierCursor.isAfterLast){
                            values.put("supplierName", supplierCursor.getString(supplierCursor.getColumnIndex("company_name")))
                            values.put("supplierAddressAddition", supplierCursor.getString(supplierCursor.getColumnIndex("address_addition")))
                            values.put("supplierStreet", supplierCursor.getString(supplierCursor.getColumnIndex("street")))
                            values.put("supplierZip", supplierCursor.getString(supplierCursor.getColumnIndex("zip")))
                            values.put("supplierCity", supplierCursor.getString(supplierCursor.getColumnIndex("city")))
                            values.put("supplierCountry", supplierCursor.getString(supplierCursor.getColumnIndex("country")))
                        }else{
                            values.put("supplierName", "")
                            values.put("supplierAddressAddition", "")
                            values.put("supplierStreet", "")
                            values.put("supplierZip", "")
                            values.put("supplierCity", "")
                            values.put("supplierCountry", "")
                        }
                        supplierCursor.close()
                        values.put("delivery", cursor.getString(cursor.getColumnIndex("delivery")))
                        values.put("delivery_cost", cursor.getFloat(cursor.getColumnIndex("delivery_cost")))
                        values.put("currency", cursor.getString(cursor.getColumnIndex("currency")))
                        values.put("subtotal", cursor.getFloat(cursor.getColumnIndex("subtotal")))
                        values.put("tax", cursor.getFloat(cursor.getColumnIndex("tax")))
                        values.put("total", cursor.getFloat(cursor.getColumnIndex("total")))
                        values.put("note", cursor.getString(cursor.getColumnIndex("note")))
                        values.put("archive", cursor.getInt(cursor.getColumnIndex("archive")))
                        db.update("purchaseorders", values, "_id=${cursor.getLong(cursor.getColumnIndex("_id"))}", null)
                        cursor.moveToNext()
                    }
                    cursor.close()
                }
                catch(e : Exception){}
            }
            if(oldVersion < 30){
                addColumn(db, "completed", "INTEGER", 0.toString())
            }
            if(oldVersion < 32){
                addColumn(db, "invoiceCreated", "INTEGER", 0.toString())
                addColumn(db, "invoicePrinted", "INTEGER", 0.toString())
                addColumn(db, "invoiceSent", "INTEGER", 0.toString())
            }
            if(oldVersion < 37){
                addColumn(db, "additionalText", "TEXT", "''")
            }

            Log.d("DB-UPDATE", "PurchaseOrderTable - update successful")
        }

        // The default goes into the SQL as raw text: addColumn(db, "archive", "INTEGER", "0") runs
        // ALTER TABLE purchaseorders ADD COLUMN archive INTEGER DEFAULT 0, and existing rows then
        // read 0.
        private fun addColumn(database: SQLiteDatabase, columnName: String, columnType: String, defaultValue: String) {
            database.execSQL("ALTER TABLE purchaseorders ADD COLUMN $columnName $columnType DEFAULT $defaultValue")
        }
    }

    /**
     * Returns the highest stored order number plus one, or 1 when the table is empty; with numbers
     * 3, 41 and 7 it returns 42.
     */
    fun nextOrderNumber() : Long{
        // Sorting by purchaseorder_number descending with limit "1" fetches only the row with the
        // highest number.
        val cursor : Cursor = db.query("purchaseorders",null,null,null,null,null, "purchaseorder_number DESC", "1")
        cursor.moveToFirst()
        val number : Long = if(!cursor.isAfterLast){
            PurchaseOrder(cursor).purchaseOrderNumber +1
        }else 1
        cursor.close()
        return number
    }
}
