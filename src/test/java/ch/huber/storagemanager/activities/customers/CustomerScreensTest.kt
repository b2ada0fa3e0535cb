/*
 * Drives the customer list and the customer editor under Robolectric against the real DAO layer.
 * Each test seeds rows through add, opens a screen, acts on its views or menu items, and then
 * checks both the views and what CustomerDao or AttachmentDao return. List assertions poll the
 * RecyclerView adapter with waitFor rather than reading its count once. Editor tests open
 * CustomerEditActivity through editor and commit each change with the save menu item, so the
 * checks after a save read the database directly.
 */
package ch.huber.storagemanager.activities.customers

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.dao.CustomerDao
import app.model.Customer
import app.waitFor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.customers.list.CustomerListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.net.Uri
import android.widget.EditText
import app.billing2.BillingHelper
import app.dao.AttachmentDao
import app.model.Attachment
import ch.huber.storagemanager.activities.attachments.AttachmentsView
import ch.huber.storagemanager.activities.customers.edit.CustomerEditActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CustomerScreensTest : AppTest() {

    /**
     * Inserts a customer in Bern and returns its row id, parsed from the last path segment of the
     * returned URI, so a URI ending in "/5" gives 5; the !! make the test fail at once if the
     * insert returns null.
     */
    private fun add(name: String, nr: Long, archived: Boolean = false): Long =
        CustomerDao.insertCustomer(context, Customer(customerNumber = nr, companyName = name, city = "Bern", archive = archived))!!
            .lastPathSegment!!.toLong()

    @Test
    fun listSearchesAndFiltersTheArchive() {
        // Two active customers and one archived one; the unfiltered list is expected to show all
        // three.
        add("Muster AG", 1); add("Zumbach GmbH", 2); add("Alt AG", 3, archived = true)
        val activity = Robolectric.buildActivity(CustomerListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 3 }
        assertEquals("3 customers", activity.findViewById<TextView>(R.id.quantity).text.toString())

        // Only "Zumbach GmbH" contains "Zum", which leaves one row.
        activity.findViewById<SearchView>(R.id.searchView).setQuery("Zum", false)
        waitFor { list.adapter!!.itemCount == 1 }

        // The query is cleared first so that only the archive filter narrows the list: three rows
        // minus the one archived row leaves two.
        activity.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        shadowOf(activity).clickMenuItem(R.id.archive)
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.listView.performItemClick(null, 2, 2) // active only
        waitFor { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun pickModeReturnsTheTappedCustomer() {
        val id = add("Muster AG", 1)
        // The "pickCustomer" extra opens the list in pick mode, where a tap returns a customer
        // instead of opening it.
        val controller = Robolectric.buildActivity(CustomerListActivity::class.java,
            Intent().putExtra("pickCustomer", true)).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 1 }
        // Measuring and laying out the list by hand at 800 by 1200 pixels gives the RecyclerView a
        // child view for its first row, so getChildAt(0) has something to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1200)
        list.getChildAt(0).performClick()
        val result = shadowOf(controller.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The row id comes back under "customerId"; the default of 0 can't match the inserted
        // row's id.
        assertEquals(id, result.resultIntent.getLongExtra("customerId", 0))
    }

    @Test
    fun longPressMenuDeletesAfterConfirmation() {
        val id = add("Muster AG", 1)
        val activity = Robolectric.buildActivity(CustomerListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1200)
        list.getChildAt(0).performLongClick()
        // The long click opens the context menu, but the choice is delivered straight to the list
        // fragment as a RoboMenuItem carrying the delete id.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.customerListFragment)!!
        fragment.onContextItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.customer_list_contextmenu_delete))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The row is expected to be gone right after the confirmation click, while the list's
        // update is awaited.
        assertNull(CustomerDao.getCustomerById(context, id))
        waitFor { list.adapter!!.itemCount == 0 }
    }

    /**
     * Opens the editor for the given customer id; the default of 0 opens it for a new customer.
     */
    private fun editor(id: Long = 0) = Robolectric.buildActivity(CustomerEditActivity::class.java,
        Intent().putExtra("customerId", id)).setup().get()

    private fun Activity.type(viewId: Int, text: String) = findViewById<EditText>(viewId).setText(text)

    @Test
    fun newCustomerGetsTheNextNumberAndNeedsAName() {
        // With customer number 7 stored, the editor is expected to propose 7 + 1 = 8.
        add("Muster AG", 7)
        val activity = editor()
        assertEquals("8", activity.findViewById<EditText>(R.id.number).text.toString())
        // Saving without a name must keep the editor open and store nothing, so the table still
        // holds one row.
        shadowOf(activity).clickMenuItem(R.id.save)
        assertFalse(activity.isFinishing)
        assertEquals(1, CustomerDao.queryCustomers(context, null, null, null).size)

        activity.type(R.id.name, "Neu AG")
        activity.onBackPressed() // unsaved input: asks first
        assertFalse(activity.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // After the unsaved-input dialog has been shown, the user keeps editing and saves, which
        // closes the editor and stores customer 8.
        activity.type(R.id.city, "Thun")
        shadowOf(activity).clickMenuItem(R.id.save)
        assertTrue(activity.isFinishing)
        val saved = CustomerDao.queryCustomer(context, "customer_number=?", arrayOf("8"), null)!!
        assertEquals("Neu AG", saved.companyName)
        assertEquals("Thun", saved.city)
    }

    @Test
    fun existingCustomerIsEditedThenDeleted() {
        val id = add("Muster AG", 1)
        val activity = editor(id)
        activity.type(R.id.city, "Basel")
        shadowOf(activity).clickMenuItem(R.id.save)
        assertEquals("Basel", CustomerDao.getCustomerById(context, id)!!.city)

        // A fresh editor is opened for the deletion, so the delete runs on the saved state.
        val again = editor(id)
        shadowOf(again).clickMenuItem(R.id.delete)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertNull(CustomerDao.getCustomerById(context, id))
    }

    @Test
    fun copyStoresTheLogoUnderTheNewCustomersId() {
        val id = add("Muster AG", 1)
        // The logo is stored in the customer pictures folder as "<id>.jpg" and linked through
        // logoFileName.
        val dir = app.storage2.AppStorage.getCustomerPicturesDir(context)!!
        File(dir, "$id.jpg").writeText("logo")
        CustomerDao.updateCustomer(context, CustomerDao.getCustomerById(context, id)!!.apply { logoFileName = "$id.jpg" })

        val activity = editor(id)
        // Copying and then saving creates a second customer; it gets number 2, the next after 1.
        shadowOf(activity).clickMenuItem(R.id.copy)
        shadowOf(activity).clickMenuItem(R.id.save)
        val copy = CustomerDao.queryCustomer(context, "customer_number=?", arrayOf("2"), null)!!
        // The copy's logo must be named after its own row id and hold the same bytes, and no
        // tmp.jpg may remain in the folder.
        assertEquals("${copy.rowId}.jpg", copy.logoFileName)
        assertEquals("logo", File(dir, copy.logoFileName).readText())
        assertFalse(File(dir, "tmp.jpg").exists())
    }

    @Test
    fun newCustomerIsRefusedAtTheFreeLimitWhenUnpaid() {
        // Fills the table up to the free count; repeat counts from 0, so customer numbers run from
        // 1 to freeCount.
        repeat(BillingHelper.Limitation.CUSTOMERS.freeCount) { add("C$it", it + 1L) }
        val activity = editor()
        activity.type(R.id.name, "One too many")
        shadowOf(activity).clickMenuItem(R.id.save)
        // The save is refused: the count stays at the free limit and a dialog is shown instead.
        assertEquals(BillingHelper.Limitation.CUSTOMERS.freeCount, CustomerDao.queryCustomers(context, null, null, null).size)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun attachmentIsAddedAndRemovedWithTheCustomer() {
        val id = add("Muster AG", 1)
        // A file in the cache folder stands in for the file the user picks, handed over as a file
        // URI.
        val picked = File(context.cacheDir, "notes.txt").apply { writeText("delivery notes") }
        val activity = editor(id)
        activity.findViewById<AttachmentsView>(R.id.attachmentsView).addPickedFile(Uri.fromFile(picked))
        shadowOf(activity).clickMenuItem(R.id.save)
        // Attachments are found by the customer source type and the customer's row id.
        val rows = AttachmentDao.queryAttachments(context, "sourceType=? AND sourceId=?",
            arrayOf(Attachment.AttachmentType.CUSTOMER.value.toString(), id.toString()), null)
        assertEquals(1, rows.size)
        val file = rows[0].findFile(context)!!
        assertEquals("delivery notes", file.readText())

        val again = editor(id)
        val view = again.findViewById<AttachmentsView>(R.id.attachmentsView)
        // Marking the only attachment as done and saving removes both its row and its stored file.
        view.markAsDone(view.getAttachments().single())
        shadowOf(again).clickMenuItem(R.id.save)
        assertEquals(0, AttachmentDao.queryAttachments(context, null, null, null).size)
        assertFalse(file.exists())
    }
}
