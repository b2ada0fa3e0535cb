/*
 * Builds a landscape PDF balance sheet for a date range. load queries orders and purchase orders
 * over that range. It sums their totals into revenue, expenditure and profit rows under a blank
 * three-column header and passes the rows to createTable. Each ReportCell that the drawn table
 * fills gets a page-number footer and is added to the document, and then closeDocument finishes
 * it.
 */
package statistics

import android.content.Context
import android.database.Cursor
import app.model.Order
import app.model.PurchaseOrder
import app.settings2.AppPreferences
import app.ui.PdfSimpleBase
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.OrderProvider
import ch.huber.storagemanager.provider.PurchaseorderProvider
import app.format.NumberFormatter
import com.pdfjet.Align
import com.pdfjet.Cell as ListRow
import com.pdfjet.A4 as Orientation
import com.pdfjet.Page as ReportCell

class BalanceSheetReport(context: Context) : PdfSimpleBase(context) {

    private var title: String

    /**
     * createDocument runs at construction so that pdf exists before load draws on it. The title is
     * read from resources once and used for both the spacer and the first-page text.
     */
    init {
        createDocument()
        title = context.getString(R.string.balance_sheet)
    }

    fun load(from: Long, to: Long) {
        val allFilterItems = newRowList()
        val titleSpacer = addTextSection(title, allFilterItems)
        val rows: MutableList<List<ListRow>> = ArrayList()
        val headerRows = buildHeaderRows()
        rows.add(headerRows)
        rows.addAll(buildSummaryRows(headerRows.size, from, to))
        val pdfTable = createTable(rows, titleSpacer)
        val cells: MutableList<ReportCell> = ArrayList()
        // drawOn fills cells with the ReportCell entries the table was laid out on, and the loop
        // below needs that list complete before it adds footers.
        pdfTable.drawOn(pdf, cells, pageSize)
        var i = 0
        for (cell in cells) {
            i++
            if (i == 1) {
                drawTextSection(cell, title, newRowList())
            }
            // i has already been incremented, so i - 1 is the zero-based index that
            // createPageNumber receives along with the whole list.
            cell.addFooter(createPageNumber(cells, i - 1))
            addPage(cell)
        }
        closeDocument()
    }

    /**
     * Sums order totals as revenue and purchase-order totals as expenditure over the same
     * inclusive date range, then returns three rows of three cells each to match buildHeaderRows.
     * A null cursor leaves its count and sum at 0, and an empty cursor skips its loop because
     * isAfterLast is already true after moveToFirst.
     */
    private fun buildSummaryRows(width: Int, from: Long, to: Long): List<List<ListRow>> {
        val rows: MutableList<List<ListRow>> = ArrayList()
        //revenue
        var num = 0f
        var orderCount = 0
        val orderCursor = queryOrders(from, to)
        if (orderCursor != null) {
            orderCount = orderCursor.count
            orderCursor.moveToFirst()
            while (!orderCursor.isAfterLast) {
                val order = Order(orderCursor)
                num += order.total
                orderCursor.moveToNext()
            }
            orderCursor.close()
        }
        //expenditures
        var poSum = 0f
        var poCount = 0
        val purchaseOrderCursor = queryPurchaseOrders(from, to)
        if (purchaseOrderCursor != null) {
            poCount = purchaseOrderCursor.count
            purchaseOrderCursor.moveToFirst()
            while (!purchaseOrderCursor.isAfterLast) {
                val po = PurchaseOrder(purchaseOrderCursor)
                poSum += po.total
                purchaseOrderCursor.moveToNext()
            }
            purchaseOrderCursor.close()
        }
        val revenueRow: MutableList<ListRow> = ArrayList()
        revenueRow.add(getDataCell(context.getString(R.string.revenues), 0))
        revenueRow.add(getDataCell(orderCount.toString() + " " + context.getString(R.string.orders), 0))
        // Amount cells join the formatted sum with the currency from AppPreferences and are
        // right-aligned, as in the other two rows.
        revenueRow.add(getDataCell(NumberFormatter.format(num) + " " + AppPreferences.getCurrency(context), 0, Align.RIGHT))
        rows.add(revenueRow)
        val expenditureRow: MutableList<ListRow> = ArrayList()
        expenditureRow.add(getDataCell(context.getString(R.string.expenditures), 0))
        expenditureRow.add(getDataCell(poCount.toString() + " " + context.getString(R.string.purchaseorders), 0))
        expenditureRow.add(getDataCell(NumberFormatter.format(poSum) + " " + AppPreferences.getCurrency(context), 0, Align.RIGHT))
        rows.add(expenditureRow)
        val profitRow: MutableList<ListRow> = ArrayList()
        profitRow.add(getDataCell(context.getString(R.string.profit), 1, bold = true))
        profitRow.add(getDataCell("", 1))
        // Profit is revenue minus expenditure. For example, 1200.50 from orders and 800.00 from
        // purchase orders give 400.50, and the result goes negative when expenditure is larger.
        profitRow.add(getDataCell(NumberFormatter.format(num - poSum) + " " + AppPreferences.getCurrency(context), 1, Align.RIGHT, true))
        rows.add(profitRow)
        return rows
    }

    /**
     * Three blank header cells fix the column count at three, which every summary row has to
     * match.
     */
    private fun buildHeaderRows(): List<ListRow> {
        val headers: MutableList<ListRow> = ArrayList()
        headers.add(getHeaderCell(""))
        headers.add(getHeaderCell(""))
        headers.add(getHeaderCell(""))
        return headers
    }

    private fun newRowList(): List<String> {
        return ArrayList()
    }

    /**
     * Both ends of the range are inclusive, and from and to are compared directly with the date
     * column, so they must be in the unit that column stores.
     */
    private fun queryOrders(from: Long, to: Long): Cursor? {
        return context.contentResolver.query(
            OrderProvider.contentUri, null,
            "date >= " + from + " AND date <= " + to,
            null, "date ASC"
        )
    }

    /**
     * Uses the same inclusive date filter as queryOrders, so that revenue and expenditure cover
     * the same period.
     */
    private fun queryPurchaseOrders(from: Long, to: Long): Cursor? {
        return context.contentResolver.query(
            PurchaseorderProvider.contentUri, null,
            "date >= " + from + " AND date <= " + to,
            null, "date ASC"
        )
    }

    override val pageSize: FloatArray
        get() = Orientation.LANDSCAPE

    /**
     * The file name is a fixed prefix followed by extension.
     */
    override val fileName: String get() {
        return "balancestatistic" + extension
    }
}
