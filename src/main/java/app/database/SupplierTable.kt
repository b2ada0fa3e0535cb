/*
 * Creates and migrates the SQLite table of suppliers, and works out the next supplier number.
 * create builds the full layout for a new database, while upgrade applies, in order, each step
 * whose threshold is above the stored version, so the added columns add up. The purchase order
 * migration reads company_name and the address columns from this table.
 */
package app.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.model.Supplier

class SupplierTable(private val db: SQLiteDatabase, private val context: Context?) {
    /**
     * Secondary constructor for callers that only have a context; it takes the writable database
     * from DatabaseHelper.
     */
    constructor(context: Context?):this(DatabaseHelper.getInstance(context).writableDatabase,context)

    companion object {
        @JvmStatic
        fun create(context: Context?, db: SQLiteDatabase) {
            val sqlCreateTable =
                "CREATE TABLE suppliers ( _id INTEGER PRIMARY KEY AUTOINCREMENT, supplier_number INTEGER, company_name TEXT, address_addition TEXT, street TEXT, zip TEXT, city TEXT, country TEXT, phone1 TEXT, phone2 TEXT, fax TEXT, email TEXT, tax_vat_mwst_nr TEXT, fiscal_code TEXT, website TEXT, additional_text TEXT, archive INTEGER, ownCustomerNr TEXT, logoFileName TEXT );"
            db.execSQL(sqlCreateTable)

            Log.d("DB-UPDATE", "SupplierTable - creation successful")
        }

        @JvmStatic
        fun upgrade(context: Context?, db: SQLiteDatabase, oldVersion : Int, newVersion : Int){
            // The table is rebuilt so that the old text number can become the integer row id; the
            // rows wait in tmp_suppliers while the new table is made.
            if(oldVersion < 3){
                db.execSQL("CREATE TABLE tmp_suppliers AS SELECT * FROM suppliers")
                db.execSQL("DROP TABLE IF EXISTS suppliers")
                val sqlCreateTable = ("CREATE TABLE suppliers ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "supplier_number INTEGER, "
                        + "company_name TEXT, "
                        + "street TEXT, "
                        + "zip TEXT, "
                        + "city TEXT, "
                        + "country TEXT, "
                        + "phone1 TEXT, "
                        + "phone2 TEXT, "
                        + "email TEXT, "
                        + "tax_vat_mwst_nr TEXT, "
                        + "fiscal_code TEXT, "
                        + "website TEXT);")
                db.execSQL(sqlCreateTable)
                // the old text number becomes the row id; the supplier number is then taken from that id
                db.execSQL("INSERT INTO suppliers SELECT CAST(number AS INTEGER), COALESCE(NULL,0), company_name, street, zip, city, country, phone1, phone2, email, tax_vat_mwst_nr, fiscal_code, website FROM tmp_suppliers")
                db.execSQL("DROP TABLE IF EXISTS tmp_suppliers")
                // COALESCE(NULL,0) above left every supplier number at 0; this pass sets each one
                // to its row id, so a supplier stored under number "5" gets id 5 and supplier
                // number 5.
                val cursor = db.query("suppliers", null, null, null, null, null, null)
                cursor.moveToFirst()
                while(!cursor.isAfterLast) {
                    val supplier = Supplier(cursor)
                    supplier.supplierNumber = supplier.rowId
                    db.update("suppliers",supplier.toContentValues(), "_id=" + supplier.rowId, null)
                    cursor.moveToNext()
                }
                cursor.close()
            }
            // Each later step only adds a column, with '' or 0 as the default that existing rows
            // take.
            if(oldVersion < 4){
                addColumn(db, "additional_text", "TEXT", "''")
            }
            if(oldVersion < 10){
                addColumn(db, "fax", "TEXT", "''")
            }
            if(oldVersion < 15){
                addColumn(db, "archive", "INTEGER", 0.toString())
            }
            if(oldVersion < 22){
                addColumn(db, "address_addition", "TEXT", "''")
            }
            if(oldVersion < 33){
                addColumn(db, "ownCustomerNr", "TEXT", "''")
            }
            if(oldVersion < 38){
                addColumn(db, "logoFileName", "TEXT", "''")
            }

            Log.d("DB-UPDATE", "SupplierTable - update successful")
        }

        // The default is put into the SQL as written, which is why text defaults are passed as ''.
        private fun addColumn(database: SQLiteDatabase, columnName: String, columnType: String, defaultValue: String) {
            database.execSQL("ALTER TABLE suppliers ADD COLUMN $columnName $columnType DEFAULT $defaultValue")
        }
    }

    /**
     * Returns the highest supplier_number plus one, or 1 when there are no suppliers; a highest
     * number of 12 gives 13.
     */
    fun nextSupplierNumber() : Long{
        val cursor : Cursor = db.query("suppliers",null, null, null, null, null, "supplier_number DESC", "1")
        cursor.moveToFirst()
        val number : Long = if(!cursor.isAfterLast){
            Supplier(cursor).supplierNumber + 1
        }else 1
        cursor.close()
        return number
    }
}
