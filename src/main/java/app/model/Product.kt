/*
 * Holds one product as a set of mutable fields and converts it between a database row and
 * ContentValues, using the same column names in both directions. It also looks up the product's
 * picture by file name in two app storage directories: one for large pictures and one for
 * thumbnails. The Cursor constructor reads the row and toContentValues writes it back, so a
 * product read and then written keeps its values. The row id is the only field that is read but
 * not written.
 */
package app.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.storage2.AppStorage
import java.io.File

/**
 * Every field has a default, so Product() gives an empty record with id 0 and archive false; the
 * Cursor constructor starts from that and overwrites each field.
 */
class Product(
    var id : Long = 0,
    var title : String = "",
    var description : String = "",
    var unit : String = "",
    var eanCode : String = "",
    var articleNr : String = "",
    var color : String = "",
    var size : String = "",
    var customAttr1 : String = "",
    var customAttr2 : String = "",
    var customAttr3 : String = "",

    var categoryId : Long = 0,
    var storageAreaId : Long = 0,

    var purchasePrice : Float = 0f,
    var salePrice : Float = 0f,

    var isUseDefaultTax : Boolean = true,
    var tax : Float = 0f,

    var minStockLevel : Float = 0f,
    var minPurchaseQuantity : Float = 0f,

    var pictureFileName : String = "",

    var archive : Boolean = false,

    var stock : Float = 0f,

    var expirationDate : Long = 0,

    var supplierId : Long = 0
) {

    /**
     * Reads the row the cursor currently points at. The cursor must be on a row, and its
     * projection must include every column named below, because each value is looked up by name
     * through getColumnIndex. Some column names differ from the property names, such as ean_code
     * for eanCode and category for categoryId.
     */
    constructor(cursor: Cursor) : this() {
        id = cursor.getLong(cursor.getColumnIndex("_id"))
        title = cursor.getString(cursor.getColumnIndex("title"))
        description = cursor.getString(cursor.getColumnIndex("description"))
        unit = cursor.getString(cursor.getColumnIndex("unit"))
        eanCode = cursor.getString(cursor.getColumnIndex("ean_code"))
        articleNr = cursor.getString(cursor.getColumnIndex("articleNr"))
        color = cursor.getString(cursor.getColumnIndex("color"))
        size = cursor.getString(cursor.getColumnIndex("size"))
        customAttr1 = cursor.getString(cursor.getColumnIndex("customAttr1"))
        customAttr2 = cursor.getString(cursor.getColumnIndex("customAttr2"))
        customAttr3 = cursor.getString(cursor.getColumnIndex("customAttr3"))
        categoryId = cursor.getLong(cursor.getColumnIndex("category"))
        storageAreaId = cursor.getLong(cursor.getColumnIndex("storagearea"))
        purchasePrice = cursor.getFloat(cursor.getColumnIndex("purchase_price"))
        salePrice = cursor.getFloat(cursor.getColumnIndex("sale_price"))
        // Any non-zero value counts as true here, while archive below needs a value above zero. A
        // stored -1 therefore reads as true for use_default_tax but false for archive.
        isUseDefaultTax = cursor.getInt(cursor.getColumnIndex("use_default_tax")) != 0
        tax = cursor.getFloat(cursor.getColumnIndex("tax"))
        minStockLevel = cursor.getFloat(cursor.getColumnIndex("minStockLevel"))
        minPurchaseQuantity = cursor.getFloat(cursor.getColumnIndex("minPurchaseQuantity"))
        pictureFileName = cursor.getString(cursor.getColumnIndex("picture_file_name"))
        archive = cursor.getInt(cursor.getColumnIndex("archive")) > 0
        stock = cursor.getFloat(cursor.getColumnIndex("stock"))
        expirationDate = cursor.getLong(cursor.getColumnIndex("expirationDate"))
        supplierId = cursor.getLong(cursor.getColumnIndex("supplierId"))
    }

    /**
     * Writes every field except id under the column names the Cursor constructor reads, so the row
     * key is not part of the result.
     */
    fun toContentValues() : ContentValues {
        val values = ContentValues()
        values.put("title", title)
        values.put("description", description)
        values.put("unit", unit)
        values.put("ean_code", eanCode)
        values.put("articleNr", articleNr)
        values.put("color", color)
        values.put("size", size)
        values.put("customAttr1", customAttr1)
        values.put("customAttr2", customAttr2)
        values.put("customAttr3", customAttr3)
        values.put("category", categoryId)
        values.put("storagearea", storageAreaId)
        values.put("purchase_price", purchasePrice)
        values.put("sale_price", salePrice)
        values.put("use_default_tax", isUseDefaultTax)
        values.put("tax", tax)
        values.put("minStockLevel", minStockLevel)
        values.put("minPurchaseQuantity", minPurchaseQuantity)
        values.put("picture_file_name", pictureFileName)
        values.put("archive", archive)
        values.put("stock", stock)
        values.put("expirationDate", expirationDate)
        values.put("supplierId", supplierId)
        return values
    }

    // Returns the file that contains the picture in high resolution, if there is such a picture
    fun findPictureFile(context: Context) : File? {
        // Returns null when the storage directory is unavailable, when pictureFileName is empty,
        // or when no file of that name exists there. An empty name returns null without touching
        // the disk.
        val dir = AppStorage.getLargeProductPicturesDir(context)
        if(dir != null && pictureFileName.length > 0) {
            val pictureFile = File(dir, pictureFileName)
            if(pictureFile.exists()) {
                return pictureFile
            }
        }

        return null
    }

    // Returns the file that should contain the picture in reduced resolution, if there is such a picture
    fun findPictureFileAlternate(context: Context) : File? {
        // Does the same lookup as findPictureFile, but in the thumbnail directory. The two methods
        // can give different results for the same pictureFileName when only one of the two files
        // exists.
        val dir = AppStorage.getThumbnailDir(context)
        if(dir != null && pictureFileName.length > 0) {
            val pictureFile = File(dir, pictureFileName)
            if(pictureFile.exists()) {
                return pictureFile
            }
        }

        return null
    }
}
