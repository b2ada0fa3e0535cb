/*
 * Builds a landscape A4 PDF that lists the orders in an inclusive date range, for one customer or
 * for all of them, and ends with a grand total. create drives the flow: getOrders queries the
 * order provider, and getDataCells turns each cursor row into a date, order number and price row
 * while summing the prices. The inherited table helpers then split the rows into pages. The title
 * and the customer and date subtexts go on the first page only, and every page gets a footer.
 */
package ch.huber.storagemanager.pdf.pdfjet.statistics

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import app.model.Customer
import ch.huber.storagemanager.database.models.Order
import app.format.DateFormatter as DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import app.ui2.TextJoiner as UtilsHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfStatisticGenerator
import ch.huber.storagemanager.provider.OrderProvider
import ch.huber.storagemanager.settings.Settings

import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

import java.util.ArrayList

/**
 * Generiert ein PDF mit einer Übersicht der Bewegungen eines bestimmten Kunden und bestimmtem Zeitraums
 */
class PdfSalesOfCustomerStatisticGenerator(context: Context) : PdfStatisticGenerator(context) {
    private val title: String

    override val fileName: String
        get() = "salesofcustomerstatistic" + suffixPdf

    override val orientation: FloatArray
        get() = A4.LANDSCAPE

    init {
        initPdf()
        this.title = context.getString(R.string.sales_of_customer)
    }

    /**
     * A null cursor from getOrders ends the call without creating any pages. The header height is
     * measured from the same title and subtexts that are later drawn on page one, so the table can
     * leave room for them. use closes the cursor as soon as the rows are built, and complete runs
     * only after every page has been added.
     */
    fun create(customer: Customer?, from: Long, to: Long) {
        val data = getOrders(customer, from, to) ?: return

        val headerHeight = getHeightOfHeaderElements(title, getHeaderSubtexts(customer, from, to))

        val cells = ArrayList<List<Cell>>()
        val headerCells = headerCells

        cells.add(headerCells)
        cells.addAll(data.use { getDataCells(it, headerCells.size, from, to) })

        val table = createTable(cells, headerHeight)
        val pageList = ArrayList<Page>()
        table.drawOn(pdf, pageList, orientation)

        for ((i, page) in pageList.withIndex()) {
            if (i == 0) {
                addHeaderElementsToFirstPage(page, title, getHeaderSubtexts(customer, from, to))
            }

            page.addFooter(getDefaultPageFooter(pageList, i))

            addPage(page)
        }

        complete()
    }

    private fun getHeaderSubtexts(customer: Customer?, from: Long, to: Long): List<String> {
        return arrayListOf(getCustomerString(customer), getFromToString(from, to))
    }

    /**
     * A null customer gives an empty subtext. Otherwise the label is followed by the customer
     * number and the address parts joined with ", ".
     */
    private fun getCustomerString(customer: Customer?): String {
        if (customer != null) {
            val result = context.getString(R.string.customer) + ": " + UtilsHelper.join(", ",
                customer.customerNumber.toString(),
                customer.companyName,
                customer.street,
                customer.zipCode,
                customer.city,
                customer.country)
            if (result != null) {
                return result
            }
        }
        return ""
    }

    private fun getFromToString(from: Long, to: Long): String {
        return context.getString(R.string.date) + ": " + DateTimeFormatHelper.getDateTimeLong(from) + " - " + DateTimeFormatHelper.getDateTimeLong(to)
    }

    private val headerCells: List<Cell>
        get() {
            val headerCells = ArrayList<Cell>()

            val dateHeader = context.getString(R.string.date)
            headerCells.add(getHeaderCell(dateHeader))

            val orderHeader = context.getString(R.string.order)
            headerCells.add(getHeaderCell(orderHeader))

            val totalHeader = context.getString(R.string.total)
            headerCells.add(getHeaderCell(totalHeader, Align.RIGHT))

            return headerCells
        }

    /**
     * Each cursor row becomes one table row, and the cursor position is passed as its row index.
     * After the rows come an empty row and a summary row whose label spans all but the last
     * column. With the three header columns the label covers date and order, and the sum lands
     * under total: orders of 10.50 and 4.50 give 15.00.
     */
    private fun getDataCells(data: Cursor, numOfHeaderCells: Int, from: Long, to: Long): List<List<Cell>> {
        val dataCells = ArrayList<List<Cell>>()

        var totalSales = 0f
        // The loop starts at the first row and stops once the cursor is past the end, so an empty
        // result yields only the empty row and a summary showing 0.
        data.moveToFirst()
        while (!data.isAfterLast) {
            val order = Order(data)

            val cells = ArrayList<Cell>()

            // Date
            val readableDate = DateTimeFormatHelper.getDateTimeLong(order.date)
            cells.add(getDataCell(readableDate, data.position))

            // Ordernr
            cells.add(getDataCell(order.orderNr.toString(), data.position))

            // Total
            val total = FormatHelper.getFormattedPrice(order.total) + " " + Settings.getCurrency(context)
            cells.add(getDataCell(total, data.position, Align.RIGHT))

            totalSales += order.total

            dataCells.add(cells)

            data.moveToNext()
        }

        // Summary row
        dataCells.add(addEmptyRow(numOfHeaderCells))

        val summaryRow = ArrayList<Cell>()

        // Total row
        val totalHeader = context.getString(R.string.total)
        addToRow(summaryRow, getDataCell(totalHeader, 0, bold = true, colSpan = numOfHeaderCells - 1))

        summaryRow.add(getDataCell(FormatHelper.getFormattedPrice(totalSales) + " " + Settings.getCurrency(context), 0, Align.RIGHT, true))

        dataCells.add(summaryRow)

        return dataCells
    }

    /**
     * Both date bounds are inclusive, and rows are sorted by date ascending. If the customer query
     * returns null, the code falls back to all orders in the range.
     */
    private fun getOrders(customer: Customer?, from: Long, to: Long): Cursor? {
        // If a customer is provided, query only orders of that customer
        if (customer != null) {
            val data = context.contentResolver.query(OrderProvider.contentUri, null, "customer = " + customer.rowId + " AND date >= " + from + " AND date <= " + to, null, "date ASC")
            if (data != null) {
                return data
            }
        }

        // ... otherwise just query all orders of the requested time span
        return context.contentResolver.query(OrderProvider.contentUri, null, "date >= " + from + " AND date <= " + to, null, "date ASC")
    }
}
