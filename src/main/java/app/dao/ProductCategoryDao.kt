/*
 * Reads and writes product category rows through the content provider at
 * ProductcategoryProvider.CONTENT_URI, mapping each cursor row to a TitledDescription. Single-row
 * methods address a row by appending its id to the content URI, while the query methods pass
 * selection, arguments and sort order straight to the resolver. Deleting a category first deletes
 * every product whose category column equals its rowId, each through ProductDao.deleteProduct with
 * that product's own cascade, and only then removes the category row.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.Log
import app.model.TitledDescription
import ch.huber.storagemanager.provider.ProductcategoryProvider

object ProductCategoryDao {

    /**
     * Products are matched by the category's rowId passed as a string argument; a category with no
     * products leaves the loop empty.
     */
    private fun deleteCategoryReferences(context: Context, productCategory: TitledDescription) {
        // Delete corresponding products
        val products = ProductDao.queryProducts(
            context, "category=?", arrayOf(productCategory.rowId.toString()), null)
        products.forEach { ProductDao.deleteProduct(context, it)}
    }

    private fun deleteRow(context: Context, id: Long): Int {
        Log.d("DB", "ProductCategory deleted (id=$id)")
        // For id 7 this yields the content URI with /7 appended, so the delete targets only that
        // row; the returned count is whatever the provider reports.
        val uri: Uri = ContentUris.withAppendedId(ProductcategoryProvider.CONTENT_URI, id)
        return context.contentResolver.delete(uri, null, null)
    }

    @JvmStatic
    fun insertProductCategory(context: Context, productCategory: TitledDescription): Uri? {
        return context.contentResolver.insert(
            ProductcategoryProvider.CONTENT_URI, productCategory.toContentValues()
        )
    }

    @JvmStatic
    fun getProductCategory(context: Context, id: Long): TitledDescription? {
        var productCategory: TitledDescription? = null
        val uri: Uri = ContentUris.withAppendedId(ProductcategoryProvider.CONTENT_URI, id)

        val cursor = context.contentResolver.query(
            uri, null, null, null, null
        )
        // A null cursor yields null; on an empty cursor moveToFirst leaves it after the last row,
        // so the category stays null.
        cursor?.let {
            it.moveToFirst()
            if (!it.isAfterLast) {
                productCategory = TitledDescription(it)
            }
            it.close()
        }
        return productCategory
    }

    @JvmStatic
    fun queryProductCategory(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): TitledDescription? {
        // Only the first row of the result is mapped, so sortOrder decides which match is returned
        // when several rows qualify.
        var result: TitledDescription? = null
        val cursor = context.contentResolver.query(
            ProductcategoryProvider.CONTENT_URI, null, selection, selectionArgs, sortOrder
        )
        cursor?.let {
            it.moveToFirst()
            if (!it.isAfterLast) {
                result = TitledDescription(it)
            }
            it.close()
        }
        return result
    }

    @JvmStatic
    fun deleteProductCategory(context: Context, productCategory: TitledDescription): Int {
        // Products are deleted before the category row, and only the count from deleteRow is
        // returned, not the number of products removed.
        deleteCategoryReferences(context, productCategory)
        return deleteRow(context, productCategory.rowId)
    }

    @JvmStatic
    fun queryProductCategories(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): List<TitledDescription> {
        val categoryList = mutableListOf<TitledDescription>()
        val cursor = context.contentResolver.query(
            ProductcategoryProvider.CONTENT_URI, null, selection, selectionArgs, sortOrder
        )
        cursor?.let {
            it.moveToFirst()
            while (!it.isAfterLast) {
                categoryList.add(TitledDescription(it))
                it.moveToNext()
            }
            it.close()
        }
        return categoryList
    }

    @JvmStatic
    fun updateProductCategory(context: Context, productCategory: TitledDescription): Int {
        val uri: Uri = ContentUris.withAppendedId(ProductcategoryProvider.CONTENT_URI, productCategory.rowId)
        return context.contentResolver.update(uri, productCategory.toContentValues(), null, null)
    }
}
