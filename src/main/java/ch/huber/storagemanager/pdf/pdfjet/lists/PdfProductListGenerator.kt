/*
 * Builds a PDF product list from the products returned by the content provider, optionally
 * narrowed by category, storage area, storage and archive state. `create` drives the flow:
 * `getProducts` builds the SQL selection and returns a cursor, `setVisibilityFlags` loads the
 * column switches from `Settings`, and `getHeaderCells` and `getDataCells` turn the cursor into
 * table rows. The table is laid out with `createTable` and `drawOn` and split across pages; the
 * first page gets the title and filter lines and every page gets a footer. The header, data and
 * sub-row builders all read the same `show*` flags and must add columns in the same order so cells
 * line up.
 */
package ch.huber.storagemanager.pdf.pdfjet.lists

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.Product
import app.model.TitledDescription as ProductCategory
import app.model.Category as Storage
import app.model.Product2 as StorageArea
import app.format.DateFormatter as DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.helper.product.ProductHelper
import ch.huber.storagemanager.helper.tables.DBProductStorageArea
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
 * Subclass of `PdfListGenerator` that supplies its file name, orientation and table contents, and
 * relies on the base class for `pdf`, cell factories, page footers and `complete`.
 */
class PdfProductListGenerator(context: Context): PdfListGenerator(context) {

    /**
     * The name is the fixed prefix "productlist" plus the base class `suffixPdf`, so every export
     * from this generator gets the same file name.
     */
    override val fileName: String get() {
        return "productlist${suffixPdf}"
    }

    /**
     * `initPdf` runs during construction, so `create` can draw onto `pdf` without a separate setup
     * call.
     */
    init {
        initPdf()
    }

    private var title = context.getString(R.string.product_list)

    /**
     * All column flags start false and are only filled by `setVisibilityFlags` inside `create`, so
     * `getHeaderCells` and `getDataCells` must not be called before it.
     */
    private var showPicture : Boolean = false
    private var showTitle : Boolean = false
    private var showDescription : Boolean = false
    private var showEan : Boolean = false
    private var showArticleNr : Boolean = false
    private var showExpirationDate : Boolean = false
    private var showCustomAttr1 : Boolean = false
    private var showCustomAttr2 : Boolean = false
    private var showCustomAttr3 : Boolean = false
    private var showUnit : Boolean = false
    private var showColor : Boolean = false
    private var showSize : Boolean = false
    private var showCategory : Boolean = false
    private var showStorageArea : Boolean = false
    private var showPurchasePrice : Boolean = false
    private var showSalePrice : Boolean = false
    private var showTaxRate : Boolean = false
    private var showMinStock : Boolean = false

    /**
     * Read from `Settings` on each access, so a change to the portrait setting takes effect on the
     * next `drawOn`.
     */
    override val orientation: FloatArray get() {
        return if (Settings.isListsPortraitMode(context)) A4.PORTRAIT else A4.LANDSCAPE
    }

    /**
     * `storage` is not used in the SQL query; it is applied per product in `getDataCells`, while
     * `category`, `storageArea`, `sortItem` and `withArchive` shape the query itself.
     */
    fun create(category: ProductCategory?, storage: Storage?, storageArea: StorageArea?, sortItem: SortItem, withArchive: Boolean) {
        var products = getProducts(category, storageArea, sortItem, withArchive)

        // When the provider returns a null cursor, no flags are read, no page is added and
        // `complete` is not called.
        if (products != null) {
            setVisibilityFlags()

            val headerSubTexts = getHeaderSubtexts(category, storage, storageArea)
            val heightOfHeaderEl = getHeightOfHeaderElements(title, headerSubTexts)
            val data = ArrayList<List<Cell>>()

            data.add(getHeaderCells())
            // `use` closes the cursor once all rows are built, also when building throws; the
            // header row is added first so it is row zero of the table.
            data.addAll(products.use { getDataCells(it, storage) })

            val table = createTable(data, heightOfHeaderEl)
            val pageList = ArrayList<Page>()
            // `drawOn` fills `pageList` with as many pages as the rows need.
            table.drawOn(pdf, pageList, orientation)

            // Only index 0 receives the title and filter lines; every page, the first included,
            // gets a footer built from its index within the full list.
            for ((index, p) in pageList.withIndex()) {
                if (index == 0) {
                    addHeaderElementsToFirstPage(p, title, headerSubTexts)
                }
                p.addFooter(getDefaultPageFooter(pageList, index))

                addPage(p)
            }

            // Called once, after every page has been added.
            complete()
        }
    }

    private fun getHeaderSubtexts(category: ProductCategory?, storage: Storage?, storageArea: StorageArea?): List<String> {
        // Always three entries in the order category, storage, storage area; a null filter yields
        // an empty string in its slot rather than being left out.
        return arrayListOf(getCategoryString(category), getStorageString(storage), getStorageAreaString(storageArea))
    }


    /**
     * Yields "<category label>: <title>", or an empty string when no category is given.
     */
    private fun getCategoryString(category: ProductCategory?): String {
        return category?.run {
            "${context.getString(R.string.category)}: ${title}"
        } ?: ""
    }

    private fun getStorageString(storage: Storage?): String {
        return storage?.run {
            "${context.getString(R.string.storage)}: ${name}"
        } ?: ""
    }

    private fun getStorageAreaString(storageArea: StorageArea?): String {
        // The storage area text comes from `ProductHelper.getStorageAreaAsText`, not from a field
        // of the object.
        return storageArea?.run {
            "${context.getString(R.string.storagearea)}: ${ProductHelper.getStorageAreaAsText(context, this)}"
        } ?: ""
    }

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
     * A header cell is only added when its flag is set, and the order here must match
     * `getDataCells`, including its sub rows, or values fall under the wrong heading.
     */
    private fun getHeaderCells(): List<Cell> {
        var headerCells = ArrayList<Cell>()

        if (showPicture) {
            // The picture column gets a header cell with empty text so the column count still
            // matches the data rows.
            headerCells.add(getHeaderCell(""))
        }
        // Title and description share one column; when both are on, only the title label is shown,
        // although the data cell holds both.
        if (showTitle) {
            headerCells.add(getHeaderCell(context.getString(R.string.title)))
        } else if (showDescription) {
            headerCells.add(getHeaderCell(context.getString(R.string.description)))
        }
        if (showEan) {
            headerCells.add(getHeaderCell(context.getString(R.string.ean_code)))
        }
        if (showArticleNr) {
            headerCells.add(getHeaderCell(context.getString(R.string.article_nr)))
        }
        if (showExpirationDate) {
            headerCells.add(getHeaderCell(context.getString(R.string.expiration_date)))
        }
        if (showCustomAttr1) {
            headerCells.add(getHeaderCell(Settings.getProductCustomAttr1Name(context)))
        }
        if (showCustomAttr2) {
            headerCells.add(getHeaderCell(Settings.getProductCustomAttr2Name(context)))
        }
        if (showCustomAttr3) {
            headerCells.add(getHeaderCell(Settings.getProductCustomAttr3Name(context)))
        }
        if (showUnit) {
            headerCells.add(getHeaderCell(context.getString(R.string.unit)))
        }
        if (showColor) {
            headerCells.add(getHeaderCell(context.getString(R.string.color)))
        }
        if (showSize) {
            headerCells.add(getHeaderCell(context.getString(R.string.size)))
        }
        if (showCategory) {
            headerCells.add(getHeaderCell(context.getString(R.string.category)))
        }
        if (showStorageArea) {
            headerCells.add(getHeaderCell(context.getString(R.string.storagearea)))
        }
        if (showPurchasePrice) {
            // Prices and tax are right aligned and carry their unit, the currency from `Settings`
            // or "%", in the heading.
            headerCells.add(getHeaderCell("${context.getString(R.string.purchase_price)} (${Settings.getCurrency(context)})", Align.RIGHT))
        }
        if (showSalePrice) {
            headerCells.add(getHeaderCell("${context.getString(R.string.sale_price)} (${Settings.getCurrency(context)})", Align.RIGHT))
        }
        if (showTaxRate) {
            headerCells.add(getHeaderCell("${context.getString(R.string.tax)} (%)", Align.RIGHT))
        }
        if (showMinStock) {
            headerCells.add(getHeaderCell("${context.getString(R.string.min_stock)}", Align.RIGHT))
        }

        return headerCells
    }

    /**
     * Walks the cursor once, building one main row per shown product and, when the storage area
     * column is on and the product has more than one area, one extra row per area.
     */
    private fun getDataCells(data: Cursor, storage: Storage?): List<List<Cell>> {
        val dataCells = ArrayList<List<Cell>>()

        // With an empty cursor, `isAfterLast` is true at once and an empty list is returned.
        data.moveToFirst()
        // Counts only products that produce a row; skipped products don't advance it, and the sub
        // rows reuse their product's value.
        var rowCount = 0

        while (!data.isAfterLast) {
            val product = Product(data)
            var productStorageAreas = ProductHelper.getProductStorageAreas(context, product)

            // If storage is set, check if productStorageAreas contains a area of this storage
            if (storage != null) {
                // Keeps only areas whose storage matches; e.g. with storage rowId 2 and areas in
                // storages 2 and 5, only the first remains, so the storage area column later shows
                // just that one. An area that `querySingle` can't find is dropped.
                productStorageAreas = productStorageAreas.filter { productStorageArea ->
                    DBStorageArea.querySingle(context, productStorageArea.storageAreaId)?.let { storageArea ->
                        return@filter storageArea.storageId == storage.rowId
                    }
                    return@filter false
                }
            }

            // Only show products which are on selected storage
            if (storage != null && productStorageAreas.isEmpty()) {
                // The cursor must be advanced before `continue`, or the loop would keep reading
                // the same product forever.
                data.moveToNext()
                continue
            }

            val row = ArrayList<Cell>()

            if (showPicture) {
                // A product without an image still gets an empty cell so the row keeps the same
                // column count as the header.
                val productImage = getProductImage(product)
                if (productImage != null) {
                    row.add(getImageCell(productImage, rowCount))
                } else {
                    row.add(getEmptyCell(rowCount))
                }
            }
            // With both flags on, title and description go into one cell separated by a line
            // break.
            if (showTitle && showDescription) {
                row.add(getDataCell("${product.title}\n${product.description}", rowCount))
            } else if (showTitle) {
                row.add(getDataCell(product.title, rowCount))
            } else if (showDescription) {
                row.add(getDataCell(product.description, rowCount))
            }
            if (showEan) {
                row.add(getDataCell(product.eanCode, rowCount))
            }
            if (showArticleNr) {
                row.add(getDataCell(product.articleNr, rowCount))
            }
            if (showExpirationDate) {
                // An expiration date of zero or less is treated as unset and printed as empty.
                val expirationDate = if (product.expirationDate > 0) DateTimeFormatHelper.getDate(product.expirationDate) else ""
                row.add(getDataCell(expirationDate,  rowCount))
            }
            if (showCustomAttr1) {
                row.add(getDataCell(product.customAttr1, rowCount))
            }
            if (showCustomAttr2) {
                row.add(getDataCell(product.customAttr2, rowCount))
            }
            if (showCustomAttr3) {
                row.add(getDataCell(product.customAttr3, rowCount))
            }
            if (showUnit) {
                row.add(getDataCell(product.unit, rowCount))
            }
            if (showColor) {
                row.add(getDataCell(product.color, rowCount))
            }
            if (showSize) {
                row.add(getDataCell(product.size, rowCount))
            }
            if (showCategory) {
                row.add(getDataCell(ProductHelper.getCategoryAsText(context, product), rowCount))
            }
            if (showStorageArea) {
                row.add(
                    getDataCell(
                        ProductHelper.getProductStorageAreasAsText(context, productStorageAreas),
                        rowCount
                    )
                )
            }
            if (showPurchasePrice) {
                row.add(getDataCell(FormatHelper.getFormattedPrice(product.purchasePrice), rowCount, Align.RIGHT))
            }
            if (showSalePrice) {
                row.add(getDataCell(FormatHelper.getFormattedPrice(product.salePrice), rowCount, Align.RIGHT))
            }
            if (showTaxRate) {
                // Products marked to use the default tax show the rate from `Settings` instead of
                // their own `tax` value.
                val tax = if (product.isUseDefaultTax) Settings.getTaxVatMwst(context) else product.tax
                row.add(getDataCell(FormatHelper.getFormattedPrice(tax), rowCount, Align.RIGHT))
            }
            if (showMinStock) {
                // Minimum stock is printed with the product's unit appended, e.g. a formatted
                // quantity followed by a space and the unit text.
                row.add(getDataCell("${FormatHelper.getFormattedQuantity(context, product.minStockLevel)} ${product.unit}", rowCount, Align.RIGHT))
            }

            dataCells.add(row)

            // Only use sub data rows if more than one storage area exists
            if (showStorageArea && productStorageAreas.size > 1) {
                // Each sub row holds an empty cell in every visible column except storage area,
                // which gets that single area's text; e.g. a product in three areas yields one
                // main row plus three sub rows.
                for (productStorageArea in productStorageAreas) {
                    val subRow = ArrayList<Cell>()

                    if (showPicture) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showTitle || showDescription) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showEan) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showArticleNr) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showExpirationDate) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showCustomAttr1) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showCustomAttr2) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showCustomAttr3) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showUnit) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showColor) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showSize) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showCategory) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showStorageArea) {
                        subRow.add(getSubDataCell(ProductHelper.getProductStorageAreaAsText(context, productStorageArea), rowCount))
                    }
                    if (showPurchasePrice) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showSalePrice) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showTaxRate) {
                        subRow.add(getEmptyCell(rowCount))
                    }
                    if (showMinStock) {
                        subRow.add(getEmptyCell(rowCount))
                    }

                    dataCells.add(subRow)
                }
            }

            // Advanced only after the main row and any sub rows, so all rows of one product share
            // the same count.
            rowCount++
            data.moveToNext()
        }

        return dataCells
    }

    /**
     * Builds the selection and its `?` arguments side by side; e.g. category rowId 3, area
     * products 7 and 9 and no archive give "(category = ? ) AND  ( _id = ? OR _id = ? )  AND (
     * archive = ? )" with arguments 3, 7, 9, 0.
     */
    private fun getProducts(category: ProductCategory?, storageArea: StorageArea?, sortItem: SortItem, withArchive: Boolean): Cursor? {
        var whereMain = StringBuilder()
        var args = ArrayList<String>()

        category?.let {
            whereMain.append("(category = ? )")
            args.add(it.rowId.toString())
        }

        storageArea?.let {
            val productStorageAreas = DBProductStorageArea.query(context, "storageAreaId = ?", arrayOf(it.rowId.toString()), null)

            // When no product is linked to the area, the query is narrowed to _id 0 rather than
            // dropping the storage area filter.
            if (productStorageAreas.isEmpty()) {
                if(whereMain.isNotEmpty()) whereMain.append(" AND ")
                whereMain.append(" ( _id = ? ) ")
                args.add("0")
            }

            // Product ids of the area are joined with OR inside one parenthesised group, and the
            // group is joined to earlier conditions with AND.
            productStorageAreas.forEachIndexed { index, productStorageArea ->
                if (index == 0) {
                    if(whereMain.isNotEmpty()) whereMain.append(" AND ")
                    whereMain.append(" ( ")
                } else {
                    whereMain.append(" OR ")
                }
                whereMain.append("_id = ?")
                args.add(productStorageArea.productId.toString())
            }

            if (productStorageAreas.isNotEmpty()) {
                whereMain.append(" ) ")
            }
        }

        // Without the archive option, only rows whose archive column equals 0 are returned.
        if (!withArchive) {
            if(whereMain.isNotEmpty()) whereMain.append(" AND ")
            whereMain.append("( archive = ? )")
            args.add(0.toString())
        }

        // Sorts ascending and ignoring case on the column named by `sortItem.key`.
        val orderBy = sortItem.key + " COLLATE NOCASE ASC"

        // An empty selection or argument list is passed as null, so with no filter at all every
        // product is queried.
        return context.contentResolver.query(ProductProvider.contentUri, null,
            if(whereMain.isNotEmpty()) whereMain.toString() else null,
            if(args.isNotEmpty()) args.toTypedArray() else null,
            orderBy)
    }
}
