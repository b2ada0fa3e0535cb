/*
 * Builds a landscape A4 PDF that lists every purchase order with at least one product not yet
 * booked, with a row per product under each order. create gets a filtered order cursor from
 * getPurchaseorders and starts the table with two header rows. It then appends the rows from
 * getDataCells and draws the table onto as many pages as it needs. Only the first page gets the
 * title block, every page gets a footer, and complete is called last. The init block calls initPdf
 * before it reads the title.
 */
package ch.huber.storagemanager.pdf.pdfjet.lists

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.PurchaseOrder
import ch.huber.storagemanager.database.models.PurchaseOrderProduct
import app.format.DateFormatter as DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.helper.tables.DBProduct
import ch.huber.storagemanager.helper.tables.DBSupplier
import app.dao.TransactionDao as DBTransaction
import app.ui2.TextJoiner as UtilsHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfListGenerator
import app.export2.ExportField as SortItem
import ch.huber.storagemanager.provider.PurchaseorderProvider
import ch.huber.storagemanager.provider.PurchaseorderproductProvider

import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfOpenPurchaseorderListGenerator(context: Context) : PdfListGenerator(context) {
    /**
     * Read once in init and used both to size the header and to draw it on page one.
     */
    private val title: String

    init {
        initPdf()
        title = context.getString(R.string.open_purchase_order)
    }

    override val fileName: String get() {
        return "openpurchaseorderslist" + suffixPdf
    }

    override val orientation: FloatArray get() {
        return A4.LANDSCAPE
    }

    fun create(sortItem: SortItem) {
        // A null cursor from the provider ends create without producing any pages.
        val purchaseorders = getPurchaseorders(sortItem) ?: return
        val heightOfHeaderElements = getHeightOfHeaderElements(title, headerSubtexts)
        val tableData = ArrayList<List<Cell>>()
        // The first header row labels the order columns and the second labels the product columns
        // in the same five positions: column three is the supplier for orders and the EAN code for
        // products.
        tableData.add(headerCells)
        tableData.add(headerCells2)
        // use closes the order cursor once the cells are built, even if building throws.
        tableData.addAll(purchaseorders.use { getDataCells(it) })

        // Gets the header height computed from the same title and subtexts that are later drawn on
        // the first page.
        val table = createTable(tableData, heightOfHeaderElements, true)

        val pages = ArrayList<Page>()

        // drawOn fills the pages list, which is empty until this call.
        table.drawOn(pdf, pages, orientation)

        for (i in pages.indices) {
            if (i == 0) {
                addHeaderElementsToFirstPage(pages[0], title, headerSubtexts)
            }
            // The footer gets the whole page list plus this page's index.
            pages[i].addFooter(getDefaultPageFooter(pages, i))
            addPage(pages[i])
        }
        complete()
    }

    /**
     * Always empty, and a new list is built on each read.
     */
    private val headerSubtexts: List<String>
        private get() {
            return ArrayList()
        }
    private val headerCells: List<Cell>
        private get() {
            val headerCells: MutableList<Cell> = ArrayList()
            var text = context.getString(R.string.number)
            headerCells.add(getHeaderCell(text))
            text = context.getString(R.string.date)
            headerCells.add(getHeaderCell(text))
            text = context.getString(R.string.supplier)
            headerCells.add(getHeaderCell(text))
            text = context.getString(R.string.delivery)
            // Delivery and total are right-aligned to match their data cells.
            headerCells.add(getHeaderCell(text, Align.RIGHT))
            text = context.getString(R.string.total)
            headerCells.add(getHeaderCell(text, Align.RIGHT))
            return headerCells
        }
    private val headerCells2: List<Cell>
        private get() {
            val headerCells: MutableList<Cell> = ArrayList()
            var text = context.getString(R.string.title)
            headerCells.add(getHeaderCell(text))
            // A blank cell sits under the date column so that product rows also have five cells.
            headerCells.add(getHeaderCell(""))
            text = context.getString(R.string.ean_code)
            headerCells.add(getHeaderCell(text))
            text = context.getString(R.string.quantity)
            headerCells.add(getHeaderCell(text, Align.RIGHT))
            text = context.getString(R.string.arrived)
            headerCells.add(getHeaderCell(text, Align.RIGHT))
            return headerCells
        }

    /**
     * Each order adds one order row and then one row per product. Every cell in that group gets
     * the order cursor's position, so the products share their order's value.
     */
    private fun getDataCells(data: Cursor): List<List<Cell>> {
        val dataCells = ArrayList<List<Cell>>()
        data.moveToFirst()
        while (!data.isAfterLast) {
            val so = PurchaseOrder(data)
            val cells = ArrayList<Cell>()
            val supplier = DBSupplier.querySingle(context, so.supplierId)
            // A missing supplier gives an empty address cell.
            val address = supplier?.let { UtilsHelper.join(", ", it.companyName, "", it.street, it.zipCode, it.city, it.country) } ?: ""
            cells.add(getDataCell(so.purchaseorderNr.toString(), data.position))
            cells.add(getDataCell(DateTimeFormatHelper.getDateTimeLong(so.date), data.position))
            cells.add(getDataCell(address, data.position))
            cells.add(getDataCell(so.delivery, data.position, Align.RIGHT))
            // The total is the formatted price followed by a space and the order's currency.
            cells.add(getDataCell(FormatHelper.getFormattedPrice(so.total).toString() + " " + so.currency, data.position, Align.RIGHT))
            dataCells.add(cells)

            // Purchase order products
            val poprodc = context.contentResolver.query(
                    PurchaseorderproductProvider.contentUri,
                    null,
                    "purchaseorder_nr = " + so.id,
                    null,
                    null)!!
            // The products query matches purchaseorder_nr against the order's id, not its
            // purchaseorderNr. The !! throws if the provider returns null.
            poprodc.moveToFirst()
            while (!poprodc.isAfterLast) {
                val cells1 = ArrayList<Cell>()
                val pop = PurchaseOrderProduct(poprodc)
                val product = DBProduct.querySingle(context, pop.product)
                // Title and EAN stay empty when the product lookup returns null.
                var title = ""
                var eanCode = ""
                product?.let {
                    title = it.title
                    eanCode = it.eanCode
                }
                cells1.add(getDataCell(title, data.position))
                cells1.add(getEmptyCell(data.position))
                cells1.add(getDataCell(eanCode, data.position))

                // Order quantity
                cells1.add(getDataCell(pop.quantity.toString() + " " + (product?.unit ?: ""), data.position, Align.RIGHT))

                // Arrived quantity
                if (pop.bookedTransactionNr > 0) {
                    // For a booked product, the arrived column shows the transaction's quantityNew
                    // with the product unit. If the transaction is not found, an empty cell is
                    // used instead, so the row keeps five cells.
                    val t = DBTransaction.getById(context, pop.bookedTransactionNr)
                    t?.let {
                        cells1.add(getDataCell(FormatHelper.getFormattedQuantity(context, t.quantityNew) + " " + (if (product != null) product.unit else ""), data.position, Align.RIGHT))
                    } ?: cells1.add(getEmptyCell(data.position))
                } else {
                    // Products with no booked transaction get an empty arrived cell.
                    cells1.add(getEmptyCell(data.position))
                }
                poprodc.moveToNext()
                dataCells.add(cells1)
            }
            // Only the per-order product cursor is closed here; create closes the order cursor.
            poprodc.close()
            data.moveToNext()
        }
        return dataCells
    }

    /**
     * Works in two passes. It first scans all orders sorted ascending by sortItem.key and keeps
     * the ids of orders that have a product not yet booked. Orders with no products are left out
     * because the flag never becomes true. It then queries only the kept ids, sorted by date
     * ascending whatever sortItem says.
     */
    private fun getPurchaseorders(sortItem: SortItem): Cursor? {
        val orderIdsToDisplay = ArrayList<Long>()
        val sort = sortItem.key + " ASC"
        val purchaseorders = context.contentResolver.query(PurchaseorderProvider.contentUri, null, null, null, sort)
        purchaseorders!!.moveToFirst()
        while (!purchaseorders.isAfterLast) {
            val po = PurchaseOrder(purchaseorders)
            var orderMustBeDisplayed = false
            val pop = context.contentResolver.query(
                    PurchaseorderproductProvider.contentUri,
                    null,
                    "purchaseorder_nr=" + po.id,
                    null,
                    null)
            pop!!.moveToFirst()
            while (!pop.isAfterLast) {
                val ppro = PurchaseOrderProduct(pop)
                // Stops at the first product whose bookedTransactionNr is zero or less; this is
                // the same test that leaves the arrived cell empty.
                if (ppro.bookedTransactionNr <= 0) {
                    orderMustBeDisplayed = true
                    break
                }
                pop.moveToNext()
            }
            pop.close()
            if (orderMustBeDisplayed) {
                orderIdsToDisplay.add(po.id)
            }
            purchaseorders.moveToNext()
        }
        purchaseorders.close()
        var selection: String? = null
        // Joins the ids with OR: ids 4 and 9 give "_id=4 OR _id=9".
        for (id in orderIdsToDisplay) {
            selection = if (selection == null) {
                "_id=" + id
            } else {
                selection + " OR _id=" + id
            }
        }
        if (selection == null) {
            // Keeps a selection when no order qualifies; a null selection would return every
            // order.
            selection = "_id=-1"
        }
        return context.contentResolver.query(PurchaseorderProvider.contentUri, null, selection, null, "date ASC")
    }
}
