/*
 * Renders one purchase order as a paginated PDF table of its product lines, with a header block
 * drawn only on the first page. build() opens a cursor over the order's lines and reads the column
 * flags through loadSettings. It builds the header row and the product rows against the same
 * flags, lays the table out onto pages and then adds page header, footers and pages in order. The
 * column count taken from the header row sizes every spanned row, so buildTableHeader and
 * buildProductRows must add their optional columns in the same order. Company data comes from
 * CompanyDao and supplier extras from SupplierDao; supplier address lines come from fields stored
 * on the order itself.
 */
package app.invoice

import android.content.Context
import android.database.Cursor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.PurchaseorderproductProvider
import app.dao.CompanyDao
import app.dao.ProductDao
import app.dao.PurchaseOrderProductDao
import app.dao.StorageAreaDao
import app.dao.SupplierDao
import app.dao.TransactionDao
import app.format.DateFormatter
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.CompanyInfo
import app.model.PurchaseOrder
import app.model.PurchaseOrderProduct
import app.pricing.InvoiceItemPricing
import app.settings2.AppPreferences
import app.storage2.AppStorage
import app.ui2.TextJoiner
import app.ui.PdfTableBase
import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Page
import com.pdfjet.Table
import com.pdfjet.TextBox
import com.pdfjet.Image
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

/**
 * Builds the PDF for the given order; callers construct it and then call build(), which writes and
 * closes the document.
 */
class PurchaseOrderPdf(context: Context, val purchaseOrder: PurchaseOrder) : PdfTableBase(context) {

    private var title: String = ""
    /**
     * Column flags, all false until loadSettings sets them at the start of build(); header and
     * rows read them, so they must not change between the two.
     */
    private var showSecondColumn: Boolean = false
    private var showEan: Boolean = false
    private var showArticleNr: Boolean = false
    private var showCustomAttr1: Boolean = false
    private var showCustomAttr2: Boolean = false
    private var showCustomAttr3: Boolean = false
    private var showStorageArea: Boolean = false
    private var showColor: Boolean = false
    private var showSize: Boolean = false
    private var showTax: Boolean = false
    private var showDelivered: Boolean = false
    private var showPrices: Boolean = false
    private var showDiscount: Boolean = false
    private var showSubtotal: Boolean = false

    /**
     * createDocument runs at construction, so it comes before every drawing call made later from
     * build().
     */
    init {
        createDocument()
        title = AppPreferences.getPurchaseorderTitle(context)
    }

    /**
     * Draws the fixed first-page block: optional logo, company name and address on the right,
     * supplier block on the left, title, info table and optional order note. Positions are
     * absolute centimetres from the top-left corner, so this overlays the space above the table on
     * the first page.
     */
    private fun drawHeader(canvas: Page) {
        // Logo
        if (AppPreferences.getPurchaseorderLogo(context)) {
            // The logo needs three things: the preference on, a company record, and an image that
            // loads; if any is missing, nothing is drawn and the rest of the header is unaffected.
            CompanyDao.queryCompany(context, null, null, null)?.let { companyInfo ->
                loadLogo(companyInfo)?.let { logo ->
                    if (logo.width > logo.height) {
                        // When the width exceeds the height, a ratio above 1.5 picks 6 cm instead of
                        // 4 cm. For example, 300 wide and 150 high gives 300 > 225, so 6 cm; 200 wide
                        // and 150 high gives 4 cm. Otherwise the height gets 4 cm.
                        if (logo.width > logo.height * 1.5f)
                            logo.resizeWidth(cmToPoints(6f))
                        else
                            logo.resizeWidth(cmToPoints(4f))
                    } else
                        logo.resizeHeight(cmToPoints(4f))
                    // Placed at 1 cm from top and left, the same corner where the right-aligned
                    // company name box starts.
                    logo.setPosition(oneCm, oneCm)
                    logo.drawOn(canvas)
                }
            }
        }

        // Queried again here rather than reusing the logo lookup, so name and address appear
        // whenever a company exists, even with the logo preference off.
        val companyInfo = CompanyDao.queryCompany(context, null, null, null)

        if (companyInfo != null) {
            // Company name
            val name = TextBox(boldDataFont).apply {
                setText(companyInfo.companyName)
                setLocation(cmToPoints(1f), cmToPoints(1f))
                // Spans the page minus 1 cm on each side; with right alignment the text ends 1 cm
                // from the right edge.
                setWidth(pageWidth - oneCm - oneCm)
                setHeight(cmToPoints(1f))
                setTextAlignment(Align.RIGHT)
            }
            name.drawOn(canvas)

            // Company address
            val companyAddress = TextBox(dataFont).apply {
                setText(buildCompanyAddress(companyInfo))
                setLocation(cmToPoints(1f), cmToPoints(1.5f))
                setWidth(pageWidth - oneCm - oneCm)
                // 4 cm high, from 1.5 cm down, so the address ends at 5.5 cm, where the supplier
                // label starts.
                setHeight(cmToPoints(4f))
                setTextAlignment(Align.RIGHT)
            }
            companyAddress.drawOn(canvas)
        }

        // "Supplier" label
        val supplierLabel = TextBox(boldDataFont).apply {
            setText(context.getString(R.string.supplier))
            setLocation(oneCm, cmToPoints(5.5f))
            setWidth(cmToPoints(5f))
            setHeight(cmToPoints(1f))
        }
        supplierLabel.drawOn(canvas)

        // Divider line
        val dividerWidth = if (pageSize.contentEquals(A4.PORTRAIT)) 15f else 22f
        getHorizontalLine(6f, pointsToCm(oneCm), dividerWidth).apply {
            setWidth(1f)
            drawOn(canvas)
        }

        // Supplier address block
        val sender = TextBox(dataFont).apply {
            // Starts at 6.1 cm, just below the supplier label and divider at 5.5 to 6 cm.
            setText(buildSenderInfo())
            setLocation(oneCm, cmToPoints(6.1f))
            setWidth(pageWidth - oneCm - oneCm)
            setHeight(cmToPoints(5f))
        }
        sender.drawOn(canvas)

        // Title
        val titleText = TextBox(headerBoldFont).apply {
            // Reads the title preference again at draw time instead of using the title field.
            setText(AppPreferences.getPurchaseorderTitle(context))
            // With page size A4.PORTRAIT, the title starts at 10 cm and is 10 cm wide. With the other
            // size, it starts at 16 cm and is 12.7 cm wide.
            setLocation(if (pageSize.contentEquals(A4.PORTRAIT)) cmToPoints(10f) else cmToPoints(16f), cmToPoints(5f))
            setWidth(if (pageSize.contentEquals(A4.PORTRAIT)) cmToPoints(10f) else cmToPoints(12.7f))
            setHeight(cmToPoints(1f))
            setTextAlignment(Align.RIGHT)
        }
        titleText.drawOn(canvas)

        // Divider line
        getHorizontalLine(6f, if (pageSize.contentEquals(A4.PORTRAIT)) 11f else 16f, pointsToCm(oneCm)).apply {
            drawOn(canvas)
        }

        // Header info table: number, date, customer number, delivery
        val infoRows = mutableListOf<List<Cell>>()

        // Adds one two-cell row: label on the left, value right-aligned; rows show up in the order
        // they are added.
        fun getInfoRow(label: String, value: String) {
            val row = mutableListOf<Cell>()
            row.add(getDataCell(label, 0))
            row.add(getDataCell(value, 0, Align.RIGHT))
            infoRows.add(row)
        }

        // Number and date rows are always present; customer number and delivery rows follow only
        // when they have content.
        getInfoRow(context.getString(R.string.nr) + ":", purchaseOrder.purchaseOrderNumber.toString())

        // Uses the shared invoice time preference: when on, the date is shown in short date-time
        // form, otherwise date only.
        getInfoRow(
            context.getString(R.string.date) + ":",
            if (AppPreferences.getInvoiceWithTime(context))
                DateFormatter.getDateTimeShort(purchaseOrder.date)
            else
                DateFormatter.getDate(purchaseOrder.date))

        val supplierInfo = SupplierDao.getById(context, purchaseOrder.supplierId)
        // A missing supplier or an empty own customer number drops the row entirely rather than
        // showing an empty value.
        if (supplierInfo != null && supplierInfo.ownCustomerNr.isNotEmpty())
            getInfoRow(context.getString(R.string.customer_nr) + ":", supplierInfo.ownCustomerNr)

        if (purchaseOrder.delivery.isNotEmpty())
            getInfoRow(context.getString(R.string.delivery) + ":", purchaseOrder.delivery)

        val infoTable = Table()
        infoTable.setData(infoRows, 0)
        // The table starts at 11 cm in portrait and 16 cm in landscape, 6.2 cm down, beside the
        // supplier block.
        infoTable.setPosition(
            if (pageSize.contentEquals(A4.PORTRAIT))
                cmToPoints(11f)
            else
                cmToPoints(16f),
            cmToPoints(6.2f))
        // Right margin of 1 cm plus fitToPage keeps the table within the page width for the active
        // size.
        infoTable.setRightMargin(oneCm)
        infoTable.fitToPage(pageSize)
        infoTable.drawOn(canvas)

        // Note
        if (purchaseOrder.note.isNotEmpty()) {
            val noteLabel = TextBox(boldDataFont).apply {
                setText(context.getString(R.string.note) + ":")
                setPosition(cmToPoints(1f), cmToPoints(8.5f))
                setWidth(pageWidth - oneCm - oneCm)
                setHeight(cmToPoints(1f))
            }
            noteLabel.drawOn(canvas)

            val note = TextBox(dataFont).apply {
                setText(purchaseOrder.note)
                setPosition(cmToPoints(1f), cmToPoints(8.9f))
                setWidth(pageWidth - oneCm - oneCm)
                setHeight(cmToPoints(1f))
            }
            note.drawOn(canvas)
        }
    }

    /**
     * Any exception while opening or decoding the logo file yields null, so drawHeader just skips
     * the logo.
     */
    private fun loadLogo(companyInfo: CompanyInfo): Image? {
        val file = companyInfo.getLogoFile(context)
        return try {
            Image(pdf, BufferedInputStream(FileInputStream(file.absolutePath)), getImageType(file))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Builds the right-hand company block as newline-separated groups: address addition, phones,
     * email, website, tax numbers, then postal address. Each group is added only when at least one
     * of its fields is non-empty, and a newline comes before a group only if text already exists,
     * so there is no leading or doubled blank line.
     */
    private fun buildCompanyAddress(company: CompanyInfo): String {
        val sb = StringBuilder()
        if (company.addressAddition.isNotEmpty()) {
            if (sb.isNotEmpty())
                sb.append("\n")
            sb.append(company.addressAddition)
        }
        if (company.phone1.isNotEmpty() || company.phone2.isNotEmpty()) {
            if (sb.isNotEmpty())
                sb.append("\n")
            // Both phones are joined with ", " through the same formatter used for addresses,
            // padding its unused slots with empty strings.
            sb.append(TextJoiner.formatAddress(", ", company.phone1, company.phone2, "", "", "", ""))
        }
        if (company.email.isNotEmpty()) {
            if (sb.isNotEmpty())
                sb.append("\n")
            sb.append(company.email)
        }
        if (company.website.isNotEmpty()) {
            if (sb.isNotEmpty())
                sb.append("\n")
            sb.append(company.website)
        }
        if (company.taxVatMwstNr.isNotEmpty() || company.fiscalCode.isNotEmpty()) {
            if (sb.isNotEmpty())
                sb.append("\n")
            sb.append(
                TextJoiner.formatAddress(", "
                    , company.taxVatMwstNr + if (company.taxVatMwstNr.isEmpty()) "" else " (" + context.getString(R.string.tax_number) + ")"
                    , company.fiscalCode + if (company.fiscalCode.isEmpty()) "" else " (" + context.getString(R.string.fiscal_code) + ")"
                    , "", "", "", ""))
        }
        if (company.street.isNotEmpty()  || company.zip.isNotEmpty()
                || company.city.isNotEmpty() || company.country.isNotEmpty()) {
            if (sb.isNotEmpty())
                sb.append("\n")
            // Name slots are left empty so only street, zip, city and country are formatted on
            // this line.
            sb.append(TextJoiner.formatAddress(", "
                , "", ""
                , company.street, company.zip
                , company.city, company.country))
        }

        return sb.toString()
    }

    /**
     * Builds the left-hand supplier block: optional supplier number line, then the address from
     * the order's own supplier fields joined by newlines, then tax and fiscal codes.
     */
    private fun buildSenderInfo(): String {
        val sb = StringBuilder()
        val supplierInfo = SupplierDao.getById(context, purchaseOrder.supplierId)
        // The number line needs a supplier record, a non-zero number and the preference; a number
        // of 0 is never printed.
        if (supplierInfo != null && supplierInfo.supplierNumber != 0L &&
            AppPreferences.getPurchaseorderPdfWithSupplierNr(context))
            sb.append(supplierInfo.supplierNumber.toString() + "\n")
        // Name and address come from the order, not the supplier record; the record is used only
        // for number and tax data.
        sb.append(TextJoiner.formatAddress("\n",
            purchaseOrder.supplierName,
            purchaseOrder.supplierAddressAddition,
            purchaseOrder.supplierStreet,
            purchaseOrder.supplierZip,
            purchaseOrder.supplierCity,
            purchaseOrder.supplierCountry))
        if (supplierInfo != null) {
            if (supplierInfo.taxNr.isNotEmpty()) {
                sb.append("\n" + context.getString(R.string.tax_number) + ": " + supplierInfo.taxNr)
            }
            if (supplierInfo.fiscalCode.isNotEmpty()) {
                // With both codes present they share one line, for example "tax: A | fiscal: B";
                // with only a fiscal code it starts a new line.
                sb.append(if (supplierInfo.taxNr.isNotEmpty()) " | " else "\n")
                sb.append(context.getString(R.string.fiscal_code) + ": " + supplierInfo.fiscalCode)
            }
        }
        return sb.toString()
    }

    // -------------------------------------------------------------------------
    // Table building
    // -------------------------------------------------------------------------

    private fun buildProductRows(cursor: Cursor, headerCellQuantity: Int): List<List<Cell>> {
        // Returns all body rows: one main row per order line, optional description and note rows
        // under it, then the price summary and the additional text. On an empty cursor the loop
        // adds nothing, but summary rows are still added when prices are shown.
        val cells = mutableListOf<List<Cell>>()
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val purchaseOrderProduct = PurchaseOrderProduct(cursor)
            val product = ProductDao.getProduct(context, purchaseOrderProduct.product)
            val row = mutableListOf<Cell>()

            // Numbering uses the cursor position plus one, so rows count 1, 2, 3 in the query's
            // position order, whatever position values are stored.
            row.add(getDataCell((cursor.position + 1).toString(), 0, bottomBorder = true, paddingHorizontal = 8f))

            // Each optional cell below is added under the same flag and in the same order as its
            // header in buildTableHeader; adding or moving one in only one place shifts every
            // later column.
            if (showSecondColumn) {
                val image = loadImage(product)
                if (image == null)
                    row.add(getEmptyCell(0, bottomBorder = true, paddingHorizontal = 8f))
                else
                    row.add(getImageCell(image, 0, bottomBorder = true, leftPadding = 8f))
            }
            row.add(getDataCell(purchaseOrderProduct.productTitle, 0, bottomBorder = true, paddingHorizontal = 8f))
            if (showEan) {
                // A missing product record gives empty text here and in the other product-field
                // columns instead of dropping the cell, keeping the column count intact.
                row.add(getDataCell(text = product?.eanCode ?: "", 0, bottomBorder = true, paddingHorizontal = 8f))
            }
            if (showArticleNr) {
                row.add(getDataCell(text = product?.articleNr ?: "", 0, bottomBorder = true, paddingHorizontal = 8f))
            }
            if (showCustomAttr1) {
                row.add(getDataCell(text = product?.customAttr1 ?: "", 0, bottomBorder = true, paddingHorizontal = 8f))
            }
            if (showCustomAttr2) {
                row.add(getDataCell(text = product?.customAttr2 ?: "", 0, bottomBorder = true, paddingHorizontal = 8f))
            }
            if (showCustomAttr3) {
                row.add(getDataCell(text = product?.customAttr3 ?: "", 0, bottomBorder = true, paddingHorizontal = 8f))
            }
            if (showStorageArea) {
                val storageArea = StorageAreaDao.getStorageArea(context, purchaseOrderProduct.productStorageArea)
                // An unknown storage area still adds a cell, to keep columns aligned, but without
                // horizontal padding.
                if (storageArea == null) {
                    row.add(getEmptyCell(0, bottomBorder = true))
                } else {
                    row.add(getDataCell(StockHelper.productStorageAreaLabel(context, storageArea), 0, bottomBorder = true, paddingHorizontal = 8f))
                }
            }
            if (showColor) {
                row.add(getDataCell(text = product?.color ?: "", 0, bottomBorder = true, paddingHorizontal = 8f))
            }
            if (showSize) {
                row.add(getDataCell(text = product?.size ?: "", 0, bottomBorder = true, paddingHorizontal = 8f))
            }
            if (showTax) {
                row.add(getDataCell(NumberFormatter.format(purchaseOrderProduct.taxRate) + "%", 0, Align.RIGHT, bottomBorder = true, paddingHorizontal = 8f))
            }
            /* Quantity column */
            val unit = StockHelper.productUnit(context, product)
            // Quantity is always shown, with the product's unit appended.
            row.add(getDataCell(NumberFormatter.formatQuantity(context, purchaseOrderProduct.quantityNew) + " " + unit, 0, Align.RIGHT, bottomBorder = true, paddingHorizontal = 8f))

            /* Quantity of delivered products */
            if (showDelivered) {
                val inventoryTransaction = TransactionDao.getById(context, purchaseOrderProduct.bookedTransactionNr)
                // No booked transaction or a quantity of zero or below leaves the delivered cell
                // empty.
                if (inventoryTransaction == null || inventoryTransaction.quantityNew <= 0f) {
                    row.add(getEmptyCell(0, bottomBorder = true, paddingHorizontal = 8f))
                } else {
                    row.add(getDataCell(NumberFormatter.formatQuantity(context, inventoryTransaction.quantityNew) + " " + unit, 0, Align.RIGHT, bottomBorder = true, paddingHorizontal = 8f))
                }
            }

            /* Unit price column */
            if (showPrices) {
                row.add(getDataCell(NumberFormatter.format(purchaseOrderProduct.unitPrice) + " " + purchaseOrder.currency, 0, Align.RIGHT, bottomBorder = true, paddingHorizontal = 8f))
            }

            /* Discount column */
            val discountUnit = if (purchaseOrderProduct.isDiscountInPercent) "%" else " " + purchaseOrder.currency
            if (showDiscount) {
                row.add(getDataCell(NumberFormatter.format(purchaseOrderProduct.discount) + discountUnit, 0, Align.RIGHT, bottomBorder = true, paddingHorizontal = 8f))
            }

            /* Cost per position column */
            if (showSubtotal) {
                // Line total comes from InvoiceItemPricing rather than quantity times unit price
                // here, so discounts are applied by that helper.
                row.add(getDataCell(NumberFormatter.format(InvoiceItemPricing.itemPrice(context, purchaseOrderProduct)) + " " + purchaseOrder.currency, 0, Align.RIGHT, bottomBorder = true, paddingHorizontal = 8f))
            }

            cells.add(row)

            if (AppPreferences.getPurchaseorderWithDescription(context) && product != null &&
                    product.description.isNotEmpty()) {
                val descriptionRow = mutableListOf<Cell>()
                // One empty cell under the position column, plus another under the picture column
                // if shown, then the text spans the rest. Example: 6 header cells with pictures
                // gives 2 empty cells plus a span of 6 - 2 = 4, six columns in total.
                descriptionRow.add(getEmptyCell(0))
                if (showSecondColumn)
                    descriptionRow.add(getEmptyCell(0))
                addSpannedCell(descriptionRow,
                    getDataCell(product.description, 0
                    , colSpan = if (showSecondColumn) headerCellQuantity - 2 else headerCellQuantity - 1))
                cells.add(descriptionRow)
            }

            // Line notes use the same layout as descriptions and follow them when both are
            // present.
            if (AppPreferences.getPurchaseorderProductNote(context) && purchaseOrderProduct.note.isNotEmpty()) {
                val noteRow = mutableListOf<Cell>()
                noteRow.add(getEmptyCell(0))
                if (showSecondColumn)
                    noteRow.add(getEmptyCell(0))
                addSpannedCell(noteRow,
                    getDataCell(purchaseOrderProduct.note, 0
                    , colSpan = if (showSecondColumn) headerCellQuantity - 2 else headerCellQuantity - 1))
                cells.add(noteRow)
            }

            // Advancing last keeps cursor.position valid for the numbering cell while the row is
            // built.
            cursor.moveToNext()
        }

        // Summary rows are present only with prices. Each puts a label across all columns but the
        // last two and the amount across those two; with prices on there are at least 5 columns,
        // so the label span is at least 3.
        if (showPrices) {
            cells.add(addEmptyRow(headerCellQuantity))
            val subtotalRow = mutableListOf<Cell>()
            addSpannedCell(subtotalRow,
                getDataCell(context.getString(R.string.subtotal), 0,
                    backgroundColor = 0xD3D3D3, colSpan = headerCellQuantity - 2, paddingHorizontal = 5f))
            addSpannedCell(subtotalRow,
                getDataCell(NumberFormatter.format(purchaseOrder.subtotal) + " " + purchaseOrder.currency
                , 0, Align.RIGHT, backgroundColor = 0xD3D3D3, colSpan = 2, paddingHorizontal = 5f))
            cells.add(subtotalRow)

            // Delivery cost appears only when above zero.
            if (purchaseOrder.deliveryCost > 0f) {
                val deliveryRow = mutableListOf<Cell>()
                addSpannedCell(deliveryRow,
                    getDataCell(context.getString(R.string.delivery), 0,
                        backgroundColor = 0xD3D3D3, colSpan = headerCellQuantity - 2, paddingHorizontal = 5f))
                addSpannedCell(deliveryRow,
                    getDataCell(NumberFormatter.format(purchaseOrder.deliveryCost) + " " + purchaseOrder.currency
                    , 0, Align.RIGHT, backgroundColor = 0xD3D3D3, colSpan = 2, paddingHorizontal = 5f))
                cells.add(deliveryRow)
            }

            // The tax row depends on showTax, which already requires prices and a tax rate above
            // zero.
            if (showTax) {
                val taxRow = mutableListOf<Cell>()
                addSpannedCell(taxRow,
                    getDataCell(context.getString(R.string.value_string_placeholder, AppPreferences.getTaxType(context)), 0,
                        backgroundColor = 0xD3D3D3, colSpan = headerCellQuantity - 2, paddingHorizontal = 5f))
                addSpannedCell(taxRow,
                    getDataCell(NumberFormatter.format(purchaseOrder.tax) + " " + purchaseOrder.currency, 0, Align.RIGHT,
                        backgroundColor = 0xD3D3D3, colSpan = 2, paddingHorizontal = 5f))
                cells.add(taxRow)
            }

            val totalRow = mutableListOf<Cell>()
            addSpannedCell(totalRow,
                getDataCell(context.getString(R.string.total), 0, bold = true,
                    backgroundColor = 0xD3D3D3, colSpan = headerCellQuantity - 2, paddingHorizontal = 5f))
            addSpannedCell(totalRow,
                getDataCell(NumberFormatter.format(purchaseOrder.total) + " " + purchaseOrder.currency, 0, Align.RIGHT, true,
                    backgroundColor = 0xD3D3D3, colSpan = 2, paddingHorizontal = 5f))
            cells.add(totalRow)
        }

        /* Additional text line */
        if (purchaseOrder.additionalText.isNotEmpty()) {
            // Two empty rows separate the additional text from the table or summary above it, then
            // the text spans every column, centred.
            cells.add(addEmptyRow(headerCellQuantity))
            cells.add(addEmptyRow(headerCellQuantity))
            val additionalTextRow = mutableListOf<Cell>()
            addSpannedCell(additionalTextRow
                , getDataCell(purchaseOrder.additionalText, 0, Align.CENTER, true
                    , colSpan = headerCellQuantity))
            cells.add(additionalTextRow)
        }
        return cells
    }

    /**
     * Returns the header cells; its size is the column count that every spanned row in
     * buildProductRows is measured against.
     */
    private fun buildTableHeader(): List<Cell> {
        val headerRow = mutableListOf<Cell>()
        val backgroundColor = 0xD3D3D3
        headerRow.add(getHeaderCell(context.getString(R.string.position_short), color = backgroundColor))

        if (showSecondColumn)
            // Picture column header is left blank.
            headerRow.add(getHeaderCell("", color = backgroundColor))
        headerRow.add(getHeaderCell(context.getString(R.string.product), color = backgroundColor))

        if (showEan) {
            headerRow.add(getHeaderCell(context.getString(R.string.ean_code), color = backgroundColor))
        }

        if (showArticleNr) {
            headerRow.add(getHeaderCell(context.getString(R.string.article_nr), color = backgroundColor))
        }

        if (showCustomAttr1) {
            headerRow.add(getHeaderCell(AppPreferences.getProductCustomAttr1Name(context), color = backgroundColor))
        }

        if (showCustomAttr2) {
            headerRow.add(getHeaderCell(AppPreferences.getProductCustomAttr2Name(context), color = backgroundColor))
        }

        if (showCustomAttr3) {
            headerRow.add(getHeaderCell(AppPreferences.getProductCustomAttr3Name(context), color = backgroundColor))
        }

        if (showStorageArea) {
            headerRow.add(getHeaderCell(context.getString(R.string.storagearea), color = backgroundColor))
        }

        if (showColor) {
            headerRow.add(getHeaderCell(context.getString(R.string.color), color = backgroundColor))
        }

        if (showSize) {
            headerRow.add(getHeaderCell(context.getString(R.string.size), color = backgroundColor))
        }

        if (showTax) {
            // Tax header uses the configured tax type name, the same string as the tax summary
            // row's label.
            headerRow.add(getHeaderCell(context.getString(R.string.value_string_placeholder, AppPreferences.getTaxType(context)), Align.RIGHT, color = backgroundColor))
        }

        headerRow.add(getHeaderCell(context.getString(R.string.quantity), Align.RIGHT, color = backgroundColor))

        if (showDelivered) {
            headerRow.add(getHeaderCell(context.getString(R.string.delivered), Align.RIGHT, color = backgroundColor))
        }

        if (showPrices) {
            headerRow.add(getHeaderCell(context.getString(R.string.price), Align.RIGHT, color = backgroundColor))
        }

        if (showDiscount) {
            headerRow.add(getHeaderCell(context.getString(R.string.discount), Align.RIGHT, color = backgroundColor))
        }

        if (showSubtotal) {
            headerRow.add(getHeaderCell(context.getString(R.string.subtotal), Align.RIGHT, color = backgroundColor))
        }

        return headerRow
    }

    // True when any product of the order has a discount
    private fun hasPricedProducts(purchaseOrder: PurchaseOrder): Boolean {
        // Queries with a bound argument on the order id; an order with no lines returns false.
        val selection = "purchaseorder_nr = ?"
        val selectionArgs = arrayOf(purchaseOrder.id.toString())
        val products = PurchaseOrderProductDao.queryPurchaseOrderProducts(context, selection, selectionArgs, null)
        // Only values above zero count, so orders whose discounts are all zero get no discount
        // column.
        return products.any { it.discount > 0f }
    }

    /**
     * Must run before buildTableHeader and buildProductRows, which read these flags. Prices turn
     * on the price and line total columns together; tax and discount columns also need prices,
     * plus a tax rate above zero or at least one discounted line.
     */
    private fun loadSettings() {
        showSecondColumn = AppPreferences.getPurchaseorderProductPictures(context)
        showEan = AppPreferences.getPurchaseorderWithEan(context)
        showArticleNr = AppPreferences.getPurchaseorderWithArticlenr(context)
        showCustomAttr1 = AppPreferences.getPurchaseorderWithCustomAttr1(context)
        showCustomAttr2 = AppPreferences.getPurchaseorderWithCustomAttr2(context)
        showCustomAttr3 = AppPreferences.getPurchaseorderWithCustomAttr3(context)
        showStorageArea = AppPreferences.getPurchaseorderWithStoragearea(context)
        showColor = AppPreferences.getPurchaseorderWithColor(context)
        showSize = AppPreferences.getPurchaseorderWithSize(context)
        showTax = AppPreferences.getPurchaseorderPrices(context) && AppPreferences.getTaxVatMwst(context) > 0f
        showDelivered = AppPreferences.getPurchaseorderWithQuantityDelivered(context)
        showPrices = AppPreferences.getPurchaseorderPrices(context)
        showDiscount = showPrices && hasPricedProducts(purchaseOrder)
        showSubtotal = showPrices
    }

    fun build() {
        // If the query returns null, nothing is built or closed; otherwise use closes the cursor
        // after the document is finished.
        queryProducts(purchaseOrder)?.use { cursor ->
            loadSettings()

            val cells = mutableListOf<List<Cell>>()
            // The header row is built first so its size can be passed on as the column count for
            // spanned rows.
            val headerRow = buildTableHeader()
            cells.add(headerRow)
            cells.addAll(buildProductRows(cursor, headerRow.size))

            // createTable in the base class receives header and body rows together; drawOn then
            // fills layoutCells with one page per laid-out part.
            val table = createTable(cells, 10f)
            // Lay the table out onto pages
            val layoutCells = mutableListOf<Page>()
            table.drawOn(pdf, layoutCells, pageSize)

            // The header block is drawn only on the first page, over the space above the table.
            // Footers depend on the page-number preference, and each page is added in order before
            // the document is closed.
            layoutCells.forEachIndexed { index, canvas ->
                if (index == 0) {
                    drawHeader(canvas)
                }
                if (AppPreferences.getPurchaseorderPageNumbers(context))
                    canvas.addFooter(createPageNumber(layoutCells, index))
                addPage(canvas)
            }

            closeDocument()
        }
    }

    /**
     * Lines are sorted by position ascending, which drives the row numbering in buildProductRows.
     */
    private fun queryProducts(purchaseOrder: PurchaseOrder): Cursor? {
        val uri = PurchaseorderproductProvider.contentUri
        return context.contentResolver.query(
            uri,
            null,
            "purchaseorder_nr = " + purchaseOrder.id,
            null,
            "position ASC")
    }

    /**
     * Output directory for purchase orders, from AppStorage.
     */
    override val file: File
        get() = AppStorage.getPurchaseOrdersDir(context)!!

    /**
     * Named after the order number plus the base class extension, so building the same order again
     * targets the same file name.
     */
    override val fileName: String
        get() = purchaseOrder.purchaseOrderNumber.toString() + extension

    /**
     * Read from preferences on every access, so portrait or landscape is chosen by the setting at
     * the time each layout call runs.
     */
    override val pageSize: FloatArray
        get() = if (AppPreferences.getPurchaseorderPortraitMode(context)) A4.PORTRAIT
        else A4.LANDSCAPE
}
