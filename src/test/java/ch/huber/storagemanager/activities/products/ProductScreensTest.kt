/*
 * Robolectric tests that drive the product list and product edit screens against the app's
 * database through the DAO objects. Each test first seeds rows with the private helpers. It then
 * builds an activity, acts on its views and waits with waitFor until the RecyclerView reaches an
 * expected item count before asserting. The list tests cover search, the category spinner, a
 * minimum-stock intent extra, sorting, long-press deletion and pick mode. The edit tests cover
 * title validation, booking of initial stock, and deletion together with storage-area links.
 */
package ch.huber.storagemanager.activities.products

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.confirmLatestDialog
import app.dao.ProductCategoryDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.TransactionDao
import app.layOut
import app.model.Product
import app.model.TitledDescription
import app.settings2.AppPreferences
import app.waitFor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.products.edit.ProductEditActivity
import ch.huber.storagemanager.activities.products.list.ProductListActivity
import ch.huber.storagemanager.activities.products.list.ProductListFragment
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

@RunWith(RobolectricTestRunner::class)
class ProductScreensTest : AppTest() {

    /**
     * Inserts a category with only its title set and returns its row id, parsed from the last path
     * segment of the insert URI. The `!!` and `toLong()` make the test fail at once if the insert
     * returns null or a non-numeric segment.
     */
    private fun category(title: String) = ProductCategoryDao.insertProductCategory(context, TitledDescription().apply { this.title = title })!!
        .lastPathSegment!!.toLong()

    private fun product(p: Product) = ProductDao.insertProduct(context, p)!!.lastPathSegment!!.toLong()

    /**
     * `setup()` runs the activity through creation to resume, so the extras in `intent` are
     * already seen when the list first loads.
     */
    private fun list(intent: Intent = Intent()) = Robolectric.buildActivity(ProductListActivity::class.java, intent).setup().get()

    @Test
    fun listFiltersBySearchCategoryAndMinimumStock() {
        val tools = category("Tools")
        product(Product(title = "Hammer", categoryId = tools, stock = 9f, minStockLevel = 2f))
        product(Product(title = "Saw", categoryId = tools, stock = 1f, minStockLevel = 2f))
        product(Product(title = "Apple", stock = 5f))
        val activity = list()
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The count is awaited with waitFor rather than asserted right after setup. All three
        // products are expected while no filter is set, both those with a category and the one
        // without.
        waitFor { rows.adapter!!.itemCount == 3 }

        activity.findViewById<SearchView>(R.id.searchView).setQuery("Ham", false)
        // Only Hammer contains "Ham". The query is cleared afterwards so that the search does not
        // narrow the category check that follows.
        waitFor { rows.adapter!!.itemCount == 1 }
        activity.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        val spinner = activity.findViewById<Spinner>(R.id.categorySpinner)
        spinner.setSelection(1 + 1) // after "All categories" and the default category
        // With Tools selected, only Hammer and Saw are expected; Apple has no category and drops
        // out.
        waitFor { rows.adapter!!.itemCount == 2 }

        // A fresh activity receives the FILTER_MIN_STOCK extra. Saw, with stock 1 against a
        // minimum of 2, is the only row expected.
        val belowMinimum = list(Intent().putExtra("FILTER_MIN_STOCK", true)).findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { belowMinimum.adapter!!.itemCount == 1 }
    }

    @Test
    fun listSortedByCategoryShowsTheProductWithoutCategoryFirst() {
        product(Product(title = "Axe", categoryId = category("Tools")))
        product(Product(title = "Zip"))
        // The sort position is stored before the activity is built, so the list picks it up on its
        // first load.
        AppPreferences.setProductsSortPosition(context, 4) // category
        val rows = list().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows.adapter!!.itemCount == 2 }
        // By title, Axe would come before Zip. Zip being first shows that a product without a
        // category sorts ahead of one with a category.
        assertEquals("Zip", rows.layOut().getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun longPressDeletesAfterConfirmationAndPickReturnsTheProduct() {
        val keep = product(Product(title = "Hammer"))
        val gone = product(Product(title = "Saw"))
        // The pickProduct extra puts the list in pick mode, where a plain click returns the
        // product as the activity result instead of opening it.
        val activity = list(Intent().putExtra("pickProduct", true))
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rows.adapter!!.itemCount == 2 }
        rows.layOut().getChildAt(1).performLongClick() // sorted by title: Hammer, Saw
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.productListFragment) as ProductListFragment
        // The order matters. The long press marks the row, the delete item is then delivered
        // straight to the fragment, and the row is only removed once confirmLatestDialog accepts
        // the dialog.
        fragment.onContextItemSelected(RoboMenuItem(R.id.product_list_contextmenu_delete))
        confirmLatestDialog()
        // The database row is already gone right after confirmation, while the shrinking list is
        // awaited separately.
        assertNull(ProductDao.getProduct(context, gone))
        waitFor { rows.adapter!!.itemCount == 1 }

        rows.layOut().getChildAt(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Only Hammer remains, at position 0. Its id must come back under productId, and the
        // default 0 makes a missing extra fail the comparison.
        assertEquals(keep, shadowOf(activity).resultIntent.getLongExtra("productId", 0))
    }

    @Test
    fun newProductNeedsATitleAndBooksItsInitialStockInTheChosenArea() {
        // The ean extra opens the editor for a new product with the EAN field pre-filled.
        val activity = Robolectric.buildActivity(ProductEditActivity::class.java, Intent().putExtra("ean", "7610000000001")).setup().get()
        assertEquals("7610000000001", activity.findViewById<EditText>(R.id.eanCode).text.toString())
        shadowOf(activity).clickMenuItem(R.id.save)
        // Saving with an empty title must leave the activity open.
        assertFalse(activity.isFinishing)

        activity.findViewById<EditText>(R.id.title).setText("Screw")
        activity.findViewById<EditText>(R.id.initialStock).setText("12")
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.productEditFragment) as ch.huber.storagemanager.activities.products.edit.ProductEditFragment
        // The area is set directly on the fragment's product in place of going through the picker.
        fragment.product!!.storageAreaId = 1 // the default storage area, as its picker returns it
        shadowOf(activity).clickMenuItem(R.id.save)
        assertTrue(activity.isFinishing)

        val saved = ProductDao.queryProduct(context, "ean_code=?", arrayOf("7610000000001"), null)!!
        assertEquals("Screw", saved.title)
        assertEquals(12f, saved.stock, 0.001f)
        // The storage-area link for the new product is looked up by productId, and its row id then
        // finds the booking transaction.
        val link = StorageAreaDao.queryStorageArea(context, "productId=?", arrayOf(saved.id.toString()), null)!!
        assertEquals(1L, link.storageAreaId)
        // The first transaction on that link row must carry type 3.
        assertEquals(3, TransactionDao.queryFirst(context, "productStorageArea=?", arrayOf(link.rowId.toString()), null)!!.type)
    }

    @Test
    fun existingProductIsEditedThenDeletedWithItsLinks() {
        val id = product(Product(title = "Glue", salePrice = 2f))
        // The link URI is kept so the test can check later that deleting the product also removes
        // this row.
        val link = StorageAreaDao.insertStorageArea(context, app.model.StorageAreaProduct().apply { productId = id; storageAreaId = 1 })
        val activity = Robolectric.buildActivity(ProductEditActivity::class.java, Intent().putExtra("productId", id)).setup().get()
        activity.findViewById<EditText>(R.id.salePrice).setText("3.50")
        shadowOf(activity).clickMenuItem(R.id.save)
        // The text "3.50" must be stored as 3.5 right after save.
        assertEquals(3.5f, ProductDao.getProduct(context, id)!!.salePrice, 0.001f)

        val again = Robolectric.buildActivity(ProductEditActivity::class.java, Intent().putExtra("productId", id)).setup().get()
        shadowOf(again).clickMenuItem(R.id.delete)
        confirmLatestDialog()
        assertNull(ProductDao.getProduct(context, id))
        // Deleting the product through the editor must also remove its storage-area link row.
        assertNull(StorageAreaDao.getStorageArea(context, link!!.lastPathSegment!!.toLong()))
    }
}
