/*
 * Renders one order as a multi-page A4 PDF invoice through the pdfjet-based PdfTableBase parent.
 * The constructor starts the document. createContent then reads the order's items from a content
 * provider and lets loadSettings decide which optional columns appear. It builds a header row and
 * matching item rows, then appends totals, free text and bank details as extra table rows. pdfjet
 * splits the table across pages; the company and customer block is drawn only on the first page,
 * optional page numbers go into each footer, and the document is closed. The show* flags must be
 * set before the header and rows are built, and both must use the same column order.
 */
package app.invoice

import android.content.Context
import android.database.Cursor
import app.dao.CompanyDao
import app.dao.CustomerDao
import app.dao.OrderProductDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.format.DateFormatter
import app.format.NumberFormatter
import app.model.CompanyInfo
import app.model.Order
import app.model.OrderItem
import app.pricing.OrderItemPricing
import app.settings2.AppPreferences as Settings
import app.format.StockHelper
import app.storage2.AppStorage
import app.ui.PdfTableBase
import app.ui2.TextJoiner as StringUtils
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.OrderproductProvider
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
import java.io.InputStream

/**
 * The order is kept for the page's lifetime, but this class caches no customer, company, product
 * or storage area data; each of these is looked up through the DAOs with the passed context
 * whenever it is needed.
 */
class InvoicePage(context: Context, val order: Order) : PdfTableBase(context) {

    // preference values
    private var showImages = false
    /**
     * The show* flags all start false and only get their real values in loadSettings, so
     * buildTableHeader and buildProductRows see meaningful values only after createContent has
     * called it.
     */
    private var showEan = false
    private var showArticleNr = false
    private var showAttr1 = false
    private var showAttr2 = false
    private var showAttr3 = false
    private var showStorageArea = false
    private var showColor = false
    private var showSize = false
    /**
     * The tax column and the tax total row need prices switched on and a tax setting above zero.
     */
    private var showTaxValue = false
    /**
     * This flag comes from the order's data, not from a preference: the returns column appears
     * whenever any item has a return quantity above zero.
     */
    private var showReturns = false
    private var showPrices = false
    /**
     * The discount column appears only when prices are shown and at least one item has a discount
     * above zero.
     */
    private var showDiscount = false
    private var showSubtotal = false
    /**
     * Read once in the initializer from the invoice title preference.
     */
    private val invoiceTitle: String
    
    /*------------------------------------------------- constructor -------------------------------------------------*/

    init {
        // create document
        createDocument()
        
        // get settings
        invoiceTitle = Settings.getInvoiceTitle(context)
    }

    /*------------------------------------------------ private methods ----------------------------------------------*/

    private fun drawHeader(reportCell: Page) {
        // show logo
        var imageData: Image?
        if (Settings.getInvoiceLogo(context)) {
            // Everything in drawHeader is placed at absolute centimetre positions on the first
            // page. The company record is looked up here for the logo and again below for the name
            // and address; a null result skips that part.
            val company = CompanyDao.queryCompany(context, null, null, null)
            if (company != null) {
                // image data
                imageData = loadLogo(company)
                if (imageData != null) {
                    // wide image
                    if (imageData.width > imageData.height) {
                        // When the width exceeds the height by more than half, the width is resized to
                        // 6 cm. Other wide images get 4 cm, and the rest a height of 4 cm.
                        if (imageData.width > imageData.height * 1.5f) {
                            // For example, a 300×100 image has 300 > 150, so its width becomes 6
                            // cm. A 200×150 image has 200 ≤ 225, so its width becomes 4 cm. A
                            // square or tall image is scaled to 4 cm height instead.
                            imageData.resizeWidth(cmToPoints(6f))
                        } else {
                            imageData.resizeWidth(cmToPoints(4f))
                        }
                    } else {
                        imageData.resizeHeight(cmToPoints(4f))
                    }
                    // The logo goes to the top-left corner at the one-centimetre margin, while the
                    // company name and address below are right-aligned across the same top band.
                    imageData.setPosition(oneCm, oneCm)
                    imageData.drawOn(reportCell)
                }
            }
        }

        // company info
        var textElement: TextBox
        val company = CompanyDao.queryCompany(context, null, null, null)
        if (company != null) {
            // company name
            textElement = TextBox(boldDataFont)
            textElement.setText(company.companyName)
            textElement.setLocation(cmToPoints(1f), cmToPoints(1f))
            // The box spans the page width minus a 1 cm margin on each side, so right alignment
            // pushes the name against the right margin.
            textElement.setWidth(pageWidth - oneCm - oneCm)
            textElement.setHeight(cmToPoints(1f))
            textElement.setTextAlignment(Align.RIGHT)
            textElement.drawOn(reportCell)
            // address
            textElement = TextBox(dataFont)
            // The multi-line contact text from formatCompanyAddress goes in a 4 cm tall box
            // starting 1.5 cm from the top, right-aligned under the name.
            textElement.setText(formatCompanyAddress(company))
            textElement.setLocation(cmToPoints(1f), cmToPoints(1.5f))
            textElement.setWidth(pageWidth - oneCm - oneCm)
            textElement.setHeight(cmToPoints(4f))
            textElement.setTextAlignment(Align.RIGHT)
            textElement.drawOn(reportCell)
        }

        // customer and delivery address
        val maxAddressWidthCm = (if (pageSize.contentEquals(A4.PORTRAIT)) 5 else 6.5).toFloat()
        // contentEquals compares the float arrays by value, giving an address column 5 cm wide in
        // portrait and 6.5 cm in landscape. width is the page width in cm minus the left margin
        // and one address column; for example, with a 21 cm page and a 1 cm margin in portrait, 21
        // − 1 − 5 = 15 cm.
        val width = pointsToCm(pageWidth) - pointsToCm(oneCm) - maxAddressWidthCm

        // label to
        textElement = TextBox(boldDataFont)
        textElement.setText(context.getString(R.string.customer))
        // The margin is converted to cm and back to points, placing the label at the left margin
        // 5.5 cm from the top.
        textElement.setLocation(cmToPoints(pointsToCm(oneCm)), cmToPoints(5.5f))
        textElement.setWidth(cmToPoints(maxAddressWidthCm))
        textElement.setHeight(cmToPoints(1f))
        textElement.drawOn(reportCell)
        // line to
        getHorizontalLine(6f, pointsToCm(oneCm), width).apply { setWidth(1f); drawOn(reportCell) }
        // to
        textElement = TextBox(dataFont)
        // The customer block (optional customer number, address, tax and fiscal codes) starts at
        // 6.1 cm, just below its label at 5.5 cm, in a box up to 5 cm tall.
        textElement.setText(formatSenderInfo())
        textElement.setLocation(cmToPoints(pointsToCm(oneCm)), cmToPoints(6.1f))
        textElement.setWidth(cmToPoints(maxAddressWidthCm))
        textElement.setHeight(cmToPoints(5f))
        textElement.drawOn(reportCell)

        // column 3
        val rightColX = pointsToCm(oneCm) + 1 + maxAddressWidthCm
        val rightColWidth = width - 1 - maxAddressWidthCm
        // label delivery address
        if (order.differingDeliveryAddress) {
            // The delivery address column is drawn only when the order flags a differing delivery
            // address; otherwise that area stays empty and column 4 keeps its position.
            textElement = TextBox(boldDataFont)
            textElement.setText(context.getString(R.string.delivery_address))
            textElement.setLocation(cmToPoints(rightColX), cmToPoints(5.5f))
            textElement.setWidth(cmToPoints(maxAddressWidthCm))
            textElement.setHeight(cmToPoints(1f))
            textElement.drawOn(reportCell)
            // line delivery address
            getHorizontalLine(6f, rightColX, rightColWidth).apply { setWidth(1f); drawOn(reportCell) }
            // delivery address
            textElement = TextBox(dataFont)
            textElement.setText(formatDeliveryAddress())
            textElement.setLocation(cmToPoints(rightColX), cmToPoints(6.1f))
            textElement.setWidth(cmToPoints(maxAddressWidthCm))
            textElement.setHeight(cmToPoints(5f))
            textElement.drawOn(reportCell)
        }

        // column 4
        val rightColX2 = rightColX + 1 + maxAddressWidthCm
        val rightColWidth2 = pointsToCm(pageWidth) - rightColX2 - pointsToCm(oneCm)
        // invoice title
        textElement = TextBox(headerBoldFont)
        // The title is right-aligned in column 4 and placed 0.5 cm higher than the address labels.
        textElement.setText(Settings.getInvoiceTitle(context))
        textElement.setLocation(cmToPoints(rightColX2), cmToPoints(5f))
        textElement.setWidth(cmToPoints(rightColWidth2))
        textElement.setHeight(cmToPoints(1f))
        textElement.setTextAlignment(Align.RIGHT)
        textElement.drawOn(reportCell)
        // line invoice title
        getHorizontalLine(6f, rightColX2, pointsToCm(oneCm)).drawOn(reportCell)
        // invoice data
        val cellAttrs: MutableList<List<Cell>> = ArrayList()
        val cellProps: MutableList<Cell> = ArrayList()
        
        // invoice number
        cellProps.add(getDataCell(context.getString(R.string.nr) + ":", 0, 0, false, null, null, null, true, null))
        // Concatenating with an empty string turns the order number into the cell text.
        cellProps.add(getDataCell("" + order.orderNumber, 0, Align.RIGHT, false, null, null, null, true, null))
        cellAttrs.add(cellProps)
        // date
        val cellProps2: MutableList<Cell> = ArrayList()
        cellProps2.add(getDataCell(context.getString(R.string.date) + ":", 0, 0, false, null, null, null, true, null))
        // The time is added to the date only when the preference asks for it.
        if (Settings.getInvoiceWithTime(context)) {
            cellProps2.add(getDataCell(DateFormatter.getDateTimeShort(order.date), 0, Align.RIGHT, false, null, null, null, true, null))
        } else {
            cellProps2.add(getDataCell(DateFormatter.getDate(order.date), 0, Align.RIGHT, false, null, null, null, true, null))
        }
        cellAttrs.add(cellProps2)
        // supplier nr
        val customer = CustomerDao.getCustomerById(context, order.customer)
        // The supplier number comes from the customer record found by order.customer, not from the
        // order. It is skipped when that customer is missing or the number is empty.
        if (customer != null && customer.ownSupplierNr.isNotEmpty()) {
            val cellProps3: MutableList<Cell> = ArrayList()
            cellProps3.add(getDataCell(context.getString(R.string.supplier_nr) + ":", 0, 0, false, null, null, null, true, null))
            cellProps3.add(getDataCell(customer.ownSupplierNr, 0, Align.RIGHT, false, null, null, null, true, null))
            cellAttrs.add(cellProps3)
        }
        // delivery number
        if (order.delivery.isNotEmpty()) {
            val cellProps3: MutableList<Cell> = ArrayList()
            cellProps3.add(getDataCell(context.getString(R.string.delivery) + ":", 0, 0, false, null, null, null, true, null))
            cellProps3.add(getDataCell(order.delivery, 0, Align.RIGHT, false, null, null, null, true, null))
            cellAttrs.add(cellProps3)
        }

        // The info table sits in column 4, 6.2 cm from the top, with a 1 cm right margin, and is
        // fitted to the current page size before drawing.
        Table().apply {
            setData(cellAttrs, 0)
            setPosition(cmToPoints(rightColX2), cmToPoints(6.2f))
            setRightMargin(oneCm)
            fitToPage(pageSize)
            drawOn(reportCell)
        }
        
        // note
        if (order.note.isNotEmpty()) {
            // The note label and text run full width at 8.5 cm and 8.9 cm from the top and are
            // skipped entirely for an empty note.
            textElement = TextBox(boldDataFont)
            textElement.setText(context.getString(R.string.note) + ":")
            textElement.setPosition(cmToPoints(1f), cmToPoints(8.5f))
            textElement.setWidth(pageWidth - oneCm - oneCm)
            textElement.setHeight(cmToPoints(1f))
            textElement.drawOn(reportCell)
            // note value
            textElement = TextBox(dataFont)
            textElement.setText(order.note)
            textElement.setPosition(cmToPoints(1f), cmToPoints(8.9f))
            textElement.setWidth(pageWidth - oneCm - oneCm)
            textElement.setHeight(cmToPoints(1f))
            textElement.drawOn(reportCell)
        }
    }

    /**
     * Joins the non-empty bank fields in a fixed order (bank name, IBAN, BIC/SWIFT, account
     * holder, account number, branch code, reference) as "label: value" pairs. A ", " is added
     * only when the builder already has content, so an empty bank name with IBAN X and BIC Y gives
     * "IBAN label: X, BIC label: Y". Returns an empty string when every field is empty.
     */
    private fun buildBankInfo(company: CompanyInfo): String {
        val build = StringBuilder()
        // all bank values empty?
        if (company.bankName.isEmpty() && company.ibanCode.isEmpty() && company.bicCode.isEmpty() && company.accountHolder.isEmpty()
            && company.accountNumber.isEmpty() && company.branchCode.isEmpty() && company.reference.isEmpty()
        ) return build.toString()

        // bank name
        val bankInfo = context.getString(R.string.bankname) + ": " + company.bankName
        // The bank name text is built even when the name is empty, but it is only appended when
        // the name is present.
        if (company.bankName.isNotEmpty()) build.append(bankInfo)

        // IBAN
        if (company.ibanCode.isNotEmpty()) {
            if (build.isNotEmpty()) {
                build.append(", ")
            }
            build.append(context.getString(R.string.iban) + ": " + company.ibanCode)
        }

        // BIC / SWIFT
        if (company.bicCode.isNotEmpty()) {
            if (build.isNotEmpty()) {
                build.append(", ")
            }
            build.append(context.getString(R.string.bic_swift) + ": " + company.bicCode)
        }

        // account Holder
        if (company.accountHolder.isNotEmpty()) {
            if (build.isNotEmpty()) {
                build.append(", ")
            }
            build.append(context.getString(R.string.account_holder) + ": " + company.accountHolder)
        }

        // account number
        if (company.accountNumber.isNotEmpty()) {
            if (build.isNotEmpty()) {
                build.append(", ")
            }
            build.append(context.getString(R.string.account_number) + ": " + company.accountNumber)
        }

        // branch code
        if (company.branchCode.isNotEmpty()) {
            if (build.isNotEmpty()) {
                build.append(", ")
            }
            build.append(context.getString(R.string.branch_code) + ": " + company.branchCode)
        }

        // reference
        if (company.reference.isNotEmpty()) {
            if (build.isNotEmpty()) {
                build.append(", ")
            }
            build.append(context.getString(R.string.reference) + ": " + company.reference)
        }

        return build.toString()
    }

    /**
     * Returns the company logo as a pdfjet Image, or null when any exception is raised while
     * opening or reading the logo file, since the catch block swallows it.
     */
    private fun loadLogo(company: CompanyInfo): Image? {
        var imageData: Image? = null
        val logoFile = company.getLogoFile(context)
        try {
            val inputStream: InputStream = FileInputStream(logoFile.absolutePath)
            // use closes the buffered stream, and with it the wrapped FileInputStream, after the
            // Image has been created from it.
            BufferedInputStream(inputStream).use { bufferedInputStream ->
                imageData = Image(pdf, bufferedInputStream, getImageType(logoFile))
            }
        } catch (e: Exception) {
            // no logo available
        }
        return imageData
    }

    /**
     * Builds the company contact block as newline-separated sections: address addition, phones,
     * email, website, tax and fiscal codes, then the postal address. Each section adds a newline
     * only when something precedes it, so empty sections leave no leading or doubled line breaks.
     */
    private fun formatCompanyAddress(company: CompanyInfo): String {
        val build = StringBuilder()
        // addition
        if (company.addressAddition.isNotEmpty()) {
            if (build.isNotEmpty()) build.append("\n")
            build.append(company.addressAddition)
        }
        // phones
        if (company.phone1.isNotEmpty() || company.phone2.isNotEmpty()) {
            if (build.isNotEmpty()) build.append("\n")
            // The two phones fill the first two slots of formatAddress, joined by ", ", and the
            // remaining slots are empty.
            val phones = StringUtils.formatAddress(", ", company.phone1, company.phone2, "", "", "", "")
            build.append(phones)
        }
        // email
        if (company.email.isNotEmpty()) {
            if (build.isNotEmpty()) build.append("\n")
            build.append(company.email)
        }
        // website
        if (company.website.isNotEmpty()) {
            if (build.isNotEmpty()) build.append("\n")
            build.append(company.website)
        }

        // tax and fiscal code
        if (company.taxVatMwstNr.isNotEmpty() || company.fiscalCode.isNotEmpty()) {
            if (build.isNotEmpty()) build.append("\n")
            // Each code gets its label in parentheses only when it is non-empty; for example, tax
            // number T with no fiscal code gives taxVAT = "T (tax label)" and fiscalCode = "".
            val taxVAT = company.taxVatMwstNr + if (company.taxVatMwstNr.isEmpty()) {
                ""
            } else {
                " (" + context.getString(R.string.tax_number).toString() + ")"
            }
            val fiscalCode = company.fiscalCode + if (company.fiscalCode.isNotEmpty()) {
                " (" + context.getString(R.string.fiscal_code) + ")"
            } else {
                ""
            }
            build.append(StringUtils.formatAddress(", ", taxVAT, fiscalCode, "", "", "", ""))
        }
        // address empty?
        if (company.street.isEmpty() && company.zip.isEmpty() && company.city.isEmpty() && company.country.isEmpty()) return build.toString()

        // address
        if (build.isNotEmpty()) build.append("\n")
        // When street, zip, city and country are all empty, the method has already returned
        // without this line. Otherwise these four fill the last slots of formatAddress, joined by
        // ", ".
        val city = StringUtils.formatAddress(", ", "", "", company.street, company.zip, company.city, company.country)
        build.append(city)
        return build.toString()
    }

    /**
     * Builds the text for the customer column: an optional customer number line, then the postal
     * address stored on the order itself, then tax and fiscal codes from the customer record. The
     * record is looked up by order.customer; when it is null, only the order's address is written.
     */
    private fun formatSenderInfo(): String {
        val build = StringBuilder()
        val customer = CustomerDao.getCustomerById(context, order.customer)
        // customer number
        if (customer != null && customer.customerNumber != 0L && Settings.getInvoiceWithCustomerNr(context)) {
            // trimIndent drops the blank first and last lines and the indentation, leaving the
            // number followed by one newline, so the address starts on the next line. A customer
            // number of 0 counts as none.
            build.append(
                """
    ${customer.customerNumber}
    
    """.trimIndent()
            )
        }

        // customer
        build.append(
            StringUtils.formatAddress(
                "\n",
                order.customerName,
                order.customerAddressAddition,
                order.customerStreet,
                order.customerZip,
                order.customerCity,
                order.customerCountry
            )
        )

        if (customer != null) {
            // tax and fiscal code
            if (customer.taxNr.isNotEmpty()) {
                // The tax number starts on a new line below the address.
                build.append("\n" + context.getString(R.string.tax_number)).append(": ").append(customer.taxNr)
            }

            if (customer.fiscalCode.isNotEmpty()) {
                // With both codes present, they share one line as "tax: T | fiscal: F"; with only
                // a fiscal code, it starts its own line.
                build.append(if (customer.taxNr.isNotEmpty()) " | " else "\n")
                build.append(context.getString(R.string.fiscal_code)).append(": ").append(customer.fiscalCode)
            }
        }
        return build.toString()
    }

    /**
     * Turns the cursor's items into rows whose cells mirror buildTableHeader column by column, so
     * each optional cell must be added under the same flag and at the same place as its header.
     * After the items come summary rows, additional text and bank data, all spanned to headerSize
     * columns. An empty cursor gives no item rows, but the trailing rows still follow.
     */
    private fun buildProductRows(cursor: Cursor, headerSize: Int): List<List<Cell>> {
        // product rows
        val cellAttrs: MutableList<List<Cell>> = ArrayList()
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            // The product may be null; its optional columns then show empty strings, so the row
            // keeps its cell count.
            val op = OrderItem(cursor)
            val p = ProductDao.getProduct(context, op.product)
            val cellProps: MutableList<Cell> = ArrayList()
            val fontSize = 8f

            // The position number is the cursor index plus one, that is, the rank in the "position
            // ASC" ordering, not a stored value.
            cellProps.add(getDataCell((cursor.position + 1).toString(), 0, 0, false, null, null, true, null, fontSize))

            if (showImages) {
                val b = loadImage(p)
                if (b == null) {
                    // An empty cell keeps the column count when no image is available for the
                    // product.
                    cellProps.add(getEmptyCell(0, null, true, null, fontSize))
                } else {
                    cellProps.add(getImageCell(b, 0, 0f, true, null, fontSize))
                }
            }

            val productTitle = op.productTitle
            cellProps.add(getDataCell(productTitle, 0, 0, false, null, null, true, null, fontSize))

            if (showEan) {
                val ean = p?.eanCode ?: ""
                cellProps.add(getDataCell(ean, 0, 0, false, null, null, true, null, fontSize))
            }

            if (showArticleNr) {
                val articleNr = p?.articleNr ?: ""
                cellProps.add(getDataCell(articleNr, 0, 0, false, null, null, true, null, fontSize))
            }

            if (showAttr1) {
                val customAttr = p?.customAttr1 ?: ""
                cellProps.add(getDataCell(customAttr, 0, 0, false, null, null, true, null, fontSize))
            }

            if (showAttr2) {
                val customAttr = p?.customAttr2 ?: ""
                cellProps.add(getDataCell(customAttr, 0, 0, false, null, null, true, null, fontSize))
            }

            if (showAttr3) {
                val customAttr = p?.customAttr3 ?: ""
                cellProps.add(getDataCell(customAttr, 0, 0, false, null, null, true, null, fontSize))
            }

            if (showStorageArea) {
                // The storage area is looked up from the order item's own storage area id; an
                // unknown id gives an empty cell.
                val sa = StorageAreaDao.getStorageArea(context, op.productStorageArea)
                if (sa == null) {
                    cellProps.add(getEmptyCell(0, null, true, null, fontSize))
                } else {
                    cellProps.add(getDataCell(StockHelper.productStorageAreaLabel(context, sa), 0, 0, false, null, null, true, null, fontSize))
                }
            }

            if (showColor) {
                val color = p?.color ?: ""
                cellProps.add(getDataCell(color, 0, 0, false, null, null, true, null, fontSize))
            }

            if (showSize) {
                val size = p?.size ?: ""
                cellProps.add(getDataCell(size, 0, 0, false, null, null, true, null, fontSize))
            }

            if (showTaxValue) {
                cellProps.add(getDataCell(NumberFormatter.format(op.taxRate) + "%", 0, Align.RIGHT, false, null, null, true, null, fontSize))
            }

            // The same unit is appended to both the quantity and the returns values.
            val unit = StockHelper.productUnit(context, p)

            cellProps.add(getDataCell(NumberFormatter.formatQuantity(context, op.quantityNew) + " " + unit, 0, Align.RIGHT, false, null, null, true, null, fontSize))

            if (showReturns) {
                cellProps.add(getDataCell(NumberFormatter.formatQuantity(context, op.quantityReturn) + " " + unit, 0, Align.RIGHT, false, null, null, true, null, fontSize))
            }

            if (showPrices) {
                cellProps.add(getDataCell(NumberFormatter.format(op.unitPrice) + " " + order.currency, 0, Align.RIGHT, false, null, null, true, null, fontSize))
            }

            // Percentage discounts get "%" directly after the number, while fixed discounts get a
            // space and the order currency.
            val discUnit = if (op.isDiscountInPercent) "%" else " " + order.currency

            if (showDiscount) {
                cellProps.add(getDataCell(NumberFormatter.format(op.discount) + discUnit, 0, Align.RIGHT, false, null, null, true, null, fontSize))
            }

            if (showSubtotal) {
                // The line total is computed by OrderItemPricing from the item, not read from the
                // cursor.
                cellProps.add(getDataCell(NumberFormatter.format(OrderItemPricing.itemPrice(context, op)) + " " + order.currency, 0, Align.RIGHT, false, null, null, true, null, fontSize))
            }

            cellAttrs.add(cellProps)

            // product description
            if (Settings.getInvoiceWithDescription(context) && p != null && p.description.isNotEmpty()) {
                // A description row starts with an empty cell under the position column, adds
                // another under the image column when shown, then one cell spanning the rest. The
                // span is headerSize − 2 with images and headerSize − 1 without, so each row
                // totals headerSize columns. The preference is read again for every item.
                val cellProps2: MutableList<Cell> = ArrayList()

                cellProps2.add(getEmptyCell(0, null, null, null, null))

                if (showImages) {
                    cellProps2.add(getEmptyCell(0, null, null, null, null))
                }

                val description = p.description
                addSpannedCell(cellProps2, getDataCell(description, 0, 0, false, null, if (showImages) headerSize - 2 else headerSize - 1, null, null, null))

                cellAttrs.add(cellProps2)
            }

            // product note
            if (Settings.getInvoiceProductNote(context) && op.note.isNotEmpty()) {
                // The item note row uses the same span layout as the description row.
                val cellProps2: MutableList<Cell> = ArrayList()

                cellProps2.add(getEmptyCell(0, null, null, null, null))

                if (showImages) {
                    cellProps2.add(getEmptyCell(0, null, null, null, null))
                }

                val note = op.note
                addSpannedCell(cellProps2, getDataCell(note, 0, 0, false, null, if (showImages) headerSize - 2 else headerSize - 1, null, null, null))

                cellAttrs.add(cellProps2)
            }

            // Advancing past the last row makes isAfterLast true and ends the loop.
            cursor.moveToNext()
        }

        // prices
        if (showPrices) {
            // empty row
            cellAttrs.add(addEmptyRow(headerSize, null, null))
            // subtotal
            val cellProps2: MutableList<Cell> = ArrayList()
            // Each summary row has a label spanning headerSize − 2 and a value spanning 2. With
            // prices on, the header has at least position, product, quantity, price and subtotal,
            // so headerSize ≥ 5 and the label spans at least 3. 13882323 is the same background
            // argument the header cells use.
            addSpannedCell(cellProps2, getDataCell(context.getString(R.string.subtotal), 0, 0, false, 13882323, headerSize - 2, null, null, 5f))
            addSpannedCell(cellProps2, getDataCell(NumberFormatter.format(order.subtotal) + " " + order.currency, 0, Align.RIGHT, false, 13882323, 2, null, null, 5f))
            cellAttrs.add(cellProps2)

            // delivery cost
            if (order.deliveryCost > 0f) {
                // The delivery cost row appears only for a cost above zero; a zero cost hides it.
                val cellProps3: MutableList<Cell> = ArrayList()
                addSpannedCell(cellProps3, getDataCell(context.getString(R.string.delivery), 0, 0, false, 13882323, headerSize - 2, null, null, 5f))
                addSpannedCell(cellProps3, getDataCell(NumberFormatter.format(order.deliveryCost) + " " + order.currency, 0, Align.RIGHT, false, 13882323, 2, null, null, 5f))
                cellAttrs.add(cellProps3)
            }

            // tax
            if (showTaxValue) {
                val cellProps3: MutableList<Cell> = ArrayList()
                // The label inserts the tax type preference into a placeholder string, the same
                // one used for the tax column header.
                addSpannedCell(cellProps3, getDataCell(context.getString(R.string.value_string_placeholder, Settings.getTaxType(context)), 0, 0, false, 13882323, headerSize - 2, null, null, 5f))
                addSpannedCell(cellProps3, getDataCell(NumberFormatter.format(order.tax) + " " + order.currency, 0, Align.RIGHT, false, 13882323, 2, null, null, 5f))
                cellAttrs.add(cellProps3)
            }

            // total
            val cellProps4: MutableList<Cell> = ArrayList()
            // The total row is the only summary row drawn in bold, in both of its cells.
            addSpannedCell(cellProps4, getDataCell(context.getString(R.string.total), 0, 0, true, 13882323, headerSize - 2, null, null, 5f))
            addSpannedCell(cellProps4, getDataCell(NumberFormatter.format(order.total) + " " + order.currency, 0, Align.RIGHT, true, 13882323, 2, null, null, 5f))
            cellAttrs.add(cellProps4)
        }

        // additional text
        if (order.additionalText.isNotEmpty()) {
            // empty rows
            cellAttrs.add(addEmptyRow(headerSize, null, null))
            // Two full-width empty rows set the additional text apart; the text itself is
            // centered, bold and spans all columns.
            cellAttrs.add(addEmptyRow(headerSize, null, null))
            // additional text
            val cellProps: MutableList<Cell> = ArrayList()
            addSpannedCell(cellProps, getDataCell(order.additionalText, 0, Align.CENTER, true, null, headerSize, null, null, null))
            cellAttrs.add(cellProps)
        }

        // show bank data
        if (Settings.getInvoiceBankdata(context)) {
            // The company is queried again here. Bank rows are added only when the preference is
            // on and the record exists; if every bank field is empty, the title row is still drawn
            // above an empty data row.
            val company = CompanyDao.queryCompany(context, null, null, null)
            if (company != null) {
                cellAttrs.add(addEmptyRow(headerSize, null, null))
                // title
                val title: MutableList<Cell> = ArrayList()
                addSpannedCell(title, getDataCell(context.getString(R.string.bank_data) + ":", 0, 0, true, null, headerSize, null, null, null))
                cellAttrs.add(title)
                // data
                val data: MutableList<Cell> = ArrayList()
                addSpannedCell(data, getDataCell(buildBankInfo(company), 0, 0, false, null, headerSize, null, null, null))
                cellAttrs.add(data)
            }
        }
        return cellAttrs
    }

    /**
     * Builds the text for the delivery column: the optional customer number of the record
     * referenced by deliveryAddressId, then the delivery address fields stored on the order,
     * joined with newlines.
     */
    private fun formatDeliveryAddress(): String {
        val build = StringBuilder()

        val customer = CustomerDao.getCustomerById(context, order.deliveryAddressId)
        // customer number
        if (customer != null && customer.customerNumber != 0L && Settings.getInvoiceWithCustomerNr(context)) {
            build.append(
                """
    ${customer.customerNumber}
    
    """.trimIndent()
            )
        }

        // address
        val customText = StringUtils.formatAddress(
            "\n",
            order.deliveryAddressName,
            order.deliveryAddressAddition,
            order.deliveryAddressStreet,
            order.deliveryAddressZip,
            order.deliveryAddressCity,
            order.deliveryAddressCountry
        )

        build.append(customText)
        return build.toString()
    }

    /**
     * Builds the header row with one cell per visible column, in exactly the order
     * buildProductRows fills its cells; its size becomes headerSize for every span. Numeric
     * columns (tax, quantity, returns, price, discount, subtotal) are right-aligned like their
     * data cells.
     */
    private fun buildTableHeader(): MutableList<Cell> {
        val cellProps: MutableList<Cell> = ArrayList()
        // position short
        cellProps.add(getHeaderCell(context.getString(R.string.position_short), 0, null, null, 13882323))
        // image
        if (showImages) {
            // The image column has an empty title.
            cellProps.add(getHeaderCell("", 0, null, null, 13882323))
        }
        // product
        cellProps.add(getHeaderCell(context.getString(R.string.product), 0, null, null, 13882323))

        if (showEan) {
            cellProps.add(getHeaderCell(context.getString(R.string.ean_code), 0, null, null, 13882323))
        }

        if (showArticleNr) {
            cellProps.add(getHeaderCell(context.getString(R.string.article_nr), 0, null, null, 13882323))
        }

        if (showAttr1) {
            // Custom attribute headers use the names set in the preferences.
            val customAttrName = Settings.getProductCustomAttr1Name(context)
            cellProps.add(getHeaderCell(customAttrName, 0, null, null, 13882323))
        }

        if (showAttr2) {
            val customAttrName = Settings.getProductCustomAttr2Name(context)
            cellProps.add(getHeaderCell(customAttrName, 0, null, null, 13882323))
        }

        if (showAttr3) {
            val customAttrName = Settings.getProductCustomAttr3Name(context)
            cellProps.add(getHeaderCell(customAttrName, 0, null, null, 13882323))
        }

        if (showStorageArea) {
            cellProps.add(getHeaderCell(context.getString(R.string.storagearea), 0, null, null, 13882323))
        }

        if (showColor) {
            cellProps.add(getHeaderCell(context.getString(R.string.color), 0, null, null, 13882323))
        }

        if (showSize) {
            cellProps.add(getHeaderCell(context.getString(R.string.size), 0, null, null, 13882323))
        }

        if (showTaxValue) {
            cellProps.add(getHeaderCell(context.getString(R.string.value_string_placeholder, Settings.getTaxType(context)), Align.RIGHT, null, null, 13882323))
        }

        // quantity
        cellProps.add(getHeaderCell(context.getString(R.string.quantity), Align.RIGHT, null, null, 13882323))

        if (showReturns) {
            cellProps.add(getHeaderCell(context.getString(R.string.returns), Align.RIGHT, null, null, 13882323))
        }

        if (showPrices) {
            cellProps.add(getHeaderCell(context.getString(R.string.price), Align.RIGHT, null, null, 13882323))
        }

        if (showDiscount) {
            cellProps.add(getHeaderCell(context.getString(R.string.discount), Align.RIGHT, null, null, 13882323))
        }

        if (showSubtotal) {
            cellProps.add(getHeaderCell(context.getString(R.string.subtotal), Align.RIGHT, null, null, 13882323))
        }
        return cellProps
    }

    /**
     * Returns true as soon as one item of the order has a return quantity above zero; an order
     * with no items gives false. It uses the DAO with a bound parameter, separately from the
     * cursor used for the rows.
     */
    private fun hasReturns(order: Order): Boolean {
        val items = OrderProductDao.queryOrderProducts(context, "order_nr = ?", arrayOf("" + order.id), null)
        var b = false
        for (op in items) {
            if (op.quantityReturn > 0) {
                b = true
                break
            }
        }
        return b
    }

    /**
     * Runs the same scan as hasReturns, looking for a discount above zero; zero or negative
     * discounts do not count.
     */
    private fun hasDiscounts(order: Order): Boolean {
        val items = OrderProductDao.queryOrderProducts(context, "order_nr = ?", arrayOf("" + order.id), null)
        var b = false
        for (op in items) {
            if (op.discount > 0) {
                b = true
                break
            }
        }
        return b
    }

    /**
     * Reads every column flag and must run before buildTableHeader and buildProductRows.
     * hasReturns and hasDiscounts each run one more item query. When prices are off, all
     * price-dependent flags become false, so the price columns and the summary rows disappear
     * together.
     */
    private fun loadSettings() {
        showImages = Settings.getInvoiceProductPictures(context)
        showEan = Settings.getInvoiceWithEan(context)
        showArticleNr = Settings.getInvoiceWithArticlenr(context)
        showAttr1 = Settings.getInvoiceWithCustomAttr1(context)
        showAttr2 = Settings.getInvoiceWithCustomAttr2(context)
        showAttr3 = Settings.getInvoiceWithCustomAttr3(context)
        showStorageArea = Settings.getInvoiceWithStoragearea(context)
        showColor = Settings.getInvoiceWithColor(context)
        showSize = Settings.getInvoiceWithSize(context)
        showTaxValue = Settings.getInvoicePrices(context) && Settings.getTaxVatMwst(context) > 0
        showReturns = hasReturns(order)
        showPrices = Settings.getInvoicePrices(context)
        showDiscount = showPrices && hasDiscounts(order)
        showSubtotal = showPrices
    }

    /*------------------------------------------------ public methods -----------------------------------------------*/

    fun createContent() {
        // get order products
        val cursor = queryOrderProducts(order)
        // A null cursor ends createContent at once, before any table or page is produced.
        if (cursor == null) return

        loadSettings()

        // table
        val rows: MutableList<List<Cell>> = ArrayList()

        // header
        val header = buildTableHeader()

        // add header
        rows.add(header)
        // get product rows
        val data = buildProductRows(cursor, header.size)
        // The cursor is closed once the rows are built, since nothing reads it afterwards.
        cursor.close()

        // add data rows
        rows.addAll(data)

        // create table
        val table = createTable(rows, 11f, false)

        // convert table into cells for each page
        val cells: MutableList<Page> = ArrayList()
        // pdfjet splits the table into as many pages as needed, adding one Page per page to cells;
        // the header block is then drawn onto the first of them.
        table.drawOn(pdf, cells, pageSize)

        // add cells to pages
        for ((counter, cell) in cells.withIndex()) {
            // add header on first page
            if (counter == 0) {
                drawHeader(cell)
            }

            // page number
            if (Settings.getInvoicePageNumbers(context)) {
                // The page number gets the full list, so the total page count is known when each
                // footer is made.
                val page = createPageNumber(cells, counter)
                cell.addFooter(page)
            }

            addPage(cell)
        }
        // finish document
        closeDocument()
    }

    /**
     * Queries the item rows through the content provider, sorted by position, with the order id
     * concatenated into the selection. The result may be null, which createContent handles.
     */
    private fun queryOrderProducts(order: Order): Cursor? {
        val selection = "order_nr = " + order.id
        return context.contentResolver.query(OrderproductProvider.CONTENT_URI, null, selection, null, "position ASC")
    }

    /**
     * The output directory comes from AppStorage; !! throws a NullPointerException if it returns
     * null.
     */
    public override val file: File
        get() = AppStorage.getPdfOrdersDir(context)!!

    /**
     * The file name is the order number followed by the parent's extension.
     */
    public override val fileName: String
        get() = order.orderNumber.toString() + extension

    /**
     * Evaluated on each access, so the portrait preference is re-read every time; drawHeader
     * compares the result with A4.PORTRAIT by content.
     */
    public override val pageSize: FloatArray
        get() = if (Settings.getInvoicePortraitMode(context)) {
            A4.PORTRAIT
        } else {
            A4.LANDSCAPE
        }
}
