/*
 * Produces a PDF report that compares stock before and after the latest inventory for each
 * product's storage areas. fillTable is the entry point: it queries products through the content
 * resolver, reads column visibility preferences, builds a header row plus product rows, draws the
 * table across pages, adds page footers and closes the document. The show flags are shared state:
 * loadSettings must run before buildHeaderRow and buildProductRows, because both read the same
 * flags and must emit the same number of columns in the same order. Every row ends with four
 * inventory columns.
 */
package app.customers

import android.content.Context
import android.database.Cursor
import app.dao.StorageAreaDao2
import app.dao.SupplierDao
import app.dao.TransactionDao
import app.export2.ExportField
import app.format.ProductStockCalculator
import app.format.StockHelper
import app.model.Category
import app.model.Product
import app.model.StorageAreaProduct
import app.model.Supplier
import app.model.TitledDescription
import app.settings2.AppPreferences
import app.ui.PdfTableBase
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.ProductProvider
import app.format.DateFormatter
import app.format.NumberFormatter
import app.ui2.TextJoiner
import com.pdfjet.Align
import com.pdfjet.Cell as ListRow
import com.pdfjet.A4 as Orientation
import com.pdfjet.Page as ReportCell

/**
 * Builds and draws the inventory differences PDF report.
 *
 * The first row is the header row. The last four columns show the last inventory,
 * the quantity before the inventory, the inventory quantity and the difference between them.
 */
class InventoryDifferenceTable(context: Context) : PdfTableBase(context) {
    /**
     * All show flags start false and are assigned only in loadSettings. Until fillTable calls it,
     * header and data rows would contain only the four fixed inventory columns.
     */
    private var showSelectionColumn = false
    private var showTitle = false
    private var showDescription = false
    private var showEan = false
    private var showArticleNr = false
    private var showExpiration = false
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
     * Assigned once in init, after createDocument. It is drawn both in the space reserved by
     * addTextSection and on the first page by drawTextSection.
     */
    private val title: String

    init {
        // The base document is created before any table content exists, so fillTable can later add
        // pages to it and close it.
        createDocument()
        title = context.getString(R.string.inventory_differences)
    }

    /**
     * The report name is fixed; only the extension supplied by the base class varies.
     */
    override val fileName: String
        get() = "inventorydifferenceslist$extension"

    override val pageSize: FloatArray
        get() {
            // Re-read from preferences on every access, so the orientation in effect when
            // fillTable calls drawOn decides the page layout.
            return if (AppPreferences.getListsPortraitMode(context)) {
                Orientation.PORTRAIT
            } else {
                Orientation.LANDSCAPE
            }
        }

    /**
     * Builds the table header labels used for the inventory difference table.
     */
    private fun buildHeaderRow(): List<ListRow> {
        // The order of checks here must match the order of cells in buildProductRows and in the
        // per-area sub-rows. Otherwise data cells shift under the wrong headers.
        val headers = ArrayList<ListRow>()
        if (showSelectionColumn) {
            headers.add(getHeaderCell(""))
        }
        // Title and description share one column. If both are enabled, only the title header
        // appears, and the data cell holds title and description separated by a newline.
        if (showTitle) {
            headers.add(getHeaderCell(context.getString(R.string.title)))
        } else if (showDescription) {
            headers.add(getHeaderCell(context.getString(R.string.description)))
        }
        if (showEan) {
            headers.add(getHeaderCell(context.getString(R.string.ean_code)))
        }
        if (showArticleNr) {
            headers.add(getHeaderCell(context.getString(R.string.article_nr)))
        }
        if (showExpiration) {
            headers.add(getHeaderCell(context.getString(R.string.expiration_date)))
        }
        // Custom attribute headers take their user-defined names from preferences rather than from
        // string resources.
        if (showCustomAttr1) {
            headers.add(
                getHeaderCell(
                    AppPreferences.getProductCustomAttr1Name(
                        context
                    )
                )
            )
        }
        if (showCustomAttr2) {
            headers.add(
                getHeaderCell(
                    AppPreferences.getProductCustomAttr2Name(
                        context
                    )
                )
            )
        }
        if (showCustomAttr3) {
            headers.add(
                getHeaderCell(
                    AppPreferences.getProductCustomAttr3Name(
                        context
                    )
                )
            )
        }
        if (showUnit) {
            headers.add(getHeaderCell(context.getString(R.string.unit)))
        }
        if (showColor) {
            headers.add(getHeaderCell(context.getString(R.string.color)))
        }
        if (showSize) {
            headers.add(getHeaderCell(context.getString(R.string.size)))
        }
        if (showCategory) {
            headers.add(getHeaderCell(context.getString(R.string.category)))
        }
        if (showStorageArea) {
            headers.add(getHeaderCell(context.getString(R.string.storagearea)))
        }
        if (showSupplier) {
            headers.add(getHeaderCell(context.getString(R.string.supplier)))
        }
        // Align.RIGHT is the alignment used for numeric columns
        if (showPurchasePrice) {
            // The currency from preferences is appended in parentheses. With a currency X the
            // header reads "<purchase price label> (X)". The same pattern applies to the sale
            // price header.
            headers.add(
                getHeaderCell(
                    context.getString(R.string.purchase_price) + " (" + AppPreferences.getCurrency(
                        context
                    ) + ")", Align.RIGHT
                )
            )
        }
        if (showSalePrice) {
            headers.add(
                getHeaderCell(
                    context.getString(R.string.sale_price) + " (" + AppPreferences.getCurrency(
                        context
                    ) + ")", Align.RIGHT
                )
            )
        }
        if (showTax) {
            headers.add(getHeaderCell(context.getString(R.string.tax) + " (%)", Align.RIGHT))
        }
        if (showMinStock) {
            headers.add(getHeaderCell(context.getString(R.string.min_stock), Align.RIGHT))
        }
        if (showMinPurchaseQuantity) {
            headers.add(
                getHeaderCell(
                    context.getString(R.string.min_purchase_quantity),
                    Align.RIGHT
                )
            )
        }
        // These four headers are added unconditionally. Every data row and sub-row therefore
        // supplies exactly four trailing cells, either values or empty cells.
        headers.add(getHeaderCell(context.getString(R.string.last_inventory), Align.RIGHT))
        headers.add(getHeaderCell(context.getString(R.string.before_inventory), Align.RIGHT))
        headers.add(getHeaderCell(context.getString(R.string.inventory), Align.RIGHT))
        headers.add(getHeaderCell(context.getString(R.string.difference), Align.RIGHT))
        return headers
    }

    /**
     * Builds the inventory difference rows from the product query result.
     */
    private fun buildProductRows(cursor: Cursor, storageAreaFilter: Category?): List<List<ListRow>> {
        val rows = ArrayList<List<ListRow>>()
        // On an empty cursor moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst()
        // Counts only products that produce a main row. Sub-rows reuse their product's index, so
        // whatever the cell builders derive from it is the same for the whole group.
        var rowIndex: Int = 0
        while (!cursor.isAfterLast) {
            val product = Product(cursor)
            var areas = StockHelper.productStorageAreas(context, product)
            // With a storage filter, each storage area is looked up by id and kept only when its
            // storageId equals the filter's rowId. For example, areas in storages 4 and 7 with a
            // filter rowId of 7 keep only the second.
            if (storageAreaFilter != null) {
                val filteredAreas = ArrayList<StorageAreaProduct>()
                for (psa in areas) {
                    val category = StorageAreaDao2.getById(context, psa.storageAreaId)
                    // An area whose lookup returns null is dropped as well, because the null check
                    // fails before the id comparison.
                    if (category != null && category.storageId == storageAreaFilter.rowId) {
                        filteredAreas.add(psa)
                    }
                }
                areas = filteredAreas
            }
            // A product with no remaining areas gets no row at all and does not advance rowIndex.
            if (areas.isNotEmpty()) {
                val row = ArrayList<ListRow>()
                // firstArea feeds the inventory columns only when exactly one area remains. With
                // several areas, the main row gets empty cells and the per-area values go into
                // sub-rows.
                val firstArea = areas[0]
                if (showSelectionColumn) {
                    // With the picture column enabled, a product without a loadable image still
                    // gets an empty cell, which keeps the column count fixed.
                    val image = loadImage(product)
                    if (image == null) {
                        row.add(getEmptyCell(rowIndex))
                    } else {
                        row.add(getImageCell(image, rowIndex))
                    }
                }
                if (showTitle && showDescription) {
                    row.add(getDataCell(product.title + "\n" + product.description, rowIndex))
                } else if (showTitle) {
                    row.add(getDataCell(product.title, rowIndex))
                } else if (showDescription) {
                    row.add(getDataCell(product.description, rowIndex))
                }
                if (showEan) {
                    row.add(getDataCell(product.eanCode, rowIndex))
                }
                if (showArticleNr) {
                    row.add(getDataCell(product.articleNr, rowIndex))
                }
                if (showExpiration) {
                    // Only positive expiration values are formatted as dates. A value of 0 or
                    // below produces an empty cell.
                    val expirationText = if ((product.expirationDate > 0)) DateFormatter.formatDate(
                        product.expirationDate
                    ) else ""
                    row.add(getDataCell(expirationText, rowIndex))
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
                    // The summary is built from the filtered area list, so a storage filter also
                    // narrows what appears here.
                    row.add(getDataCell(StockHelper.storageSummary(context, areas), rowIndex))
                }
                if (showSupplier) {
                    // The supplier is resolved by the product's supplierId. If none is found, the
                    // cell is an empty string rather than omitted. The join receives companyName,
                    // zipCode and city, with empty strings in the remaining positions.
                    val supplier = SupplierDao.getById(context, product.supplierId)
                    var supplierText = ""
                    if (supplier != null) {
                        supplierText = TextJoiner.join(
                            ", ",
                            supplier.companyName,
                            "",
                            "",
                            supplier.zipCode,
                            supplier.city,
                            ""
                        )
                    }
                    row.add(getDataCell(supplierText, rowIndex))
                }
                if (showPurchasePrice) {
                    row.add(
                        getDataCell(
                            NumberFormatter.formatPrice(product.purchasePrice),
                            rowIndex,
                            Align.RIGHT
                        )
                    )
                }
                if (showSalePrice) {
                    row.add(
                        getDataCell(
                            NumberFormatter.formatPrice(product.salePrice),
                            rowIndex,
                            Align.RIGHT
                        )
                    )
                }
                if (showTax) {
                    // Products flagged to use the default tax show the rate from preferences
                    // instead of their own tax field. Either way the rate is formatted with
                    // formatPrice.
                    var tax = product.tax
                    if (product.isUseDefaultTax) {
                        tax = AppPreferences.getTaxVatMwst(context)
                    }
                    row.add(
                        getDataCell(
                            NumberFormatter.formatPrice(tax),
                            rowIndex,
                            Align.RIGHT
                        )
                    )
                }
                if (showMinStock) {
                    // The quantity is formatted and the product unit is appended after a space.
                    // For a minimum of 5 and unit "kg", the result is the formatted 5 followed by
                    // " kg". The same applies to the minimum purchase quantity.
                    row.add(
                        getDataCell(
                            NumberFormatter.formatQuantity(
                                context,
                                product.minStockLevel
                            ) + " " + product.unit,
                            rowIndex,
                            Align.RIGHT
                        )
                    )
                }
                if (showMinPurchaseQuantity) {
                    row.add(
                        getDataCell(
                            NumberFormatter.formatQuantity(
                                context,
                                product.minPurchaseQuantity
                            ) + " " + product.unit,
                            rowIndex,
                            Align.RIGHT
                        )
                    )
                }
                // Inventory values are shown on the main row only when exactly one storage area
                // remains after filtering.
                if (areas.size == 1) {
                    // Latest inventory transaction (type 3) of this storage area
                    val inventoryTx = TransactionDao.queryFirst(
                        context,
                        "productStorageArea = ? AND type = ?",
                        arrayOf(
                            firstArea.rowId.toString(),
                            "3"
                        ),
                        "timestamp DESC"
                    )
                    if (inventoryTx != null) {
                        val inventoryTimestamp = DateFormatter.formatDateTime(
                            inventoryTx.timestamp
                        )

                        // Both quantities come from the calculator for the same area. For a latest
                        // count of 12 and a current stock of 10, the difference is 12 - 10 = 2.
                        // The cells are added in order: timestamp, current stock, latest count,
                        // difference.
                        val currentStock = ProductStockCalculator.currentStock(context, firstArea)
                        val stockBeforeInventory = ProductStockCalculator.latestCountQuantity(
                            context,
                            firstArea
                        )
                        val difference = stockBeforeInventory - currentStock

                        row.add(getDataCell(inventoryTimestamp, rowIndex, Align.RIGHT))
                        row.add(
                            getDataCell(
                                NumberFormatter.formatQuantity(
                                    context,
                                    currentStock
                                ) + " " + product.unit, rowIndex, Align.RIGHT
                            )
                        )
                        row.add(
                            getDataCell(
                                NumberFormatter.formatQuantity(
                                    context,
                                    stockBeforeInventory
                                ) + " " + product.unit, rowIndex, Align.RIGHT
                            )
                        )
                        row.add(
                            getDataCell(
                                NumberFormatter.formatQuantity(
                                    context,
                                    difference
                                ) + " " + product.unit, rowIndex, Align.RIGHT
                            )
                        )
                    } else {
                        // Without any inventory transaction, the first column shows the
                        // no-inventory text and the second shows the area's stock from
                        // storageAreaStock. The last two columns stay empty, so the row still has
                        // four trailing cells.
                        row.add(
                            getDataCell(
                                context.getString(R.string.no_inventory),
                                rowIndex, Align.RIGHT
                            )
                        )
                        row.add(
                            getDataCell(
                                NumberFormatter.formatQuantity(
                                    context,
                                    ProductStockCalculator.storageAreaStock(context, firstArea)
                                ) + " " + product.unit,
                                rowIndex, Align.RIGHT
                            )
                        )
                        row.add(getEmptyCell(rowIndex))
                        row.add(getEmptyCell(rowIndex))
                    }
                } else {
                    // With several areas, the main row gets four empty inventory cells. Per-area
                    // values appear only in sub-rows, and only when the storage area column is
                    // shown.
                    row.add(getEmptyCell(rowIndex))
                    row.add(getEmptyCell(rowIndex))
                    row.add(getEmptyCell(rowIndex))
                    row.add(getEmptyCell(rowIndex))
                }
                // The main row is appended before its sub-rows, so each product's area rows
                // directly follow it in the table.
                rows.add(row)
                // Sub-rows are created only when the storage area column is visible. The storage
                // label below occupies that column, so without it the sub-rows would have one cell
                // fewer than the header.
                if (showStorageArea && areas.size > 1) {
                    for (productArea in areas) {
                        val areaRow = ArrayList<ListRow>()
                        if (showSelectionColumn) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        // A single empty cell mirrors the one shared title/description column in
                        // the header.
                        if (showTitle || showDescription) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showEan) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showArticleNr) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showExpiration) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showCustomAttr1) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showCustomAttr2) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showCustomAttr3) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showUnit) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showColor) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showSize) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showCategory) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        // The area label sits exactly where the storage area column appears in the
                        // header, between the category and supplier positions.
                        areaRow.add(getSubDataCell(StockHelper.productStorageAreaLabel(context, productArea), rowIndex))
                        if (showSupplier) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showPurchasePrice) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showSalePrice) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showTax) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showMinStock) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        if (showMinPurchaseQuantity) {
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        // This is the same newest-first inventory lookup as for a single area,
                        // repeated per area. Each sub-row therefore reports its own timestamp and
                        // quantities.
                        val inventoryTx = TransactionDao.queryFirst(
                            context,
                            "productStorageArea = ? AND type = ?",
                            arrayOf(
                                productArea.rowId.toString(),
                                "3"
                            ),
                            "timestamp DESC"
                        )
                        if (inventoryTx != null) {
                            val inventoryTimestamp = DateFormatter.formatDateTime(
                                inventoryTx.timestamp
                            )

                            val currentStock = ProductStockCalculator.currentStock(
                                context,
                                productArea
                            )
                            val stockBeforeInventory = ProductStockCalculator.latestCountQuantity(
                                context,
                                productArea
                            )
                            val difference = stockBeforeInventory - currentStock

                            areaRow.add(getDataCell(inventoryTimestamp, rowIndex, Align.RIGHT))
                            areaRow.add(
                                getDataCell(
                                    NumberFormatter.formatQuantity(
                                        context,
                                        currentStock
                                    ) + " " + product.unit, rowIndex, Align.RIGHT
                                )
                            )
                            areaRow.add(
                                getDataCell(
                                    NumberFormatter.formatQuantity(
                                        context,
                                        stockBeforeInventory
                                    ) + " " + product.unit, rowIndex, Align.RIGHT
                                )
                            )
                            areaRow.add(
                                getDataCell(
                                    NumberFormatter.formatQuantity(
                                        context,
                                        difference
                                    ) + " " + product.unit, rowIndex, Align.RIGHT
                                )
                            )
                        } else {
                            areaRow.add(
                                getDataCell(
                                    context.getString(R.string.no_inventory),
                                    rowIndex, Align.RIGHT
                                )
                            )
                            areaRow.add(
                                getDataCell(
                                    NumberFormatter.formatQuantity(
                                        context,
                                        ProductStockCalculator.storageAreaStock(context, productArea)
                                    ) + " " + product.unit,
                                    rowIndex, Align.RIGHT
                                )
                            )
                            areaRow.add(getEmptyCell(rowIndex))
                            areaRow.add(getEmptyCell(rowIndex))
                        }
                        rows.add(areaRow)
                    }
                }
                // Incremented only inside the non-empty branch, so skipped products leave no gaps
                // in the index sequence.
                rowIndex++
            }
            // The cursor advances whether or not the product produced rows, which guarantees the
            // loop ends at isAfterLast.
            cursor.moveToNext()
        }
        return rows
    }

    /**
     * Builds readable filter labels for the PDF header.
     */
    private fun buildFilterLabels(
        categoryFilter: TitledDescription?,
        storageAreaFilter: Category?,
        supplierFilter: Supplier?
    ): List<String> {
        // Always returns three entries in the order category, storage, supplier. Entries for
        // absent filters are empty strings.
        return listOf(
            categoryLabel(categoryFilter),
            storageLabel(storageAreaFilter),
            supplierLabel(supplierFilter)
        )
    }

    /**
     * Queries the product rows which should be exported into the report.
     */
    private fun queryProducts(
        categoryFilter: TitledDescription?,
        supplierFilter: Supplier?,
        sortColumn: ExportField,
        isArchiveSelected: Boolean
    ): Cursor? {
        // Conditions are joined with " AND " only when something is already present. A category
        // filter with archive excluded yields "(category = ? ) AND ( archive = ? )" with arguments
        // [categoryId, "0"].
        val whereClause = StringBuilder()
        val whereArgs = ArrayList<String?>()
        if (categoryFilter != null) {
            whereClause.append("(category = ? )")
            whereArgs.add(categoryFilter.rowId.toString())
        }
        if (supplierFilter != null) {
            if (whereClause.isNotEmpty()) {
                whereClause.append(" AND ")
            }
            whereClause.append("( supplierId = ? )")
            whereArgs.add(supplierFilter.rowId.toString())
        }
        // Archived products are excluded unless archive selection is on. When it is on, and no
        // other filter is set, the clause stays empty.
        if (!isArchiveSelected) {
            if (whereClause.isNotEmpty()) {
                whereClause.append(" AND ")
            }
            whereClause.append("( archive = ? )")
            whereArgs.add("0")
        }
        // The field key is inserted as-is as the sort column. It is compared case-insensitively in
        // ascending order, so "apple" and "Apple" sort together.
        val sortOrder = sortColumn.key + " COLLATE NOCASE ASC"

        // An empty clause and argument list are passed as null, which queries all products. The
        // storage filter is not part of this query; it is applied per area in buildProductRows.
        return context.contentResolver.query(
            ProductProvider.getContentUri(),
            null,
            if (whereClause.isNotEmpty()) whereClause.toString() else null,
            if (whereArgs.isNotEmpty()) whereArgs.toTypedArray<String?>() else null,
            sortOrder
        )
    }

    /**
     * Builds the full PDF table from the query result.
     */
    fun fillTable(
        categoryFilter: TitledDescription?,
        storageAreaFilter: Category?,
        supplierFilter: Supplier?,
        sortColumn: ExportField,
        isArchiveSelected: Boolean
    ) {
        val cursor = queryProducts(
            categoryFilter,
            supplierFilter,
            sortColumn,
            isArchiveSelected
        )
        // If the provider returns no cursor, the method returns at once. Settings are not loaded,
        // no pages are added and closeDocument is not called.
        if (cursor == null) {
            return
        }
        // Settings must be loaded before buildHeaderRow and buildProductRows, which both depend on
        // the same flags to produce matching column counts.
        loadSettings()

        // The title and filter labels reserve space first. The returned value y is passed to
        // createTable as its second argument.
        var y = addTextSection(title, buildFilterLabels(categoryFilter, storageAreaFilter, supplierFilter))

        val rows = ArrayList<List<ListRow>>()
        rows.add(buildHeaderRow())
        // The header row is added first so it is the table's first row. cursor.use closes the
        // cursor once the rows are built, even if building throws.
        rows.addAll(cursor.use { buildProductRows(it, storageAreaFilter) })

        val table = createTable(rows, y)

        val pageList = ArrayList<ReportCell>()
        // drawOn splits the table over as many pages as needed, sized by pageSize, and fills
        // pageList with them.
        table.drawOn(pdf, pageList, pageSize)

        var pageIndex = 0
        for (reportPage in pageList) {
            // The title and filter labels are drawn only on the first page. The labels are rebuilt
            // here from the same filters, so they match those used for addTextSection.
            if (pageIndex == 0) {
                drawTextSection(reportPage, title, buildFilterLabels(categoryFilter, storageAreaFilter, supplierFilter))
            }

            // Every page gets a footer built from the full page list and its zero-based index.
            reportPage.addFooter(createPageNumber(pageList, pageIndex))
            addPage(reportPage)
            pageIndex++
        }

        // The document is closed only after all pages are added.
        closeDocument()
    }

    /**
     * Loads the column visibility settings before building the table.
     */
    private fun loadSettings() {
        // Each flag is re-read from preferences on every fillTable call, so preference changes
        // between reports take effect.
        showSelectionColumn = AppPreferences.getListsShowColumnPicture(context)
        showTitle = AppPreferences.getListsShowColumnTitle(context)
        showDescription = AppPreferences.getListsShowColumnDescription(context)
        showEan = AppPreferences.getListsShowColumnEan(context)
        showArticleNr = AppPreferences.getListsShowColumnArticlenr(context)
        showExpiration = AppPreferences.getListsShowColumnExpirationDate(context)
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
     * Converts the category filter into a category PDF label.
     */
    private fun categoryLabel(categoryFilter: TitledDescription?): String {
        // A null filter yields an empty string. Otherwise the result is the category resource
        // label, a colon and the filter's title.
        var label = ""
        if (categoryFilter != null) {
            label = context.getString(R.string.category) + ": " + categoryFilter.title
        }
        return label
    }

    /**
     * Converts the storage filter into a storage PDF label.
     */
    private fun storageLabel(storageAreaFilter: Category?): String {
        // This uses the storage resource label and the filter's name, not its id. A null filter
        // gives an empty string.
        var label = ""
        if (storageAreaFilter != null) {
            label = context.getString(R.string.storage) + ": " + storageAreaFilter.name
        }
        return label
    }

    /**
     * Converts the supplier filter into a supplier PDF label.
     */
    private fun supplierLabel(supplierFilter: Supplier?): String {
        var label = ""
        if (supplierFilter != null) {
            // The supplier number, company name, street, zip code, city and country are joined
            // with ", " into one label after the supplier resource label.
            val supplierData = TextJoiner.join(
                ", ",
                supplierFilter.supplierNumber.toString(),
                supplierFilter.companyName,
                supplierFilter.street,
                supplierFilter.zipCode,
                supplierFilter.city,
                supplierFilter.country
            )
            label = context.getString(R.string.supplier) + ": " + supplierData
        }
        return label
    }
}
