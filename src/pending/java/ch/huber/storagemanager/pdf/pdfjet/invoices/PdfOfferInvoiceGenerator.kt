/*
 * Builds the PDF for one offer: a table of the offer's product lines and totals, with company,
 * customer and offer details drawn above the table on the first page. create() reads the offer's
 * lines through the content provider and copies the column settings into the show flags. It then
 * builds a header row and matching data rows and lets the table flow onto as many pages as it
 * needs. Each page gets its decorations and is added before the document is completed. The show
 * flags are shared state read by both the header and the row builders, so they must be set first,
 * and both builders must emit cells in the same column order.
 */
package ch.huber.storagemanager.pdf.pdfjet.invoices

import android.content.Context
import android.database.Cursor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.Company
import ch.huber.storagemanager.database.models.Offer
import ch.huber.storagemanager.database.models.OfferProduct
import ch.huber.storagemanager.filehandler.FileHandler
import ch.huber.storagemanager.helper.calculations.OfferProductCalc
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.helper.product.ProductHelper
import ch.huber.storagemanager.helper.tables.DBCompany
import ch.huber.storagemanager.helper.tables.DBCustomer
import ch.huber.storagemanager.helper.tables.DBOfferProduct
import ch.huber.storagemanager.helper.tables.DBProduct
import ch.huber.storagemanager.helper.tables.DBProductStorageArea
import ch.huber.storagemanager.helper.utils.UtilsHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfListGenerator
import ch.huber.storagemanager.provider.OfferproductProvider
import ch.huber.storagemanager.settings.Settings
import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Image
import com.pdfjet.Page
import com.pdfjet.Table
import com.pdfjet.TextBlock
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

/**
 * The offer is held for the generator's lifetime. The file name, info table, customer address and
 * totals all come from its fields, while product details, customer tax numbers and company data
 * come from fresh database lookups.
 */
class PdfOfferInvoiceGenerator(context: Context, val offer: Offer) :
    PdfListGenerator(context) {

    /**
     * Column switches. They stay false until setVisibilityFlags copies the settings into them,
     * which create() does before building any cells.
     */
    private var showPicture = false
    private var showEan = false
    private var showArticleNr = false
    private var showCustomAttr1 = false
    private var showCustomAttr2 = false
    private var showCustomAttr3 = false
    private var showStorageArea = false
    private var showColor = false
    private var showSize = false
    private var showTaxRate = false
    private var showPrice = false
    private var showDiscount = false
    private var showSubtotal = false

    init {
        // Runs during construction. Kotlin runs property initialisers and init blocks in
        // declaration order, so the flags above already hold false here and the title property
        // below is not yet assigned.
        initPdf()
    }

    private var title = Settings.getOfferPdfTitle(context)

    override fun getDir(): File {
        return FileHandler.getOffersPdfDirectory(context)
    }

    /**
     * The name depends only on the offer number, so the same offer always maps to the same file
     * name in the offers directory.
     */
    override fun getFileName(): String {
        return offer.offerNr.toString() + suffixPdf
    }

    /**
     * The page layout below compares this array with A4.PORTRAIT to choose x positions, widths and
     * line arguments.
     */
    override fun getOrientation(): FloatArray {
        return if (Settings.isOfferPdfPortraitMode(context)) A4.PORTRAIT else A4.LANDSCAPE
    }

    fun create() {

        // ContentResolver.query may return null, and then no page is drawn and complete() is never
        // called. use closes the cursor when the block ends, even if drawing throws.
        val offerProducts = getOfferProducts(offer)
        if (offerProducts != null) offerProducts.use {

            // Must come before both cell builders, because the header and every data row decide
            // their columns from these flags.
            setVisibilityFlags()

            val headerCells = getHeaderCells()

            val data = ArrayList<List<Cell>>()
            data.add(headerCells)
            // The header's cell count is passed on so that spanning rows (descriptions, notes,
            // totals, additional text) cover exactly as many columns as the header.
            data.addAll(getDataCells(offerProducts, headerCells.size))

            val table = createTable(data, 11f)

            val pages = ArrayList<Page>()
            // PDFjet's Table.drawOn with a page list appends pages as the rows need them, in
            // order, so index 0 is the first page.
            table.drawOn(pdf, pages, orientation)

            pages.forEachIndexed { pos, page ->

                if (pos == 0) {
                    // The company, customer, title, info table and note appear only on the first
                    // page; later pages carry just the table continuation.
                    addHeaderElementsToFirstPage(page)
                }
                if (Settings.isOfferPdfPageNumbers(context)) {
                    // When page numbers are enabled, each page gets a footer built from the full
                    // page list and its index.
                    val tbFooter = getDefaultPageFooter(pages, pos)
                    page.addFooter(tbFooter)
                }
                addPage(page)
            }

            // Called once, after every page has been added in order.
            complete()
        }
    }

    /**
     * Draws the first-page header at fixed centimetre positions: the logo at the top left, company
     * text right-aligned at the top, customer label and address from 5.5 cm down, and the title
     * and info table on the right from 5 cm. An optional note sits at 8.5 cm. Several x positions
     * and widths switch between portrait and landscape values.
     */
    private fun addHeaderElementsToFirstPage(page: Page) {

        // Add company logo
        if (Settings.isOfferPdfLogo(context)) {
            // With no company row, the logo is skipped. The same lookup is repeated below for the
            // company text.
            val company = DBCompany.querySingle(context, null, null, null)
            if (company != null) {
                val companyLogo = getCompanyLogo(company)
                if (companyLogo != null) {
                    // The logo is scaled by aspect ratio. For example, 300×100 (wider than 1.5×
                    // its height) gets a 6 cm width, 120×100 gets a 4 cm width, and 100×200
                    // (upright) gets a 4 cm height.
                    if (companyLogo.width > companyLogo.height) {
                        if (companyLogo.width > (companyLogo.height * 1.5f)) {
                            companyLogo.resizeWidth(cmToPoint(6f))
                        } else {
                            companyLogo.resizeWidth(cmToPoint(4f))
                        }
                    } else {
                        companyLogo.resizeHeight(cmToPoint(4f))
                    }
                    companyLogo.setPosition(pageMargin, pageMargin)
                    companyLogo.drawOn(page)
                }
            }
        }
        // Add company data
        val company = DBCompany.querySingle(context, null, null, null)
        if (company != null) {

            val companyName = TextBlock(dataBoldFont)
            companyName.setText(company.companyName)
            companyName.setLocation(cmToPoint(1f), cmToPoint(1f))
            // The block spans the page between the margins and is right-aligned, so the name sits
            // at the top right, opposite the logo drawn at the top-left margin.
            companyName.width = pageWidth - pageMargin - pageMargin
            companyName.setHeight(cmToPoint(1f))
            companyName.textAlignment = Align.RIGHT
            companyName.drawOn(page)

            val companyData = TextBlock(dataFont)
            // The multi-line text from getCompanyString goes into a 4 cm high block just below the
            // company name.
            companyData.setText(getCompanyString(company))
            companyData.setLocation(cmToPoint(1f), cmToPoint(1.5f))
            companyData.width = pageWidth - pageMargin - pageMargin
            companyData.setHeight(cmToPoint(4f))
            companyData.textAlignment = Align.RIGHT
            companyData.drawOn(page)
        }

        // Add customer label
        val customerLabel = TextBlock(dataBoldFont)
        customerLabel.setText(context.getString(R.string.customer))
        customerLabel.setLocation(pageMargin, cmToPoint(5.5f))
        customerLabel.width = cmToPoint(5f)
        customerLabel.setHeight(cmToPoint(1f))
        customerLabel.drawOn(page)

        // Draws the separator under the customer label. The third argument is 15 in portrait and
        // 22 in landscape.
        val lineCustomer =
            getHorizontalLine(
                6f, pointToCM(pageMargin),
                if (orientation.contentEquals(A4.PORTRAIT)) 15f else 22f
            )
        lineCustomer.width = 1f
        lineCustomer.drawOn(page)

        // Add customer data
        val customerData = TextBlock(dataFont)
        // The address comes from the offer's stored customer fields, so it prints as saved with
        // the offer.
        customerData.setText(getCustomerString())
        customerData.setLocation(pageMargin, cmToPoint(6.1f))
        customerData.width = pageWidth - pageMargin - pageMargin
        customerData.setHeight(cmToPoint(5f))
        customerData.drawOn(page)

        // Add title
        val titleBlock = TextBlock(titleFont)
        // Reads the title setting directly. The block starts at 10 cm in portrait and 16 cm in
        // landscape, and its width is 10 cm and 12.7 cm respectively. Right alignment puts the
        // text against the block's right end.
        titleBlock.setText(Settings.getOfferPdfTitle(context))
        titleBlock.setLocation(
            if (orientation.contentEquals(A4.PORTRAIT)) cmToPoint(10f) else cmToPoint(
                16f
            ), cmToPoint(5f)
        )
        titleBlock.width =
            if (orientation.contentEquals(A4.PORTRAIT)) cmToPoint(10f) else cmToPoint(12.7f)
        titleBlock.setHeight(cmToPoint(1f))
        titleBlock.textAlignment = Align.RIGHT
        titleBlock.drawOn(page)

        getHorizontalLine(
            6f, if (orientation.contentEquals(A4.PORTRAIT)) 11f else 16f,
            pointToCM(pageMargin)
        ).drawOn(page)

        // Add Info Table
        val infoData = ArrayList<List<Cell>>()

        // The info table has two columns, label and value. It always holds number and date rows,
        // followed by optional supplier-number and delivery rows.
        val rowInvoiceNr = ArrayList<Cell>()
        val nr = context.getString(R.string.nr) + ":"
        rowInvoiceNr.add(getDataCell(nr, alignment = Align.LEFT, wrapText = true))
        rowInvoiceNr.add(
            getDataCell(
                offer.offerNr.toString(),
                Align.LEFT, Align.RIGHT,
                wrapText = true
            )
        )
        infoData.add(rowInvoiceNr)

        val rowDate = ArrayList<Cell>()
        val date = context.getString(R.string.date) + ":"
        rowDate.add(getDataCell(date, alignment = Align.LEFT, wrapText = true))
        // A date-with-time format is used only when the offer-PDF time setting is on; otherwise
        // the date alone is printed.
        if (Settings.isOfferPdfWithTime(context)) {
            val dateTime = DateTimeFormatHelper.getDateTimeShort(offer.date)
            rowDate.add(getDataCell(dateTime, Align.LEFT, Align.RIGHT, wrapText = true))
        } else {
            val strDate = DateTimeFormatHelper.getDate(offer.date)
            rowDate.add(getDataCell(strDate, Align.LEFT, Align.RIGHT, wrapText = true))
        }
        infoData.add(rowDate)

        // The supplier number comes from the current customer record. Its row is left out when the
        // customer no longer exists or the field is empty.
        val customer = DBCustomer.querySingle(context, offer.customerId)
        if (customer != null) {
            val ownSupplierNr = customer.ownSupplierNr
            if (ownSupplierNr.isNotEmpty()) {
                val rowSupplierNr = ArrayList<Cell>()
                val vat = context.getString(R.string.supplier_nr) + ":"
                rowSupplierNr.add(getDataCell(vat, alignment = Align.LEFT, wrapText = true))
                rowSupplierNr.add(
                    getDataCell(
                        customer.ownSupplierNr,
                        Align.LEFT, Align.RIGHT,
                        wrapText = true
                    )
                )
                infoData.add(rowSupplierNr)
            }
        }

        val deliveryText = offer.delivery
        // The delivery row appears only when the offer has non-empty delivery text.
        if (deliveryText.isNotEmpty()) {
            val rowDelivery = ArrayList<Cell>()
            val delivery = context.getString(R.string.delivery) + ":"
            rowDelivery.add(getDataCell(delivery, alignment = Align.LEFT, wrapText = true))
            rowDelivery.add(
                getDataCell(
                    offer.delivery,
                    Align.LEFT, Align.RIGHT,
                    wrapText = true
                )
            )
            infoData.add(rowDelivery)
        }

        val tableInfo = Table()
        // With zero header rows declared, every row is drawn as plain data. The table's x position
        // matches the title line's orientation value, and its right margin is the page margin.
        tableInfo.setData(infoData, Table.DATA_HAS_0_HEADER_ROWS)
        tableInfo.setPosition(
            cmToPoint(if (orientation.contentEquals(A4.PORTRAIT)) 11f else 16f),
            cmToPoint(6.2f)
        )
        tableInfo.rightMargin = pageMargin
        tableInfo.fitToPage(orientation)
        tableInfo.drawOn(page)

        // Add Note
        val note = offer.note
        // The note label and text are drawn only when the offer note is non-empty. Each is a 1 cm
        // high block spanning the width between the margins.
        if (note.isNotEmpty()) {

            val noteLabel = TextBlock(dataBoldFont)
            noteLabel.setText(context.getString(R.string.note) + ":")
            noteLabel.setPosition(cmToPoint(1f), cmToPoint(8.5f))
            noteLabel.width = pageWidth - pageMargin - pageMargin
            noteLabel.setHeight(cmToPoint(1f))
            noteLabel.drawOn(page)

            val noteData = TextBlock(dataFont)
            noteData.setText(offer.note)
            noteData.setPosition(cmToPoint(1f), cmToPoint(8.9f))
            noteData.width = pageWidth - pageMargin - pageMargin
            noteData.setHeight(cmToPoint(1f))
            noteData.drawOn(page)
        }
    }

    /**
     * Joins the company's non-empty groups as lines: address addition, phones, email, website,
     * tax/fiscal numbers, then the postal address. A newline is appended only when the builder
     * already has text, so the result never starts with a break. For example, only an email and a
     * city give "email" followed by one address line. With every field empty, the result is the
     * empty string.
     */
    private fun getCompanyString(company: Company): String {

        val builderCompany = StringBuilder()

        val addressAddition = company.addressAddition
        if (addressAddition.isNotEmpty()) {
            if (builderCompany.isNotEmpty()) {
                builderCompany.append("\n")
            }
            builderCompany.append(company.addressAddition)
        }

        val phone1 = company.phone1
        val phone2 = company.phone2
        if (phone1.isNotEmpty() || phone2.isNotEmpty()) {
            if (builderCompany.isNotEmpty()) {
                builderCompany.append("\n")
            }
            // Both phone numbers go into getAddress with ", " as the separator, and the four
            // address slots are passed as empty strings.
            builderCompany.append(
                UtilsHelper.getAddress(", ", company.phone1, company.phone2, "", "", "", "")
            )
        }

        val email = company.email
        if (email.isNotEmpty()) {
            if (builderCompany.isNotEmpty()) {
                builderCompany.append("\n")
            }
            builderCompany.append(company.email)
        }

        val website = company.website
        if (website.isNotEmpty()) {
            if (builderCompany.isNotEmpty()) {
                builderCompany.append("\n")
            }
            builderCompany.append(company.website)
        }

        val taxNr = company.taxNr
        val fiscalCode = company.fiscalCode
        if (taxNr.isNotEmpty() || fiscalCode.isNotEmpty()) {
            if (builderCompany.isNotEmpty()) {
                builderCompany.append("\n")
            }
            // Each number carries its label in parentheses only when it is non-empty. For example,
            // a tax number "123" becomes "123 (" + tax label + ")", while an empty fiscal code
            // stays "".
            val strTaxNr = company.taxNr + if (taxNr.isNotEmpty()) {
                " (" + context.getString(R.string.tax_nr) + ")"
            } else {
                ""
            }
            val strFiscalCode = company.fiscalCode + if (fiscalCode.isNotEmpty()) {
                " (" + context.getString(R.string.fiscal_code) + ")"
            } else {
                ""
            }
            builderCompany.append(UtilsHelper.getAddress(", ", strTaxNr, strFiscalCode, "", "", "", ""))
        }

        // address
        val street = company.street
        val zipCode = company.zipCode
        val city = company.city
        val country = company.country
        // The address line is added if any one of street, zip, city or country is set. The phone
        // slots are passed empty.
        if (street.isNotEmpty() || zipCode.isNotEmpty() || city.isNotEmpty() || country.isNotEmpty()) {
            if (builderCompany.isNotEmpty()) {
                builderCompany.append("\n")
            }
            builderCompany.append(
                UtilsHelper.getAddress(
                    ", ", "", "", company.street, company.zipCode, company.city,
                    company.country
                )
            )
        }
        return builderCompany.toString()
    }

    /**
     * Builds the customer block. It starts with an optional customer-number line, then the address
     * lines stored on the offer, then tax and fiscal codes read from the current customer record.
     */
    private fun getCustomerString(): String {

        val builderCustomer = StringBuilder()

        val customerTable = DBCustomer.querySingle(context, offer.customerId)
        // The number line is printed only when the record exists, its number is non-zero and the
        // setting is on.
        if (customerTable != null && customerTable.customerNr != 0L && Settings.isOfferPdfWithCustomerNr(context)) {
            builderCustomer.append(customerTable.customerNr.toString() + "\n")
        }
        builderCustomer.append(
            UtilsHelper.getAddress(
                "\n", offer.customerName, offer.customerAddressAddition,
                offer.customerStreet, offer.customerZip, offer.customerCity,
                offer.customerCountry
            )
        )

        // Tax nr + FiscalCode
        if (customerTable != null) {
            val taxNr = customerTable.taxNr
            if (taxNr.isNotEmpty()) {
                builderCustomer.append("\n" + context.getString(R.string.tax_nr) + ": " + customerTable.taxNr)
            }
            val fiscalCode = customerTable.fiscalCode
            if (fiscalCode.isNotEmpty()) {
                // Both codes present share one line, as "tax label: A | fiscal label: B". A fiscal
                // code alone starts its own line.
                builderCustomer.append(if (taxNr.isNotEmpty()) " | " else "\n")
                builderCustomer.append(context.getString(R.string.fiscal_code) + ": " + customerTable.fiscalCode)
            }
        }
        return builderCustomer.toString()
    }

    /**
     * The tax column and the tax total need prices on and a tax setting above zero. The discount
     * column needs prices on and at least one line with a discount. The subtotal column simply
     * follows the price switch.
     */
    private fun setVisibilityFlags() {

        showPicture = Settings.isOfferPdfProductPictures(context)
        showEan = Settings.isOfferPdfWithEan(context)
        showArticleNr = Settings.isOfferPdfWithArticleNr(context)
        showCustomAttr1 = Settings.isOfferPdfWithCustomAttr1(context)
        showCustomAttr2 = Settings.isOfferPdfWithCustomAttr2(context)
        showCustomAttr3 = Settings.isOfferPdfWithCustomAttr3(context)
        showStorageArea = Settings.isOfferPdfWithStorageArea(context)
        showColor = Settings.isOfferPdfWithColor(context)
        showSize = Settings.isOfferPdfWithSize(context)
        showTaxRate = Settings.isOfferPrices(context) && Settings.getTaxVatMwst(context) > 0
        showPrice = Settings.isOfferPrices(context)
        // Evaluated after showPrice is set. It runs a separate database query over the offer's
        // lines and does not touch the cursor used for the rows.
        showDiscount = showPrice && isOfferContainsDiscount(offer)
        showSubtotal = showPrice
    }


    /**
     * Builds the header row. Its column order must match the cells getDataCells appends for each
     * product row. Position, product and quantity are always present, so the minimum is 3 columns,
     * and 5 when prices are shown (price and subtotal).
     */
    private fun getHeaderCells(): List<Cell> {

        val cells = ArrayList<Cell>()

        val pos = context.getString(R.string.position_short)
        cells.add(getHeaderCell(pos, textColorHex = 0xD3D3D3))

        if (showPicture) {
            // The picture column has a blank header but still counts toward the column total.
            cells.add(getHeaderCell("", textColorHex = 0xD3D3D3))
        }

        val product = context.getString(R.string.product)
        cells.add(getHeaderCell(product, textColorHex = 0xD3D3D3))

        if (showEan) {
            val strEan = context.getString(R.string.ean_code)
            cells.add(getHeaderCell(strEan, textColorHex = 0xD3D3D3))
        }
        if (showArticleNr) {
            val strArtNr = context.getString(R.string.article_nr)
            cells.add(getHeaderCell(strArtNr, textColorHex = 0xD3D3D3))
        }
        if (showCustomAttr1) {
            val strCustomAttr1 = Settings.getProductCustomAttr1Name(context)
            cells.add(getHeaderCell(strCustomAttr1, textColorHex = 0xD3D3D3))
        }
        if (showCustomAttr2) {
            val strCustomAttr2 = Settings.getProductCustomAttr2Name(context)
            cells.add(getHeaderCell(strCustomAttr2, textColorHex = 0xD3D3D3))

        }
        if (showCustomAttr3) {
            val strCustomAttr3 = Settings.getProductCustomAttr3Name(context)
            cells.add(getHeaderCell(strCustomAttr3, textColorHex = 0xD3D3D3))
        }
        if (showStorageArea) {
            val strStorageArea = context.getString(R.string.storagearea)
            cells.add(getHeaderCell(strStorageArea, textColorHex = 0xD3D3D3))
        }
        if (showColor) {
            val strColor = context.getString(R.string.color)
            cells.add(getHeaderCell(strColor, textColorHex = 0xD3D3D3))
        }
        if (showSize) {
            val strSize = context.getString(R.string.size)
            cells.add(getHeaderCell(strSize, textColorHex = 0xD3D3D3))
        }

        if (showTaxRate) {
            // The tax header fills the placeholder string with the configured tax type. The tax
            // total row uses the same text.
            val tax = context.getString(
                R.string.value_string_placeholder,
                Settings.getTaxType(context)
            )
            cells.add(
                getHeaderCell(
                    tax, textAlignment = Align.RIGHT,
                    textColorHex = 0xD3D3D3
                )
            )
        }

        val quantity = context.getString(R.string.quantity)
        cells.add(
            getHeaderCell(
                quantity, textAlignment = Align.RIGHT,
                textColorHex = 0xD3D3D3
            )
        )

        if (showPrice) {
            val unitPrice = context.getString(R.string.price)
            cells.add(
                getHeaderCell(
                    unitPrice, textAlignment = Align.RIGHT,
                    textColorHex = 0xD3D3D3
                )
            )
        }
        if (showDiscount) {
            val discount = context.getString(R.string.discount)
            cells.add(
                getHeaderCell(
                    discount, textAlignment = Align.RIGHT,
                    textColorHex = 0xD3D3D3
                )
            )
        }
        if (showSubtotal) {
            val subtotal = context.getString(R.string.subtotal)
            cells.add(
                getHeaderCell(
                    subtotal, textAlignment = Align.RIGHT,
                    textColorHex = 0xD3D3D3
                )
            )
        }
        return cells
    }


    /**
     * For each cursor row, adds one product row and then optional description and note rows. After
     * the loop come the price totals and the optional additional text. numOfHeaderCells sizes
     * every spanning row.
     */
    private fun getDataCells(
        data: Cursor,
        numOfHeaderCells: Int
    ): ArrayList<List<Cell>> {

        val cells = ArrayList<List<Cell>>()

        // On an empty cursor, moveToFirst fails and isAfterLast is true. The loop is then skipped,
        // and only the totals and additional text follow the header.
        data.moveToFirst()
        while (data.isAfterLast == false) {

            val offerProduct = OfferProduct(data)
            // The product may not be found. Each product column then falls back to an empty
            // string, so the row keeps the header's column count.
            val product = DBProduct.querySingle(
                context, offerProduct.product
            )

            val row = ArrayList<Cell>()

            // Position
            row.add(
                getDataCell(
                    (data.position + 1).toString(), alignment = Align.LEFT,
                    fillContent = true, fontSize = 8f
                )
            )

            // Picture
            if (showPicture) {
                // A missing image gets an empty cell, so the picture column stays aligned.
                val productImage = getProductImage(product)
                if (productImage != null) {
                    row.add(getImageCell(productImage, Align.LEFT, fillContent = true, fontSize = 8f))
                } else {
                    row.add(getEmptyCell(Align.LEFT, fillContent = true, fontSize = 8f))
                }
            }

            // product name
            row.add(getDataCell(offerProduct.productTitle, Align.LEFT, fillContent = true, fontSize = 8f))

            // Ean
            if (showEan) {
                val strEan = product?.eanCode ?: ""
                row.add(getDataCell(strEan, Align.LEFT, fillContent = true, fontSize = 8f))
            }

            // ArticleNr
            if (showArticleNr) {
                val strArtNr = product?.articleNr ?: ""
                row.add(getDataCell(strArtNr, Align.LEFT, fillContent = true, fontSize = 8f))
            }

            // Custom Attr 1
            if (showCustomAttr1) {
                val strCustomAttr1 = product?.customAttr1 ?: ""
                row.add(getDataCell(strCustomAttr1, Align.LEFT, fillContent = true, fontSize = 8f))
            }
            // Custom Attr 2
            if (showCustomAttr2) {
                val strCustomAttr2 = product?.customAttr2 ?: ""
                row.add(getDataCell(strCustomAttr2, Align.LEFT, fillContent = true, fontSize = 8f))
            }
            // Custom Attr 3
            if (showCustomAttr3) {
                val strCustomAttr3 = product?.customAttr3 ?: ""
                row.add(getDataCell(strCustomAttr3, Align.LEFT, fillContent = true, fontSize = 8f))
            }

            // StorageArea
            if (showStorageArea) {
                // The storage area comes from the offer line's own reference, not from the
                // product.
                val area = DBProductStorageArea.querySingle(
                    context,
                    offerProduct.productStorageArea
                )
                if (area != null) {
                    val areaText = ProductHelper.getProductStorageAreaAsText(context, area)
                    row.add(getDataCell(areaText, Align.LEFT, fillContent = true, fontSize = 8f))
                } else {
                    row.add(getEmptyCell(Align.LEFT, fillContent = true, fontSize = 8f))
                }
            }

            // Color
            if (showColor) {
                val strColor = product?.color ?: ""
                row.add(getDataCell(strColor, Align.LEFT, fillContent = true, fontSize = 8f))
            }

            // Size
            if (showSize) {
                val strSize = product?.size ?: ""
                row.add(getDataCell(strSize, Align.LEFT, fillContent = true, fontSize = 8f))
            }

            // Tax rate
            if (showTaxRate) {
                row.add(
                    getDataCell(
                        FormatHelper.getFormattedPrice(offerProduct.taxRate) + "%",
                        Align.LEFT, Align.RIGHT,
                        fillContent = true, fontSize = 8f
                    )
                )
            }

            // quantity
            val unit = product?.unit ?: Settings.getProductUnit(context)
            row.add(
                getDataCell(
                    FormatHelper.getFormattedQuantity(context, offerProduct.quantity) +
                            " " + unit,
                    Align.LEFT, Align.RIGHT, fillContent = true, fontSize = 8f
                )
            )

            // Unit Price
            if (showPrice) {
                row.add(
                    getDataCell(
                        FormatHelper.getFormattedPrice(offerProduct.unitprice) +
                                " " + offer.currency,
                        Align.LEFT, Align.RIGHT, fillContent = true, fontSize = 8f
                    )
                )
            }

            // A percent discount gets "%" directly after the number. A fixed discount gets a space
            // and the offer currency, e.g. "10%" versus "10" followed by " " and the currency.
            val discountCurrency =
                if (offerProduct.isDiscountInPercent) "%" else " " + offer.currency

            // Discount
            if (showDiscount) {
                row.add(
                    getDataCell(
                        FormatHelper.getFormattedPrice(offerProduct.discount) +
                                discountCurrency,
                        Align.LEFT, Align.RIGHT, fillContent = true, fontSize = 8f
                    )
                )
            }

            // Subtotal
            if (showSubtotal) {
                // The line subtotal is computed by OfferProductCalc from the line itself. The
                // totals below print the offer's stored subtotal, tax and total instead of summing
                // these cells.
                row.add(
                    getDataCell(
                        FormatHelper.getFormattedPrice(
                            OfferProductCalc.getSubtotal(
                                context,
                                offerProduct
                            )
                        ) +
                                " " + offer.currency, Align.LEFT, Align.RIGHT,
                        fillContent = true, fontSize = 8f
                    )
                )
            }
            cells.add(row)

            // Description
            if (Settings.isOfferPdfWithDescription(context)) {
                // Only for a found product with a description. The row leaves the position cell
                // (and the picture cell when shown) empty and spans the rest. For example, with 6
                // header columns and pictures on, the cells are 1 + 1 + span 4 = 6.
                if (product != null && product.description.isNotEmpty()) {
                    val rowDescription = ArrayList<Cell>()

                    // empty 1st field
                    rowDescription.add(getEmptyCell(Align.LEFT))

                    // empty 2nd field
                    if (showPicture) {
                        rowDescription.add(getEmptyCell(Align.LEFT))
                    }

                    // description in rest of the fields
                    addToRow(
                        rowDescription,
                        getDataCell(
                            product.description, alignment = Align.LEFT,
                            colspan = if (showPicture)
                                numOfHeaderCells - 2
                            else
                                numOfHeaderCells - 1
                        )
                    )
                    cells.add(rowDescription)
                }
            }

            // Product note
            if (Settings.isOfferPdfProductNote(context)) {
                // Uses the same layout as the description row, but takes its text from the offer
                // line's note.
                if (offerProduct.note.isNotEmpty()) {
                    val rowNotice = ArrayList<Cell>()

                    // empty 1st field
                    rowNotice.add(getEmptyCell(Align.LEFT))

                    // empty 2nd field
                    if (showPicture) {
                        rowNotice.add(getEmptyCell(Align.LEFT))
                    }
                    // note in rest of the fields
                    addToRow(
                        rowNotice,
                        getDataCell(
                            offerProduct.note, alignment = Align.LEFT,
                            colspan = if (showPicture)
                                numOfHeaderCells - 2
                            else
                                numOfHeaderCells - 1
                        )
                    )
                    cells.add(rowNotice)
                }
            }
            // Advances the cursor. Without this call the loop would never reach the end.
            data.moveToNext()
        }

        // The totals block exists only with prices shown. Each row has a label spanning all but
        // the last two columns and a value spanning two. For example, 5 columns give a label span
        // of 3 and a value span of 2. Since at least 5 columns exist here, the label span is never
        // below 3.
        if (showPrice) {
            cells.add(addEmptyRow(numOfHeaderCells))

            // Subtotal
            val rowSubTotal = ArrayList<Cell>()
            val subtotal = context.getString(R.string.subtotal)
            addToRow(
                rowSubTotal,
                getDataCell(
                    subtotal, alignment = Align.LEFT, backgroundHexColor = 0xD3D3D3,
                    colspan = numOfHeaderCells - 2, fillContent = true, fontSize = 5f
                )
            )
            val strSubTotal =
                FormatHelper.getFormattedPrice(offer.subtotal) + " " + offer.currency
            addToRow(
                rowSubTotal,
                getDataCell(
                    strSubTotal, Align.LEFT, Align.RIGHT, backgroundHexColor = 0xD3D3D3,
                    colspan = 2, fillContent = true, fontSize = 5f
                )
            )
            cells.add(rowSubTotal)

            // DeliveryCost
            if (offer.deliveryCost > 0f) {
                val rowSubTotal = ArrayList<Cell>()
                val deliveryCost = context.getString(R.string.delivery)
                addToRow(
                    rowSubTotal,
                    getDataCell(
                        deliveryCost, alignment = Align.LEFT, backgroundHexColor = 0xD3D3D3,
                        colspan = numOfHeaderCells - 2, fontSize = 5f
                    )
                )
                val strDeliveryCost =
                    FormatHelper.getFormattedPrice(offer.deliveryCost) + " " +
                            offer.currency
                addToRow(
                    rowSubTotal,
                    getDataCell(
                        strDeliveryCost, Align.LEFT, Align.RIGHT,
                        backgroundHexColor = 0xD3D3D3,
                        colspan = 2, fontSize = 5f
                    )
                )
                cells.add(rowSubTotal)
            }

            // Tax
            if (showTaxRate) {
                // The tax total row appears under the same condition as the tax column.
                val rowTax = ArrayList<Cell>()
                val strVat = context.getString(
                    R.string.value_string_placeholder,
                    Settings.getTaxType(context)
                )
                addToRow(
                    rowTax,
                    getDataCell(
                        strVat, alignment = Align.LEFT, backgroundHexColor = 0xD3D3D3,
                        colspan = numOfHeaderCells - 2, fontSize = 5f
                    )
                )
                val strVatValue =
                    FormatHelper.getFormattedPrice(offer.tax) + " " + offer.currency
                addToRow(
                    rowTax,
                    getDataCell(
                        strVatValue, Align.LEFT, Align.RIGHT, backgroundHexColor = 0xD3D3D3,
                        colspan = 2, fontSize = 5f
                    )
                )
                cells.add(rowTax)
            }

            // Total
            val rowTotal = ArrayList<Cell>()
            val total = context.getString(R.string.total)
            addToRow(
                rowTotal,
                getDataCell(
                    total, alignment = Align.LEFT, backgroundHexColor = 0xD3D3D3,
                    colspan = numOfHeaderCells - 2, isRowBold = true, fontSize = 5f
                )
            )
            val strTotal = FormatHelper.getFormattedPrice(offer.total) + " " + offer.currency
            addToRow(
                rowTotal,
                getDataCell(
                    strTotal, Align.LEFT, Align.RIGHT, backgroundHexColor = 0xD3D3D3,
                    colspan = 2, isRowBold = true, fontSize = 5f
                )
            )
            cells.add(rowTotal)
        }

        // Additional text
        if (Settings.getOfferPdfAdditionalText(context).isNotEmpty()) {

            cells.add(addEmptyRow(numOfHeaderCells))
            cells.add(addEmptyRow(numOfHeaderCells))

            val rowAdditionalText = ArrayList<Cell>()
            addToRow(
                rowAdditionalText,
                getDataCell(
                    Settings.getOfferPdfAdditionalText(context),
                    Align.LEFT, Align.CENTER,
                    isRowBold = true, colspan = numOfHeaderCells
                )
            )
            cells.add(rowAdditionalText)
        }

        return cells
    }

    /**
     * Any exception while opening or reading the logo file leaves the result null, and the caller
     * then draws no logo.
     */
    private fun getCompanyLogo(company: Company): Image? {

        var newImage: Image? = null
        val origImage = company.getLogo(context)
        try {
            newImage = Image(
                pdf,
                BufferedInputStream(FileInputStream(origImage.absolutePath)),
                0
            )
        } catch (exception: Exception) {
            // missing or unreadable logo: no logo is drawn
        }
        return newImage
    }

    /**
     * Returns true as soon as any of the offer's lines has a discount above zero. Zero or negative
     * discounts do not count.
     */
    private fun isOfferContainsDiscount(offer: Offer): Boolean {
        val listProducts = DBOfferProduct.query(
            context,
            "offer = ?",
            arrayOf(offer.id.toString()), null
        )
        return listProducts.any { it.discount > 0 }
    }

    /**
     * Selects the offer's lines ordered by position ascending; the row numbering in getDataCells
     * relies on this order. The result may be null.
     */
    private fun getOfferProducts(offer: Offer): Cursor? {
        return context.contentResolver.query(
            OfferproductProvider.CONTENT_URI_OFFERPRODUCTS, null,
            "offer" + " = " + offer.id, null, "position ASC"
        )
    }
}
