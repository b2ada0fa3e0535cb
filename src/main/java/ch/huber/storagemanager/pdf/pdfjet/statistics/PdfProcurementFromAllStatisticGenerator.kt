/*
 * Builds a landscape A4 PDF listing every purchase order dated within the inclusive range
 * from..to. Each order gets one row showing its date, number, supplier, booked state and total,
 * followed by an empty row and a bold grand total. create queries first and produces nothing if
 * the query returns null. Otherwise, inside use, which closes the cursor when the block ends, it
 * measures the header, builds the rows and paginates the table. It then puts the title and
 * date-range line on the first page and a footer on each page before calling complete. Supplier
 * text comes from the stored supplier record if one is found, and otherwise from the supplier
 * fields kept on the order.
 */
package ch.huber.storagemanager.pdf.pdfjet.statistics

import android.content.Context
import android.database.Cursor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.PurchaseOrder
import app.format.DateFormatter as DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.helper.tables.DBPurchaseOrderProduct
import ch.huber.storagemanager.helper.tables.DBSupplier
import app.ui2.TextJoiner as UtilsHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfStatisticGenerator
import ch.huber.storagemanager.provider.PurchaseorderProvider
import ch.huber.storagemanager.settings.Settings
import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfProcurementFromAllStatisticGenerator(context: Context) :
    PdfStatisticGenerator(context) {

    private val title: String = context.getString(R.string.all_procurements)

    init {
        initPdf()
    }

    override val fileName: String get() =
            "procurementfromallstatistic$suffixPdf"

    override val orientation: FloatArray get() =
            A4.LANDSCAPE

    fun create(
            from: Long,
            to: Long
    ) {
        val data = getPurchaseorders(from, to)
        // With a null cursor, no pages are added and complete is never called.
        data?.use {
            val headerElementHeight = getHeightOfHeaderElements(
                    title,
                    getHeaderSubtexts(from, to)
            )

            val rows = mutableListOf<List<Cell>>()
            val headerCells = getHeaderCells()
            rows.add(headerCells)
            rows.addAll(getDataCells(data, headerCells.size))

            val table = createTable(rows, headerElementHeight)

            val pages = mutableListOf<Page>()
            table.drawOn(pdf, pages, orientation)

            pages.forEachIndexed { index, page ->
                if (index == 0) {
                    addHeaderElementsToFirstPage(page, title, getHeaderSubtexts(from, to))
                }

                page.addFooter(
                        getDefaultPageFooter(
                                pages,
                                index
                        )
                )

                addPage(
                        page
                )
            }

            complete()
        }
    }

    /**
     * There is one subtitle line, which shows the queried date range.
     */
    private fun getHeaderSubtexts(from: Long, to: Long) =
            arrayListOf(getFromToString(from, to))

    /**
     * Both ends of the range are formatted with getDateTimeLong and placed after the localized
     * "date" label.
     */
    private fun getFromToString(from: Long, to: Long) =
            "${context.getString(R.string.date)}: ${DateTimeFormatHelper.getDateTimeLong(from)} - ${DateTimeFormatHelper.getDateTimeLong(to)}"

    /**
     * There are five columns. Their count becomes numOfHeaderCells, which sets the width of the
     * empty row and the span of the total label.
     */
    private fun getHeaderCells(): MutableList<Cell> = mutableListOf<Cell>().apply {
        add(getHeaderCell(context.getString(R.string.date)))
        add(getHeaderCell(context.getString(R.string.purchase_order)))
        add(getHeaderCell(context.getString(R.string.supplier)))
        add(getHeaderCell(context.getString(R.string.booked)))
        add(getHeaderCell(context.getString(R.string.total), Align.RIGHT))
    }

    private fun getDataCells(data: Cursor, numOfHeaderCells: Int): MutableList<List<Cell>> = mutableListOf<List<Cell>>().apply {
        var totalSum = 0f

        // With an empty cursor, the loop is skipped, but the empty row and a total of 0 are still
        // added.
        data.moveToFirst()
        while (!data.isAfterLast) {
            val order = PurchaseOrder(data)
            add(mutableListOf<Cell>().apply {
                // Every cell in a row receives the current cursor position, which is 0-based and
                // the same for the whole row.
                add(getDataCell(DateTimeFormatHelper.getDateTimeLong(order.date), data.position))
                add(getDataCell(order.purchaseorderNr.toString(), data.position))
                // The supplier is looked up in the database once for each order row.
                val supplier = DBSupplier.querySingle(context, order.supplierId)
                if (supplier != null) {
                    add(
                            getDataCell(
                                    UtilsHelper.join(
                                            ", ",
                                            supplier.supplierNumber.toString(),
                                            supplier.companyName,
                                            supplier.street,
                                            supplier.zipCode,
                                            supplier.city,
                                            supplier.country
                                    ),
                                    data.position
                            )
                    )
                } else {
                    // If no supplier record is found, an empty string takes the place of the
                    // supplier number, and the name and address stored on the order are used
                    // instead.
                    add(
                            getDataCell(
                                    UtilsHelper.join(
                                            ", ",
                                            "",
                                            order.supplierName,
                                            order.supplierStreet,
                                            order.supplierZip,
                                            order.supplierCity,
                                            order.supplierCountry
                                    ),
                                    data.position
                            )
                    )
                }
                // The order counts as fully booked when none of its products lacks a booking transaction
                val unbookedProducts = DBPurchaseOrderProduct.query(
                        context,
                        "purchaseorder_nr = ${order.id}",
                        null,
                        null
                ).filter { it.bookedTransactionNr <= 0L }
                // "Yes" means no product line of the order has a bookedTransactionNr of 0 or less.
                // An order with no product lines therefore also shows "yes".
                add(getDataCell(if (unbookedProducts.isEmpty()) context.getString(R.string.yes) else context.getString(R.string.no), data.position))
                add(getDataCell(FormatHelper.getFormattedPrice(order.total) + " " + Settings.getCurrency(context), data.position, Align.RIGHT))
            })
            // The sum is kept in a Float. For example, orders of 120.0 and 80.5 give 200.5.
            totalSum += order.total
            // The cursor advances only after the row is built, so data.position matches the row's
            // order.
            data.moveToNext()
        }

        // An empty row, as wide as the header, separates the order rows from the total.
        add(
                addEmptyRow(
                        numOfHeaderCells
                )
        )

        add(mutableListOf<Cell>().apply{
            // The label spans numOfHeaderCells - 1 columns (4 here), which places the amount in
            // the fifth column under the Total header.
            addToRow(
                    this,
                    getDataCell(
                            context.getString(R.string.total),
                            0,
                            bold = true,
                            colSpan = numOfHeaderCells - 1
                    )
            )
            add(
                    getDataCell(
                            FormatHelper.getFormattedPrice(totalSum) + " " + Settings.getCurrency(context),
                            0,
                            Align.RIGHT,
                            bold = true
                    )
            )
        })
    }

    /**
     * The query sorts ascending by date, so rows appear in date order. Both bounds are inclusive.
     */
    private fun getPurchaseorders(from: Long, to: Long): Cursor? =
            context.contentResolver.query(PurchaseorderProvider.contentUri, null, "date >= $from AND date <= $to", null, "date ASC")
}
