/*
 * Builds a landscape PDF that lists stock transactions of one type, with one table row per
 * transaction and a closing totals row. buildReport drives the flow. queryTransactions builds a
 * parameterized selection for TransactionDao, and setColumnFlags decides which columns appear.
 * buildColumns and buildRows then read those flags to make header and data rows of the same width,
 * and createTable lays them out. The show flags are shared state, so they must be set before the
 * header and rows are built. The pages that drawOn returns are then finished one by one, and
 * closeDocument ends the file.
 */
package statistics

import android.content.Context
import app.dao.CustomerDao
import app.dao.OrderDao
import app.dao.OrderProductDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.dao.TransactionDao
import app.format.DateFormatter
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.Customer
import app.model.InventoryTransaction
import app.model.Product
import app.model.Product2 as StorageArea
import app.model.TitledDescription
import app.pricing.OrderItemPricing
import com.pdfjet.Align
import com.pdfjet.Cell as ListRow
import com.pdfjet.A4 as Orientation
import com.pdfjet.Page as ReportCell
import app.settings2.AppPreferences
import app.ui.PdfSimpleBase
import ch.huber.storagemanager.R
import app.ui2.TextJoiner

// Alignment flag for right-aligned cell text

class SalesStatistic(context: Context) : PdfSimpleBase(context) {

    /**
     * Report heading, read from resources in init and drawn above the table on the first page.
     */
    private var title: String
    /**
     * Column visibility flags. setColumnFlags rewrites all of them on each buildReport call, and
     * buildColumns and buildRows must see the same values or the header and data rows would differ
     * in width.
     */
    private var showDate: Boolean = false
    private var showProduct: Boolean = false
    private var showStorageArea: Boolean = false
    private var showOrder: Boolean = false
    private var showCustomer: Boolean = false
    private var showQuantity: Boolean = false
    private var showTotal: Boolean = false

    /**
     * createDocument runs before anything else in the instance, so buildReport can later add pages
     * to the document and close it.
     */
    init {
        createDocument()

        title = context.getString(R.string.sales)
    }

    /**
     * Returns five filter lines in a fixed order. An unset filter gives an empty string instead of
     * being left out, while the date range line is always filled. buildReport calls this twice per
     * report: once for the section above the table and once to redraw it on the first page.
     */
    private fun buildFilterLabels(fromDate: Long, toDate: Long, product: Product?, storageArea: StorageArea?, category: TitledDescription?, customer: Customer?): List<String> {
        val items = mutableListOf<String>()

        items.add(this.dateRangeLabel(fromDate, toDate))
        items.add(this.productLabel(product))
        items.add(this.storageAreaLabel(storageArea))
        items.add(this.categoryLabel(category))
        items.add(this.customerLabel(customer))

        return items
    }

    /**
     * A column is hidden when its filter pins it to one value, so a given product, storage area or
     * customer hides that column. Date, order, quantity and total are always shown, so a report
     * has between four and seven columns. buildRows relies on the last two columns being quantity
     * and total.
     */
    private fun setColumnFlags(product: Product?, storageArea: StorageArea?, customer: Customer?) {
        showDate = true
        showProduct = product == null
        showStorageArea = storageArea == null
        showOrder = true
        showCustomer = customer == null
        showQuantity = true
        showTotal = true
    }

    /**
     * Adds header cells in the same order that buildRows adds data cells. The size of the returned
     * list becomes the column count for the empty row and the totals span.
     */
    private fun buildColumns(): MutableList<ListRow> {
        val headerItems = mutableListOf<ListRow>()

        if (showDate) {
            headerItems.add(this.getHeaderCell(context.getString(R.string.date)))
        }

        if (showProduct) {
            headerItems.add(this.getHeaderCell(context.getString(R.string.product)))
        }

        if (showStorageArea) {
            headerItems.add(this.getHeaderCell(context.getString(R.string.storagearea)))
        }

        if (showOrder) {
            headerItems.add(this.getHeaderCell(context.getString(R.string.order)))
        }

        if (showCustomer) {
            headerItems.add(this.getHeaderCell(context.getString(R.string.customer)))
        }

        if (showQuantity) {
            headerItems.add(this.getHeaderCell(context.getString(R.string.quantity), Align.RIGHT))
        }

        if (showTotal) {
            headerItems.add(this.getHeaderCell(context.getString(R.string.total), Align.RIGHT))
        }

        return headerItems
    }

    /**
     * Prefers the stored customer record. If the customer id finds nothing, it falls back to the
     * address copied onto the order, and it returns an empty string when the order is missing too.
     * In the fallback, empty strings take the places of the customer number and country, so both
     * branches pass TextJoiner six fields in the same positions.
     */
    private fun getPartyDescription(transaction: InventoryTransaction): String {
        val customerId = transaction.customer
        val customer = CustomerDao.getCustomerById(context, customerId)

        if (customer == null) {
            val orderId = transaction.orderNr
            val order = OrderDao.getOrderById(context, orderId) ?: return ""

            return TextJoiner.join(
                ", ",
                "",
                order.customerName,
                order.customerStreet,
                order.customerZip,
                order.customerCity,
                ""
            )
        }

        return TextJoiner.join(
            ", ",
            customer.customerNumber.toString(),
            customer.companyName,
            customer.street,
            customer.zipCode,
            customer.city,
            customer.country
        )
    }

    /**
     * Builds a selection string with ? placeholders and a parallel argument list, joining each
     * active filter with AND. A storage area or category expands to a bracketed OR group of
     * matching ids, and an empty match list adds 0 = 1 instead, so no transactions come back.
     * Example: product 5 plus a category holding products 7 and 9 gives product = ? AND ( product
     * = ? OR product = ? ) AND type = ? with arguments 5, 7, 9 and 2. Results are ordered oldest
     * first.
     */
    private fun queryTransactions(fromDate: Long, toDate: Long, product: Product?, storageArea: StorageArea?, category: TitledDescription?, customer: Customer?): List<InventoryTransaction>? {
        val selection = StringBuilder()
        val arguments = mutableListOf<String>()

        if (product != null) {
            selection.append("product = ?")
            arguments.add(product.id.toString())
        }

        if (storageArea != null) {
            // The storage area's entries are looked up first, and transactions are then matched on
            // productStorageArea against the row ids of those entries.
            val storageAreaProducts = StorageAreaDao.queryStorageAreas(context, "storageAreaId = ?", arrayOf(storageArea.rowId.toString()), null)

            if (storageAreaProducts.isEmpty()) {
                selection.append(if (selection.isNotEmpty()) " AND 0 = 1" else "0 = 1")
            }

            // The opening bracket is written before the first id and the closing bracket after the
            // last, so the group stays balanced while each id in between is joined with OR.
            for ((index, storageAreaProduct) in storageAreaProducts.withIndex()) {
                if (index == 0) {
                    if (selection.isNotEmpty()) {
                        selection.append(" AND ")
                    }

                    selection.append(" ( ")
                }

                if (index > 0) {
                    selection.append(" OR ")
                }

                selection.append("productStorageArea = ?")
                arguments.add(storageAreaProduct.rowId.toString())

                if (storageAreaProduct == storageAreaProducts.last()) {
                    selection.append(" ) ")
                }
            }
        }

        if (category != null) {
            val products = ProductDao.queryProducts(context, "category = ?", arrayOf(category.rowId.toString()), null)

            if (products.isEmpty()) {
                selection.append(if (selection.isNotEmpty()) " AND 0 = 1" else "0 = 1")
            }

            for ((index, categoryProduct) in products.withIndex()) {
                if (index == 0) {
                    if (selection.isNotEmpty()) {
                        selection.append(" AND ")
                    }

                    selection.append(" ( ")
                }

                if (index > 0) {
                    selection.append(" OR ")
                }

                selection.append("product = ?")
                arguments.add(categoryProduct.id.toString())

                if (categoryProduct == products.last()) {
                    selection.append(" ) ")
                }
            }
        }

        if (customer != null) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }

            selection.append("customer = ?")
            arguments.add(customer.rowId.toString())
        }

        // The dates filter only when both bounds are positive, and the range includes both ends.
        // Otherwise transactions from any time are reported.
        if (fromDate > 0 && toDate > 0) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }

            selection.append("timestamp >= ? AND timestamp <= ?")
            arguments.add(fromDate.toString())
            arguments.add(toDate.toString())
        }

        if (selection.isNotEmpty()) {
            selection.append(" AND ")
        }

        // The type condition is always appended, so every query is limited to this transaction
        // type whatever the other filters are.
        selection.append("type = ?")
        arguments.add("2")

        return TransactionDao.queryList(context, if (selection.isEmpty()) null else selection.toString(), if (arguments.isEmpty()) null else arguments.toTypedArray(), "timestamp ASC")
    }

    /**
     * Fetches the product, storage area entry, order and order item separately for each
     * transaction, and any of them that is missing yields an empty cell. Two running sums feed the
     * closing totals row: quantity from quantityNew, and amount from the priced value of each row.
     */
    private fun buildRows(transactions: List<InventoryTransaction>, columnCount: Int): MutableList<MutableList<ListRow>> {
        val contentRows: MutableList<MutableList<ListRow>> = mutableListOf()

        var total = 0.0f
        var totalAmount = 0.0f

        // position is passed with every data cell of the row, while the totals row passes 0.
        for ((position, transaction) in transactions.withIndex()) {
            val product = ProductDao.getProduct(context, transaction.product)
            val storageArea = StorageAreaDao.getStorageArea(context, transaction.productStorageArea)
            val order = OrderDao.getOrderById(context, transaction.orderNr)
            val orderItem = OrderProductDao.getOrderProductById(context, transaction.orderProduct)
            val cellItems = mutableListOf<ListRow>()

            if (showDate) {
                val date = DateFormatter.getDateTimeLong(transaction.timestamp)
                cellItems.add(this.getDataCell(date, position))
            }

            if (showProduct) {
                val productTitle = if (product != null) product.title else ""
                cellItems.add(this.getDataCell(productTitle, position))
            }

            if (showStorageArea) {
                val storageAreaTitle = if (storageArea != null) StockHelper.productStorageAreaLabel(context, storageArea) else ""
                cellItems.add(this.getDataCell(storageAreaTitle, position))
            }

            if (showOrder) {
                val orderTitle = if (order != null) order.orderNumber.toString() else ""
                cellItems.add(this.getDataCell(orderTitle, position))
            }

            if (showCustomer) {
                cellItems.add(this.getDataCell(this.getPartyDescription(transaction), position))
            }

            // The quantity sum grows only while the quantity column is shown, and setColumnFlags
            // always turns that column on.
            if (showQuantity) {
                total += transaction.quantityNew
                cellItems.add(this.getDataCell(NumberFormatter.formatQuantity(context, transaction.quantityNew) + " " + StockHelper.productUnit(context, product), position, Align.RIGHT))
            }

            // An order item is priced through OrderItemPricing and shown in the order's currency.
            // Without one, the product's sale price is used once as it stands, in the app's
            // currency. With neither, the cell stays empty and nothing is added to the sum.
            if (showTotal) {
                var totalAmountString = ""

                if (orderItem != null) {
                    val itemTotal = OrderItemPricing.itemSubtotal(context, orderItem)
                    totalAmount += itemTotal
                    totalAmountString = NumberFormatter.formatPrice(itemTotal) + " " + (order?.currency ?: "")
                } else if (product != null) {
                    totalAmount += product.salePrice
                    totalAmountString = NumberFormatter.formatPrice(product.salePrice) + " " + AppPreferences.getCurrency(context)
                }

                cellItems.add(this.getDataCell(totalAmountString, position, Align.RIGHT))
            }

            contentRows.add(cellItems)
        }

        // An empty row separates the data rows from the totals row.
        contentRows.add(this.addEmptyRow(columnCount).toMutableList())

        val cellItems = mutableListOf<ListRow>()
        // The Total label spans every column except the last two, so the two sums line up under
        // quantity and total. Example: with no filters there are 7 columns and the label spans 5.
        // With product, storage area and customer all set there are 4 columns and it spans 2.
        val columnSpan = columnCount - 2

        this.addSpannedCell(cellItems, this.getDataCell(context.getString(R.string.total), 0, bold = true, colSpan = columnSpan))
        cellItems.add(this.getDataCell(NumberFormatter.formatQuantity(context, total), 0, Align.RIGHT, true))
        // The summed amount is labelled with the app's currency setting.
        cellItems.add(this.getDataCell(NumberFormatter.formatPrice(totalAmount) + " " + AppPreferences.getCurrency(context), 0, Align.RIGHT, true))

        contentRows.add(cellItems)

        return contentRows
    }

    /**
     * Always returns a line, formatting both bounds whether or not they took part in the query.
     */
    private fun dateRangeLabel(fromDate: Long, toDate: Long
    ): String {
        return context.getString(R.string.date) + ": " + DateFormatter.getDateTimeLong(fromDate) + " - " + DateFormatter.getDateTimeLong(toDate)
    }

    private fun productLabel(product: Product?): String {
        return product?.let { context.getString(R.string.product) + ": " + it.title } ?: ""
    }

    private fun storageAreaLabel(storageArea: StorageArea?): String {
        return storageArea?.let { context.getString(R.string.storagearea) + ": " + StockHelper.storageAreaLabel(context, it) } ?: ""
    }

    private fun categoryLabel(category: TitledDescription?): String {
        return category?.let { context.getString(R.string.category) + ": " + it.title } ?: ""
    }

    /**
     * Joins the same six customer fields as getPartyDescription, after the customer label.
     */
    private fun customerLabel(customer: Customer?): String {
        return customer?.let { context.getString(R.string.customer) + ": " + TextJoiner.join(
            ", ",
            it.customerNumber.toString(),
            customer.companyName,
            customer.street,
            customer.zipCode,
            customer.city,
            customer.country
        ) } ?: ""

    }

    /**
     * Stops without building pages or closing the document when the query returns null. Otherwise
     * the order of steps matters. The flags are set before the header and rows read them, and the
     * y position returned by the filter section places the table below it. closeDocument runs only
     * after every page has been added.
     */
    fun buildReport(fromDate: Long, toDate: Long, product: Product?, storageArea: StorageArea?, category: TitledDescription?, customer: Customer?) {
        val transactions: List<InventoryTransaction> = this.queryTransactions(fromDate, toDate, product, storageArea, category, customer) ?: return

        this.setColumnFlags(product, storageArea, customer)

        var baseY = this.addTextSection(title, this.buildFilterLabels(fromDate, toDate, product, storageArea, category, customer))
        val columns: MutableList<List<ListRow>> = mutableListOf()
        val headerItems = this.buildColumns()

        columns.add(headerItems)
        columns.addAll(this.buildRows(transactions, headerItems.size))

        val table = this.createTable(columns, baseY)

        val pages: MutableList<ReportCell> = mutableListOf()

        // drawOn fills pages with as many pages as the table needs at the landscape size.
        table.drawOn(pdf, pages, pageSize)

        // Only the first page gets the title and filter section, while every page gets a footer
        // built from the page list and its own index.
        for ((position, page) in pages.withIndex()) {
            if (position == 0) {
                drawTextSection(page, title, this.buildFilterLabels(fromDate, toDate, product, storageArea, category, customer))
            }

            page.addFooter(this.createPageNumber(pages, position))

            this.addPage(page)
        }

        this.closeDocument()
    }

    /**
     * Landscape A4 size from pdfjet, which gives room for up to seven columns.
     */
    override val pageSize: FloatArray
        get() = Orientation.LANDSCAPE

    /**
     * Fixed file name followed by the extension supplied by the base class.
     */
    override val fileName: String
        get() = "salesstatistic" + this.extension

}
