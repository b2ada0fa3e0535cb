/*
 * Builds a PDF table of products whose expiration date falls on or before a given date, with
 * columns chosen by the list preferences. populate drives it: queryProducts turns the date,
 * category, storage area, supplier and archive filters into a content-provider selection, and
 * loadSettings reads the column flags. buildHeaderRow and buildProductRows then turn the cursor
 * into rows of pdfjet cells, imported as ListRow, and the table is split across pdfjet pages,
 * imported as ReportCell. The storage filter is not part of the query; it is applied to each
 * product while its rows are built. The header and every row add cells in the same flag order, so
 * the flags must not change between building the header and building the rows.
 */
package app.customers

import android.content.Context
import android.database.Cursor
import app.dao.StorageAreaDao
import app.dao.StorageAreaDao2
import app.dao.SupplierDao
import app.export2.ExportField
import app.format.StockHelper
import app.format.DateFormatter
import app.format.NumberFormatter
import app.model.Category
import app.model.Product
import app.model.Product2
import app.model.StorageAreaProduct
import app.model.Supplier
import app.model.TitledDescription
import com.pdfjet.Align
import com.pdfjet.Cell as ListRow
import com.pdfjet.A4 as Orientation
import com.pdfjet.Page as ReportCell
import app.settings2.AppPreferences
import app.ui2.TextJoiner
import app.ui.PdfTableBase
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.ProductProvider

/**
 * The PDF document is created in init, so populate can be called only once the constructor has
 * finished. Each call ends by closing that document.
 */
class ExpiredProductsList(context: Context) : PdfTableBase(context) {

    /**
     * Column visibility flags. They stay false until loadSettings runs, so the header and rows
     * must be built only after populate has called it.
     */
    private var mShowPhoto = false
    private var mShowTitle = false
    private var mShowDescription = false
    private var mShowEan = false
    private var mShowArticleNr = false
    private var mShowExpirationDate = false
    private var mShowCustomAttr1 = false
    private var mShowCustomAttr2 = false
    private var mShowCustomAttr3 = false
    private var mShowUnit = false
    private var mShowColor = false
    private var mShowSize = false
    private var mShowCategory = false
    private var mShowStorageArea = false
    private var mShowSupplier = false
    private var mShowPurchasePrice = false
    private var mShowSalePrice = false
    private var mShowTax = false
    private var mShowMinStock = false
    private var mShowMinPurchaseQuantity = false

    /**
     * Used both as the title of the text section whose height is measured and as the title drawn
     * on the first page.
     */
    private var mHeadline = context.getString(R.string.expired_products)

    override val fileName: String
        get() = "expiredproductslist" + extension

    /**
     * Page orientation comes from the lists preference and is read on each access. It is also
     * passed to drawOn, so layout and page size agree.
     */
    override val pageSize: FloatArray
        get() = if (AppPreferences.getListsPortraitMode(context)) Orientation.PORTRAIT else Orientation.LANDSCAPE

    init {
        createDocument()
    }

    /**
     * Turns each cursor product into one main row and, when the storage-area column is shown and
     * the product sits in more than one area, one sub-row per area. index counts products, not
     * rows, so sub-rows are passed the same index as their parent row.
     */
    private fun buildProductRows(cursor: Cursor, storage: Category?): List<List<ListRow>> {
        val rows: MutableList<List<ListRow>> = ArrayList()
        var index = 0
        // The walk runs from the first row until isAfterLast. An empty cursor gives an empty list,
        // and the table then holds only the header.
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val product = Product(cursor)
            var areas = StockHelper.productStorageAreas(context, product)
            // Keeps only the product's areas that belong to the chosen storage. For example, a
            // product in area A of storage 1 and area B of storage 2, filtered by storage 2, keeps
            // only B.
            if (storage != null) {
                val filtered = ArrayList<StorageAreaProduct>()
                for (sap in areas) {
                    val sa = StorageAreaDao2.getById(context, sap.getStorageAreaId())
                    if (sa != null && sa.getStorageId() == storage.getRowId()) {
                        filtered.add(sap)
                    }
                }
                areas = filtered
            }
            // A product with no area left in the chosen storage is skipped before index++, so
            // skipped products leave no gap in the index sequence.
            if (storage != null && areas.isEmpty()) {
                cursor.moveToNext()
                continue
            }
            val row: MutableList<ListRow> = ArrayList()
            if (mShowPhoto) {
                val data = loadImage(product)
                if (data == null) {
                    row.add(getEmptyCell(index))
                } else {
                    row.add(getImageCell(data, index))
                }
            }
            // Title and description share one cell, separated by a line break when both are shown.
            // The header gives this column a single label, and sub-rows give it a single empty
            // cell.
            if (mShowTitle && mShowDescription) {
                row.add(getDataCell(product.title + "\n" + product.description, index))
            } else if (mShowTitle) {
                row.add(getDataCell(product.title, index))
            } else if (mShowDescription) {
                row.add(getDataCell(product.description, index))
            }
            if (mShowEan) {
                row.add(getDataCell(product.eanCode, index))
            }
            if (mShowArticleNr) {
                row.add(getDataCell(product.articleNr, index))
            }
            // An expiration date of 0 or less prints as an empty cell. The query already excludes
            // 0, so in practice this column always shows a formatted date.
            if (mShowExpirationDate) {
                val expValue = if (product.expirationDate > 0) DateFormatter.formatDate(product.expirationDate) else ""
                row.add(getDataCell(expValue, index))
            }
            if (mShowCustomAttr1) {
                row.add(getDataCell(product.customAttr1, index))
            }
            if (mShowCustomAttr2) {
                row.add(getDataCell(product.customAttr2, index))
            }
            if (mShowCustomAttr3) {
                row.add(getDataCell(product.customAttr3, index))
            }
            if (mShowUnit) {
                row.add(getDataCell(product.unit, index))
            }
            if (mShowColor) {
                row.add(getDataCell(product.color, index))
            }
            if (mShowSize) {
                row.add(getDataCell(product.size, index))
            }
            if (mShowCategory) {
                row.add(getDataCell(StockHelper.categoryTitle(context, product), index))
            }
            if (mShowStorageArea) {
                row.add(getDataCell(StockHelper.storageSummary(context, areas), index))
            }
            if (mShowSupplier) {
                val supplier = SupplierDao.getById(context, product.supplierId)
                // Only the company name, zip code and city are filled in. The other join slots are
                // passed as empty strings.
                val supplierText = if (supplier != null) TextJoiner.join(", ", supplier.companyName, "", "", supplier.zipCode, supplier.city, "") else ""
                row.add(getDataCell(supplierText, index))
            }
            // numeric columns pass Align.RIGHT
            if (mShowPurchasePrice) {
                row.add(getDataCell(NumberFormatter.formatPrice(product.purchasePrice), index, Align.RIGHT))
            }
            if (mShowSalePrice) {
                row.add(getDataCell(NumberFormatter.formatPrice(product.salePrice), index, Align.RIGHT))
            }
            if (mShowTax) {
                // A product flagged to use the default tax shows the rate from preferences instead
                // of its own tax field.
                val taxValue = if (product.isUseDefaultTax) AppPreferences.getTaxVatMwst(context) else product.tax
                row.add(getDataCell(NumberFormatter.formatPrice(taxValue), index, Align.RIGHT))
            }
            if (mShowMinStock) {
                // The quantity and the product's unit are joined with a space, for example a
                // quantity of 5 and a unit of kg give "5 kg".
                row.add(getDataCell(NumberFormatter.formatQuantity(context, product.minStockLevel) + " " + StockHelper.productUnit(context, product), index, Align.RIGHT))
            }
            if (mShowMinPurchaseQuantity) {
                row.add(getDataCell(NumberFormatter.formatQuantity(context, product.minPurchaseQuantity) + " " + StockHelper.productUnit(context, product), index, Align.RIGHT))
            }
            rows.add(row)

            // Sub-rows are added only when there is more than one area. With a single area, the
            // summary in the main row already names it.
            if (mShowStorageArea && areas.size > 1) {
                for (sap in areas) {
                    val subRow: MutableList<ListRow> = ArrayList()
                    if (mShowPhoto) {
                        subRow.add(getEmptyCell(index))
                    }
                    // Every sub-row must hold exactly as many cells as the header. It therefore
                    // adds one empty cell for each shown column before the storage-area column,
                    // the area label in that column, and empty cells after it.
                    if (mShowTitle || mShowDescription) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowEan) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowArticleNr) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowExpirationDate) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowCustomAttr1) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowCustomAttr2) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowCustomAttr3) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowUnit) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowColor) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowSize) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowCategory) {
                        subRow.add(getEmptyCell(index))
                    }
                    // The label is added without a flag check, because sub-rows exist only when
                    // mShowStorageArea is true.
                    subRow.add(getSubDataCell(StockHelper.productStorageAreaLabel(context, sap), index))
                    if (mShowSupplier) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowPurchasePrice) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowSalePrice) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowTax) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowMinStock) {
                        subRow.add(getEmptyCell(index))
                    }
                    if (mShowMinPurchaseQuantity) {
                        subRow.add(getEmptyCell(index))
                    }
                    rows.add(subRow)
                }
            }

            index++
            cursor.moveToNext()
        }
        return rows
    }

    /**
     * Emits one header cell for each visible column, in the same order as buildProductRows.
     * Changing the order or the flag checks in only one of the two methods shifts the columns.
     */
    private fun buildHeaderRow(): List<ListRow> {
        val headers: MutableList<ListRow> = ArrayList()
        if (mShowPhoto) {
            headers.add(getHeaderCell(""))
        }
        // When both title and description are shown, they share one column labelled with the
        // title.
        if (mShowTitle) {
            headers.add(getHeaderCell(context.getString(R.string.title)))
        } else if (mShowDescription) {
            headers.add(getHeaderCell(context.getString(R.string.description)))
        }
        if (mShowEan) {
            headers.add(getHeaderCell(context.getString(R.string.ean_code)))
        }
        if (mShowArticleNr) {
            headers.add(getHeaderCell(context.getString(R.string.article_nr)))
        }
        if (mShowExpirationDate) {
            headers.add(getHeaderCell(context.getString(R.string.expiration_date)))
        }
        if (mShowCustomAttr1) {
            headers.add(getHeaderCell(AppPreferences.getProductCustomAttr1Name(context)))
        }
        if (mShowCustomAttr2) {
            headers.add(getHeaderCell(AppPreferences.getProductCustomAttr2Name(context)))
        }
        if (mShowCustomAttr3) {
            headers.add(getHeaderCell(AppPreferences.getProductCustomAttr3Name(context)))
        }
        if (mShowUnit) {
            headers.add(getHeaderCell(context.getString(R.string.unit)))
        }
        if (mShowColor) {
            headers.add(getHeaderCell(context.getString(R.string.color)))
        }
        if (mShowSize) {
            headers.add(getHeaderCell(context.getString(R.string.size)))
        }
        if (mShowCategory) {
            headers.add(getHeaderCell(context.getString(R.string.category)))
        }
        if (mShowStorageArea) {
            headers.add(getHeaderCell(context.getString(R.string.storagearea)))
        }
        if (mShowSupplier) {
            headers.add(getHeaderCell(context.getString(R.string.supplier)))
        }
        if (mShowPurchasePrice) {
            // Price headers include the currency from preferences, for example "Purchase price
            // (CHF)", and are right-aligned like their data cells.
            headers.add(getHeaderCell(context.getString(R.string.purchase_price) + " (" + AppPreferences.getCurrency(context) + ")", Align.RIGHT))
        }
        if (mShowSalePrice) {
            headers.add(getHeaderCell(context.getString(R.string.sale_price) + " (" + AppPreferences.getCurrency(context) + ")", Align.RIGHT))
        }
        if (mShowTax) {
            headers.add(getHeaderCell(context.getString(R.string.tax) + " (%)", Align.RIGHT))
        }
        if (mShowMinStock) {
            headers.add(getHeaderCell(context.getString(R.string.min_stock), Align.RIGHT))
        }
        if (mShowMinPurchaseQuantity) {
            headers.add(getHeaderCell(context.getString(R.string.min_purchase_quantity), Align.RIGHT))
        }
        return headers
    }

    /**
     * Always returns five entries, in the order date, category, storage, storage area, supplier. A
     * missing filter gives an empty string rather than being left out, so the date line is the
     * only one that is always filled.
     */
    private fun buildSubtitles(
        date: Long,
        category: TitledDescription?,
        storage: Category?,
        storageArea: Product2?,
        supplier: Supplier?
    ): List<String> {
        val subtitles = arrayOf(
            dateLabel(date),
            categoryLabel(category),
            storageLabel(storage),
            storageAreaLabel(storageArea),
            supplierLabel(supplier)
        )
        return listOf(*subtitles)
    }

    /**
     * Builds the selection and its positional arguments side by side. Each ? appended to filter
     * must have its argument added in the same order, otherwise the values bind to the wrong
     * columns.
     */
    private fun queryProducts(
        date: Long,
        category: TitledDescription?,
        storageArea: Product2?,
        supplier: Supplier?,
        sort: ExportField,
        includeArchive: Boolean
    ): Cursor? {
        var filter = StringBuilder()
        val args: MutableList<String> = ArrayList()
        // Selects products that have a date, excluding 0, and whose date is at or before the given
        // date. For example, with a date of 1000, products dated 900 or 1000 match, while products
        // dated 0 or 1100 do not.
        filter.append("(").append("expirationDate").append(" <= ? AND ").append("expirationDate").append(" > 0 )")
        args.add(date.toString())
        if (category != null) {
            if (filter.isNotEmpty()) filter.append(" AND ")
            filter.append("(").append("category").append(" = ? )")
            args.add(category.rowId.toString())
        }
        if (storageArea != null) {
            val mapping = StorageAreaDao.queryStorageAreas(
                context,
                "storageAreaId = ?",
                arrayOf(storageArea.rowId.toString()),
                null
            )
            // an area without products matches no product id
            if (mapping.isEmpty()) {
                if (filter.isNotEmpty()) filter.append(" AND ")
                filter.append(" ( ").append("_id").append(" = ? ) ")
                args.add("0")
            }
            // The product ids of the area's mappings become one bracketed OR group. For example,
            // ids 5 and 9 give "( _id = ? OR _id = ?)" with the arguments 5 and 9.
            var i = 0
            for (map in mapping) {
                if (i == 0) {
                    if (filter.isNotEmpty()) filter.append(" AND ")
                    filter.append(" ( ")
                } else {
                    filter.append(" OR ")
                }
                filter.append("_id").append(" = ?")
                args.add(map.productId.toString())
                i++
            }
            // The group is closed only when it was opened, which happens only when at least one
            // mapping was found.
            if (mapping.isNotEmpty()) {
                filter.append(" ) ")
            }
        }
        if (supplier != null) {
            if (filter.isNotEmpty()) filter.append(" AND ")
            filter.append("( ").append("supplierId").append(" = ? )")
            args.add(supplier.rowId.toString())
        }
        // Archived products are left out unless includeArchive is true. The archive column is
        // compared with "0".
        if (!includeArchive) {
            if (filter.isNotEmpty()) filter.append(" AND ")
            filter.append("( ").append("archive").append(" = ? )")
            args.add("0")
        }
        // Sorts by the chosen export field, ignoring case, in ascending order.
        val sortOrder = sort.key + " COLLATE NOCASE ASC"
        return context.contentResolver.query(
            ProductProvider.getContentUri(),
            null,
            if (filter.isNotEmpty()) filter.toString() else null,
            if (args.isNotEmpty()) args.toTypedArray() else null,
            sortOrder
        )
    }

    /**
     * Reads every column flag from preferences, so each call to populate picks up the current
     * settings.
     */
    private fun loadSettings() {
        mShowPhoto = AppPreferences.getListsShowColumnPicture(context)
        mShowTitle = AppPreferences.getListsShowColumnTitle(context)
        mShowDescription = AppPreferences.getListsShowColumnDescription(context)
        mShowEan = AppPreferences.getListsShowColumnEan(context)
        mShowArticleNr = AppPreferences.getListsShowColumnArticlenr(context)
        // The expiration-date column is always shown in this report, whatever the preference says.
        mShowExpirationDate = true
        mShowCustomAttr1 = AppPreferences.getListsShowColumnCustomAttr1(context)
        mShowCustomAttr2 = AppPreferences.getListsShowColumnCustomAttr2(context)
        mShowCustomAttr3 = AppPreferences.getListsShowColumnCustomAttr3(context)
        mShowUnit = AppPreferences.getListsShowColumnUnit(context)
        mShowColor = AppPreferences.getListsShowColumnColor(context)
        mShowSize = AppPreferences.getListsShowColumnSize(context)
        mShowCategory = AppPreferences.getListsShowColumnCategory(context)
        mShowStorageArea = AppPreferences.getListsShowColumnStoragearea(context)
        mShowSupplier = AppPreferences.getListsShowColumnSupplier(context)
        mShowPurchasePrice = AppPreferences.getListsShowColumnPurchaseprice(context)
        mShowSalePrice = AppPreferences.getListsShowColumnSaleprice(context)
        mShowTax = AppPreferences.getListsShowColumnTaxrate(context)
        mShowMinStock = AppPreferences.getListsShowColumnMinstock(context)
        mShowMinPurchaseQuantity = AppPreferences.getListsShowColumnMinpurchasequantity(context)
    }

    /**
     * Writes the whole report into the document and closes it. If the query returns null, the
     * method returns before reading settings or adding any content.
     */
    fun populate(
        date: Long,
        category: TitledDescription?,
        storage: Category?,
        storageArea: Product2?,
        supplier: Supplier?,
        sort: ExportField,
        includeArchive: Boolean
    ) {
        // The storage filter is not passed to the query. It is applied later, per product, in
        // buildProductRows.
        val cursor = queryProducts(date, category, storageArea, supplier, sort, includeArchive)
        if (cursor == null) return
        loadSettings()
        // The height of the text section is passed to createTable as topHeight.
        var topHeight = addTextSection(mHeadline, buildSubtitles(date, category, storage, storageArea, supplier))
        val rows: MutableList<List<ListRow>> = ArrayList()
        rows.add(buildHeaderRow())
        // The use block closes the cursor once the rows are built, even if row building throws.
        rows.addAll(cursor.use { buildProductRows(it, storage) })
        val table = createTable(rows, topHeight)
        val cells = ArrayList<ReportCell>()
        // drawOn fills cells with one page per table page, using pageSize.
        table.drawOn(pdf, cells, pageSize)
        var page = 0
        for (cell in cells) {
            // The headline and subtitles are drawn only on the first page.
            if (page == 0) {
                drawTextSection(cell, mHeadline, buildSubtitles(date, category, storage, storageArea, supplier))
            }
            // Each page gets a footer with its page number, made from the page index and the full
            // page list.
            cell.addFooter(createPageNumber(cells, page))
            addPage(cell)
            page++
        }
        closeDocument()
    }

    private fun categoryLabel(category: TitledDescription?): String {
        var label = ""
        if (category != null) {
            label = context.getString(R.string.category) + ": " + category.title
        }
        return label
    }

    /**
     * The date is always printed, even though the other filter labels may be empty.
     */
    private fun dateLabel(date: Long): String {
        return context.getString(R.string.date) + ": " + DateFormatter.formatDate(date)
    }

    /**
     * The area text comes from StockHelper rather than from a field of the area itself.
     */
    private fun storageAreaLabel(storageArea: Product2?): String {
        var label = ""
        if (storageArea != null) {
            label = context.getString(R.string.storagearea) + ": " + StockHelper.storageAreaLabel(context, storageArea)
        }
        return label
    }

    private fun storageLabel(storage: Category?): String {
        var label = ""
        if (storage != null) {
            label = context.getString(R.string.storage) + ": " + storage.name
        }
        return label
    }

    /**
     * Unlike the supplier column in the rows, this label includes the supplier number, street and
     * country as well as the name, zip code and city.
     */
    private fun supplierLabel(supplier: Supplier?): String {
        var label = ""
        if (supplier != null) {
            label = context.getString(R.string.supplier) + ": " + TextJoiner.join(", ", supplier.supplierNumber.toString(), supplier.companyName, supplier.street, supplier.zipCode, supplier.city, supplier.country)
        }
        return label
    }
}
