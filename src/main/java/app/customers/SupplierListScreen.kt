/*
 * Builds a landscape PDF table of suppliers from the supplier content provider. loadSuppliers
 * queries the rows, sorted case-insensitively by the chosen export field, and puts a header row in
 * front of one row per cursor record. The table then lays itself out over as many pages as drawOn
 * produces. The title section is drawn on the first page, every page gets a page-number footer,
 * and the document is closed. The document is opened by createDocument in init and closed at the
 * end of loadSuppliers, and the eight header cells must stay in the same order as the eight data
 * cells.
 */
package app.customers

import android.content.Context
import android.database.Cursor
import app.export2.ExportField
import app.model.Supplier
import com.pdfjet.Cell as ListRow
import com.pdfjet.A4 as Orientation
import com.pdfjet.Page as ReportCell
import app.ui.PdfTableBase
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.SupplierProvider

class SupplierListScreen(
    context: Context
) : PdfTableBase(context) {
    /**
     * Read once from resources in init, then used both to size the title section and to draw it on
     * the first page.
     */
    private var title: String

    init {
        createDocument()
        title = context.getString(R.string.supplier_list)
    }

    /**
     * Walks from the first record until the cursor is past the last one, turning each record into
     * a Supplier and eight cells. Every cell of a row gets the same zero-based cursor.position. An
     * empty cursor yields an empty list, because isAfterLast is already true after moveToFirst on
     * a cursor with no rows.
     */
    private fun buildSupplierRows(
        cursor: Cursor
    ): List<List<ListRow>> {
        val rows = mutableListOf<List<ListRow>>()
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val supplier = Supplier(cursor)
            val row = mutableListOf<ListRow>()
            row.add(getDataCell(supplier.supplierNumber.toString(), cursor.position))
            row.add(getDataCell(supplier.companyName, cursor.position))
            row.add(getDataCell(supplier.street, cursor.position))
            // Zip code and city share one column, joined by a space, to match the zip_city header;
            // for example 8000 and Zurich become "8000 Zurich".
            row.add(getDataCell("${supplier.zipCode} ${supplier.city}", cursor.position))
            row.add(getDataCell(supplier.country, cursor.position))
            row.add(getDataCell(supplier.phone1, cursor.position))
            row.add(getDataCell(supplier.email, cursor.position))
            row.add(getDataCell(supplier.website, cursor.position))
            rows.add(row)
            cursor.moveToNext()
        }
        return rows
    }

    /**
     * The labels come from string resources in the same order as the cells in buildSupplierRows,
     * so adding or moving a column means changing both methods.
     */
    private fun buildHeaderRow(): List<ListRow> {
        val rowHeader = mutableListOf<ListRow>()
        val number = context.getString(R.string.number)
        rowHeader.add(getHeaderCell(number))
        val companyName = context.getString(R.string.company_name)
        rowHeader.add(getHeaderCell(companyName))
        val street = context.getString(R.string.street)
        rowHeader.add(getHeaderCell(street))
        val zipCity = context.getString(R.string.zip_city)
        rowHeader.add(getHeaderCell(zipCity))
        val country = context.getString(R.string.country)
        rowHeader.add(getHeaderCell(country))
        val phone1 = context.getString(R.string.phone_1)
        rowHeader.add(getHeaderCell(phone1))
        val email = context.getString(R.string.email)
        rowHeader.add(getHeaderCell(email))
        val website = context.getString(R.string.website)
        rowHeader.add(getHeaderCell(website))
        return rowHeader
    }

    // When isArchivedFilter is set, archived suppliers are included; otherwise only active ones
    private fun querySuppliers(sortOrder: ExportField, isArchivedFilter: Boolean): Cursor? {
        // The order clause appends the field key; a key of city, for example, gives "city COLLATE
        // NOCASE ASC", so upper- and lowercase names sort together.
        val cuProvider = SupplierProvider.contentUri
        if (isArchivedFilter) {
            return context.contentResolver.query(cuProvider,
                null,
                null,
                null,
                "${sortOrder.key} COLLATE NOCASE ASC")
        } else {
            // The selection archive = ? with the argument "0" keeps only rows whose archive column
            // is 0.
            return context.contentResolver.query(cuProvider,
                null,
                "archive = ? ",
                arrayOf("0"),
                "${sortOrder.key} COLLATE NOCASE ASC")
        }
    }

    fun loadSuppliers(
        sortOrder: ExportField,
        isArchivedFilter: Boolean
    ) {
        val cursor = querySuppliers(sortOrder, isArchivedFilter)

        // A null cursor skips the whole report, and use closes the cursor once the block finishes
        // or throws.
        cursor?.use { openCursor ->
            val headerSize = addTextSection(title, describeFilters())
            val rows = mutableListOf<List<ListRow>>()
            rows.add(buildHeaderRow())
            rows.addAll(buildSupplierRows(openCursor))
            val tableCell = createTable(rows, headerSize)
            val tablePages = ArrayList<ReportCell>()
            // drawOn fills the empty list with pages at pageSize, and the loop adds each page to
            // the document only after decorating it.
            tableCell.drawOn(pdf, tablePages, pageSize)
            tablePages.forEachIndexed { index, tablePage ->
                if (index == 0) {
                    drawTextSection(tablePage, title, describeFilters())
                }
                // createPageNumber receives the whole page list together with the current index.
                tablePage.addFooter(createPageNumber(
                    tablePages, index))
                addPage(tablePage)
            }
            closeDocument()
        }
    }

    /**
     * The supplier list has no filters, so the title section gets no extra lines.
     */
    private fun describeFilters(): List<String> {
        return ArrayList()
    }

    override val fileName: String get() {
        // The result is "supplierlist" followed by extension.
        return "supplierlist" + extension
    }

    override val pageSize: FloatArray get() {
        return Orientation.LANDSCAPE
    }

}
