/*
 * Builds a PDF inventory list of products as a table, one row per product plus optional sub-rows
 * per storage area. The only public entry point, create, runs everything in order: it queries
 * products through the content provider, loads the column visibility flags from Settings, and
 * builds the header row and data rows from those flags. It then lets the table lay itself out over
 * pages, draws the title block on the first page, adds a footer to every page and finishes the
 * document. The flags are instance state shared by headerCells and getDataCells, so they must be
 * loaded before either runs, or the two rows would disagree on column count.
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

/**
 * Produces one inventory PDF per call to create, with columns switched on or off by user settings;
 * the stock column is always present and always last.
 */
class PdfInventoryListGenerator(context: Context) : PdfListGenerator(context) {
    private lateinit var title: String
    /**
     * All flags start false and are overwritten by setVisibilityFlags at the start of every
     * create, so a settings change takes effect on the next list.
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
    private var showStorageArea = false
    private var showPurchasePrice = false
    private var showSalePrice = false
    private var showTaxRate = false
    private var showMinStock = false

    /**
     * initPdf is called at construction, and the localized title is resolved once; it is used both
     * for measuring and for drawing the first-page header.
     */
    init {
        initPdf()
        title = context.getString(R.string.inventory_list)
    }

    /**
     * The name is a fixed stem plus the inherited PDF suffix, so each new inventory list gets the
     * same file name.
     */
    override val fileName: String get() {
        return "inventorylist" + suffixPdf
    }

    /**
     * Re-read from settings on every access, so the drawing code and any caller see the
     * orientation current at that moment.
     */
    override val orientation: FloatArray get() {
        return if (Settings.isListsPortraitMode(context)) A4.PORTRAIT else A4.LANDSCAPE
    }

    /**
     * category and storage narrow the rows when non-null, sortItem picks the sort column,
     * hideZeroValues drops rows whose stock is not positive, and withArchive includes archived
     * products. If the query returns null, nothing is drawn and complete is never called.
     */
    fun create(category: ProductCategory?, storage: Storage?, sortItem: SortItem, hideZeroValues: Boolean, withArchive: Boolean) {
        val data: Cursor? = getProducts(category, sortItem, withArchive)
        if (data == null) {
            return
        }
        // The finally block closes the cursor even if layout or drawing throws; in that case
        // complete is skipped.
        try {
            // Must run before headerCells and getDataCells, which both read the flags.
            setVisibilityFlags()
            // The height is measured from the same title and subtexts that are drawn on the first
            // page below, and is passed to createTable together with the rows.
            val headerElementsHeight = getHeightOfHeaderElements(title, getHeaderSubtexts(category, storage))
            // The header row is added first, so it becomes row zero, followed by every data and
            // sub-row in cursor order.
            val table = createTable(
                object : ArrayList<List<Cell?>?>() {
                    init {
                        add(headerCells)
                        addAll(getDataCells(data, storage, hideZeroValues))
                    }
                } as List<List<Cell>>, headerElementsHeight
            )
            val pages: MutableList<Page> = ArrayList()
            // drawOn fills the empty pages list with as many pages as the table needs in the
            // chosen orientation.
            table.drawOn(pdf, pages, orientation)
            for (i in pages.indices) {
                val page = pages[i]
                // Only the first page carries the title and the category or storage subtexts.
                if (i == 0) {
                    addHeaderElementsToFirstPage(page, title, getHeaderSubtexts(category, storage))
                }
                // Each footer is built from the full page list and the page's own index, so it is
                // created only after all pages exist.
                page.addFooter(getDefaultPageFooter(pages, i))
                addPage(page)
            }
            // Called only after every page has been added.
            complete()
        } finally {
            data.close()
        }
    }

    /**
     * Always returns exactly two entries, category then storage, with an empty string for
     * whichever filter is null.
     */
    private fun getHeaderSubtexts(category: ProductCategory?, storage: Storage?): List<String> {
        return object : ArrayList<String>() {
            init {
                add(getCategoryString(category))
                add(getStorageString(storage))
            }
        }
    }

    /**
     * Yields the localized label plus the category title, for example "Category: Tools", or an
     * empty string when no category filter is set.
     */
    private fun getCategoryString(category: ProductCategory?): String {
        return if (category != null) context.getString(R.string.category) + ": " + category.title else ""
    }

    private fun getStorageString(storage: Storage?): String {
        return if (storage != null) context.getString(R.string.storage) + ": " + storage.name else ""
    }

    /**
     * Loads all 18 column switches from settings at once, so the header and data rows built
     * afterwards use the same snapshot.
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

    /**
     * The column order here must match the order in getDataCells exactly, because the table pairs
     * cells by position. Title and description share one column: the header says title whenever
     * showTitle is set, even if the description is shown too.
     */
    private val headerCells: List<Cell>
        get() {
            val cells: MutableList<Cell> = ArrayList()
            if (showPicture) {
                // The picture column gets a header cell with no text so that the column count
                // still lines up.
                cells.add(getHeaderCell(""))
            }
            if (showTitle) {
                cells.add(getHeaderCell(context.getString(R.string.title)))
            } else if (showDescription) {
                cells.add(getHeaderCell(context.getString(R.string.description)))
            }
            if (showEan) {
                cells.add(getHeaderCell(context.getString(R.string.ean_code)))
            }
            if (showArticleNr) {
                cells.add(getHeaderCell(context.getString(R.string.article_nr)))
            }
            if (showExpirationDate) {
                cells.add(getHeaderCell(context.getString(R.string.expiration_date)))
            }
            if (showCustomAttr1) {
                cells.add(getHeaderCell(Settings.getProductCustomAttr1Name(context)))
            }
            if (showCustomAttr2) {
                cells.add(getHeaderCell(Settings.getProductCustomAttr2Name(context)))
            }
            if (showCustomAttr3) {
                cells.add(getHeaderCell(Settings.getProductCustomAttr3Name(context)))
            }
            if (showUnit) {
                cells.add(getHeaderCell(context.getString(R.string.unit)))
            }
            if (showColor) {
                cells.add(getHeaderCell(context.getString(R.string.color)))
            }
            if (showSize) {
                cells.add(getHeaderCell(context.getString(R.string.size)))
            }
            if (showCategory) {
                cells.add(getHeaderCell(context.getString(R.string.category)))
            }
            if (showStorageArea) {
                cells.add(getHeaderCell(context.getString(R.string.storagearea)))
            }
            // The currency from settings is appended in parentheses, and price columns are
            // right-aligned like their data cells.
            if (showPurchasePrice) {
                cells.add(getHeaderCell(
                    context.getString(R.string.purchase_price) + " (" + Settings.getCurrency(context) + ")", Align.RIGHT
                ))
            }
            if (showSalePrice) {
                cells.add(getHeaderCell(
                    context.getString(R.string.sale_price) + " (" + Settings.getCurrency(context) + ")", Align.RIGHT
                ))
            }
            if (showTaxRate) {
                cells.add(getHeaderCell(context.getString(R.string.tax) + " (%)", Align.RIGHT))
            }
            if (showMinStock) {
                cells.add(getHeaderCell(context.getString(R.string.min_stock), Align.RIGHT))
            }
            // Added unconditionally, so even with every flag off the table has one stock column.
            cells.add(getHeaderCell(context.getString(R.string.stock), Align.RIGHT))
            return cells
        }

    /**
     * Walks the cursor from the first row and builds one row per product that survives the
     * filters, plus sub-rows per storage area. i counts only the products that are emitted and is
     * passed to every cell, including sub-rows, so a product and its sub-rows share one index.
     */
    private fun getDataCells(data: Cursor, storage: Storage?, hideZeroValues: Boolean): List<List<Cell?>?> {
        var i = 0
        val cellsData: MutableList<List<Cell?>?> = ArrayList()
        data.moveToFirst()
        while (!data.isAfterLast) {
            val product = Product(data)
            var storageAreas: List<ProductStorageArea> = ProductHelper.getProductStorageAreas(context, product)
            //filter storage
            if (storage != null) {
                val storageAreasFiltered: MutableList<ProductStorageArea> = ArrayList()
                for (productStorageArea in storageAreas) {
                    val storageArea = DBStorageArea.querySingle(context, productStorageArea.storageAreaId)
                    if (storageArea != null && storageArea.storageId == storage.rowId) {
                        storageAreasFiltered.add(productStorageArea)
                    }
                }
                storageAreas = storageAreasFiltered
            }
            // When a storage is selected, a product with no area in it is skipped entirely;
            // without a storage filter, a product with no areas still appears.
            if (storage != null && storageAreas.isEmpty()) {
                data.moveToNext()
                continue
            }
            //get stock
            var stock: Float = if (storageAreas.isNotEmpty()) {
                ProductStockHelper.get(context, storageAreas)
            } else {
                product.stock
            }
            // Written as not greater than zero, so zero, negative and NaN stock are all hidden
            // when hideZeroValues is set.
            if (hideZeroValues && !(stock > 0)) {
                data.moveToNext()
                continue
            }
            val cells: MutableList<Cell?> = ArrayList()
            if (showPicture) {
                val image = getProductImage(product)
                if (image != null) {
                    cells.add(getImageCell(image, i))
                } else {
                    cells.add(getEmptyCell(i))
                }
            }
            // With both title and description shown, they go into the single shared column
            // separated by a line break.
            if (showTitle && showDescription) {
                cells.add(getDataCell(product.getTitle() + "\n" + product.description, i))
            } else if (showTitle) {
                cells.add(getDataCell(product.title, i))
            } else if (showDescription) {
                cells.add(getDataCell(product.description, i))
            }
            if (showEan) {
                cells.add(getDataCell(product.eanCode, i))
            }
            if (showArticleNr) {
                cells.add(getDataCell(product.articleNr, i))
            }
            if (showExpirationDate) {
                // An expiration value of zero or less is treated as none and shown as an empty
                // cell.
                val str = if (product.expirationDate > 0) DateTimeFormatHelper.getDate(product.expirationDate) else ""
                cells.add(getDataCell(str, i))
            }
            if (showCustomAttr1) {
                cells.add(getDataCell(product.customAttr1, i))
            }
            if (showCustomAttr2) {
                cells.add(getDataCell(product.customAttr2, i))
            }
            if (showCustomAttr3) {
                cells.add(getDataCell(product.customAttr3, i))
            }
            if (showUnit) {
                cells.add(getDataCell(product.unit, i))
            }
            if (showColor) {
                cells.add(getDataCell(product.color, i))
            }
            if (showSize) {
                cells.add(getDataCell(product.size, i))
            }
            if (showCategory) {
                cells.add(getDataCell(ProductHelper.getCategoryAsText(context, product), i))
            }
            if (showStorageArea) {
                // Lists the filtered areas, so under a storage filter only areas in that storage
                // are named.
                cells.add(getDataCell(ProductHelper.getProductStorageAreasAsText(context, storageAreas), i))
            }
            if (showPurchasePrice) {
                cells.add(getDataCell(FormatHelper.getFormattedPrice(product.purchasePrice), i, Align.RIGHT))
            }
            if (showSalePrice) {
                cells.add(getDataCell(FormatHelper.getFormattedPrice(product.salePrice), i, Align.RIGHT))
            }
            if (showTaxRate) {
                // Uses the default tax rate from settings when the product is flagged for it,
                // otherwise its own rate; it is formatted with the price formatter.
                val tax: Float = if (product.isUseDefaultTax) Settings.getTaxVatMwst(context) else product.tax
                cells.add(getDataCell(FormatHelper.getFormattedPrice(tax), i, Align.RIGHT))
            }
            if (showMinStock) {
                cells.add(getDataCell(
                    FormatHelper.getFormattedQuantity(context, product.minStockLevel) + " " + product.unit, i, Align.RIGHT
                ))
            }
            // The stock is printed with the product's unit appended, for example "12 pcs".
            cells.add(getDataCell(FormatHelper.getFormattedQuantity(context, stock) + " " + product.unit, i, Align.RIGHT))
            cellsData.add(cells)
            //draw storage areas
            if (showStorageArea && storageAreas.size > 1) {
                for (storageArea in storageAreas) {
                    val lastStock = ProductStockHelper.get(context, storageArea)
                    // Each area's stock is checked separately, so under hideZeroValues an empty
                    // area gets no sub-row even though the product row is shown.
                    if (hideZeroValues && !(lastStock > 0)) {
                        continue
                    }
                    // Every visible column gets an empty cell, except the storage area column,
                    // which gets the area text, and the final stock column, which gets the area
                    // stock. This keeps sub-rows the same width as the header.
                    val cellsSub: MutableList<Cell?> = ArrayList()
                    if (showPicture) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    // One empty cell covers the shared title and description column, matching the
                    // single column in the header.
                    if (showTitle || showDescription) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    if (showEan) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    if (showArticleNr) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    if (showExpirationDate) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    if (showCustomAttr1) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    if (showCustomAttr2) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    if (showCustomAttr3) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    if (showUnit) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    if (showColor) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    if (showSize) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    if (showCategory) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    val storageAreaString = ProductHelper.getProductStorageAreaAsText(context, storageArea)
                    cellsSub.add(getSubDataCell(storageAreaString, i))
                    if (showPurchasePrice) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    if (showSalePrice) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    if (showTaxRate) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    //show min_stock only for product, not storage areas
                    if (showMinStock) {
                        cellsSub.add(getEmptyCell(i))
                    }
                    cellsSub.add(getSubDataCell(
                        FormatHelper.getFormattedQuantity(context, lastStock) + " " + product.unit, i, Align.RIGHT
                    ))
                    cellsData.add(cellsSub)
                }
            }
            // Reached only for emitted products; skipped products leave i unchanged because of the
            // continue statements above.
            i++
            data.moveToNext()
        }
        return cellsData
    }

    /**
     * Builds one of four queries from two choices: all categories or one category matched by
     * rowId, and with or without archived products, where excluded means archive equals "0". Each
     * query sorts by sortItem.key in case-insensitive ascending order. A null result from the
     * resolver is returned as is.
     */
    private fun getProducts(category: ProductCategory?, sortItem: SortItem, includeArchived: Boolean): Cursor? {
        var data: Cursor?

        //all categories
        if (category == null) {
            //include archived
            if (includeArchived) {
                data = context.contentResolver.query(
                    ProductProvider.contentUri,
                    null,
                    null,
                    null,
                    sortItem.key + " COLLATE NOCASE ASC"
                )
            } else {
                data = context.contentResolver.query(
                    ProductProvider.contentUri,
                    null,
                    "archive = ? ",
                    arrayOf("0"),
                    sortItem.key + " COLLATE NOCASE ASC"
                )
            }
        } else {
            if (includeArchived) {
                data = context.contentResolver.query(
                    ProductProvider.contentUri,
                    null,
                    "category = ? ",
                    arrayOf(category.rowId.toString()),
                    sortItem.key + " COLLATE NOCASE ASC"
                )
            } else {
                data = context.contentResolver.query(
                    ProductProvider.contentUri,
                    null,
                    "category = ? AND archive = ? ",
                    arrayOf(category.rowId.toString(), "0"),
                    sortItem.key + " COLLATE NOCASE ASC"
                )
            }
        }
        return data
    }
}
