/*
 * Produces a landscape PDF that lists purchase orders, optionally limited to one supplier and a
 * date range, with one row per order and a closing total. load first sets the column flags, then
 * queries purchase orders and builds header and data rows from the same flags. It lays those rows
 * out with createTable and adds each resulting ReportCell with a page-number footer. The subtitles
 * show the date range and, when filtered, the supplier. When the query returns null, nothing is
 * drawn and the document is not closed.
 */
package statistics

import android.content.Context
import android.database.Cursor
import app.dao.PurchaseOrderProductDao
import app.dao.SupplierDao
import app.model.PurchaseOrder
import app.model.Supplier
import app.settings2.AppPreferences
import app.ui.PdfSimpleBase
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.PurchaseorderProvider
import app.format.DateFormatter
import app.format.NumberFormatter
import app.ui2.TextJoiner
import com.pdfjet.Align
import com.pdfjet.Cell as ListRow
import com.pdfjet.A4 as Orientation
import com.pdfjet.Page as ReportCell

class ProcurementReport(context: Context) : PdfSimpleBase(context) {
    /**
     * These column flags must be set by configureColumns before buildHeaderRows and buildDataRows
     * run. Both builders test the flags in the same order, so header and data cells line up.
     */
    private var showDate = false
    private var showOrder = false
    private var showSupplier = false
    private var showBooked = false
    private var showTotal = false
    private var title: String

    init {
        createDocument()
        title = context.getString(R.string.procurements_from_purchaseorders)
    }

    fun load(from: Long, to: Long, supplier: Supplier?) {
        // This has to run first, because the header and data builders read the flags it sets.
        configureColumns(supplier)
        val cursor = queryItems(from, to, supplier)
        if (cursor != null) {
            val subtitles = buildSubtitles(from, to, supplier)
            val titleSpacer = addTextSection(title, subtitles)
            val rows: MutableList<List<ListRow>> = ArrayList()
            val headerRows = buildHeaderRows()
            rows.add(headerRows)
            // The cursor is closed in finally even if building the rows throws, and only after
            // every row has been read from it.
            rows.addAll(try { buildDataRows(cursor, headerRows.size) } finally { cursor.close() })
            val pdfTable = createTable(rows, titleSpacer)
            val cells: MutableList<ReportCell> = ArrayList()
            pdfTable.drawOn(pdf, cells, pageSize)
            var i = 0
            for (cell in cells) {
                i++
                if (i == 1) {
                    // The subtitles are rebuilt here, giving the same list that was passed to
                    // addTextSection above.
                    drawTextSection(cell, title, buildSubtitles(from, to, supplier))
                }
                // i - 1 is the zero-based index of this entry within cells.
                cell.addFooter(createPageNumber(cells, i - 1))
                addPage(cell)
            }
            closeDocument()
        }
    }

    /**
     * Every flag is on except the supplier column, which appears only when no supplier filter is
     * given. With a filter, the subtitle already names that supplier.
     */
    private fun configureColumns(supplier: Supplier?) {
        showDate = true
        showOrder = true
        showSupplier = supplier == null
        showBooked = true
        showTotal = true
    }

    /**
     * Walks every purchase order in the cursor and emits the enabled columns. Each order's total
     * is added to totalSum whether or not showTotal is set. cursor.position gives each data cell
     * the zero-based row index.
     */
    private fun buildDataRows(cursor: Cursor, headerColumns: Int): List<List<ListRow>> {
        val rows: MutableList<List<ListRow>> = ArrayList()
        cursor.moveToFirst()
        var totalSum = 0f
        while (!cursor.isAfterLast) {
            val purchaseOrder = PurchaseOrder(cursor)

            val cells = ArrayList<ListRow>()
            if (showDate) {
                cells.add(getDataCell(DateFormatter.getDateTimeLong(purchaseOrder.date), cursor.position))
            }
            if (showOrder) {
                cells.add(getDataCell(purchaseOrder.purchaseOrderNumber.toString(), cursor.position))
            }
            if (showSupplier) {
                cells.add(getDataCell(orderSupplierText(purchaseOrder), cursor.position))
            }
            if (showBooked) {
                // Runs one product-line query per purchase order, selected by its id.
                val orderProductItems = PurchaseOrderProductDao.queryPurchaseOrderProducts(context, "purchaseorder_nr = ?", arrayOf(purchaseOrder.id.toString()), null)
                // An order counts as booked only when none of its lines has a bookedTransactionNr
                // of 0 or less. none returns true for an empty list, so an order with no lines
                // shows yes.
                val alreadyBooked = orderProductItems.none { it.bookedTransactionNr <= 0L }
                cells.add(getDataCell(if(alreadyBooked) context.getString(R.string.yes) else context.getString(R.string.no), cursor.position))
            }
            if (showTotal) {
                cells.add(getDataCell(NumberFormatter.format(purchaseOrder.total) + " " + AppPreferences.getCurrency(context), cursor.position, Align.RIGHT))
            }
            totalSum += purchaseOrder.total
            rows.add(cells)
            cursor.moveToNext()
        }
        // The closing block is an empty row, then a label spanning headerColumns - 1 columns, with
        // the total in the last column. For example, 5 columns give a span of 4, and the 4 columns
        // of a supplier-filtered report give 3.
        rows.add(addEmptyRow(headerColumns))
        val sumRow = ArrayList<ListRow>()
        addSpannedCell(sumRow, getDataCell(context.getString(R.string.total), 0, bold = true, colSpan = headerColumns - 1))
        sumRow.add(getDataCell(NumberFormatter.format(totalSum) + " " + AppPreferences.getCurrency(context), 0, Align.RIGHT, true))
        rows.add(sumRow)
        return rows
    }

    /**
     * Header cells follow the same flag order as the data cells, and the total header is
     * right-aligned like its values.
     */
    private fun buildHeaderRows(): List<ListRow> {
        val headers = ArrayList<ListRow>()
        if (showDate) {
            headers.add(getHeaderCell(context.getString(R.string.date)))
        }
        if (showOrder) {
            headers.add(getHeaderCell(context.getString(R.string.order)))
        }
        if (showSupplier) {
            headers.add(getHeaderCell(context.getString(R.string.supplier)))
        }
        if (showBooked) {
            headers.add(getHeaderCell(context.getString(R.string.booked)))
        }
        if (showTotal) {
            headers.add(getHeaderCell(context.getString(R.string.total), Align.RIGHT))
        }
        return headers
    }

    /**
     * The list always has two entries, and the second is empty when no supplier is given.
     */
    private fun buildSubtitles(from: Long, to: Long, supplier: Supplier?): List<String> {
        val subtitles = listOf(dateRangeText(from, to), supplierLabel(supplier))
        return subtitles
    }

    /**
     * Builds a parameterised selection. With supplier rowId 7, from 1000 and to 2000, it yields
     * supplier = ? AND date >= ? AND date <= ? with args 7, 1000 and 2000. The date filter applies
     * only when both bounds are positive. With neither filter, selection and args are both null,
     * so every purchase order is returned, oldest first.
     */
    private fun queryItems(from: Long, to: Long, supplier: Supplier?): Cursor? {
        val selection = StringBuilder()
        val args = ArrayList<String>()
        if (supplier != null) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }
            selection.append("supplier = ?")
            args.add(supplier.rowId.toString())
        }
        if (from > 0 && to > 0) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }
            selection.append("date >= ? AND date <= ?")
            args.add(from.toString())
            args.add(to.toString())
        }
        return context.contentResolver.query(
            PurchaseorderProvider.contentUri,
            null,
            if (selection.isEmpty()) null else selection.toString(),
            if (args.isEmpty()) null else args.toTypedArray(),
            "date ASC"
        )
    }

    /**
     * Prefers the current supplier record looked up by supplierId. If none is found, it uses the
     * name and address stored on the purchase order, passing empty strings where the number and
     * country would go.
     */
    private fun orderSupplierText(purchaseOrder: PurchaseOrder): String {
        val supplier = SupplierDao.getById(context, purchaseOrder.supplierId)
        if (supplier == null) {
            return TextJoiner.join(", ", "", purchaseOrder.supplierName,
                purchaseOrder.supplierStreet,
                purchaseOrder.supplierZip,
                purchaseOrder.supplierCity, "")
        }
        return TextJoiner.join(", ", supplier.supplierNumber.toString(),
            supplier.companyName,
            supplier.street,
            supplier.zipCode,
            supplier.city,
            supplier.country)
    }

    /**
     * Joins the same supplier fields as orderSupplierText behind a supplier label, and returns an
     * empty string when no supplier filter is set.
     */
    private fun supplierLabel(supplier: Supplier?): String {
        var fromSupplier = ""
        if (supplier != null) {
            fromSupplier = context.getString(R.string.supplier) + ": " +
                    TextJoiner.join(", ", supplier.supplierNumber.toString(),
                        supplier.companyName,
                        supplier.street,
                        supplier.zipCode,
                        supplier.city,
                        supplier.country)
        }
        return fromSupplier
    }

    /**
     * Both bounds use the same long date-time format as the date column.
     */
    private fun dateRangeText(from: Long, to: Long): String {
        return context.getString(R.string.date) + ": " + DateFormatter.getDateTimeLong(from) + " - " + DateFormatter.getDateTimeLong(to)
    }

    override val pageSize: FloatArray
        get() = Orientation.LANDSCAPE

    /**
     * The file name is a fixed prefix followed by extension.
     */
    override val fileName: String get() {
        return "procurementsfrompurchaseordersstatistic" + extension
    }
}
