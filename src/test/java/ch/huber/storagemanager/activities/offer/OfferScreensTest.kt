/*
 * Robolectric tests cover the offer screens: the new-offer editor, its line screen, the show
 * screen and the list. customer and product put in a customer with a 10 % percentage discount and
 * products with 8.1 % tax, each linked to a storage area. line runs the add-line screen on its own
 * and returns its result intent. That intent is then passed to the editor's productsTab exactly as
 * an activity result would be, and a save then writes the offer and its items. Stored subtotal,
 * tax and total are compared with what the cart calculator computes from the stored items, not
 * with fixed numbers. The other tests check editing, copying, PDF output, archiving, line
 * reordering, the free limit and list filtering.
 */
package ch.huber.storagemanager.activities.offer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.confirmLatestDialog
import app.billing2.BillingHelper
import app.dao.CustomerDao
import app.dao.OfferDao
import app.dao.OfferProductDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.layOut
import app.model.Customer
import app.model.Offer
import app.model.OfferItem
import app.model.Product
import app.model.Product2
import app.model.StorageAreaProduct
import app.pricing.CartPriceCalculator
import app.storage2.AppStorage
import app.touch.ItemMoveSwipeListener
import app.waitFor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.offer.edit.NewOfferAddProductActivity
import ch.huber.storagemanager.activities.offer.edit.NewOfferFragmentActivity
import ch.huber.storagemanager.activities.offer.list.OfferListActivity
import ch.huber.storagemanager.activities.offer.show.OfferFragmentActivity
import ch.huber.storagemanager.activities.order.edit.NewOrderFragmentActivity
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

@RunWith(RobolectricTestRunner::class)
class OfferScreensTest : AppTest() {

    /**
     * Customer number 7 in Bern with a 10 % discount given in percent; the returned id is read
     * from the inserted row's Uri.
     */
    private fun customer() = CustomerDao.insertCustomer(context, Customer(customerNumber = 7, companyName = "Muster AG",
        city = "Bern", discount = 10f, discountInPercent = true))!!.lastPathSegment!!.toLong()

    /** A product with 8.1 % tax, stored in a storage area whose barcode is "A-[ean]". */
    private fun product(ean: String, price: Float) {
        // The product's own 8.1 % tax applies because isUseDefaultTax is false; its title is "P"
        // plus the EAN, e.g. "P111".
        val id = ProductDao.insertProduct(context, Product(title = "P$ean", eanCode = ean, salePrice = price,
            isUseDefaultTax = false, tax = 8.1f))!!.lastPathSegment!!.toLong()
        // The storage area's barcode is "A-" plus the EAN, and a link row ties the product to it.
        val area = StorageAreaDao2.insert2(context, Product2().apply { name = "Shelf"; barcode = "A-$ean" })!!.lastPathSegment!!.toLong()
        StorageAreaDao.insertStorageArea(context, StorageAreaProduct().apply { productId = id; storageAreaId = area })
    }

    /** Runs the line screen for a new line: the EAN finds the product and its storage area. */
    private fun line(customerId: Long, ean: String, quantity: String): Intent {
        // The customer id is passed so the line screen can take over that customer's discount.
        val screen = Robolectric.buildActivity(NewOfferAddProductActivity::class.java, Intent().putExtra("customerId", customerId)).setup().get()
        screen.findViewById<EditText>(R.id.productEan).setText(ean)
        screen.findViewById<EditText>(R.id.quantity).setText(quantity)
        shadowOf(screen).clickMenuItem(R.id.save)
        // The result intent is returned unread; the caller hands it to the editor as if the line
        // screen had been started from there.
        return shadowOf(screen).resultIntent
    }

    private fun editor(extras: Intent = Intent()) = Robolectric.buildActivity(NewOfferFragmentActivity::class.java, extras).setup().get()

    /**
     * Items are sorted by position, so the list order is the order of the lines in the offer.
     */
    private fun items(offer: Offer): List<OfferItem> = OfferProductDao.queryOfferProducts(context, "offer=?", arrayOf(offer.rowId.toString()), "position")

    private fun assertCartTotals(offer: Offer) {
        val items = items(offer)
        // Each stored total is compared with the calculator's result from the stored items, within
        // 0.001 to absorb float rounding.
        assertEquals(CartPriceCalculator.sumItemPrices(context, items), offer.subtotal, 0.001f)
        assertEquals(CartPriceCalculator.sumItemTaxes(context, items, offer.deliveryCost), offer.tax, 0.001f)
        assertEquals(CartPriceCalculator.roundedTotal(context, items, offer.deliveryCost), offer.total, 0.001f)
    }

    /** An offer of customer 7 with two stored lines, as the editor saves it. */
    private fun savedOffer(): Offer {
        val customerId = customer()
        product("111", 10f); product("222", 4.5f)
        val editor = editor(Intent().putExtra("customerId", customerId))
        editor.findViewById<EditText>(R.id.number).setText("4711")
        // Request code 1 with the line screen's result adds a new line to the products tab.
        editor.productsTab.onActivityResult(1, Activity.RESULT_OK, line(customerId, "111", "2"))
        editor.productsTab.onActivityResult(1, Activity.RESULT_OK, line(customerId, "222", "1"))
        shadowOf(editor).clickMenuItem(R.id.save)
        // Returns the first offer found; the tests that use this start from an empty table, so it
        // is the one just saved.
        return OfferDao.queryOffer(context, null, null, null)!!
    }

    @Test
    fun newOfferNeedsALineAndStoresTheCartTotals() {
        val customerId = customer()
        product("111", 10f); product("222", 4.5f)
        val editor = editor(Intent().putExtra("customerId", customerId))
        shadowOf(editor).clickMenuItem(R.id.save)
        // A save without any line must store no offer.
        assertEquals(0, OfferDao.queryOffers(context, null, null, null).size)

        editor.productsTab.onActivityResult(1, Activity.RESULT_OK, line(customerId, "111", "2"))
        editor.productsTab.onActivityResult(1, Activity.RESULT_OK, line(customerId, "222", "1"))
        shadowOf(editor).clickMenuItem(R.id.save)

        val offer = OfferDao.queryOffer(context, null, null, null)!!
        // The number field was left untouched, so the first offer gets number 1.
        assertEquals(1L, offer.offerNumber)
        assertEquals(customerId, offer.customerId)
        assertEquals("Muster AG", offer.customerName)
        val items = items(offer)
        assertEquals(listOf("P111", "P222"), items.map { it.productTitle })
        assertEquals(2f, items[0].quantityNew, 0f)
        // The customer's 10 % discount was copied onto the line as a percentage, together with the
        // product's 8.1 % tax.
        assertEquals(10f, items[0].discount, 0f)
        assertTrue(items[0].isDiscountInPercent)
        assertEquals(8.1f, items[0].taxRate, 0f)
        assertCartTotals(offer)
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.dialog_offer_finish_pdf_imageview)!!.performClick()
        val opened = shadowOf(editor).nextStartedActivity
        assertEquals(offer.rowId, opened.getLongExtra("offerId", 0))
        assertTrue(opened.getBooleanExtra("open_for_show_offer", false))
        // the form is ready for the next offer
        assertEquals("2", editor.findViewById<EditText>(R.id.number).text.toString())
        assertTrue(editor.productsTab.products.isEmpty())
    }

    @Test
    fun editKeepsItsNumberAndACopyNeedsAFreeOne() {
        val offer = savedOffer()
        // Opened with offerId, the editor changes the existing offer, and a save finishes the
        // screen.
        val edit = editor(Intent().putExtra("offerId", offer.rowId))
        edit.findViewById<EditText>(R.id.deliveryCost).setText("5.00")
        shadowOf(edit).clickMenuItem(R.id.save)
        assertTrue(edit.isFinishing)
        val edited = OfferDao.getOfferById(context, offer.rowId)!!
        // A delivery cost of 5.00 is stored and goes into the recomputed tax and total.
        assertEquals(5f, edited.deliveryCost, 0f)
        assertCartTotals(edited)

        val copy = editor(Intent().putExtra("copiedOfferId", offer.rowId))
        copy.findViewById<EditText>(R.id.number).setText("4711")
        // 4711 is already taken by the original, so this save is refused and the count stays at 1.
        shadowOf(copy).clickMenuItem(R.id.save)
        assertEquals(1, OfferDao.queryOffers(context, null, null, null).size)
        copy.findViewById<EditText>(R.id.number).setText("4712")
        shadowOf(copy).clickMenuItem(R.id.save)
        // With a free number the copy is stored, and it carries both original lines.
        val copied = OfferDao.queryOffer(context, "offer_number=?", arrayOf("4712"), null)!!
        assertEquals(listOf("P111", "P222"), items(copied).map { it.productTitle })
        assertCartTotals(copied)
    }

    @Test
    fun showWritesTheOfferPdfAndArchivesTheOffer() {
        val offer = savedOffer()
        val show = Robolectric.buildActivity(OfferFragmentActivity::class.java, Intent().putExtra("offerId", offer.rowId)).setup().get()
        // The show screen loads its lines asynchronously, so the test waits for both rows.
        waitFor { show.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 2 }
        assertEquals("4711", show.findViewById<TextView>(R.id.offer_data_number).text.toString())
        show.findViewById<View>(R.id.offer_data_imageviews_offer_pdf_show).performClick()
        // The PDF is written before a view intent is started, so waiting for that intent means the
        // file exists.
        waitFor { shadowOf(show).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val pdf = File(AppStorage.getPdfOffersDir(context), "4711.pdf")
        // The PDF is named after the offer number, and its extracted text must contain that
        // number.
        assertTrue(Loader.loadPDF(pdf).use { PDFTextStripper().getText(it) }.contains("4711"))
        assertTrue(OfferDao.getOfferById(context, offer.rowId)!!.invoiceCreated)
        // The view intent is taken off the queue so that the next intent read is the one for the
        // order.
        shadowOf(show).nextStartedActivity
        shadowOf(show).clickMenuItem(R.id.order)
        val order = shadowOf(show).nextStartedActivity
        // The order menu opens the new-order editor with this offer's id.
        assertEquals(NewOrderFragmentActivity::class.java.name, order.component!!.className)
        assertEquals(offer.rowId, order.getLongExtra("offerId", 0))

        shadowOf(show).clickMenuItem(R.id.archive)
        // Archiving sets the flag in the database and closes the screen.
        assertTrue(OfferDao.getOfferById(context, offer.rowId)!!.archive)
        assertTrue(show.isFinishing)
    }

    @Test
    fun aLineClickedAfterADragIsEditedAtItsNewPlace() {
        val customerId = customer()
        product("111", 10f); product("222", 4.5f)
        val editor = editor(Intent().putExtra("customerId", customerId))
        editor.productsTab.onActivityResult(1, Activity.RESULT_OK, line(customerId, "111", "2"))
        editor.productsTab.onActivityResult(1, Activity.RESULT_OK, line(customerId, "222", "1"))
        val rows = editor.productsTab.requireView().findViewById<RecyclerView>(R.id.recyclerView).layOut()
        (rows.adapter as ItemMoveSwipeListener).onItemMoved(0, 1) // P111 dragged below P222
        // The list is laid out again after the move, then the row at adapter position 1 is
        // clicked.
        rows.layOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val edit = shadowOf(editor).nextStartedActivity
        assertEquals("P111", edit.getStringExtra("productTitle"))
        // The click must open P111 at its new position 1, not at the position it was added at.
        assertEquals(1, edit.getIntExtra("listviewPosition", -1))
    }

    @Test
    fun newOfferIsRefusedAtTheFreeLimitWhenUnpaid() {
        // Fills the table up to the free limit, with numbers 1 to freeCount.
        repeat(BillingHelper.Limitation.OFFERS.freeCount) { OfferDao.insertOffer(context, Offer(offerNumber = it + 1L)) }
        product("111", 10f)
        val editor = editor()
        // Customer id 0 is passed, so the line carries no customer discount.
        editor.productsTab.onActivityResult(1, Activity.RESULT_OK, line(0, "111", "1"))
        shadowOf(editor).clickMenuItem(R.id.save)
        // The save is refused, so the count stays at the limit and a dialog is showing.
        assertEquals(BillingHelper.Limitation.OFFERS.freeCount, OfferDao.queryOffers(context, null, null, null).size)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun listSearchesFiltersAndDeletes() {
        val customerId = customer()
        OfferDao.insertOffer(context, Offer(offerNumber = 1, customerId = customerId, customerName = "Muster AG", total = 12f))
        OfferDao.insertOffer(context, Offer(offerNumber = 2, orderId = 5, total = 30f))
        OfferDao.insertOffer(context, Offer(offerNumber = 3, archive = true))
        val list = Robolectric.buildActivity(OfferListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        // All three offers are listed at first, including the archived one.
        waitFor { rows.adapter!!.itemCount == 3 }

        // Only offer 1 is linked to the Bern customer, so one row remains.
        list.findViewById<SearchView>(R.id.searchView).setQuery("Bern", false) // the customer's city
        waitFor { rows.adapter!!.itemCount == 1 }
        list.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        waitFor { rows.adapter!!.itemCount == 3 }
        shadowOf(list).clickMenuItem(R.id.filter)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        waitFor { rows.adapter!!.itemCount == 1 } // turned into an order

        // A long click opens the context menu, and its delete item is then delivered to the
        // activity directly.
        rows.layOut().getChildAt(0).performLongClick()
        list.onContextItemSelected(RoboMenuItem(R.id.offer_list_contextmenu_delete))
        confirmLatestDialog()
        waitFor { rows.adapter!!.itemCount == 0 }
        // Only offer 2 was deleted: numbers 1 and 3 remain, and the list screen stays open.
        assertEquals(listOf(1L, 3L), OfferDao.queryOffers(context, null, null, "offer_number").map { it.offerNumber })
        assertFalse(list.isFinishing)
    }
}
