/*
 * Builds a landscape A4 PDF of inventory transactions, optionally filtered by product, storage
 * area, customer, supplier, date range and movement type. create passes the filters to
 * getTransactions, which builds a parameterised selection and returns a list of transactions. The
 * same filters become header subtexts for the first page. getDataCells turns each transaction into
 * one row and looks up its product, storage area, customer, supplier, order and purchase order one
 * by one through the DB helpers. The note flag adds a column in both the header row and the data
 * rows, so those two methods must stay in step.
 */
package ch.huber.storagemanager.pdf.pdfjet.lists

import android.content.Context

import ch.huber.storagemanager.R
import app.model.Customer
import ch.huber.storagemanager.database.models.Product
import app.model.StorageAreaProduct as ProductStorageArea
import app.model.Supplier
import app.model.InventoryTransaction as Transaction
import app.format.DateFormatter as DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.helper.product.ProductHelper
import ch.huber.storagemanager.helper.tables.DBCustomer
import ch.huber.storagemanager.helper.tables.DBOrder
import ch.huber.storagemanager.helper.tables.DBProduct
import ch.huber.storagemanager.helper.tables.DBProductStorageArea
import ch.huber.storagemanager.helper.tables.DBPurchaseOrder
import ch.huber.storagemanager.helper.tables.DBSupplier
import app.dao.TransactionDao as DBTransaction
import app.ui2.TextJoiner as UtilsHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfListGenerator
import app.export2.ExportField as SortItem

import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfTransactionsListGenerator(context: Context)
    : PdfListGenerator(context) {
    /**
     * Resolved once in init; used both to size the header area and to draw it on the first page.
     */
    private val title: String

    init {
        initPdf()

        title = context.getString(R.string.transaction_list)
    }

    override val fileName: String get()
            {
        return "transactionslist" + suffixPdf
    }

    override val orientation: FloatArray get()
            {
        return A4.LANDSCAPE
    }

    /**
     * from and to filter only when both are above zero, and movementType filters only when it is
     * above zero. note controls whether a note column appears.
     */
    fun create(
        product: Product?,
        productStorageArea: ProductStorageArea?,
        customer: Customer?,
        supplier: Supplier?,
        sortItem: SortItem,
        from: Long,
        to: Long,
        movementType: Int,
        note: Boolean
    ) {
        val data = getTransactions(
            product,
            productStorageArea,
            customer,
            supplier,
            sortItem,
            from,
            to,
            movementType
        )

        // A null result from getTransactions means no table, no pages and no call to complete.
        if (data != null) {
            val headerSubtexts =
                getHeaderSubtexts(product, productStorageArea, customer, supplier)
            val headerHeight = getHeightOfHeaderElements(title, headerSubtexts)

            val rows = ArrayList<List<Cell>>()
            rows.add(getHeaderCells(note)) // Add Header of table
            // The header row comes first, so data rows start at index 1 of rows.
            rows.addAll(getDataCells(data, note))

            val table = createTable(rows, headerHeight)

            val pages = ArrayList<Page>()
            table.drawOn(pdf, pages, orientation)

            for (i in pages.indices) {
                val page = pages.get(i)
                if (i == 0) {
                    // The subtexts are rebuilt from the same filter arguments, so they match
                    // headerSubtexts, which sized the header.
                    addHeaderElementsToFirstPage(
                        page, title, getHeaderSubtexts(product, productStorageArea, customer, supplier)
                    )
                }
                page.addFooter(getDefaultPageFooter(pages, i))
                addPage(page)
            }

            complete()
        }
    }

    /**
     * Always returns four entries in a fixed order. An unset filter gives an empty string rather
     * than being dropped.
     */
    private fun getHeaderSubtexts(
        selectedProduct: Product?,
        selectedProductStorageArea: ProductStorageArea?,
        selectedCustomer: Customer?,
        selectedSupplier: Supplier?
    )
            : List<String> {
        return arrayListOf(
            getProductString(selectedProduct),
            getProductStorageAreaString(selectedProductStorageArea),
            getCustomerString(selectedCustomer),
            getSupplierString(selectedSupplier)
        )
    }

    private fun getProductString(
        selectedProduct: Product?
    )
            : String {
        // let yields null when no product is selected, and the elvis operator turns that into an
        // empty string.
        val text = selectedProduct?.let {
            "${context.getString(R.string.product)}: ${selectedProduct.title}"
        }
        return text ?: ""
    }

    private fun getProductStorageAreaString(
        selectedProductStorageArea: ProductStorageArea?
    )
            : String {
        val text = selectedProductStorageArea?.let {
            "${context.getString(R.string.storagearea)}: ${ProductHelper.getProductStorageAreaAsText(
                context,
                selectedProductStorageArea
            )}"
        }
        return text ?: ""
    }

    private fun getCustomerString(
        selectedCustomer: Customer?
    )
            : String {
        // The customer label is followed by number, company, street, zip, city and country, each
        // part passed to UtilsHelper.join with ", ".
        val text = selectedCustomer?.let {
            "${context.getString(R.string.customer)}: ${UtilsHelper.join(
                ", ",
                selectedCustomer.customerNumber.toString(),
                selectedCustomer.companyName,
                selectedCustomer.street,
                selectedCustomer.zipCode,
                selectedCustomer.city,
                selectedCustomer.country
            )}"
        }
        return text ?: ""
    }

    private fun getSupplierString(
        selectedSupplier: Supplier?
    )
            : String {
        val text = selectedSupplier?.let {
            "${context.getString(R.string.supplier)}: ${UtilsHelper.join(
                ", ",
                selectedSupplier.supplierNumber.toString(),
                selectedSupplier.companyName,
                selectedSupplier.street,
                selectedSupplier.zipCode,
                selectedSupplier.city,
                selectedSupplier.country
            )}"
        }
        return text ?: ""
    }

    /**
     * Column order must match the cells added in getDataCells. With a note there are eight
     * columns, without one seven. Quantity is the only column aligned right.
     */
    private fun getHeaderCells(hasNote: Boolean)
            : List<Cell> {
        val cells = ArrayList<Cell>()
        cells.add(getHeaderCell(context.getString(R.string.date)))
        cells.add(getHeaderCell(context.getString(R.string.product)))
        cells.add(getHeaderCell(context.getString(R.string.storagearea)))
        cells.add(getHeaderCell(context.getString(R.string.customer) + " / " + context.getString(R.string.supplier)))
        if (hasNote) {
            cells.add(getHeaderCell(context.getString(R.string.note)))
        }
        cells.add(getHeaderCell(context.getString(R.string.order) + " / " + context.getString(R.string.purchase_order)))
        cells.add(getHeaderCell(context.getString(R.string.type)))
        cells.add(getHeaderCell(context.getString(R.string.quantity), Align.RIGHT))

        return cells
    }

    private fun getDataCells(data: List<Transaction>, hasNote: Boolean)
            : List<List<Cell>> {
        val rows = ArrayList<List<Cell>>()
        // block counts rows from zero and rises once per transaction, so it always equals i. It is
        // passed as the row index for every cell in the row.
        var block = 0
        for (i in data.indices) {
            val transaction = data[i]
            val cells = ArrayList<Cell>()

            /*
             * Date
             */
            val date = DateTimeFormatHelper.getDateTimeLong(transaction.timestamp)
            cells.add(getDataCell(date, block))

            /*
             * Product
             */
            val product = DBProduct.querySingle(context, transaction.product)
            if (product != null) {
                // The EAN code is appended in parentheses only when it is neither null nor empty,
                // e.g. title "Screw" with EAN "123" gives "Screw (123)".
                cells.add(getDataCell(
                    "${product.title}${if (product.eanCode.isNullOrEmpty()) "" else " (${product.eanCode})"}",
                    block
                ))
            }
            else {
                // An empty cell keeps the column count equal to the header row when the product is
                // not found.
                cells.add(getEmptyCell(block))
            }

            /*
             * ProductStorageArea
             */
            val storageArea = DBProductStorageArea.querySingle(context, transaction.productStorageArea)
            if (storageArea != null) {
                cells.add(getDataCell(ProductHelper.getProductStorageAreaAsText(context, storageArea), block))
            }
            else {
                cells.add(getEmptyCell(block))
            }

            /*
             * Customer / Supplier
             */
            val customer = DBCustomer.querySingle(context, transaction.customer)
            val supplier = DBSupplier.querySingle(context, transaction.supplier)
            // The customer takes precedence when both are found. Unlike the header subtext, no
            // street is passed here; an empty string follows the number instead.
            if (customer != null) {
                cells.add(getDataCell(UtilsHelper.join(
                    ", ",
                    customer.customerNumber.toString(),
                    "",
                    customer.companyName,
                    customer.zipCode,
                    customer.city,
                    customer.country
                ), block))
            }
            else if(supplier != null){
                cells.add(getDataCell(UtilsHelper.join(
                    ", ",
                    supplier.supplierNumber.toString(),
                    "",
                    supplier.companyName,
                    supplier.zipCode,
                    supplier.city,
                    supplier.country
                ), block))
            }
            else {
                cells.add(getEmptyCell(block))
            }

            /*
             * Note
             */
            if (hasNote) {
                // Added only under the same flag that added the note header, so the columns stay
                // aligned.
                cells.add(getDataCell(transaction.note, block))
            }

            /*
             * Orders
             */
            val order = DBOrder.querySingle(context, transaction.orderNr)
            val purchaseOrder = DBPurchaseOrder.querySingle(context, transaction.purchaseOrderNr)
            // The order number takes precedence over the purchase order number. If neither is
            // found the cell is left empty.
            if (order != null) {
                cells.add(getDataCell(order.orderNr.toString(), block))
            }
            else if(purchaseOrder != null){
                cells.add(getDataCell(purchaseOrder.purchaseorderNr.toString(), block))
            }
            else {
                cells.add(getEmptyCell(block))
            }

            /*
             * Type
             */
            when(transaction.type) {
                1 -> {
                    cells.add(getDataCell(context.getString(R.string.incoming), block))
                }
                2 -> {
                    cells.add(getDataCell(context.getString(R.string.outgoing), block))
                }
                3 -> {
                    cells.add(getDataCell(context.getString(R.string.inventory), block))
                }
                else -> {
                    cells.add(getEmptyCell(block))
                }
            }

            /*
             * Quantity
             */
            cells.add(getDataCell(
                "${FormatHelper.getFormattedQuantity(context, transaction.quantityNew)} ${if (product != null) product.unit else ""}",
                block,
                Align.RIGHT
            ))

            rows.add(cells)
            block++
        }
        return rows
    }

    /**
     * Builds a WHERE clause with "?" placeholders and a parallel argument list in the same order.
     * Each condition is prefixed with " AND " only when the selection already holds text.
     */
    private fun getTransactions(
        selectedProduct: Product?,
        selectedProductStorageArea: ProductStorageArea?,
        selectedCustomer: Customer?,
        selectedSupplier: Supplier?,
        sortItem: SortItem,
        fromDate: Long,
        toDate: Long,
        movementType: Int
    )
            : List<Transaction>? {

        val selection = StringBuilder()
        val selectionArg = ArrayList<String>()

        if (selectedProduct != null) {
            selection.append("product = ?")
            selectionArg.add(selectedProduct.id.toString())
        }

        if (selectedProductStorageArea != null) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }
            selection.append("productStorageArea = ?")
            selectionArg.add(selectedProductStorageArea.rowId.toString())
        }

        // With both customer and supplier set the clause is "(customer = ? OR supplier = ?)" with
        // their rowIds in that order. The parentheses keep the OR from binding to earlier AND
        // terms. With only one set, the single condition is added without parentheses.
        if (selectedCustomer != null || selectedSupplier != null) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }
            if (selectedCustomer != null && selectedSupplier != null) {
                selection.append("(")
            }
            if (selectedCustomer != null) {
                selection.append("customer = ?")
                selectionArg.add(selectedCustomer.rowId.toString())
            }
            if (selectedCustomer != null && selectedSupplier != null) {
                selection.append(" OR ")
            }
            if (selectedSupplier != null) {
                selection.append("supplier = ?")
                selectionArg.add(selectedSupplier.rowId.toString())
            }
            if (selectedCustomer != null && selectedSupplier != null) {
                selection.append(")")
            }
        }

        /*
         * Date
         */
        if (fromDate > 0 && toDate > 0) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }
            selection.append("timestamp >= ? AND timestamp <= ?")
            selectionArg.add(fromDate.toString())
            selectionArg.add(toDate.toString())
        }

        /*
         * Movement
         */
        if (movementType > 0) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }
            selection.append("type = ?")
            selectionArg.add(movementType.toString())
        }

        // Empty selection and arguments are passed as null, so an unfiltered call returns every
        // transaction. Sorting is ascending by sortItem.key, without the NOCASE collation that the
        // supplier list uses.
        return DBTransaction.queryList(
            context,
            if (selection.isEmpty()) null else selection.toString(),
            if (selectionArg.isEmpty()) null else selectionArg.toTypedArray(),
            "${sortItem.key} ASC"
        )
    }
}
