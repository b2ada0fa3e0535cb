/*
 * Builds a landscape A4 PDF of the sales booked against the product storage areas of one storage
 * area, or of all order products when none is given, limited to orders dated within an inclusive
 * range. getOrderProducts turns the storage area into a parameterised selection over its product
 * storage areas. create passes the resulting cursor through getDataCells inside use, so the cursor
 * is closed afterwards, and the inherited table code lays the rows out over pages. Every page then
 * gets a footer, only the first gets the title and subtexts, and complete finishes the document.
 * The header row and the totals row share one five-column layout.
 */
package ch.huber.storagemanager.pdf.pdfjet.statistics

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.OrderProduct
import ch.huber.storagemanager.database.models.StorageArea
import ch.huber.storagemanager.helper.calculations.OrderProductCalc
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.helper.tables.DBCustomer
import ch.huber.storagemanager.helper.tables.DBOrder
import ch.huber.storagemanager.helper.tables.DBProduct
import ch.huber.storagemanager.helper.tables.DBProductStorageArea
import ch.huber.storagemanager.helper.utils.UtilsHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfStatisticGenerator
import ch.huber.storagemanager.provider.OrderproductProvider
import ch.huber.storagemanager.settings.Settings

import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfSalesOfStorageAreaStatisticGenerator(context: Context) :
    PdfStatisticGenerator(context) {

    override fun getFileName(): String {
        return "salesofstorageareastatistic" + this.suffixPdf
    }

    override val orientation: FloatArray
        get() {
            return A4.LANDSCAPE
        }

    /**
     * Initializers run in declaration order, so initPdf runs before title is assigned and cannot
     * rely on it.
     */
    init {
        this.initPdf()
    }

    private var title: String = context.getString(R.string.sales_of_product)

    /**
     * A null cursor leaves the document untouched. use closes the cursor once the data rows exist,
     * also when getDataCells throws. maxY comes from the same title and subtexts that are drawn on
     * the first page later.
     */
    fun create(storageArea: StorageArea?, from: Long, to: Long) {
        val orderProducts = getOrderProducts(storageArea)
        if (orderProducts != null) {
            val maxY = getHeightOfHeaderElements(
                title,
                getHeaderSubtexts(storageArea, from, to)
            )
            val tableRows: MutableList<List<Cell>> = ArrayList()

            val headerRow = getHeaderCells()
            tableRows.add(headerRow)
            tableRows.addAll(orderProducts.use { getDataCells(it, headerRow.size, from, to) })
            val table = createTable(tableRows, maxY)

            val pages = ArrayList<Page>()
            // drawOn fills the pages list, and the list must be complete before the per-page
            // footers are built from it.
            table.drawOn(this.pdf, pages, this.orientation)

            // Only the first page receives the header elements, and every page receives a footer
            // before it is added in page order.
            for ((pageIndex, page) in pages.withIndex()) {
                if (pageIndex == 0) {
                    addHeaderElementsToFirstPage(
                        page,
                        title,
                        getHeaderSubtexts(storageArea, from, to)
                    )
                }
                page.addFooter(getDefaultPageFooter(pages, pageIndex))
                this.addPage(page)
            }

            this.complete()
        }
    }

    /**
     * The parameter named product holds a storage area. Null yields an empty first subtext, so the
     * list always has two entries.
     */
    private fun getHeaderSubtexts(
        product: StorageArea?,
        from: Long,
        to: Long
    ): List<String> {
        return arrayListOf(
            getStorageAreaString(product),
            getFromToString(from, to),
        )
    }

    private fun getStorageAreaString(storageArea: StorageArea?): String {
        return if (storageArea != null) {
            context.getString(R.string.storagearea) + ": " + storageArea.name
        } else ""
    }

    private fun getFromToString(from: Long, to: Long): String {
        return context.getString(R.string.date) + ": " + DateTimeFormatHelper.getDateTimeLong(from) + " - " + DateTimeFormatHelper.getDateTimeLong(to)
    }

    /**
     * Five columns: date, customer, order, quantity, total. Their count drives the separator row
     * and the span of the totals label in getDataCells.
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

        var sumQuantity = 0.0f
        var sumTotal = 0.0f

        data.moveToFirst()
        // rowCount numbers only the rows that pass the date check, starting at 0, and is handed to
        // every cell of that row.
        var rowCount = 0
        while (!data.isAfterLast) {
            val orderProduct = OrderProduct(data)
            val product = DBProduct.querySingle(context, orderProduct.product)
            val order = DBOrder.querySingle(context, orderProduct.order)
            val customer = DBCustomer.querySingle(context, order.customerId)

            // Inclusive on both ends: with from 100 and to 200, an order dated 200 is listed and
            // one dated 99 is not. The product, order and customer lookups above run for every
            // cursor row either way.
            if (order.date >= from && order.date <= to) {
                val rowContent: MutableList<Cell> = ArrayList()
                var text = DateTimeFormatHelper.getDateTimeLong(order.date)
                rowContent.add(getDataCell(text, rowCount))
                // Customer data comes from the customer record when one is found. Otherwise it
                // comes from the name and address stored on the order, with an empty company
                // field.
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
                // Both sums grow only for listed rows. The total is recomputed as a Float, because
                // the row holds only its formatted text.
                sumQuantity += orderProduct.quantity
                sumTotal += OrderProductCalc.getTotal(context, orderProduct)
                rows.add(rowContent)
                rowCount++
            }
            data.moveToNext()
        }
        // The blank separator row is added even when nothing matched, and then the totals show 0.
        rows.add(addEmptyRow(numOfHeaderCells))

        val rowContent: MutableList<Cell> = ArrayList()
        var text: String = context.getString(R.string.total)
        // With five header cells the label gets 5 - 2 = 3 as its last argument, and the quantity
        // and total cells added next complete the five-column row.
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
     * Builds a parameterised selection with one "productStorageArea = ?" per product storage area
     * of the given storage area, ORed inside a single group. Example: entries with ids 4 and 7
     * give " ( productStorageArea = ? OR productStorageArea = ? ) " with args ["4", "7"]. With no
     * storage area, nothing is filtered and every order product is returned; an area with no
     * entries matches none.
     */
    private fun getOrderProducts(storageArea: StorageArea?): Cursor? {
        val sb = StringBuilder()
        val selectionArgs: MutableList<String> = ArrayList()
        if (storageArea != null) {
            val items = DBProductStorageArea.query(
                context,
                "storageAreaId = ?",
                arrayOf(storageArea.id.toString()),
                null
            )
            // For an empty list the loop below does not run, so "0 = 1" is the whole selection and
            // selectionArgs stays empty, which makes selectionArgsArray null.
            if (items.isEmpty()) sb.append("0 = 1")
            // Select order products of any product storage area in the given storage area
            for (count in items.indices) {
                // The opening bracket precedes the first term and OR precedes each later one, so n
                // entries yield n placeholders joined by n - 1 ORs, each matched by one argument
                // in the same order.
                if (count == 0) {
                    if (sb.isNotEmpty()) {
                        sb.append(" AND ")
                    }
                    sb.append(" ( ")
                }
                if (count > 0) {
                    sb.append(" OR ")
                }
                sb.append("productStorageArea = ?")
                selectionArgs.add(items[count].id.toString())
                // The group is closed when the current entry equals the list's last element.
                if (items[count] == items.last()) {
                    sb.append(" ) ")
                }
            }
        }

        // Without a storage area both the selection and the arguments stay null, so the query
        // applies no filter.
        val selection = if (sb.isNotEmpty()) sb.toString() else null
        val selectionArgsArray =
            if (selectionArgs.isNotEmpty()) selectionArgs.toTypedArray() else null
        // Rows are requested ordered by _id ascending, and that order carries through to the table
        // rows.
        val sortOrder: String = "_id COLLATE NOCASE ASC"
        val orderProducts: Cursor? = context.contentResolver.query(
            OrderproductProvider.CONTENT_URI_ORDERPRODUCTS,
            null,
            selection,
            selectionArgsArray,
            sortOrder
        )
        return orderProducts
    }
}
