/*
 * Builds a landscape PDF table listing customers read from the customer content provider. The
 * constructor opens the document and loads the title. loadSorted then queries the provider and
 * builds a table from a localized header row plus one row per cursor position. It lets the table
 * split itself over pages, draws the title section on the first page only, adds a page-number
 * footer to every page and closes the document. Header and data rows keep the same eight-column
 * order, so a change to one must be mirrored in the other.
 */
package app.customers

import android.content.Context
import android.database.Cursor
import app.export2.ExportField
import app.model.Customer
import app.ui.PdfTableBase
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.CustomerProvider
import com.pdfjet.Cell as ListRow
import com.pdfjet.A4 as Orientation
import com.pdfjet.Page as ReportCell
import com.pdfjet.Table as ReportTable

class CustomerListScreen(context: Context) : PdfTableBase(context) {

    /**
     * Localized report title, assigned in init and passed both to addTextSection and to
     * drawTextSection on the first page.
     */
    private var title: String

    /**
     * Returns a cursor over all customers, or when includeArchived is false only those whose
     * archive column equals 0. Rows are ordered by the column named by sortItem.key, ascending and
     * case-insensitive. The resolver may return null, in which case loadSorted writes nothing.
     */
    private fun queryCustomers(sortItem: ExportField, includeArchived: Boolean): Cursor? {
        return if (includeArchived) {
            context.contentResolver.query(
                CustomerProvider.contentUri,
                null,
                null,
                null,
                "${sortItem.key} COLLATE NOCASE ASC"
            )
        } else {
            context.contentResolver.query(
                CustomerProvider.contentUri,
                null,
                "archive = ? ",
                arrayOf("0"),
                "${sortItem.key} COLLATE NOCASE ASC"
            )
        }
    }

    /**
     * Produces one eight-cell row per customer in header order, and each cell also receives the
     * cursor position of its row. An empty cursor yields an empty list, since moveToFirst then
     * leaves it after the last row.
     */
    private fun buildCustomerRows(cursor: Cursor): MutableList<List<ListRow>> {
        val rows = mutableListOf<List<ListRow>>()

        // Rewinds explicitly so the loop covers every row wherever the cursor was left.
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val customer = Customer(cursor)
            rows.add(
                mutableListOf<ListRow>().apply {
                    add(getDataCell(customer.customerNumber.toString(), cursor.position))
                    add(getDataCell(customer.companyName, cursor.position))
                    add(getDataCell(customer.street, cursor.position))
                    // Zip code and city share one column, e.g. 1234 and Town become "1234 Town".
                    add(getDataCell("${customer.zipCode} ${customer.city}", cursor.position))
                    add(getDataCell(customer.country, cursor.position))
                    add(getDataCell(customer.phone1, cursor.position))
                    add(getDataCell(customer.email, cursor.position))
                    add(getDataCell(customer.website, cursor.position))
                }
            )
            cursor.moveToNext()
        }

        return rows
    }

    /**
     * Labels come from string resources, in the same order as the data cells in buildCustomerRows.
     */
    private fun buildHeaderRow(): MutableList<ListRow> {
        return mutableListOf<ListRow>().apply {
            val numberStr = context.getString(R.string.number)
            add(getHeaderCell(numberStr))
            val nameStr = context.getString(R.string.company_name)
            add(getHeaderCell(nameStr))
            val streetStr = context.getString(R.string.street)
            add(getHeaderCell(streetStr))
            val cityStr = context.getString(R.string.zip_city)
            add(getHeaderCell(cityStr))
            val countryStr = context.getString(R.string.country)
            add(getHeaderCell(countryStr))
            val phoneStr = context.getString(R.string.phone_1)
            add(getHeaderCell(phoneStr))
            val emailStr = context.getString(R.string.email)
            add(getHeaderCell(emailStr))
            val webSiteStr = context.getString(R.string.website)
            add(getHeaderCell(webSiteStr))
        }
    }

    fun loadSorted(sortItem: ExportField, includeArchived: Boolean) {
        // The cursor is closed by use when this block ends; a null cursor skips the whole block.
        queryCustomers(sortItem, includeArchived)?.use { cursor ->
            val sectionHeight = addTextSection(title, headerEntries())
            val cells = mutableListOf<List<ListRow>>().apply {
                // The header row goes first so it becomes the table's top row.
                add(buildHeaderRow())
                addAll(buildCustomerRows(cursor))
            }
            val table: ReportTable = createTable(data = cells, columnWidth = sectionHeight)

            val pages = mutableListOf<ReportCell>()
            // drawOn fills the pages list; each page is then added to the document explicitly in
            // the loop below.
            table.drawOn(pdf, pages, pageSize)
            pages.forEachIndexed { index, page ->
                if (index == 0) {
                    drawTextSection(
                        currentPage = page,
                        title = title,
                        subTexts = headerEntries()
                    )
                }
                // The footer takes the full page list and the zero-based index, so every page must
                // exist before any footer is made, which is why this runs after drawOn.
                page.addFooter(createPageNumber(pages = pages, currentPage = index))
                addPage(page = page)
            }

            // Runs once, after every page has been added.
            closeDocument()
        }
    }

    // Lines shown below the title; the customer list has none
    private fun headerEntries(): List<String> {
        return ArrayList()
    }

    init {
        // Runs in the constructor, so the document exists before loadSorted can add anything.
        createDocument()
        title = context.getString(R.string.customer_list)
    }

    /**
     * customerlist followed directly by extension, with no separator added here.
     */
    override val fileName: String get() = "customerlist${extension}"

    /**
     * Landscape size, also passed to drawOn when the table is split into pages.
     */
    override val pageSize: FloatArray get() = Orientation.LANDSCAPE
}
