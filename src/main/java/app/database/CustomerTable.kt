/*
 * Defines and migrates the SQLite customers table and works out the next customer number. create
 * builds the current schema for a new database. upgrade checks the old version against each
 * threshold in ascending order, so a database at version 2 has its table rebuilt and then gets
 * every later column through addColumn. An instance reads from the database it is given, or from
 * the writable database of the DatabaseHelper singleton when only a Context is passed.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.model.Customer

class CustomerTable(private val db: SQLiteDatabase, private val context: Context?) {
    constructor(context: Context?) : this(DatabaseHelper.getInstance(context).writableDatabase, context)

    companion object {
        @JvmStatic
        fun create(context: Context?, db: SQLiteDatabase) {
            val sql =
                ("CREATE TABLE customers ( _id INTEGER PRIMARY KEY AUTOINCREMENT, customer_number INTEGER, company_name TEXT,"
                        + " address_addition TEXT, street TEXT, zip TEXT, city TEXT, country TEXT, phone1 TEXT, phone2 TEXT,"
                        + " fax TEXT, email TEXT, tax_vat_mwst_nr TEXT, fiscal_code TEXT, website TEXT, additional_text TEXT,"
                        + " discount REAL, discountInPercent INTEGER, archive INTEGER, ownSupplierNr TEXT, logoFileName TEXT );")
            db.execSQL(sql)
            Log.d("DB-CREATE", "CustomerTable - creation successful")
        }

        @JvmStatic
        fun upgrade(context: Context?, db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Below version 3 the table is rebuilt in a fixed order: copy to tmp_customers, drop,
            // recreate with the version-3 columns, refill from the copy, then number every row.
            if (oldVersion < 3) {
                // Firstly get existing data
                db.execSQL("CREATE TABLE tmp_customers AS SELECT * FROM customers")
                db.execSQL("DROP TABLE IF EXISTS customers")

                // Create new table with new fields
                val sql = ("CREATE TABLE customers (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " customer_number INTEGER,"
                        + " company_name TEXT,"
                        + " street TEXT,"
                        + " zip TEXT,"
                        + " city TEXT,"
                        + " country TEXT,"
                        + " phone1 TEXT,"
                        + " phone2 TEXT,"
                        + " email TEXT,"
                        + " tax_vat_mwst_nr TEXT,"
                        + " fiscal_code TEXT,"
                        + " website TEXT);")
                db.execSQL(sql)

                // Copy old data to new table, use 0 as customer number for the moment
                val sqlInsert = ("INSERT INTO customers SELECT CAST(number AS INTEGER),"
                        + " COALESCE(NULL,0),"
                        + " company_name,"
                        + " street,"
                        + " zip,"
                        + " city,"
                        + " country,"
                        + " phone1,"
                        + " phone2,"
                        + " email,"
                        + " tax_vat_mwst_nr,"
                        + " fiscal_code,"
                        + " website FROM tmp_customers")
                // Columns are matched by position, so the old number column, cast to INTEGER,
                // becomes _id and each row keeps that value as its row id.
                db.execSQL(sqlInsert)

                // Drop temp table
                db.execSQL("DROP TABLE IF EXISTS tmp_customers")

                // Calculate customer number
                val c = db.query("customers", null, null, null, null, null, null)
                c.moveToFirst()

                // On an empty table moveToFirst finds no row and isAfterLast is already true, so
                // the loop body never runs.
                while (!c.isAfterLast) {
                    val cust = Customer(c)
                    // Each customer number is set equal to its row id. For example, the row with
                    // _id 7 gets customer_number 7, which keeps the numbers unique after the copy.
                    cust.customerNumber = cust.rowId
                    db.update(
                        "customers",
                        cust.toContentValues(),
                        "_id=" + cust.rowId,
                        null
                    )

                    c.moveToNext()
                }

                c.close()
            }

            // These blocks are independent ifs, not else-ifs, so an old database runs every later
            // block in ascending order.
            if (oldVersion < 4) {
                // Add new field additional_text
                addColumn(db, "additional_text", "TEXT", "''")
            }

            if (oldVersion < 10) {
                // Add new field fax
                addColumn(db, "fax", "TEXT", "''")
            }

            if (oldVersion < 15) {
                // Add new field archive
                addColumn(
                    db, "archive", "INTEGER", "0"
                )
            }

            if (oldVersion < 22) {
                // Add new field address_addition
                addColumn(db, "address_addition", "TEXT", "''")
            }

            if (oldVersion < 29) {
                // Add field discount
                addColumn(
                    db,
                    "discount",
                    "REAL",
                    "0.0"
                )
                addColumn(db, "discountInPercent", "INTEGER", "0")
            }

            if (oldVersion < 33) {
                // Add field ownSupplierNr
                addColumn(db, "ownSupplierNr", "TEXT", "''")
            }

            if (oldVersion < 38) {
                // Add field logoFileName
                addColumn(db, "logoFileName", "TEXT", "''")
            }

            Log.d("DB-UPDATE", "CustomerTable - update successful")
        }

        // Appends one column to customers, and existing rows take the default. The default is
        // spliced in as raw SQL, so text defaults are passed as '' and numeric ones unquoted.
        // SQLite rejects a column name that already exists, so each column may be added under only
        // one version block.
        private fun addColumn(
            database: SQLiteDatabase,
            columnName: String,
            columnType: String,
            defaultValue: String
        ) {
            database.execSQL(
                "ALTER TABLE customers ADD COLUMN $columnName $columnType DEFAULT $defaultValue"
            )
        }
    }

    /**
     * Fetches one row ordered by customer_number descending and returns that number plus 1, or 1
     * when the table is empty. For example, a highest number of 41 gives 42.
     */
    fun nextCustomerNumber(): Long {
        val customer = db.query(
            "customers",
            null,
            null,
            null,
            null,
            null,
            "customer_number DESC",
            "1"
        )
        var nextCustomerNumber = 1L
        customer.moveToFirst()
        if (!customer.isAfterLast) {
            val lastCustomer =
                Customer(customer)
            nextCustomerNumber = lastCustomer.customerNumber + 1
        }
        customer.close()
        return nextCustomerNumber
    }
}
