/*
 * Builds a landscape PDF report of orders in a date range, optionally limited to one customer,
 * ending with a grand total. loadData sets the column flags, then queries orders through the
 * OrderProvider content URI. It hands the resulting cursor to buildRows, which walks it row by
 * row, and the cursor is closed once the rows are built. Headers and rows read the same show
 * flags, and the table is drawn over as many pages as needed, each with a page-number footer.
 */
package statistics

import android.content.Context
import android.database.Cursor
import app.dao.CustomerDao
import app.format.DateFormatter
import app.format.NumberFormatter
import app.model.Customer
import app.model.Order
import com.pdfjet.Align
import com.pdfjet.Cell as ListRow
import com.pdfjet.A4 as Orientation
import com.pdfjet.Page as ReportCell
import app.settings2.AppPreferences
import app.ui2.TextJoiner
import app.ui.PdfSimpleBase
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.OrderProvider

// Alignment flag for right-aligned cells

class SalesBasedOnOrdersStatistic(context: Context) : PdfSimpleBase(context) {

    /**
     * Report heading, assigned in init after createDocument and drawn on the first page.
     */
    private var title: String
    private var showDate: Boolean = false
    private var showOrder: Boolean = false
    private var showCustomer: Boolean = false
    private var showTotal: Boolean = false

    init {
        createDocument()
        title = context.getString(R.string.sales_from_orders)
    }

    /**
     * Customer cell text: the linked customer record's number and address when that record exists.
     * Otherwise it uses the name and address held on the order, with empty strings in the number
     * and country positions.
     */
    private fun describeOrder(order: Order): String {
        val customer = CustomerDao.getCustomerById(context, order.customer)
        val text =
            if (customer == null) {
                TextJoiner.join(
                    ", ",
                    "",
                    order.customerName,
                    order.customerStreet,
                    order.customerZip,
                    order.customerCity,
                    ""
                )
            } else {
                TextJoiner.join(
                    ", ",
                    customer.customerNumber.toString(),
                    customer.companyName,
                    customer.street,
                    customer.zipCode,
                    customer.city,
                    customer.country
                )
            }
        return text
    }

    /**
     * Reads orders from the cursor's first row to its end and uses the cursor position as the cell
     * index. total sums every order whether or not the total column is shown. The totals label
     * spans rowCount - 1 columns and the amount fills the last one; with a customer filter there
     * are 3 headers, so the label spans 2. With no orders, only the empty row and a totals row
     * showing 0 are produced.
     */
    private fun buildRows(cursor: Cursor, rowCount: Int): List<List<ListRow>> {
        val list = mutableListOf<List<ListRow>>()
        cursor.moveToFirst();
        var total = 0f
        while (!cursor.isAfterLast) {
            val order = Order(cursor)
            val row = mutableListOf<ListRow>()
            if (showDate) {
                val cell = getDataCell(DateFormatter.getDateTimeLong(order.date), cursor.position)
                row.add(cell)
            }
            if (showOrder) {
                val cell = getDataCell(order.orderNumber.toString(), cursor.position)
                row.add(cell)
            }
            if (showCustomer) {
                val cell = getDataCell(describeOrder(order), cursor.position)
                row.add(cell)
            }
            if (showTotal) {
                val cell =
                    getDataCell(
                        NumberFormatter.formatPrice(order.total) + " " + AppPreferences.getCurrency(
                            context
                        ), cursor.position,
                        Align.RIGHT
                    )
                row.add(cell)
            }
            total += order.total
            list.add(row)
            // Advancing is what ends the loop once the cursor moves past its last row.
            cursor.moveToNext()
        }
        val emptyRow = addEmptyRow(rowCount)
        list.add(emptyRow)
        val sumRow = mutableListOf<ListRow>()
        val cellTitle =
            getDataCell(
                context.getString(R.string.total),
                0,
                bold = true,
                colSpan = rowCount - 1
            )
        addSpannedCell(sumRow, cellTitle)
        val cellAmount = getDataCell(
            NumberFormatter.formatPrice(total) + " " + AppPreferences.getCurrency(
                context
            ), 0, Align.RIGHT, bold = true
        )
        sumRow.add(cellAmount)
        list.add(sumRow)

        return list
    }

    private fun buildHeaders(): List<ListRow> {
        val header = mutableListOf<ListRow>()
        if (showDate) {
            val cell = getHeaderCell(context.getString(R.string.date))
            header.add(cell)
        }
        if (showOrder) {
            val cell = getHeaderCell(context.getString(R.string.order))
            header.add(cell)
        }
        if (showCustomer) {
            val cell = getHeaderCell(context.getString(R.string.customer))
            header.add(cell)
        }
        if (showTotal) {
            val cell = getHeaderCell(context.getString(R.string.total), Align.RIGHT)
            header.add(cell)
        }
        return header
    }

    private fun buildHeaderLines(
        dateFrom: Long,
        dateTo: Long,
        customer: Customer?
    ): List<String> {
        return listOf(
            dateRangeLabel(dateFrom, dateTo),
            customerLabel(customer)
        )
    }

    /**
     * Assembles the selection with ? placeholders, with inclusive date bounds used only when both
     * are positive. With no customer and a non-positive bound, the selection and arguments are
     * both null, so every order is returned, sorted by date. The provider may return a null
     * cursor.
     */
    private fun queryOrders(dateFrom: Long, dateTo: Long, customer: Customer?): Cursor? {
        val where = StringBuilder()
        val arguments: MutableList<String> = mutableListOf()
        if (customer != null) {
            if (where.isNotEmpty()) where.append(" AND ")
            where.append("customer = ?")
            arguments.add(customer.rowId.toString())
        }
        if (dateFrom > 0 && dateTo > 0) {
            if (where.isNotEmpty()) where.append(" AND ")
            where.append("date >= ? AND date <= ?")
            arguments.add(dateFrom.toString())
            arguments.add(dateTo.toString())
        }
        val orders = context.contentResolver.query(
            OrderProvider.contentUri,
            null,
            if (where.isEmpty()) null else where.toString(),
            if (arguments.isEmpty()) null else arguments.toTypedArray(),
            "date ASC"
        )
        return orders
    }

    /**
     * The customer column is hidden when a single customer is selected, whose details then appear
     * in the header lines.
     */
    private fun setVisibleColumns(customer: Customer?) {
        showDate = true
        showOrder = true
        showCustomer = customer == null
        showTotal = true
    }

    /**
     * Public entry point. The flags are set before querying, and rendering happens only if a
     * cursor comes back; otherwise nothing is drawn and closeDocument is not called. buildRows is
     * the cursor's only reader, so the cursor is closed right after it.
     */
    fun loadData(dateFrom: Long, dateTo: Long, customer: Customer?) {
        setVisibleColumns(customer)
        val orders =
            queryOrders(dateFrom, dateTo, customer)
        if (orders != null) {
            val hl = buildHeaderLines(dateFrom, dateTo, customer)
            val headLines = addTextSection(title, hl)
            val cells = mutableListOf<List<ListRow>>()
            val header = buildHeaders()
            cells.add(header)
            val rows = buildRows(orders, header.size)
            orders.close()
            cells.addAll(rows)
            val table = createTable(cells, headLines)
            val pages = mutableListOf<ReportCell>()
            table.drawOn(pdf, pages, pageSize)
            pages.forEachIndexed { pageNumber, page ->
                if (pageNumber == 0) {
                    // Header lines are drawn on the first page only; later pages carry just the
                    // table and footer.
                    drawTextSection(page, title, buildHeaderLines(dateFrom, dateTo, customer))
                }
                page.addFooter(createPageNumber(pages, pageNumber))
                addPage(page)
            }
            closeDocument()
        }
    }

    private fun customerLabel(customer: Customer?): String {
        return customer?.let {
            "${context.getString(R.string.customer)}: ${
                TextJoiner.join(
                    ", ",
                    it.customerNumber.toString(),
                    it.companyName,
                    it.street,
                    it.zipCode,
                    it.city,
                    it.country
                )
            }"
        } ?: ""
    }

    /**
     * Printed even when the query skipped the date filter because a bound was not positive.
     */
    private fun dateRangeLabel(dateFrom: Long, dateTo: Long): String {
        return "${context.getString(R.string.date)}: ${
            DateFormatter.getDateTimeLong(
                dateFrom
            )
        } - ${DateFormatter.getDateTimeLong(dateTo)}"
    }

    override val fileName: String
        get() = "salesbasedonordersstatistic$extension"

    /**
     * Landscape A4 dimensions from pdfjet.
     */
    override val pageSize: FloatArray
        get() = Orientation.LANDSCAPE
}
