/*
 * Robolectric tests cover the master data screens: product categories, text modules, company data
 * and the two barcode scanners. Rows are put in through the DAOs, then the activities are driven
 * with menu clicks, typed text and activity results. Each test checks the database afterwards, or
 * the result intent the screen hands back. The list tests wait for the adapter item count because
 * the lists fill after the activity is set up. The scanner tests feed in a rendered QR frame or a
 * faked external scanner result.
 */
package ch.huber.storagemanager.activities.masterdata

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.confirmLatestDialog
import app.dao.CompanyDao
import app.dao.ProductCategoryDao
import app.dao.ProductDao
import app.dao.TextModuleDao
import app.layOut
import app.model.Product
import app.model.TextModule
import app.model.TitledDescription
import app.waitFor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.company.CompanyActivity
import ch.huber.storagemanager.activities.productcategories.edit.ProductCategoryEditActivity
import ch.huber.storagemanager.activities.productcategories.list.ProductCategoryListActivity
import ch.huber.storagemanager.activities.scanner.CustomScannerActivity
import ch.huber.storagemanager.activities.scanner.IntegratedScannerActivity
import ch.huber.storagemanager.activities.textmodules.TextModuleListActivity
import com.budiyev.android.codescanner.CodeScannerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MasterDataScreensTest : AppTest() {

    /**
     * Inserts a category with only a title and returns its row id, read from the last path segment
     * of the returned Uri; both !! throw if the insert or the Uri yields null.
     */
    private fun category(title: String) = ProductCategoryDao.insertProductCategory(context, TitledDescription().apply { this.title = title })!!
        .lastPathSegment!!.toLong()

    @Test
    fun categoryNeedsAUniqueTitleAndIsPickedFromTheSearchedList() {
        category("Tools")
        val editor = Robolectric.buildActivity(ProductCategoryEditActivity::class.java).setup().get()
        editor.findViewById<EditText>(R.id.title).setText("Tools")
        // Saving a second "Tools" must leave the editor open, so the title has to be unique.
        shadowOf(editor).clickMenuItem(R.id.save)
        assertFalse(editor.isFinishing)
        editor.findViewById<EditText>(R.id.title).setText("Food")
        shadowOf(editor).clickMenuItem(R.id.save)
        // The new category's id is read back by title, so the list pick below can be matched
        // against it.
        val food = ProductCategoryDao.queryProductCategory(context, "title=?", arrayOf("Food"), null)!!.rowId

        // PICK_CATEGORY opens the list for choosing a row, which is returned in the result
        // intent's "id".
        val list = Robolectric.buildActivity(ProductCategoryListActivity::class.java, Intent().putExtra("PICK_CATEGORY", true)).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Three rows: Tools, Food and the default category the app provides.
        waitFor { rows.adapter!!.itemCount == 3 } // with the default category
        list.findViewById<SearchView>(R.id.searchView).setQuery("Foo", false)
        // "Foo" matches only Food, so the one remaining row is the one to click.
        waitFor { rows.adapter!!.itemCount == 1 }
        rows.layOut().getChildAt(0).performClick()
        assertEquals(food, shadowOf(list).resultIntent.getLongExtra("id", 0))
    }

    @Test
    fun categoryInUseIsNotDeletedUnusedOneIs() {
        val used = category("Tools")
        ProductDao.insertProduct(context, Product(title = "Hammer", categoryId = used))
        val unused = category("Food")
        val first = Robolectric.buildActivity(ProductCategoryEditActivity::class.java, Intent().putExtra("productcategory_id", used)).setup().get()
        // No dialog is confirmed for the category a product uses, and the row must still exist
        // afterwards.
        shadowOf(first).clickMenuItem(R.id.delete)
        assertNotNull(ProductCategoryDao.getProductCategory(context, used))
        val second = Robolectric.buildActivity(ProductCategoryEditActivity::class.java, Intent().putExtra("productcategory_id", unused)).setup().get()
        shadowOf(second).clickMenuItem(R.id.delete)
        // The unused category is deleted only after the confirmation dialog is accepted.
        confirmLatestDialog()
        assertNull(ProductCategoryDao.getProductCategory(context, unused))
    }

    @Test
    fun textModulesOfATypeAreAddedListedAndPicked() {
        TextModuleDao.insert(context, TextModule(text = "red", type = TextModule.TextType.COLOR))
        TextModuleDao.insert(context, TextModule(text = "kg", type = TextModule.TextType.UNIT))
        // type selects which text modules are listed; pickItem makes a row click return its id as
        // "itemId".
        val activity = Robolectric.buildActivity(TextModuleListActivity::class.java,
            Intent().putExtra("type", "UNIT").putExtra("pickItem", true)).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerview)
        // Only "kg" is a UNIT, so one row; "red" is a COLOR and stays hidden.
        waitFor { rows.adapter!!.itemCount == 1 }

        activity.findViewById<View>(R.id.fab).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.txtInput).setText("pcs")
        dialog.findViewById<Button>(R.id.btnSave).performClick()
        // The saved "pcs" raises the count to 2, which proves it was stored and listed under UNIT.
        waitFor { rows.adapter!!.itemCount == 2 }

        rows.layOut().getChildAt(1).performClick() // kg, pcs
        // The returned id is resolved in the database, so both the text and the type of the new
        // module are checked.
        val picked = TextModuleDao.getById(context, shadowOf(activity).resultIntent.getLongExtra("itemId", 0))!!
        assertEquals("pcs", picked.text)
        assertEquals(TextModule.TextType.UNIT, picked.type)
    }

    @Test
    fun companyDataIsSavedAndShownAgain() {
        val activity = Robolectric.buildActivity(CompanyActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.name).setText("Huber Handel")
        activity.findViewById<EditText>(R.id.iban).setText("CH93 0076 2011 6238 5295 7")
        shadowOf(activity).clickMenuItem(R.id.save)
        assertEquals("Huber Handel", CompanyDao.queryCompany(context, null, null, null)!!.companyName)
        // A new instance must load the IBAN from storage, since nothing is carried over from the
        // first one.
        val again = Robolectric.buildActivity(CompanyActivity::class.java).setup().get()
        assertEquals("CH93 0076 2011 6238 5295 7", again.findViewById<EditText>(R.id.iban).text.toString())
    }

    @Test
    fun integratedScannerReturnsTheCodeOfTheCameraFrame() {
        // The camera permission is granted before setup so the scanner view can start during
        // creation.
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(IntegratedScannerActivity::class.java).setup().get()
        // The text is encoded as a 200 × 200 QR matrix and painted black on white, pixel by pixel,
        // into a bitmap the scanner can decode.
        val matrix = QRCodeWriter().encode("7610000000001", BarcodeFormat.QR_CODE, 200, 200)
        val frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        for (x in 0 until 200) for (y in 0 until 200) frame.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        activity.findViewById<CodeScannerView>(R.id.scanner_view).showFrame(frame)
        // Decoding runs asynchronously, so the test waits until the activity finishes with its
        // result.
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("7610000000001", shadowOf(activity).resultIntent.getStringExtra("code"))
    }

    @Test
    fun externalScannerAppResultIsHandedBack() {
        val scan = Intent("com.google.zxing.client.android.SCAN")
        // A resolver entry for the SCAN action lets the activity find an app to start; without it
        // there would be nothing to answer.
        shadowOf(context.packageManager).addResolveInfoForIntent(scan, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "scanner.app"; name = "Scan" }
        })
        val activity = Robolectric.buildActivity(CustomScannerActivity::class.java).setup().get()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.google.zxing.client.android.SCAN", request.intent.action)
        // The external app's SCAN_RESULT must come back unchanged as the activity's "code" extra.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "4006381333931"))
        assertEquals("4006381333931", shadowOf(activity).resultIntent.getStringExtra("code"))
    }
}
