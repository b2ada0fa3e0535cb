/*
 * Reads, writes and deletes product rows through the content provider at
 * ProductProvider.contentUri, mapping cursor rows to Product. deleteProduct runs in a fixed order:
 * dependent records in other tables, then the product's picture files, then the product row. The
 * reference step deletes whole offers, orders and purchase orders that contain the product, not
 * just their line entries, along with its transactions, storage-area rows and product attachments.
 * Because the product row is removed last, it can still be loaded by id while those cascades run.
 */
package app.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.util.Log
import app.model.Attachment
import app.model.Product
import ch.huber.storagemanager.provider.ProductProvider

object ProductDao {
    private fun deleteProductReferences(context: Context, product: Product) {
        // Delete offers referencing the product
        val offerProducts = OfferProductDao.queryOfferProducts(context,
            "product=?", arrayOf(product.id.toString()), null)
        // Each offer line names its offer, and the entire offer is deleted through OfferDao; a
        // line whose offer is no longer found is skipped.
        offerProducts.forEach { OfferDao.getOfferById(context, it.offer)?.let { offer ->
            OfferDao.deleteOffer(context, offer)
        } }

        // Delete orders referencing the product
        val orderProducts = OrderProductDao.queryOrderProducts(context,
            "product=?", arrayOf(product.id.toString()), null)
        // Same pattern as offers: the order number on each line loads the order, which is then
        // deleted as a whole.
        orderProducts.forEach { OrderDao.getOrderById(context, it.orderNr)?.let { order ->
            OrderDao.deleteOrder(context, order)
        } }

        // Delete purchase orders referencing the product
        val purchaseOrderProducts = PurchaseOrderProductDao.queryPurchaseOrderProducts(context,
            "product=?", arrayOf(product.id.toString()), null)
        // Deleting a purchase order in turn removes its lines and transactions and recalculates
        // stock for the affected products, which can include this product since its row still
        // exists at this point.
        purchaseOrderProducts.forEach { PurchaseOrderDao.getPurchaseOrder(context, it.purchaseOrderNr)?.let { purchaseOrder ->
            PurchaseOrderDao.deletePurchaseOrder(context, purchaseOrder)
        } }

        TransactionDao.queryList(context, "product=?", arrayOf(product.id.toString()), null).forEach { transaction ->
            TransactionDao.delete(context, transaction)
        }

        // Delete in StorageAreaProduct table
        StorageAreaDao.queryStorageAreas(context, "productId=?", arrayOf(product.id.toString()), null).forEach { area ->
            StorageAreaDao.deleteStorageArea(context, area)
        }

        // Attachments are matched by both the PRODUCT type code and the product id, so attachments
        // of other source types that share the same numeric id are kept.
        val attachments = AttachmentDao.queryAttachments(context,
            "sourceType =? AND sourceId =?",
            arrayOf(Attachment.AttachmentType.PRODUCT.code.toString(), product.id.toString()),null)
        AttachmentDao.deleteAttachments(context, attachments)
    }

    private fun deleteProductFiles(context: Context, product: Product) {
        // Two picture locations are checked independently; either may be absent, and a null file
        // is simply skipped.
        val file = product.findPictureFile(context)
        if (file != null) {
            file.delete()
        }
        val file2 = product.findPictureFileAlternate(context)
        if (file2 != null) {
            file2.delete()
        }
    }

    private fun deleteRow(context: Context, id: Long): Int {
        Log.d("DB", "Product deleted (id=$id)")
        val uri: Uri = ContentUris.withAppendedId(ProductProvider.contentUri, id)
        return context.contentResolver.delete(uri, null, null)
    }

    @JvmStatic
    fun deleteProduct(context: Context, product: Product): Int {
        deleteProductReferences(context, product)
        deleteProductFiles(context, product)
        // The returned count covers only the product row, not the cascaded deletions.
        val result = deleteRow(context, product.id)
        return result
    }

    @JvmStatic
    fun insertProduct(context: Context, product: Product): Uri? {
        return context.contentResolver.insert(ProductProvider.contentUri, product.toContentValues())
    }

    @JvmStatic
    fun queryProducts(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): List<Product> {
        val productList = mutableListOf<Product>()
        val cursor = context.contentResolver.query(
            ProductProvider.contentUri, null, selection, selectionArgs, sortOrder
        )
        cursor?.let {
            // A null cursor gives an empty list; for an empty cursor moveToFirst puts it past the
            // end, so the loop never runs.
            it.moveToFirst()
            while (!it.isAfterLast) {
                productList.add(Product(it))
                it.moveToNext()
            }
            it.close()
        }
        return productList
    }

    @JvmStatic
    fun getProduct(context: Context, id: Long): Product? {
        var product: Product? = null
        val uri: Uri = ContentUris.withAppendedId(ProductProvider.contentUri, id)

        val cursor = context.contentResolver.query(
            uri, null, null, null, null
        )
        cursor?.let {
            it.moveToFirst()
            if (!it.isAfterLast) {
                product = Product(it)
            }
            it.close()
        }
        return product
    }

    @JvmStatic
    fun queryProduct(
        context: Context,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Product? {
        // Only the first matching row is mapped; sortOrder picks which one when several match.
        var result: Product? = null

        val cursor = context.contentResolver.query(
            ProductProvider.contentUri, null, selection, selectionArgs, sortOrder
        )

        cursor?.let {
            it.moveToFirst()
            if (!it.isAfterLast) {
                result = Product(it)
            }
            it.close()
        }

        return result
    }

    @JvmStatic
    fun updateProduct(context: Context, product: Product): Int {
        val uri: Uri = ContentUris.withAppendedId(ProductProvider.contentUri, product.id)
        // No selection is passed, so the row is addressed solely by product.id in the URI.
        return context.contentResolver.update(uri, product.toContentValues(), null, null)
    }
}
