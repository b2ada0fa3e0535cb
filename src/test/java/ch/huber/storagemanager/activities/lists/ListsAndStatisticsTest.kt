/*
 * Builds each statistic and each PDF list from its screen on one shared data set, reads the PDFs
 * back with PDFBox text extraction and checks that the expected texts appear. makeData stores one
 * store with two areas, Hammer and the expired Saw, an open order and an open purchase order, and
 * three transactions, then recomputes stock. build chooses a spinner entry, clicks an icon and
 * waits for the activity that the screen starts. Filters set before build survive because choose
 * does nothing when the entry is already selected. The expected lists are in spinner order, so the
 * list index is also the spinner position.
 */
package ch.huber.storagemanager.activities.lists

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Spinner
import app.AppTest
import app.dao.CustomerDao
import app.dao.OrderDao
import app.dao.OrderProductDao
import app.dao.ProductCategoryDao
import app.dao.ProductDao
import app.dao.PurchaseOrderDao
import app.dao.PurchaseOrderProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.StorageDao
import app.dao.SupplierDao
import app.dao.TransactionDao
import app.format.ProductStockCalculator
import app.model.Category
import app.model.Customer
import app.model.InventoryTransaction
import app.model.Order
import app.model.OrderItem
import app.model.Product
import app.model.Product2
import app.model.PurchaseOrder
import app.model.PurchaseOrderProduct
import app.model.StorageAreaProduct
import app.model.Supplier
import app.model.TitledDescription
import app.storage2.AppStorage
import app.waitFor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.statistics.StatisticsActivity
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
import org.robolectric.shadows.ShadowDatePickerDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ListsAndStatisticsTest : AppTest() {

    /**
     * Parses a row id from the last path segment of an insert URI; a null URI fails the test.
     */
    private fun id(uri: android.net.Uri?) = uri!!.lastPathSegment!!.toLong()

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 24L * 60 * 60 * 1000

    /**
     * Hammer lies in two areas: 10 in, 3 out to an order; Saw expired, counted 2 in area B. An
     * open order 1001 and an open purchase order 2001.
     */
    private fun makeData(): Long {
        val storage = id(StorageDao.insertStorage(context, Category().apply { name = "Main store" }))
        val areaA = id(StorageAreaDao2.insert2(context, Product2().apply { name = "Shelf A"; storageId = storage }))
        val areaB = id(StorageAreaDao2.insert2(context, Product2().apply { name = "Shelf B"; storageId = storage }))
        val category = id(ProductCategoryDao.insertProductCategory(context, TitledDescription().apply { title = "Tools" }))
        val supplier = id(SupplierDao.insert(context, Supplier(supplierNumber = 7, companyName = "Supply AG")))
        val customer = id(CustomerDao.insertCustomer(context, Customer(customerNumber = 1, companyName = "Muster AG")))
        val hammer = id(ProductDao.insertProduct(context, Product(title = "Hammer", categoryId = category, supplierId = supplier,
            salePrice = 10f, purchasePrice = 6f, minStockLevel = 10f, eanCode = "7612345678901")))
        // An expiration date ten days in the past puts Saw on the expired list.
        val saw = id(ProductDao.insertProduct(context, Product(title = "Saw", categoryId = category,
            expirationDate = System.currentTimeMillis() - 10 * day)))
        val hammerA = id(StorageAreaDao.insertStorageArea(context, StorageAreaProduct().apply { productId = hammer; storageAreaId = areaA }))
        // Hammer's link to Shelf B keeps no id, because no transaction uses it.
        StorageAreaDao.insertStorageArea(context, StorageAreaProduct().apply { productId = hammer; storageAreaId = areaB })
        val sawB = id(StorageAreaDao.insertStorageArea(context, StorageAreaProduct().apply { productId = saw; storageAreaId = areaB }))
        val now = System.currentTimeMillis()
        val order = id(OrderDao.insertOrder(context, Order(orderNumber = 1001, date = now, customer = customer,
            customerName = "Muster AG", currency = "CHF", total = 30f)))
        val item = id(OrderProductDao.insertOrderProduct(context, OrderItem().apply {
            orderNr = order; product = hammer; productStorageArea = hammerA; quantityNew = 3f; unitPrice = 10f }))
        val purchaseOrder = id(PurchaseOrderDao.insertPurchaseOrder(context, PurchaseOrder(purchaseOrderNumber = 2001, date = now,
            supplierId = supplier, supplierName = "Supply AG", currency = "CHF", total = 60f)))
        PurchaseOrderProductDao.insertPurchaseOrderProduct(context, PurchaseOrderProduct().apply {
            purchaseOrderNr = purchaseOrder; product = hammer; productStorageArea = hammerA; productTitle = "Hammer"; quantityNew = 10f })
        TransactionDao.insert(context, InventoryTransaction().apply {
            // Hammer gets 10 in a day ago and 3 out now, leaving 7; the order total is 3 × 10 =
            // 30, and the purchase order total is 10 × 6 = 60.
            this.product = hammer; productStorageArea = hammerA; type = 1; quantityNew = 10f; timestamp = now - day; this.supplier = supplier })
        TransactionDao.insert(context, InventoryTransaction().apply {
            this.product = hammer; productStorageArea = hammerA; type = 2; quantityNew = 3f; timestamp = now
            this.customer = customer; orderNr = order; orderProduct = item })
        TransactionDao.insert(context, InventoryTransaction().apply {
            this.product = saw; productStorageArea = sawB; type = 3; quantityNew = 2f; timestamp = now - 2 * day })
        // Stock is recomputed after the transactions, so each product carries its new total.
        listOf(hammer, saw).forEach { ProductStockCalculator.updateProductStock(context, ProductDao.getProduct(context, it)!!) }
        return customer
    }

    /** Runs the main looper a little ahead, so that the spinners lay out and report their choice. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

    /** A new choice clears the filters, as a user's would. */
    private fun choose(activity: Activity, spinner: Int, index: Int) {
        // Returning early keeps filters set for the current entry, such as the picked customer or
        // the in-stock checkbox, when build chooses the same entry again.
        if (activity.findViewById<Spinner>(spinner).selectedItemPosition == index) return
        activity.findViewById<Spinner>(spinner).setSelection(index)
        idle()
    }

    /**
     * use closes the loaded document once its text is extracted.
     */
    private fun pdfText(file: File): String = Loader.loadPDF(file).use { PDFTextStripper().getText(it) }

    /** Chooses the entry of the spinner, clicks the icon and waits for the screen it starts. */
    private fun build(activity: Activity, spinner: Int, index: Int, icon: Int): Intent {
        choose(activity, spinner, index)
        activity.findViewById<android.view.View>(icon).performClick()
        // The started intent is captured from inside the waitFor lambda, so it is kept in a var
        // outside it.
        var started: Intent? = null
        waitFor { started = shadowOf(activity).nextStartedActivity; started != null }
        return started!!
    }

    @Test
    fun eachStatisticIsBuiltFromTheScreen() {
        val customer = makeData()
        val activity = Robolectric.buildActivity(StatisticsActivity::class.java).setup().get()
        val dir = AppStorage.getStatisticsDir(context)!!
        // Stock value 42.00 is 7 left × purchase price 6; the balance is sales 30.00 −
        // procurements 60.00 = −30.00.
        val expected = listOf(
            "salesstatistic.pdf" to listOf("Hammer", "1001", "Muster AG"),
            "salesbasedonordersstatistic.pdf" to listOf("1001", "30.00"),
            "procurementsstatistic.pdf" to listOf("Hammer", "Supply AG"),
            "procurementsfrompurchaseordersstatistic.pdf" to listOf("2001", "60.00"),
            "balancestatistic.pdf" to listOf("30.00", "60.00", "-30.00"),
            "valueofstockstatistic.pdf" to listOf("Hammer", "42.00"))
        expected.forEachIndexed { index, (name, texts) ->
            val started = build(activity, R.id.statistics_types_spinner, index, R.id.statistics_open_pdf_imageview)
            assertEquals(Intent.ACTION_VIEW, started.action)
            val text = pdfText(File(dir, name))
            texts.forEach { assertTrue("$name lacks $it:\n$text", text.contains(it)) }
        }
        // Purchase order 2001 has its line not yet booked.
        val procurements = pdfText(File(dir, "procurementsfrompurchaseordersstatistic.pdf"))
        // The line for purchase order 2001 must say "No", because its item was never booked.
        assertTrue(procurements, procurements.lines().single { it.contains("2001") }.contains("No"))

        // Sales of one customer, picked in the customer list, mailed.
        choose(activity, R.id.statistics_types_spinner, 0)
        // The customer button opens the customer list in pick mode, and the test answers it as
        // that list would, with "customerId".
        activity.findViewById<android.view.View>(R.id.statistics_extras_customer).performClick()
        val picker = shadowOf(activity).nextStartedActivity
        assertTrue(picker.getBooleanExtra("pickCustomer", false))
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("customerId", customer))
        val mail = build(activity, R.id.statistics_types_spinner, 0, R.id.statistics_mail_pdf_imageview)
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        val sales = pdfText(File(dir, "salesstatistic.pdf"))
        assertTrue(sales, sales.contains("Customer: 1, Muster AG"))

        // Sales from an area holding no product: none, though Hammer sold from Shelf A.
        val backStore = id(StorageDao.insertStorage(context, Category().apply { name = "Back store" }))
        // Shelf C holds no products, so sales filtered by it must leave out Hammer, which was sold
        // from Shelf A.
        val emptyArea = id(StorageAreaDao2.insert2(context, Product2().apply { name = "Shelf C"; storageId = backStore }))
        activity.findViewById<android.view.View>(R.id.statistics_extras_storagearea).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra("storageAreaId", emptyArea))
        build(activity, R.id.statistics_types_spinner, 0, R.id.statistics_open_pdf_imageview)
        val ofEmptyArea = pdfText(File(dir, "salesstatistic.pdf"))
        assertFalse(ofEmptyArea, ofEmptyArea.contains("Hammer"))
    }

    @Test
    fun aRangeEndingBeforeItsStartBuildsNothing() {
        val activity = Robolectric.buildActivity(StatisticsActivity::class.java).setup().get()
        idle()
        // Setting the end date two years back puts it before the start date.
        activity.findViewById<android.view.View>(R.id.statistics_extras_date_to).performClick()
        val twoYearsAgo = Calendar.getInstance().apply { add(Calendar.YEAR, -2) }
        val dialog = ShadowDatePickerDialog.getLatestDialog() as android.app.DatePickerDialog
        dialog.updateDate(twoYearsAgo.get(Calendar.YEAR), twoYearsAgo.get(Calendar.MONTH), twoYearsAgo.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        activity.findViewById<android.view.View>(R.id.statistics_open_pdf_imageview).performClick()
        idle()
        assertEquals(activity.getString(R.string.from_date_cannot_be_bigger_than_to_date), ShadowToast.getTextOfLatestToast())
        // Only a toast appears, and no sales PDF is written.
        assertFalse(File(AppStorage.getStatisticsDir(context), "salesstatistic.pdf").exists())
    }

    @Test
    fun eachListIsBuiltFromTheScreen() {
        makeData()
        val activity = Robolectric.buildActivity(ListsActivity::class.java).setup().get()
        val dir = AppStorage.getPdfListsDir(context)!!
        val expected = listOf(
            "productlist.pdf" to listOf("Hammer", "Saw", "Shelf A"),
            "inventorylist.pdf" to listOf("Hammer", "7"),
            "stocktakinglist.pdf" to listOf("Hammer", "7612345678901"),
            "inventorydifferenceslist.pdf" to listOf("Saw", "Shelf B"),
            "procurementlist.pdf" to listOf("Hammer"),
            "expiredproductslist.pdf" to listOf("Saw"),
            "customerlist.pdf" to listOf("Muster AG"),
            "supplierlist.pdf" to listOf("Supply AG"),
            "openorderslist.pdf" to listOf("1001"),
            "openpurchaseorderslist.pdf" to listOf("2001", "Hammer"),
            "transactionslist.pdf" to listOf("Hammer", "Muster AG", "Supply AG"))
        expected.forEachIndexed { index, (name, texts) ->
            val started = build(activity, R.id.lists_types_spinner, index, R.id.lists_open_pdf_imageview)
            assertEquals(Intent.ACTION_VIEW, started.action)
            val text = pdfText(File(dir, name))
            texts.forEach { assertTrue("$name lacks $it:\n$text", text.contains(it)) }
        }
        // Hammer has no expiration date set, so it must not appear on the expired list.
        assertFalse(pdfText(File(dir, "expiredproductslist.pdf")).contains("Hammer"))

        // Printing builds the list again and hands it to the print service.
        val customers = File(dir, "customerlist.pdf").apply { delete() }
        choose(activity, R.id.lists_types_spinner, 6)
        activity.findViewById<android.view.View>(R.id.lists_print_pdf_imageview).performClick()
        // Waits until the action icons container is shown before the rebuilt file is read.
        waitFor { activity.findViewById<android.view.View>(R.id.lists_action_icons_container).isShown }
        assertTrue(pdfText(customers).contains("Muster AG"))

        // Stocktaking of goods in stock: Chisel holds 0 in its first area and 4 in its second.
        val chisel = id(ProductDao.insertProduct(context, Product(title = "Chisel")))
        val backStore = id(StorageDao.insertStorage(context, Category().apply { name = "Back store" }))
        // Links Chisel to Shelf C and Shelf D and keeps the link id of Shelf D, the last one.
        val chiselInSecond = listOf("Shelf C", "Shelf D").map { area ->
            id(StorageAreaDao.insertStorageArea(context, StorageAreaProduct().apply { productId = chisel
                storageAreaId = id(StorageAreaDao2.insert2(context, Product2().apply { name = area; storageId = backStore })) }))
        }.last()
        TransactionDao.insert(context, InventoryTransaction().apply {
            product = chisel; productStorageArea = chiselInSecond; type = 1; quantityNew = 4f; timestamp = System.currentTimeMillis() - day })
        // The entry is chosen before the checkbox is set, so that build's call to choose, with the
        // same index, returns early and keeps the checkbox.
        choose(activity, R.id.lists_types_spinner, 2)
        activity.findViewById<android.widget.CompoundButton>(R.id.lists_extras_onlyinstock).isChecked = true
        build(activity, R.id.lists_types_spinner, 2, R.id.lists_open_pdf_imageview)
        val stocktaking = pdfText(File(dir, "stocktakinglist.pdf"))
        assertTrue(stocktaking, stocktaking.contains("Chisel"))
    }
}
