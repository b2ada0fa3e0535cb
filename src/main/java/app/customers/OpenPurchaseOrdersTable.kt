/*
 * Builds a landscape PDF report of purchase orders that still have at least one product line
 * without a booked transaction. loadOpenPurchaseOrders first calls queryPurchaseOrders to scan
 * every order and collect the open ids, then requeries those orders. It stacks two header rows
 * above the data rows from buildPurchaseOrderRows, which puts each order row directly above its
 * own product rows. The table is drawn into a list of ReportCell values, which get the title,
 * page-number footers and are added one by one before the document is closed. Everything relies on
 * the context and pdf held by PdfTableBase, with createDocument run in init.
 */
package app.customers

import android.content.Context
import android.database.Cursor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.PurchaseorderProvider
import ch.huber.storagemanager.provider.PurchaseorderproductProvider
import app.dao.ProductDao
import app.dao.SupplierDao
import app.dao.TransactionDao
import app.export2.ExportField
import app.format.DateFormatter
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.PurchaseOrder
import app.model.PurchaseOrderProduct
import com.pdfjet.Align
import com.pdfjet.Cell as ListRow
import com.pdfjet.A4 as Orientation
import com.pdfjet.Page as ReportCell
import com.pdfjet.Table as ReportTable
import app.ui2.TextJoiner
import app.ui.PdfTableBase

class OpenPurchaseOrdersTable (context: Context) : PdfTableBase(context) {

    private val openPurchaseOrderTitle: String

    /**
     * The title string is read once here and reused both for the text section passed to
     * createTable and for the title drawn on the first ReportCell.
     */
    init {
        createDocument()
        openPurchaseOrderTitle = context.getString(R.string.open_purchase_order)
    }

    override val pageSize: FloatArray
        get() = Orientation.LANDSCAPE

    override val fileName: String
        get() = "openpurchaseorderslist" + extension

    /**
     * Five header columns that line up with the five cells of each order row; delivery and total
     * are right-aligned to match their data cells.
     */
    private fun buildPurchaseOrderHeaders() : List<ListRow> {
        val headers = mutableListOf<ListRow>()

        var text = context.getString(R.string.number)

        headers.add(getHeaderCell(text))

        text = context.getString(R.string.date)
        headers.add(getHeaderCell(text))

        text = context.getString(R.string.supplier)
        headers.add(getHeaderCell(text))

        text = context.getString(R.string.delivery)
        headers.add(getHeaderCell(text, align = Align.RIGHT))

        text = context.getString(R.string.total)
        headers.add(getHeaderCell(text, align = Align.RIGHT))

        return headers
    }

    /**
     * Second header row with five columns under the order columns; the blank second header sits
     * above the empty cell that every product row places in that slot.
     */
    private fun buildProductHeaders() : List<ListRow> {
        val headers = mutableListOf<ListRow>()

        var text = context.getString(R.string.title)

        headers.add(getHeaderCell(text))
        headers.add(getHeaderCell(""))

        text = context.getString(R.string.ean_code)
        headers.add(getHeaderCell(text))

        text = context.getString(R.string.quantity)
        headers.add(getHeaderCell(text, align = Align.RIGHT))

        text = context.getString(R.string.arrived)
        headers.add(getHeaderCell(text, align = Align.RIGHT))

        return headers
    }

    /**
     * Emits one row per order followed by one row per product of that order, always five cells
     * each. An empty cursor skips the loop and returns an empty list, because isAfterLast is true
     * when there are no rows.
     */
    private fun buildPurchaseOrderRows(purchaseOrderCursor: Cursor) : List<List<ListRow>> {
        val purchaseOrdersCollector = mutableListOf<List<ListRow>>()

        purchaseOrderCursor.moveToFirst()
        while (!purchaseOrderCursor.isAfterLast) {

            val purchaseOrder = PurchaseOrder(purchaseOrderCursor)

            val purchaseOrderRow = mutableListOf<ListRow>()

            val supplier = SupplierDao.getById(context, purchaseOrder.supplierId)
            // A missing supplier leaves the address cell empty rather than failing the row.
            val supplierAddress = supplier?.let { item ->
                TextJoiner.join(", ", item.companyName, "", item.street, item.zipCode, item.city, item.country)
            } ?: ""

            purchaseOrderRow.add(getDataCell(purchaseOrder.purchaseOrderNumber.toString(), purchaseOrderCursor.position))

            val dateString = DateFormatter.getDateTimeLong(purchaseOrder.date)
            purchaseOrderRow.add(getDataCell(dateString, purchaseOrderCursor.position))

            purchaseOrderRow.add(getDataCell(supplierAddress, purchaseOrderCursor.position))

            val dateReceipt = purchaseOrder.delivery
            purchaseOrderRow.add(getDataCell(dateReceipt, purchaseOrderCursor.position, alignment = Align.RIGHT))

            val totalText = NumberFormatter.formatPrice(purchaseOrder.total) + " " + purchaseOrder.currency
            purchaseOrderRow.add(getDataCell(totalText, purchaseOrderCursor.position, alignment = Align.RIGHT))

            purchaseOrdersCollector.add(purchaseOrderRow)

            // The product query is built by concatenating the numeric order id; the !! throws if
            // the provider returns no cursor.
            val purchaseOrderProductCursor = context.contentResolver.query(
                PurchaseorderproductProvider.contentUri,
                null,
                "purchaseorder_nr = " + purchaseOrder.id,
                null,
                null
            )!!

            purchaseOrderProductCursor.moveToFirst()
            while (!purchaseOrderProductCursor.isAfterLast) {
                val productRow = mutableListOf<ListRow>()

                val purchaseOrderProduct = PurchaseOrderProduct(purchaseOrderProductCursor)

                val product = ProductDao.getProduct(context, purchaseOrderProduct.product)

                // A product that can no longer be found still produces a row, with blank title and
                // EAN.
                val productTitle = product?.title ?: ""
                val ean = product?.eanCode ?: ""

                // product rows use the purchase order's position so they share its row styling
                productRow.add(getDataCell(productTitle, purchaseOrderCursor.position))
                productRow.add(getEmptyCell(purchaseOrderCursor.position))
                productRow.add(getDataCell(ean, purchaseOrderCursor.position))

                val purchased = purchaseOrderProduct.quantityNew.toString() + " " + StockHelper.productUnit(context, product)
                productRow.add(getDataCell(purchased, purchaseOrderCursor.position, alignment = Align.RIGHT))

                // The arrived column is filled only when a booked transaction number is positive
                // and that transaction still exists. For example, number 0 or number 7 with no
                // transaction 7 both give an empty cell, which keeps the row at five cells.
                if (purchaseOrderProduct.bookedTransactionNr > 0) {
                    TransactionDao.getById(context, purchaseOrderProduct.bookedTransactionNr)?.let { transaction ->
                        val quantityStr = NumberFormatter.formatQuantity(context, transaction.quantityNew) + " " + StockHelper.productUnit(context, product)
                        productRow.add(getDataCell(quantityStr, purchaseOrderCursor.position, alignment = Align.RIGHT))
                    } ?: run {
                        productRow.add(getEmptyCell(purchaseOrderCursor.position))
                    }
                } else {
                    productRow.add(getEmptyCell(purchaseOrderCursor.position))
                }

                purchaseOrderProductCursor.moveToNext()
                purchaseOrdersCollector.add(productRow)
            }
            purchaseOrderProductCursor.close()

            purchaseOrderCursor.moveToNext()
        }

        return purchaseOrdersCollector
    }

    /**
     * Makes two passes: it reads all orders ordered by sortItem.key to find the open ones, then
     * returns a new cursor holding only those orders.
     */
    private fun queryPurchaseOrders(sortItem: ExportField) : Cursor? {

        val openPurchaseOrders = mutableListOf<Long>()

        val cursor = context.contentResolver.query(
            PurchaseorderProvider.contentUri,
            null,
            null,
            null,
            sortItem.key + " ASC"
        )!!

        cursor.moveToFirst()
        while (!cursor.isAfterLast) {

            val purchaseOrder = PurchaseOrder(cursor)

            val productCursor = context.contentResolver.query(
                PurchaseorderproductProvider.contentUri,
                null,
                "purchaseorder_nr=" + purchaseOrder.id,
                null,
                null
            )!!

            // an order is open as long as one of its products has no booked transaction
            productCursor.moveToFirst()
            while (!productCursor.isAfterLast) {
                val pop = PurchaseOrderProduct(productCursor)
                // A product with bookedTransactionNr 0 or negative marks the whole order open;
                // break stops checking its remaining products.
                if (pop.bookedTransactionNr <= 0L) {
                    openPurchaseOrders.add(purchaseOrder.id)
                    break
                }
                productCursor.moveToNext()
            }
            productCursor.close()

            cursor.moveToNext()
        }

        cursor.close()

        // Joins the open ids into one OR selection, for example ids 3 and 8 give "_id=3 OR _id=8".
        var selection : String? = null
        for (orderId in openPurchaseOrders) {
            selection = selection?.let {
                "$selection OR _id=$orderId"
            } ?: run {
                "_id=$orderId"
            }
        }
        // With no open orders the selection becomes _id=-1, so the final query still runs and
        // matches no row that has a non-negative id.
        if (selection == null) {
            selection = "_id=-1"
        }

        // The returned cursor is sorted by date ascending and may be null, since this query has no
        // !!.
        return context
            .contentResolver
            .query(
                PurchaseorderProvider.contentUri,
                null,
                selection,
                null,
                "date ASC"
            )
    }

    /**
     * Entry point: builds and closes the whole document for the given sort field.
     */
    fun loadOpenPurchaseOrders(sortItem : ExportField) {

        val purchaseOrders = queryPurchaseOrders(sortItem)

        // use closes the cursor after drawing; if the query returned null, nothing is drawn and
        // closeDocument is not reached.
        purchaseOrders?.use { cursor ->
            val sections = addTextSection(openPurchaseOrderTitle, newEmptyList())

            // The two header rows must come before the data rows, because createTable is called
            // with largeMargin = true.
            val purchaseOrderList = mutableListOf<List<ListRow>>().also {
                // Both header rows go first because the table is built with largeMargin = true (two header rows).
                it.add(buildPurchaseOrderHeaders())
                it.add(buildProductHeaders())
                it.addAll(buildPurchaseOrderRows(cursor))
            }

            val table : ReportTable = createTable(purchaseOrderList, sections, largeMargin = true)

            val cells = mutableListOf<ReportCell>()
            // drawOn fills cells with one ReportCell per output unit of the table, sized by
            // pageSize.
            table.drawOn(pdf, cells, pageSize)

            // Only the first ReportCell gets the title section; every ReportCell gets a footer
            // built from the full list and its index.
            for ((cellIndex, cell) in cells.withIndex()) {
                if (cellIndex == 0) {
                    drawTextSection(cell, openPurchaseOrderTitle, newEmptyList())
                }

                cell.addFooter(createPageNumber(cells, cellIndex))
                addPage(cell)
            }

            // closeDocument runs only after every ReportCell has been added.
            closeDocument()
        }
    }

    /**
     * Returns a fresh mutable list on each call, so the section and the title drawing never share
     * one list.
     */
    private fun newEmptyList(): List<String> = mutableListOf<String>()
}
