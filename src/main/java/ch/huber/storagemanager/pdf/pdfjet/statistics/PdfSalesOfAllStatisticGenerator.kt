/*
 * Builds a landscape A4 PDF of all sales orders in a date range, one row per order with date,
 * number, customer and total, followed by a grand total. `create` queries the orders, builds the
 * header row and the data rows, and lets the inherited table code spread them over pages. The
 * first page also gets the title and the period text, and every page gets a footer. For the
 * customer column it looks up each order's customer during row building; when that lookup finds
 * nothing, it uses the address stored on the order.
 */
package ch.huber.storagemanager.pdf.pdfjet.statistics

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.Order
import app.format.DateFormatter as DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.helper.tables.DBCustomer
import app.ui2.TextJoiner as UtilsHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfStatisticGenerator
import ch.huber.storagemanager.provider.OrderProvider
import ch.huber.storagemanager.settings.Settings

import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfSalesOfAllStatisticGenerator(context: Context) : PdfStatisticGenerator(context) {

    private var title: String

    init {
        initPdf()
        title = context.getString(R.string.all_sales)
    }

    override val fileName: String get() {
        return "salesofallstatistic${suffixPdf}"
    }

    override val orientation: FloatArray get() {
        return A4.LANDSCAPE
    }

    /**
     * @param from start of the period, included
     * @param to end of the period, included
     */
    fun create(from: Long, to: Long) {

        // A null cursor ends the call before any page is made, so no document is completed.
        val orders = getOrders(from, to) ?: return

        val headerTexts = getHeaderSubtexts(from, to)
        val reservedHeight = getHeightOfHeaderElements(title, headerTexts)
        val cells = ArrayList<List<Cell>>()

        val headerCells = getHeaderCells()
        cells.add(headerCells)
        // The cursor is closed by `use` once the data and total rows are built.
        cells.addAll(orders.use { getDataCells(it, headerCells.size) })

        val table = createTable(
            data = cells,
            firstPageTopMarginCM = reservedHeight
        )

        var pageList = ArrayList<Page>()
        table.drawOn(pdf, pageList, orientation)

        // Only page 0 gets the title block; its height was already reserved as the table's top
        // margin, so it does not overlap the rows.
        pageList.forEachIndexed { index, page ->

            if (index == 0) {
                addHeaderElementsToFirstPage(page, title, headerTexts)
            }

            //set footer
            page.addFooter(this.getDefaultPageFooter(pageList, index))

            this.addPage(page)
        }

        this.complete()
    }

    /**
     * Only the period line is shown, since this report is not limited to one customer.
     */
    private fun getHeaderSubtexts(from: Long, to: Long): MutableList<String> {
        val list = arrayListOf<String>()

        val fromToStr = getFromToString(from, to)
        list.add(fromToStr)

        return list
    }

    private fun getFromToString(from: Long, to: Long): String {
        return context.getString(R.string.date) + ": " + DateTimeFormatHelper.getDateTimeLong(from) + " - " + DateTimeFormatHelper.getDateTimeLong(to)
    }

    private fun getHeaderCells(): MutableList<Cell> {
        val headerCells = ArrayList<Cell>()

        val dateStr = context.getString(R.string.date)
        val dateHeaderCell = getHeaderCell(dateStr)
        headerCells.add(dateHeaderCell)

        val orderStr = context.getString(R.string.order)
        val orderHeaderCell = getHeaderCell(orderStr)
        headerCells.add(orderHeaderCell)

        val customerStr = context.getString(R.string.customer)
        val customerHeaderCell = getHeaderCell(customerStr)
        headerCells.add(customerHeaderCell)

        val totalStr = context.getString(R.string.total)
        val totalHeaderCell = getHeaderCell(totalStr, Align.RIGHT)
        headerCells.add(totalHeaderCell)

        return headerCells
    }

    private fun getDataCells(
        data: Cursor,
        numOfHeaderCells: Int
    ): ArrayList<List<Cell>> {
        val cells = ArrayList<List<Cell>>()
        data.moveToFirst()

        // Sums every order total in the range; an empty cursor leaves it at 0 and still gives a
        // total row.
        var totalSum = 0f

        while (!data.isAfterLast) {

            val order = Order(data)

            val rowCells = ArrayList<Cell>()

            val dateStr = DateTimeFormatHelper.getDateTimeLong(order.date)
            val dateCell = getDataCell(dateStr, data.position)
            rowCells.add(dateCell)

            val dataStr = order.orderNr.toString()
            val dataCell = getDataCell(dataStr, data.position)
            rowCells.add(dataCell)


            // One customer lookup is made per order row, using the customer id stored on the
            // order.
            val customerData = DBCustomer.querySingle(context,order.customerId)
            if (customerData != null){
                val customerStr = UtilsHelper.join(
                    ", ",
                    customerData.customerNumber.toString(),
                    customerData.companyName,
                    customerData.street,
                    customerData.zipCode,
                    customerData.city,
                    customerData.country)

                val customerCell = getDataCell(customerStr, data.position)
                rowCells.add(customerCell)
            } else {
                // customer no longer exists, use the address stored with the order
                val customerStr = UtilsHelper.join(
                    ", ",
                    "",
                    order.customerName,
                    order.customerStreet,
                    order.customerZip,
                    order.customerCity,
                    order.customerCountry)

                // The fallback keeps the same six parts, with an empty customer number in first
                // place.
                val customerCell = getDataCell(customerStr, data.position)
                rowCells.add(customerCell)
            }


            val total = order.total
            val priceFormatted = FormatHelper.getFormattedPrice(total) + " " + Settings.getCurrency(context)
            val totalCell = getDataCell(priceFormatted, data.position, Align.RIGHT)
            rowCells.add(totalCell)

            totalSum += total

            cells.add(rowCells)

            data.moveToNext()
        }

        // add total cells to the end
        cells.add(addEmptyRow(numOfHeaderCells))
        val totalCells = ArrayList<Cell>()

        val totalStr = context.getString(R.string.total)
        // The label spans all but the last column, so the bold sum lines up under the
        // right-aligned total column.
        addToRow(totalCells,
            getDataCell(
                text = totalStr,
                rowIndex = 0,
                bold = true,
                colSpan = numOfHeaderCells-1
            )
        )

        val totalSumStr = FormatHelper.getFormattedPrice(totalSum)+ " " + Settings.getCurrency(context)
        val totalSumCell = getDataCell(
            text = totalSumStr,
            rowIndex = 0,
            textAlign = Align.RIGHT,
            bold = true
        )
        totalCells.add(totalSumCell)

        cells.add(totalCells)

        return cells
    }

    private fun getOrders(from: Long, to: Long): Cursor? {
        // The bounds are always applied and are written straight into the selection text, with no
        // selection arguments; for example, from=1000 and to=2000 selects "date >= 1000 AND date
        // <= 2000", sorted by date with the oldest first.
        return context.contentResolver.query(
            OrderProvider.contentUri,
            null,
            "date >= $from AND date <= $to",
            null,
            "date ASC"
        )
    }
}
