/*
 * Three exporters share one base: export creates the document, prints header once, then row for
 * each record of the provider query in the subclass's sort order, and returns the name it made.
 * Subclasses supply only the file-name prefix resource, the content uri, the sort order and the
 * two column lists, which have to line up column by column, since the importers read cells by
 * index.
 */
package exporter.csv

import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.dao.ProductCategoryDao
import app.dao.StorageAreaDao2
import app.dao.SupplierDao
import app.format.DateFormatter
import app.format.StockHelper
import app.model.Customer
import app.model.Product
import app.model.Supplier
import app.settings2.AppPreferences
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.CustomerProvider
import ch.huber.storagemanager.provider.ProductProvider
import ch.huber.storagemanager.provider.SupplierProvider
import csvformat.CsvFormats
import documents.DocumentPickerHelper
import org.apache.commons.csv.CSVPrinter
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Writes one list as a CSV file into the chosen folder: a header row, then one row per record, in the
 * columns and order of the XLS exporter of the same list. Yes/no columns are written as true/false,
 * which is what the CSV importers read. Returns the file name: prefix, yyyyMMddHHmmss, ".csv".
 */
abstract class CsvExporter(
    protected val context: Context,
    private val uri: Uri,
    private val fileNamePrefix: Int,
    private val contentUri: Uri,
    private val sortOrder: String
) {
    protected abstract fun header(): List<String>

    protected abstract fun row(cursor: Cursor): List<Any?>

    fun export(): String {
        // The timestamp uses the device's default time zone and has one-second resolution.
        val fileName = context.getString(fileNamePrefix) + SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().time) + ".csv"
        val file = DocumentPickerHelper.createDocument(context, uri, fileName)
        // Kotlin's writer() encodes UTF-8; use closes the writer and the document's stream even
        // when a row throws.
        DocumentPickerHelper.openOutputStream(context, file.uri, "w").writer().use { writer ->
            val printer = CSVPrinter(writer, CsvFormats.DEFAULT.format)
            printer.printRecord(header())
            // A null cursor, which query may return, leaves a file holding only the header row.
            context.contentResolver.query(contentUri, null, null, null, sortOrder)?.use { cursor ->
                while (cursor.moveToNext()) printer.printRecord(row(cursor))
            }
            // Pushes the printed rows through to the writer before use closes it; the printer
            // itself is never closed.
            printer.flush()
        }
        return fileName
    }

    /**
     * Turns string resource ids into their text in the current locale, keeping the given order.
     */
    protected fun labels(vararg ids: Int): List<String> = ids.map { context.getString(it) }
}

class ProductCsvExporter(context: Context, uri: Uri) :
    CsvExporter(context, uri, R.string.products_export_filename, ProductProvider.contentUri, "title COLLATE NOCASE ASC") {

    /**
     * An unnamed custom attribute falls back to its generic label, so an empty first name gives
     * the attribute_1 string.
     */
    private fun attributeName(name: String, default: Int) = name.ifEmpty { context.getString(default) }

    /**
     * Twenty-two columns, matching the twenty-two values of row in the same order; the three
     * attribute headers are read from the settings on each export.
     */
    override fun header() = labels(R.string.title, R.string.description, R.string.ean_code, R.string.unit, R.string.color,
        R.string.category, R.string.storagearea, R.string.purchase_price, R.string.sale_price, R.string.tax,
        R.string.minimum_stock, R.string.stock, R.string.archive, R.string.size, R.string.article_nr) +
        listOf(attributeName(AppPreferences.getProductCustomAttr1Name(context), R.string.attribute_1),
            attributeName(AppPreferences.getProductCustomAttr2Name(context), R.string.attribute_2),
            attributeName(AppPreferences.getProductCustomAttr3Name(context), R.string.attribute_3)) +
        labels(R.string.imagename, R.string.minimum_purchase_quantity, R.string.supplier, R.string.expiration_date)

    override fun row(cursor: Cursor): List<Any?> {
        val product = Product(cursor)
        // The category is looked up by id for every row; with no match its cell is empty.
        val category = ProductCategoryDao.queryProductCategory(context, "_id=?", arrayOf(product.categoryId.toString()), null)
        // As in the XLS export, a storage area is named only when the product lies in exactly one.
        val areas = StockHelper.productStorageAreas(context, product)
        val area = if (areas.size == 1) StorageAreaDao2.getById(context, areas[0].storageAreaId)?.name else null
        // Besides the main cursor, every row makes its own storage area, category and supplier
        // lookups. An expiration date of 0 or less is written as an empty cell instead of a
        // formatted date.
        return listOf(product.title, product.description, product.eanCode, product.unit, product.color,
            category?.title ?: "", area ?: "", product.purchasePrice, product.salePrice, product.tax,
            product.minStockLevel, product.stock, product.archive, product.size, product.articleNr,
            product.customAttr1, product.customAttr2, product.customAttr3, product.pictureFileName,
            product.minPurchaseQuantity, SupplierDao.getById(context, product.supplierId)?.companyName ?: "",
            if (product.expirationDate > 0L) DateFormatter.formatDate(product.expirationDate) else "")
    }
}

class CustomerCsvExporter(context: Context, uri: Uri) :
    CsvExporter(context, uri, R.string.customers_export_filename, CustomerProvider.contentUri, "company_name COLLATE NOCASE ASC") {

    /**
     * Eighteen columns, indices 0 to 17, the order in which CustomerImporter reads them back.
     */
    override fun header() = labels(R.string.customer_nr, R.string.company_name, R.string.street, R.string.zip_code,
        R.string.city, R.string.country, R.string.phone1, R.string.phone2, R.string.email, R.string.tax_number,
        R.string.fiscal_code, R.string.website, R.string.additional_text, R.string.fax, R.string.archive,
        R.string.address_addition, R.string.discount, R.string.discount_in_percent)

    /**
     * Customer(cursor) reads the current row only; the cursor is moved by export alone.
     */
    override fun row(cursor: Cursor): List<Any?> = with(Customer(cursor)) {
        listOf(customerNumber, companyName, street, zipCode, city, country, phone1, phone2, email, taxNr, fiscalCode,
            website, additionalText, fax, archive, addressAddition, discount, discountInPercent)
    }
}

class SupplierCsvExporter(context: Context, uri: Uri) :
    CsvExporter(context, uri, R.string.suppliers_export_filename, SupplierProvider.contentUri, "company_name COLLATE NOCASE ASC") {

    /**
     * Sixteen columns: the customer list without its two discount columns.
     */
    override fun header() = labels(R.string.supplier_nr, R.string.company_name, R.string.street, R.string.zip_code,
        R.string.city, R.string.country, R.string.phone1, R.string.phone2, R.string.email, R.string.tax_number,
        R.string.fiscal_code, R.string.website, R.string.additional_text, R.string.fax, R.string.archive,
        R.string.address_addition)

    /**
     * Sixteen values in header order, ending with archive and address addition.
     */
    override fun row(cursor: Cursor): List<Any?> = with(Supplier(cursor)) {
        listOf(supplierNumber, companyName, street, zipCode, city, country, phone1, phone2, email, taxNr, fiscalCode,
            website, additionalText, fax, archive, addressAddition)
    }
}
