/*
 * Builds a landscape A4 PDF that lists purchase orders, optionally limited to one supplier and a
 * date range, with one row per order and a grand total at the end. `create` drives the whole flow.
 * It queries a cursor, turns it into header and data rows, and lets the inherited table code split
 * them over pages. It then puts the title block on the first page, adds a footer to every page and
 * finishes the document. The header texts and the reserved height are worked out once and used
 * both for the table margin and for the first page.
 */
package ch.huber.storagemanager.pdf.pdfjet.statistics

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.PurchaseOrder
import app.model.Supplier
import app.format.DateFormatter as DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.helper.tables.DBPurchaseOrderProduct
import app.ui2.TextJoiner as UtilsHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfStatisticGenerator
import ch.huber.storagemanager.provider.PurchaseorderProvider
import ch.huber.storagemanager.settings.Settings

import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfProcurementOfSupplierStatisticGenerator(context: Context) : PdfStatisticGenerator(context) {

    /**
     * Localized heading, read from resources once in `init`, then drawn on the first page only.
     */
    private var title: String

    init {
        initPdf()
        title = context.getString(R.string.procurement_from_supplier)
    }

    override val fileName: String get() {
        return "procurementfromsupplierstatistic${suffixPdf}"
    }

    /**
     * Passed to `drawOn`, so every page the table makes is landscape.
     */
    override val orientation: FloatArray get() {
        return A4.LANDSCAPE
    }

    /**
     * @param from start of the period, included
     * @param to end of the period, included
     */
    fun create(supplier: Supplier?, from: Long, to: Long) {

        // If the provider returns no cursor, nothing is drawn, no page is added and `complete` is
        // not called.
        val orders = getPurchaseorders(supplier, from, to) ?: return

        val headerTexts = getHeaderSubtexts(supplier, from, to)
        // This height becomes the first page's top margin, so the table starts below the title and
        // the header texts drawn later by `addHeaderElementsToFirstPage`.
        val reservedHeight = getHeightOfHeaderElements(title, headerTexts)
        val cells = ArrayList<List<Cell>>()

        val headerCells = getHeaderCells()
        cells.add(headerCells)
        // `use` closes the cursor once all rows are read, even if building a row throws.
        cells.addAll(orders.use { getDataCells(it, headerCells.size, from, to) })

        val table = createTable(
            data = cells,
            firstPageTopMarginCM = reservedHeight
        )

        var pageList = ArrayList<Page>()
        // `drawOn` fills `pageList` with as many pages as the rows need; the loop below works only
        // on those pages.
        table.drawOn(pdf, pageList, orientation)

        pageList.forEachIndexed { index, page ->

            if (index == 0) {
                addHeaderElementsToFirstPage(page, title, headerTexts)
            }

            //set footer
            page.addFooter(this.getDefaultPageFooter(pageList, index))

            // Pages are added in table order, so the footer index matches the page's position in
            // the document.
            this.addPage(page)
        }

        this.complete()
    }

    private fun getHeaderSubtexts(supplier: Supplier?, from: Long, to: Long): MutableList<String> {
        val list = arrayListOf<String>()

        val supplierStr = getSupplierString(supplier)
        list.add(supplierStr)
        val fromToStr = getFromToString(from, to)
        list.add(fromToStr)

        return list
    }

    private fun getSupplierString(supplier: Supplier?): String {
        var suplierString = ""

        // A null supplier leaves an empty string, which is still added as the first header line.
        if (supplier != null) {
            suplierString = context.getString(R.string.supplier) + ": " + UtilsHelper.join(
                ", ",
                supplier.supplierNumber.toString(),
                supplier.companyName,
                supplier.street,
                supplier.zipCode,
                supplier.city,
                supplier.country
            )
        }

        return suplierString
    }

    private fun getFromToString(from: Long, to: Long): String {
        return context.getString(R.string.date) + ": " + DateTimeFormatHelper.getDateTimeLong(from) + " - " + DateTimeFormatHelper.getDateTimeLong(to)
    }

    private fun getHeaderCells(): MutableList<Cell> {
        val headerCells = ArrayList<Cell>()

        val dateStr = context.getString(R.string.date)
        val dateHeaderCell = getHeaderCell(dateStr)
        headerCells.add(dateHeaderCell)

        val poStr = context.getString(R.string.purchase_order)
        val poHeaderCell = getHeaderCell(poStr)
        headerCells.add(poHeaderCell)

        val bookedStr = context.getString(R.string.booked)
        val bookedHeaderCell = getHeaderCell(bookedStr)
        headerCells.add(bookedHeaderCell)

        val totalStr = context.getString(R.string.total)
        val totalHeaderCell = getHeaderCell(totalStr, Align.RIGHT)
        headerCells.add(totalHeaderCell)

        return headerCells
    }

    private fun getDataCells(
        data: Cursor,
        numOfHeaderCells: Int,
        from: Long,
        to: Long
    ): ArrayList<List<Cell>> {
        val cells = ArrayList<List<Cell>>()
        // The loop reads rows until the cursor is past the last one; an empty cursor gives no data
        // rows but still gives the total row, showing a sum of 0.
        data.moveToFirst()

        var totalSum = 0f

        while (!data.isAfterLast) {

            val purchaseorder = PurchaseOrder(data)

            val rowCells = ArrayList<Cell>()

            val dateStr = DateTimeFormatHelper.getDateTimeLong(purchaseorder.date)
            val dateCell = getDataCell(dateStr, data.position)
            rowCells.add(dateCell)

            val poNrStr = purchaseorder.purchaseorderNr.toString()
            val poNrCell = getDataCell(poNrStr, data.position)
            rowCells.add(poNrCell)

            val whereStatement = "purchaseorder_nr = ${purchaseorder.id}"
            // products of this purchase order that are not booked yet
            val products =
                DBPurchaseOrderProduct.query(context, whereStatement, null, null).filter {
                    // A product counts as unbooked while its booked transaction number is zero or
                    // negative.
                    it.bookedTransactionNr <= 0
                }

            // The order shows "yes" when no unbooked product remains, which includes an order with
            // no products at all.
            val yesOrNo = if (products.isEmpty()) context.getString(R.string.yes) else context.getString(R.string.no)
            val isBookedStr = yesOrNo
            val isBookedCell = getDataCell(isBookedStr, data.position)
            rowCells.add(isBookedCell)

            val total = purchaseorder.total
            val priceFormatted = FormatHelper.getFormattedPrice(total) + " " + Settings.getCurrency(context)
            val totalCell = getDataCell(priceFormatted, data.position, Align.RIGHT)
            rowCells.add(totalCell)

            // Float running sum of the raw totals, for example 10.50 + 4.50 = 15.00, formatted
            // only once after the loop.
            totalSum += total

            cells.add(rowCells)

            data.moveToNext()
        }

        // add total cells to the end
        cells.add(addEmptyRow(numOfHeaderCells))
        val totalCells = ArrayList<Cell>()

        val totalStr = context.getString(R.string.total)
        // The label spans `numOfHeaderCells - 1` columns (3 with the 4 header cells), so that
        // together with the sum cell the row is as wide as the header.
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

    private fun getPurchaseorders(supplier: Supplier?, from: Long, to: Long): Cursor? {
        val selection = StringBuilder()
        val selectionArgs = ArrayList<String>()

        if (supplier != null) {
            selection.append("supplier =?")
            selectionArgs.add(supplier.rowId.toString())
        }

        // The date filter is applied only when both bounds are positive; with a supplier, the
        // result is "supplier =? AND date >= ? AND date <= ?" with arguments [rowId, from, to].
        if (from > 0 && to > 0) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }
            selection.append("date >= ? AND date <= ?")

            selectionArgs.add(from.toString())
            selectionArgs.add(to.toString())
        }


        // With no supplier and no valid range, both selection and arguments are null, so every
        // purchase order is returned, sorted by date with the oldest first.
        return context.contentResolver.query(
            PurchaseorderProvider.contentUri,
            null,
            if (selection.isNotEmpty()) selection.toString() else null,
            if (selectionArgs.isNotEmpty()) selectionArgs.toTypedArray() else null,
            "date ASC"
        )
    }
}
