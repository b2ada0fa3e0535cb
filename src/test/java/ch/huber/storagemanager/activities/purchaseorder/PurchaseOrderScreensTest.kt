/*
 * Robolectric tests for the purchase order screens: the list, the editor with its add-product
 * screen, and the detail activity with its products page and PDF. The lazy supplier and area are
 * inserted on first use in each test. `order()` builds an order with two lines, each tied to a
 * product placed in that area, so most tests share the same supplier, shelf and line data. Screens
 * that return results are chained by hand: the started intent is taken from the caller's shadow,
 * the child screen is built from it, and its result intent is handed back through receiveResult.
 * After each UI step the database is checked through the DAOs, and asynchronous list fills and
 * activity starts are awaited with waitFor.
 */
package ch.huber.storagemanager.activities.purchaseorder

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.billing2.BillingHelper
import app.confirmLatestDialog
import app.dao.ProductDao
import app.dao.PurchaseOrderDao
import app.dao.PurchaseOrderProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.StorageDao
import app.dao.SupplierDao
import app.dao.TransactionDao
import app.layOut
import app.model.Category
import app.model.Product
import app.model.Product2
import app.model.PurchaseOrder
import app.model.PurchaseOrderProduct
import app.model.StorageAreaProduct
import app.model.Supplier
import app.purchaseorder.BookPurchaseOrderProductQuantityDialog
import app.purchaseorder.PurchaseOrderProductsFragment
import app.storage2.AppStorage
import app.waitFor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.purchaseorder.edit.NewPurchaseOrderAddProductActivity
import ch.huber.storagemanager.activities.purchaseorder.edit.NewPurchaseOrderFragmentActivity
import ch.huber.storagemanager.activities.purchaseorder.list.PurchaseOrderListActivity
import ch.huber.storagemanager.activities.purchaseorder.show.PurchaseOrderFragmentActivity
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PurchaseOrderScreensTest : AppTest() {

    /**
     * Returns the row id from an insert URI. The `!!` and `toLong()` fail the test if the URI is
     * null or its last segment is not numeric.
     */
    private fun id(uri: android.net.Uri?) = uri!!.lastPathSegment!!.toLong()

    /**
     * The supplier is inserted only when first read. JUnit builds a new instance for each test, so
     * this happens at most once per test. Its number 5, city and mail address are what the editor
     * lookup, the search and the mail test check against.
     */
    private val supplier by lazy { id(SupplierDao.insert(context, Supplier(supplierNumber = 5, companyName = "Holz AG", city = "Chur", email = "holz@example.org"))) }
    private val area by lazy {
        // The storage is inserted first because its id is needed for the single area, named Shelf,
        // which every product place uses.
        val storage = id(StorageDao.insertStorage(context, Category().apply { nr = 1; name = "Hall" }))
        id(StorageAreaDao2.insert2(context, Product2().apply { storageId = storage; nr = 1; name = "Shelf"; barcode = "S-1" }))
    }

    /** A product with its place on the shelf; returns the id of that place. */
    private fun product(title: String, ean: String, price: Float): Long {
        // The product row must exist before its place, because the place needs the product id.
        val productId = id(ProductDao.insertProduct(context, Product(title = title, eanCode = ean, purchasePrice = price)))
        return id(StorageAreaDao.insertStorageArea(context, StorageAreaProduct().apply { this.productId = productId; storageAreaId = area }))
    }

    /** An order with a line of 4 boards and a line of 2 beams; returns its id. */
    private fun order(number: Long, completed: Boolean = false): Long {
        // Every order gets the same fixed date and the lazily created supplier. Only the number
        // and the completed flag vary.
        val orderId = id(PurchaseOrderDao.insertPurchaseOrder(context, PurchaseOrder(purchaseOrderNumber = number, date = 1_000_000L,
            supplierId = supplier, supplierName = "Holz AG", supplierCity = "Chur", completed = completed)))
        // EAN codes are built from the order number, so order(7) creates products with EANs 17 and
        // 27. Each call adds two new products and places, so orders with different numbers never
        // share products.
        listOf(Triple("Board", product("Board", "1$number", 10f), 4f), Triple("Beam", product("Beam", "2$number", 2.5f), 2f))
            .forEachIndexed { index, (title, place, quantity) ->
                PurchaseOrderProductDao.insertPurchaseOrderProduct(context, PurchaseOrderProduct().apply {
                    // The position comes from the list index, which keeps Board at 0 and Beam at
                    // 1. This is the order that lines() sorts by.
                    purchaseOrderNr = orderId; setPosition(index); productTitle = title; productStorageArea = place
                    // The line's product id is read back from the place row. Both lines get unit
                    // price 10, although Beam's purchase price is 2.5.
                    product = StorageAreaDao.getStorageArea(context, place)!!.productId; quantityNew = quantity; unitPrice = 10f
                })
            }
        return orderId
    }

    /**
     * Lines are sorted by position ascending, so index 0 is always Board for orders built by
     * order().
     */
    private fun lines(orderId: Long) = PurchaseOrderProductDao.queryPurchaseOrderProducts(context, "purchaseorder_nr=?", arrayOf(orderId.toString()), "position ASC")

    /** Adds a line through the add-product screen, found by its EAN code. */
    private fun addLine(editor: NewPurchaseOrderFragmentActivity, ean: String) {
        editor.findViewById<View>(R.id.new_purchaseorder_product_add_button).performClick()
        // The add button starts the add-product screen for a result. Its intent is reused to build
        // that screen, so the screen sees the same extras.
        val request = shadowOf(editor).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(NewPurchaseOrderAddProductActivity::class.java, request.intent).setup().get()
        screen.findViewById<EditText>(R.id.productEan).setText(ean)
        shadowOf(screen).clickMenuItem(R.id.save)
        // The screen's result is handed back to the editor as the system would do after the screen
        // finishes, with the original request intent and RESULT_OK.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
    }

    /**
     * When `extra` is given, it is added as a boolean flag set to true, for example
     * open_for_show_invoice.
     */
    private fun show(orderId: Long, extra: String? = null) = Robolectric.buildActivity(PurchaseOrderFragmentActivity::class.java,
        Intent().putExtra("purchaseOrderId", orderId).apply { extra?.let { putExtra(it, true) } }).setup().get()

    @Test
    fun listSearchesFiltersAndDeletesFromTheContextMenu() {
        // Orders 1 and 2 come from order() and share the supplier city Chur. Order 3 only has
        // supplier name Other.
        order(1); order(2, completed = true)
        PurchaseOrderDao.insertPurchaseOrder(context, PurchaseOrder(purchaseOrderNumber = 3, supplierName = "Other"))
        val activity = Robolectric.buildActivity(PurchaseOrderListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 3 }
        assertEquals("3 purchase orders", activity.findViewById<TextView>(R.id.purchaseorderQuantity).text.toString())

        activity.findViewById<SearchView>(R.id.searchView).setQuery("Chur", false) // the supplier's city
        // Only the two orders whose supplier city is Chur match the search.
        waitFor { list.adapter!!.itemCount == 2 }
        shadowOf(activity).clickMenuItem(R.id.filter)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 1, 1) // pending
        // Together with the search, the filter leaves only order 1, because order 2 is completed.
        waitFor { list.adapter!!.itemCount == 1 }

        list.layOut().getChildAt(0).performLongClick()
        // Here the context item is delivered to the activity itself.
        activity.onContextItemSelected(RoboMenuItem(R.id.purchaseorder_list_contextmenu_delete))
        confirmLatestDialog()
        // The deleted order is looked up by its number 1.
        assertNull(PurchaseOrderDao.queryPurchaseOrder(context, "purchaseorder_number=?", arrayOf("1"), null))
        waitFor { list.adapter!!.itemCount == 0 }
    }

    @Test
    fun newOrderNeedsALineThenIsSavedWithTwoLinesAndEdited() {
        // `supplier` is read only to force its lazy insert, so supplier number 5 exists when it is
        // typed.
        product("Board", "111", 10f); product("Beam", "222", 2.5f); supplier
        val editor = Robolectric.buildActivity(NewPurchaseOrderFragmentActivity::class.java).setup().get()
        editor.findViewById<EditText>(R.id.supplierNr).setText("5")
        // Typing the supplier number fills in the name from the stored supplier.
        assertEquals("Holz AG", editor.findViewById<EditText>(R.id.supplierName).text.toString())
        shadowOf(editor).clickMenuItem(R.id.save)
        // Saving without any line is refused, and nothing is stored.
        assertEquals(0, PurchaseOrderDao.queryPurchaseOrders(context, null, null, null).size) // no line yet

        // Each EAN matches one of the two products inserted at the top of the test.
        addLine(editor, "111")
        addLine(editor, "222")
        shadowOf(editor).clickMenuItem(R.id.save)
        val order = PurchaseOrderDao.queryPurchaseOrder(context, "purchaseorder_number=?", arrayOf("1"), null)!!
        assertEquals(supplier, order.supplierId)
        assertEquals(listOf("Board", "Beam"), lines(order.id).map { it.productTitle })
        // 12.5 is the sum of the two products' purchase prices, 10 + 2.5.
        assertEquals(12.5f, order.subtotal, 0.001f)
        // The new-order editor stays open after saving, with the number advanced from 1 to 2.
        assertEquals("2", editor.findViewById<EditText>(R.id.number).text.toString()) // ready for the next one

        // Editing: the first line is removed on the add-product screen.
        val again = Robolectric.buildActivity(NewPurchaseOrderFragmentActivity::class.java, Intent().putExtra("purchaseOrderId", order.id)).setup().get()
        // A click on the first line, Board, opens the add-product screen for it. The delete result
        // from that screen removes the line.
        again.findViewById<RecyclerView>(R.id.new_purchaseorder_product_list).layOut().getChildAt(0).performClick()
        val request = shadowOf(again).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(NewPurchaseOrderAddProductActivity::class.java, request.intent).setup().get()
        shadowOf(screen).clickMenuItem(R.id.delete)
        shadowOf(again).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        shadowOf(again).clickMenuItem(R.id.save)
        // When an existing order is edited, saving closes the editor, unlike when a new order is
        // created.
        assertTrue(again.isFinishing)
        assertEquals(listOf("Beam"), lines(order.id).map { it.productTitle })
        // The subtotal drops to Beam's 2.5 alone.
        assertEquals(2.5f, PurchaseOrderDao.getPurchaseOrder(context, order.id)!!.subtotal, 0.001f)
    }

    @Test
    fun aNumberThatIsTakenIsRefused() {
        val first = order(7)
        // The copiedPurchaseOrderId extra pre-fills the editor from order 7, including the
        // supplier and lines.
        val copy = Robolectric.buildActivity(NewPurchaseOrderFragmentActivity::class.java, Intent().putExtra("copiedPurchaseOrderId", first)).setup().get()
        assertEquals("Holz AG", copy.findViewById<EditText>(R.id.supplierName).text.toString())
        copy.findViewById<EditText>(R.id.number).setText("7")
        shadowOf(copy).clickMenuItem(R.id.save)
        // Number 7 is taken, so saving is refused and only the original order exists.
        assertEquals(1, PurchaseOrderDao.queryPurchaseOrders(context, null, null, null).size)
        copy.findViewById<EditText>(R.id.number).setText("8")
        shadowOf(copy).clickMenuItem(R.id.save)
        val saved = PurchaseOrderDao.queryPurchaseOrder(context, "purchaseorder_number=?", arrayOf("8"), null)!!
        // The copy saved under number 8 carries both lines of order 7.
        assertEquals(listOf("Board", "Beam"), lines(saved.id).map { it.productTitle })
    }

    @Test
    fun productsAtTheirMinimumStockAreAddedWithTheMinimumAsQuantity() {
        // Board keeps its stock as inserted, with a minimum of 5. Beam has stock 9, above its
        // minimum of 5.
        val low = StorageAreaDao.getStorageArea(context, product("Board", "111", 10f))!!.productId
        ProductDao.updateProduct(context, ProductDao.getProduct(context, low)!!.apply { minStockLevel = 5f })
        val enough = StorageAreaDao.getStorageArea(context, product("Beam", "222", 2.5f))!!.productId
        ProductDao.updateProduct(context, ProductDao.getProduct(context, enough)!!.apply { stock = 9f; minStockLevel = 5f })
        // Without a place, this product cannot be added even though it has a minimum set.
        ProductDao.insertProduct(context, Product(title = "Nowhere", minStockLevel = 5f)) // no storage place
        val editor = Robolectric.buildActivity(NewPurchaseOrderFragmentActivity::class.java).setup().get()
        editor.findViewById<View>(R.id.new_purchaseorder_product_add_min_stock_reached_button).performClick()
        confirmLatestDialog()
        // Only Board is added, with its minimum 5 as the quantity. The lines are read from the
        // editor's fragment before any save.
        assertEquals(listOf("Board" to 5f), editor.productsFragment.purchaseOrderProducts.map { it.productTitle to it.quantityNew })
    }

    @Test
    fun aNewOrderIsRefusedAtTheFreeLimitWhenUnpaid() {
        // Orders are inserted up to exactly the free count.
        repeat(BillingHelper.Limitation.PURCHASE_ORDERS.freeCount) {
            PurchaseOrderDao.insertPurchaseOrder(context, PurchaseOrder(purchaseOrderNumber = it + 1L))
        }
        // order(100) adds one more order, so freeCount + 1 orders exist before the copy is saved.
        val copy = Robolectric.buildActivity(NewPurchaseOrderFragmentActivity::class.java, Intent().putExtra("copiedPurchaseOrderId", order(100))).setup().get()
        shadowOf(copy).clickMenuItem(R.id.save)
        // The count is unchanged because the copy was not stored, and a dialog is showing instead.
        assertEquals(BillingHelper.Limitation.PURCHASE_ORDERS.freeCount + 1, PurchaseOrderDao.queryPurchaseOrders(context, null, null, null).size)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /**
     * Takes the first fragment of that type. `first` throws if the page has not been added.
     */
    private fun productsPage(activity: AppCompatActivity) =
        activity.supportFragmentManager.fragments.first { it is PurchaseOrderProductsFragment } as PurchaseOrderProductsFragment

    @Test
    fun receivedGoodsAreBookedLineByLineUntilTheOrderIsCompleted() {
        val orderId = order(1)
        val activity = show(orderId)
        val page = productsPage(activity)
        val list = page.requireView().findViewById<RecyclerView>(R.id.purchaseorder_product_list)
        waitFor { list.adapter!!.itemCount == 2 }

        // The click marks the Board row, and the book-arrival item is then delivered straight to
        // the page.
        list.layOut().getChildAt(0).performClick()
        page.onContextItemSelected(RoboMenuItem(R.id.purchaseorder_product_list_contextmenu_book_arrival))
        // The main looper is idled so that the quantity dialog fragment has been added before it
        // is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = page.childFragmentManager.fragments.first { it is BookPurchaseOrderProductQuantityDialog }
        dialog.requireView().findViewById<EditText>(R.id.dialog_book_quantity).setText("3") // one board short
        // Save is triggered through the dialog toolbar's menu.
        dialog.requireView().findViewById<android.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save, 0)

        val board = lines(orderId)[0]
        val booked = TransactionDao.getById(context, board.bookedTransactionNr)!!
        // The arrival booking must be stored as type 1, with the booked quantity and the order's
        // supplier.
        assertEquals(1, booked.type)
        assertEquals(3f, booked.quantityNew, 0.001f)
        assertEquals(supplier, booked.supplier)
        // The product's stock follows the booked 3.
        assertEquals(3f, ProductDao.getProduct(context, board.product)!!.stock, 0.001f)
        // The order stays open while Board is only partly booked and Beam not at all.
        assertFalse(PurchaseOrderDao.getPurchaseOrder(context, orderId)!!.completed)

        page.onContextItemSelected(RoboMenuItem(R.id.purchaseorder_product_list_contextmenu_book_arrival_of_all_positions))
        // Booking every line asks for confirmation first.
        confirmLatestDialog()
        // Each line is booked with its ordered quantity, 4 and 2.
        assertEquals(listOf(4f, 2f), lines(orderId).map { TransactionDao.getById(context, it.bookedTransactionNr)!!.quantityNew })
        // Stock is 4, not 3 + 4 = 7, because Board's earlier booking of 3 was replaced.
        assertEquals(4f, ProductDao.getProduct(context, board.product)!!.stock, 0.001f) // the first booking was replaced
        assertTrue(PurchaseOrderDao.getPurchaseOrder(context, orderId)!!.completed)

        // A booked line is not opened for editing in the editor.
        val editor = Robolectric.buildActivity(NewPurchaseOrderFragmentActivity::class.java, Intent().putExtra("purchaseOrderId", orderId)).setup().get()
        editor.findViewById<RecyclerView>(R.id.new_purchaseorder_product_list).layOut().getChildAt(0).performClick()
        // No activity is started for a booked line.
        assertNull(shadowOf(editor).nextStartedActivity)
    }

    @Test
    fun thePdfIsShownPrintedAndMailed() {
        // The order number 4711 also names the PDF file checked below.
        val orderId = order(4711)
        val activity = show(orderId, "open_for_show_invoice")
        // With the open_for_show_invoice flag, the detail screen creates the PDF and starts a view
        // intent, which is awaited here.
        val viewed = waitForStarted(activity)
        assertEquals(Intent.ACTION_VIEW, viewed.action)
        val pdf = File(AppStorage.getPurchaseOrdersDir(context), "4711.pdf")
        // The PDF text is extracted with PDFBox, and `use` closes the document afterwards.
        val text = Loader.loadPDF(pdf).use { PDFTextStripper().getText(it) }
        // The extracted text is passed as the failure message, so a missing number or title shows
        // what was found.
        assertTrue(text, text.contains("4711") && text.contains("Board") && text.contains("Beam"))

        activity.findViewById<View>(R.id.purchaseorder_data_imageviews_purchaseorder_invoice_print_imageview).performClick()
        activity.findViewById<View>(R.id.purchaseorder_data_imageviews_purchaseorder_invoice_mail_imageview).performClick()
        // The mail click starts an intent that wraps the actual mail intent under EXTRA_INTENT.
        // The first recipient must be the supplier's address.
        val mail = waitForStarted(activity).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("holz@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        val stored = PurchaseOrderDao.getPurchaseOrder(context, orderId)!!
        // Showing, printing and mailing each set their own flag on the stored order.
        assertTrue(stored.invoiceCreated && stored.invoicePrinted && stored.invoiceSent)
    }

    /**
     * Waits until the activity has started another activity and returns that intent.
     */
    private fun waitForStarted(activity: Activity): Intent {
        var started: Intent? = null
        // nextStartedActivity takes the intent off Robolectric's queue, so it is kept in `started`
        // as soon as one appears.
        waitFor { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        return started!!
    }
}
