/*
 * Exercises the supplier list and editor screens under Robolectric: searching, the archive filter,
 * picking, deleting and the free-plan limit. Suppliers and bookings are seeded through the DAOs,
 * and the screens are driven through menu items, dialogs and list rows. Results are read back from
 * SupplierDao or from the pick result intent.
 */
package ch.huber.storagemanager.activities.suppliers

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.billing2.BillingHelper
import app.dao.SupplierDao
import app.dao.TransactionDao
import app.layOut
import app.model.InventoryTransaction
import app.model.Supplier
import app.waitFor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.suppliers.edit.SupplierEditActivity
import ch.huber.storagemanager.activities.suppliers.list.SupplierListActivity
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

@RunWith(RobolectricTestRunner::class)
class SupplierScreensTest : AppTest() {

    /**
     * Inserts a supplier and returns the row id read from the returned URI.
     */
    private fun add(name: String, nr: Long, archived: Boolean = false): Long =
        SupplierDao.insert(context, Supplier(supplierNumber = nr, companyName = name, archive = archived))!!
            .lastPathSegment!!.toLong()

    /**
     * The default id 0 opens the editor for a new supplier, as the create test shows by the
     * proposed number 1.
     */
    private fun editor(id: Long = 0) = Robolectric.buildActivity(SupplierEditActivity::class.java,
        Intent().putExtra("supplierId", id)).setup().get()

    private fun Activity.type(viewId: Int, text: String) = findViewById<EditText>(viewId).setText(text)

    @Test
    fun listSearchesFiltersTheArchiveAndPicks() {
        add("Holz AG", 1); val id = add("Metall GmbH", 2); add("Alt AG", 3, archived = true)
        val controller = Robolectric.buildActivity(SupplierListActivity::class.java,
            Intent().putExtra("pickSupplier", true)).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // All three rows show at first, the archived supplier included.
        waitFor { list.adapter!!.itemCount == 3 }

        shadowOf(activity).clickMenuItem(R.id.archive)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2) // active only
        waitFor { list.adapter!!.itemCount == 2 }

        // The query is not submitted, yet it must narrow the two active suppliers to Metall GmbH,
        // so the list filters on the text alone.
        activity.findViewById<SearchView>(R.id.searchView).setQuery("Metall", false)
        waitFor { list.adapter!!.itemCount == 1 }
        // The RecyclerView is measured and laid out by hand at 800 by 1200 so that it has a child
        // view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1200)
        list.getChildAt(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(id, shadowOf(activity).resultIntent.getLongExtra("supplierId", 0))
    }

    @Test
    fun listDeleteNamesTheGoodsInBookingsOfTheSupplier() {
        val id = add("Holz AG", 1)
        // A goods-in booking (type 1) that references the supplier, so the delete warning has a
        // booking to name.
        TransactionDao.insert(context, InventoryTransaction().apply { type = 1; supplier = id; quantityNew = 3f })
        val activity = Robolectric.buildActivity(SupplierListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 1 }
        list.layOut().getChildAt(0).performLongClick()
        // After the long click on the row, the delete item is handed straight to the fragment that
        // holds the list, as a fake menu item.
        activity.supportFragmentManager.findFragmentById(R.id.supplierListFragment)!!
            .onContextItemSelected(RoboMenuItem(R.id.supplier_list_contextmenu_delete))
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // The warning must list the booking after a dash, under the translated word for
        // transactions.
        assertTrue(message.contains(" - " + context.getString(R.string.transactions)))
    }

    @Test
    fun newSupplierNeedsANameThenIsEditedAndDeleted() {
        val activity = editor()
        // With no suppliers stored, the proposed number is 1.
        assertEquals("1", activity.findViewById<EditText>(R.id.number).text.toString())
        shadowOf(activity).clickMenuItem(R.id.save)
        // Without a name the save is refused and the editor stays open.
        assertFalse(activity.isFinishing)
        activity.type(R.id.name, "Holz AG")
        shadowOf(activity).clickMenuItem(R.id.save)
        val id = SupplierDao.queryFirst(context, "supplier_number=?", arrayOf("1"), null)!!.rowId

        val again = editor(id)
        again.type(R.id.city, "Chur")
        shadowOf(again).clickMenuItem(R.id.save)
        assertEquals("Chur", SupplierDao.getById(context, id)!!.city)

        val last = editor(id)
        // The delete asks first; its positive button is pressed before the row is checked gone.
        shadowOf(last).clickMenuItem(R.id.delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertNull(SupplierDao.getById(context, id))
    }

    @Test
    fun newSupplierIsRefusedAtTheFreeLimitWhenUnpaid() {
        // Fills the free quota exactly, with supplier numbers 1 to freeCount; the billing stub
        // reports no purchases, so the app counts as unpaid.
        repeat(BillingHelper.Limitation.SUPPLIERS.freeCount) { add("S$it", it + 1L) }
        val activity = editor()
        activity.type(R.id.name, "One too many")
        shadowOf(activity).clickMenuItem(R.id.save)
        // One more save must add no row and show a dialog instead.
        assertEquals(BillingHelper.Limitation.SUPPLIERS.freeCount, SupplierDao.queryList(context, null, null, null).size)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
