/*
 * Holds one purchase order as mutable fields and converts it between a database Cursor and
 * ContentValues, using the same column names in both directions. Besides supplierId, it keeps the
 * supplier's name and address as its own text, so the order carries them apart from the supplier
 * record. Five Boolean flags track completion, archiving and invoice state.
 */
package app.model

import android.content.ContentValues
import android.database.Cursor

class PurchaseOrder(
    var id : Long = 0,
    var purchaseOrderNumber : Long = 0,
    var date : Long = 0,

    var supplierId : Long = 0,
    var supplierName : String = "",
    var supplierAddressAddition : String = "",
    var supplierStreet : String = "",
    var supplierZip : String = "",
    var supplierCity : String = "",
    var supplierCountry : String = "",

    var delivery : String = "",
    var deliveryCost : Float = 0f,

    var currency : String = "",
    var subtotal : Float = 0f,
    var tax : Float = 0f,
    var total : Float = 0f,

    var note : String = "",

    var additionalText : String = "",

    var completed : Boolean = false,
    var archive : Boolean = false,

    var invoiceCreated : Boolean = false,
    var invoicePrinted : Boolean = false,
    var invoiceSent : Boolean = false
) {

    /**
     * Fills every field from the cursor's current row by column name, so the query must select all
     * of these columns. Each Boolean is true only when the stored integer is above zero: 1 reads
     * as true, while 0 or a negative value reads as false.
     */
    constructor(cursor: Cursor) : this() {
        id = cursor.getLong(cursor.getColumnIndex("_id"))
        purchaseOrderNumber = cursor.getLong(cursor.getColumnIndex("purchaseorder_number"))
        date = cursor.getLong(cursor.getColumnIndex("date"))
        // The supplier column holds the supplier's id as a Long, while the name and address
        // columns that follow hold text copied onto the order.
        supplierId = cursor.getLong(cursor.getColumnIndex("supplier"))
        supplierName = cursor.getString(cursor.getColumnIndex("supplierName"))
        supplierAddressAddition = cursor.getString(cursor.getColumnIndex("supplierAddressAddition"))
        supplierStreet = cursor.getString(cursor.getColumnIndex("supplierStreet"))
        supplierZip = cursor.getString(cursor.getColumnIndex("supplierZip"))
        supplierCity = cursor.getString(cursor.getColumnIndex("supplierCity"))
        supplierCountry = cursor.getString(cursor.getColumnIndex("supplierCountry"))
        delivery = cursor.getString(cursor.getColumnIndex("delivery"))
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
     * Mirrors the Cursor constructor column for column but leaves out id. Booleans are put as
     * Boolean values, and a later Cursor read treats a stored integer above zero as true.
     */
    fun toContentValues() : ContentValues {
        val values = ContentValues()
        values.put("purchaseorder_number", purchaseOrderNumber)
        values.put("date", date)
        values.put("supplier", supplierId)
        values.put("supplierName", supplierName)
        values.put("supplierAddressAddition", supplierAddressAddition)
        values.put("supplierStreet", supplierStreet)
        values.put("supplierZip", supplierZip)
        values.put("supplierCity", supplierCity)
        values.put("supplierCountry", supplierCountry)
        values.put("delivery", delivery)
        values.put("delivery_cost", deliveryCost)
        values.put("currency", currency)
        // subtotal, tax and total are written exactly as they are held. Nothing here derives total
        // from subtotal, tax and deliveryCost, so keeping them consistent is up to whoever sets
        // them.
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
        return values
    }
}
