/*
 * Builds a PDF procurement list of products whose stock is at or below their minimum stock level,
 * laid out as a table whose optional columns follow the list settings. create drives the whole
 * flow: it queries products through the content provider, reads the column flags, reserves header
 * space, builds a header row and the data rows, draws the table across pages, then decorates each
 * page and calls complete. The show flags are state shared by getHeaderCells and getDataCells, so
 * setVisibilityFlags must run before either of them. Both builders must add cells in the same
 * order so that every data row lines up with the header.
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
import ch.huber.storagemanager.helper.tables.DBStorageArea
import ch.huber.storagemanager.pdf.pdfjet.PdfListGenerator
import app.export2.ExportField as SortItem
import ch.huber.storagemanager.provider.ProductProvider
import ch.huber.storagemanager.settings.Settings

import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfProcurementListGenerator(context: Context) : PdfListGenerator(context) {

    /**
     * Column flags start false and are refilled from Settings on each create call, so a settings
     * change takes effect on the next list built by the same instance.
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
     * The localized title is used twice in create: once to measure the header height and once to
     * draw the header, so both must use the same text.
     */
    private var title = ""


    /**
     * initPdf is inherited and runs before the title is resolved from resources.
     */
    init {
        initPdf()
        title = context.getString(R.string.procurement_list)
    }


    /**
     * The name is the fixed stem "procurementlist" followed by the inherited PDF suffix.
     */
    override val fileName: String get() {
        return "procurementlist" + this.suffixPdf
    }

    /**
     * Settings are read on each access, so the orientation used by drawOn in create reflects the
     * setting at that moment.
     */
    override val orientation: FloatArray get() {
        val isPortrait = Settings.isListsPortraitMode(context)

        return if (isPortrait) {
            A4.PORTRAIT
        } else {
            A4.LANDSCAPE
        }
    }

    /**
     * A null category or storage means no filter on that criterion. withArchive also includes
     * archived products, and hideZeroValues drops products whose stock exactly equals their
     * minimum. When the query yields no cursor, the method returns and nothing is drawn, added or
     * completed.
     */
    fun create(
        category: ProductCategory?,
        storage: Storage?,
        sortItem: SortItem,
        hideZeroValues: Boolean,
        withArchive: Boolean
    ) {

        // Query the data
        val data = getProducts(category, sortItem, withArchive) ?: return

        // Read the column visibility settings
        setVisibilityFlags()

        // Define the height of all header elements to calculate the top margin
        val topMarginForFirstPage = getHeightOfHeaderElements(
            title = title,
            subTexts = getHeaderSubtexts(category, storage)
        )

        // The header row is added first, so it becomes row 0 of the table. use closes the cursor
        // once the data rows are built, even if building them throws.
        val tableData = arrayListOf<List<Cell>>().also {
            it.add(getHeaderCells()) // Add header
            it.addAll(data.use { cursor -> getDataCells(cursor, storage, hideZeroValues) }) // Add data
        }

        // topMarginForFirstPage keeps the table clear of the title and subtexts that are drawn
        // onto the first page afterwards.
        val table = createTable(tableData, topMarginForFirstPage)

        // drawOn fills this list with as many pages as the table needs. The footers below depend
        // on that full list.
        val pages = arrayListOf<Page>()
        table.drawOn(pdf, pages, orientation)

        // Iterate over the pages and make some adjustments
        pages.forEachIndexed { index, page ->
            if (index == 0) {
                // The subtexts are rebuilt from the same arguments used for the margin, so the
                // drawn header matches the reserved height.
                val subTexts = getHeaderSubtexts(category, storage)
                addHeaderElementsToFirstPage(
                    page = page,
                    title = title,
                    subTexts = subTexts
                )
            }

            // The footer receives the complete pages list and this page's index, which is only
            // possible after drawOn has produced every page.
            page.addFooter(
                getDefaultPageFooter(pages, index)
            )

            // Pages are handed over in drawing order, and only after their header and footer are
            // attached.
            addPage(page)
        }

        // Finish
        complete()
    }

    /**
     * Always returns exactly two entries. A missing filter gives an empty string instead of being
     * dropped; for example, a null category with a storage gives ["", "Storage: <name>"].
     */
    private fun getHeaderSubtexts(category: ProductCategory?, storage: Storage?): List<String> = arrayListOf(
        getCategoryString(category),
        getStorageString(storage)
    )

    /**
     * Yields the localized label, a colon and the category title, or "" when no category is given.
     */
    private fun getCategoryString(category: ProductCategory?): String {
        val str = category?.let { context.getString(R.string.category) + ": " + category.title  }
        return str ?: ""
    }

    /**
     * Same pattern as the category text, using the storage name.
     */
    private fun getStorageString(storage: Storage?): String {
        val str = storage?.let { context.getString(R.string.storage) + ": " + storage.name  }
        return str ?: ""
    }

    /**
     * Each flag maps to one optional column. The stock and difference columns are not flags
     * because both builders always add them.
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
     * Title and description share one column. Its header shows the title label when titles are
     * shown, otherwise the description label when only descriptions are shown. This order of
     * checks must mirror getDataCells exactly.
     */
    private fun getHeaderCells(): List<Cell> {

        val headerCells = arrayListOf<Cell>()

        if (showPicture) {
            // The picture column gets a blank header cell so that the column count still matches
            // the rows.
            headerCells.add(getHeaderCell(text = ""))
        }

        if (showTitle) {
            val text = context.getString(R.string.title)
            headerCells.add(getHeaderCell(text = text))

        } else if (showDescription) {
            val text = context.getString(R.string.description)
            headerCells.add(getHeaderCell(text = text))
        }

        if (showEan) {
            val text = context.getString(R.string.ean_code)
            headerCells.add(getHeaderCell(text = text))
        }

        if (showArticleNr) {
            val text = context.getString(R.string.article_nr)
            headerCells.add(getHeaderCell(text = text))
        }

        if (showExpirationDate) {
            val text = context.getString(R.string.expiration_date)
            headerCells.add(getHeaderCell(text = text))
        }

        if (showCustomAttr1) {
            // Custom attribute headers come from user-defined names in Settings rather than string
            // resources.
            val text = Settings.getProductCustomAttr1Name(context)
            headerCells.add(getHeaderCell(text = text))
        }

        if (showCustomAttr2) {
            val text = Settings.getProductCustomAttr2Name(context)
            headerCells.add(getHeaderCell(text = text))
        }

        if (showCustomAttr3) {
            val text = Settings.getProductCustomAttr3Name(context)
            headerCells.add(getHeaderCell(text = text))
        }

        if (showUnit) {
            val text = context.getString(R.string.unit)
            headerCells.add(getHeaderCell(text = text))
        }

        if (showColor) {
            val text = context.getString(R.string.color)
            headerCells.add(getHeaderCell(text = text))
        }

        if (showSize) {
            val text = context.getString(R.string.size)
            headerCells.add(getHeaderCell(text = text))
        }

        if (showCategory) {
            val text = context.getString(R.string.category)
            headerCells.add(getHeaderCell(text = text))
        }

        if (showStorageArea) {
            val text = context.getString(R.string.storagearea)
            headerCells.add(getHeaderCell(text = text))
        }

        if (showPurchasePrice) {
            // Price headers carry the configured currency in parentheses, for example "Purchase
            // price (CHF)". They are right-aligned like the numeric data below them.
            val text = "${context.getString(R.string.purchase_price)} (${Settings.getCurrency(context)})"
            headerCells.add(getHeaderCell(text = text, textAlign = Align.RIGHT))
        }

        if (showSalePrice) {
            val text = "${context.getString(R.string.sale_price)} (${Settings.getCurrency(context)})"
            headerCells.add(getHeaderCell(text = text, textAlign = Align.RIGHT))
        }

        if (showTaxRate) {
            val text = "${context.getString(R.string.tax)} (%)"
            headerCells.add(getHeaderCell(text = text, textAlign = Align.RIGHT))
        }

        if (showMinStock) {
            val text = context.getString(R.string.min_stock)
            headerCells.add(getHeaderCell(text = text, textAlign = Align.RIGHT))
        }

        // Stock
        headerCells.add(
            getHeaderCell(
                text = context.getString(R.string.stock),
                textAlign = Align.RIGHT
            )
        )

        // Difference
        headerCells.add(
            getHeaderCell(
                text = context.getString(R.string.difference),
                textAlign = Align.RIGHT
            )
        )

        return headerCells
    }

    /**
     * Walks the cursor from its first row to past the last one and turns each product that needs
     * restocking into a row of cells. Every skip path must call moveToNext before continue, or the
     * loop would repeat the same row forever. rowPosition counts only emitted rows and is passed
     * to every cell helper.
     */
    private fun getDataCells(
        data: Cursor,
        storage: Storage?,
        hideZeroValues: Boolean
    ): List<List<Cell>> {

        val dataCells = arrayListOf<List<Cell>>()
        var rowPosition = 0

        data.moveToFirst()

        while (!data.isAfterLast) {

            val product = Product(data)
            // When a storage is selected, only storage areas whose record belongs to that storage
            // are kept. This costs one DBStorageArea lookup per area, and areas whose record is
            // not found are dropped.
            var storageAreas = ProductHelper.getProductStorageAreas(context, product)

            if (storage != null) {
                val filteredList = arrayListOf<ProductStorageArea>()

                for (productStorageArea in storageAreas) {
                    val storageArea =
                        DBStorageArea.querySingle(context, productStorageArea.storageAreaId)
                    if (storageArea != null && storageArea.storageId == storage.rowId) {
                        filteredList.add(productStorageArea)
                    }
                }

                storageAreas = filteredList
            }


            // If a storage is selected, we only want to display the items which are stored in this storage.
            if (storage != null && storageAreas.isEmpty()) {
                data.moveToNext()
                continue
            }

            // If the min stock level is lower than the current stock level, we do not need to display this item
            if (product.minStockLevel < product.stock) {
                data.moveToNext()
                continue
            }

            // If the provided flag "hide zero values" is set to true, we do not display items whose stock equals the min stock level.
            if (hideZeroValues && product.minStockLevel == product.stock) {
                data.moveToNext()
                continue
            }

            val rowCells = arrayListOf<Cell>()

            // A product without an image still gets an empty cell, so the later columns do not
            // shift left.
            if (showPicture) {
                getProductImage(product)?.also {
                    rowCells.add(getImageCell(image = it, rowPosition))
                } ?: run {
                    rowCells.add(getEmptyCell(rowPosition))
                }
            }

            // When both are shown, title and description go into one cell on two lines, matching
            // the single header column.
            if (showTitle && showDescription) {
                val text = "${product.title}\n${product.description}"
                rowCells.add(getDataCell(text = text, rowPosition))

            } else if (showTitle) {
                rowCells.add(getDataCell(text = product.title, rowPosition))

            } else if (showDescription) {
                rowCells.add(getDataCell(text = product.description, rowPosition))
            }

            if (showEan) {
                val text = product.eanCode
                rowCells.add(getDataCell(text = text, rowPosition))
            }

            if (showArticleNr) {
                val text = product.articleNr
                rowCells.add(getDataCell(text = text, rowPosition))
            }

            if (showExpirationDate) {
                // An expiration date of zero or less is treated as unset and printed as blank.
                val text = if (product.expirationDate > 0) {
                    DateTimeFormatHelper.getDate(product.expirationDate)
                } else {
                    ""
                }
                rowCells.add(getDataCell(text = text, rowPosition))
            }

            if (showCustomAttr1) {
                val text = product.customAttr1
                rowCells.add(getDataCell(text = text, rowPosition))
            }

            if (showCustomAttr2) {
                val text = product.customAttr2
                rowCells.add(getDataCell(text = text, rowPosition))
            }

            if (showCustomAttr3) {
                val text = product.customAttr3
                rowCells.add(getDataCell(text = text, rowPosition))
            }

            if (showUnit) {
                val text = product.unit
                rowCells.add(getDataCell(text = text, rowPosition))
            }

            if (showColor) {
                val text = product.color
                rowCells.add(getDataCell(text = text, rowPosition))
            }

            if (showSize) {
                val text = product.size
                rowCells.add(getDataCell(text = text, rowPosition))
            }

            if (showCategory) {
                val text = ProductHelper.getCategoryAsText(context, product)
                rowCells.add(getDataCell(text = text, rowPosition))
            }

            if (showStorageArea) {
                // This uses the filtered list, so with a storage selected only that storage's
                // areas are listed.
                val text = ProductHelper.getProductStorageAreasAsText(context, storageAreas)
                rowCells.add(getDataCell(text = text, rowPosition))
            }

            if (showPurchasePrice) {
                val text = FormatHelper.getFormattedPrice(product.purchasePrice)
                rowCells.add(getDataCell(text = text, rowPosition, textAlign = Align.RIGHT))
            }

            if (showSalePrice) {
                val text = FormatHelper.getFormattedPrice(product.salePrice)
                rowCells.add(getDataCell(text = text, rowPosition, textAlign = Align.RIGHT))
            }

            if (showTaxRate) {
                // The tax column shows the default rate from Settings when the product uses the
                // default tax, otherwise the product's own rate. Either value goes through the
                // price formatter.
                val text = FormatHelper.getFormattedPrice(
                    if (product.isUseDefaultTax)
                        Settings.getTaxVatMwst(context) else product.tax
                )
                rowCells.add(getDataCell(text = text, rowPosition, textAlign = Align.RIGHT))
            }

            if (showMinStock) {
                // Quantities are printed with the product's unit appended, for example "5 kg".
                val text = "${FormatHelper.getFormattedQuantity(context, product.minStockLevel)} ${product.unit}"
                rowCells.add(getDataCell(text = text, rowPosition, textAlign = Align.RIGHT))
            }

            // Stock
            rowCells.add(
                getDataCell(
                    text = "${FormatHelper.getFormattedQuantity(context, product.stock)} ${product.unit}",
                    rowPosition,
                    textAlign = Align.RIGHT
                )
            )

            // Difference
            val difference = product.minStockLevel - product.stock
            rowCells.add(
                getDataCell(
                    text = "${FormatHelper.getFormattedQuantity(context, difference)} ${product.unit}",
                    rowPosition,
                    textAlign = Align.RIGHT
                )
            )

            // Add the cells for this row to the data cells list
            dataCells.add(rowCells)

            // The counter advances only for rows that were actually added, so skipped products
            // leave no gaps in it.
            rowPosition++
            data.moveToNext()
        }

        return dataCells
    }

    /**
     * Chooses one of four queries depending on whether a category is given and whether archived
     * products are wanted. A product counts as not archived when archive equals "0". Every variant
     * sorts by sortItem.key, ascending and case-insensitive. The result may be null, in which case
     * create stops early.
     */
    private fun getProducts(
        category: ProductCategory?,
        sortItem: SortItem,
        withArchive: Boolean
    ): Cursor? {

        return if (category == null) {
            if (withArchive) {
                context.contentResolver
                    .query(
                        ProductProvider.contentUri,
                        null,
                        null,
                        null,
                        "${sortItem.key} COLLATE NOCASE ASC"
                    )
            } else {
                context.contentResolver
                    .query(
                        ProductProvider.contentUri,
                        null,
                        "archive = ? ", arrayOf("0"),
                        "${sortItem.key} COLLATE NOCASE ASC"
                    )
            }

        } else {
            if (withArchive) {
                context.contentResolver
                    .query(
                        ProductProvider.contentUri,
                        null,
                        "category = ? ", arrayOf(category.rowId.toString()),
                        "${sortItem.key} COLLATE NOCASE ASC"
                    )
            } else {
                context.contentResolver
                    .query(
                        ProductProvider.contentUri,
                        null,
                        "category = ? AND archive = ? ", arrayOf(
                            category.rowId.toString(),
                            "0"
                        ),
                        "${sortItem.key} COLLATE NOCASE ASC"
                    )
            }
        }
    }
}
