/*
 * Builds a landscape A4 PDF listing the sales of one product, or of all order products when no
 * product is given, whose order date lies in an inclusive range. create drives the work. It
 * fetches an order-product cursor and turns it into a header row, one row per matching sale, and a
 * closing totals row. It then lets the inherited table code spread those rows over pages,
 * decorates each page, and calls complete. Each data row is filled from separate single-record
 * lookups of the product, the order and the customer.
 */
package ch.huber.storagemanager.pdf.pdfjet.statistics

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.OrderProduct
import ch.huber.storagemanager.database.models.Product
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
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfSalesOfProductStatisticGenerator(context: Context) :
    PdfStatisticGenerator(context) {

    override fun getFileName(): String {
        return "salesofproductstatistic" + this.suffixPdf
    }

    override val orientation: FloatArray
        get() {
            return A4.LANDSCAPE
        }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so initPdf runs
     * before title below is assigned and cannot read it.
     */
    init {
        this.initPdf()
    }

    private var title: String = context.getString(R.string.sales_of_product)

    /**
     * A null cursor leaves the document untouched. maxY is computed from the same title and
     * subtexts that are later drawn on the first page, so both calls must get the same product and
     * range. The cursor is closed right after the data rows are built, before table layout.
     */
    fun create(product: Product?, from: Long, to: Long) {
        val orderProducts = getOrderProducts(product)
        if (orderProducts != null) {
            val maxY = getHeightOfHeaderElements(
                title,
                getHeaderSubtexts(product, from, to)
            )
            val tableRows: MutableList<List<Cell>> = ArrayList()

            val headerRow = getHeaderCells()
            tableRows.add(headerRow)
            tableRows.addAll(getDataCells(orderProducts, headerRow.size, from, to))
            orderProducts.close()
            val table = createTable(tableRows, maxY)

            val pages = ArrayList<Page>()
            // drawOn fills pages, and footers are added only after it returns, because
            // getDefaultPageFooter is given the complete page list.
            table.drawOn(this.pdf, pages, this.orientation)

            for ((pageIndex, page) in pages.withIndex()) {
                // Title and subtexts go only on the first page. Later pages carry just the table
                // and the footer.
                if (pageIndex == 0) {
                    addHeaderElementsToFirstPage(
                        page,
                        title,
                        getHeaderSubtexts(product, from, to)
                    )
                }
                page.addFooter(getDefaultPageFooter(pages, pageIndex))
                this.addPage(page)
            }

            this.complete()
        }
    }

    private fun getHeaderSubtexts(
        product: Product?,
        from: Long,
        to: Long
    ): List<String> {
        val subTexts: List<String> = arrayListOf(
            getProductString(product),
            getFromToString(from, to),
        )
        return subTexts
    }

    /**
     * Without a product this returns an empty string, so the subtext list still has two entries,
     * the first one empty.
     */
    private fun getProductString(product: Product?): String {
        return if (product != null) {
            context.getString(R.string.product) + ": " + product.title
        } else ""
    }

    private fun getFromToString(from: Long, to: Long): String {
        return context.getString(R.string.date) + ": " + DateTimeFormatHelper.getDateTimeLong(from) + " - " + DateTimeFormatHelper.getDateTimeLong(to)
    }

    /**
     * Five columns in the order date, customer, order, quantity, total. Their count reaches
     * getDataCells as numOfHeaderCells, where it sizes the separator row and the totals row.
     */
    private fun getHeaderCells(): List<Cell> {
        val cells = ArrayList<Cell>()
        cells.add(
            getHeaderCell(
                context.getString(R.string.date)
            )
        )
        cells.add(
            getHeaderCell(
                context.getString(R.string.customer)
            )
        )
        cells.add(
            getHeaderCell(
                context.getString(R.string.order)
            )
        )
        cells.add(
            getHeaderCell(
                context.getString(R.string.quantity),
                Align.RIGHT
            )
        )
        cells.add(
            getHeaderCell(
                context.getString(R.string.total),
                Align.RIGHT
            )
        )
        return cells
    }

    private fun getDataCells(
        data: Cursor,
        numOfHeaderCells: Int,
        from: Long,
        to: Long
    ): List<List<Cell>> {
        val rows: MutableList<List<Cell>> = ArrayList()

        // Float sums that grow only for rows inside the date range, giving the values of the
        // totals row.
        var sumQuantity = 0.0f
        var sumTotal = 0.0f

        data.moveToFirst()
        // rowCount counts only included rows and is passed to every data cell. The first sale in
        // range gets 0, however many earlier cursor rows were skipped.
        var rowCount = 0
        while (!data.isAfterLast) {
            val orderProduct = OrderProduct(data)
            val product = DBProduct.querySingle(context, orderProduct.product)
            val order = DBOrder.querySingle(context, orderProduct.order)
            val customer = DBCustomer.querySingle(context, order.customerId)

            // Both bounds are inclusive: with from 100 and to 200, orders dated 100 and 200 are
            // kept and 201 is skipped. The three lookups above still run for skipped rows.
            if (order.date >= from && order.date <= to) {
                val rowContent: MutableList<Cell> = ArrayList()
                var text = DateTimeFormatHelper.getDateTimeLong(order.date)
                rowContent.add(getDataCell(text, rowCount))
                // A stored customer supplies number, company and address. Otherwise the name and
                // address held on the order are used, with an empty string in the company
                // position.
                if (customer != null) {
                    text = UtilsHelper.getAddress(
                        ", ",
                        customer.customerNr.toString(),
                        customer.companyName,
                        customer.street,
                        customer.zipCode,
                        customer.city,
                        customer.country
                    )
                    rowContent.add(getDataCell(text, rowCount))
                } else {
                    text = UtilsHelper.getAddress(
                        ", ",
                        order.customerName,
                        "",
                        order.customerStreet,
                        order.customerZip,
                        order.customerCity,
                        order.customerCountry
                    )
                    rowContent.add(getDataCell(text, rowCount))
                }
                text = order.orderNr.toString()
                rowContent.add(getDataCell(text, rowCount))
                // Kotlin string concatenation turns a null unit into the text null.
                text = FormatHelper.getFormattedQuantity(
                    context,
                    orderProduct.quantity
                ) + " " + product?.unit
                rowContent.add(
                    getDataCell(
                        text,
                        rowCount,
                        Align.RIGHT
                    )
                )
                text = FormatHelper.getFormattedPrice(
                    OrderProductCalc.getTotal(
                        context, orderProduct
                    )
                ) + " " + Settings.getCurrency(context)
                rowContent.add(
                    getDataCell(
                        text,
                        rowCount,
                        Align.RIGHT
                    )
                )
                sumQuantity += orderProduct.quantity
                // The total is computed again here as an unformatted Float, because the row above
                // only holds its formatted text.
                sumTotal += OrderProductCalc.getTotal(context, orderProduct)
                rows.add(rowContent)
                rowCount++
            }
            data.moveToNext()
        }
        // A blank row of numOfHeaderCells cells always separates data from totals. If no sale
        // matched, it follows the header directly and both sums stay 0.
        rows.add(addEmptyRow(numOfHeaderCells))

        val rowContent: MutableList<Cell> = ArrayList()
        var text: String = context.getString(R.string.total)
        // The label cell gets numOfHeaderCells - 2 as its last argument, which is 3 with five
        // header cells. The quantity and total cells follow, so the row lines up with the header's
        // five columns.
        addToRow(
            rowContent,
            getDataCell(
                text, 0,
                0, true, null, numOfHeaderCells - 2
            )
        )
        text = FormatHelper.getFormattedQuantity(context, sumQuantity)
        rowContent.add(getDataCell(text, 0, Align.RIGHT, true))
        text = FormatHelper.getFormattedPrice(sumTotal) + " " + Settings.getCurrency(context)
        rowContent.add(getDataCell(text, 0, Align.RIGHT, true))
        rows.add(rowContent)
        return rows
    }

    /**
     * With a product, order products are filtered by its id. If that query returns null, the
     * method returns null. Without a product, all order products
     * are returned.
     */
    private fun getOrderProducts(product: Product?): Cursor? {
        if (product != null) {
            val selection = "product = " + product.id
            val orderProducts = context.contentResolver.query(
                OrderproductProvider.CONTENT_URI_ORDERPRODUCTS,
                null,
                selection,
                null,
                null
            )
            if (orderProducts != null) {
                return orderProducts
            }
            return null
        }
        return context.contentResolver.query(
            OrderproductProvider.CONTENT_URI_ORDERPRODUCTS,
            null,
            null,
            null,
            null
        )
    }
}
