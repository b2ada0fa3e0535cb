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

@RunWith(RobolectricTestRunner::class)
class CustomerScreensTest : AppTest() {

    private fun add(name: String, nr: Long, archived: Boolean = false): Long =
        CustomerDao.insertCustomer(context, Customer(customerNumber = nr, companyName = name, city = "Bern", archive = archived))!!
            .lastPathSegment!!.toLong()

    @Test
    fun listSearchesAndFiltersTheArchive() {
        add("Muster AG", 1); add("Zumbach GmbH", 2); add("Alt AG", 3, archived = true)
        val activity = Robolectric.buildActivity(CustomerListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 3 }
        assertEquals("3 customers", activity.findViewById<TextView>(R.id.quantity).text.toString())

        activity.findViewById<SearchView>(R.id.searchView).setQuery("Zum", false)
        waitFor { list.adapter!!.itemCount == 1 }

        activity.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        shadowOf(activity).clickMenuItem(R.id.archive)
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.listView.performItemClick(null, 2, 2) // active only
        waitFor { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun pickModeReturnsTheTappedCustomer() {
        val id = add("Muster AG", 1)
        val controller = Robolectric.buildActivity(CustomerListActivity::class.java,
            Intent().putExtra("pickCustomer", true)).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, 1200)
        list.getChildAt(0).performClick()
        val result = shadowOf(controller.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(id, result.resultIntent.getLongExtra("customerId", 0))
    }
}
