/*
 * Defines and migrates the SQLite offers table and works out the next offer number. Each offer row
 * keeps its own copy of the customer name and address and of the delivery address, next to its
 * totals. create builds the full current schema. upgrade creates the table outright below version
 * 7; otherwise it adds columns in ascending version order and backfills existing rows with cursor
 * loops. An instance uses the database it is given, or the writable database of the DatabaseHelper
 * singleton.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.model.Offer

class OfferTable(private val db: SQLiteDatabase, private val context: Context?) {
    constructor(context: Context?) : this(DatabaseHelper.getInstance(context).writableDatabase, context)

    companion object {
        @JvmStatic
        fun create(context: Context?, db: SQLiteDatabase) {
            var sql =
                ("CREATE TABLE offers ( _id INTEGER PRIMARY KEY AUTOINCREMENT, offer_number INTEGER, order_id INTEGER,"
                        + " date INTEGER, customer INTEGER, customerName TEXT, customerAddressAddition TEXT,"
                        + " customerStreet TEXT, customerZip TEXT, customerCity TEXT, customerCountry TEXT,"
                        + " differingDeliveryAddress INTEGER, deliveryAddressId INTEGER, deliveryAddressName TEXT,"
                        + " deliveryAddressAddition TEXT, deliveryAddressStreet TEXT, deliveryAddressZip TEXT,"
                        + " deliveryAddressCity TEXT, deliveryAddressCountry TEXT, delivery TEXT, delivery_cost REAL,"
                        + " currency TEXT, subtotal REAL, tax REAL, total REAL, note TEXT, additionalText TEXT, archive INTEGER,"
                        + " invoiceCreated INTEGER, invoicePrinted INTEGER, invoiceSent INTEGER )")
            sql += ";"
            db.execSQL(sql)
            Log.d("DB-UPDATE", "OfferTable - creation successful")
        }


        @JvmStatic
        fun upgrade(context: Context?, db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Below version 7 there is no offers table yet. The full current schema is created,
            // and the return skips every later step, whose ADD COLUMN statements would fail on
            // columns create already made.
            if (oldVersion < 7) {
                create(context, db)
                return
            }

            if (oldVersion < 10) {
                // Add subtotal
                addColumn(db, "subtotal", "REAL", "0.0")
                // Add tax
                addColumn(
                    db, "tax", "REAL", "0.0"
                )
                // Rewrites every row after adding subtotal and tax. Rows are matched by _id, and
                // _id is written back with its own value, so keys stay unchanged.
                val c = db.query("offers", null, null, null, null, null, null)
                c.moveToFirst()
                while (!c.isAfterLast) {
                    val v = ContentValues()
                    v.put("_id", c.getLong(c.getColumnIndex("_id")))
                    v.put(
                        "offer_number",
                        c.getInt(c.getColumnIndex("offer_number"))
                    )
                    v.put("order_id", c.getLong(c.getColumnIndex("order_id")))
                    v.put("date", c.getLong(c.getColumnIndex("date")))
                    v.put("customer", c.getLong(c.getColumnIndex("customer")))
                    v.put(
                        "delivery",
                        c.getString(c.getColumnIndex("delivery"))
                    )
                    v.put(
                        "delivery_cost",
                        c.getFloat(c.getColumnIndex("delivery_cost"))
                    )
                    v.put(
                        "currency",
                        c.getString(c.getColumnIndex("currency"))
                    )
                    // The new subtotal and tax columns are filled from sub_total_saleprice and
                    // total_tax, columns of the older schema that create never defines.
                    v.put("subtotal", c.getDouble(c.getColumnIndex("sub_total_saleprice")))
                    v.put("tax", c.getDouble(c.getColumnIndex("total_tax")))
                    v.put("total", c.getDouble(c.getColumnIndex("total")))
                    v.put("note", c.getString(c.getColumnIndex("note")))
                    db.update("offers", v, "_id=" + c.getLong(c.getColumnIndex("_id")), null)
                    c.moveToNext()
                }
                c.close()
            }

            if (oldVersion < 15) {
                // Add archive
                addColumn(db, "archive", "INTEGER", "0")
            }

            // Adds columns that hold a copy of each offer's customer address, then fills them from
            // the customers row whose _id matches the offer's customer value.
            if (oldVersion < 22) {
                // Add new customer fields
                addColumn(db, "customerName", "TEXT", "''")
                addColumn(db, "customerAddressAddition", "TEXT", "''")
                addColumn(db, "customerStreet", "TEXT", "''")
                addColumn(db, "customerZip", "TEXT", "''")
                addColumn(db, "customerCity", "TEXT", "''")
                addColumn(db, "customerCountry", "TEXT", "''")

                // Any exception in this backfill is caught and ignored, and the upgrade goes on.
                // Rows already updated keep their copied values, and the rest keep the ''
                // defaults.
                try {
                    val c = db.query(
                        "offers",
                        null, null, null, null, null, null
                    )
                    c.moveToFirst()
                    while (!c.isAfterLast) {
                        val v = ContentValues()
                        v.put("_id", c.getLong(c.getColumnIndex("_id")))
                        v.put(
                            "offer_number",
                            c.getInt(c.getColumnIndex("offer_number"))
                        )
                        v.put("order_id", c.getLong(c.getColumnIndex("order_id")))
                        v.put("date", c.getLong(c.getColumnIndex("date")))
                        v.put("customer", c.getLong(c.getColumnIndex("customer")))

                        // The customer id is passed as a string bind argument for the _id = ?
                        // selection.
                        val args = arrayOf<String?>(
                            c.getLong(c.getColumnIndex("customer")).toString()
                        )
                        val cust = db.query(
                            "customers",
                            null,
                            "_id = ?",
                            args,
                            null,
                            null,
                            null
                        )

                        cust.moveToFirst()

                        // When a matching customer exists, its company name and five address
                        // fields are copied. When no customer row has that id, all six fields are
                        // set to empty strings.
                        if (!cust.isAfterLast) {
                            v.put(
                                "customerName",
                                cust.getString(cust.getColumnIndex("company_name"))
                            )
                            v.put(
                                "customerAddressAddition",
                                cust.getString(cust.getColumnIndex("address_addition"))
                            )
                            v.put(
                                "customerStreet",
                                cust.getString(cust.getColumnIndex("street"))
                            )
                            v.put(
                                "customerZip",
                                cust.getString(cust.getColumnIndex("zip"))
                            )
                            v.put(
                                "customerCity",
                                cust.getString(cust.getColumnIndex("city"))
                            )
                            v.put(
                                "customerCountry",
                                cust.getString(cust.getColumnIndex("country"))
                            )
                        } else {
                            v.put("customerName", "")
                            v.put("customerAddressAddition", "")
                            v.put("customerStreet", "")
                            v.put("customerZip", "")
                            v.put("customerCity", "")
                            v.put("customerCountry", "")
                        }

                        // The customer cursor is closed inside the loop, once per offer, before
                        // moving to the next offer row.
                        cust.close()

                        v.put("delivery", c.getString(c.getColumnIndex("delivery")))
                        v.put(
                            "delivery_cost",
                            c.getFloat(c.getColumnIndex("delivery_cost"))
                        )
                        v.put("currency", c.getString(c.getColumnIndex("currency")))
                        v.put("subtotal", c.getFloat(c.getColumnIndex("subtotal")))
                        v.put("tax", c.getFloat(c.getColumnIndex("tax")))
                        v.put("total", c.getFloat(c.getColumnIndex("total")))
                        v.put("note", c.getString(c.getColumnIndex("note")))
                        v.put("archive", c.getInt(c.getColumnIndex("archive")))
                        db.update("offers", v, "_id=" + c.getLong(c.getColumnIndex("_id")), null)
                        c.moveToNext()
                    }
                    c.close()
                } catch (ex: Exception) {
                }
            }

            // New invoice flags start at 0 for every existing offer.
            if (oldVersion < 32) {
                // Add invoice flags
                addColumn(db, "invoiceCreated", "INTEGER", "0")
                addColumn(db, "invoicePrinted", "INTEGER", "0")
                addColumn(db, "invoiceSent", "INTEGER", "0")
            }

            // Existing offers get differingDeliveryAddress 0, deliveryAddressId 0 and empty
            // delivery address texts.
            if (oldVersion < 34) {
                // Add delivery address fields
                addColumn(
                    db,
                    "differingDeliveryAddress",
                    "INTEGER",
                    "0"
                )
                addColumn(db, "deliveryAddressId", "INTEGER", "0")
                addColumn(db, "deliveryAddressName", "TEXT", "''")
                addColumn(db, "deliveryAddressAddition", "TEXT", "''")
                addColumn(
                    db, "deliveryAddressStreet",
                    "TEXT", "''"
                )
                addColumn(db, "deliveryAddressZip", "TEXT", "''")
                addColumn(
                    db, "deliveryAddressCity",
                    "TEXT", "''"
                )
                addColumn(db, "deliveryAddressCountry", "TEXT", "''")
            }

            if (oldVersion < 37) {
                addColumn(db, "additionalText", "TEXT", "''")
            }

            Log.d("DB-UPDATE", "OfferTable - update successful")
        }

        // Same as the customers helper but targets offers. The default is raw SQL text, and adding
        // a duplicate name throws.
        private fun addColumn(
            database: SQLiteDatabase,
            columnName: String,
            columnType: String,
            defaultValue: String
        ) {
            database.execSQL(
                "ALTER TABLE offers ADD COLUMN $columnName $columnType DEFAULT $defaultValue"
            )
        }
    }

    /**
     * Reads only the row with the highest offer_number, through descending order and a limit of 1.
     * It returns that number plus 1, for example 1005 gives 1006, or 1 when there are no offers.
     */
    fun nextOfferNumber(): Long {
        val offer = db.query("offers", null, null, null, null, null, "offer_number DESC", "1")

        var nextOfferNumber = 1L

        offer.moveToFirst()
        if (!offer.isAfterLast) {
            val lastOffer = Offer(offer)
            nextOfferNumber = lastOffer.offerNumber + 1
        }
        offer.close()

        return nextOfferNumber
    }
}
