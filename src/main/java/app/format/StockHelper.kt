/*
 * Looks up and formats product data for display: category titles, picture files, storage-area
 * labels, stock texts and summaries, and minimum-stock checks. Each function takes a Context and
 * passes it to DAO objects that query by id or by selection strings whose "?" placeholders are
 * filled, in order, from the argument arrays. Stock shown per storage-area position is
 * recalculated through ProductStockCalculator.storageAreaStock, while isBelowMinimum reads the
 * stored product.stock field. Labels include the storage name only when StorageTable reports more
 * than one row.
 */
package app.format

import android.content.Context
import android.net.Uri
import app.dao.ProductCategoryDao
import app.dao.ProductDao
import app.dao.PurchaseOrderProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.StorageDao
import app.database.StorageTable
import app.model.Product
import app.model.Product2
import app.model.StorageAreaProduct
import app.settings2.AppPreferences
import app.share.IntentUtils
import app.storage2.AppStorage
import ch.huber.storagemanager.R
import java.io.File

/**
 * Helper functions for products, their storage areas and stock.
 */
object StockHelper {
    /**
     * Returns an empty string when no category matches product.categoryId.
     */
    fun categoryTitle(context: Context, product: Product):String{
        val productCategory = ProductCategoryDao.getProductCategory(context, product.categoryId)
        return if(productCategory != null) productCategory.title else ""
    }

    @JvmStatic
    fun productImageFile(context: Context, product: Product?):File?{
        // Returns null without looking for a file when external storage is unavailable or the
        // product is null.
        return if(AppStorage.hasExternalStorage(context) && product != null){
            product.findPictureFile(context)
        } else null
    }

    @JvmStatic
    fun findProductStorageArea(context: Context, product: Product, storageArea: Product2): StorageAreaProduct?{
        // Both ids are passed as strings, so at most one position for this product and
        // storage-area pair is returned.
        return StorageAreaDao.queryStorageArea(context,"productId = ? AND storageAreaId = ?", arrayOf(product.id.toString(),storageArea.rowId.toString()),null)
    }

    @JvmStatic
    fun productStorageAreaLabel(context: Context, productStorageArea: StorageAreaProduct): String{
        // The !! throws if no storage area has this storageAreaId; the storage is only
        // dereferenced when more than one storage exists, so a missing storage throws only then.
        val storageArea = StorageAreaDao2.getById(context, productStorageArea.storageAreaId)!!
        val storage = StorageDao.getStorage(context, storageArea.storageId)

        // With zero or one storage the label is just the area name, e.g. "Shelf A"; otherwise it
        // becomes "Main / Shelf A".
        return if(StorageTable(context).rowCount <= 1)
            storageArea.name
        else
            storage!!.name + " / " + storageArea.name
    }

    @JvmStatic
    fun stockText(context: Context, productStorageArea: StorageAreaProduct):String{
        // Stock is recalculated from transactions rather than read from product.stock, and the
        // unit suffix is added only when the product is found, e.g. "12 pcs".
        var result = NumberFormatter.formatNumber(context, ProductStockCalculator.storageAreaStock(context, productStorageArea))
        val product = ProductDao.getProduct(context, productStorageArea.productId)
        if(product != null) {
            result += " " + productUnit(context, product)
        }
        return result
    }

    @JvmStatic
    fun productStorageAreas(context: Context, product: Product):List<StorageAreaProduct>{
        return StorageAreaDao.queryStorageAreas(context,"productId=?", arrayOf(product.id.toString()),null)
    }

    @JvmStatic
    fun storageAreaStocks(context: Context, storageArea: Product2):List<StorageAreaProduct>{
        return StorageAreaDao.queryStorageAreas(context,"storageAreaId=?", arrayOf(storageArea.rowId.toString()),null)
    }


    /**
     * An empty list gives "", one entry gives its label, and more entries give the count followed
     * by the localized R.string.storageareas text, e.g. "3 " plus that text.
     */
    fun storageSummary(context: Context, productStorageAreas: List<StorageAreaProduct>): String{
        return if(productStorageAreas.isEmpty())
            return ""
        else if(productStorageAreas.size == 1){
            productStorageAreaLabel(context, productStorageAreas[0])
        } else {
            return productStorageAreas.size.toString() + " " + context.getString(R.string.storageareas)
        }
    }

    @JvmStatic
    fun productStockText(context: Context, product: Product):String{
        val productStorageAreas = productStorageAreas(context, product)
        return storageSummary(context, productStorageAreas)
    }

    @JvmStatic
    fun productUnit(context: Context, product: Product?):String{
        // A null or empty product unit falls back to the unit stored in AppPreferences.
        val unit = product?.unit
        if(unit != null && unit.isNotEmpty()){
            return unit
        }

        return AppPreferences.getProductUnit(context)
    }

    fun totalStock(context: Context, product: Product):Float{
        var sum = 0f
        // Sums quantityNew over this product's purchase-order lines whose booked_transaction_nr is
        // zero or less; lines with a positive number are not counted.
        for(po in PurchaseOrderProductDao.queryPurchaseOrderProducts(context,"product=? AND booked_transaction_nr<=?", arrayOf(product.id.toString(),"0"),null)){
            sum += po.quantityNew
        }
        return sum
    }

    fun storageAreaLabel(context: Context, storageArea: Product2):String{
        val storage = StorageDao.getStorage(context, storageArea.storageId)
        return if(StorageTable(context).rowCount <= 1) storageArea.name else storage!!.name + " / " + storageArea.name
    }

    @JvmStatic
    fun isBelowMinimum(context: Context, product: Product): Boolean{
        // With this preference on, a product whose stock and minimum are both 0 is not flagged;
        // otherwise equal values count as below, e.g. stock 5 and minimum 5 return true.
        val excludeZero = AppPreferences.getMinStockWarningExcludeZeroValues(context)
        if(excludeZero && product.stock == 0f && product.minStockLevel == 0f) {
            return false
        }
        return product.stock <= product.minStockLevel
    }

    @JvmStatic
    fun openImageLarge(context: Context, product: Product): Boolean{
        val f = File(AppStorage.getLargeProductPicturesDir(context), product.pictureFileName)
        // Returns false when the file is missing or the name is empty, otherwise whatever viewFile
        // returns.
        return if (f.exists() && product.pictureFileName.length > 0) {
            IntentUtils.viewFile(context, Uri.fromFile(f))
        } else false
    }
}
