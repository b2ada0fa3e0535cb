/*
 * Maps a supplier record between a database row and an object. The Cursor constructor fills every
 * field from named columns, and toContentValues writes them back under the same names, except the
 * row id. getLogoFile resolves the stored logo file name against the supplier picture directory
 * from AppStorage. The column names in both methods must match each other and the table.
 */
package app.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.storage2.AppStorage
import java.io.File

/**
 * Fields default to zero, empty strings and false, so the no-argument constructor gives a blank
 * supplier that the Cursor constructor then fills.
 */
class Supplier(
    var rowId: Long = 0,
    var supplierNumber: Long = 0,
    var companyName: String = "",
    var addressAddition: String = "",
    var street: String = "",
    var zipCode: String = "",
    var city: String = "",
    var country: String = "",
    var phone1: String = "",
    var phone2: String = "",
    var fax: String = "",
    var email: String = "",
    var taxNr: String = "",
    var fiscalCode: String = "",
    var website: String = "",
    var additionalText: String = "",
    var archive: Boolean = false,
    var ownCustomerNr: String = "",
    var logoFileName: String = ""
) {

    /**
     * Expects the cursor to be positioned on a row already; each column is looked up by name, so
     * the column order of the query does not matter.
     */
    constructor(cursor: Cursor) : this() {
        rowId = cursor.getLong(cursor.getColumnIndex("_id"))
        supplierNumber = cursor.getInt(cursor.getColumnIndex("supplier_number")).toLong()
        companyName = cursor.getString(cursor.getColumnIndex("company_name"))
        addressAddition = cursor.getString(cursor.getColumnIndex("address_addition"))
        street = cursor.getString(cursor.getColumnIndex("street"))
        zipCode = cursor.getString(cursor.getColumnIndex("zip"))
        city = cursor.getString(cursor.getColumnIndex("city"))
        country = cursor.getString(cursor.getColumnIndex("country"))
        phone1 = cursor.getString(cursor.getColumnIndex("phone1"))
        phone2 = cursor.getString(cursor.getColumnIndex("phone2"))
        fax = cursor.getString(cursor.getColumnIndex("fax"))
        email = cursor.getString(cursor.getColumnIndex("email"))
        taxNr = cursor.getString(cursor.getColumnIndex("tax_vat_mwst_nr"))
        fiscalCode = cursor.getString(cursor.getColumnIndex("fiscal_code"))
        website = cursor.getString(cursor.getColumnIndex("website"))
        additionalText = cursor.getString(cursor.getColumnIndex("additional_text"))
        // Any positive stored value counts as archived; 0 means not archived.
        archive = cursor.getInt(cursor.getColumnIndex("archive")) > 0
        ownCustomerNr = cursor.getString(cursor.getColumnIndex("ownCustomerNr"))
        logoFileName = cursor.getString(cursor.getColumnIndex("logoFileName"))
    }

    /**
     * Leaves out rowId, so on insert the database assigns _id, and on update these values do not
     * change the row's id.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("supplier_number", this.supplierNumber)
        values.put("company_name", this.companyName)
        values.put("address_addition", this.addressAddition)
        values.put("street", this.street)
        values.put("zip", this.zipCode)
        values.put("city", this.city)
        values.put("country", this.country)
        values.put("phone1", this.phone1)
        values.put("phone2", this.phone2)
        values.put("fax", this.fax)
        values.put("email", this.email)
        values.put("tax_vat_mwst_nr", this.taxNr)
        values.put("fiscal_code", this.fiscalCode)
        values.put("website", this.website)
        values.put("additional_text", this.additionalText)
        // SQLite stores the Boolean as 1 or 0, which matches the > 0 check in the Cursor
        // constructor.
        values.put("archive", this.archive)
        values.put("ownCustomerNr", this.ownCustomerNr)
        values.put("logoFileName", this.logoFileName)
        return values
    }

    /**
     * Returns null when the picture directory is unavailable, no logo name is set, or the named
     * file does not exist.
     */
    fun getLogoFile(context: Context): File? {
        val pictureDir = AppStorage.getSupplierPicturesDir(context)
        pictureDir?.let {
            // Without this check, File(it, "") would name the directory itself, which exists and
            // would be returned as the logo.
            if (this.logoFileName.isNotEmpty()) {
                val f = File(it, this.logoFileName)
                if (f.exists()) {
                    return f
                }
            }
        }
        return null
    }
}
