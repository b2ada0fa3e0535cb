/*
 * Builds a PDF product list as a table whose columns are switched on and off by list-column
 * preferences. loadProducts is the only public entry point: it queries products through the
 * content provider with optional category, storage-area, supplier and archive filters, reads the
 * column flags, and prints a filter summary. It then assembles a header row plus one row per
 * product, with extra indented rows for products spread over several storage areas. Finally it
 * lays the table out over as many pages as needed, adds page-number footers and closes the
 * document. The show flags are state shared by header and row building, so both must see the same
 * settings.
 */
package app.customers

import android.content.Context
import android.database.Cursor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.ProductProvider
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.SupplierDao
import app.export2.ExportField
import app.format.DateFormatter
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.Category
import app.model.Product
import app.model.Product2
import app.model.StorageAreaProduct
import app.model.Supplier
import app.model.TitledDescription
import app.ui.PdfTableBase
import app.settings2.AppPreferences
import app.ui2.TextJoiner
import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

class ProductListBuilder(context: Context) : PdfTableBase(context) {

    /**
     * Column flags, all false until loadDisplaySettings copies them from preferences; each one
     * adds one column to the header, to every product row and to every storage-area sub-row,
     * except title and description, which share one column.
     */
    private var showImage: Boolean = false
    private var showTitle: Boolean = false
    private var showDescription: Boolean = false
    private var showEanCode: Boolean = false
    private var showArticleNr: Boolean = false
    private var showExpirationDate: Boolean = false
    private var showCustomAttr1: Boolean = false
    private var showCustomAttr2: Boolean = false
    private var showCustomAttr3: Boolean = false
    private var showUnit: Boolean = false
    private var showColor: Boolean = false
    private var showSize: Boolean = false
    private var showCategory: Boolean = false
    private var showStorageArea: Boolean = false
    private var showSupplier: Boolean = false
    private var showPurchasePrice: Boolean = false
    private var showSalePrice: Boolean = false
    private var showTax: Boolean = false
    private var showMinStock: Boolean = false
    private var showMinPurchaseQuantity: Boolean = false

    init {
        createDocument()
    }

    /**
     * Initialized in declaration order, after the init block has already run createDocument.
     */
    private var title: String = context.getString(R.string.product_list)

    /**
     * Turns each cursor row into a list of cells in the same column order as buildHeaderRow,
     * returning main rows and sub-rows in cursor order; an empty cursor gives an empty list.
     */
    private fun buildProductRows(cursor: Cursor, storage: Category?): MutableList<List<Cell>> {
        val rows: MutableList<List<Cell>> = mutableListOf()

        // The cursor is rewound first, so the read starts at the first product whatever position
        // the cursor was left in.
        cursor.moveToFirst()
        // Counts only products that are actually printed and is passed to every cell of that
        // product, sub-rows included, so each product's cells get the same index.
        var rowIndex: Int = 0
        while (!cursor.isAfterLast) {
            val product = Product(cursor)
            var storageAreaEntries: List<StorageAreaProduct> = StockHelper.productStorageAreas(context, product)
            // The storage filter is applied here in memory rather than in the SQL query: a product
            // is kept when at least one of its storage-area entries belongs to an area whose
            // storageId equals the storage's rowId.
            if (storage != null) {
                // keep only the storage areas that belong to the selected storage
                storageAreaEntries = storageAreaEntries.filter { entry ->
                    val area = StorageAreaDao2.getById(context, entry.storageAreaId)
                    area != null && area.storageId == storage.rowId
                }
            }

            // With no storage filter every product is printed, even one with no storage areas;
            // with a filter, a product whose list ended up empty is skipped without advancing
            // rowIndex.
            if (storage == null || storageAreaEntries.isNotEmpty()) {
                val row: MutableList<Cell> = mutableListOf()

                if (showImage) {
                    // A product without image data still gets an empty cell so that its later
                    // cells stay under the right headers.
                    loadImage(product)?.let { imageData ->
                        row.add(getImageCell(imageData, rowIndex))
                    } ?: run {
                        row.add(getEmptyCell(rowIndex))
                    }
                }
                // Both texts go into one cell split by a newline, matching the single header
                // column, which is labelled with the title when both flags are set.
                if (showTitle && showDescription) {
                    row.add(getDataCell("${product.title}\n${product.description}", rowIndex))
                } else if (showTitle) {
                    row.add(getDataCell(product.title, rowIndex))
                } else if (showDescription) {
                    row.add(getDataCell(product.description, rowIndex))
                }
                if (showEanCode) {
                    row.add(getDataCell(product.eanCode, rowIndex))
                }
                if (showArticleNr) {
                    row.add(getDataCell(product.articleNr, rowIndex))
                }
                if (showExpirationDate) {
                    // Dates of zero or below are shown as a blank cell instead of being formatted.
                    val expiration = if (product.expirationDate > 0) DateFormatter.getFormattedDate(product.expirationDate) else ""
                    row.add(getDataCell(expiration, rowIndex))
                }
                if (showCustomAttr1) {
                    row.add(getDataCell(product.customAttr1, rowIndex))
                }
                if (showCustomAttr2) {
                    row.add(getDataCell(product.customAttr2, rowIndex))
                }
                if (showCustomAttr3) {
                    row.add(getDataCell(product.customAttr3, rowIndex))
                }
                if (showUnit) {
                    row.add(getDataCell(product.unit, rowIndex))
                }
                if (showColor) {
                    row.add(getDataCell(product.color, rowIndex))
                }
                if (showSize) {
                    row.add(getDataCell(product.size, rowIndex))
                }
                if (showCategory) {
                    row.add(getDataCell(StockHelper.categoryTitle(context, product), rowIndex))
                }
                if (showStorageArea) {
                    // The summary is built from the already filtered entries, so with a storage
                    // filter it only lists areas of that storage.
                    row.add(getDataCell(StockHelper.storageSummary(context, storageAreaEntries), rowIndex))
                }
                if (showSupplier) {
                    // Only company name, zip code and city are passed to the joiner here, with
                    // empty strings in the other slots, while the filter summary in supplierLabel
                    // passes all six supplier fields.
                    val supplier = SupplierDao.getById(context, product.supplierId)
                    val supplierText = supplier?.let {
                        TextJoiner.join(
                            ", ",
                            supplier.companyName,
                            "",
                            "",
                            supplier.zipCode,
                            supplier.city,
                            ""
                        )
                    } ?: ""

                    row.add(getDataCell(supplierText, rowIndex))
                }
                if (showPurchasePrice) {
                    // Numeric cells pass Align.RIGHT, the same value given to their header cells.
                    row.add(getDataCell(NumberFormatter.formatPrice(product.purchasePrice), rowIndex, Align.RIGHT))
                }
                if (showSalePrice) {
                    row.add(getDataCell(NumberFormatter.formatPrice(product.salePrice), rowIndex, Align.RIGHT))
                }
                if (showTax) {
                    // Products flagged to use the default tax show the rate from preferences
                    // instead of their own tax value; either one is formatted with formatPrice and
                    // the header adds "(%)".
                    val tax = if (product.isUseDefaultTax) {
                        AppPreferences.getTaxVatMwst(context)
                    } else {
                        product.tax
                    }
                    row.add(getDataCell(NumberFormatter.formatPrice(tax), rowIndex, Align.RIGHT))
                }
                if (showMinStock) {
                    // The unit is appended after a space, so a formatted quantity of 5 with unit
                    // pcs reads "5 pcs"; an empty unit leaves a trailing space.
                    row.add(getDataCell(NumberFormatter.formatQuantity(context, product.minStockLevel) + " " + product.unit, rowIndex, Align.RIGHT))
                }
                if (showMinPurchaseQuantity) {
                    row.add(getDataCell(NumberFormatter.formatQuantity(context, product.minPurchaseQuantity) + " " + product.unit, rowIndex, Align.RIGHT))
                }

                rows.add(row)

                // one extra row per storage area when the product lies in several of them
                if (storageAreaEntries.size > 1 && showStorageArea) {
                    for (entry in storageAreaEntries) {
                        val subRow: MutableList<Cell> = mutableListOf()

                        // Every shown column gets an empty cell except the storage column, so the
                        // sub-row has exactly as many cells as the header and the area label lands
                        // under the storage-area heading.
                        if (showImage) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showTitle || showDescription) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showEanCode) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showArticleNr) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showExpirationDate) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showCustomAttr1) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showCustomAttr2) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showCustomAttr3) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showUnit) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showColor) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showSize) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showCategory) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        // Added without checking showStorageArea, which is fine because the
                        // enclosing if only runs when that flag is true.
                        subRow.add(getSubDataCell(StockHelper.productStorageAreaLabel(context, entry), rowIndex))
                        if (showSupplier) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showPurchasePrice) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showSalePrice) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showTax) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showMinStock) {
                            subRow.add(getEmptyCell(rowIndex))
                        }
                        if (showMinPurchaseQuantity) {
                            subRow.add(getEmptyCell(rowIndex))
                        }

                        rows.add(subRow)
                    }
                }

                rowIndex++
            }

            cursor.moveToNext()
        }

        return rows
    }

    /**
     * Header cells follow the same flag order as buildProductRows; adding or moving a column needs
     * the same change in the main row, in the sub-row and here.
     */
    private fun buildHeaderRow(): MutableList<Cell> {
        val header: MutableList<Cell> = mutableListOf()

        if (showImage) {
            // The image column has no heading text, only an empty header cell to keep columns
            // aligned.
            header.add(getHeaderCell(""))
        }
        if (showTitle) {
            header.add(getHeaderCell(context.getString(R.string.title)))
        } else if (showDescription) {
            header.add(getHeaderCell(context.getString(R.string.description)))
        }
        if (showEanCode) {
            header.add(getHeaderCell(context.getString(R.string.ean_code)))
        }
        if (showArticleNr) {
            header.add(getHeaderCell(context.getString(R.string.article_nr)))
        }
        if (showExpirationDate) {
            header.add(getHeaderCell(context.getString(R.string.expiration_date)))
        }
        if (showCustomAttr1) {
            header.add(getHeaderCell(AppPreferences.getProductCustomAttr1Name(context)))
        }
        if (showCustomAttr2) {
            header.add(getHeaderCell(AppPreferences.getProductCustomAttr2Name(context)))
        }
        if (showCustomAttr3) {
            header.add(getHeaderCell(AppPreferences.getProductCustomAttr3Name(context)))
        }
        if (showUnit) {
            header.add(getHeaderCell(context.getString(R.string.unit)))
        }
        if (showColor) {
            header.add(getHeaderCell(context.getString(R.string.color)))
        }
        if (showSize) {
            header.add(getHeaderCell(context.getString(R.string.size)))
        }
        if (showCategory) {
            header.add(getHeaderCell(context.getString(R.string.category)))
        }
        if (showStorageArea) {
            header.add(getHeaderCell(context.getString(R.string.storagearea)))
        }
        if (showSupplier) {
            header.add(getHeaderCell(context.getString(R.string.supplier)))
        }
        if (showPurchasePrice) {
            // Price headers carry the currency from preferences in brackets, for example "Sale
            // price (CHF)" if that is the stored currency; numeric headers are right-aligned like
            // their data cells.
            header.add(getHeaderCell(context.getString(R.string.purchase_price) + " (" + AppPreferences.getCurrency(context) + ")", Align.RIGHT))
        }
        if (showSalePrice) {
            header.add(getHeaderCell(context.getString(R.string.sale_price) + " (" + AppPreferences.getCurrency(context) + ")", Align.RIGHT))
        }
        if (showTax) {
            header.add(getHeaderCell(context.getString(R.string.tax) + " (%)", Align.RIGHT))
        }
        if (showMinStock) {
            header.add(getHeaderCell(context.getString(R.string.min_stock), Align.RIGHT))
        }
        if (showMinPurchaseQuantity) {
            header.add(getHeaderCell(context.getString(R.string.min_purchase_quantity), Align.RIGHT))
        }

        return header
    }

    /**
     * Always returns four entries in a fixed order; a filter that is null yields an empty string
     * rather than being left out.
     */
    private fun buildFilterSummaries(category: TitledDescription?, storage: Category?, storageArea: Product2?, supplier: Supplier?): List<String> {
        val filterSummaries = listOf(
            categoryLabel(category),
            storageLabel(storage),
            storageAreaLabel(storageArea),
            supplierLabel(supplier))
        return filterSummaries
    }

    /**
     * Builds a selection string and positional arguments in step, joining clauses with AND only
     * when the builder already holds text. For category rowId 3, supplier rowId 7 and
     * includeArchived false the selection is "(category = ? ) AND ( supplierId = ? ) AND ( archive
     * = ? )" with arguments 3, 7 and 0. The result may be null, which loadProducts treats as
     * nothing to print.
     */
    private fun queryProducts(category: TitledDescription?, storageArea: Product2?, supplier: Supplier?, sortItem: ExportField, includeArchived: Boolean): Cursor? {
        val selClause: StringBuilder = StringBuilder()
        val selArgs: MutableList<String> = mutableListOf()

        // category selection
        category?.let {
            // No AND check is needed because the category clause is always the first one appended.
            selClause.append("(category = ? )")
            selArgs.add(it.rowId.toString())
        }
        // storage area selection
        storageArea?.let {
            // The storage-area filter is turned into a list of product ids: the join table is
            // searched for entries with this storageAreaId, and each entry adds its productId to
            // the clause.
            val foundStorageAreas = StorageAreaDao.queryStorageAreas(context,
                "storageAreaId = ?",
                arrayOf(it.rowId.toString()),
                null)

            if (foundStorageAreas.isEmpty()) {
                if (selClause.isNotEmpty()) {
                    selClause.append(" AND ")
                }
                // no product lies in this storage area, so nothing may match
                selClause.append(" ( _id = ? ) ")
                selArgs.add("0")
            }

            // Entries for products 5 and 9 give " ( _id = ? OR _id = ? ) " with arguments 5 and 9;
            // the opening bracket is written before the first id and closed after the loop, so the
            // OR group stays one term within the AND chain.
            foundStorageAreas.forEachIndexed { index, storageAreaProduct ->
                if (index == 0) {
                    if (selClause.isNotEmpty()) {
                        selClause.append(" AND ")
                    }
                    selClause.append(" ( ")
                } else {
                    selClause.append(" OR ")
                }
                selClause.append("_id = ?")
                selArgs.add(storageAreaProduct.productId.toString())
            }
            if (foundStorageAreas.isNotEmpty()) {
                selClause.append(" ) ")
            }
        }
        // supplier selection
        supplier?.let {
            if (selClause.isNotEmpty()) {
                selClause.append(" AND ")
            }
            selClause.append("( supplierId = ? )")
            selArgs.add(supplier.rowId.toString())
        }

        // Archived products are excluded by default by requiring the archive column to be 0.
        if (!includeArchived) {
            if (selClause.isNotEmpty()) {
                selClause.append(" AND ")
            }
            selClause.append("( archive = ? )")
            selArgs.add("0")
        }

        // Sorting is ascending on the chosen field's key and case-insensitive, for example key
        // title gives "title COLLATE NOCASE ASC".
        val sortOrder =  sortItem.key + " COLLATE NOCASE ASC"
        // An empty builder passes null selection and null arguments, so an unfiltered query
        // returns every product row from the list URI.
        return context.contentResolver.query(ProductProvider.getContentUriProductList(),
            null,
            if (selClause.isNotEmpty()) selClause.toString() else null,
            if (selArgs.isNotEmpty()) selArgs.toTypedArray() else null,
            sortOrder)
    }

    /**
     * Must run before buildHeaderRow and buildProductRows, because both read the flags and would
     * otherwise build zero-column rows from the false defaults.
     */
    private fun loadDisplaySettings() {
        showImage = AppPreferences.getListsShowColumnPicture(context)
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
     * Produces the whole document in one call; storage is used only for the in-memory row filter
     * and the summary, not for the query. When the query returns null nothing is drawn and the
     * document is not closed.
     */
    fun loadProducts(category: TitledDescription?, storage: Category?, storageArea: Product2?, supplier: Supplier?, sortItem: ExportField, includeArchived: Boolean) {
        val cursor = queryProducts(category, storageArea, supplier, sortItem, includeArchived)
        if (cursor != null) {
            try {
            // Preferences are read again on each call, so changed column settings take effect for
            // the next list.
            loadDisplaySettings()

            // The text section is measured first and its returned width is handed to createTable
            // for the table layout.
            val keywordColWidth: Float = addTextSection(title, buildFilterSummaries(category, storage, storageArea, supplier))

            val reportRows: MutableList<List<Cell>> = mutableListOf()
            reportRows.add(buildHeaderRow())
            reportRows.addAll(buildProductRows(cursor, storage))

            val tableLayout = createTable(reportRows, keywordColWidth)
            val reportCells: MutableList<Page> = mutableListOf()
            // drawOn fills reportCells with the pages the table needs at the current page size;
            // despite the variable name, the list holds Page objects.
            tableLayout.drawOn(pdf, reportCells, pageSize)

            // The title and filter summary are drawn only on the first page, while every page gets
            // a footer made from the full page list and its own index before being added to the
            // document.
            reportCells.forEachIndexed { index, reportCell ->
                if (index == 0) {
                    drawTextSection(reportCell, title, buildFilterSummaries(category, storage, storageArea, supplier))
                }
                reportCell.addFooter(createPageNumber(reportCells, index))
                addPage(reportCell)
            }

            // Closing the document happens inside the try, so a failure while drawing skips it
            // while the finally block still closes the cursor.
            closeDocument()
            } finally {
                cursor.close()
            }
        }
    }

    /**
     * Each label helper returns "Label: value" for a given filter and an empty string for null,
     * which keeps the summary list at a fixed length.
     */
    private fun categoryLabel(category: TitledDescription?): String {
        return category?.let {
            "${context.getString(R.string.category)}: ${category.title}"
        } ?: ""
    }
    private fun storageAreaLabel(storageArea: Product2?): String {
        return storageArea?.let {
            "${context.getString(R.string.storagearea)}: ${StockHelper.storageAreaLabel(context, storageArea)}"
        } ?: ""
    }
    private fun storageLabel(storage: Category?): String {
        return storage?.let {
            "${context.getString(R.string.storage)}: ${storage.name}"
        } ?: ""
    }
    /**
     * Joins supplier number, company name, street, zip code, city and country with ", " into one
     * summary line.
     */
    private fun supplierLabel(supplier: Supplier?): String {
        return supplier?.let {
            "${context.getString(R.string.supplier)}: ${
                TextJoiner.join(
                    ", ",
                    supplier.supplierNumber.toString(),
                    supplier.companyName,
                    supplier.street,
                    supplier.zipCode,
                    supplier.city,
                    supplier.country
                )
            }"
        } ?: ""
    }

    /**
     * The name is "productlist" followed by the extension supplied by the base class.
     */
    override val fileName: String
        get() = "productlist" + extension

    /**
     * Evaluated on every access, so the orientation follows the current preference at the moment
     * the table is drawn.
     */
    override val pageSize: FloatArray
        get() = if (AppPreferences.getListsPortraitMode(context)) {
            A4.PORTRAIT
        } else {
            A4.LANDSCAPE
        }

}
