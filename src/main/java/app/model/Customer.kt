/*
 * Holds one customer record and moves it between a database row and in-memory fields. The cursor
 * constructor reads a row's columns into the properties, and toContentValues writes them back
 * under the same column names, so a record saved and read again keeps its values. findLogoFile
 * then resolves the stored logo name against the app's customer pictures directory.
 */
package app.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.storage2.AppStorage
import java.io.File

class Customer(
	var rowId: Long = 0,
	var customerNumber: Long = 0,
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
	var discount: Float = 0f,
	var discountInPercent: Boolean = false,
	var archive: Boolean = false,
	var ownSupplierNr: String = "",
	var logoFileName: String = ""
) {

	/**
	 * Reads the row the cursor is currently on, finding each column by name. The cursor must
	 * include every listed column, with rowId taken from "_id".
	 */
	constructor(cursor: Cursor) : this() {
		rowId = cursor.getLong(cursor.getColumnIndex("_id"))
		customerNumber = cursor.getLong(cursor.getColumnIndex("customer_number"))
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
		discount = cursor.getFloat(cursor.getColumnIndex("discount"))
		// Integer flags become booleans by a greater-than-zero test: 1 gives true and 0 gives
		// false, as for archive below.
		discountInPercent = cursor.getInt(cursor.getColumnIndex("discountInPercent")) > 0
		archive = cursor.getInt(cursor.getColumnIndex("archive")) > 0
		ownSupplierNr = cursor.getString(cursor.getColumnIndex("ownSupplierNr"))
		logoFileName = cursor.getString(cursor.getColumnIndex("logoFileName"))
	}

	/**
	 * Builds the column-to-value map for saving. rowId is not put, so the map carries no "_id"
	 * column.
	 */
	fun toContentValues(): ContentValues {
		val cv = ContentValues()
		cv.put("customer_number", customerNumber)
		cv.put("company_name", companyName)
		cv.put("address_addition", addressAddition)
		cv.put("street", street)
		cv.put("zip", zipCode)
		cv.put("city", city)
		cv.put("country", country)
		cv.put("phone1", phone1)
		cv.put("phone2", phone2)
		cv.put("fax", fax)
		cv.put("email", email)
		cv.put("tax_vat_mwst_nr", taxNr)
		cv.put("fiscal_code", fiscalCode)
		cv.put("website", website)
		cv.put("additional_text", additionalText)
		cv.put("discount", discount)
		// Boolean flags are put directly; the cursor constructor turns them back into booleans
		// with its greater-than-zero test.
		cv.put("discountInPercent", discountInPercent)
		cv.put("archive", archive)
		cv.put("ownSupplierNr", ownSupplierNr)
		cv.put("logoFileName", logoFileName)
		return cv
	}

	/**
	 * findet das Logo für den Kunden oder liefert null zurück, falls keines
	 * definiert ist bzw. es nicht gefunden wird.
	 *
	 * @param context der Context
	 * @return das Logo für den Kunden
	 */
	fun findLogoFile(context: Context): File? {
		// The pictures directory can be null. Both a null directory and an empty logoFileName make
		// the method return null.
		val customerPicturesDir = AppStorage.getCustomerPicturesDir(context)
		if (customerPicturesDir != null && logoFileName.isNotEmpty()) {
			val logoFile = File(customerPicturesDir, logoFileName)
			// Returns the file only if it exists on disk, so a stored name whose file is gone also
			// yields null.
			if (logoFile.exists()) {
				return logoFile
			}
		}
		return null
	}

}
