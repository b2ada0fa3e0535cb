/*
 * Builds a landscape PDF report of procurement transactions, filtered by date range, product,
 * storage area, category and supplier. loadData drives the whole flow. queryTransactions assembles
 * a parameterised selection for TransactionDao, and setVisibleColumns decides which columns
 * appear. buildHeaders and buildRows then turn those flags and the returned transactions into
 * table cells, and the table is drawn across pages that each get a page-number footer. The show
 * flags are state shared by the header and row builders, so setVisibleColumns must run before
 * either of them.
 */
package statistics

import android.content.Context
import app.dao.ProductDao
import app.dao.PurchaseOrderDao
import app.dao.PurchaseOrderProductDao
import app.dao.StorageAreaDao
import app.dao.SupplierDao
import app.dao.TransactionDao
import app.format.DateFormatter
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.InventoryTransaction
import app.model.Product
import app.model.Product2 as StorageArea
import app.model.Supplier
import app.model.TitledDescription
import app.pricing.InvoiceItemPricing
import com.pdfjet.Align
import com.pdfjet.Cell as ListRow
import com.pdfjet.A4 as Orientation
import com.pdfjet.Page as ReportCell
import app.settings2.AppPreferences
import app.ui2.TextJoiner
import app.ui.PdfSimpleBase
import ch.huber.storagemanager.R

// Alignment flag for right-aligned cells

class ProcurementsStatistic(context: Context) : PdfSimpleBase(context) {

    /**
     * Report heading, assigned in init after createDocument. It is reused both for the text
     * section passed to createTable and for the one drawn on the first page.
     */
    private var title: String
    /**
     * Column flags are read by both buildHeaders and buildRows, so header cells and data cells
     * line up only if both see the same values.
     */
    private var showDate: Boolean = false
    private var showProduct: Boolean = false
    private var showStorageArea: Boolean = false
    private var showPurchaseOrder: Boolean = false
    private var showSupplier: Boolean = false
    private var showQuantity: Boolean = false
    private var showTotal: Boolean = false

    /**
     * createDocument runs before any content is added. loadData later adds the pages and calls
     * closeDocument.
     */
    init {
        createDocument()
        title = context.getString(R.string.procurements)
    }

    /**
     * Produces one cell list per transaction in the given order, then an empty row and a bold
     * totals row. rowCount is the header cell count. The totals label spans rowCount - 2 columns
     * so the quantity and total cells fill the last two. For example, with a product filter set
     * there are 6 headers, so the label spans 4 and the totals row still covers 6 columns.
     */
    private fun buildRows(
        transactions: List<InventoryTransaction>,
        rowCount: Int
    ): List<List<ListRow>> {
        val list = mutableListOf<List<ListRow>>()
        var totalQuantity = 0f
        var totalSum = 0f
        // Each transaction triggers four DAO lookups, and any of them may come back null. A
        // missing product, storage area or purchase order leaves its cell as an empty string. The
        // row index is passed to getDataCell, while summary rows pass 0.
        for ((index, transaction) in transactions.withIndex()) {
            val product = ProductDao.getProduct(context, transaction.product)
            val productStorageArea =
                StorageAreaDao.getStorageArea(
                    context,
                    transaction.productStorageArea
                )
            val po =
                PurchaseOrderDao.getPurchaseOrder(context, transaction.purchaseOrderNr)
            val poProduct =
                PurchaseOrderProductDao.getPurchaseOrderProduct(
                    context,
                    transaction.purchaseOrderProduct
                )

            val row = mutableListOf<ListRow>()
            if (showDate) {
                val cell =
                    getDataCell(DateFormatter.getDateTimeLong(transaction.timestamp), index)
                row.add(cell)
            }
            if (showProduct) {
                val cell =
                    getDataCell(product?.title ?: "", index)
                row.add(cell)
            }
            if (showStorageArea) {
                val cell =
                    getDataCell(
                        productStorageArea?.let {
                            StockHelper.productStorageAreaLabel(
                                context,
                                it
                            )
                        } ?: "", index
                    )
                row.add(cell)
            }
            if (showPurchaseOrder) {
                val cell =
                    getDataCell(if (po != null) po.purchaseOrderNumber.toString() else "", index)
                row.add(cell)
            }
            if (showSupplier) {
                val cell =
                    getDataCell(describeTransactionSource(transaction), index)
                row.add(cell)
            }
            if (showQuantity) {
                // Quantities are summed only while the quantity column is shown. The sum is
                // printed without a unit, since rows may mix products.
                totalQuantity += transaction.quantityNew
                val cell =
                    getDataCell(
                        NumberFormatter.formatQuantity(
                            context,
                            transaction.quantityNew,
                        ) + " " + StockHelper.productUnit(context, product),
                        index,
                        Align.RIGHT
                    )
                row.add(cell)
            }
            if (showTotal) {
                // The amount comes from the linked purchase order product when there is one: it is
                // priced by InvoiceItemPricing and labelled with the order's currency. Otherwise
                // the product's purchase price is used with the app currency, and with neither the
                // cell is blank. Either value is added to totalSum, which the totals row prints in
                // the app currency.
                val text =
                    if (poProduct != null) {
                        val subTotal =
                            InvoiceItemPricing.itemSubtotal(context, poProduct)
                        totalSum += subTotal
                        "${NumberFormatter.formatPrice(subTotal)} ${po?.currency ?: ""}"
                    } else {
                        if (product != null) {
                            totalSum += product.purchasePrice
                            NumberFormatter.formatPrice(product.purchasePrice) + " " + AppPreferences.getCurrency(context)
                        } else {
                            ""
                        }
                    }
                val cell =
                    getDataCell(text, index, Align.RIGHT)
                row.add(cell)
            }
            list.add(row)
        }
        // Separator row sized to the header width, placed between the data and the totals.
        val emptyRow = addEmptyRow(rowCount)
        list.add(emptyRow)
        val sumRow = mutableListOf<ListRow>()
        val cellTitle =
            getDataCell(
                context.getString(R.string.total),
                0,
                bold = true,
                colSpan = rowCount - 2
            )
        addSpannedCell(sumRow, cellTitle)
        val cellAmount = getDataCell(
            NumberFormatter.formatQuantity(context, totalQuantity),
            0,
            Align.RIGHT, bold = true
        )
        sumRow.add(cellAmount)
        val cellText =
            getDataCell(
                NumberFormatter.formatPrice(totalSum) + " " + AppPreferences.getCurrency(context),
                0,
                Align.RIGHT,
                bold = true
            )
        sumRow.add(cellText)
        list.add(sumRow)

        return list
    }

    /**
     * Header cells follow the same order and flags as the data cells in buildRows, so the two must
     * change together. Quantity and total are right-aligned to match their values.
     */
    private fun buildHeaders(): List<ListRow> {
        val header = mutableListOf<ListRow>()
        if (showDate) {
            val cell = getHeaderCell(context.getString(R.string.date))
            header.add(cell)
        }
        if (showProduct) {
            val cell = getHeaderCell(context.getString(R.string.product))
            header.add(cell)
        }
        if (showStorageArea) {
            val cell = getHeaderCell(context.getString(R.string.storagearea))
            header.add(cell)
        }
        if (showPurchaseOrder) {
            val cell = getHeaderCell(context.getString(R.string.purchase_order))
            header.add(cell)
        }
        if (showSupplier) {
            val cell = getHeaderCell(context.getString(R.string.supplier))
            header.add(cell)
        }
        if (showQuantity) {
            val cell = getHeaderCell(context.getString(R.string.quantity), Align.RIGHT)
            header.add(cell)
        }
        if (showTotal) {
            val cell = getHeaderCell(context.getString(R.string.total), Align.RIGHT)
            header.add(cell)
        }
        return header
    }

    /**
     * Lines printed above the table. A label for an unset filter is an empty string, so the list
     * always has five entries.
     */
    private fun buildHeaderLines(
        dateFrom: Long,
        dateTo: Long,
        product: Product?,
        storageArea: StorageArea?,
        category: TitledDescription?,
        supplier: Supplier?
    ): List<String> {
        return listOf(
            dateRangeLabel(dateFrom, dateTo),
            productLabel(product),
            storageAreaLabel(storageArea),
            categoryLabel(category),
            supplierLabel(supplier)
        )
    }

    /**
     * Prefers the supplier record referenced by the transaction and joins its number, company name
     * and address. Without it, falls back to the name and address held on the linked purchase
     * order, passing empty strings in the number and country positions. If the order is missing as
     * well, the result is empty.
     */
    private fun describeTransactionSource(transaction: InventoryTransaction): String {
        val supplier = SupplierDao.getById(context, transaction.supplier)
        if (supplier == null) {
            val po =
                PurchaseOrderDao.getPurchaseOrder(context, transaction.purchaseOrderNr)
                    ?: return ""
            return TextJoiner.join(
                ", ",
                "",
                po.supplierName,
                po.supplierStreet,
                po.supplierZip,
                po.supplierCity,
                ""
            )
        }
        return TextJoiner.join(
            ", ",
            supplier.supplierNumber.toString(),
            supplier.companyName,
            supplier.street,
            supplier.zipCode,
            supplier.city,
            supplier.country
        )
    }

    /**
     * Builds a SQL selection with ? placeholders and a matching argument list, adding each filter
     * only when it is set and chaining the filters with AND. A product filter plus a storage area
     * with two rows gives roughly "product = ? AND ( productStorageArea = ? OR productStorageArea
     * = ? ) AND type = ?" with four arguments. Because type = ? is always appended, the selection
     * and arguments are never empty when the query runs.
     */
    private fun queryTransactions(
        dateFrom: Long,
        dateTo: Long,
        product: Product?,
        storageArea: StorageArea?,
        category: TitledDescription?,
        supplier: Supplier?
    ): List<InventoryTransaction>? {
        val where = StringBuilder()
        val arguments: MutableList<String> = mutableListOf()
        if (product != null) {
            where.append("product = ?")
            arguments.add(product.id.toString())
        }
        // The storage area expands to an OR group over its product storage area rows. If the area
        // has none, the filter matches nothing.
        if (storageArea != null) {
            val productStorage =
                StorageAreaDao.queryStorageAreas(
                    context,
                    "storageAreaId = ?",
                    arrayOf(storageArea.rowId.toString()),
                    null
                )
            if (productStorage.isEmpty()) where.append(if (where.isNotEmpty()) " AND 0 = 1" else "0 = 1")
            productStorage.forEachIndexed { index, productStorageArea ->
                if (index == 0) {
                    if (where.isNotEmpty()) where.append(" AND ")
                    where.append(" ( ")
                }
                if (index > 0) {
                    where.append(" OR ")
                }
                where.append("productStorageArea = ?")
                arguments.add(productStorageArea.rowId.toString())
                if (productStorageArea == productStorage.last()) {
                    where.append(" ) ")
                }
            }
        }
        if (category != null) {
            val products =
                ProductDao.queryProducts(
                    context,
                    "category = ?",
                    arrayOf(category.rowId.toString()),
                    null
                )
            // The category expands to an OR group over its products, and matches nothing without
            // any. If a product filter is also set, both must match.
            if (products.isEmpty()) where.append(if (where.isNotEmpty()) " AND 0 = 1" else "0 = 1")
            products.forEachIndexed { index, product ->
                if (index == 0) {
                    if (where.isNotEmpty()) where.append(" AND ")
                    where.append(" ( ")
                }
                if (index > 0) {
                    where.append(" OR ")
                }
                where.append("product = ?")
                arguments.add(product.id.toString())
                if (product == products.last()) {
                    where.append(" ) ")
                }
            }
        }
        if (supplier != null) {
            if (where.isNotEmpty()) where.append(" AND ")
            where.append("supplier = ?")
            arguments.add(supplier.rowId.toString())
        }
        // The date filter applies only when both bounds are positive, and then both bounds are
        // inclusive. A zero or negative value on either side drops the filter entirely.
        if (dateFrom > 0 && dateTo > 0) {
            if (where.isNotEmpty()) where.append(" AND ")
            where.append("timestamp >= ? AND timestamp <= ?")
            arguments.add(dateFrom.toString())
            arguments.add(dateTo.toString())
        }
        // Restricts results to transactions whose type column is 1. This is the only clause added
        // unconditionally.
        if (where.isNotEmpty()) where.append(" AND ")
        where.append("type = ?")
        arguments.add("1")

        val procurements =
            TransactionDao.queryList(
                context,
                if (where.isEmpty()) null else where.toString(),
                if (arguments.isEmpty()) null else arguments.toTypedArray(),
                "timestamp ASC"
            )
        return procurements
    }

    /**
     * Product, storage area and supplier columns are hidden when the matching filter is set, and
     * that filter's value appears in the header lines instead. Date, purchase order, quantity and
     * total are always shown.
     */
    private fun setVisibleColumns(product: Product?, storageArea: StorageArea?, supplier: Supplier?) {
        showDate = true
        showProduct = product == null
        showStorageArea = storageArea == null
        showPurchaseOrder = true
        showSupplier = supplier == null
        showQuantity = true
        showTotal = true
    }

    /**
     * Public entry point. It renders only when the query returns a list; on null, nothing is drawn
     * and closeDocument is not called. The flags are set before buildHeaders runs, and buildRows
     * receives header.size so the totals row matches the header width.
     */
    fun loadData(
        dateFrom: Long,
        dateTo: Long,
        product: Product?,
        storageArea: StorageArea?,
        category: TitledDescription?,
        supplier: Supplier?
    ) {
        val procurements =
            queryTransactions(dateFrom, dateTo, product, storageArea, category, supplier)
        if (procurements != null) {
            setVisibleColumns(product, storageArea, supplier)
            val hl = buildHeaderLines(dateFrom, dateTo, product, storageArea, category, supplier)
            // The header lines are laid out through addTextSection, whose result goes to
            // createTable. They are drawn again, on the first page only, further down.
            val headLines = addTextSection(title, hl)
            val cells = mutableListOf<List<ListRow>>()
            val header = buildHeaders()
            cells.add(header)
            val rows = buildRows(procurements, header.size)
            cells.addAll(rows)
            val table = createTable(cells, headLines)
            val pages = mutableListOf<ReportCell>()
            // drawOn receives the empty pages list, which the loop then walks. Each page gets a
            // footer from createPageNumber and is added to the document in order.
            table.drawOn(pdf, pages, pageSize)
            pages.forEachIndexed { pageNumber, page ->
                if (pageNumber == 0) {
                    val hLines =
                        buildHeaderLines(dateFrom, dateTo, product, storageArea, category, supplier)
                    drawTextSection(page, title, hLines)
                }
                page.addFooter(createPageNumber(pages, pageNumber))
                addPage(page)
            }
            // Runs only after every page has been added.
            closeDocument()
        }
    }

    private fun categoryLabel(category: TitledDescription?): String {
        return category?.let {
            "${context.getString(R.string.category)}: ${it.title}"
        } ?: ""
    }

    /**
     * The range is printed even when the query ignored it because a bound was not positive.
     */
    private fun dateRangeLabel(dateFrom: Long, dateTo: Long): String {
        return "${context.getString(R.string.date)}: ${DateFormatter.getDateTimeLong(dateFrom)} - ${
            DateFormatter.getDateTimeLong(
                dateTo
            )
        }"
    }

    private fun productLabel(product: Product?): String {
        return product?.let {
            "${context.getString(R.string.product)}: ${it.title}"
        } ?: ""
    }

    private fun storageAreaLabel(storageArea: StorageArea?): String {
        return storageArea?.let {
            "${context.getString(R.string.storagearea)}: ${
                StockHelper.storageAreaLabel(
                    context,
                    it
                )
            }"
        } ?: ""
    }

    private fun supplierLabel(supplier: Supplier?): String {
        return supplier?.let {
            "${context.getString(R.string.supplier)}: ${
                TextJoiner.join(
                    ", ",
                    it.supplierNumber.toString(),
                    it.companyName,
                    it.street,
                    it.zipCode,
                    it.city,
                    it.country
                )
            }"
        } ?: ""
    }

    /**
     * Base name plus the inherited extension.
     */
    override val fileName: String
        get() = "procurementsstatistic$extension"

    /**
     * Landscape A4 dimensions from pdfjet.
     */
    override val pageSize: FloatArray
        get() = Orientation.LANDSCAPE
}
