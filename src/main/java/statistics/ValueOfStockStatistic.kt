/*
 * Builds a landscape PDF that values current stock. It has one row per product showing a unit
 * price, the stock and price times stock, followed by a totals row. buildReport queries products
 * through the content resolver and builds a header whose price column follows showSalePrice. It
 * then walks the cursor inside use, so the cursor is closed once the rows are built. An optional
 * storage filter is applied product by product during that walk, because the query itself filters
 * only on product, category and archive state. Pages are then finished with a filter section on
 * the first page and a numbered footer on each.
 */
package statistics

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import app.dao.StorageAreaDao2 as StorageAreaRepository
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.Category
import app.model.Product
import app.model.StorageAreaProduct
import app.model.TitledDescription
import com.pdfjet.Align
import com.pdfjet.Cell as ListRow
import com.pdfjet.A4 as Orientation
import com.pdfjet.Page as ReportCell
import app.settings2.AppPreferences
import app.ui.PdfSimpleBase
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.ProductProvider

// Alignment flag for right-aligned cell text

class ValueOfStockStatistic(context: Context) : PdfSimpleBase(context) {

    /**
     * Heading set in init from resources.
     */
    private var title: String

    init {
        createDocument()

        title = context.getString(R.string.value_of_stock)
    }

    /**
     * Returns the product, category and storage lines in that order, with an empty string for each
     * filter that is not set.
     */
    private fun buildFilterLabels(product: Product?, category: TitledDescription?, storage: Category?): List<String> {
        val items = mutableListOf<String>()

        items.add(this.productLabel(product))
        items.add(this.categoryLabel(category))
        items.add(this.storageLabel(storage))

        return items
    }

    /**
     * Always five columns, with the price column switching between sale and purchase price.
     * buildStockRows writes its cells in this same order.
     */
    private fun buildStockColumns(showSalePrice: Boolean): MutableList<ListRow> {
        val headerItems = mutableListOf<ListRow>()

        headerItems.add(this.getHeaderCell(context.getString(R.string.title)))
        headerItems.add(this.getHeaderCell(context.getString(R.string.ean_code)))

        if (showSalePrice) {
            headerItems.add(this.getHeaderCell(context.getString(R.string.sale_price), Align.RIGHT))
        } else {
            headerItems.add(this.getHeaderCell(context.getString(R.string.purchase_price), Align.RIGHT))
        }

        headerItems.add(this.getHeaderCell(context.getString(R.string.stock), Align.RIGHT))
        headerItems.add(this.getHeaderCell(context.getString(R.string.total), Align.RIGHT))

        return headerItems
    }

    /**
     * Keeps three totals over the rows it includes: unit prices, stock quantities and rounded row
     * values.
     */
    private fun buildStockRows(cursor: Cursor, columnCount: Int, showSalePrice: Boolean, storage: Category?): MutableList<MutableList<ListRow>> {
        val stockRows: MutableList<MutableList<ListRow>> = mutableListOf()

        var totalPrice = 0.0f
        var totalQuantity = 0.0f
        var totalAmount = 0.0f

        // Moves to the first row before the loop. On an empty cursor isAfterLast is already true,
        // so only the empty row and zero totals are produced.
        cursor.moveToFirst()

        while (!cursor.isAfterLast) {
            val product = Product(cursor)

            var productStorageAreas: List<StorageAreaProduct> = StockHelper.productStorageAreas(context, product)

            // With a storage filter, keeps only the product's storage area entries whose area
            // belongs to that storage. Entries whose area lookup returns null are dropped.
            if (storage != null) {
                val storageAreaProducts = mutableListOf<StorageAreaProduct>()

                for (productStorageArea in productStorageAreas) {
                    val storageArea = StorageAreaRepository.getById(context, productStorageArea.storageAreaId)
                    if (storageArea != null) {
                        if (storageArea.storageId == storage.rowId) {
                            storageAreaProducts.add(productStorageArea)
                        }
                    }
                }

                productStorageAreas = storageAreaProducts
            }

            // Products with no entry in the chosen storage are skipped and add nothing to the
            // totals. The cursor must still advance before continue, or the loop would never end.
            if (storage != null && productStorageAreas.isEmpty()) {
                cursor.moveToNext()
                continue
            }

            val cellItems = mutableListOf<ListRow>()

            // cursor.position is the product's row index in the query, so skipped products leave
            // gaps in these values.
            cellItems.add(this.getDataCell(product.title, cursor.position))
            cellItems.add(this.getDataCell(product.eanCode, cursor.position))

            if (showSalePrice) {
                cellItems.add(this.getDataCell(NumberFormatter.formatPrice(product.salePrice) + " " + AppPreferences.getCurrency(context), cursor.position, Align.RIGHT))
            } else {
                cellItems.add(this.getDataCell(NumberFormatter.formatPrice(product.purchasePrice) + " " + AppPreferences.getCurrency(context), cursor.position, Align.RIGHT))
            }

            cellItems.add(this.getDataCell(NumberFormatter.formatQuantity(context, product.stock) + " " + product.unit, cursor.position, Align.RIGHT))

            // Each row value is rounded before it is added to the total, so the total is the sum
            // of the rounded values. Example: a sale price of 2.5 and a stock of 4 give 10.0.
            val totalValue: Float = if (showSalePrice) {
                NumberFormatter.round(context, product.salePrice * product.stock)
            } else {
                NumberFormatter.round(context, product.purchasePrice * product.stock)
            }

            cellItems.add(this.getDataCell(NumberFormatter.formatPrice(totalValue) + " " + AppPreferences.getCurrency(context), cursor.position, Align.RIGHT))

            // The price total adds up unit prices, with no weighting by stock.
            totalPrice += if (showSalePrice) product.salePrice else product.purchasePrice
            totalQuantity += product.stock
            totalAmount += totalValue

            stockRows.add(cellItems)

            cursor.moveToNext()
        }

        stockRows.add(this.addEmptyRow(columnCount).toMutableList())

        val cellItems = mutableListOf<ListRow>()
        // With five columns the Total label spans the first two (5 - 3), leaving the three sums
        // under price, stock and total.
        val columnSpan = columnCount - 3

        this.addSpannedCell(cellItems, this.getDataCell(context.getString(R.string.total), 0, bold = true, colSpan = columnSpan))
        cellItems.add(this.getDataCell(NumberFormatter.formatPrice(totalPrice) + " " + AppPreferences.getCurrency(context), 0, Align.RIGHT, true))
        cellItems.add(this.getDataCell(NumberFormatter.formatQuantity(context, totalQuantity), 0, Align.RIGHT, true))
        cellItems.add(this.getDataCell(NumberFormatter.formatPrice(totalAmount) + " " + AppPreferences.getCurrency(context), 0, Align.RIGHT, true))

        stockRows.add(cellItems)

        return stockRows
    }

    private fun productLabel(product: Product?): String {
        return product?.let { context.getString(R.string.product) + ": " + it.title } ?: ""
    }

    private fun categoryLabel(category: TitledDescription?): String {
        return category?.let { context.getString(R.string.category) + ": " + it.title } ?: ""
    }

    private fun storageLabel(storage: Category?): String {
        return storage?.let { context.getString(R.string.storage) + ": " + storage.name } ?: ""
    }

    /**
     * Builds an AND-joined selection with ? placeholders: a given product id, a category, and
     * archive = 0 unless showProductsWithoutReference is set. Example: category 3 without that
     * flag gives (category = ? ) AND (archive = ? ) with arguments 3 and 0. Rows come sorted by
     * title without regard to case. A null result is treated by buildReport as nothing to report.
     */
    private fun queryProducts(showProductsWithoutReference: Boolean, product: Product?, category: TitledDescription?): Cursor? {
        val selection = StringBuilder()
        val arguments = mutableListOf<String>()

        if (product != null) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }

            selection.append("(_id = ? )")

            arguments.add(product.id.toString())
        }

        if (category != null) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }

            selection.append("(category = ? )")

            arguments.add(category.rowId.toString())
        }

        if (!showProductsWithoutReference) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }

            selection.append("(archive = ? )")

            arguments.add("0")
        }

        val resolver: ContentResolver = context.contentResolver

        return resolver.query(
            ProductProvider.contentUri,
            null,
            if (selection.isEmpty()) null else selection.toString(),
            if (arguments.isEmpty()) null else arguments.toTypedArray(),
            "title COLLATE NOCASE ASC"
        )
    }

    /**
     * Returns without writing pages or closing the document when the query yields no cursor.
     * Otherwise use closes the cursor once the rows are built, before the table is drawn.
     */
    fun buildReport(showSalePrice: Boolean, showProductsWithoutReference: Boolean, product: Product?, category: TitledDescription?, storage: Category?) {
        val items = this.queryProducts(showProductsWithoutReference, product, category) ?: return

        var baseY = this.addTextSection(title, this.buildFilterLabels(product, category, storage))
        val columns: MutableList<List<ListRow>> = mutableListOf()
        val headerItems = this.buildStockColumns(showSalePrice)

        columns.add(headerItems)
        columns.addAll(items.use { this.buildStockRows(it, headerItems.size, showSalePrice, storage) })

        val table = this.createTable(columns, baseY)

        val pages: MutableList<ReportCell> = mutableListOf()

        table.drawOn(pdf, pages, pageSize)

        // The first page gets the title and filters, and every page gets a footer built from its
        // index in the page list.
        for ((position, page) in pages.withIndex()) {
            if (position == 0) {
                drawTextSection(page, title, this.buildFilterLabels(product, category, storage))
            }

            page.addFooter(this.createPageNumber(pages, position))

            this.addPage(page)
        }

        this.closeDocument()
    }

    /**
     * Landscape A4 page size from pdfjet.
     */
    override val pageSize: FloatArray
        get() = Orientation.LANDSCAPE

    override val fileName: String
        get() = "valueofstockstatistic" + this.extension

}
