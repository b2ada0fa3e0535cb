/*
 * Builds a PDF table of products whose expiration date is set and falls on or before a given date,
 * optionally narrowed by category, storage area, storage and archive state. create queries the
 * product provider through getProducts, which filters on expiration, category, storage area and
 * archive flag. getDataCells then applies the storage filter row by row, turning each product into
 * one row plus, when several storage areas apply, one sub-row per area. The show flags are shared
 * state: setVisibilityFlags must fill them before getHeaderCells and getDataCells run, so header
 * and data rows keep the same columns in the same order. The table is then split into pages, with
 * the title block on the first page only and a footer on every page.
 */
package ch.huber.storagemanager.pdf.pdfjet.lists

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.Product
import app.model.TitledDescription as ProductCategory
import app.model.StorageAreaProduct as ProductStorageArea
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

class PdfExpiredProductListGenerator(context: Context) : PdfListGenerator(context) {

    /**
     * Assigned in init after initPdf and reused both to measure the header block and to draw it on
     * the first page.
     */
    private var title: String
    /**
     * All column flags start false and get their values only in setVisibilityFlags, so they hold
     * the settings read by the most recent create call.
     */
    private var showPicture: Boolean = false
    private var showTitle: Boolean = false
    private var showEan: Boolean = false
    private var showArticleNr: Boolean = false
    private var showExpirationDate: Boolean = false
    private var showDescription: Boolean = false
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

    init {
        // Runs before title is assigned, so the base class setup happens first during
        // construction.
        initPdf()
        title = context.getString(R.string.expired_products)
    }

    /**
     * The name does not vary with the filters, so every export gets the same base name plus the
     * suffix.
     */
    override val fileName: String get() {
        return "expiredproductslist" + suffixPdf
    }

    /**
     * Read from the settings on each access, so the orientation used in create reflects the
     * setting at drawing time.
     */
    override val orientation: FloatArray get() {
        return if (Settings.isListsPortraitMode(context)) {
            A4.PORTRAIT
        } else {
            A4.LANDSCAPE
        }
    }

    fun create(
        dateTo: Long,
        category: ProductCategory?,
        storage: Storage?,
        storageArea: StorageArea?,
        sortItem: SortItem,
        withArchive: Boolean
    ) {
        // A null cursor ends the call early: no page is added and complete is never called.
        val data = getProducts(dateTo, category, storageArea, sortItem, withArchive) ?: return

        // Must run before getHeaderCells and getDataCells, which read the flags; without it every
        // column except none would be hidden.
        setVisibilityFlags()

        // Computed from the same title and subtexts that are later drawn on the first page, so the
        // measured height matches what is drawn.
        val headerHeight = getHeightOfHeaderElements(
            title,
            getHeaderSubtexts(dateTo, category, storage, storageArea)
        )

        val rows = ArrayList<List<Cell>>()
        rows.add(getHeaderCells())
        // use closes the cursor once all rows are built, even if building a row throws.
        rows.addAll(data.use { getDataCells(it, storage) })

        val table = createTable(rows, headerHeight)

        val pages = ArrayList<Page>()
        // drawOn fills the pages list, which is empty until this call.
        table.drawOn(pdf, pages, orientation)

        // The title block goes only on page 0; the footer gets the full page list and the index so
        // each page can be labelled relative to the total.
        for ((index, page) in pages.withIndex()) {
            if (index == 0) {
                addHeaderElementsToFirstPage(
                    page,
                    title,
                    getHeaderSubtexts(dateTo, category, storage, storageArea)
                )
            }
            // Footer
            page.addFooter(getDefaultPageFooter(pages, index))
            addPage(page)
        }
        complete()
    }

    /**
     * Always returns exactly four strings in a fixed order; a null filter yields an empty string
     * rather than being left out, e.g. with only a category set the list is [date text, category
     * text, "", ""].
     */
    private fun getHeaderSubtexts(
        dateTo: Long,
        category: ProductCategory?,
        storage: Storage?,
        storageArea: StorageArea?
    ): List<String> {
        val strings = ArrayList<String>()
        strings.add(getDateString(dateTo))
        strings.add(getCategoryString(category))
        strings.add(getStorageString(storage))
        strings.add(getStorageAreaString(storageArea))
        return strings
    }

    private fun getDateString(dataTo: Long): String {
        // Prefixes the localized label to the formatted dateTo, so this entry is never empty.
        return context.getString(R.string.date) + ": " + DateTimeFormatHelper.getDate(dataTo)
    }

    private fun getCategoryString(category: ProductCategory?): String {
        var categoryText = ""
        if (category != null) {
            categoryText =
                context.getString(R.string.category) + ": " + category.title
        }
        return categoryText
    }

    private fun getStorageString(storage: Storage?): String {
        var storageText = ""
        if (storage != null) {
            storageText =
                context.getString(R.string.storage) + ": " + storage.name
        }
        return storageText
    }

    private fun getStorageAreaString(storageArea: StorageArea?): String {
        var storageAreaText = ""
        if (storageArea != null) {
            // The storage area label is produced by ProductHelper, not taken from a field of
            // storageArea.
            storageAreaText =
                context.getString(R.string.storagearea) + ": " + ProductHelper.getStorageAreaAsText(
                    context, storageArea
                )
        }
        return storageAreaText
    }

    /**
     * Copies the column choices from the list settings into the fields; the expiration date column
     * is forced on because it is the subject of this list.
     */
    private fun setVisibilityFlags() {
        showPicture = Settings.isListsShowColumnPicture(context)
        showTitle = Settings.isListsShowColumnTitle(context)
        showDescription = Settings.isListsShowColumnDescription(context)
        showEan = Settings.isListsShowColumnEan(context)
        showArticleNr = Settings.isListsShowColumnArticleNr(context)
        showExpirationDate = true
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
     * Each header cell here pairs with a data cell in getDataCells in the same order; adding or
     * moving a column in one place without the other shifts every column after it.
     */
    private fun getHeaderCells(): List<Cell> {
        val cells = ArrayList<Cell>()

        if (showPicture) {
            // The picture column has a blank header label.
            cells.add(getHeaderCell(""))
        }
        if (showTitle) {
            // When both title and description are shown they share one column, so the header shows
            // only the title label; the description label appears only when the title is hidden.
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

        if (showPurchasePrice) {
            cells.add(
                getHeaderCell(
                    context.getString(R.string.purchase_price) + " (" + Settings.getCurrency(
                        context
                    ) + ")", Align.RIGHT
                )
            )
        }

        if (showSalePrice) {
            cells.add(
                getHeaderCell(
                    context.getString(R.string.sale_price) + " (" + Settings.getCurrency(
                        context
                    ) + ")", Align.RIGHT
                )
            )
        }

        if (showTaxRate) {
            cells.add(getHeaderCell(context.getString(R.string.tax) + " (%)", Align.RIGHT))
        }

        if (showMinStock) {
            cells.add(getHeaderCell(context.getString(R.string.min_stock), Align.RIGHT))
        }

        return cells
    }

    /**
     * Walks the whole cursor and returns the table rows; a product may produce zero rows (filtered
     * out by storage), one row, or one row plus one sub-row per storage area.
     */
    private fun getDataCells(data: Cursor, storage: Storage?): List<List<Cell>> {

        val rows = ArrayList<List<Cell>>()

        //iterate all products
        var index = 0
        // For an empty cursor isAfterLast is already true, so the loop does not run and an empty
        // list is returned.
        data.moveToFirst()
        while (!data.isAfterLast) {
            val product = Product(data)
            // Reassigned below when a storage is given, so the later storage area column and
            // sub-rows show only the areas that passed the filter.
            var pas = ProductHelper.getProductStorageAreas(context, product)

            // Filter by storage if storage is set
            if (storage != null) {
                // Keeps only areas whose storage area record belongs to the chosen storage; e.g. a
                // product in area A (storage 1) and area B (storage 2) with storage rowId 2 keeps
                // just B.
                val productStorageAreas = ArrayList<ProductStorageArea>()
                for (productStorageArea in pas) {
                    val dbStorageArea =
                        DBStorageArea.querySingle(context, productStorageArea.getStorageAreaId())
                    // An area id whose record cannot be loaded is dropped, as if it were in
                    // another storage.
                    if (dbStorageArea != null && dbStorageArea.getStorageId() == storage.rowId) {
                        productStorageAreas.add(productStorageArea)
                    }
                }
                pas = productStorageAreas
            }

            // show only products which have a matching storage area in the selected storage
            if (storage != null && pas.isEmpty()) {
                // The skipped product does not increment index, so the next shown product takes
                // over its index.
                data.moveToNext()
                continue
            }

            val cells = ArrayList<Cell>()

            if (showPicture) {
                val image = getProductImage(product)
                val imageCell: Cell?
                if (image != null) {
                    imageCell = getImageCell(image, index)
                    cells.add(imageCell)
                } else {
                    imageCell = getEmptyCell(index)
                    cells.add(imageCell)
                }
            }
            if (showTitle && showDescription) {
                // Title and description are joined by a line break into the single shared column.
                cells.add(getDataCell(product.title + "\n" + product.description, index))
            } else if (showTitle) {
                cells.add(getDataCell(product.title, index))
            } else if (showDescription) {
                cells.add(getDataCell(product.description, index))
            }
            if (showEan) {
                cells.add(getDataCell(product.eanCode, index))
            }
            if (showArticleNr) {
                cells.add(getDataCell(product.articleNr, index))
            }

            if (showExpirationDate) {
                cells.add(
                    getDataCell(
                        if (product.expirationDate > 0) DateTimeFormatHelper.getDate(product.expirationDate) else "",
                        index
                    )
                )
            }

            if (showCustomAttr1) {
                cells.add(getDataCell(product.customAttr1, index))
            }

            if (showCustomAttr2) {
                cells.add(getDataCell(product.customAttr2, index))
            }

            if (showCustomAttr3) {
                cells.add(getDataCell(product.customAttr3, index))
            }

            if (showUnit) {
                cells.add(getDataCell(product.unit, index))
            }

            if (showColor) {
                cells.add(getDataCell(product.color, index))
            }

            if (showSize) {
                cells.add(getDataCell(product.size, index))
            }

            if (showCategory) {
                cells.add(getDataCell(ProductHelper.getCategoryAsText(context, product), index))
            }

            // Show storage areas
            if (showStorageArea) {
                // One cell lists all remaining storage areas for the product as a single text.
                cells.add(
                    getDataCell(
                        ProductHelper.getProductStorageAreasAsText(
                            context,
                            pas
                        ), index
                    )
                )
            }

            if (showPurchasePrice) {
                cells.add(
                    getDataCell(
                        FormatHelper.getFormattedPrice(product.purchasePrice), index, Align.RIGHT
                    )
                )
            }

            if (showSalePrice) {
                cells.add(
                    getDataCell(
                        FormatHelper.getFormattedPrice(product.salePrice),
                        index,
                        Align.RIGHT
                    )
                )
            }

            if (showTaxRate) {
                cells.add(
                    getDataCell(
                        FormatHelper.getFormattedPrice(if (product.isUseDefaultTax) Settings.getTaxVatMwst(context) else product.tax),
                        index,
                        Align.RIGHT
                    )
                )
            }

            if (showMinStock) {
                cells.add(
                    getDataCell(
                        FormatHelper.getFormattedQuantity(
                            context,
                            product.minStockLevel
                        ) + " " + product.unit, index, Align.RIGHT
                    )
                )
            }

            rows.add(cells)

            // With showStorageArea and more than one area, each area gets its own extra row, e.g.
            // three areas give one main row plus three sub-rows. With a single area no sub-row is
            // added because the main row already names it.
            if (showStorageArea && pas.size > 1) {
                for (productStorageArea in pas) {
                    //add another row for another area
                    val cellsArea = ArrayList<Cell>()

                    // Every other column gets an empty cell so the sub-row has the same column
                    // count as the header.
                    if (showPicture) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    // A single empty cell, because title and description share one column.
                    if (showTitle || showDescription) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showEan) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showArticleNr) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showExpirationDate) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showCustomAttr1) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showCustomAttr2) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showCustomAttr3) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showUnit) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showColor) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showSize) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showCategory) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showStorageArea) {
                        // The area text goes in a sub data cell, in the same column position as
                        // the storage area text of the main row.
                        cellsArea.add(
                            getSubDataCell(
                                ProductHelper.getProductStorageAreaAsText(context,
                                    productStorageArea
                                ), index
                            )
                        )
                    }
                    if (showPurchasePrice) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showSalePrice) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showTaxRate) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    if (showMinStock) {
                        cellsArea.add(getEmptyCell(index))
                    }
                    rows.add(cellsArea)
                }
            }

            // Counts only products that produced rows; the sub-rows reuse the index of their main
            // row.
            index++
            data.moveToNext()
        }

        return rows
    }

    /**
     * Builds the selection and its positional arguments in step, one argument per "?". The storage
     * filter is not part of this query and is applied afterwards in getDataCells.
     */
    private fun getProducts(
        dateTo: Long,
        category: ProductCategory?,
        storageArea: StorageArea?,
        sortItem: SortItem,
        withArchive: Boolean
    ): Cursor? {
        // Add selection for expirationDate <= dateTo
        var selection = StringBuilder();
        val args = ArrayList<String>()
        // Products whose expirationDate is 0 or less are excluded, so only products with an
        // expiration date set on or before dateTo match.
        selection.append("(expirationDate <= ? AND expirationDate > 0 )")
        args.add(dateTo.toString())

        if (category != null) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }
            selection.append("(category = ? )")
            args.add(category.rowId.toString())
        }

        // Add filter for storageArea if set
        if (storageArea != null) {
            // Loads the product links for the chosen storage area, whose product ids become an _id
            // filter below.
            val productStorageAreas = DBProductStorageArea.query(
                context,
                "storageAreaId = ?",
                arrayOf(storageArea.rowId.toString()),
                null
            )

            if (productStorageAreas.isEmpty()) {
                if (selection.isNotEmpty()) {
                    selection.append(" AND ")
                }
                // With no linked products this adds "_id = 0", so the query returns no product
                // unless one has _id 0.
                selection.append(" ( _id = ? ) ")
                args.add("0")
            }

            // The ids are joined into one parenthesised OR group. E.g. with category set, products
            // 5 and 9 linked and withArchive false, the selection is "(expirationDate <= ? AND
            // expirationDate > 0 ) AND (category = ? ) AND  ( _id = ? OR _id = ? )  AND ( archive
            // = ? )" with arguments [dateTo, categoryId, "5", "9", "0"].
            for ((index, productStorageArea) in productStorageAreas.withIndex()) {
                val preSql: String
                if (index == 0) {
                    if (selection.isNotEmpty()) {
                        preSql = " AND "
                        selection.append(preSql)
                    }
                    selection.append(" ( ")
                } else {
                    selection.append(" OR ")
                }
                selection.append("_id = ?")
                args.add(productStorageArea.productId.toString())

                // The group is closed after the last id, so a list of one id opens and closes in
                // the same pass.
                if (index == productStorageAreas.size - 1) {
                    selection.append(" ) ")
                }
            }
        }

        // Unless archived products are requested, only rows whose archive column equals 0 are
        // kept.
        if (!withArchive) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }
            selection.append("( archive = ? )")
            args.add("0")
        }

        // Rows are sorted by the sort item's key, ascending and case-insensitive.
        val sortOrder =
            sortItem.key + " COLLATE NOCASE ASC"

        // A null selection or null argument array is passed when nothing was added, so the
        // provider gets no empty filter.
        return context.contentResolver.query(
            ProductProvider.contentUri, null, if (selection.isNotEmpty()) selection.toString() else null, if (args.isNotEmpty()) args.toTypedArray() else null, sortOrder
        )
    }

}
