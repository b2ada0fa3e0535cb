/*
 * Drives the storage, storage-area and product-storage screens under Robolectric and checks what
 * they leave behind. Storages and areas are seeded through StorageDao and StorageAreaDao2, and
 * each insert returns a URI whose last path segment is read as the new id. Each test builds an
 * activity and works its views, menu items and dialogs. It then checks the rows the DAOs return,
 * the result intent set for the caller, or both. Pick-mode screens are opened with a boolean extra
 * and answer with the chosen id in a long extra.
 */
package ch.huber.storagemanager.activities.storages

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.confirmLatestDialog
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.StorageDao
import app.layOut
import app.model.Category
import app.model.Product
import app.model.Product2
import app.model.StorageAreaProduct
import app.waitFor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.productstorages.list.ProductStorageListActivity
import ch.huber.storagemanager.activities.storageareas.edit.StorageAreaEditActivity
import ch.huber.storagemanager.activities.storageareas.list.StorageAreaListActivity
import ch.huber.storagemanager.activities.storages.edit.StorageEditActivity
import ch.huber.storagemanager.activities.storages.list.StorageListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StorageScreensTest : AppTest() {

    /**
     * Inserts a storage, which the DAO takes as a Category, and returns its row id; a null URI or
     * a non-numeric last segment throws and fails the test.
     */
    private fun storage(nr: Long, name: String) = StorageDao.insertStorage(context, Category().apply { this.nr = nr; this.name = name })!!
        .lastPathSegment!!.toLong()

    /**
     * Inserts a storage area as a Product2 under the given storage and returns its id; the barcode
     * defaults to empty for tests that don't search by it.
     */
    private fun area(storageId: Long, nr: Long, name: String, barcode: String = "") =
        StorageAreaDao2.insert2(context, Product2().apply { this.storageId = storageId; this.nr = nr; this.name = name; this.barcode = barcode })!!
            .lastPathSegment!!.toLong()

    @Test
    fun storageIsCreatedWithTheNextNumberNeedsANameAndIsPicked() {
        val editor = Robolectric.buildActivity(StorageEditActivity::class.java).setup().get()
        assertEquals("2", editor.findViewById<EditText>(R.id.number).text.toString()) // after the default storage
        shadowOf(editor).clickMenuItem(R.id.save)
        // Saving with an empty name must leave the editor open.
        assertFalse(editor.isFinishing)
        editor.findViewById<EditText>(R.id.name).setText("Cellar")
        shadowOf(editor).clickMenuItem(R.id.save)
        // The saved storage is found by the number proposed above, 2, to get its row id.
        val id = StorageDao.queryStorage(context, "nr=?", arrayOf("2"), null)!!.rowId

        // pickStorage turns on pick mode, so a row click must finish with RESULT_OK and the chosen
        // id under storageId; the list holds the default storage and Cellar.
        val list = Robolectric.buildActivity(StorageListActivity::class.java, Intent().putExtra("pickStorage", true)).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows.adapter!!.itemCount == 2 }
        rows.layOut().getChildAt(0).performClick() // sorted by name: Cellar, Main storage
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertEquals(id, shadowOf(list).resultIntent.getLongExtra("storageId", 0))
    }

    @Test
    fun storageWithAreasIsNotDeletedEmptyOneIs() {
        // Cellar gets two areas and Attic none, so only Attic counts as empty.
        val withArea = storage(2, "Cellar")
        area(withArea, 1, "Shelf")
        val bin = area(withArea, 2, "Bin")
        val empty = storage(3, "Attic")
        assertEquals(bin, empty) // an area of the Cellar has the Attic's number
        // The screw is filed under Bin, whose id equals the Attic's. The last check therefore
        // shows that deleting the Attic keeps a product whose area id merely equals the storage
        // id.
        val screw = ProductDao.insertProduct(context, Product(title = "Screw", storageAreaId = bin))!!.lastPathSegment!!.toLong()
        val first = Robolectric.buildActivity(StorageEditActivity::class.java, Intent().putExtra("storageId", withArea)).setup().get()
        // No dialog is confirmed for the storage with areas, and it must still exist afterwards.
        shadowOf(first).clickMenuItem(R.id.delete)
        assertNotNull(StorageDao.getStorage(context, withArea))
        val second = Robolectric.buildActivity(StorageEditActivity::class.java, Intent().putExtra("storageId", empty)).setup().get()
        shadowOf(second).clickMenuItem(R.id.delete)
        // Deleting the empty storage goes through a dialog, confirmed here before the check.
        confirmLatestDialog()
        assertNull(StorageDao.getStorage(context, empty))
        assertNotNull(ProductDao.getProduct(context, screw))
    }

    @Test
    fun areasAreListedPerStorageFoundByBarcodeAndPicked() {
        val cellar = storage(2, "Cellar")
        area(cellar, 1, "Shelf A", "A-100")
        val b = area(cellar, 2, "Shelf B", "B-200")
        val list = Robolectric.buildActivity(StorageAreaListActivity::class.java,
            Intent().putExtra("storageId", cellar).putExtra("pickStorageArea", true)).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows.adapter!!.itemCount == 2 }
        // Submitting the barcode B-200 as the query must narrow the two rows to Shelf B alone, so
        // the single row clicked next is b.
        list.findViewById<SearchView>(R.id.searchView).setQuery("B-200", true)
        waitFor { rows.adapter!!.itemCount == 1 }
        rows.layOut().getChildAt(0).performClick()
        assertEquals(b, shadowOf(list).resultIntent.getLongExtra("storageAreaId", 0))
    }

    @Test
    fun areaIsCreatedWithAUniqueNameThenDeleted() {
        val cellar = storage(2, "Cellar")
        area(cellar, 1, "Shelf A")
        // Given only a storageId, the editor creates a new area in that storage.
        val editor = Robolectric.buildActivity(StorageAreaEditActivity::class.java, Intent().putExtra("storageId", cellar)).setup().get()
        editor.findViewById<EditText>(R.id.new_storagearea_name_edittext).setText("Shelf A")
        shadowOf(editor).clickMenuItem(R.id.save)
        assertFalse(editor.isFinishing) // the name is taken
        editor.findViewById<EditText>(R.id.new_storagearea_name_edittext).setText("Shelf C")
        editor.findViewById<EditText>(R.id.new_storagearea_barcode_edittext).setText("C-300")
        shadowOf(editor).clickMenuItem(R.id.save)
        // The new area is found by its unique barcode and must belong to Cellar.
        val created = StorageAreaDao2.queryFirst(context, "barcode=?", arrayOf("C-300"), null)!!
        assertEquals(cellar, created.storageId)

        // Reopened with storageAreaId as well, the editor works on that area, and delete removes
        // it once confirmed.
        val again = Robolectric.buildActivity(StorageAreaEditActivity::class.java,
            Intent().putExtra("storageAreaId", created.rowId).putExtra("storageId", cellar)).setup().get()
        shadowOf(again).clickMenuItem(R.id.delete)
        confirmLatestDialog()
        assertNull(StorageAreaDao2.getById(context, created.rowId))
    }

    @Test
    fun productStoragesAreListedLinkedAndPicked() {
        val product = ProductDao.insertProduct(context, Product(title = "Screw"))!!.lastPathSegment!!.toLong()
        val shelf = area(1, 2, "Shelf")
        // Linking the screw by hand to area 1 gives the list one row; shelf, a second area in
        // storage 1, is not linked yet.
        StorageAreaDao.insertStorageArea(context, StorageAreaProduct().apply { productId = product; storageAreaId = 1 })
        val controller = Robolectric.buildActivity(ProductStorageListActivity::class.java,
            Intent().putExtra("productId", product).putExtra("pickProductStorage", true)).setup()
        val activity = controller.get()
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerview)
        waitFor { rows.adapter!!.itemCount == 1 }

        // The floating button asks the storage list for a pick; Robolectric records that request
        // instead of starting it.
        activity.findViewById<android.view.View>(R.id.fab).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(StorageListActivity::class.java.name, request.intent.component!!.className)
        // Answering the request with shelf under storageAreaId must make the screen add a second
        // link, for shelf.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("storageAreaId", shelf))
        waitFor { rows.adapter!!.itemCount == 2 }

        // The new link is the second row. Clicking it returns the link's row id, not the area id,
        // under productStorageId. The DAO lookup below turns that id back into shelf.
        rows.layOut().getChildAt(1).performClick()
        val picked = shadowOf(activity).resultIntent.getLongExtra("productStorageId", 0)
        assertEquals(shelf, StorageAreaDao.getStorageArea(context, picked)!!.storageAreaId)
        assertTrue(activity.isFinishing)
    }
}
