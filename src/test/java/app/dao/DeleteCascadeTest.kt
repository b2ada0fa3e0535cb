/*
 * Checks that ProductDao.deleteProduct removes, along with the product, its storage-area links,
 * its transactions and the order holding a line for it, together with that order's lines. A second
 * product shares storage area 1 and has its own transaction, so the test also proves the deletion
 * touches only rows of the deleted product.
 */
package app.dao

import app.AppTest
import app.model.InventoryTransaction
import app.model.Order
import app.model.OrderItem
import app.model.Product
import app.model.StorageAreaProduct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeleteCascadeTest : AppTest() {

    /**
     * Insert calls return the new row's URI, whose last segment is the row id, e.g. a URI ending
     * in /7 gives 7.
     */
    private fun id(uri: android.net.Uri?) = uri!!.lastPathSegment!!.toLong()

    @Test
    fun deletingAProductRemovesItsLinksTransactionsAndOrders() {
        val productId = id(ProductDao.insertProduct(context, Product(title = "Glue")))
        val otherId = id(ProductDao.insertProduct(context, Product(title = "Tape")))
        val linkId = id(StorageAreaDao.insertStorageArea(context, StorageAreaProduct().apply { this.productId = productId; storageAreaId = 1 }))
        StorageAreaDao.insertStorageArea(context, StorageAreaProduct().apply { this.productId = otherId; storageAreaId = 1 })
        TransactionDao.insert(context, InventoryTransaction().apply { product = productId; productStorageArea = linkId; type = 1; quantityNew = 4f })
        TransactionDao.insert(context, InventoryTransaction().apply { product = otherId; type = 1; quantityNew = 2f })
        val orderId = id(OrderDao.insertOrder(context, Order(orderNumber = 1)))
        // The order's only line is for the deleted product; the test expects the whole order to
        // go, not just the line.
        OrderProductDao.insertOrderProduct(context, OrderItem().apply { orderNr = orderId; product = productId; quantityNew = 1f })

        // The product is read back first because deleteProduct takes the model rather than an id.
        ProductDao.deleteProduct(context, ProductDao.getProduct(context, productId)!!)

        assertNull(ProductDao.getProduct(context, productId))
        assertEquals(0, StorageAreaDao.queryStorageAreas(context, "productId=?", arrayOf(productId.toString()), null).size)
        assertEquals(0, TransactionDao.queryList(context, "product=?", arrayOf(productId.toString()), null).size)
        assertNull(OrderDao.getOrderById(context, orderId))
        // Queried by the old order id, so lines left behind by a removed order would still show up
        // here.
        assertEquals(0, OrderProductDao.queryOrderProducts(context, "order_nr=?", arrayOf(orderId.toString()), null).size)
        // the other product keeps its rows
        assertNotNull(ProductDao.getProduct(context, otherId))
        assertEquals(1, StorageAreaDao.queryStorageAreas(context, "productId=?", arrayOf(otherId.toString()), null).size)
        assertEquals(1, TransactionDao.queryList(context, "product=?", arrayOf(otherId.toString()), null).size)
    }
}
