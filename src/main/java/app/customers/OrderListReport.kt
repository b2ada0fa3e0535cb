/*
 * Renders the orders that are not completed as one PDF table on landscape A4. populate queries the
 * orders whose completed column is 0, builds a fixed header row and one data row per order, and
 * draws the table into pages. It then adds the title to the first page and a page number to every
 * page, and closes the document. The filter label list is always empty here.
 */
package app.customers

import android.content.Context
import android.database.Cursor
import app.dao.CustomerDao
import app.export2.ExportField
import app.format.DateFormatter
import app.format.NumberFormatter
import app.model.Order
import app.ui2.TextJoiner
import app.ui.PdfTableBase
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.OrderProvider
import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page


class OrderListReport(context: Context) : PdfTableBase(context) {

    private var title = context.getString(R.string.open_orders)

    init {
        createDocument()
    }

    /**
     * Walks the cursor from its first row. Each row has the same five columns as
     * buildOrderHeaders, in the same order, and uses the cursor position as its line value,
     * counting from 0.
     */
    private fun buildOrderRows(cursor: Cursor): List<List<Cell>> {
        val rows = mutableListOf<List<Cell>>()
        cursor.moveToFirst()

        while (cursor.isAfterLast == false) {
            val row = mutableListOf<Cell>()
            val order = Order(cursor)
            val customer = CustomerDao.getCustomerById(context, order.customer)

            row.add(getDataCell(order.orderNumber.toString(), cursor.position))
            row.add(getDataCell(DateFormatter.formatDateTimeLong(order.date), cursor.position))
            // An order whose customer cannot be found gets an empty customer cell.
            row.add(getDataCell(if (customer == null) "" else TextJoiner.join(", ", customer.companyName, "", customer.street, customer.zipCode, customer.city, customer.country) ?: "", cursor.position))
            row.add(getDataCell(order.delivery, cursor.position, Align.RIGHT))
            row.add(getDataCell(NumberFormatter.formatPrice(order.total) + " " + order.currency, cursor.position, Align.RIGHT))
            rows.add(row)

            cursor.moveToNext()
        }

        return rows
    }

    private fun buildOrderHeaders(): List<Cell> {
        val headers = mutableListOf<Cell>()
        headers.add(getHeaderCell(context.getString(R.string.number)))
        headers.add(getHeaderCell(context.getString(R.string.date)))
        headers.add(getHeaderCell(context.getString(R.string.customer)))
        headers.add(getHeaderCell(context.getString(R.string.delivery), Align.RIGHT))
        headers.add(getHeaderCell(context.getString(R.string.total), Align.RIGHT))
        return headers
    }

    private fun getFilterLabels(): List<String> {
        val filterRows = mutableListOf<String>()
        return filterRows
    }

    private fun queryOrders(sortItem: ExportField): Cursor? {
        // Sorted ascending by the export field's key.
        val sort = sortItem.key + " ASC"
        return context.contentResolver.query(OrderProvider.CONTENT_URI, null, "completed = ?", arrayOf("0"), sort)
    }

    fun populate(sortItem: ExportField) {
        val cursor = queryOrders(sortItem)
        if (cursor == null) return

        val rowHeight = addTextSection(title, getFilterLabels())
        val rows = mutableListOf<List<Cell>>()
        rows.add(buildOrderHeaders())
        // use closes the cursor as soon as the rows are built, before the table is drawn.
        rows.addAll(cursor.use { buildOrderRows(it) })

        val table = createTable(rows, rowHeight)
        val cells = mutableListOf<Page>()
        table.drawOn(pdf, cells, pageSize)

        cells.forEachIndexed { index, row ->
            if (index == 0) drawTextSection(row, title, getFilterLabels())
            row.addFooter(createPageNumber(cells, index))
            addPage(row)
        }

        closeDocument()
    }

    /**
     * Always landscape, whatever the list orientation preference says.
     */
    override val pageSize: FloatArray get() = A4.LANDSCAPE
    override val fileName: String get() = "openorderslist" + extension
}
