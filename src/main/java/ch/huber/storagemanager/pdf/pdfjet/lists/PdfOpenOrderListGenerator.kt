/*
 * Builds a landscape A4 PDF listing orders not yet completed, one row per order, with the
 * customer's address looked up separately for each order. create queries the order provider,
 * closes that cursor once all rows are built, lets the table split across pages, and then puts the
 * title on the first page only and a footer on every page. A null query result leaves the document
 * unchanged and complete uncalled.
 */
package ch.huber.storagemanager.pdf.pdfjet.lists

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.Order
import app.format.DateFormatter as DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.helper.tables.DBCustomer
import app.ui2.TextJoiner as UtilsHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfListGenerator
import app.export2.ExportField as SortItem
import ch.huber.storagemanager.provider.OrderProvider

import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfOpenOrderListGenerator(context: Context) : PdfListGenerator(context)
{
    private var title: String

    init
    {
        initPdf()
        // The title is read after initPdf, so the pdf object create draws on is prepared as soon
        // as the generator is constructed.
        title = context.getString(R.string.open_orders)
    }

    override val fileName: String get()
    {
        return "openorderslist$suffixPdf"
    }

    override val orientation: FloatArray get()
    {
        return A4.LANDSCAPE
    }

    fun create(sortItem: SortItem)
    {
        // get the orders from the database
        val openOrders = getOrders(sortItem)
        // create the data to print
        if (openOrders != null)
        {
            val heightOfHeaderElements = getHeightOfHeaderElements(title, getHeaderSubtexts())
            // row cells
            val data= arrayListOf<List<Cell>>().apply {
                // add headers cells
                add(getHeaderCells())
                // use closes the order cursor right after the rows are built, before the table is
                // drawn, even if building a row throws.
                addAll(openOrders.use { getDataCells(it) })
            }
            // create table
            val table = createTable(data,  heightOfHeaderElements)
            // draw table
            val pages = arrayListOf<Page>()
            // drawOn fills pages with as many pages as the rows need; the loop below then adds
            // them in order.
            table.drawOn(pdf, pages, orientation)
            // add header elements to first page
            var i = 0
            // i is the zero-based page index; only index 0 gets the header elements, and every
            // page gets a footer built from the index and the full page list.
            pages.forEach { page ->
                if (i == 0)
                    addHeaderElementsToFirstPage(page, title, getHeaderSubtexts())
                // add footer
                page.addFooter(getDefaultPageFooter(pages, i))
                // add page
                addPage(page)
                i++
            }
            // end pdf generation
            complete()
        }
    }

    private fun getHeaderSubtexts(): List<String>
    {
        return arrayListOf()
    }

    private fun getHeaderCells(): List<Cell>
    {
        // Delivery and total are right-aligned here and in getDataCells, so headers line up with
        // their values; the five columns must match the row order.
        return arrayListOf<Cell>().apply {
            add(getHeaderCell(context.getString(R.string.number)))
            add(getHeaderCell(context.getString(R.string.date)))
            add(getHeaderCell(context.getString(R.string.customer)))
            add(getHeaderCell(context.getString(R.string.delivery), Align.RIGHT))
            add(getHeaderCell(context.getString(R.string.total), Align.RIGHT))
        }
    }

    private fun getDataCells(data: Cursor): List<List<Cell>>
    {
        return arrayListOf<List<Cell>>().apply {
            data.moveToFirst()
            while (!data.isAfterLast)
            {
                add(arrayListOf<Cell>().apply {
                    val order = Order(data)
                    // This runs one extra customer query per order row, inside the loop over the
                    // order cursor.
                    val customer = DBCustomer.querySingle(context, order.customerId)
                    // A missing customer, or a null result from join, gives an empty address cell
                    // rather than failing the row.
                    val address = if (customer == null)
                        ""
                    else
                        UtilsHelper.join(", ", customer.companyName, "", customer.street, customer.zipCode, customer.city, customer.country) ?: ""
                    add(getDataCell(order.orderNr.toString(), data.position))
                    val dateTime = DateTimeFormatHelper.getDateTimeLong(order.date)
                    add(getDataCell(dateTime , data.position))
                    add(getDataCell(address , data.position))
                    add(getDataCell(order.delivery, data.position, Align.RIGHT))
                    // The formatted total and the order's currency are joined with a space, so
                    // each row shows its own currency.
                    add(getDataCell("${FormatHelper.getFormattedPrice(order.total)} ${order.currency}", data.position, Align.RIGHT))
                })
                data.moveToNext()
            }
        }
    }

    private fun getOrders(sortItem: SortItem): Cursor?
    {
        // get the orders from the database
        return context.contentResolver.query(
            OrderProvider.contentUri, null,
            "completed = ?", arrayOf("0"),
            "${sortItem.key} ASC"
        )

    }
}
