/*
 * Produces a landscape A4 PDF that lists the value of stock. It queries products through the
 * content provider and turns the cursor into a table with one header row, one row per product and
 * a closing totals row. The table then splits itself across pages. The constructor prepares the
 * document through initPdf, and create does the rest in one pass. Only the first page gets the
 * title and filter lines, every page gets a footer built from the full page list, and complete is
 * called after all pages are added.
 */
package ch.huber.storagemanager.pdf.pdfjet.statistics

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.Product
import app.model.TitledDescription as ProductCategory
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfStatisticGenerator
import ch.huber.storagemanager.provider.ProductProvider
import ch.huber.storagemanager.settings.Settings

import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page

class PdfValueOfStockStatisticGenerator(context: Context) :
    PdfStatisticGenerator(context) {

    /**
     * Resolved once from resources, then used both to size the header area and to draw it on the
     * first page.
     */
    private val title = context.getString(R.string.value_of_stock)

    /**
     * Runs after title is assigned, because property initializers and init blocks run in
     * declaration order.
     */
    init {
        initPdf()
    }

    /**
     * This and orientation are getters with no backing field, so they give their values even when
     * read while the object is still being built.
     */
    override val fileName: String get() {
        return "valueofstockstatistic" + suffixPdf
    }

    /**
     * Passed to drawOn as the format for every page the table spills onto.
     */
    override val orientation: FloatArray get() {
        return A4.LANDSCAPE
    }

    /**
     * fromSaleprice picks sale or purchase price for the price and total columns, while
     * withArchives, product and category only narrow the query. If the query returns null, the
     * block is skipped and nothing is written.
     */
    fun create(
        fromSaleprice: Boolean,
        withArchives: Boolean,
        product: Product?,
        category: ProductCategory?
    ) {
        // use closes the cursor when the block ends, also when it throws.
        getProducts(withArchives, product, category)?.use {
            val headerSubText = getHeaderSubtexts(product, category)
            val heightHeader = getHeightOfHeaderElements(title, headerSubText)
            val allData = arrayListOf<List<Cell>>()
            //alle Daten initialisieren:
            val headerData = getHeaderCells(fromSaleprice)
            allData.add(headerData)
            allData.addAll(getDataCells(it, headerData.size, fromSaleprice))
            val table = createTable(allData, heightHeader)
            val pages = arrayListOf<Page>()
            table.drawOn(pdf, pages, orientation)
            // Footers need the complete pages list, so they are added only after drawOn has
            // produced every page.
            pages.forEachIndexed { index, page ->
                //wenn erste seite dann header erstellen
                if (index == 0)
                    addHeaderElementsToFirstPage(
                        page,
                        this.title,
                        headerSubText
                    )
                page.addFooter(getDefaultPageFooter(pages, index))
                addPage(page)
            }
            complete()
        }
    }

    /**
     * Always returns two entries with the product line first, and a missing filter becomes an
     * empty string rather than being dropped.
     */
    private fun getHeaderSubtexts(product: Product?, category: ProductCategory?): List<String> {
        return arrayListOf(
            getProductString(product),
            getCategoryString(category)
        )
    }

    private fun getProductString(product: Product?): String {
        return if(product != null)
            "${context.getString(R.string.product)}: ${product.title}"
        else
            ""
    }

    private fun getCategoryString(category: ProductCategory?): String {
        return if(category != null)
            "${context.getString(R.string.category)}: ${category.title}"
        else
            ""
    }

    /**
     * Builds five columns in a fixed order. getDataCells relies on this count for the span of the
     * totals label, and each data row adds its cells in the same order.
     */
    private fun getHeaderCells(
        fromSalePrice : Boolean
    ): List<Cell> {
        val cells = arrayListOf<Cell>()
        cells.add(
            getHeaderCell(
                context.getString(R.string.title)
            )
        )
        cells.add(
            getHeaderCell(
                context.getString(R.string.ean_code)
            )
        )

        if(fromSalePrice)
            cells.add(
                getHeaderCell(
                    context.getString(R.string.sale_price),
                    Align.RIGHT
                )
            )
        else
            cells.add(
                getHeaderCell(
                    context.getString(R.string.purchase_price),
                    Align.RIGHT
                )
            )

        cells.add(
            getHeaderCell(
                context.getString(R.string.stock),
                Align.RIGHT
            )
        )
        cells.add(
            getHeaderCell(
                context.getString(R.string.total),
                Align.RIGHT
            )
        )

        return cells
    }

    /**
     * Walks the cursor from its first row and builds one row per product, then appends an empty
     * row and a totals row. On an empty cursor isAfterLast is true at once, so only those two rows
     * come out, with zero sums.
     */
    private fun getDataCells(
        data: Cursor,
        numOfHeaderCells: Int,
        fromSaleprice: Boolean
    ): List<List<Cell>> {
        val dataRows = arrayListOf<List<Cell>>()
        data.moveToFirst()
        var totalPrice = 0f
        var totalStock = 0f
        var totalTotal = 0f
        while (!data.isAfterLast) {
            // Reads the row the cursor currently points at.
            val product = Product(data)

            val cells = arrayListOf<Cell>()

            // The current cursor position is handed to each cell of the row, while the totals row
            // passes 0 instead.
            cells.add(
                getDataCell(
                    product.title,
                    data.position
                )
            )
            cells.add(
                getDataCell(
                    product.eanCode,
                    data.position
                )
            )

            if(fromSaleprice)
                cells.add(
                    getDataCell(
                        "${FormatHelper.getFormattedPrice(product.salePrice)} ${Settings.getCurrency(
                            context
                        )}",
                        data.position,
                        Align.RIGHT
                    )
                )
            else
                cells.add(
                    getDataCell(
                        "${FormatHelper.getFormattedPrice(product.purchasePrice)} ${Settings.getCurrency(
                            context
                        )}",
                        data.position,
                        Align.RIGHT
                    )
                )
            cells.add(
                getDataCell(
                    "${FormatHelper.getFormattedQuantity(context, product.stock)} ${product.unit}",
                    data.position,
                    Align.RIGHT
                )
            )
            // The line value goes through getPriceRounded before it is shown and summed, for
            // example a sale price of 2.50 with stock 3 passes 7.5. totalTotal therefore adds the
            // same per-row values the rows display.
            val totalProduct = if (fromSaleprice) {
                FormatHelper.getPriceRounded(context,product.salePrice * product.stock)
            } else {
                FormatHelper.getPriceRounded(context,product.purchasePrice * product.stock)
            }
            totalTotal += totalProduct
            cells.add(
                getDataCell(
                    "${FormatHelper.getFormattedPrice(totalProduct )} ${Settings.getCurrency(
                        context
                    )}",
                    data.position,
                    Align.RIGHT
                )
            )
            // Adds unit prices without weighting them by stock, so products priced at 4.00 and
            // 6.00 give 10.00 whatever their stock. totalStock adds raw stock across all products.
            totalPrice += if (fromSaleprice) product.salePrice else product.purchasePrice
            totalStock += product.stock
            dataRows.add(cells)
            data.moveToNext()
        }
        // Blank row between the product rows and the totals.
        dataRows.add(addEmptyRow(numOfHeaderCells))
        val total = arrayListOf<Cell>()
        // The label spans numOfHeaderCells - 3 columns, which is 2 with five header cells. It
        // covers title and EAN, so the three sums fall under price, stock and total.
        addToRow(
            total,
            getDataCell(
                context.getString(R.string.total),
                0,
                colSpan = numOfHeaderCells - 3,
                bold = true
            )
        )
        total.add(
            getDataCell(
                "${FormatHelper.getFormattedPrice(totalPrice)} ${Settings.getCurrency(
                    context
                )}",
                0,
                Align.RIGHT,
                bold = true
            )
        )

        // Unlike the stock cells in the rows, this one has no unit appended.
        total.add(
            getDataCell(
                FormatHelper.getFormattedQuantity(context, totalStock),
                0,
                Align.RIGHT,
                bold = true
            )
        )
        total.add(
            getDataCell(
                "${FormatHelper.getFormattedPrice(totalTotal)} ${Settings.getCurrency(
                    context
                )}",
                0,
                Align.RIGHT,
                bold = true
            )
        )
        dataRows.add(total)
        return dataRows
    }

    /**
     * Builds a WHERE clause from the filters that apply, joins them with AND and binds values as ?
     * arguments. For example, a product with withArchive false gives "(_id = ? ) AND (archive = ?
     * )" with arguments [id, "0"]. With no filters, both selection and arguments are passed as
     * null.
     */
    private fun getProducts(withArchive: Boolean, product: Product?, category: ProductCategory?) :
            Cursor? {
        var selection = StringBuilder()
        val selectionArguments = arrayListOf<String>()

        product?.let {
            if(selection.isNotEmpty()) {
                selection.append(" AND ")
            }
            selection.append("(_id = ? )")
            selectionArguments.add("${it.id}")
        }
        category?.let {
            if(selection.isNotEmpty()) {
                selection.append(" AND ")
            }
            selection.append("(category = ? )")
            // Compares the category column with the rowId of the given category.
            selectionArguments.add("${it.rowId}")
        }

        if (!withArchive) {
            if (selection.isNotEmpty()) {
                selection.append(" AND ")
            }
            selection.append("(archive = ? )")
            selectionArguments.add("0")
        }

        // A null projection requests all columns for Product(data). The title sort ignores case
        // and sets the order of the table rows.
        return context.contentResolver.query(
            ProductProvider.contentUri,
            null,
            if (selection.isNotEmpty()) selection.toString() else null,
            if (selectionArguments.isNotEmpty()) selectionArguments.toTypedArray() else null,
            "title COLLATE NOCASE ASC"
        )
    }

}
