/*
 * Builds a landscape A4 balance-sheet PDF for the inclusive date range from..to. It sums the
 * totals of the orders and of the purchase orders in that range and writes three rows: revenues,
 * expenditures and profit. create is the entry point. It measures the header block, builds the
 * header row and the data rows, and lets the table lay itself out over pages. It then draws the
 * title on the first page and a footer on each page, adds the pages and calls complete. initPdf
 * runs in init, so it has run before any call to create.
 */
package ch.huber.storagemanager.pdf.pdfjet.statistics

import android.content.Context
import android.database.Cursor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.Order
import ch.huber.storagemanager.database.models.PurchaseOrder
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfStatisticGenerator
import ch.huber.storagemanager.provider.OrderProvider
import ch.huber.storagemanager.provider.PurchaseorderProvider
import ch.huber.storagemanager.settings.Settings
import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfBalanceStatisticGenerator(context: Context) :
    PdfStatisticGenerator(context) {

    /**
     * The title is read from resources once, at construction, and is used both to measure the
     * header block and to draw it.
     */
    private val title: String = context.getString(R.string.balance_sheet)

    init {
        initPdf()
    }

    override val fileName: String get() =
            "balancestatistic$suffixPdf"

    override val orientation: FloatArray get() =
            A4.LANDSCAPE

    fun create(
            from: Long,
            to: Long
    ) {
        // The header block is measured before the table is built because createTable takes that
        // height as an input.
        val headerElementHeight = getHeightOfHeaderElements(
                title,
                getHeaderSubtexts()
        )

        val rows = mutableListOf<List<Cell>>()
        val headerCells = getHeaderCells()
        rows.add(headerCells)
        rows.addAll(getDataCells(headerCells.size, from, to))

        val table = createTable(rows, headerElementHeight)

        val pages = mutableListOf<Page>()
        // drawOn spreads the table over as many pages as it needs and appends each one to the
        // list, which starts out empty.
        table.drawOn(pdf, pages, orientation)

        // Footers are built from the complete page list and each page's index, so they are added
        // only after layout has produced every page.
        pages.forEachIndexed { index, page ->
            if (index == 0) {
                addHeaderElementsToFirstPage(page, title, getHeaderSubtexts())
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

        // complete is called once, after every page has been added.
        complete()
    }

    private fun getHeaderSubtexts() =
            mutableListOf<String>()

    private fun getHeaderCells(): MutableList<Cell> = mutableListOf<Cell>().apply {
        add(getHeaderCell(""))
        add(getHeaderCell(""))
        add(getHeaderCell(""))
    }

    private fun getDataCells(numOfHeaderCells: Int, from: Long, to: Long): MutableList<List<Cell>> = mutableListOf<List<Cell>>().apply {
        val orders = getOrders(from, to)
        // A null cursor gives a count of 0 and skips the loop below. For example, three orders
        // totalling 10.5, 20 and 4.5 give a count of 3 and a total of 35.0.
        val amountRevenues = orders?.count ?: 0
        var totalRevenues = 0f
        orders?.apply {
            // On an empty cursor, isAfterLast is already true, so the loop does not run and the
            // total stays 0.
            moveToFirst()
            while (!isAfterLast) {
                totalRevenues += Order(this).total
                moveToNext()
            }
            // The cursor is closed explicitly here because it is not opened with use.
            close()
        }

        val purchaseOrders = getPurchaseOrders(from, to)
        val amountExpenditures = purchaseOrders?.count ?: 0
        var totalExpenditures = 0f
        // This mirrors the order loop: each purchase order row is wrapped to read its total, and
        // the cursor is closed afterwards.
        purchaseOrders?.apply {
            moveToFirst()
            while (!isAfterLast) {
                totalExpenditures += PurchaseOrder(this).total
                moveToNext()
            }
            close()
        }

        add(mutableListOf<Cell>().apply {
            add(getDataCell(context.getString(R.string.revenues), 0))
            add(getDataCell("${amountRevenues} ${context.getString(R.string.orders)}", 0))
            add(getDataCell(FormatHelper.getFormattedPrice(totalRevenues) + " " + Settings.getCurrency(context), 0, Align.RIGHT))
        })
        add(mutableListOf<Cell>().apply {
            add(getDataCell(context.getString(R.string.expenditures), 0))
            add(getDataCell("${amountExpenditures} ${context.getString(R.string.purchaseorders)}", 0))
            add(getDataCell(FormatHelper.getFormattedPrice(totalExpenditures) + " " + Settings.getCurrency(context), 0, Align.RIGHT))
        })
        // Profit is revenues minus expenditures and can be negative. For example, 35.0 - 50.0
        // gives -15.0, which is formatted with the configured currency.
        add(mutableListOf<Cell>().apply {
            add(getDataCell(context.getString(R.string.profit), 1, bold = true))
            add(getDataCell("", 1))
            add(getDataCell(FormatHelper.getFormattedPrice(totalRevenues - totalExpenditures) + " " + Settings.getCurrency(context), 1, Align.RIGHT, bold = true))
        })
    }

    /**
     * Both date bounds are inclusive, and the Long values are placed directly into the selection
     * string.
     */
    private fun getOrders(from: Long, to: Long): Cursor? =
            context.contentResolver.query(OrderProvider.contentUri, null, "date >= $from AND date <= $to", null, "date ASC")

    private fun getPurchaseOrders(from: Long, to: Long): Cursor? =
            context.contentResolver.query(PurchaseorderProvider.contentUri, null, "date >= $from AND date <= $to", null, "date ASC")
}
