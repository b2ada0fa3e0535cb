/*
 * Builds a stocktaking list as a PDF table with one row per product and two stock columns at the
 * end. create() loads products through the content resolver, filtered by category and archive flag
 * and sorted by the chosen key. It then reads the column switches from Settings into the show*
 * fields. Those same fields drive both getHeaderCells() and getDataCells(), which keeps every data
 * row's cells lined up with the header. The table is drawn across as many pages as it needs; the
 * first page gets the title block, every page gets a footer, and complete() runs once at the end.
 */
package ch.huber.storagemanager.pdf.pdfjet.lists

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.Product
import app.model.TitledDescription as ProductCategory
import app.model.StorageAreaProduct as ProductStorageArea
import app.model.Category as Storage
import app.format.DateFormatter as DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.helper.product.ProductHelper
import ch.huber.storagemanager.helper.product.ProductStockHelper
import ch.huber.storagemanager.helper.tables.DBStorageArea
import ch.huber.storagemanager.pdf.pdfjet.PdfListGenerator
import app.export2.ExportField as SortItem
import ch.huber.storagemanager.provider.ProductProvider
import ch.huber.storagemanager.settings.Settings

import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfStocktakingListGenerator(context: Context) : PdfListGenerator(context) {

    /**
     * Localized list title, set in init after initPdf(); it is drawn on the first page and used to
     * size the header area.
     */
    private var title: String
    /**
     * Column switches default to false and are overwritten from Settings by setVisibilityFlags()
     * at the start of each create() that has data.
     */
    private var showPicture = false
    private var showTitle = false
    private var showDescription = false
    private var showEan = false
    private var showArticleNr = false
    private var showExpirationDate = false
    private var showCustomAttr1 = false
    private var showCustomAttr2 = false
    private var showCustomAttr3 = false
    private var showUnit = false
    private var showColor = false
    private var showSize = false
    private var showCategory = false
    private var showPurchasePrice = false
    private var showSalePrice = false
    private var showTaxRate = false
    private var showMinStock = false
    private var showStorageArea = false

    init {
        initPdf()
        title = context.getString(R.string.stocktaking_list)
    }

    /**
     * Fixed base name with the suffix supplied by the base generator, so every stocktaking export
     * gets the same file name.
     */
    override val fileName: String get() {
        return "stocktakinglist" + this.suffixPdf
    }

    /**
     * Re-read on every access, so a Settings change takes effect on the next drawOn call without
     * rebuilding the generator.
     */
    override val orientation: FloatArray get() {
        return if (Settings.isListsPortraitMode(context)) A4.PORTRAIT else A4.LANDSCAPE
    }

    /**
     * Nothing is drawn or completed when the query returns a null cursor. Otherwise the cursor is
     * read fully and closed before the table is drawn.
     */
    fun create(category: ProductCategory?, storage: Storage?, sortItem: SortItem, hideZeroValues: Boolean, withArchive: Boolean) {
        val data = this.getProducts(category, sortItem, withArchive)

        if(data != null) {
            // Must run before getHeaderCells() and getDataCells(), because both test the show*
            // flags and must see the same values to produce equal column counts.
            setVisibilityFlags()

            // create table
            val minHeaderHeight = getHeightOfHeaderElements(title, getHeaderSubtexts(category, storage))
            val cells = mutableListOf<List<Cell>>()
            val headerCells = getHeaderCells()

            cells.add(headerCells)
            // The header size is passed along so the barcode row can span exactly the table's
            // width.
            cells.addAll(getDataCells(data, storage, headerCells.size, hideZeroValues))
            // The cursor is no longer needed once all cells are built, so it is closed before
            // drawing.
            data.close()

            val table = createTable(cells, minHeaderHeight)

            val pages = mutableListOf<Page>()

            // drawOn fills the pages list, splitting the table over as many pages as the chosen
            // orientation needs.
            table.drawOn(pdf, pages, orientation)

            // Only the first page receives the title and category/storage lines. Every page gets a
            // footer built from the full page list and its index, then is handed to the document
            // in order.
            for ((index, page) in pages.withIndex()) {
                if (index == 0) {
                    addHeaderElementsToFirstPage(page, title, getHeaderSubtexts(category, storage))
                }

                page.addFooter(getDefaultPageFooter(pages, index))
                addPage(page)
            }

            // Called once, after all pages are added.
            complete()
        }
    }

    /**
     * Always returns two entries; a missing category or storage yields an empty string instead of
     * dropping the line.
     */
    private fun getHeaderSubtexts(category: ProductCategory?, storage: Storage?): List<String> {
        return arrayListOf(getCategoryString(category), getStorageString(storage))
    }

    private fun getCategoryString(category: ProductCategory?): String {
        return if (category != null) {
            (context.getString(R.string.category) + ": " + category.title)
        } else {
            ""
        }
    }
    private fun getStorageString(storage: Storage?): String {
        return if (storage != null) {
            (context.getString(R.string.storage) + ": " + storage.name)
        } else {
            ""
        }
    }

    /**
     * Each flag maps to one Settings switch. Storage area is read after category here but added
     * last in the header, so order of reading does not matter, only the order of appending cells.
     */
    private fun setVisibilityFlags() {
        showPicture = Settings.isListsShowColumnPicture(context)
        showTitle = Settings.isListsShowColumnTitle(context)
        showDescription = Settings.isListsShowColumnDescription(context)
        showEan = Settings.isListsShowColumnEan(context)
        showArticleNr = Settings.isListsShowColumnArticleNr(context)
        showExpirationDate = Settings.isListsShowColumnExpirationDate(context)
        showCustomAttr1 = Settings.isListsShowColumnCustomAttr1(context)
        showCustomAttr2 = Settings.isListsShowColumnCustomAttr2(context)
        showCustomAttr3 = Settings.isListsShowColumnCustomAttr3(context)
        showUnit = Settings.isListsShowColumnUnit(context)
        showColor = Settings.isListsShowColumnColor(context)
        showSize = Settings.isListsShowColumnSize(context)
        showCategory = Settings.isListsShowColumnCategory(context)
        showStorageArea = Settings.isListsShowColumnStorageArea(context)
        showPurchasePrice = Settings.isListsShowColumnPurchasePrice(context)
        showSalePrice = Settings.isListsShowColumnSalePrice(context)
        showTaxRate = Settings.isListsShowColumnTaxRate(context)
        showMinStock = Settings.isListsShowColumnMinStock(context)
    }

    private fun getHeaderCells(): List<Cell> {
        val cells = mutableListOf<Cell>()
        // The picture column has a blank header label.
        if(showPicture) cells.add(getHeaderCell(""))
        // Title and description share one column. If both are enabled it is labelled with the
        // title string, and the data cell stacks title over description.
        if(showTitle) {
            val label = context.getString(R.string.title)
            cells.add(getHeaderCell(label))
        }
        else if(showDescription) {
            val label = context.getString(R.string.description)
            cells.add(getHeaderCell(label))
        }
        if(showEan) {
            val label = context.getString(R.string.ean_code)
            cells.add(getHeaderCell(label))
        }
        if(showArticleNr) {
            val label = context.getString(R.string.article_nr)
            cells.add(getHeaderCell(label))
        }
        if(showExpirationDate) {
            val label = context.getString(R.string.expiration_date)
            cells.add(getHeaderCell(label))
        }
        if(showCustomAttr1) {
            // Custom attribute columns take their labels from user-defined names in Settings
            // instead of string resources.
            val label = Settings.getProductCustomAttr1Name(context)
            cells.add(getHeaderCell(label))
        }
        if(showCustomAttr2) {
            val label = Settings.getProductCustomAttr2Name(context)
            cells.add(getHeaderCell(label))
        }
        if(showCustomAttr3) {
            val label = Settings.getProductCustomAttr3Name(context)
            cells.add(getHeaderCell(label))
        }
        if(showUnit) {
            val label = context.getString(R.string.unit)
            cells.add(getHeaderCell(label))
        }
        if(showColor) {
            val label = context.getString(R.string.color)
            cells.add(getHeaderCell(label))
        }
        if(showSize) {
            val label = context.getString(R.string.size)
            cells.add(getHeaderCell(label))
        }
        if(showCategory) {
            val label = context.getString(R.string.category)
            cells.add(getHeaderCell(label))
        }
        if(showPurchasePrice) {
            // Price headers carry the configured currency in parentheses and are right-aligned to
            // match the numeric data cells.
            cells.add(getHeaderCell(context.getString(R.string.purchase_price) + " (" + Settings.getCurrency(context) + ")", Align.RIGHT))
        }
        if(showSalePrice) {
            cells.add(getHeaderCell(context.getString(R.string.sale_price) + " (" + Settings.getCurrency(context) + ")", Align.RIGHT))
        }
        if(showTaxRate) {
            // The tax column shows a percentage, so its header gets "(%)" instead of a currency.
            cells.add(getHeaderCell(context.getString(R.string.tax) + " (%)" , Align.RIGHT))
        }
        if(showMinStock) {
            val label = context.getString(R.string.min_stock)
            cells.add(getHeaderCell(label, Align.RIGHT))
        }
        if(showStorageArea) {
            val label = context.getString(R.string.storagearea)
            cells.add(getHeaderCell(label))
        }
        // The stock and count-stock columns are always present, whatever the settings say. They
        // are the last two cells of every row built below.
        val stockLabel = context.getString(R.string.stock)
        cells.add(getHeaderCell(stockLabel, Align.RIGHT))
        val countStockLabel = context.getString(R.string.count_stock)
        cells.add(getHeaderCell(countStockLabel, Align.RIGHT))

        return cells
    }


    /**
     * Returns the rows in print order: for each product, its main row, then optional per-area
     * subrows, then an optional barcode row. Products with no matching storage area, or with zero
     * stock when hideZeroValues is set, produce no rows. An empty cursor returns an empty list,
     * because isAfterLast is already true after moveToFirst.
     */
    private fun getDataCells(data: Cursor, storage: Storage?, numHeaderCells: Int, hideZeroValues: Boolean): List<List<Cell>> {
        val cells = mutableListOf<List<Cell>>()

        // Printed-product counter passed to every cell of that product's rows. All rows belonging
        // to one product therefore share the same value.
        var i = 0
        data.moveToFirst()
        while(!data.isAfterLast) {
            val row = mutableListOf<Cell>()

            val product = Product(data)
            // A var because it is replaced by the storage-filtered list below.
            var productStorageAreas = ProductHelper.getProductStorageAreas(context, product)

            // if a storage is selected => keep only the product storage areas within that storage
            if(storage != null) {
                val tmp = mutableListOf<ProductStorageArea>()
                productStorageAreas.forEach { productStorageArea ->
                    val storageArea = DBStorageArea.querySingle(context, productStorageArea.storageAreaId)
                    // Areas whose storage area record cannot be found are dropped, as are areas in
                    // any other storage.
                    if(storageArea != null && storageArea.storageId == storage.rowId) {
                        tmp.add(productStorageArea)
                    }
                }

                productStorageAreas = tmp
            }

            if(productStorageAreas.isNotEmpty()) {
                // The first area's stock is printed when there is exactly one area; the hide-zero
                // check keeps the product if any of its areas has stock.
                val stock = ProductStockHelper.get(context, productStorageAreas[0])

                // Example with hideZeroValues set and two areas holding 0 and 3: the product is
                // kept because one area is above zero. Its stock cell stays empty because there
                // are two areas, and only the area holding 3 gets a subrow.
                if(!hideZeroValues || productStorageAreas.any { ProductStockHelper.get(context, it) > 0.0f }) {
                    if (showPicture) {
                        val image = getProductImage(product)
                        if (image != null) row.add(getImageCell(image, i))
                        else row.add(getEmptyCell(i))
                    }
                    if (showTitle && showDescription) {
                        val text = product.title + "\n" + product.description
                        row.add(getDataCell(text, i))
                    } else if (showTitle) {
                        row.add(getDataCell(product.title, i))
                    } else if (showDescription) {
                        row.add(getDataCell(product.description, i))
                    }
                    if (showEan) row.add(getDataCell(product.eanCode, i))
                    if (showArticleNr) row.add(getDataCell(product.articleNr, i))
                    if (showExpirationDate) {
                        // A non-positive expiration timestamp is printed as an empty cell instead
                        // of a formatted date.
                        val text = if (product.expirationDate > 0L) DateTimeFormatHelper.getDate(
                            product.expirationDate
                        ) else ""
                        row.add(getDataCell(text, i))
                    }
                    if (showCustomAttr1) row.add(getDataCell(product.customAttr1, i))
                    if (showCustomAttr2) row.add(getDataCell(product.customAttr2, i))
                    if (showCustomAttr3) row.add(getDataCell(product.customAttr3, i))
                    if (showUnit) row.add(getDataCell(product.unit, i))
                    if (showColor) row.add(getDataCell(product.color, i))
                    if (showSize) row.add(getDataCell(product.size, i))
                    if (showCategory) {
                        row.add(
                            getDataCell(
                                ProductHelper.getCategoryAsText(
                                    context,
                                    product
                                ), i
                            )
                        )
                    }
                    if (showPurchasePrice) row.add(
                        getDataCell(
                            FormatHelper.getFormattedPrice(product.purchasePrice), i,
                            Align.RIGHT
                        )
                    )
                    if (showSalePrice) row.add(
                        getDataCell(
                            FormatHelper.getFormattedPrice(product.salePrice),
                            i,
                            Align.RIGHT
                        )
                    )
                    if (showTaxRate) {
                        // When the product uses the default tax, the rate comes from Settings.
                        // Either value is formatted with the price formatter.
                        val text = if(product.isUseDefaultTax) Settings.getTaxVatMwst(context) else product.tax
                        row.add(
                            getDataCell(
                                FormatHelper.getFormattedPrice(text), i, Align.RIGHT
                            )
                        )
                    }
                    if (showMinStock) {
                        // The minimum stock is shown with the product's unit, e.g. a formatted 5
                        // followed by " pcs" when the unit is "pcs".
                        val text = FormatHelper.getFormattedQuantity(context, product.minStockLevel) + " " + product.unit
                        row.add(getDataCell(text, i, Align.RIGHT))
                    }
                    if (showStorageArea) {
                        // The main row lists all of the product's remaining areas in one cell;
                        // with several areas, the subrows below break the stock down per area.
                        val text = ProductHelper.getProductStorageAreasAsText(
                            context,
                            productStorageAreas
                        )
                        row.add(getDataCell(text, i))
                    }

                    // A single area's stock fits in the main row. With several areas the cell is
                    // left blank, and per-area figures appear only if the storage-area column is
                    // shown.
                    if (productStorageAreas.size == 1) {
                        val text = FormatHelper.getFormattedQuantity(context, stock) + " " + product.unit
                        row.add(getDataCell(text, i, Align.RIGHT))
                    } else {
                        row.add(getEmptyCell(i))
                    }
                    // The count-stock column is left empty in every data row.
                    row.add(getEmptyCell(i))

                    cells.add(row)

                    // add subrows for all storage areas (if multiple product storage areas are set)
                    if (showStorageArea && productStorageAreas.size > 1) {
                        productStorageAreas.forEach { productStorageArea ->
                            val storageAreaStock = ProductStockHelper.get(context, productStorageArea)

                            // The same hide rule is applied per area, so zero-stock areas are
                            // omitted from the breakdown while the product itself stays.
                            if (!hideZeroValues || storageAreaStock > 0.0f) {
                                val rowPSA = mutableListOf<Cell>()

                                // An empty cell for every visible column before the storage area
                                // keeps the area label and its stock under their headers. Title
                                // and description get one cell, matching their shared header.
                                if (showPicture) rowPSA.add(getEmptyCell(i))
                                if (showTitle || showDescription) rowPSA.add(getEmptyCell(i))
                                if (showEan) rowPSA.add(getEmptyCell(i))
                                if (showArticleNr) rowPSA.add(getEmptyCell(i))
                                if (showExpirationDate) rowPSA.add(getEmptyCell(i))
                                if (showCustomAttr1) rowPSA.add(getEmptyCell(i))
                                if (showCustomAttr2) rowPSA.add(getEmptyCell(i))
                                if (showCustomAttr3) rowPSA.add(getEmptyCell(i))
                                if (showUnit) rowPSA.add(getEmptyCell(i))
                                if (showColor) rowPSA.add(getEmptyCell(i))
                                if (showSize) rowPSA.add(getEmptyCell(i))
                                if (showCategory) rowPSA.add(getEmptyCell(i))
                                if (showPurchasePrice) rowPSA.add(getEmptyCell(i))
                                if (showSalePrice) rowPSA.add(getEmptyCell(i))
                                if (showTaxRate) rowPSA.add(getEmptyCell(i))
                                if (showMinStock) rowPSA.add(getEmptyCell(i))
                                if (showStorageArea) {
                                    val text = ProductHelper.getProductStorageAreaAsText(
                                        context,
                                        productStorageArea
                                    )
                                    rowPSA.add(getSubDataCell(text, i))
                                }

                                // Each subrow prints that area's own stock with the product's
                                // unit, right-aligned under the stock header.
                                val text = FormatHelper.getFormattedQuantity(context, ProductStockHelper.get(context, productStorageArea)) + " " + product.unit
                                rowPSA.add(getSubDataCell(text, i, Align.RIGHT))

                                // Fills the count-stock column so the subrow has as many cells as
                                // the header.
                                rowPSA.add(getEmptyCell(i))

                                cells.add(rowPSA)
                            }
                        }
                    }

                    // add barcode row (if not empty)
                    if (cells.isNotEmpty() && product.eanCode.isNotEmpty()) {
                        val addRow = mutableListOf<Cell>()
                        // One cell spans numHeaderCells columns, i.e. the full table width. This
                        // row is added whenever the product has an EAN code, even when the EAN
                        // column itself is hidden.
                        addRow.add(getBarcodeCell(product.eanCode, i, Align.CENTER, colSpan = numHeaderCells))

                        cells.add(addRow)
                    }

                    // Incremented only for printed products, so skipped products leave no gap in
                    // the numbering passed to cells.
                    i++
                }
            }

            // Advances for every product, including those skipped by the storage filter or the
            // zero-stock rule.
            data.moveToNext()
        }

        return cells
    }

    /**
     * Chooses one of four selections: all products, non-archived only, one category, or one
     * category non-archived. The category is matched by its rowId, and archive = 0 excludes
     * archived rows. Every branch sorts case-insensitively ascending on sortItem.key. The cursor
     * may be null, which create() treats as no output.
     */
    private fun getProducts(category: ProductCategory?, sortItem: SortItem, withArchive: Boolean): Cursor? {
        if(category == null) {
            return if(withArchive) {
                context.contentResolver.query(
                    ProductProvider.contentUri,
                    null,
                    null,
                    null,
                    sortItem.key + " COLLATE NOCASE ASC"
                )
            } else {
                context.contentResolver.query(
                    ProductProvider.contentUri,
                    null,
                    "archive = ? ",
                    arrayOf("0"),
                    sortItem.key + " COLLATE NOCASE ASC"
                )
            }
        }
        else {
            return if(withArchive) {
                context.contentResolver.query(
                    ProductProvider.contentUri,
                    null,
                    "category = ? ",
                    arrayOf(category.rowId.toString()),
                    sortItem.key + " COLLATE NOCASE ASC"
                )
            } else {
                context.contentResolver.query(
                    ProductProvider.contentUri,
                    null,
                    "category = ? AND archive = ? ",
                    arrayOf(category.rowId.toString(), "0"),
                    sortItem.key + " COLLATE NOCASE ASC"
                )
            }
        }
    }
}
