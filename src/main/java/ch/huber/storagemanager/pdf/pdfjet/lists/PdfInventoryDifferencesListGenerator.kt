/*
 * Builds a PDF table that compares, per product and storage area, the stock before the latest
 * inventory transaction with the stock it set. create queries the products, loads the column
 * visibility settings into the show fields, then builds a header row followed by data rows and
 * lets the table split itself across pages. The first page also gets the title and filter
 * subtexts, and every page gets a footer before complete is called. getHeaderCells and
 * getDataCells both read the show flags and must emit the same column sequence, so they only work
 * after setVisibilityFlags has run.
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
import app.dao.TransactionDao as DBTransaction
import ch.huber.storagemanager.pdf.pdfjet.PdfListGenerator
import app.export2.ExportField as SortItem
import ch.huber.storagemanager.provider.ProductProvider
import ch.huber.storagemanager.settings.Settings

import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

/**
 * Each instance holds the column flags and title for a list, and create fills its pages.
 */
class PdfInventoryDifferencesListGenerator(context: Context) : PdfListGenerator(context) {

    /**
     * The show flags stay false until setVisibilityFlags copies the current list settings into
     * them at the start of each create call.
     */
    private var showPicture: Boolean = false
    private var showTitle: Boolean = false
    private var showDescription: Boolean = false
    private var showEan: Boolean = false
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
    private var showPurchasePrice: Boolean = false
    private var showSalePrice: Boolean = false
    private var showTaxRate: Boolean = false
    private var showMinStock: Boolean = false

    /**
     * Set once in init and used both as the first-page heading and for measuring the header
     * height.
     */
    private lateinit var title: String

    init {
        // The base PDF setup runs before the title is resolved.
        initPdf()
        title = context.getString(R.string.inventory_differences)
    }

    /**
     * Appends the inherited suffixPdf to a fixed base name, so every export of this list gets the
     * same file name.
     */
    override val fileName: String get() {
        return "inventorydifferenceslist${suffixPdf}"
    }

    /**
     * Read from the settings on every access, so a setting changed between calls takes effect on
     * the next draw.
     */
    override val orientation: FloatArray get() {
        return if (Settings.isListsPortraitMode(context)) {
            A4.PORTRAIT
        } else {
            A4.LANDSCAPE
        }
    }

    /**
     * Renders the full list into the inherited PDF. When category is null, products of all
     * categories are included. When storage is null, no storage filter is applied. withArchive
     * decides whether archived products are included, and sortItem.key gives the sort column.
     */
    fun create(category: ProductCategory?, storage: Storage?, sortItem: SortItem, withArchive: Boolean) {
        val data = getProducts(category, sortItem, withArchive)
        // A null cursor from the query skips the whole body, so no pages are added and complete is
        // not called. use closes the cursor once rendering ends, even if it fails.
        data?.use {
            // Header Title, Category, Storage
            setVisibilityFlags()
            // The header height is measured from the same title and subtexts that are drawn on
            // page one later, so the table can be given that height before pagination.
            val heightOfHeaderElements = getHeightOfHeaderElements(title, getHeaderSubtexts(category, storage))

            val tableData = ArrayList<List<Cell>>()
            // The header row is added first so it becomes row zero of the table, ahead of every
            // product row.
            tableData.add(getHeaderCells())
            tableData.addAll(getDataCells(it, storage))
            val table = createTable(tableData, heightOfHeaderElements)

            val pageList = ArrayList<Page>()
            // drawOn fills pageList with as many pages as the rows need in the chosen orientation.
            table.drawOn(pdf, pageList, orientation)

            for (i in pageList.indices) {
                // The title and filter lines appear only on the first page; later pages start
                // directly with the table.
                if (i == 0) {
                    addHeaderElementsToFirstPage(pageList[i], title, getHeaderSubtexts(category, storage))
                }
                // The footer gets the whole page list and the index, so each page can be labelled
                // with its position among all pages.
                pageList[i].addFooter(getDefaultPageFooter(pageList, i))
                addPage(pageList[i])
            }
            // Runs only after every page has been added.
            complete()
        }
    }

    /**
     * Always returns two entries, in the order category then storage, and an absent filter yields
     * an empty string in its slot.
     */
    private fun getHeaderSubtexts(pCategory: ProductCategory?, pStorage: Storage?): List<String> {
        return listOf(
            getCategoryString(pCategory),
            getStorageString(pStorage)
        )
    }

    /**
     * Gives the localized label plus the category title, for example "Category: Tools", or an
     * empty string when no category is given.
     */
    private fun getCategoryString(pCategory: ProductCategory?): String {
        var categoryString = ""
        if (pCategory != null) {
            categoryString = context.getString(R.string.category) + ": " + pCategory.title
        }
        return categoryString
    }

    /**
     * Builds the same kind of label from the storage name, and returns an empty string when
     * storage is null.
     */
    private fun getStorageString(pStorage: Storage?): String {
        var storageStr = ""
        if (pStorage != null) {
            storageStr = context.getString(R.string.storage) + ": " + pStorage.name
        }
        return storageStr
    }

    /**
     * Each flag is read fresh from the settings, so the list reflects the settings at the moment
     * create is called.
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
     * Column order here defines the table layout, and the main rows and sub-rows in getDataCells
     * must follow it exactly. The picture, title or description, and attribute columns are
     * optional, and four inventory columns always close the row.
     */
    private fun getHeaderCells(): List<Cell> {
        val headerCells = ArrayList<Cell>()
        if (showPicture) {
            // The picture column has a blank header, so it takes space without a label.
            val picture = ""
            headerCells.add(getHeaderCell(picture))
        }
        // Title and description share one column, headed by the title when both are shown. The
        // data rows stack the two texts in that cell.
        if (showTitle) {
            val title = context.getString(R.string.title)
            headerCells.add(getHeaderCell(title))
        } else if (showDescription) {
            val description = context.getString(R.string.description)
            headerCells.add(getHeaderCell(description))
        }
        if (showEan) {
            val eanCode = context.getString(R.string.ean_code)
            headerCells.add(getHeaderCell(eanCode))
        }
        if (showArticleNr) {
            val articleNr = context.getString(R.string.article_nr)
            headerCells.add(getHeaderCell(articleNr))
        }
        if (showExpirationDate) {
            val expirationDate = context.getString(R.string.expiration_date)
            headerCells.add(getHeaderCell(expirationDate))
        }
        if (showCustomAttr1) {
            val customAttr1 = Settings.getProductCustomAttr1Name(context)
            headerCells.add(getHeaderCell(customAttr1))
        }
        if (showCustomAttr2) {
            val customAttr2 = Settings.getProductCustomAttr2Name(context)
            headerCells.add(getHeaderCell(customAttr2))
        }
        if (showCustomAttr3) {
            val customAttr3 = Settings.getProductCustomAttr3Name(context)
            headerCells.add(getHeaderCell(customAttr3))
        }
        if (showUnit) {
            val unit = context.getString(R.string.unit)
            headerCells.add(getHeaderCell(unit))
        }
        if (showColor) {
            val color = context.getString(R.string.color)
            headerCells.add(getHeaderCell(color))
        }
        if (showSize) {
            val size = context.getString(R.string.size)
            headerCells.add(getHeaderCell(size))
        }
        if (showCategory) {
            val category = context.getString(R.string.category)
            headerCells.add(getHeaderCell(category))
        }
        if (showStorageArea) {
            val storageArea = context.getString(R.string.storagearea)
            headerCells.add(getHeaderCell(storageArea))
        }
        // Price headers carry the configured currency in parentheses and are right-aligned to
        // match their numeric values.
        if (showPurchasePrice) {
            val purchasePrice = context.getString(R.string.purchase_price) + " (" + Settings.getCurrency(context) + ")"
            headerCells.add(getHeaderCell(purchasePrice, Align.RIGHT))
        }
        if (showSalePrice) {
            val salePrice = context.getString(R.string.sale_price) + " (" + Settings.getCurrency(context) + ")"
            headerCells.add(getHeaderCell(salePrice, Align.RIGHT))
        }
        if (showTaxRate) {
            val taxRate = context.getString(R.string.tax) + " (%)"
            headerCells.add(getHeaderCell(taxRate, Align.RIGHT))
        }
        if (showMinStock) {
            val minStock = context.getString(R.string.min_stock)
            headerCells.add(getHeaderCell(minStock, Align.RIGHT))
        }
        // These four columns are always present, whatever the settings say, so every data row and
        // sub-row must end with exactly four cells.
        val lastInventory = context.getString(R.string.last_inventory)
        headerCells.add(getHeaderCell(lastInventory, Align.RIGHT))
        val beforeInventory = context.getString(R.string.before_inventory)
        headerCells.add(getHeaderCell(beforeInventory, Align.RIGHT))
        val inventory = context.getString(R.string.inventory)
        headerCells.add(getHeaderCell(inventory, Align.RIGHT))
        val difference = context.getString(R.string.difference)
        headerCells.add(getHeaderCell(difference, Align.RIGHT))
        return headerCells
    }

    /**
     * Walks the product cursor and turns each product that has at least one matching storage area
     * into one main row. When the storage-area column is shown and the product has several areas,
     * it also adds one sub-row per area.
     */
    private fun getDataCells(data: Cursor, storage: Storage?): List<List<Cell>> {
        val dataCells = ArrayList<List<Cell>>()
        // Data Cells
        var rowNumber = 0
        // On an empty cursor isAfterLast is already true after moveToFirst, so the loop never runs
        // and only the header row remains.
        data.moveToFirst()

        while (!data.isAfterLast) {
            // Each row is read from the cursor's current position, so this must happen before
            // moveToNext.
            val product: Product = Product(data)
            var productStorageAreas: List<ProductStorageArea> = ProductHelper.getProductStorageAreas(context, product)
            // With a storage filter, only the product's areas whose storage row has that storage's
            // rowId are kept. This takes one storage-area lookup per area.
            if (storage != null) {
                val storageId = storage.rowId
                val filteredProductStorageAreas = ArrayList<ProductStorageArea>()
                for (productStorageArea in productStorageAreas) {
                    val thisStorage = DBStorageArea.querySingle(context, productStorageArea.storageAreaId)
                    if (thisStorage?.storageId == storageId) {
                        filteredProductStorageAreas.add(productStorageArea)
                    }
                }
                productStorageAreas = filteredProductStorageAreas
            }
            // Products left with no areas, either none at all or none in the filtered storage,
            // produce no row and do not advance rowNumber.
            if (productStorageAreas.isNotEmpty()) {
                val rowCells = ArrayList<Cell>()
                // Taken from the first area, but used only in the single-area branch below.
                val productStorageArea = productStorageAreas[0]
                if (showPicture) {
                    val image = getProductImage(product)
                    if (image != null) {
                        rowCells.add(getImageCell(image, rowNumber))
                    } else {
                        rowCells.add(getEmptyCell(rowNumber))
                    }
                }
                // Both texts go into one cell separated by a line break, which matches the single
                // title-or-description header column.
                if (showTitle && showDescription) {
                    val title = product.title + "\n" + product.description
                    rowCells.add(getDataCell(title, rowNumber))
                } else if (showTitle) {
                    val title = product.title
                    rowCells.add(getDataCell(title, rowNumber))
                } else if (showDescription) {
                    val description = product.description
                    rowCells.add(getDataCell(description, rowNumber))
                }
                if (showEan) {
                    val eanCode = product.eanCode
                    rowCells.add(getDataCell(eanCode, rowNumber))
                }
                if (showArticleNr) {
                    val articleNr = product.articleNr
                    rowCells.add(getDataCell(articleNr, rowNumber))
                }
                if (showExpirationDate) {
                    // A non-positive expiration timestamp means none is set, so the cell stays
                    // blank instead of showing a formatted zero date.
                    val expirationDate = if (product.expirationDate > 0) {
                        DateTimeFormatHelper.getDate(product.expirationDate)
                    } else {
                        ""
                    }
                    rowCells.add(getDataCell(expirationDate, rowNumber))
                }
                if (showCustomAttr1) {
                    val customAttr1 = product.customAttr1
                    rowCells.add(getDataCell(customAttr1, rowNumber))
                }
                if (showCustomAttr2) {
                    val customAttr2 = product.customAttr2
                    rowCells.add(getDataCell(customAttr2, rowNumber))
                }
                if (showCustomAttr3) {
                    val customAttr3 = product.customAttr3
                    rowCells.add(getDataCell(customAttr3, rowNumber))
                }
                if (showUnit) {
                    val unit = product.unit
                    rowCells.add(getDataCell(unit, rowNumber))
                }
                if (showColor) {
                    val color = product.color
                    rowCells.add(getDataCell(color, rowNumber))
                }
                if (showSize) {
                    val size = product.size
                    rowCells.add(getDataCell(size, rowNumber))
                }
                if (showCategory) {
                    val category = ProductHelper.getCategoryAsText(context, product)
                    rowCells.add(getDataCell(category, rowNumber))
                }
                if (showStorageArea) {
                    // Lists every remaining area, after storage filtering, in the one cell.
                    val storageAreas = ProductHelper.getProductStorageAreasAsText(context, productStorageAreas)
                    rowCells.add(getDataCell(storageAreas, rowNumber))
                }
                if (showPurchasePrice) {
                    val purchasePrice = FormatHelper.getFormattedPrice(product.purchasePrice)
                    rowCells.add(getDataCell(purchasePrice, rowNumber, Align.RIGHT))
                }
                if (showSalePrice) {
                    val salePrice = FormatHelper.getFormattedPrice(product.salePrice)
                    rowCells.add(getDataCell(salePrice, rowNumber, Align.RIGHT))
                }
                if (showTaxRate) {
                    // Products marked to use the default tax show the rate from the settings
                    // instead of their own tax field, formatted with the price formatter.
                    val tax = FormatHelper.getFormattedPrice(if (product.isUseDefaultTax) Settings.getTaxVatMwst(context) else product.tax)
                    rowCells.add(getDataCell(tax, rowNumber, Align.RIGHT))
                }
                if (showMinStock) {
                    // The quantity is followed by the product unit, for example "5 pcs". The
                    // inventory cells below use the same pattern.
                    val minStock = FormatHelper.getFormattedQuantity(context, product.minStockLevel) + " " + product.unit
                    rowCells.add(getDataCell(minStock, rowNumber, Align.RIGHT))
                }
                // Last Inventory Content (transaction type 3 is an inventory)
                if (productStorageAreas.size == 1) {
                    // Picks the newest inventory transaction for this area by sorting on timestamp
                    // descending and taking the first.
                    val inventory = DBTransaction.queryFirst(
                        context,
                        "productStorageArea = ? AND type = ?",
                        arrayOf(productStorageArea.rowId.toString(), 3.toString()),
                        "timestamp DESC"
                    )
                    // Fills the date, before, after and difference columns in the header's order.
                    if (inventory != null) {
                        val inventoryDate = DateTimeFormatHelper.getDateTimeLong(inventory.timestamp)
                        rowCells.add(getDataCell(inventoryDate, rowNumber, Align.RIGHT))
                        val beforeInventory = ProductStockHelper.getStockBeforeLastInventory(context, productStorageArea)
                        val afterInventory = ProductStockHelper.getStockOfLastInventory(context, productStorageArea)
                        rowCells.add(getDataCell(FormatHelper.getFormattedQuantity(context, beforeInventory) + " " + product.unit, rowNumber, Align.RIGHT))
                        rowCells.add(getDataCell(FormatHelper.getFormattedQuantity(context, afterInventory) + " " + product.unit, rowNumber, Align.RIGHT))
                        // The difference is after minus before, so a count of 9 against an
                        // expected 12 shows -3 and a surplus shows a positive value.
                        rowCells.add(getDataCell(FormatHelper.getFormattedQuantity(context, afterInventory - beforeInventory) + " " + product.unit, rowNumber, Align.RIGHT))
                    } else {
                        // With no inventory yet, the before column holds the current stock, and
                        // the inventory and difference columns stay empty.
                        rowCells.add(getDataCell(context.getString(R.string.no_inventory), rowNumber, Align.RIGHT))
                        rowCells.add(getDataCell(FormatHelper.getFormattedQuantity(context, ProductStockHelper.get(context, productStorageArea)) + " " + product.unit, rowNumber, Align.RIGHT))
                        rowCells.add(getEmptyCell(rowNumber))
                        rowCells.add(getEmptyCell(rowNumber))
                    }
                } else {
                    // With several areas, the main row's four inventory cells are blank and the
                    // per-area figures appear only in the sub-rows. If the storage-area column is
                    // hidden, no per-area figures are shown for such a product.
                    rowCells.add(getEmptyCell(rowNumber))
                    rowCells.add(getEmptyCell(rowNumber))
                    rowCells.add(getEmptyCell(rowNumber))
                    rowCells.add(getEmptyCell(rowNumber))
                }
                // The main row is added before its sub-rows, so they follow it directly in the
                // table.
                dataCells.add(rowCells)
                // Sub-rows are added only when the storage-area column exists, because their one
                // non-empty leading cell sits in that column.
                if (showStorageArea && productStorageAreas.size > 1) {
                    for (psArea in productStorageAreas) {
                        val subRowCells = ArrayList<Cell>()
                        if (showPicture) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        // One blank cell stands for the shared title/description column, whichever
                        // of the two is shown.
                        if (showTitle || showDescription) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        if (showEan) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        if (showArticleNr) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        if (showExpirationDate) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        if (showCustomAttr1) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        if (showCustomAttr2) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        if (showCustomAttr3) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        if (showUnit) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        if (showColor) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        if (showSize) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        if (showCategory) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }

                        // Placed after the category column and before the price columns, which is
                        // the storage-area column's position in the header.
                        subRowCells.add(getSubDataCell(ProductHelper.getProductStorageAreaAsText(context, psArea), rowNumber))

                        if (showPurchasePrice) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        if (showSalePrice) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        if (showTaxRate) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }
                        if (showMinStock) {
                            subRowCells.add(getEmptyCell(rowNumber))
                        }

                        // Last Inventory Content (transaction type 3 is an inventory)
                        val inventory = DBTransaction.queryFirst(
                            context,
                            "productStorageArea = ? AND type = ?",
                            arrayOf(psArea.rowId.toString(), 3.toString()),
                            "timestamp DESC"
                        )
                        // Same four inventory cells as the single-area branch, computed for this
                        // sub-row's own area.
                        if (inventory != null) {
                            val inventoryDate = DateTimeFormatHelper.getDateTimeLong(inventory.timestamp)
                            subRowCells.add(getDataCell(inventoryDate, rowNumber, Align.RIGHT))
                            val beforeInventory = ProductStockHelper.getStockBeforeLastInventory(context, psArea)
                            val afterInventory = ProductStockHelper.getStockOfLastInventory(context, psArea)
                            subRowCells.add(getDataCell(FormatHelper.getFormattedQuantity(context, beforeInventory) + " " + product.unit, rowNumber, Align.RIGHT))
                            subRowCells.add(getDataCell(FormatHelper.getFormattedQuantity(context, afterInventory) + " " + product.unit, rowNumber, Align.RIGHT))
                            subRowCells.add(getDataCell(FormatHelper.getFormattedQuantity(context, afterInventory - beforeInventory) + " " + product.unit, rowNumber, Align.RIGHT))
                        } else {
                            // With no inventory for this area, its current stock fills the before
                            // column and the last two cells stay blank.
                            subRowCells.add(getDataCell(context.getString(R.string.no_inventory), rowNumber, Align.RIGHT))
                            subRowCells.add(getDataCell(FormatHelper.getFormattedQuantity(context, ProductStockHelper.get(context, psArea)) + " " + product.unit, rowNumber, Align.RIGHT))
                            subRowCells.add(getEmptyCell(rowNumber))
                            subRowCells.add(getEmptyCell(rowNumber))
                        }

                        // Sub-rows reuse the product's rowNumber, so the cell builders receive the
                        // same value as for the main row above them.
                        dataCells.add(subRowCells)
                    }
                }
                // Only products that produced a row advance the counter, so skipped products leave
                // no gaps in rowNumber.
                rowNumber++
            }
            // Moves forward whether or not a row was produced, so skipped products cannot stall
            // the loop.
            data.moveToNext()
        }

        return dataCells
    }

    /**
     * Chooses one of four queries from the two filters. A null category returns every category,
     * and without withArchive only rows whose archive value is "0" are returned. The result is
     * sorted by sortItem.key, ascending and case-insensitive.
     */
    private fun getProducts(pCategory: ProductCategory?, sortItem: SortItem, withArchive: Boolean): Cursor? {
        return if (pCategory == null) {
            if (withArchive) {
                // No selection, so the query returns all products, archived ones included.
                context.contentResolver.query(
                    ProductProvider.contentUri, null, null, null,
                    sortItem.key + " COLLATE NOCASE ASC")
            } else {
                // Leaves out archived products across every category.
                context.contentResolver.query(
                    ProductProvider.contentUri, null, "archive = ? ",
                    arrayOf("0"), sortItem.key + " COLLATE NOCASE ASC")
            }
        } else {
            if (withArchive) {
                // Restricts to the category's rowId and keeps archived products.
                context.contentResolver.query(
                    ProductProvider.contentUri, null, "category = ? ",
                    arrayOf(pCategory.rowId.toString()), sortItem.key + " COLLATE NOCASE ASC")
            } else {
                // Restricts to the category and also leaves out archived products.
                context.contentResolver.query(
                    ProductProvider.contentUri, null, "category = ? AND archive = ? ",
                    arrayOf(pCategory.rowId.toString(), "0"), sortItem.key + " COLLATE NOCASE ASC")
            }
        }
    }
}
