/*
 * Converts an order between a database row and a mutable in-memory object. The class keeps the
 * customer address, an optional separate delivery address, the money amounts, the notes and the
 * status flags as properties, each with a zero, empty or false default. The cursor constructor
 * reads one row by column name, and toContentValues writes the same columns back, apart from
 * "_id". Any column renamed in one direction must be renamed in the other too, since both rely on
 * the same string keys.
 */
package app.model

import android.content.ContentValues
import android.database.Cursor

/**
 * Every property has a default, so Order() builds an empty order. The secondary constructor relies
 * on this and then overwrites each field from the cursor.
 */
class Order(
    var id: Long = 0L,
    var orderNumber: Long = 0L,
    var date: Long = 0L,
    var customer: Long = 0L,
    var customerName: String = "",
    var customerAddressAddition: String = "",
    var customerStreet: String = "",
    var customerZip: String = "",
    var customerCity: String = "",
    var customerCountry: String = "",

    var differingDeliveryAddress: Boolean = false,
    var deliveryAddressId: Long = 0L,
    var deliveryAddressName: String = "",
    var deliveryAddressAddition: String = "",
    var deliveryAddressStreet: String = "",
    var deliveryAddressZip: String = "",
    var deliveryAddressCity: String = "",
    var deliveryAddressCountry: String = "",
    var delivery: String = "",
    var deliveryCost: Float = 0F,

    var currency: String = "",
    var subtotal: Float = 0F,
    var tax: Float = 0F,
    var total: Float = 0F,

    var note: String = "",
    var additionalText: String = "",
    var completed: Boolean = false,
    var archive: Boolean = false,
    var invoiceCreated: Boolean = false,
    var invoicePrinted: Boolean = false,
    var invoiceSent: Boolean = false
) {

    /**
     * Reads the row the cursor is currently positioned on, so the caller must move the cursor to a
     * row first. Each value is looked up by column name, so the order of columns in the query does
     * not matter.
     */
    constructor(cursor: Cursor) : this() {
        // The row key is read here, but toContentValues never writes it back. An Order built with
        // Order() keeps id 0 unless the caller sets it.
        id = cursor.getLong(cursor.getColumnIndex("_id"))
        // Column names mix snake_case ("order_number", "delivery_cost") with camelCase. Copy each
        // one exactly, because lookups are by exact name.
        orderNumber = cursor.getLong(cursor.getColumnIndex("order_number"))
        date = cursor.getLong(cursor.getColumnIndex("date"))
        customer = cursor.getLong(cursor.getColumnIndex("customer"))
        customerName = cursor.getString(cursor.getColumnIndex("customerName"))
        customerAddressAddition = cursor.getString(cursor.getColumnIndex("customerAddressAddition"))
        customerStreet = cursor.getString(cursor.getColumnIndex("customerStreet"))
        customerZip = cursor.getString(cursor.getColumnIndex("customerZip"))
        customerCity = cursor.getString(cursor.getColumnIndex("customerCity"))
        customerCountry = cursor.getString(cursor.getColumnIndex("customerCountry"))

        // Flags are stored as integers, and any value above zero counts as true. For example, 1
        // gives true, while 0 or -1 gives false.
        differingDeliveryAddress = cursor.getInt(cursor.getColumnIndex("differingDeliveryAddress")) > 0
        // The delivery address fields are read whatever the value of differingDeliveryAddress, so
        // the flag alone shows whether they apply.
        deliveryAddressId = cursor.getLong(cursor.getColumnIndex("deliveryAddressId"))
        deliveryAddressName = cursor.getString(cursor.getColumnIndex("deliveryAddressName"))
        deliveryAddressAddition = cursor.getString(cursor.getColumnIndex("deliveryAddressAddition"))
        deliveryAddressStreet = cursor.getString(cursor.getColumnIndex("deliveryAddressStreet"))
        deliveryAddressZip = cursor.getString(cursor.getColumnIndex("deliveryAddressZip"))
        deliveryAddressCity = cursor.getString(cursor.getColumnIndex("deliveryAddressCity"))
        deliveryAddressCountry = cursor.getString(cursor.getColumnIndex("deliveryAddressCountry"))
        delivery = cursor.getString(cursor.getColumnIndex("delivery"))
        // Money amounts are held as Float. Values that have no exact binary form, such as 0.1,
        // come back rounded.
        deliveryCost = cursor.getFloat(cursor.getColumnIndex("delivery_cost"))

        currency = cursor.getString(cursor.getColumnIndex("currency"))
        subtotal = cursor.getFloat(cursor.getColumnIndex("subtotal"))
        tax = cursor.getFloat(cursor.getColumnIndex("tax"))
        total = cursor.getFloat(cursor.getColumnIndex("total"))

        note = cursor.getString(cursor.getColumnIndex("note"))
        additionalText = cursor.getString(cursor.getColumnIndex("additionalText"))

        completed = cursor.getInt(cursor.getColumnIndex("completed")) > 0
        archive = cursor.getInt(cursor.getColumnIndex("archive")) > 0
        invoiceCreated = cursor.getInt(cursor.getColumnIndex("invoiceCreated")) > 0
        invoicePrinted = cursor.getInt(cursor.getColumnIndex("invoicePrinted")) > 0
        invoiceSent = cursor.getInt(cursor.getColumnIndex("invoiceSent")) > 0
    }

    /**
     * Builds the column map for an insert or update. It contains every field except id, so the
     * database row key is not set through this map.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("order_number", orderNumber)
        values.put("date", date)
        values.put("customer", customer)
        values.put("customerName", customerName)
        values.put("customerAddressAddition", customerAddressAddition)
        values.put("customerStreet", customerStreet)
        values.put("customerZip", customerZip)
        values.put("customerCity", customerCity)
        values.put("customerCountry", customerCountry)

        // The Boolean overload of put is used here. The constructor expects to read these flags
        // back as integers and treats any value above zero as true.
        values.put("differingDeliveryAddress", differingDeliveryAddress)
        values.put("deliveryAddressId", deliveryAddressId)
        values.put("deliveryAddressName", deliveryAddressName)
        values.put("deliveryAddressAddition", deliveryAddressAddition)
        values.put("deliveryAddressStreet", deliveryAddressStreet)
        values.put("deliveryAddressZip", deliveryAddressZip)
        values.put("deliveryAddressCity", deliveryAddressCity)
        values.put("deliveryAddressCountry", deliveryAddressCountry)
        values.put("delivery", delivery)
        values.put("delivery_cost", deliveryCost)

        values.put("currency", currency)
        values.put("subtotal", subtotal)
        values.put("tax", tax)
        values.put("total", total)

        values.put("note", note)
        values.put("additionalText", additionalText)
        values.put("completed", completed)
        values.put("archive", archive)
        values.put("invoiceCreated", invoiceCreated)
        values.put("invoicePrinted", invoicePrinted)
        values.put("invoiceSent", invoiceSent)

        // The map is freshly built on each call, so changing it does not affect this Order.
        return values
    }

}
