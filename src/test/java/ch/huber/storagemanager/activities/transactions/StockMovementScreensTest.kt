/*
 * Checks the screens for goods in, goods out, transfer and inventory count, and the transaction
 * list and detail screens, against the bookings and stock they leave in the database. A fixture of
 * two products and two areas in storage 1 is inserted when the test object is created, and JUnit
 * makes a new object for each test. Bookings are seeded through TransactionDao with type 1 for
 * goods in, 2 for goods out and 3 for an inventory count. Results are read back as rows, per-area
 * stock and each product's stored stock.
 */
package ch.huber.storagemanager.activities.transactions

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.billing2.BillingHelper
import app.confirmLatestDialog
import app.dao.CustomerDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.TransactionDao
import app.format.ProductStockCalculator
import app.format.StockHelper
import app.layOut
import app.model.Customer
import app.model.InventoryTransaction
import app.model.Product
import app.model.Product2
import app.model.StorageAreaProduct
import app.waitFor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.arrivals.NewArrivalActivity
import ch.huber.storagemanager.activities.customers.edit.CustomerEditActivity
import ch.huber.storagemanager.activities.inventory.NewInventoryActivity
import ch.huber.storagemanager.activities.outgoing.NewOutgoingActivity
import ch.huber.storagemanager.activities.scanner.ScannerActivity
import ch.huber.storagemanager.activities.transfer.NewTransferActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StockMovementScreensTest : AppTest() {

    /**
     * Reads the new row id from an insert URI; a null URI fails the test.
     */
    private fun id(uri: Uri?) = uri!!.lastPathSegment!!.toLong()
    private fun area(name: String, barcode: String) =
        id(StorageAreaDao2.insert2(context, Product2().apply { storageId = 1; this.name = name; this.barcode = barcode }))
    /**
     * Inserts the link of a product to an area and keeps its new id in rowId, which the bookings
     * below reference.
     */
    private fun link(product: Long, area: Long) = StorageAreaProduct().apply { productId = product; storageAreaId = area }
        .also { it.rowId = id(StorageAreaDao.insertStorageArea(context, it)) }

    // Two products, two areas: the screw lies in A only, the nail in A and B.
    private val areaA = area("Shelf A", "A1")
    private val areaB = area("Shelf B", "B1")
    private val screw = id(ProductDao.insertProduct(context, Product(title = "Screw", eanCode = "111")))
    private val nail = id(ProductDao.insertProduct(context, Product(title = "Nail", eanCode = "222")))
    private val screwInA = link(screw, areaA)
    private val nailInA = link(nail, areaA)
    private val nailInB = link(nail, areaB)

    /** A booking a minute ago, so that the screens' bookings (now) come after it. */
    private fun book(link: StorageAreaProduct, type: Int, quantity: Float, customer: Long = 0, orderNr: Long = 0, purchaseOrderNr: Long = 0) =
        id(TransactionDao.insert(context, InventoryTransaction().apply {
            // Each booking carries both the product and the link's row id; customer, order and
            // purchase-order numbers default to 0.
            product = link.productId; productStorageArea = link.rowId; this.type = type; quantityNew = quantity
            this.customer = customer; this.orderNr = orderNr; this.purchaseOrderNr = purchaseOrderNr
            timestamp = System.currentTimeMillis() - 60_000
        }))

    /**
     * With no type every row is returned; with a type only rows of that type, e.g. rows(1) for
     * goods in.
     */
    private fun rows(type: Int? = null) = TransactionDao.queryList(context, type?.let { "type=?" }, type?.let { arrayOf(it.toString()) }, null)
    /**
     * Stock of one area link as ProductStockCalculator computes it, while productStock reads the
     * stock field stored on the product.
     */
    private fun stock(link: StorageAreaProduct) = ProductStockCalculator.storageAreaStock(context, link)
    private fun productStock(id: Long) = ProductDao.getProduct(context, id)!!.stock
    /**
     * Builds and sets up an activity, with at most one long extra.
     */
    private fun <T : Activity> open(type: Class<T>, extra: Pair<String, Long>? = null): T =
        Robolectric.buildActivity(type, Intent().apply { extra?.let { putExtra(it.first, it.second) } }).setup().get()
    private fun Activity.type(viewId: Int, text: String) = findViewById<EditText>(viewId).setText(text)
    private fun Activity.save() = shadowOf(this).clickMenuItem(R.id.save)
    private fun Activity.shownStock() = findViewById<TextView>(R.id.stock).text.toString()

    @Test
    fun goodsInFindsTheAreaByEanRefusesQuantityZeroAndRaisesTheStock() {
        val activity = open(NewArrivalActivity::class.java)
        activity.type(R.id.ean, "111") // one link: its area is chosen by itself
        assertEquals("Shelf A", activity.findViewById<EditText>(R.id.productStorageArea).text.toString())
        // A quantity of 0 is refused with a dialog and writes no booking.
        activity.type(R.id.quantity, "0")
        activity.save()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(0, rows().size)

        activity.type(R.id.quantity, "5")
        activity.save()
        // Saving 5 writes one goods-in row on the screw's link in A and raises both the area and
        // the product stock from 0 to 5.
        assertEquals(screwInA.rowId, rows(1).single().productStorageArea)
        assertEquals(5f, stock(screwInA), 0f)
        assertEquals(5f, productStock(screw), 0f)
        activity.type(R.id.ean, "111") // the form was cleared for the next booking
        assertEquals(StockHelper.stockText(context, screwInA), activity.shownStock())
    }

    @Test
    fun goodsInIsRefusedAtTheFreeLimitWhenUnpaid() {
        // Fills the goods-in quota with bookings of the nail in B. The screw has none and is still
        // refused, so the limit counts goods-in rows of all products.
        repeat(BillingHelper.Limitation.TRANSACTION_INCOMING.freeCount) { book(nailInB, 1, 1f) }
        val activity = open(NewArrivalActivity::class.java, "productStorageAreaId" to screwInA.rowId)
        activity.save()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(BillingHelper.Limitation.TRANSACTION_INCOMING.freeCount, rows().size)
        assertEquals(0f, stock(screwInA), 0f)
    }

    @Test
    fun goodsOutNeedsAProductAndShowsTheStockRedBelowTheQuantity() {
        book(screwInA, 1, 10f)
        val activity = open(NewOutgoingActivity::class.java)
        activity.save() // no product yet
        // Only the seeded booking exists, so the save without a product wrote nothing.
        assertEquals(1, rows().size)

        activity.type(R.id.ean, "111")
        activity.type(R.id.quantity, "12")
        // Asking 12 of a stock of 10 paints the stock bar in the error colour.
        val bar = activity.findViewById<View>(R.id.stockContainer).background as ColorDrawable
        assertEquals(ContextCompat.getColor(context, R.color.error), bar.color)
        // The save still goes through: 10 - 12 leaves -2 in the area and on the product.
        activity.save()
        assertEquals(screwInA.rowId, rows(2).single().productStorageArea)
        assertEquals(-2f, stock(screwInA), 0f)
        assertEquals(-2f, productStock(screw), 0f)
        activity.type(R.id.ean, "111")
        assertEquals(StockHelper.stockText(context, screwInA), activity.shownStock())
    }

    @Test
    fun transferNeedsTheTargetAreaThenMovesTheQuantity() {
        // An inventory count of 10 for the nail in A is the starting stock.
        book(nailInA, 3, 10f)
        val activity = open(NewTransferActivity::class.java, "productStorageAreaId" to nailInA.rowId)
        activity.type(R.id.quantity, "4")
        activity.save() // no target area yet
        assertEquals(1, rows().size)

        // The target is given by the area barcode B1, which is Shelf B.
        activity.type(R.id.storageAreaToCode, "B1")
        activity.save()
        // A transfer of 4 is written as a goods-out row on A and a goods-in row on B. A falls from
        // 10 to 6, B rises to 4, and the nail's total stays 10.
        assertEquals(nailInA.rowId, rows(2).single().productStorageArea)
        assertEquals(nailInB.rowId, rows(1).single().productStorageArea)
        assertEquals(6f, stock(nailInA), 0f)
        assertEquals(4f, stock(nailInB), 0f)
        assertEquals(10f, productStock(nail), 0f)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun inventoryCountRefusesAnEmptyQuantityThenReplacesTheStock() {
        book(screwInA, 1, 10f)
        val activity = open(NewInventoryActivity::class.java, "productStorageAreaId" to screwInA.rowId)
        // The screen shows the link's current stock, 10, as StockHelper formats it.
        assertEquals(StockHelper.stockText(context, screwInA), activity.shownStock())
        // An empty quantity is refused; only the seeded row remains.
        activity.type(R.id.quantity, "")
        activity.save()
        assertEquals(1, rows().size)

        activity.type(R.id.quantity, "7")
        activity.save()
        // The count sets the stock rather than adding to it: 10 becomes 7, not 17.
        assertEquals(7f, rows(3).single().quantityNew, 0f)
        assertEquals(7f, stock(screwInA), 0f)
        assertEquals(7f, productStock(screw), 0f)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun zeroCountAsksFirstAndFastModeReopensTheScanner() {
        // commit() writes the zero-count warning preference synchronously, before the screen is
        // built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("inventory_zero_value_warning", true).commit()
        val activity = open(NewInventoryActivity::class.java)
        // Fast mode is what sends the screen back to the scanner after the save.
        activity.findViewById<CheckBox>(R.id.fastMode).isChecked = true
        activity.type(R.id.ean, "111")
        activity.save() // the quantity starts at 0
        // The save only asks; nothing is booked until the dialog is confirmed, which then writes a
        // count of 0.
        assertEquals(0, rows().size)
        confirmLatestDialog()
        assertEquals(0f, rows(3).single().quantityNew, 0f)
        // The next screen requested is the scanner, started for a result.
        assertEquals(ScannerActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun listFiltersByTypeDeletesFreeRowsAndRefusesRowsOfAnOrder() {
        val incoming = book(screwInA, 1, 5f)
        // A goods-out row on the nail that belongs to order 9, which the list must refuse to
        // delete.
        book(nailInA, 2, 1f, orderNr = 9)
        // Sets the screw's stored stock from its bookings, 5, so the 0 checked after the delete
        // shows that the delete lowered it.
        ProductStockCalculator.updateProductStock(context, ProductDao.getProduct(context, screw)!!)
        val activity = open(TransactionListActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals("2 transactions", activity.findViewById<TextView>(R.id.quantity).text.toString())

        // Filter choice 1 is goods in, which leaves only the screw's row.
        shadowOf(activity).clickMenuItem(R.id.filter)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1) // goods in
        waitFor { list.adapter!!.itemCount == 1 }
        list.layOut().getChildAt(0).performLongClick()
        // After the long click on the row, the context menu item goes straight to the activity.
        activity.onContextItemSelected(RoboMenuItem(R.id.transaction_list_contextmenu_delete))
        confirmLatestDialog()
        assertNull(TransactionDao.getById(context, incoming))
        assertEquals(0f, productStock(screw), 0f)
        waitFor { list.adapter!!.itemCount == 0 }

        // Choice 0 shows all types again; only the order's row is left.
        shadowOf(activity).clickMenuItem(R.id.filter)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0) // all
        waitFor { list.adapter!!.itemCount == 1 }
        list.layOut().getChildAt(0).performLongClick()
        activity.onContextItemSelected(RoboMenuItem(R.id.transaction_list_contextmenu_delete))
        // A row of an order is refused with a toast and stays in the table.
        assertEquals(context.getString(R.string.you_cant_delete_a_transaction_of_an_order), ShadowToast.getTextOfLatestToast())
        assertEquals(1, rows().size)

        // The floating button, then its goods-in entry, start the arrival screen.
        activity.findViewById<View>(R.id.fab).performClick()
        activity.findViewById<View>(R.id.fabAddArrivalContainer).performClick()
        assertEquals(NewArrivalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun listOfOneAreaDropsTheRowDeletedFromItsContextMenu() {
        val incoming = book(nailInB, 1, 4f)
        // Scoped to area B by storageAreaId, the list shows only the nail's booking there, and
        // drops it once deleted.
        val activity = open(TransactionListActivity::class.java, "storageAreaId" to areaB)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 1 }
        list.layOut().getChildAt(0).performLongClick()
        activity.onContextItemSelected(RoboMenuItem(R.id.transaction_list_contextmenu_delete))
        confirmLatestDialog()
        assertNull(TransactionDao.getById(context, incoming))
        waitFor { list.adapter!!.itemCount == 0 }
    }

    @Test
    fun detailShowsTheCustomerOfGoodsOutAndDeletesWithTheStockButNotRowsOfAPurchaseOrder() {
        val customer = id(CustomerDao.insertCustomer(context, Customer(customerNumber = 4, companyName = "Muster AG")))
        book(screwInA, 1, 10f)
        val out = book(screwInA, 2, 3f, customer = customer)
        val ofPurchaseOrder = book(nailInA, 1, 2f, purchaseOrderNr = 3)
        // Deleting a row of a purchase order from the detail screen is refused; with no dialog
        // confirmed here, the row must still exist.
        val refused = open(TransactionActivity::class.java, "transactionId" to ofPurchaseOrder)
        shadowOf(refused).clickMenuItem(R.id.delete)
        assertNotNull(TransactionDao.getById(context, ofPurchaseOrder))

        val activity = open(TransactionActivity::class.java, "transactionId" to out)
        assertEquals("Screw", activity.findViewById<TextView>(R.id.product).text.toString())
        // Goods out carries a customer, and the supplier section is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.supplierContainer).visibility)
        // The customer button opens the customer editor with that customer's id.
        activity.findViewById<View>(R.id.customerShowButton).performClick()
        assertEquals(customer, shadowOf(activity).nextStartedActivity.also {
            assertEquals(CustomerEditActivity::class.java.name, it.component!!.className)
        }.getLongExtra("customerId", 0))
        shadowOf(activity).clickMenuItem(R.id.delete)
        confirmLatestDialog()
        assertNull(TransactionDao.getById(context, out))
        // With the goods out removed, the screw's stored stock goes back to the 10 booked in.
        assertEquals(10f, productStock(screw), 0f)
        assertTrue(activity.isFinishing)
    }
}
