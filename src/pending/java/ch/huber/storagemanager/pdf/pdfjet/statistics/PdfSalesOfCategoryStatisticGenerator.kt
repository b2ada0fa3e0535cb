/*
 * Builds a landscape A4 PDF of the order lines whose product belongs to a given category and whose
 * order falls in an inclusive date range, ending with summed quantity and sales. orderProducts
 * reads every order product unfiltered. getDataCells then filters row by row, looking up each
 * line's product, order and customer. create paginates the table, draws the title with the
 * category and date subtexts on the first page only, and adds a footer to every page. Without a
 * category no data row passes the filter, so the table holds only the summary with zero totals.
 */
package ch.huber.storagemanager.pdf.pdfjet.statistics

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.OrderProduct
import ch.huber.storagemanager.database.models.ProductCategory
import ch.huber.storagemanager.helper.calculations.OrderProductCalc
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.helper.tables.DBCustomer
import ch.huber.storagemanager.helper.tables.DBOrder
import ch.huber.storagemanager.helper.tables.DBProduct
import ch.huber.storagemanager.helper.utils.UtilsHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfStatisticGenerator
import ch.huber.storagemanager.provider.OrderproductProvider
import ch.huber.storagemanager.settings.Settings

import com.pdfjet.A4
import com.pdfjet.Cell
import com.pdfjet.Page

import java.util.ArrayList

/**
 * Erstellt ein PDF der Warenbewegung einer bestimmten Artikelgruppe
 */
class PdfSalesOfCategoryStatisticGenerator(context: Context) : PdfStatisticGenerator(context) {
    private val title: String

    override val fileName: String
        get() = "salesofproductcategorystatistic" + suffixPdf

    override val orientation: FloatArray
        get() = A4.LANDSCAPE

    init {
        initPdf()
        this.title = context.getString(R.string.sales_of_productcategory)
    }

    fun create(category: ProductCategory?, from: Long, to: Long) {
        // A null cursor ends the call without any pages. Otherwise use closes the cursor once the
        // rows are built, and complete runs only after all pages have been added.
        val data = orderProducts ?: return

        val headerHeight = getHeightOfHeaderElements(title, getHeaderSubtexts(category, from, to))

        val cells = ArrayList<List<Cell>>()
        val headerCells = headerCells

        cells.add(headerCells)
        cells.addAll(data.use { getDataCells(it, headerCells.size, category, from, to) })

        val table = createTable(cells, headerHeight)
        val pageList = ArrayList<Page>()
        table.drawOn(pdf, pageList, orientation)

        for ((i, page) in pageList.withIndex()) {
            if (i == 0) {
                addHeaderElementsToFirstPage(page, title, getHeaderSubtexts(category, from, to))
            }

            page.addFooter(getDefaultPageFooter(pageList, i))

            addPage(page)
        }

        complete()
    }

    private fun getHeaderSubtexts(category: ProductCategory?, from: Long, to: Long): List<String> {
        return arrayListOf(getCategoryString(category), getFromToString(from, to))
    }

    /**
     * A null category gives an empty subtext line under the title.
     */
    private fun getCategoryString(category: ProductCategory?): String {
        if (category != null) {
            val result = context.getString(R.string.category) + ": " + category.title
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

            val customerHeader = context.getString(R.string.customer)
            headerCells.add(getHeaderCell(customerHeader))

            val orderHeader = context.getString(R.string.order)
            headerCells.add(getHeaderCell(orderHeader))

            val productHeader = context.getString(R.string.product)
            headerCells.add(getHeaderCell(productHeader))

            // 2097152: right aligned
            val quantityHeader = context.getString(R.string.quantity)
            headerCells.add(getHeaderCell(quantityHeader, 2097152))

            val totalHeader = context.getString(R.string.total)
            headerCells.add(getHeaderCell(totalHeader, 2097152))

            return headerCells
        }

    /**
     * numOfRow counts only the rows that are kept, unlike the cursor position. The row index
     * passed to each cell therefore stays consecutive even when many cursor rows are skipped.
     */
    private fun getDataCells(data: Cursor, numOfHeaderCells: Int, category: ProductCategory?, from: Long, to: Long): List<List<Cell>> {
        val dataCells = ArrayList<List<Cell>>()
        var numOfRow = 0

        var totalAmount = 0f
        var totalSales = 0f
        data.moveToFirst()
        while (!data.isAfterLast) {
            val orderProduct = OrderProduct(data)
            // These three lookups run for every order product, including those later dropped by
            // the category or date check.
            val product = DBProduct.querySingle(context, orderProduct.product)
            val order = DBOrder.querySingle(context, orderProduct.order)
            val customer = DBCustomer.querySingle(context, order.customerId)

            if (product != null
                    && category != null
                    && product.category == category.id) {
                // The range from..to includes both ends, so an order dated exactly at from or to
                // is listed.
                if (order.date in from..to) {
                    val cells = ArrayList<Cell>()

                    // Date
                    val readableDate = DateTimeFormatHelper.getDateTimeLong(order.date)
                    cells.add(getDataCell(readableDate, numOfRow))

                    // Customer
                    if (customer != null) {
                        // When the customer record is found, its current data is shown. The else
                        // branch uses the name and address stored in the order, with an empty
                        // string in place of the company.
                        val address = UtilsHelper.getAddress(", ", customer.customerNr.toString(), customer.companyName, customer.street, customer.zipCode, customer.city, customer.country)
                        cells.add(getDataCell(address, numOfRow))
                    } else {
                        // otherwise, add customer address stored in order
                        val address = UtilsHelper.getAddress(", ", order.customerName, "", order.customerStreet, order.customerZip, order.customerCity, order.customerCountry)
                        cells.add(getDataCell(address, numOfRow))
                    }

                    // Ordernr
                    cells.add(getDataCell(order.orderNr.toString(), numOfRow))

                    // Product
                    val productTitle = product.title + " " + if (product.eanCode.isNotEmpty()) ", " + product.eanCode else ""
                    // The title built above is followed by a space and, if the EAN is not empty,
                    // by ", " and the EAN. So "Bolt" with EAN "123" prints "Bolt , 123", and
                    // "Bolt" without an EAN prints "Bolt ".
                    cells.add(getDataCell(productTitle, numOfRow))

                    // Quantity
                    val quantity = FormatHelper.getFormattedQuantity(context, orderProduct.quantity) + " " + product.unit
                    cells.add(getDataCell(quantity, numOfRow, 2097152))

                    // Total
                    val total = FormatHelper.getFormattedPrice(OrderProductCalc.getTotal(context, orderProduct)) + " " + Settings.getCurrency(context)
                    cells.add(getDataCell(total, numOfRow, 2097152))

                    // Quantities are summed as raw numbers across all products, whatever their
                    // unit. The line total is computed a second time here for the sales sum.
                    totalAmount += orderProduct.quantity
                    totalSales += OrderProductCalc.getTotal(context, orderProduct)

                    dataCells.add(cells)
                    numOfRow++
                }
            }
            data.moveToNext()
        }

        // Summary row
        dataCells.add(addEmptyRow(numOfHeaderCells))

        val summaryRow = ArrayList<Cell>()

        // Total row
        val totalHeader = context.getString(R.string.total)
        // With six header columns the label spans four, so the summed quantity sits under quantity
        // and the summed sales under total.
        addToRow(summaryRow, getDataCell(totalHeader, 0, bold = true, colSpan = numOfHeaderCells - 2))

        val formattedAmount = FormatHelper.getFormattedQuantity(context, totalAmount)
        summaryRow.add(getDataCell(formattedAmount, 0, 2097152, true))

        summaryRow.add(getDataCell(FormatHelper.getFormattedPrice(totalSales) + " " + Settings.getCurrency(context), 0, 2097152, true))

        dataCells.add(summaryRow)

        return dataCells
    }

    /**
     * Returns every order product with no selection and no sort order, so rows appear in whatever
     * order the provider returns them.
     */
    private val orderProducts: Cursor?
        get() = context.contentResolver.query(OrderproductProvider.CONTENT_URI_ORDERPRODUCTS, null, null, null, null)
}
