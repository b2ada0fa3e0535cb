/*
 * Builds a landscape A4 PDF that lists suppliers from the supplier content provider, one table row
 * per cursor row. The constructor calls initPdf and then reads the title. create queries the
 * provider and puts a header row ahead of the data rows. It then has the table lay itself out
 * across as many pages as it needs. Only the first page gets the title and subtexts, every page
 * gets a footer, and complete runs last.
 */
package ch.huber.storagemanager.pdf.pdfjet.lists

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import app.model.Supplier
import ch.huber.storagemanager.pdf.pdfjet.PdfListGenerator
import app.export2.ExportField as SortItem
import ch.huber.storagemanager.provider.SupplierProvider

import com.pdfjet.A4
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfSupplierListGenerator(context: Context)
    : PdfListGenerator(context) {
    /**
     * Resolved once in init; used both to size the header area and to draw it on the first page.
     */
    private val title: String

    init {
        initPdf()

        title = context.getString(R.string.supplier_list)
    }

    override val fileName: String get() {
        return "supplierlist" + suffixPdf
    }

    override val orientation: FloatArray get() {
        return A4.LANDSCAPE
    }

    fun create(sortItem: SortItem, withArchive: Boolean) {
        val data = getSuppliers(sortItem, withArchive)
        // A null cursor from the provider means no table, no pages and no call to complete.
        if (data != null) {
            val headerSubtexts = getHeaderSubtexts()
            val headerHeight = getHeightOfHeaderElements(title, headerSubtexts)

            val rows = ArrayList<List<Cell>>()
            rows.add(getHeaderCells()) // Add Header of table
            // use closes the cursor once getDataCells has read it, even if reading throws.
            rows.addAll(data.use { getDataCells(it) })

            val table = createTable(rows, headerHeight)

            val pages = ArrayList<Page>()
            // drawOn fills pages with every page the table spans; index 0 is the only one that
            // receives the header elements below.
            table.drawOn(pdf, pages, orientation)

            for (i in pages.indices) {
                val page = pages.get(i)
                if (i == 0) {
                    addHeaderElementsToFirstPage(page, title, headerSubtexts)
                }
                page.addFooter(getDefaultPageFooter(pages, i))
                addPage(page)
            }

            complete()
        }
    }

    /**
     * Always returns an empty list, so the first page header carries only the title.
     */
    private fun getHeaderSubtexts(): List<String> {
        val headerSubTexts = ArrayList<String>()
        return headerSubTexts
    }

    /**
     * Eight columns, in the same order as the eight cells each row gets in getDataCells; change
     * both together.
     */
    private fun getHeaderCells(): List<Cell> {
        val cells = ArrayList<Cell>()
        cells.add(getHeaderCell(context.getString(R.string.number)))
        cells.add(getHeaderCell(context.getString(R.string.company_name)))
        cells.add(getHeaderCell(context.getString(R.string.street)))
        cells.add(getHeaderCell(context.getString(R.string.zip_city)))
        cells.add(getHeaderCell(context.getString(R.string.country)))
        cells.add(getHeaderCell(context.getString(R.string.phone_1)))
        cells.add(getHeaderCell(context.getString(R.string.email)))
        cells.add(getHeaderCell(context.getString(R.string.website)))

        return cells
    }

    /**
     * moveToFirst on an empty cursor leaves it after the last row, so the loop is skipped and no
     * rows are returned. data.position is the zero-based row index passed to every cell, e.g. 2
     * for the third supplier.
     */
    private fun getDataCells(data: Cursor): List<List<Cell>> {
        val rows = ArrayList<List<Cell>>()
        data.moveToFirst()
        while (!data.isAfterLast) {
            val supplier = Supplier(data)
            val cells = ArrayList<Cell>()
            cells.add(getDataCell(supplier.supplierNumber.toString(), data.position))
            cells.add(getDataCell(supplier.companyName, data.position))
            cells.add(getDataCell(supplier.street, data.position))
            // Zip code and city share one cell, separated by a space, e.g. "1234" and "Town" give
            // "1234 Town".
            cells.add(getDataCell(supplier.zipCode + " " + supplier.city, data.position))
            cells.add(getDataCell(supplier.country, data.position))
            cells.add(getDataCell(supplier.phone1, data.position))
            cells.add(getDataCell(supplier.email, data.position))
            cells.add(getDataCell(supplier.website, data.position))
            rows.add(cells)
            data.moveToNext()
        }
        return rows
    }

    /**
     * With archived items every supplier is returned; otherwise only rows whose archive column is
     * "0". Both queries sort by sortItem.key, ascending and case-insensitive.
     */
    private fun getSuppliers(sortItem: SortItem, showArchivedItems: Boolean): Cursor? {
        if (showArchivedItems) {
            return context.contentResolver.query(SupplierProvider.contentUri, null, null, null,
                    sortItem.key + " COLLATE NOCASE ASC")
        } else {
            return context.contentResolver.query(SupplierProvider.contentUri, null,
                    "archive = ? ", arrayOf("0"), sortItem.key + " COLLATE NOCASE ASC")
        }
    }
}
