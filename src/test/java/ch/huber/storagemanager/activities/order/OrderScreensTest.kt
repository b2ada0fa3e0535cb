/*
 * Robolectric tests cover the order screens and how their saves book stock. Each product starts
 * with a stock of 10 in its storage area, written as one counting transaction. Saving an order
 * books each product line out of stock, editing books it again, a return books goods back in, and
 * deleting an order removes its bookings. stock cross-checks the storage area's stock against the
 * product's stock, and assertOrderTotals compares stored totals with the order calculator. Further
 * tests cover turning an offer into an order, the invoice PDF, storage that is missing, the free
 * limit and the list's filter and sort.
 */
package ch.huber.storagemanager.activities.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.confirmLatestDialog
import app.billing2.BillingHelper
import app.dao.CustomerDao
import app.dao.OfferDao
import app.dao.OfferProductDao
import app.dao.OrderDao
import app.dao.OrderProductDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.TransactionDao
import app.format.ProductStockCalculator
import app.layOut
import app.model.Customer
import app.model.InventoryTransaction
import app.model.Offer
import app.model.OfferItem
import app.model.Order
import app.model.OrderItem
import app.model.Product
import app.model.Product2
import app.model.StorageAreaProduct
import app.pricing.OrderPriceCalculator
import app.storage2.AppStorage
import app.waitFor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.order.edit.NewOrderAddProductActivity
import ch.huber.storagemanager.activities.order.edit.NewOrderFragmentActivity
import ch.huber.storagemanager.activities.order.list.OrderListActivity
import ch.huber.storagemanager.activities.order.show.OrderFragmentActivity
import order.show.OrderProductsFragment
import order.show.ReturnQuantityDialog
import java.io.File
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class OrderScreensTest : AppTest() {

    /**
     * Customer number 7 in Bern with a 10 % percentage discount; its id comes from the inserted
     * row's Uri.
     */
    private fun customer() = CustomerDao.insertCustomer(context, Customer(customerNumber = 7, companyName = "Muster AG",
        city = "Bern", discount = 10f, discountInPercent = true))!!.lastPathSegment!!.toLong()

    /** A product with 8.1 % tax and 10 pieces counted in a storage area whose barcode is "A-[ean]". */
    private fun product(ean: String, price: Float): StorageAreaProduct {
        // A product titled "P" plus the EAN, with its own 8.1 % tax rather than the default one.
        val id = ProductDao.insertProduct(context, Product(title = "P$ean", eanCode = ean, salePrice = price,
            isUseDefaultTax = false, tax = 8.1f))!!.lastPathSegment!!.toLong()
        val area = StorageAreaDao2.insert2(context, Product2().apply { name = "Shelf"; barcode = "A-$ean" })!!.lastPathSegment!!.toLong()
        val link = StorageAreaProduct().apply { productId = id; storageAreaId = area }
        // The link's row id is stored on the object, because the stock transaction and the stock
        // calculation both refer to it.
        link.rowId = StorageAreaDao.insertStorageArea(context, link)!!.lastPathSegment!!.toLong()
        // A type 3 transaction of 10 pieces on this link sets the starting stock to 10.
        TransactionDao.insert(context, InventoryTransaction().apply {
            product = id; productStorageArea = link.rowId; type = 3; quantityNew = 10f; timestamp = 1
        })
        return link
    }

    /**
     * Returns the stock of the storage area and also asserts that the product's own stock matches
     * it within 0.001.
     */
    private fun stock(link: StorageAreaProduct) = ProductStockCalculator.storageAreaStock(context, link)
        .also { assertEquals(it, ProductDao.getProduct(context, link.productId)!!.stock, 0.001f) }

    /** Runs the line screen; for an edit, [edit] carries the line's extras. */
    private fun line(ean: String, quantity: String, edit: Intent = Intent()): Intent {
        val screen = Robolectric.buildActivity(NewOrderAddProductActivity::class.java, edit).setup().get()
        // An empty EAN leaves the field alone, so on an edit the product comes from the extras in
        // edit.
        if (ean.isNotEmpty()) screen.findViewById<EditText>(R.id.productEan).setText(ean)
        screen.findViewById<EditText>(R.id.quantity).setText(quantity)
        shadowOf(screen).clickMenuItem(R.id.save)
        return shadowOf(screen).resultIntent
    }

    private fun editor(extras: Intent = Intent()) = Robolectric.buildActivity(NewOrderFragmentActivity::class.java, extras).setup().get()

    /**
     * Items are matched by order id and sorted by position, so list order follows the lines.
     */
    private fun items(order: Order): List<OrderItem> = OrderProductDao.queryOrderProducts(context, "order_nr=?", arrayOf(order.id.toString()), "position")

    /**
     * Bookings are sorted by _id, so they come in the order they were written.
     */
    private fun bookings(order: Order) = TransactionDao.queryList(context, "order_nr=?", arrayOf(order.id.toString()), "_id")

    private fun assertOrderTotals(order: Order) {
        val items = items(order)
        assertEquals(OrderPriceCalculator.sumItemPrices(context, items), order.subtotal, 0.001f)
        assertEquals(OrderPriceCalculator.sumItemTaxes(context, items, order.deliveryCost), order.tax, 0.001f)
        assertEquals(OrderPriceCalculator.roundedTotal(context, items, order.deliveryCost), order.total, 0.001f)
    }

    /** An order of two lines, 2 × P111 and 1 × P222, saved through the editor. */
    private fun savedOrder(): Order {
        // The customer is created inline, so the lines take over its 10 % discount.
        val editor = editor(Intent().putExtra("customerId", customer()))
        editor.findViewById<EditText>(R.id.number).setText("5150")
        editor.itemsFragment().onActivityResult(1, Activity.RESULT_OK, line("111", "2"))
        editor.itemsFragment().onActivityResult(1, Activity.RESULT_OK, line("222", "1"))
        shadowOf(editor).clickMenuItem(R.id.save)
        // Returns the first order found; the tests that use this start with no orders, so it is
        // the one just saved.
        return OrderDao.queryOrder(context, null, null, null)!!
    }

    @Test
    fun savedOrderBooksGoodsOutAndAnEditRebooksIt() {
        val a = product("111", 10f); val b = product("222", 4.5f)
        val order = savedOrder()
        // Each line was booked out once, 2 and 1 pieces, as type 2 transactions.
        assertEquals(listOf(2f, 1f), bookings(order).map { it.quantityNew })
        assertTrue(bookings(order).all { it.type == 2 })
        // 10 − 2 = 8 for P111 and 10 − 1 = 9 for P222.
        assertEquals(8f, stock(a), 0f)
        assertEquals(9f, stock(b), 0f)
        assertOrderTotals(order)

        val edit = editor(Intent().putExtra("orderId", order.id))
        val first = items(order)[0]
        // Request code 2 with the first line's extras edits that line, changing its quantity from
        // 2 to 5.
        edit.itemsFragment().onActivityResult(2, Activity.RESULT_OK, line("", "5", Intent().putExtra("listviewPosition", 0)
            .putExtra("orderProductId", first.rowId).putExtra("productId", first.product).putExtra("productStorageAreaId", first.productStorageArea)
            .putExtra("productTitle", first.productTitle).putExtra("unitprice", first.unitPrice)))
        shadowOf(edit).clickMenuItem(R.id.save)
        assertTrue(edit.isFinishing)
        val edited = OrderDao.getOrderById(context, order.id)!!
        assertEquals(listOf(5f, 1f), items(edited).map { it.quantityNew })
        // The bookings are now 1 then 5: the edited line was booked again under a higher _id than
        // the untouched P222 line.
        assertEquals(listOf(1f, 5f), bookings(edited).map { it.quantityNew })
        // 10 − 5 = 5 pieces of P111 remain.
        assertEquals(5f, stock(a), 0f)
        assertOrderTotals(edited)
    }

    @Test
    fun anOfferBecomesAnOrderWithItsLinesAndIsMarkedDone() {
        product("111", 10f)
        // The offer has a delivery cost of 5 and one line that names no product.
        val offerId = OfferDao.insertOffer(context, Offer(offerNumber = 4, customerName = "Muster AG", deliveryCost = 5f))!!.lastPathSegment!!.toLong()
        OfferProductDao.insertOfferProduct(context, OfferItem().apply { offer = offerId; productTitle = "Service"; quantityNew = 3f; unitPrice = 20f })
        val editor = editor(Intent().putExtra("offerId", offerId))
        // Opened with offerId, the editor is filled from the offer: the customer name and its one
        // line.
        assertEquals("Muster AG", editor.findViewById<EditText>(R.id.customerName).text.toString())
        assertEquals(1, editor.itemsFragment().getOrderProducts().size)

        shadowOf(editor).clickMenuItem(R.id.save)
        val order = OrderDao.queryOrder(context, null, null, null)!!
        // Saving links the offer to the new order through its orderId.
        assertEquals(order.id, OfferDao.getOfferById(context, offerId)!!.orderId)
        assertEquals(5f, order.deliveryCost, 0f)
        assertEquals(listOf("Service"), items(order).map { it.productTitle })
        assertTrue(bookings(order).isEmpty()) // a free-text line books nothing
        assertOrderTotals(order)
    }

    @Test
    fun showWritesTheInvoiceAndBooksAReturnButNotMoreThanWasDelivered() {
        val a = product("111", 10f); product("222", 4.5f)
        val order = savedOrder()
        val show = Robolectric.buildActivity(OrderFragmentActivity::class.java, Intent().putExtra("orderId", order.id)).setup().get()
        val rows = show.findViewById<RecyclerView>(R.id.order_product_list)
        waitFor { rows.adapter?.itemCount == 2 }
        assertEquals("5150", show.findViewById<TextView>(R.id.order_data_number).text.toString())
        show.findViewById<View>(R.id.order_data_imageviews_order_invoice_imageview).performClick()
        // The invoice is written before the view intent starts, so waiting for that intent means
        // the file exists.
        waitFor { shadowOf(show).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // The invoice file is named after the order number.
        val pdf = File(AppStorage.getPdfOrdersDir(context), "5150.pdf")
        assertTrue(Loader.loadPDF(pdf).use { PDFTextStripper().getText(it) }.contains("5150"))
        assertTrue(OrderDao.getOrderById(context, order.id)!!.invoiceCreated)

        val lines = show.supportFragmentManager.fragments.filterIsInstance<OrderProductsFragment>().single()
        // Clicks the first line, chooses book returns from its context menu, enters the quantity,
        // saves the dialog and waits until the dialog is gone.
        fun bookReturn(quantity: String) {
            rows.layOut().getChildAt(0).performClick()
            lines.onContextItemSelected(RoboMenuItem(R.id.order_product_list_contextmenu_book_returns))
            waitFor { lines.childFragmentManager.findFragmentByTag(ReturnQuantityDialog.TAG)?.view != null }
            val dialog = lines.childFragmentManager.findFragmentByTag(ReturnQuantityDialog.TAG) as ReturnQuantityDialog
            dialog.requireView().findViewById<EditText>(R.id.quantity).setText(quantity)
            dialog.onMenuItemClick(RoboMenuItem(R.id.save))
            waitFor { lines.childFragmentManager.findFragmentByTag(ReturnQuantityDialog.TAG) == null }
        }
        // 3 exceeds the 2 pieces delivered, so nothing is returned.
        bookReturn("3") // only 2 were delivered
        assertEquals(0f, items(order)[0].quantityReturn, 0f)
        bookReturn("1")
        val item = items(order)[0]
        assertEquals(1f, item.quantityReturn, 0f)
        // The return is booked as a type 1 transaction, which the line refers to.
        assertEquals(1, TransactionDao.getById(context, item.transactionReturn)!!.type)
        // 8 + 1 returned = 9 pieces of P111.
        assertEquals(9f, stock(a), 0f)
        assertOrderTotals(OrderDao.getOrderById(context, order.id)!!)

        shadowOf(show).clickMenuItem(R.id.completed)
        assertTrue(OrderDao.getOrderById(context, order.id)!!.completed)
    }

    @Test
    fun withoutExternalStorageNoInvoiceIsMarkedAsMade() {
        val id = OrderDao.insertOrder(context, Order(orderNumber = 5150))!!.lastPathSegment!!.toLong()
        val show = Robolectric.buildActivity(OrderFragmentActivity::class.java, Intent().putExtra("orderId", id)).setup().get()
        // Set after the screen is built; from now on the app reports no external storage.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNKNOWN) // no external files dir
        assertFalse(AppStorage.hasExternalStorage(context))
        show.findViewById<View>(R.id.order_data_imageviews_order_invoice_imageview).performClick()
        // Without storage no invoice can be written, and the flag stays false.
        assertFalse(OrderDao.getOrderById(context, id)!!.invoiceCreated)
    }

    @Test
    fun newOrderIsRefusedAtTheFreeLimitWhenUnpaid() {
        // Fills the table up to the free order limit, with numbers 1 to freeCount.
        repeat(BillingHelper.Limitation.ORDERS.freeCount) { OrderDao.insertOrder(context, Order(orderNumber = it + 1L)) }
        product("111", 10f)
        val editor = editor()
        editor.itemsFragment().onActivityResult(1, Activity.RESULT_OK, line("111", "1"))
        shadowOf(editor).clickMenuItem(R.id.save)
        // The save is refused, so the count stays at the limit and a dialog is showing.
        assertEquals(BillingHelper.Limitation.ORDERS.freeCount, OrderDao.queryOrders(context, null, null, null).size)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun listFiltersAndDeletingFreesStockAndTheOffer() {
        val a = product("111", 10f); product("222", 4.5f)
        val order = savedOrder()
        // An offer linked to the saved order, to check that deleting the order releases it.
        val offerId = OfferDao.insertOffer(context, Offer(offerNumber = 1, orderId = order.id))!!.lastPathSegment!!.toLong()
        OrderDao.insertOrder(context, Order(orderNumber = 2, completed = true))
        val list = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Both orders are listed: the saved one and completed order 2.
        waitFor { rows.adapter!!.itemCount == 2 }
        list.findViewById<SearchView>(R.id.searchView).setQuery("Bern", false)
        // Only the saved order belongs to the Bern customer.
        waitFor { rows.adapter!!.itemCount == 1 }
        list.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        waitFor { rows.adapter!!.itemCount == 2 }
        shadowOf(list).clickMenuItem(R.id.filter)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1) // open ones
        waitFor { rows.adapter!!.itemCount == 1 }

        rows.layOut().getChildAt(0).performLongClick()
        list.onContextItemSelected(RoboMenuItem(R.id.order_list_contextmenu_delete))
        confirmLatestDialog()
        waitFor { rows.adapter!!.itemCount == 0 }
        // Only order 2 remains after the delete.
        assertEquals(listOf(2L), OrderDao.queryOrders(context, null, null, null).map { it.orderNumber })
        assertTrue(bookings(order).isEmpty())
        // Its bookings are gone, so P111 is back at 10 and the offer's orderId is reset to 0.
        assertEquals(10f, stock(a), 0f)
        assertEquals(0L, OfferDao.getOfferById(context, offerId)!!.orderId)
    }

    @Test
    fun oneCustomersOrdersStayHisAfterASort() {
        val customer = customer()
        OrderDao.insertOrder(context, Order(orderNumber = 1, customer = customer))
        OrderDao.insertOrder(context, Order(orderNumber = 2))
        // The list is limited to this customer's orders, so only order 1 shows.
        val list = Robolectric.buildActivity(OrderListActivity::class.java, Intent().putExtra("customerId", customer)).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows.adapter!!.itemCount == 1 }
        var reloaded = false
        // onChanged marks that the adapter has reloaded, so the count is read only after the sort
        // has been applied.
        rows.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { reloaded = true }
        })
        shadowOf(list).clickMenuItem(R.id.sort)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        waitFor { reloaded }
        // After sorting the list still holds one row, so the customer filter survives the reload.
        assertEquals(1, rows.adapter!!.itemCount)
    }
}
