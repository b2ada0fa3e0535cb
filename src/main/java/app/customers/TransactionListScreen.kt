/*
 * Builds a landscape PDF table of inventory transactions. loadTransactions turns the optional
 * product, storage area, customer, supplier, time range and type filters into a selection with
 * positional arguments. It fetches the matching transactions through TransactionDao, sorted by the
 * chosen field. It then builds a header row and one row per transaction, looking up each
 * transaction's product, storage area, customer or supplier and order. The active filters are also
 * written as text lines above the table on the first page. The note column exists only when
 * isOverallTransaction is true, and the header and row builders get the same flag so that their
 * column counts match.
 */
package app.customers

import android.content.Context
import app.dao.CustomerDao
import app.dao.OrderDao
import app.dao.ProductDao
import app.dao.PurchaseOrderDao
import app.dao.StorageAreaDao
import app.dao.SupplierDao
import app.dao.TransactionDao
import app.export2.ExportField
import app.format.StockHelper
import app.format.DateFormatter
import app.format.NumberFormatter
import app.model.Customer
import app.model.Product
import app.model.StorageAreaProduct
import app.model.Supplier
import app.model.InventoryTransaction as Transaction
import com.pdfjet.Align
import com.pdfjet.Cell as ListRow
import com.pdfjet.A4 as Orientation
import com.pdfjet.Page as ReportCell
import app.ui2.TextJoiner
import app.ui.PdfTableBase
import ch.huber.storagemanager.R

class TransactionListScreen(
    context: Context
) : PdfTableBase(context) {
    /**
     * Set in init right after createDocument, and reused when sizing and drawing the title
     * section.
     */
    private var title: String

    init {
        createDocument()
        title = context.getString(R.string.transaction_list)
    }

    /**
     * Related records are fetched one transaction at a time through the DAOs, so each row costs
     * several lookups. cursorCount is the zero-based position in the list, and every cell of that
     * row receives it.
     */
    private fun buildTransactionRows(
        transactions: List<Transaction>, isOverallTransaction: Boolean
    ): List<List<ListRow>> {
        val rows = mutableListOf<List<ListRow>>()
        var cursorCount = 0

        transactions.forEach { transaction ->
            val row = mutableListOf<ListRow>()
            val timestampString = DateFormatter.getDateTimeLong(transaction.timestamp)
            row.add(getDataCell(timestampString, cursorCount))
            val product = ProductDao.getProduct(context, transaction.product)
            if (product != null) {
                // The EAN code is added in parentheses only when it is neither null nor empty; for
                // example, title Screw with code 123 gives "Screw (123)", and with no code gives
                // "Screw".
                val eanCode = if (product.eanCode.isNullOrEmpty()) "" else " (${product.eanCode})"
                val productString = product.title + eanCode
                row.add(getDataCell(productString, cursorCount))
            } else {
                // A missing product still adds an empty cell, so the later cells stay under their
                // headers.
                row.add(getEmptyCell(cursorCount))
            }
            val productStorageArea =
                StorageAreaDao.getStorageArea(context, transaction.productStorageArea)
            if (productStorageArea != null) {
                val areatitle = StockHelper.productStorageAreaLabel(context, productStorageArea)
                row.add(getDataCell(areatitle, cursorCount))
            } else {
                row.add(getEmptyCell(cursorCount))
            }

            // Both lookups always run. When both resolve, only the customer is shown, and when
            // neither resolves an empty cell keeps the column.
            val customer = CustomerDao.getCustomerById(context, transaction.customer)
            val supplier = SupplierDao.getById(context, transaction.supplier)
            if (customer != null) {
                val customerString = TextJoiner.join(", ",
                    customer.customerNumber.toString(),
                    "",
                    customer.companyName,
                    customer.zipCode,
                    customer.city,
                    customer.country)
                row.add(getDataCell(customerString, cursorCount))
            } else if (supplier != null) {
                val supplierString = TextJoiner.join(", ",
                    supplier.supplierNumber.toString(),
                    "",
                    supplier.companyName,
                    supplier.zipCode,
                    supplier.city,
                    supplier.country)
                row.add(getDataCell(supplierString, cursorCount))
            } else {
                row.add(getEmptyCell(cursorCount))
            }
            // The note cell is added only together with the note header, which keeps header and
            // row widths equal; without it, there are seven columns instead of eight.
            if (isOverallTransaction) {
                val note = transaction.note
                row.add(getDataCell(note, cursorCount))
            }
            // When both lookups resolve, the sales order wins. The value shown is orderNumber or
            // purchaseOrderNumber, not the id used for the lookup.
            val order = OrderDao.getOrderById(context, transaction.orderNr)
            val purchaseOrder = PurchaseOrderDao.getPurchaseOrder(context, transaction.purchaseOrderNr)
            if (order != null) {
                row.add(getDataCell((order.orderNumber).toString(), cursorCount))
            } else if (purchaseOrder != null) {
                row.add(getDataCell((purchaseOrder.purchaseOrderNumber).toString(), cursorCount))
            } else {
                row.add(getEmptyCell(cursorCount))
            }
            // Type codes 1, 2 and 3 map to the incoming, outgoing and inventory labels, and any
            // other value leaves the cell empty. queryTransactions filters on the same type
            // column.
            when (transaction.type) {
                1 -> {
                    val incomingString = context.getString(R.string.incoming)
                    row.add(getDataCell(incomingString, cursorCount))
                }

                2 -> {
                    val outgoingString = context.getString(R.string.outgoing)
                    row.add(getDataCell(outgoingString, cursorCount))
                }

                3 -> {
                    val inventoryString = context.getString(R.string.inventory)
                    row.add(getDataCell(inventoryString, cursorCount))
                }

                else -> {
                    row.add(getEmptyCell(cursorCount))
                }
            }
            // The quantity is quantityNew formatted for the context, a space, then the unit from
            // StockHelper; product may be null here when no product was found and is passed on as
            // it is.
            val quantity =
                NumberFormatter.formatNumber(context, transaction.quantityNew) + " " + StockHelper.productUnit(
                    context,
                    product
                )
            // The quantity header passes the same Align.RIGHT argument, so change both together.
            row.add(getDataCell(quantity, cursorCount, Align.RIGHT))
            rows.add(row)
            // Advanced after the row is stored, so the first transaction gets 0.
            cursorCount++
        }
        return rows
    }

    /**
     * The columns must match buildTransactionRows in order: date, product, storage area,
     * customer/supplier, the optional note, order/purchase order, type, quantity. Only the
     * quantity header is right-aligned, like its data cells.
     */
    private fun buildHeaderRow(isOverallTransaction: Boolean): List<ListRow> {
        val rowHeader = mutableListOf<ListRow>()
        val date = context.getString(R.string.date)
        rowHeader.add(getHeaderCell(date))
        val product = context.getString(R.string.product)
        rowHeader.add(getHeaderCell(product))
        val areatitle = context.getString(R.string.storagearea)
        rowHeader.add(getHeaderCell(areatitle))
        // Two resource strings joined by " / ", for example "Customer / Supplier", because one
        // column holds either party.
        val customerSupplier = "${context.getString(R.string.customer)} / ${context.getString(R.string.supplier)}"
        rowHeader.add(getHeaderCell(customerSupplier))
        if (isOverallTransaction) {
            val note = context.getString(R.string.note)
            rowHeader.add(getHeaderCell(note))
        }
        val order = "${context.getString(R.string.order)} / ${context.getString(R.string.purchase_order)}"
        rowHeader.add(getHeaderCell(order))
        val type = context.getString(R.string.type)
        rowHeader.add(getHeaderCell(type))
        val quantity = context.getString(R.string.quantity)
        rowHeader.add(getHeaderCell(quantity, Align.RIGHT))
        return rowHeader
    }

    /**
     * Always returns four lines in the order product, storage area, customer, supplier; an unset
     * filter gives an empty line rather than being dropped.
     */
    private fun describeFilters(
        filteredProduct: Product?,
        filteredProductStorageArea: StorageAreaProduct?,
        filteredCustomer: Customer?,
        filteredSupplier: Supplier?,
    ): List<String> {
        return listOf(describeProduct(filteredProduct),
            describeStorageArea(filteredProductStorageArea),
            describeCustomer(filteredCustomer),
            describeSupplier(filteredSupplier))
    }

    private fun queryTransactions(filteredProduct: Product?,
                        filteredProductStorageArea: StorageAreaProduct?,
                        filteredCustomer: Customer?,
                        filteredSupplier: Supplier?,
                        sortOrder: ExportField,
                        startTimestamp: Long,
                        endTimestamp: Long,
                        transactionType: Int
    ):List<Transaction>? {
        // Clauses are appended in a fixed order, and each one adds its arguments in that same
        // order, so every ? lines up with its selectionArgs entry. " AND " is added only when a
        // clause already precedes it.
        val selection = StringBuilder()
        val selectionArgs = mutableListOf<String>()

        // Filtering product
        if (filteredProduct != null) {
            selection.append("product = ?")
            selectionArgs.add(filteredProduct.id.toString())
        }

        // Filtering storage area
        if (filteredProductStorageArea != null) {

            if (selection.isNotEmpty()) selection.append(" AND ")
            selection.append("productStorageArea = ?")
            selectionArgs.add(filteredProductStorageArea.rowId.toString())
        }

        // Filtering customer or supplier
        if (filteredCustomer != null || filteredSupplier != null) {

            if (selection.isNotEmpty()) selection.append(" AND ")

            // With both parties set, the pair is wrapped in parentheses so that OR does not mix
            // with the surrounding ANDs; product plus both parties gives "product = ? AND
            // (customer = ? OR supplier = ?)".
            if (filteredCustomer != null && filteredSupplier != null) {
                selection.append("(")
            }

            if (filteredCustomer != null) {
                selection.append("customer = ?")
                selectionArgs.add(filteredCustomer.rowId.toString())
            }

            if (filteredCustomer != null && filteredSupplier != null) {
                selection.append(" OR ")
            }

            if (filteredSupplier != null) {
                selection.append("supplier = ?")
                selectionArgs.add(filteredSupplier.rowId.toString())
            }

            if (filteredCustomer != null && filteredSupplier != null) {
                selection.append(")")
            }
        }

        // Filtering time frame
        if (startTimestamp > 0 && endTimestamp > 0) {
            if (selection.isNotEmpty()) selection.append(" AND ")
            selection.append("timestamp >= ? AND timestamp <= ?")
            selectionArgs.add(startTimestamp.toString())
            selectionArgs.add(endTimestamp.toString())
        }

        // Filtering for transaction type
        if (transactionType > 0) {
            if (selection.isNotEmpty()) selection.append(" AND ")
            selection.append("type = ?")
            selectionArgs.add(transactionType.toString())
        }

        val transactionDao = TransactionDao
        // An empty selection and argument list are passed as null, so with no filters every
        // transaction is queried. Sorting appends ASC without COLLATE NOCASE.
        val transactions = transactionDao.queryList(
            context,
            if (selection.isEmpty()) null else selection.toString(),
            if (selectionArgs.isEmpty()) null else selectionArgs.toTypedArray(),
            "${sortOrder.key} ASC")
        return transactions
    }

    fun loadTransactions(
        filteredProduct: Product?,
        filteredProductStorageArea: StorageAreaProduct?,
        filteredCustomer: Customer?,
        filteredSupplier: Supplier?,
        sortOrder: ExportField,
        startTimestamp: Long,
        endTimestamp: Long,
        transactionType: Int,
        isOverallTransaction: Boolean
    ) {
        val transactions = queryTransactions(
            filteredProduct,
            filteredProductStorageArea,
            filteredCustomer,
            filteredSupplier,
            sortOrder,
            startTimestamp,
            endTimestamp,
            transactionType)

        // A null list skips building the report.
        if (transactions != null) {
            // describeFilters is called twice with the same arguments, once here to size the title
            // section and again to draw it on page one, so both calls yield the same lines.
            val headerSize = addTextSection(title, describeFilters(filteredProduct,
                filteredProductStorageArea,
                filteredCustomer,
                filteredSupplier))
            val rows = mutableListOf<List<ListRow>>()
            rows.add(buildHeaderRow(isOverallTransaction))
            rows.addAll(buildTransactionRows(transactions, isOverallTransaction))
            val tableCell = createTable(rows, headerSize)
            val tablePages = ArrayList<ReportCell>()
            tableCell.drawOn(pdf, tablePages, pageSize)
            // Only the first page gets the title and filter lines, and every page gets its
            // page-number footer before addPage.
            tablePages.forEachIndexed { index, tablePage ->
                if (index == 0) {
                    drawTextSection(tablePage, title, describeFilters(filteredProduct,
                        filteredProductStorageArea,
                        filteredCustomer,
                        filteredSupplier))
                }
                tablePage.addFooter(createPageNumber(tablePages, index))
                addPage(tablePage)
            }
            closeDocument()
        }
    }

    /**
     * Prefixes the customer label and joins number, company name, street, zip code, city and
     * country with ", ".
     */
    private fun describeCustomer(
        filteredCustomer: Customer?
    ): String {
        return if (filteredCustomer == null)
            "" else
            "${context.getString(R.string.customer)}: " + TextJoiner.join(", ",
                filteredCustomer.customerNumber.toString(),
                filteredCustomer.companyName,
                filteredCustomer.street,
                filteredCustomer.zipCode,
                filteredCustomer.city,
                filteredCustomer.country)

    }

    /**
     * The label is built by StockHelper.productStorageAreaLabel, as in the table's storage area
     * column.
     */
    private fun describeStorageArea(
        filteredProductStorageArea: StorageAreaProduct?
    ): String {
        return if (filteredProductStorageArea == null)
            "" else
            "${context.getString(R.string.storagearea)}: ${
                StockHelper.productStorageAreaLabel(
                    context,
                    filteredProductStorageArea)
            }"
    }

    /**
     * Only the product title is shown, without the EAN code that the table rows add.
     */
    private fun describeProduct(
        filteredProduct: Product?
    ): String {
        return if (filteredProduct == null)
            "" else
            "${context.getString(R.string.product)}: ${filteredProduct.title}"
    }

    /**
     * The same layout as describeCustomer, but with the supplier label and fields.
     */
    private fun describeSupplier(
        filteredSupplier: Supplier?
    ): String {
        return if (filteredSupplier == null)
            "" else
            "${context.getString(R.string.supplier)}: " + TextJoiner.join(", ",
                filteredSupplier.supplierNumber.toString(),
                filteredSupplier.companyName,
                filteredSupplier.street,
                filteredSupplier.zipCode,
                filteredSupplier.city,
                filteredSupplier.country)
    }

    override val fileName: String get() {
        // The result is "transactionslist" followed by extension.
        return "transactionslist" + extension
    }

    override val pageSize: FloatArray get() {
        // Used as the page size for drawOn, so the table's page breaks follow the landscape
        // format.
        return Orientation.LANDSCAPE
    }

}
