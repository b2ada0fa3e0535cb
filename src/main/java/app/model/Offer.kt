/*
 * Offer holds one offer record as mutable properties and converts it to and from a database row.
 * The Cursor constructor starts from the all-default primary constructor and then copies every
 * column of the cursor's current row into the matching property. toContentValues goes the other
 * way, putting each property except rowId under the same column names. Both methods hard-code the
 * column names, so a rename must change them in both places.
 */
package app.model

import android.content.ContentValues
import android.database.Cursor

/**
 * Every property has a default (0, 0.0f, empty string or false), so the no-argument call this() in
 * the Cursor constructor yields a blank offer that the row then overwrites.
 */
class Offer(var rowId: Long = 0,
                 var offerNumber: Long = 0,
                 var orderId: Long = 0,
                 var date: Long = 0,
                 var customerId: Long = 0,
                 var customerName: String = "",
                 var customerAddressAddition: String = "",
                 var customerStreet: String = "",
                 var customerZip: String = "",
                 var customerCity: String = "",
                 var customerCountry: String = "",
                 var differingDeliveryAddress: Boolean = false,
                 var deliveryAddressId: Long = 0,
                 var deliveryAddressName: String = "",
                 var deliveryAddressAddition: String = "",
                 var deliveryAddressStreet: String = "",
                 var deliveryAddressZip: String = "",
                 var deliveryAddressCity: String = "",
                 var deliveryAddressCountry: String = "",
                 var delivery: String = "",
                 var deliveryCost : Float = 0.0f,
                 var currency: String = "",
                 var subtotal: Float = 0.0f,
                 var tax: Float = 0.0f,
                 var total: Float = 0.0f,
                 var note: String = "",
                 var additionalText: String = "",
                 var archive: Boolean = false,
                 var invoiceCreated: Boolean = false,
                 var invoicePrinted: Boolean = false,
                 var invoiceSent: Boolean = false) {

    // Reads only the row the cursor is positioned on, so the caller must move the cursor to a row
    // first. Columns are looked up by name on each call, not by fixed position.
    constructor(cursor: Cursor) : this() {
        rowId = cursor.getLong(cursor.getColumnIndex("_id"))
        offerNumber = cursor.getLong(cursor.getColumnIndex("offer_number"))
        orderId = cursor.getLong(cursor.getColumnIndex("order_id"))
        date = cursor.getLong(cursor.getColumnIndex("date"))
        // Column and property names differ in several places: "customer" feeds customerId,
        // "delivery_cost" feeds deliveryCost, and "offer_number" and "order_id" use snake_case
        // while most other columns use camelCase.
        customerId = cursor.getLong(cursor.getColumnIndex("customer"))
        customerName = cursor.getString(cursor.getColumnIndex("customerName"))
        customerAddressAddition = cursor.getString(cursor.getColumnIndex("customerAddressAddition"))
        customerStreet = cursor.getString(cursor.getColumnIndex("customerStreet"))
        customerZip = cursor.getString(cursor.getColumnIndex("customerZip"))
        customerCity = cursor.getString(cursor.getColumnIndex("customerCity"))
        customerCountry = cursor.getString(cursor.getColumnIndex("customerCountry"))
        // The flags are stored as integers, and any value above zero counts as true. For example,
        // 1 gives true, while 0 or -1 gives false. The same rule applies to archive and the three
        // invoice flags below.
        differingDeliveryAddress = cursor.getInt(cursor.getColumnIndex("differingDeliveryAddress")) > 0
        deliveryAddressId = cursor.getLong(cursor.getColumnIndex("deliveryAddressId"))
        deliveryAddressName = cursor.getString(cursor.getColumnIndex("deliveryAddressName"))
        deliveryAddressAddition = cursor.getString(cursor.getColumnIndex("deliveryAddressAddition"))
        deliveryAddressStreet = cursor.getString(cursor.getColumnIndex("deliveryAddressStreet"))
        deliveryAddressZip = cursor.getString(cursor.getColumnIndex("deliveryAddressZip"))
        deliveryAddressCity = cursor.getString(cursor.getColumnIndex("deliveryAddressCity"))
        deliveryAddressCountry = cursor.getString(cursor.getColumnIndex("deliveryAddressCountry"))
        delivery = cursor.getString(cursor.getColumnIndex("delivery"))
        // The money values (deliveryCost, subtotal, tax, total) are read as Float, so they carry
        // single-precision rounding.
        deliveryCost = cursor.getFloat(cursor.getColumnIndex("delivery_cost"))
        currency = cursor.getString(cursor.getColumnIndex("currency"))
        subtotal = cursor.getFloat(cursor.getColumnIndex("subtotal"))
        tax = cursor.getFloat(cursor.getColumnIndex("tax"))
        total = cursor.getFloat(cursor.getColumnIndex("total"))
        note = cursor.getString(cursor.getColumnIndex("note"))
        additionalText = cursor.getString(cursor.getColumnIndex("additionalText"))
        archive = cursor.getInt(cursor.getColumnIndex("archive")) > 0
        invoiceCreated = cursor.getInt(cursor.getColumnIndex("invoiceCreated")) > 0
        invoicePrinted = cursor.getInt(cursor.getColumnIndex("invoicePrinted")) > 0
        invoiceSent = cursor.getInt(cursor.getColumnIndex("invoiceSent")) > 0
    }

    // Builds a map keyed by column name for inserts or updates. rowId is never put, so the "_id"
    // key is absent from the result.
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("offer_number", offerNumber)
        values.put("order_id", orderId)
        values.put("date", date)
        values.put("customer", customerId)
        values.put("customerName", customerName)
        values.put("customerAddressAddition", customerAddressAddition)
        values.put("customerStreet", customerStreet)
        values.put("customerZip", customerZip)
        values.put("customerCity", customerCity)
        values.put("customerCountry", customerCountry)
        // The flag is put as a Boolean, and the Cursor constructor reads it back from the stored
        // integer with the > 0 check.
        values.put("differingDeliveryAddress", differingDeliveryAddress)
        values.put("deliveryAddressId", deliveryAddressId)
        values.put("deliveryAddressName", deliveryAddressName)
        values.put("deliveryAddressAddition", deliveryAddressAddition)
        values.put("deliveryAddressStreet", deliveryAddressStreet)
        values.put("deliveryAddressZip", deliveryAddressZip)
        values.put("deliveryAddressCity", deliveryAddressCity)
        values.put("deliveryAddressCountry", deliveryAddressCountry)
        values.put("delivery", delivery)
        // Written under "delivery_cost", the same column the Cursor constructor reads it from, so
        // the value round-trips unchanged.
        values.put("delivery_cost", deliveryCost)
        values.put("currency", currency)
        values.put("subtotal", subtotal)
        values.put("tax", tax)
        values.put("total", total)
        values.put("note", note)
        values.put("additionalText", additionalText)
        values.put("archive", archive)
        values.put("invoiceCreated", invoiceCreated)
        values.put("invoicePrinted", invoicePrinted)
        // invoiceSent is the last column put, and the map holds every property except rowId.
        values.put("invoiceSent", invoiceSent)
        return values
    }
}
