/*
 * Builds a PDF procurement list of products whose stock has fallen to or below their minimum stock
 * level, with one row per product and a difference column showing how much to buy. populateList
 * drives everything: it queries products through the content resolver, loads the column flags from
 * preferences, writes a title section, builds a header row and the product rows, then lets the
 * table lay itself out across pages and adds footers. The show flags are shared state that
 * buildHeaderRow and buildProductRows both read, so loadSettings must run before either, and the
 * two builders must add columns in the same order.
 */
package app.customers

import android.content.Context
import android.database.Cursor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.ProductProvider
import app.dao.StorageAreaDao2
import app.dao.SupplierDao
import app.export2.ExportField
import app.format.DateFormatter
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.Category
import app.model.Product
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

class ProcurementList(context: Context) : PdfTableBase(context) {
    /**
     * Set from the picture-column preference; when true, each row starts with an image cell and
     * the header with an empty cell.
     */
    private var showSelection = false

    /**
     * Every flag stays false until loadSettings runs, which populateList does before building any
     * row.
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

    /**
     * Kotlin runs initializers in declaration order, so createDocument runs during construction
     * before title below is assigned.
     */
    init {
        createDocument()
    }

    private var title = context.getString(R.string.procurement_list)

    override val fileName: String get() {
        val fileName = "procurementlist"
        return fileName + extension
    }

    /**
     * Walks the cursor from its first row to its end and emits one row per qualifying product.
     * rowIdx counts emitted rows only, so skipped products leave no gap in the index passed to
     * each cell getter.
     */
    private fun buildProductRows(cursor: Cursor, storage: Category?, hideAtMinimum: Boolean): List<List<ListRow>> {
      val rows = mutableListOf<List<ListRow>>()

      var rowIdx=0;
      // On an empty cursor isAfterLast is true straight away, so the loop body never runs and an
      // empty list is returned.
      cursor.moveToFirst()
      while (!cursor.isAfterLast) {
          val product = Product(cursor)

          // When a storage filter is given, this list is narrowed to the areas belonging to that
          // storage, and the storage-area column later shows only those.
          var storageAreas: List<StorageAreaProduct> = StockHelper.productStorageAreas(context, product)
          if (storage != null) {
              val filtered: MutableList<StorageAreaProduct> = mutableListOf()
              for (psa in storageAreas) {
                  // Areas whose lookup returns null are dropped rather than failing the row.
                  val sa = StorageAreaDao2.getById(context, psa.storageAreaId) ?: continue
                  if (sa.storageId == storage.rowId) filtered.add(psa)
              }
              storageAreas = filtered
          }

          // A product qualifies when stock is at or below its minimum and, with a storage filter,
          // it has at least one area in that storage. With minimum 10, stock 4 qualifies; stock 10
          // qualifies unless hideAtMinimum is set; stock 12 never does.
          val qualifies =
              (storage == null || storageAreas.isNotEmpty()) &&
                      (product.minStockLevel >= product.stock)
          if (qualifies && !(hideAtMinimum && product.minStockLevel == product.stock)) {
              val row = mutableListOf<ListRow>()
              // An empty cell stands in for a missing image so the row keeps the same column count
              // as the header.
              if (showSelection) {
                  val image = loadImage(product)
                  if (image != null) {
                      row.add(getImageCell(image, rowIdx))
                  } else {
                      row.add(getEmptyCell(rowIdx))
                  }
              }
              // Title and description share one column, joined by a newline when both are shown;
              // the header likewise adds a single column for either.
              if (showTitle && showDescription) {
                  row.add(getDataCell("${product.title}\n${product.description}", rowIdx))
              } else if (showTitle) {
                  row.add(getDataCell(product.title, rowIdx))
              } else if (showDescription) {
                  row.add(getDataCell(product.description, rowIdx))
              }
              if (showEanCode) {
                  row.add(getDataCell(product.eanCode, rowIdx))
              }
              if (showArticleNr) {
                  row.add(getDataCell(product.articleNr, rowIdx))
              }
              if (showExpirationDate) {
                  // A date of zero or less prints as an empty cell.
                  val ds = if (product.expirationDate > 0) DateFormatter.formatDate(product.expirationDate) else ""
                  row.add(getDataCell(ds, rowIdx))
              }
              if (showCustomAttr1) {
                  row.add(getDataCell(product.customAttr1, rowIdx))
              }
              if (showCustomAttr2) {
                  row.add(getDataCell(product.customAttr2, rowIdx))
              }
              if (showCustomAttr3) {
                  row.add(getDataCell(product.customAttr3, rowIdx))
              }
              if (showUnit) {
                  row.add(getDataCell(product.unit, rowIdx))
              }
              if (showColor) {
                  row.add(getDataCell(product.color, rowIdx))
              }
              if (showSize) {
                  row.add(getDataCell(product.size, rowIdx))
              }
              if (showCategory) {
                  val cat = StockHelper.categoryTitle(context, product)
                  row.add(getDataCell(cat, rowIdx))
              }
              if (showStorageArea) {
                  val areaInfo = StockHelper.storageSummary(context, storageAreas)
                  row.add(getDataCell(areaInfo, rowIdx))
              }
              if (showSupplier) {
                  // One supplier lookup per row; with no supplier found the cell is empty. A null
                  // result from the join also becomes an empty string.
                  val supplier = SupplierDao.getById(context, product.supplierId)
                  var supplierAddress = ""
                  if (supplier != null) {
                      supplierAddress = TextJoiner.join(", ",
                          supplier.companyName,
                          "",
                          "",
                          supplier.zipCode,
                          supplier.city,
                          "") ?: ""
                  }
                  row.add(getDataCell(supplierAddress, rowIdx))
              }
              // numeric columns use Align.RIGHT
              if (showPurchasePrice) {
                  val purchasePrice = NumberFormatter.formatPrice(product.purchasePrice)
                  row.add(getDataCell(purchasePrice, rowIdx, Align.RIGHT))
              }
              if (showSalePrice) {
                  val salePrice = NumberFormatter.formatPrice(product.salePrice)
                  row.add(getDataCell(salePrice, rowIdx, Align.RIGHT))
              }
              if (showTax) {
                  // Products flagged to use the default tax show the rate from preferences instead
                  // of their own tax value.
                  val tax = NumberFormatter.formatPrice(if (product.isUseDefaultTax) AppPreferences.getTaxVatMwst(context) else product.tax)
                  row.add(getDataCell(tax, rowIdx, Align.RIGHT))
              }
              if (showMinStock) {
                  row.add(getDataCell(NumberFormatter.formatQuantity(context, product.minStockLevel) + " " + product.unit, rowIdx, Align.RIGHT))
              }
              if (showMinPurchaseQuantity) {
                  row.add(getDataCell(NumberFormatter.formatQuantity(context, product.minPurchaseQuantity) + " " + product.unit, rowIdx, Align.RIGHT))
              }
              // Stock and difference are always the last two columns, matching the two fixed
              // header cells at the end of buildHeaderRow.
              row.add(getDataCell(NumberFormatter.formatQuantity(context, product.stock) + " " + product.unit, rowIdx, Align.RIGHT))
              // Never negative, since qualifying rows have minimum at or above stock; minimum 10
              // and stock 4 give 6, and equal values give 0 when hideAtMinimum is off.
              val toPurchase = product.minStockLevel - product.stock
              row.add(getDataCell(NumberFormatter.formatQuantity(context, toPurchase) + " " + product.unit, rowIdx, Align.RIGHT))
              rows.add(row)
              rowIdx++
          }
          cursor.moveToNext()
      }
      return rows
  }

      /**
       * Must add headers under the same flags and in the same order as buildProductRows, or the
       * columns shift against their labels.
       */
      private fun buildHeaderRow(): List<ListRow> {
        val row = mutableListOf<ListRow>()
        if (showSelection) {
            row.add(getHeaderCell(""))
        }
        // When both title and description are shown, only the title label is used for their shared
        // column.
        if (showTitle) {
            val text = context.getString(R.string.title)
            row.add(getHeaderCell(text))
        } else if (showDescription) {
            val text = context.getString(R.string.description)
            row.add(getHeaderCell(text))
        }
        if (showEanCode) {
            val text = context.getString(R.string.ean_code)
            row.add(getHeaderCell(text))
        }
        if (showArticleNr) {
            val text = context.getString(R.string.article_nr)
            row.add(getHeaderCell(text))
        }
        if (showExpirationDate) {
            val text = context.getString(R.string.expiration_date)
            row.add(getHeaderCell(text))
        }
        if (showCustomAttr1) {
            // Custom attribute columns are labelled with the names stored in preferences.
            val finalText = AppPreferences.getProductCustomAttr1Name(context)
            row.add(getHeaderCell(finalText))
        }
        if (showCustomAttr2) {
            val finalText = AppPreferences.getProductCustomAttr2Name(context)
            row.add(getHeaderCell(finalText))
        }
        if (showCustomAttr3) {
            val finalText = AppPreferences.getProductCustomAttr3Name(context)
            row.add(getHeaderCell(finalText))
        }
        if (showUnit) {
            val text = context.getString(R.string.unit)
            row.add(getHeaderCell(text))
        }
        if (showColor) {
            val text = context.getString(R.string.color)
            row.add(getHeaderCell(text))
        }
        if (showSize) {
            val text = context.getString(R.string.size)
            row.add(getHeaderCell(text))
        }
        if (showCategory) {
            val text = context.getString(R.string.category)
            row.add(getHeaderCell(text))
        }
        if (showStorageArea) {
            val text = context.getString(R.string.storagearea)
            row.add(getHeaderCell(text))
        }
        if (showSupplier) {
            val text = context.getString(R.string.supplier)
            row.add(getHeaderCell(text))
        }
        // numeric columns use Align.RIGHT
        if (showPurchasePrice) {
            // The currency from preferences is appended in parentheses to both price headers.
            val text = context.getString(R.string.purchase_price) + " (${AppPreferences.getCurrency(context)})"
            row.add(getHeaderCell(text, Align.RIGHT))
        }
        if (showSalePrice) {
            val text = context.getString(R.string.sale_price) + " (${AppPreferences.getCurrency(context)})"
            row.add(getHeaderCell(text, Align.RIGHT))
        }
        if (showTax) {
            val text = context.getString(R.string.tax) + " (%)"
            row.add(getHeaderCell(text, Align.RIGHT))
        }
        if (showMinStock) {
            val text = context.getString(R.string.min_stock)
            row.add(getHeaderCell(text, Align.RIGHT))
        }
        if (showMinPurchaseQuantity) {
            val text = context.getString(R.string.min_purchase_quantity)
            row.add(getHeaderCell(text, Align.RIGHT))
        }
        val stockText = context.getString(R.string.stock)
        row.add(getHeaderCell(stockText, Align.RIGHT))
        val differenceText = context.getString(R.string.difference)
        row.add(getHeaderCell(differenceText, Align.RIGHT))
        return row
    }

    /**
     * Always returns three entries; a missing filter contributes an empty string.
     */
    private fun buildSubtitles(category: TitledDescription?, storage: Category?, supplier: Supplier?): List<String> {
      return listOf(categoryLabel(category), storageLabel(storage), supplierLabel(supplier))
    }

    /**
     * Builds a selection from ? placeholders with the arguments added in the same order. With a
     * category and archived items excluded the selection is "(category = ? ) AND ( archive = ? )"
     * with args category id and "0"; with no filters both are null and all products come back. The
     * storage filter is not part of the query and is applied per row in buildProductRows. Results
     * sort by sortField.key case-insensitively ascending.
     */
    private fun queryProducts(
        category: TitledDescription?,
        supplier: Supplier?,
        sortField: ExportField,
        includeArchived: Boolean
    ): Cursor? {
        val categoryClause = StringBuilder()
        val args = mutableListOf<String>()
        if (category != null) {
            categoryClause.append("(category = ? )")
            args.add(category.rowId.toString())
        }
        if (supplier != null) {
            // AND is inserted only when an earlier clause exists, so the selection never starts
            // with it.
            if (categoryClause.isNotEmpty()) categoryClause.append(" AND ")
            categoryClause.append("( supplierId = ? )")
            args.add(supplier.rowId.toString())
        }
        if (!includeArchived) {
            if (categoryClause.isNotEmpty()) categoryClause.append(" AND ")
            categoryClause.append("( archive = ? )")
            args.add("0")
        }
        val sort = sortField.key + " COLLATE NOCASE ASC"
        return context.contentResolver.query(
            ProductProvider.contentUri,
            null,
            if (categoryClause.isNotEmpty()) categoryClause.toString() else null,
            if (args.isNotEmpty()) args.toTypedArray() else null,
            sort
        )
    }

    /**
     * Rereads every flag on each call, so preference changes take effect on the next export.
     */
    private fun loadSettings() {
        showSelection = AppPreferences.getListsShowColumnPicture(context)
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
     * Produces the whole document in one call; the cursor is closed by use once drawing ends.
     */
    fun populateList(
        category: TitledDescription?,
        storage: Category?,
        supplier: Supplier?,
        sortItem: ExportField,
        hideAtMinimum: Boolean,
        includeArchived: Boolean
    ) {
        // A null cursor returns at once, before any page is added or closeDocument is called.
        val cursor = queryProducts(category, supplier, sortItem, includeArchived) ?: return
        cursor.use {
            loadSettings()

            val subtitles = buildSubtitles(category, storage, supplier)
            // The returned value is handed to createTable as its y limit.
            val yLimitText: Float = addTextSection(title, subtitles)

            val rows = mutableListOf<List<ListRow>>()
            // The header goes in first so it is row zero of the table.
            rows.add(buildHeaderRow())
            rows += buildProductRows(cursor, storage, hideAtMinimum)

            val table = createTable(rows, yLimitText)

            val cells = mutableListOf<ReportCell>()
            // drawOn fills cells, and each entry is then given a footer and passed to addPage.
            table.drawOn(pdf, cells, pageSize)

            for ((pageIndex, cell) in cells.withIndex()) {
                // The title and subtitles are drawn only on the first entry.
                if (pageIndex == 0) {
                    drawTextSection(cell, title, subtitles)
                }
                // createPageNumber receives the full list and the current index.
                cell.addFooter(createPageNumber(cells, pageIndex))
                addPage(cell)
            }
            // Runs only after every entry has been added.
            closeDocument()
        }
    }

    /**
     * Returns an empty string for a null category, as do storageLabel and supplierLabel for their
     * inputs.
     */
    private fun categoryLabel(category: TitledDescription?): String {
        var categoryLabel = ""
        if (category != null) {
            categoryLabel = context.getString(R.string.category) + ": " + category.title
        }
        return categoryLabel
    }

    private fun storageLabel(storage: Category?): String {
        var storageLabel = ""
        if (storage != null) {
            storageLabel = context.getString(R.string.storage) + ": " + storage.name
        }
        return storageLabel
    }

    private fun supplierLabel(supplier: Supplier?): String {
        var supplierLabel = ""
        if (supplier != null) {
            // Lists number, company, street, zip code, city and country, a fuller set than the
            // supplier cell in each row, which joins company, zip code and city.
            supplierLabel = context.getString(R.string.supplier) + ": " + TextJoiner.join(", ",
                supplier.supplierNumber.toString(),
                supplier.companyName,
                supplier.street,
                supplier.zipCode,
                supplier.city,
                supplier.country
                    )
        }
        return supplierLabel
    }

    /**
     * Read from preferences on each access, choosing portrait or landscape.
     */
    override val pageSize: FloatArray get() {
        return if (AppPreferences.getListsPortraitMode(context)) Orientation.PORTRAIT else Orientation.LANDSCAPE
    }
}
