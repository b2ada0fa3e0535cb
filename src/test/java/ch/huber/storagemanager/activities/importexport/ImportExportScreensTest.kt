/*
 * Round-trips products, customers and suppliers through the import/export screen: a test seeds
 * rows, exports them as XLS or CSV, deletes them, imports the written file and compares the rows
 * before and after. Spinner position 0 selects products, 1 customers and 2 suppliers, on both the
 * export and the import page. Both directions open a document picker, which pick answers by
 * feeding a result into the activity and waiting for the dialog that reports the outcome.
 * FolderDocuments is installed on the rule's temporary folder before each activity is built; its
 * tree URI answers the export picker, and its file list yields the file just written.
 */
package ch.huber.storagemanager.activities.importexport

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.Spinner
import androidx.fragment.app.Fragment
import app.AppTest
import app.FolderDocuments
import app.dialogTexts
import app.dao.CustomerDao
import app.dao.ProductCategoryDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.SupplierDao
import app.dao.TransactionDao
import app.export.ExportFragment
import app.export.ImportFragment
import app.format.DateFormatter
import app.format.ProductStockCalculator
import app.model.Customer
import app.model.InventoryTransaction
import app.model.Product
import app.model.StorageAreaProduct
import app.model.Supplier
import app.model.TitledDescription
import app.waitFor
import ch.huber.storagemanager.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImportExportScreensTest : AppTest() {

    /**
     * Gives each test an empty folder, so files from earlier tests never turn up in
     * FolderDocuments.files().
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var activity: ImportExportFragmentActivity

    @Before
    fun openScreen() {
        FolderDocuments.install(folder.root)
        activity = Robolectric.buildActivity(ImportExportFragmentActivity::class.java).setup().get()
    }

    /**
     * Finds the first fragment of type F on the screen; requireView throws if that fragment has no
     * view yet.
     */
    private inline fun <reified F : Fragment> page(): View =
        activity.supportFragmentManager.fragments.first { it is F }.requireView()

    /** Answers the document picker the page opened, then returns the text of the dialog that follows. */
    private fun pick(uri: Uri): String {
        // The number of dialogs shown so far lets the wait detect the new dialog, and it is passed
        // to dialogTexts as the starting point.
        val shown = ShadowDialog.getShownDialogs().size
        val shadow = shadowOf(activity)
        // Replays the picker intent the page started, with RESULT_OK and the URI as its data.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitFor { ShadowDialog.getShownDialogs().size > shown }
        return dialogTexts(shown)
    }

    /** Exports the list at [position] with [button] into the picked folder; returns the file. */
    private fun export(position: Int, button: Int): File {
        page<ExportFragment>().findViewById<Spinner>(R.id.importexport_export_spinner).setSelection(position)
        page<ExportFragment>().findViewById<Button>(button).performClick()
        assertTrue(pick(FolderDocuments.treeUri).contains(activity.getString(R.string.export_successful)))
        return FolderDocuments.files().last()
    }

    /**
     * Imports the file as the list at position; returns the text of the dialog that reports the
     * result.
     */
    private fun import(position: Int, file: File): String {
        page<ImportFragment>().findViewById<Spinner>(R.id.importexport_import_spinner).setSelection(position)
        page<ImportFragment>().findViewById<Button>(R.id.import_export_import_file).performClick()
        return pick(Uri.fromFile(file))
    }

    /**
     * Each product becomes the string form of its content values, ordered by title, so one
     * comparison covers every column and the row order.
     */
    private fun products() = ProductDao.queryProducts(context, null, null, "title").map { it.toContentValues().toString() }

    private fun makeProducts() {
        // Hammer fills most fields, including archive, the expiration date and a supplier, while
        // Nail keeps most of them empty, so both full and sparse rows go through the round trip.
        val category = ProductCategoryDao.insertProductCategory(context, TitledDescription().apply { title = "Tools" })!!.lastPathSegment!!.toLong()
        val supplier = SupplierDao.insert(context, Supplier(supplierNumber = 1, companyName = "Muster AG"))!!.lastPathSegment!!.toLong()
        val id = ProductDao.insertProduct(context, Product(title = "Hammer", eanCode = "7610000000011", categoryId = category, storageAreaId = 1,
            salePrice = 19.5f, tax = 8.1f, minStockLevel = 2f, size = "L", articleNr = "H-1", customAttr1 = "steel", archive = true,
            supplierId = supplier, expirationDate = DateFormatter.parseDate("24.12.2026").timeInMillis))!!.lastPathSegment!!.toLong()
        val link = StorageAreaProduct().apply { productId = id; storageAreaId = 1 }
        link.rowId = StorageAreaDao.insertStorageArea(context, link)!!.lastPathSegment!!.toLong()
        // A type 3 transaction of 5 units, followed by updateProductStock, gives Hammer the stock
        // of 5 that is checked after the import.
        TransactionDao.insert(context, InventoryTransaction().apply { product = id; productStorageArea = link.rowId; type = 3; quantityNew = 5f; timestamp = 1 })
        ProductStockCalculator.updateProductStock(context, ProductDao.getProduct(context, id)!!)
        ProductDao.insertProduct(context, Product(title = "Nail", categoryId = category, storageAreaId = 1, tax = 8.1f, purchasePrice = 0.1f))
    }

    private fun roundTripProducts(button: Int) {
        makeProducts()
        val before = products()
        val file = export(0, button)
        // With every product deleted, the import must report exactly 2 inserted rows, Hammer and
        // Nail.
        ProductDao.queryProducts(context, null, null, null).forEach { ProductDao.deleteProduct(context, it) }
        assertTrue(import(0, file).contains(activity.getString(R.string.rows_inserted) + ": 2"))
        assertEquals(before, products())
        // A delta of 0 requires the imported stock to be exactly 5.
        assertEquals(5f, ProductDao.queryProduct(context, "title=?", arrayOf("Hammer"), null)!!.stock, 0f)
    }

    @Test
    fun productsExportedAsXlsImportBackAlike() = roundTripProducts(R.id.importexport_export_start_export_xls_button)

    @Test
    fun productsExportedAsCsvImportBackAlike() = roundTripProducts(R.id.importexport_export_start_export_csv_button)

    @Test
    fun customersExportedAsCsvImportBackAlike() {
        // The name holds a comma and double quotes, and the other customer's text holds a line
        // break, which tests quoting in the CSV file.
        CustomerDao.insertCustomer(context, Customer(customerNumber = 7, companyName = "Zumbach, \"Bau\" GmbH", city = "Bern", discount = 5.5f, discountInPercent = true))
        CustomerDao.insertCustomer(context, Customer(customerNumber = 8, companyName = "Alt AG", additionalText = "line 1\nline 2", archive = true))
        val before = CustomerDao.queryCustomers(context, null, null, "customer_number").map { it.toContentValues().toString() }
        val file = export(1, R.id.importexport_export_start_export_csv_button)
        CustomerDao.queryCustomers(context, null, null, null).forEach { CustomerDao.deleteCustomer(context, it) }
        import(1, file)
        assertEquals(before, CustomerDao.queryCustomers(context, null, null, "customer_number").map { it.toContentValues().toString() })
    }

    @Test
    fun suppliersExportedAsXlsImportBackAlike() {
        SupplierDao.insert(context, Supplier(supplierNumber = 3, companyName = "Holz AG", fax = "031 000", archive = true, addressAddition = "Hof"))
        val before = SupplierDao.queryList(context, null, null, null).map { it.toContentValues().toString() }
        val file = export(2, R.id.importexport_export_start_export_xls_button)
        SupplierDao.queryList(context, null, null, null).forEach { SupplierDao.delete(context, it) }
        import(2, file)
        assertEquals(before, SupplierDao.queryList(context, null, null, null).map { it.toContentValues().toString() })
    }

    @Test
    fun aCustomerFileIsRefusedAsProductsAndNothingIsImported() {
        CustomerDao.insertCustomer(context, Customer(customerNumber = 7, companyName = "Zumbach GmbH"))
        // An export of customers is then imported as products; the message must name the wrong
        // data, report that nothing was imported, and leave no products behind.
        val file = export(1, R.id.importexport_export_start_export_xls_button)
        val message = import(0, file)
        assertTrue(message, message.contains("Wrong data: customers found"))
        assertTrue(message.contains(activity.getString(R.string.nothing_was_imported)))
        assertEquals(emptyList<String>(), products())
    }
}
