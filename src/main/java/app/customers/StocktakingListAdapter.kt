/*
 * Renders a stocktaking list as a PDF table of products, with optional filters for category,
 * storage and supplier. populateList is the entry point. It queries products through the content
 * provider and reads the column flags from preferences. It then builds one header row plus product
 * rows, which can include per-storage-area sub rows and a barcode row, and lets the table paginate
 * across pages. The show flags are shared state: buildHeaderRow and buildProductRows check them in
 * the same order, so header and data cells line up column by column. The constructor creates the
 * document first, and populateList closes it at the end.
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
import app.model.Category
import app.model.Product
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

class StocktakingListAdapter(context: Context) : PdfTableBase(context) {

    // Spaltensichtbarkeit
    private var showImage = false
    /**
     * The show flags stay false until loadDisplayFlags runs inside populateList. Both row builders
     * read them, so a column added here must be added at the same position in the header, the
     * product row and the sub row.
     */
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

    init {
        // The document is created once per adapter. populateList ends with closeDocument, so each
        // instance produces a single list.
        createDocument()
    }

    private var listTitle: String = context.getString(R.string.stocktaking_list)

    /**
     * Loads boolean column visibility flags from the configured list settings.
     */
    private fun loadDisplayFlags() {
        // Each flag is read fresh from preferences every time the list is populated, so a settings
        // change affects the next list without recreating the adapter.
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
     * The getter reads the orientation preference on every access, and the value is passed to
     * table.drawOn when pages are laid out.
     */
    override val pageSize: FloatArray get() =
        if (AppPreferences.getListsPortraitMode(context)) {
            A4.PORTRAIT
        } else {
            A4.LANDSCAPE
        }

    /**
     * Populates the stocktaking list. Optional category, storage, and supplier parameters are used as additional filters.
     * An empty [R.string.count_stock] column follows the stock column.
     */
    fun populateList(
        category: TitledDescription?,
        storage: Category?,
        supplier: Supplier?,
        sortField: ExportField,
        onlyInStock: Boolean,
        includeArchived: Boolean
    ) {
        // If the provider returns null, the method returns before anything is added or closed, and
        // no pages are produced. The display flags are loaded only after a cursor exists.
        val productCursor = queryProducts(category, supplier, sortField, includeArchived) ?: return
        loadDisplayFlags()

        // Adding the text section returns its height, and the table is created with that offset so
        // the first page leaves room for the title and filter lines.
        val sectionHeight: Float = addTextSection(listTitle, buildSubtitleLines(category, storage, supplier))
        val allRows = ArrayList<List<Cell>>()

        // The header size is passed on as the column count, so the barcode row can span every
        // column.
        val headerRow = buildHeaderRow()
        allRows.add(headerRow)
        // use closes the cursor once all product rows are built, even if building throws.
        allRows.addAll(productCursor.use { buildProductRows(it, storage, headerRow.size, onlyInStock) })

        val table = createTable(allRows, sectionHeight)
        val reportPages = ArrayList<Page>()
        // drawOn fills reportPages with as many pages as the rows need.
        table.drawOn(pdf, reportPages, pageSize)

        var pageIndex = 0
        for (report in reportPages) {
            if (pageIndex == 0) {
                // The title and filter lines are drawn only on the first page, in the space
                // reserved by sectionHeight. buildSubtitleLines must return the same lines here as
                // in the measuring call, or the drawn text and the reserved space will not match.
                drawTextSection(report, listTitle, buildSubtitleLines(category, storage, supplier))
            }
            // Every page gets a page-number footer built from its index and the full page list.
            report.addFooter(createPageNumber(reportPages, pageIndex))
            addPage(report)
            pageIndex++
        }
        closeDocument()
    }

    /**
     * Queries the products applying the additional category and supplier filters; archived products
     * are left out unless requested.
     */
    private fun queryProducts(
        category: TitledDescription?,
        supplier: Supplier?,
        sortField: ExportField,
        includeArchived: Boolean
    ): Cursor? {
        // The selection is built from parenthesised conditions joined with AND, and one argument
        // is added per placeholder. For example, a category with rowId 5 and includeArchived false
        // gives "(category = ? ) AND ( archive = ? )" with args ["5", "0"]. The storage filter is
        // not part of the query; buildProductRows applies it afterwards.
        val requestBuilder = StringBuilder()
        val args = ArrayList<String>()
        if (category != null) {
            requestBuilder.append("(category = ? )")
            args.add(category.rowId.toString())
        }
        if (supplier != null) {
            if (requestBuilder.isNotEmpty()) {
                requestBuilder.append(" AND ")
            }
            requestBuilder.append("( supplierId = ? )")
            args.add(supplier.rowId.toString())
        }
        if (!includeArchived) {
            if (requestBuilder.isNotEmpty()) {
                requestBuilder.append(" AND ")
            }
            requestBuilder.append("( archive = ? )")
            args.add("0")
        }
        // Sorting is case-insensitive and ascending on the column named by the chosen export
        // field.
        val orderBy = "${sortField.key} COLLATE NOCASE ASC"
        // With no filter and archived products included, both the selection and the args are null,
        // so every product is returned.
        return context.contentResolver.query(
            ProductProvider.getContentUri(),
            null,
            requestBuilder.toString().takeIf { requestBuilder.isNotEmpty() },
            args.toTypedArray().takeIf { args.isNotEmpty() },
            orderBy
        )
    }

    /**
     * Builds the header row cells for the stocktaking list.
     */
    private fun buildHeaderRow(): List<Cell> {
        val row = ArrayList<Cell>()
        if (showImage) {
            row.add(getHeaderCell(""))
        }
        // Only one text column is created. When both title and description are enabled, the header
        // says title and the data cell holds both texts on two lines.
        if (showTitle) {
            row.add(getHeaderCell(context.getString(R.string.title)))
        } else if (showDescription) {
            row.add(getHeaderCell(context.getString(R.string.description)))
        }
        if (showEanCode) {
            row.add(getHeaderCell(context.getString(R.string.ean_code)))
        }
        if (showArticleNr) {
            row.add(getHeaderCell(context.getString(R.string.article_nr)))
        }
        if (showExpirationDate) {
            row.add(getHeaderCell(context.getString(R.string.expiration_date)))
        }
        if (showCustomAttr1) {
            row.add(getHeaderCell(AppPreferences.getProductCustomAttr1Name(context)))
        }
        if (showCustomAttr2) {
            row.add(getHeaderCell(AppPreferences.getProductCustomAttr2Name(context)))
        }
        if (showCustomAttr3) {
            row.add(getHeaderCell(AppPreferences.getProductCustomAttr3Name(context)))
        }
        if (showUnit) {
            row.add(getHeaderCell(context.getString(R.string.unit)))
        }
        if (showColor) {
            row.add(getHeaderCell(context.getString(R.string.color)))
        }
        if (showSize) {
            row.add(getHeaderCell(context.getString(R.string.size)))
        }
        if (showCategory) {
            row.add(getHeaderCell(context.getString(R.string.category)))
        }
        if (showSupplier) {
            row.add(getHeaderCell(context.getString(R.string.supplier)))
        }
        if (showPurchasePrice) {
            row.add(getHeaderCell(context.getString(R.string.purchase_price) + " (" + AppPreferences.getCurrency(context) + ")", Align.RIGHT))
        }
        if (showSalePrice) {
            row.add(getHeaderCell(context.getString(R.string.sale_price) + " (" + AppPreferences.getCurrency(context) + ")", Align.RIGHT))
        }
        if (showTax) {
            row.add(getHeaderCell(context.getString(R.string.tax) + " (%)", Align.RIGHT))
        }
        if (showMinStock) {
            row.add(getHeaderCell(context.getString(R.string.min_stock), Align.RIGHT))
        }
        if (showMinPurchaseQuantity) {
            row.add(getHeaderCell(context.getString(R.string.min_purchase_quantity), Align.RIGHT))
        }
        // The storage area column comes after the quantity columns, not next to category, and the
        // data and sub rows follow the same order.
        if (showStorageArea) {
            row.add(getHeaderCell(context.getString(R.string.storagearea)))
        }
        // The last two columns are always present: the current stock, and an empty count column
        // left blank in every data row for the person doing the count.
        row.add(getHeaderCell(context.getString(R.string.stock), Align.RIGHT))
        row.add(getHeaderCell(context.getString(R.string.count_stock), Align.RIGHT))
        return row
    }

    /**
     * Builds all product rows, optionally filtered by storage and stock.
     */
    private fun buildProductRows(
        productCursor: Cursor,
        storage: Category?,
        columnCount: Int,
        onlyInStock: Boolean
    ): List<List<Cell>> {
        val rows = ArrayList<List<Cell>>()
        // The cursor is walked from the first row until it passes the last one; an empty cursor
        // produces no rows.
        productCursor.moveToFirst()
        // rowNr counts only the products that are emitted. Sub rows and the barcode row reuse
        // their parent's number, so they are passed the same value as the product row they belong
        // to.
        var rowNr = 0
        while (!productCursor.isAfterLast) {
            val product = Product(productCursor)
            val storageAreas = StockHelper.productStorageAreas(context, product).toMutableList()
            // With a storage filter, storage areas are dropped when their area record cannot be
            // found or belongs to another storage. For example, areas in storages 1, 2 and 2 with
            // storage 2 selected leave the two areas in storage 2.
            if (storage != null) {
                storageAreas.removeAll(
                    storageAreas
                        .filter {
                            val area = StorageAreaDao2.getById(context, it.storageAreaId)
                            area == null || area.storageId != storage.rowId
                        }
                        .toSet()
                )
            }
            // A product with no remaining storage area is skipped entirely, even when no storage
            // filter is set.
            if (storageAreas.isNotEmpty()) {
                val totalStock = ProductStockCalculator.sumStockOf(context, storageAreas)
                // onlyInStock tests the summed stock of all remaining storage areas. Sub rows below
                // apply the same test to each area on its own.
                if (!onlyInStock || totalStock > 0f) {
                    val row = ArrayList<Cell>()
                    if (showImage) {
                        // When image data is missing, an empty cell keeps the column count aligned
                        // with the header.
                        loadImage(product)?.let { imageData ->
                            row.add(getImageCell(imageData, rowNr))
                        } ?: row.add(getEmptyCell(rowNr))
                    }
                    if (showTitle && showDescription) {
                        row.add(getDataCell(product.title + "\n" + product.description, rowNr))
                    } else if (showTitle) {
                        row.add(getDataCell(product.title, rowNr))
                    } else if (showDescription) {
                        row.add(getDataCell(product.description, rowNr))
                    }
                    if (showEanCode) {
                        row.add(getDataCell(product.eanCode, rowNr))
                    }
                    if (showArticleNr) {
                        row.add(getDataCell(product.articleNr, rowNr))
                    }
                    if (showExpirationDate) {
                        // An expiration date of zero or less is shown as a blank cell instead of a
                        // formatted date.
                        row.add(getDataCell(if (product.expirationDate > 0) DateFormatter.format(product.expirationDate) else "", rowNr))
                    }
                    if (showCustomAttr1) {
                        row.add(getDataCell(product.customAttr1, rowNr))
                    }
                    if (showCustomAttr2) {
                        row.add(getDataCell(product.customAttr2, rowNr))
                    }
                    if (showCustomAttr3) {
                        row.add(getDataCell(product.customAttr3, rowNr))
                    }
                    if (showUnit) {
                        row.add(getDataCell(product.unit, rowNr))
                    }
                    if (showColor) {
                        row.add(getDataCell(product.color, rowNr))
                    }
                    if (showSize) {
                        row.add(getDataCell(product.size, rowNr))
                    }
                    if (showCategory) {
                        row.add(getDataCell(StockHelper.categoryTitle(context, product), rowNr))
                    }
                    if (showSupplier) {
                        // The supplier is looked up by id for each product. When it is not found,
                        // the cell is blank.
                        row.add(getDataCell(SupplierDao.getById(context, product.supplierId)?.let { supplier ->
                            TextJoiner.join(", ", supplier.companyName, "", "", supplier.zipCode, supplier.city, "")
                        } ?: "", rowNr))
                    }
                    if (showPurchasePrice) {
                        row.add(getDataCell(NumberFormatter.formatPrice(product.purchasePrice), rowNr, Align.RIGHT))
                    }
                    if (showSalePrice) {
                        row.add(getDataCell(NumberFormatter.formatPrice(product.salePrice), rowNr, Align.RIGHT))
                    }
                    if (showTax) {
                        // Products that use the default tax show the app-wide rate from
                        // preferences instead of their own tax value.
                        row.add(getDataCell(NumberFormatter.formatPrice(if (product.isUseDefaultTax) AppPreferences.getTaxVatMwst(context) else product.tax), rowNr, Align.RIGHT))
                    }
                    if (showMinStock) {
                        row.add(getDataCell(NumberFormatter.formatQuantity(context, product.minStockLevel) + " " + product.unit, rowNr, Align.RIGHT))
                    }
                    if (showMinPurchaseQuantity) {
                        row.add(getDataCell(NumberFormatter.formatQuantity(context, product.minPurchaseQuantity) + " " + product.unit, rowNr, Align.RIGHT))
                    }
                    if (showStorageArea) {
                        row.add(getDataCell(StockHelper.storageSummary(context, storageAreas), rowNr))
                    }
                    // The stock is shown on the product row only when exactly one area remains.
                    // With several areas the cell stays empty, and the amounts appear in the sub
                    // rows if the storage area column is on.
                    if (storageAreas.size == 1) {
                        row.add(getDataCell(NumberFormatter.formatQuantity(context, totalStock) + " " + product.unit, rowNr, Align.RIGHT))
                    } else {
                        row.add(getEmptyCell(rowNr))
                    }
                    row.add(getEmptyCell(rowNr))
                    rows.add(row)
                    // Sub rows are only added when the storage area column is shown. Each sub row
                    // fills every preceding visible column with an empty cell and then shows the
                    // area label and that area's stock. onlyInStock is applied to each area on its
                    // own, so an area with zero stock is left out even though the product row was
                    // kept.
                    if (showStorageArea && storageAreas.size > 1) {
                        for (storageAreaProduct in storageAreas) {
                            val storageStock = ProductStockCalculator.storageAreaStock(context, storageAreaProduct)
                            if (!onlyInStock || storageStock > 0f) {
                                val subRow = ArrayList<Cell>()
                                if (showImage) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showTitle || showDescription) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showEanCode) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showArticleNr) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showExpirationDate) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showCustomAttr1) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showCustomAttr2) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showCustomAttr3) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showUnit) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showColor) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showSize) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showCategory) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showSupplier) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showPurchasePrice) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showSalePrice) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showTax) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showMinStock) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showMinPurchaseQuantity) {
                                    subRow.add(getEmptyCell(rowNr))
                                }
                                if (showStorageArea) {
                                    subRow.add(getSubDataCell(StockHelper.productStorageAreaLabel(context, storageAreaProduct), rowNr))
                                }
                                // The trailing empty cell keeps the count column present in every
                                // sub row.
                                subRow.add(getSubDataCell(NumberFormatter.formatQuantity(context, ProductStockCalculator.storageAreaStock(context, storageAreaProduct)) + " " + product.unit, rowNr, Align.RIGHT))
                                subRow.add(getEmptyCell(rowNr))
                                rows.add(subRow)
                            }
                        }
                    }
                    val hasBarcode = rows.isNotEmpty()
                    // A full-width barcode row follows each emitted product that has a non-empty
                    // EAN code, after any sub rows, and it spans columnCount columns.
                    if (hasBarcode && product.eanCode.isNotEmpty()) {
                        val barcodeRow = ArrayList<Cell>()
                        barcodeRow.add(getBarcodeCell(product.eanCode, rowNr, Align.CENTER, colSpan = columnCount))
                        rows.add(barcodeRow)
                    }
                    rowNr++
                }
            }
            // The cursor advances for every product, including skipped ones, so filtering never
            // stalls the loop.
            productCursor.moveToNext()
        }
        return rows
    }

    /**
     * Builds the subtitle lines for the applied filter values.
     */
    private fun buildSubtitleLines(category: TitledDescription?, storage: Category?, supplier: Supplier?): List<String> =
        listOf(
            categoryLabel(category), storageLabel(storage), supplierLabel(supplier)
        )

    /**
     * Returns the file name for the stocktaking PDF.
     */
    override val fileName: String get() = "stocktakinglist" + extension

    /**
     * Builds the text label for an optional category filter.
     */
    private fun categoryLabel(category: TitledDescription?): String = category?.let { tmp ->
        context.getString(R.string.category) + ": " + tmp.title
    } ?: ""

    /**
     * Builds the text label for an optional storage filter.
     */
    private fun storageLabel(storage: Category?): String = storage?.let { tmp ->
        context.getString(R.string.storage) + ": " + tmp.name
    } ?: ""

    /**
     * Builds the text label for an optional supplier filter.
     */
    private fun supplierLabel(supplier: Supplier?): String = supplier?.let { tmp ->
        context.getString(R.string.supplier) + ": " + TextJoiner.join(", ", tmp.supplierNumber.toString(), tmp.companyName, tmp.street, tmp.zipCode, tmp.city, tmp.country)
    } ?: ""
}
