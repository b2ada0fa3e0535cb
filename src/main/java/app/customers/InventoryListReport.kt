/*
 * Renders the product inventory as a paginated PDF table on top of PdfTableBase. populate queries
 * products through the content provider and reads the column visibility flags from preferences. It
 * then builds one header row plus data rows whose cells must line up with that header, and hands
 * them to createTable. The show flags are state shared between the header and row builders, so
 * loadColumnSettings has to run before either of them. The table is drawn into pages; the first
 * page gets the title and filter labels, each page gets a numbered footer, and closeDocument runs
 * last.
 */
package app.customers

import android.content.Context
import android.database.Cursor
import app.dao.StorageAreaDao2
import app.dao.SupplierDao
import app.export2.ExportField
import app.format.ProductStockCalculator
import app.format.StockHelper
import app.format.DateFormatter
import app.format.NumberFormatter
import app.model.Product
import app.model.Category as Storage
import app.model.Supplier
import app.model.TitledDescription
import app.settings2.AppPreferences
import app.ui2.TextJoiner
import app.ui.PdfTableBase
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.ProductProvider
import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page


/**
 * populate ends with closeDocument on the document created in the constructor, so each instance
 * renders one report.
 */
class InventoryListReport(context: Context) : PdfTableBase(context) {

    /**
     * Each column flag is true when its column is shown and stays false until loadColumnSettings
     * runs; buildProductHeaders and buildProductRows both read these flags, so they emit the same
     * columns in the same order.
     */
    private var showSelection = false
    private var showTitle = false
    private var showDescription = false
    private var showEanCode = false
    private var showArticleNr = false
    private var showExpirationDate = false
    private var showCustomAttr1 = false
    private var showCustomAttr2 = false
    private var showCustomAttr3 = false
    private var showUnit = false
    private var showColor = false
    private var showSize = false
    private var showCategory = false
    private var showStorageArea = false
    private var showSupplier = false
    private var showPurchasePrice = false
    private var showSalePrice = false
    private var showTax = false
    private var showMinStock = false
    private var showMinPurchaseQuantity = false

    /**
     * Property initializers and init blocks run in declaration order, so title below is assigned
     * only after createDocument returns.
     */
    init {
        createDocument()
    }

    private var title = context.getString(R.string.inventory_list)

    /**
     * Walks the whole cursor from its first row and returns one main row per kept product.
     * Per-area subrows follow when the storage area column is shown and the product has more than
     * one area. line counts kept products only, and the subrows reuse their product's line. Every
     * row must have exactly as many cells as buildProductHeaders returns.
     */
    private fun buildProductRows(cursor: Cursor, storage: Storage?, showOnlyInStock: Boolean): List<List<Cell>> {
        val rows = mutableListOf<List<Cell>>()
        cursor.moveToFirst()
        var line = 0

        while (cursor.isAfterLast == false) {
            val product = Product(cursor)

            // Get storage areas - filter by storage if specified
            var areas = StockHelper.productStorageAreas(context, product)

            if (storage != null) {
                // Keeps only the areas whose storage area record belongs to the chosen storage; an
                // area whose record lookup returns null compares unequal and is dropped as well.
                areas = areas.filter { area -> StorageAreaDao2.getById(context, area.storageAreaId)?.storageId == storage.rowId }
            }

            // Skip products if filtering by storage and no areas in that storage
            if (storage != null && areas.isEmpty()) {
                // Advancing before continue is required, otherwise the loop would read the same
                // row again forever; line is not incremented for skipped products.
                cursor.moveToNext()
                continue
            }

            // Product-level total stock (sum of the listed areas)
            val totalStock = if (areas.isNotEmpty()) ProductStockCalculator.sumStockOf(context, areas) else product.stock

            // Skip if showing only in-stock and this product has no stock
            if (showOnlyInStock && !(totalStock > 0f)) {
                // Written as !(total > 0f), so a total of zero, a negative total and NaN all drop
                // the product.
                cursor.moveToNext()
                continue
            }

            // Create main product row
            val row: MutableList<Cell> = mutableListOf()

            if (showSelection) {
                // The picture column gets an empty cell when loadImage returns nothing, so the
                // column count stays fixed.
                loadImage(product)?.let { row.add(getImageCell(it, line)) } ?: row.add(getEmptyCell(line))
            }

            // Title and description share one column, because the header emits only one cell for
            // either of them; with both shown, they are stacked on two lines of the same cell.
            if (showTitle && showDescription) {
                row.add(getDataCell(product.title + "\n" + product.description, line))
            } else if (showTitle) {
                row.add(getDataCell(product.title, line))
            } else if (showDescription) {
                row.add(getDataCell(product.description, line))
            }

            if (showEanCode) row.add(getDataCell(product.eanCode, line))
            if (showArticleNr) row.add(getDataCell(product.articleNr, line))
            // An expiration date of zero or below is treated as unset and printed as an empty
            // cell.
            if (showExpirationDate) row.add(getDataCell(if (product.expirationDate > 0) DateFormatter.formatDate(product.expirationDate) else "", line))
            if (showCustomAttr1) row.add(getDataCell(product.customAttr1, line))
            if (showCustomAttr2) row.add(getDataCell(product.customAttr2, line))
            if (showCustomAttr3) row.add(getDataCell(product.customAttr3, line))
            if (showUnit) row.add(getDataCell(product.unit, line))
            if (showColor) row.add(getDataCell(product.color, line))
            if (showSize) row.add(getDataCell(product.size, line))
            if (showCategory) row.add(getDataCell(StockHelper.categoryTitle(context, product), line))
            if (showStorageArea) row.add(getDataCell(StockHelper.storageSummary(context, areas), line))
            // A supplier id that finds no supplier yields an empty cell rather than a missing one.
            if (showSupplier) row.add(getDataCell(SupplierDao.getById(context, product.supplierId)?.let { TextJoiner.join(", ", it.companyName, "", "", it.zipCode, it.city, "")}?:"", line))
            if (showPurchasePrice) row.add(getDataCell(NumberFormatter.formatPrice(product.purchasePrice), line, Align.RIGHT))
            if (showSalePrice) row.add(getDataCell(NumberFormatter.formatPrice(product.salePrice), line, Align.RIGHT))
            // Products flagged to use the default tax show the rate from preferences instead of
            // their own tax value.
            if (showTax) row.add(getDataCell(NumberFormatter.formatPrice(if (product.isUseDefaultTax) AppPreferences.getTaxVatMwst(context) else product.tax), line, Align.RIGHT))
            if (showMinStock) row.add(getDataCell(NumberFormatter.formatQuantity(context, product.minStockLevel) + " " + product.unit, line, Align.RIGHT))
            if (showMinPurchaseQuantity) row.add(getDataCell(NumberFormatter.formatQuantity(context, product.minPurchaseQuantity) + " " + product.unit, line, Align.RIGHT))
            // The stock column is always last and shows totalStock. Under a storage filter this is
            // the sum over that storage's areas only: a product kept in two storages shows only
            // the chosen storage's share.
            row.add(getDataCell(NumberFormatter.formatQuantity(context, totalStock) + " " + product.unit, line, Align.RIGHT))
            rows.add(row)
            // Add storage area subtotal rows if the storage area column is shown and the product has multiple areas
            if (showStorageArea && areas.size > 1) {
                areas.forEach { area ->
                    val showAreaStock = ProductStockCalculator.storageAreaStock(context, area)
                    // With onlyInStock set, areas whose stock is zero or below get no subrow, even
                    // though the product's total already passed the check above.
                    val showAreaRow = showOnlyInStock == false || showAreaStock > 0f
                    if (showAreaRow) {
                        val subRow = mutableListOf<Cell>()

                        // Subrows mirror the main row's column order with empty cells, so the area
                        // label lands under the storage area column and the area stock under the
                        // stock column. Example: with picture, title and storage area shown, the
                        // header is picture, title, storage area, stock, and each subrow is empty,
                        // empty, label, stock.
                        if (showSelection) subRow.add(getEmptyCell(line))
                        if (showTitle || showDescription) subRow.add(getEmptyCell(line))
                        if (showEanCode) subRow.add(getEmptyCell(line))
                        if (showArticleNr) subRow.add(getEmptyCell(line))
                        if (showExpirationDate) subRow.add(getEmptyCell(line))
                        if (showCustomAttr1) subRow.add(getEmptyCell(line))
                        if (showCustomAttr2) subRow.add(getEmptyCell(line))
                        if (showCustomAttr3) subRow.add(getEmptyCell(line))
                        if (showUnit) subRow.add(getEmptyCell(line))
                        if (showColor) subRow.add(getEmptyCell(line))
                        if (showSize) subRow.add(getEmptyCell(line))
                        if (showCategory) subRow.add(getEmptyCell(line))

                        // The storage area column holds the area label
                        subRow.add(getSubDataCell(StockHelper.productStorageAreaLabel(context, area), line))
                        if (showSupplier) subRow.add(getEmptyCell(line))
                        if (showPurchasePrice) subRow.add(getEmptyCell(line))
                        if (showSalePrice) subRow.add(getEmptyCell(line))
                        if (showTax) subRow.add(getEmptyCell(line))
                        if (showMinStock) subRow.add(getEmptyCell(line))
                        if (showMinPurchaseQuantity) subRow.add(getEmptyCell(line))

                        subRow.add(getSubDataCell(NumberFormatter.formatQuantity(context, showAreaStock) + " " + product.unit, line, Align.RIGHT))
                        rows.add(subRow)
                    }
                }
            }

            // The cursor advances and the product is counted only after all its rows have been
            // added.
            cursor.moveToNext()
            line++
        }

        return rows
    }

    /**
     * Builds the header row in the same column order as buildProductRows, so any column added
     * there must be added here at the same position. Title and description share one header cell,
     * labelled as the title whenever the title is shown.
     */
    private fun buildProductHeaders(): List<Cell> {
        val headers = mutableListOf<Cell>()
        if (showSelection) headers.add(getHeaderCell(""))
        if (showTitle) headers.add(getHeaderCell(context.getString(R.string.title)))
        else if (showDescription) headers.add(getHeaderCell(context.getString(R.string.description)))

        if (showEanCode) headers.add(getHeaderCell(context.getString(R.string.ean_code)))
        if (showArticleNr) headers.add(getHeaderCell(context.getString(R.string.article_nr)))
        if (showExpirationDate) headers.add(getHeaderCell(context.getString(R.string.expiration_date)))
        // The custom attribute headers use the names configured in preferences rather than fixed
        // resource strings.
        if (showCustomAttr1) headers.add(getHeaderCell(AppPreferences.getProductCustomAttr1Name(context)))
        if (showCustomAttr2) headers.add(getHeaderCell(AppPreferences.getProductCustomAttr2Name(context)))
        if (showCustomAttr3) headers.add(getHeaderCell(AppPreferences.getProductCustomAttr3Name(context)))
        if (showUnit) headers.add(getHeaderCell(context.getString(R.string.unit)))
        if (showColor) headers.add(getHeaderCell(context.getString(R.string.color)))
        if (showSize) headers.add(getHeaderCell(context.getString(R.string.size)))
        if (showCategory) headers.add(getHeaderCell(context.getString(R.string.category)))
        if (showStorageArea) headers.add(getHeaderCell(context.getString(R.string.storagearea)))
        if (showSupplier) headers.add(getHeaderCell(context.getString(R.string.supplier)))
        // The price headers carry the currency from preferences; the price cells themselves hold
        // only the formatted numbers.
        if (showPurchasePrice) headers.add(getHeaderCell(context.getString(R.string.purchase_price) + " (" + AppPreferences.getCurrency(context) + ")", Align.RIGHT))
        if (showSalePrice) headers.add(getHeaderCell(context.getString(R.string.sale_price) + " (" + AppPreferences.getCurrency(context) + ")", Align.RIGHT))
        if (showTax) headers.add(getHeaderCell(context.getString(R.string.tax) + " (%)", Align.RIGHT))
        if (showMinStock) headers.add(getHeaderCell(context.getString(R.string.min_stock), Align.RIGHT))
        if (showMinPurchaseQuantity) headers.add(getHeaderCell(context.getString(R.string.min_purchase_quantity), Align.RIGHT))
        headers.add(getHeaderCell(context.getString(R.string.stock), Align.RIGHT))
        return headers
    }

    /**
     * Always returns three strings in the order category, storage, supplier, each empty when that
     * filter is not set.
     */
    private fun buildFilterLabels(category: TitledDescription?, storage: Storage?, supplier: Supplier?): List<String> {
        val categoryText = categoryLabel(category)
        val storageText = storageLabel(storage)
        val supplierText = supplierLabel(supplier)
        return listOf(categoryText, storageText, supplierText)
    }

    /**
     * Builds the selection only from the filters that are set, joined with AND, and passes each
     * value as a bound parameter. Example: a category with rowId 5 with archived products excluded
     * gives (category = ? ) AND ( archive = ? ) with parameters 5 and 0. Storage is not part of
     * the query; it is applied per area in buildProductRows.
     */
    private fun queryProducts(category: TitledDescription?, supplier: Supplier?, sortItem: ExportField, includeArchived: Boolean): Cursor? {
        val whereClause = StringBuilder()
        val params = mutableListOf<String>()

        if (category != null) {
            whereClause.append("(category = ? )")
            params.add(category.rowId.toString())
        }

        if (supplier != null) {
            if (whereClause.isNotEmpty()) whereClause.append(" AND ")
            whereClause.append("( supplierId = ? )")
            params.add(supplier.rowId.toString())
        }

        if (includeArchived.not()) {
            if (whereClause.isNotEmpty()) whereClause.append(" AND ")
            whereClause.append("( archive = ? )")
            params.add("0")
        }

        // The export field's key is the sort column, compared without regard to case in ascending
        // order.
        val sort = sortItem.key + " COLLATE NOCASE ASC"
        // With no filters set, a null selection and null arguments query every product.
        return context.contentResolver.query(ProductProvider.getContentUri(), null, if (whereClause.isNotEmpty()) whereClause.toString() else null, if (params.isNotEmpty()) params.toTypedArray() else null, sort)
    }

    private fun loadColumnSettings() {
        showSelection = AppPreferences.getListsShowColumnPicture(context)
        showTitle = AppPreferences.getListsShowColumnTitle(context)
        showDescription = AppPreferences.getListsShowColumnDescription(context)
        showEanCode = AppPreferences.getListsShowColumnEan(context)
        showArticleNr = AppPreferences.getListsShowColumnArticlenr(context)
        showExpirationDate = AppPreferences.getListsShowColumnExpirationDate(context)
        showCustomAttr1 = AppPreferences.getListsShowColumnCustomAttr1(context)
        showCustomAttr2 = AppPreferences.getListsShowColumnCustomAttr2(context)
        showCustomAttr3 = AppPreferences.getListsShowColumnCustomAttr3(context)
        showUnit = AppPreferences.getListsShowColumnUnit(context)
        showColor = AppPreferences.getListsShowColumnColor(context)
        showSize = AppPreferences.getListsShowColumnSize(context)
        showCategory = AppPreferences.getListsShowColumnCategory(context)
        showStorageArea = AppPreferences.getListsShowColumnStoragearea(context)
        showSupplier = AppPreferences.getListsShowColumnSupplier(context)
        showPurchasePrice = AppPreferences.getListsShowColumnPurchaseprice(context)
        showSalePrice = AppPreferences.getListsShowColumnSaleprice(context)
        showTax = AppPreferences.getListsShowColumnTaxrate(context)
        showMinStock = AppPreferences.getListsShowColumnMinstock(context)
        showMinPurchaseQuantity = AppPreferences.getListsShowColumnMinpurchasequantity(context)
    }

    /**
     * Returns without drawing anything when the query yields no cursor. The finally block closes
     * the cursor whether rendering succeeds or throws.
     */
    fun populate(category: TitledDescription?, storage: Storage?, supplier: Supplier?, sortItem: ExportField, onlyInStock: Boolean, includeArchived: Boolean) {
        val cursor = queryProducts(category, supplier, sortItem, includeArchived)
        if (cursor == null) return

        try {
            // Load column visibility settings
            loadColumnSettings()

            // The height returned for the title and filter labels is passed to createTable, and
            // the same title and labels are drawn again on the first page below.
            val rowHeight = addTextSection(title, buildFilterLabels(category, storage, supplier))
            val rows = mutableListOf<List<Cell>>()
            rows.add(buildProductHeaders())
            rows.addAll(buildProductRows(cursor, storage, onlyInStock))

            val table = createTable(rows, rowHeight)
            val cells = mutableListOf<Page>()
            // drawOn fills the list with the pages the table needs, so both cells and row below
            // hold Page objects.
            table.drawOn(pdf, cells, pageSize)

            cells.forEachIndexed { index, row ->
                if (index == 0) drawTextSection(row, title, buildFilterLabels(category, storage, supplier))
                // Each page gets a footer built from its index and the full page list before it is
                // added to the document.
                row.addFooter(createPageNumber(cells, index))
                addPage(row)
            }

            closeDocument()
        } finally {
            cursor.close()
        }
    }

    /**
     * Each filter label is empty when its filter is null; otherwise it is the localized field
     * name, a colon and the value.
     */
    private fun categoryLabel(category: TitledDescription?) = category?.let{ context.getString(R.string.category) + ": " + category.title }?: ""
    private fun storageLabel(storage: Storage?) = storage?.let{ context.getString(R.string.storage) + ": " + storage.name }?: ""
    private fun supplierLabel(supplier: Supplier?) = supplier?.let{ context.getString(R.string.supplier) + ": " + TextJoiner.join(", ", supplier.supplierNumber.toString(), supplier.companyName, supplier.street, supplier.zipCode, supplier.city, supplier.country) }?:""
    /**
     * The orientation is read from preferences on every access.
     */
    override val pageSize: FloatArray get() = if (AppPreferences.getListsPortraitMode(context)) A4.PORTRAIT else A4.LANDSCAPE
    override val fileName: String get() = "inventorylist" + extension
}
