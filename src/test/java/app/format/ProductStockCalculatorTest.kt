/*
 * Checks how ProductStockCalculator derives the stock of one storage-area link from its
 * transactions, and that updateProductStock returns and stores the same figure on the product.
 */
package app.format

import app.AppTest
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.TransactionDao
import app.model.InventoryTransaction
import app.model.Product
import app.model.StorageAreaProduct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductStockCalculatorTest : AppTest() {

    private fun book(link: StorageAreaProduct, type: Int, quantity: Float, timestamp: Long) {
        TransactionDao.insert(context, InventoryTransaction().apply {
            product = link.productId
            productStorageArea = link.rowId
            this.type = type
            quantityNew = quantity
            this.timestamp = timestamp
        })
    }

    @Test
    fun stockIsLatestCountPlusLaterGoodsInLessGoodsOut() {
        val productId = ProductDao.insertProduct(context, Product(title = "Screw"))!!.lastPathSegment!!.toLong()
        val link = StorageAreaProduct().apply { this.productId = productId; storageAreaId = 1 }
        // rowId must come from the insert so that book can tie each transaction to this link.
        link.rowId = StorageAreaDao.insertStorageArea(context, link)!!.lastPathSegment!!.toLong()

        book(link, 1, 50f, 50)   // before the count: replaced by it
        book(link, 3, 10f, 100)
        book(link, 1, 5f, 200)
        // Worked: the count of 10 at time 100 replaces the earlier 50, then 5 in and 3 out give
        // 12.
        book(link, 2, 3f, 300)

        assertEquals(12f, ProductStockCalculator.storageAreaStock(context, link), 0.001f)
        val product = ProductDao.getProduct(context, productId)!!
        assertEquals(12f, ProductStockCalculator.updateProductStock(context, product), 0.001f)
        // Read back from the database to prove the figure was stored, not only returned.
        assertEquals(12f, ProductDao.getProduct(context, productId)!!.stock, 0.001f)
    }
}
