/*
 * Builds a PDF invoice for one order and saves it under the order number. The order's product
 * lines come from a content provider cursor and become one table whose columns follow the invoice
 * settings; the inherited table drawing splits that table across pages. create() is the entry
 * point. It sets the column flags, builds the header row, product rows, totals, additional text
 * and bank rows, and draws the table. It then adds the logo, sender, customer, title and order
 * info to the first page, adds optional footers and calls complete(). The show* flags are shared
 * state that both the header and row builders read.
 */
package ch.huber.storagemanager.pdf.pdfjet.invoices

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.Company
import ch.huber.storagemanager.database.models.Order
import ch.huber.storagemanager.database.models.OrderProduct
import ch.huber.storagemanager.database.models.ProductStorageArea
import ch.huber.storagemanager.filehandler.FileHandler
import ch.huber.storagemanager.helper.calculations.OrderProductCalc
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.helper.product.ProductHelper
import ch.huber.storagemanager.helper.tables.DBCompany
import ch.huber.storagemanager.helper.tables.DBCustomer
import ch.huber.storagemanager.helper.tables.DBOrderProduct
import ch.huber.storagemanager.helper.tables.DBProduct
import ch.huber.storagemanager.helper.tables.DBProductStorageArea
import ch.huber.storagemanager.helper.utils.UtilsHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfListGenerator
import ch.huber.storagemanager.provider.OrderproductProvider
import ch.huber.storagemanager.settings.Settings

import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Image
import com.pdfjet.ImageType
import com.pdfjet.Page
import com.pdfjet.Table
import com.pdfjet.TextBlock

import java.io.File
import java.io.FileInputStream

/**
 * The init block runs before the property initializers declared below it, so initPdf runs while
 * the show* flags still hold their defaults and before title is assigned.
 */
class PdfOrderInvoiceGenerator(context: Context, val order: Order) : PdfListGenerator(context) {
    init {
        initPdf()
    }

    /**
     * Example: orderNr 1024 gives "1024" followed by suffixPdf, so every invoice for the same
     * order number gets the same file name in dir.
     */
    override val fileName: String
        get() = order.orderNr.toString() + suffixPdf

    override val dir: File
        get() = FileHandler.getOrdersPdfDirectory(context)

    /**
     * A getter, so Settings is read again on every access; the first-page layout uses the result
     * to choose x positions, widths and line lengths.
     */
    override val orientation: FloatArray
        get() = if (Settings.isInvoicePortraitMode(context)) A4.PORTRAIT else A4.LANDSCAPE

    /**
     * Column flags start false and are only meaningful after setVisibilityFlags has run;
     * getHeaderCells and getDataCells must both see the same values or row widths stop matching
     * the header.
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
    private var showReturns = false
    private var showPrice = false
    private var showDiscount = false
    private var showSubtotal = false
    /**
     * Read from Settings once, when the object is constructed.
     */
    private var title: String = Settings.getInvoiceTitle(context)

    fun create() {
        // When the provider returns no cursor, nothing is drawn and complete() is never called.
        val cursor = getOrderProducts(order)
        if (cursor != null) {
            try {
            // Must come first, because the header and data builders below read the flags it sets.
            setVisibilityFlags()
            //Gesamtdaten aufbereiten
            val mainData: MutableList<List<Cell>> = ArrayList()

            // Tabellen-Header zusammensetzen
            val tableHeaderRow = getHeaderCells()
            // The header is the table's first row, and its size is passed on as the column count
            // that every data row and spanning cell is built against.
            mainData.add(tableHeaderRow)

            // Datenzeile
            mainData.addAll(getDataCells(cursor, tableHeaderRow.size))

            // The header row and all data rows go into a single table, including the totals,
            // additional text and bank data rows.
            val table = createTable(mainData, 11.0f)

            val pages = ArrayList<Page>()
            // The table adds as many pages to the list as its rows need, in page order.
            table.drawOn(pdf, pages, orientation)
            for ((index, page) in pages.withIndex()) {
                // Only the first page gets the logo, addresses, title and order info block; later
                // pages carry just the continuing table.
                if (index == 0) {
                    addHeaderElementsToFirstPage(page)
                }
                // The footer builder receives the whole page list and the current index, so it can
                // refer to the total page count.
                if (Settings.isInvoicePageNumbers(context)) {
                    page.addFooter(getDefaultPageFooter(pages, index))
                }
                addPage(page)
            }

            // Runs only after every page has been added to the document.
            complete()
            } finally {
                // The cursor is closed even when drawing throws.
                cursor.close()
            }
        }
    }



    /**
     * Draws at fixed centimetre positions from the top. The sender block is at 1 to 5.5 cm, the
     * customer header at 5.5 cm and the customer address at 6.1 cm. The title is at 5 cm and the
     * order info table at 6.2 cm, with the optional note at 8.5 cm. Positions on the right move
     * with orientation.
     */
    private fun addHeaderElementsToFirstPage(page: Page) {
        //Logo (falls Abfrage ok)
        if (Settings.isInvoiceLogo(context)) {
            val mainCompany = DBCompany.querySingle(context, null, null, null)
            if (mainCompany != null) {
                val logo = getCompanyLogo(mainCompany)
                if (logo != null) {
                    // Sizing picks one of three cases by aspect ratio. For example, 300×100 is
                    // wider than 1.5 times its height and gets 6 cm width. 300×250 is wider but
                    // not 1.5 times, so it gets 4 cm width. A square or tall 200×300 gets 4 cm
                    // height.
                    if (logo.width > logo.height) {
                        if (logo.width > logo.height * 1.5f) {
                            logo.resizeWidth(cmToPoint(6.0f))
                        } else {
                            logo.resizeWidth(cmToPoint(4.0f))
                        }
                    } else {
                        logo.resizeHeight(cmToPoint(4.0f))
                    }
                    // The logo sits in the top-left corner at the page margin, while the sender
                    // text below is right-aligned.
                    logo.setPosition(pageMargin, pageMargin)
                    logo.drawOn(page)
                }
            }
        }

        // Absenderfirma
        val maincompany = DBCompany.querySingle(context, null, null, null)
        // The company is queried again here. If none exists, the sender block is skipped, but the
        // customer and order blocks are still drawn.
        if (maincompany != null) {
            //Firmenname (fett)
            val companyname = TextBlock(dataBoldFont).apply {
                text = maincompany.companyName
                // The block starts at 1 cm and spans the width between the margins, so right
                // alignment puts the name flush with the right margin.
                setLocation(cmToPoint(1.0f), cmToPoint(1.0f))
                width = pageWidth - pageMargin - pageMargin
                height = cmToPoint(1.0f)
                textAlignment = Align.RIGHT
            }
            companyname.drawOn(page)

            //Restliche Adressdaten
            val companystring = TextBlock(dataFont).apply {
                text = getCompanyString(maincompany)
                // Placed 0.5 cm below the company name, with 4 cm of height for the multi-line
                // contact and address text.
                setLocation(cmToPoint(1.0f), cmToPoint(1.5f))
                width = pageWidth - pageMargin - pageMargin
                height = cmToPoint(4.0f)
                textAlignment = Align.RIGHT
            }
            companystring.drawOn(page)
        }

        //Kundenadresse-Header
        val customerheader = TextBlock(dataBoldFont).apply {
            text = context.getString(R.string.customer)
            // Written as 6.5 − 1 and so lands at 5.5 cm, just above the line at 6 cm and the
            // address at 6.1 cm.
            setLocation(pageMargin, cmToPoint(6.5f - 1))
            width = cmToPoint(5.0f)
            height = cmToPoint(1.0f)
        }
        customerheader.drawOn(page)

        //Linie unter Kundenadresse-Header
        val line = getHorizontalLine(6.0f, pageMargin.pointToCM(), if (orientation.contentEquals(A4.PORTRAIT)) 15.0f else 22.0f)
        // Only this line gets an explicit width of 1.0; the line over the order info keeps the
        // default.
        line.setWidth(1.0f)
        line.drawOn(page)

        //Kundenadresse
        val customeraddress = TextBlock(dataFont).apply {
            text = getCustomerString()
            setLocation(pageMargin, cmToPoint(6.1f))
            width = pageWidth - pageMargin - pageMargin
            height = cmToPoint(5.0f)
        }
        customeraddress.drawOn(page)

        //Titel
        val titletext = TextBlock(titleFont).apply {
            // The title is read from Settings again here rather than taken from the title field.
            text = Settings.getInvoiceTitle(context)
            // Example: portrait puts the title at x 10 cm with 10 cm width; landscape uses x 16 cm
            // with 12.7 cm width, and both align right.
            setLocation(if (orientation.contentEquals(A4.PORTRAIT)) cmToPoint(10.0f) else cmToPoint(16f), cmToPoint(5.0f))
            width = if (orientation.contentEquals(A4.PORTRAIT)) cmToPoint(10.0f) else cmToPoint(12.7f)
            height = cmToPoint(1.0f)
            textAlignment = Align.RIGHT
        }
        titletext.drawOn(page)

        //Linie über Nr., Datum etc.
        val linetop = getHorizontalLine(6.0f, if (orientation.contentEquals(A4.PORTRAIT)) 11.0f else 16.0f, pageMargin.pointToCM())
        // Uses the same x values, 11 or 16 cm, as the order info table placed below it.
        linetop.drawOn(page)

        //Nr., Datum etc.
        val dataInfo = mutableListOf<List<Cell>>()

        // Zeile Nr
        val orderNrRow = mutableListOf<Cell>()
        // Each info row has two cells: a label ending in ":" and a right-aligned value.
        val nrTitle = context.getString(R.string.nr) + ":"
        orderNrRow.add(getDataCell(nrTitle, 0, compact = true))
        orderNrRow.add(getDataCell(order.orderNr.toString(), 0, Align.RIGHT, compact = true))
        dataInfo.add(orderNrRow)

        // Zeile Datum
        val dateRow = mutableListOf<Cell>()
        val dateTitle = context.getString(R.string.date) + ":"
        dateRow.add(getDataCell(dateTitle, 0, compact = true))
        // The invoice-with-time setting switches between a short date-time and a date-only format.
        if (Settings.isInvoiceWithTime(context)) {
            val orderdatetext = DateTimeFormatHelper.getDateTimeShort(order.date)
            dateRow.add(getDataCell(orderdatetext, 0, Align.RIGHT, compact = true))
        } else {
            val orderdatetext = DateTimeFormatHelper.getDate(order.date)
            dateRow.add(getDataCell(orderdatetext, 0, Align.RIGHT, compact = true))
        }
        dataInfo.add(dateRow)

        // Lieferantnummer (festgelegt in der Kundentabelle)
        val customer = DBCustomer.querySingle(context, order.customerId)
        if (customer != null) {
            // The supplier-number row appears only when the customer record still exists and has a
            // non-empty value.
            val ownSuppierNr = customer.ownSupplierNr
            if (ownSuppierNr.isNotEmpty()) {
                val ownSuppierNrRow = mutableListOf<Cell>()
                val ownSuppierNrTitle = context.getString(R.string.supplier_nr) + ":"
                ownSuppierNrRow.add(getDataCell(ownSuppierNrTitle, 0, compact = true))
                val ownSuppierNrValue = customer.ownSupplierNr
                ownSuppierNrRow.add(getDataCell(ownSuppierNrValue, 0, Align.RIGHT, compact = true))
                dataInfo.add(ownSuppierNrRow)
            }
        }

        // Lieferung
        val deliveryDate = order.delivery
        // Delivery is free text here, and its row is omitted when the text is empty.
        if (deliveryDate.isNotEmpty()) {
            val deliveryDateRow = mutableListOf<Cell>()
            val deliveryTitle = context.getString(R.string.delivery) + ":"
            deliveryDateRow.add(getDataCell(deliveryTitle, 0, compact = true))
            val deliveryValue = order.delivery
            deliveryDateRow.add(getDataCell(deliveryValue, 0, Align.RIGHT, compact = true))
            dataInfo.add(deliveryDateRow)
        }

        // Tabelle zusammensetzen
        val table = Table().apply {
            // No header rows, so every row is plain data. Its origin at 6.2 cm sits just below the
            // line at 6 cm.
            setData(dataInfo, Table.DATA_HAS_0_HEADER_ROWS)
            setPosition(cmToPoint(if (orientation.contentEquals(A4.PORTRAIT)) 11.0f else 16.0f), cmToPoint(6.2f))
            setRightMargin(pageMargin)
            // fitToPage is called after the right margin is set, so the table is fitted to the
            // page for the current orientation.
            fitToPage(orientation)
        }
        table.drawOn(page)

        // Optional:  Bemerkungen
        if (order.note.isNotEmpty()) {
            // The note label sits at 8.5 cm and its text at 8.9 cm, each with 1 cm height across
            // the full inner width.
            val notetitle = TextBlock(dataBoldFont).apply {
                text = context.getString(R.string.note) + ":"
                setPosition(cmToPoint(1.0f), cmToPoint(8.5f))
                width = pageWidth - pageMargin - pageMargin
                height = cmToPoint(1.0f)
            }
            notetitle.drawOn(page)

            val notetext = TextBlock(dataFont).apply {
                text = order.note
                setPosition(cmToPoint(1.0f), cmToPoint(8.9f))
                width = pageWidth - pageMargin - pageMargin
                height = cmToPoint(1.0f)
            }
            notetext.drawOn(page)
        }
    }

    /**
     * Joins the non-empty company details into lines, in a fixed order: address addition, phones,
     * email, website, tax and fiscal numbers, postal address. A newline goes only between parts
     * because the first part sees an empty builder. Example: only email and city set gives the
     * email, a newline, then the helper's address text. All fields empty gives "".
     */
    private fun getCompanyString(company: Company): String {
        val stringBuilder = StringBuilder()

        if (company.addressAddition.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append("\n")
            stringBuilder.append(company.addressAddition)
        }

        if (company.phone1.isNotEmpty() || company.phone2.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append("\n")
            // Only the helper's first two value slots are filled here; the address slots are
            // passed empty.
            stringBuilder.append(UtilsHelper.getAddress(", ", company.phone1, company.phone2, "", "", "", ""))
        }

        if (company.email.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append("\n")
            stringBuilder.append(company.email)
        }

        if (company.website.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append("\n")
            stringBuilder.append(company.website)
        }

        if (company.taxNr.isNotEmpty() || company.fiscalCode.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append("\n")
            // The label suffix is appended only to a non-empty number, so an empty tax number
            // stays "" rather than becoming a bare label.
            val taxnr = company.taxNr + if (company.taxNr.isEmpty()) "" else " (" + context.getString(R.string.tax_nr) + ")"
            val fcode = company.fiscalCode + if (company.fiscalCode.isEmpty()) "" else " (" + context.getString(R.string.fiscal_code) + ")"
            stringBuilder.append(UtilsHelper.getAddress(", ", taxnr, fcode, "", "", "", ""))
        }

        if (company.street.isNotEmpty() || company.zipCode.isNotEmpty()
            || company.city.isNotEmpty() || company.country.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append("\n")
            stringBuilder.append(UtilsHelper.getAddress(", ", "", "", company.street, company.zipCode, company.city, company.country))
        }

        return stringBuilder.toString()
    }

    /**
     * The customer number line and the tax or fiscal line come from the customer record. The name
     * and address come from the order's own customer fields, so they show what is stored on the
     * order.
     */
    private fun getCustomerString(): String {
        val stringBuilder = StringBuilder()

        val customer = DBCustomer.querySingle(context, order.customerId)
        // The customer number is printed only when the record exists, the number is not 0 and the
        // setting allows it.
        if (customer != null && customer.customerNr != 0L && Settings.isInvoiceWithCustomerNr(context)) {
            stringBuilder.append(customer.customerNr.toString() + "\n")
        }
        stringBuilder.append(UtilsHelper.getAddress("\n", order.customerName, order.customerAddressAddition,
            order.customerStreet, order.customerZip, order.customerCity, order.customerCountry))

        if (customer != null) {
            if (customer.taxNr.isNotEmpty()) {
                stringBuilder.append("\n" + context.getString(R.string.tax_nr) + ": " + customer.taxNr)
            }
            if (customer.fiscalCode.isNotEmpty()) {
                // With both values present they share one line, for example "\nTax label: A |
                // Fiscal label: B"; with only the fiscal code it starts a new line.
                stringBuilder.append(if (customer.taxNr.isEmpty()) "\n" else " | ")
                stringBuilder.append(context.getString(R.string.fiscal_code) + ": " + customer.fiscalCode)
            }
        }

        return stringBuilder.toString()
    }

    /**
     * Returns "" when all seven bank fields are empty. Otherwise it builds one line of "label:
     * value" pairs separated by ", " in a fixed order. Example: only the bank name and IBAN set
     * gives "bank name label: A, IBAN label: B".
     */
    private fun getBankData(company: Company): String {
        //Bankdaten zum Seitenende als ein Text
        val stringBuilder = StringBuilder()
        if (company.bankName.isEmpty() && company.ibanCode.isEmpty() && company.bicCode.isEmpty()
            && company.accountHolder.isEmpty() && company.accountNumber.isEmpty() && company.branchCode.isEmpty()
            && company.reference.isEmpty()
        ) {
            return ""
        }
        if (company.bankName.isNotEmpty()) {
            stringBuilder.append(context.getString(R.string.bankname) + ": " + company.bankName)
        }
        if (company.ibanCode.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(context.getString(R.string.iban) + ": " + company.ibanCode)
        }
        if (company.bicCode.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(context.getString(R.string.bic_swift) + ": " + company.bicCode)
        }
        if (company.accountHolder.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(context.getString(R.string.account_holder) + ": " + company.accountHolder)
        }
        if (company.accountNumber.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(context.getString(R.string.account_number) + ": " + company.accountNumber)
        }
        if (company.branchCode.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(context.getString(R.string.branch_code) + ": " + company.branchCode)
        }
        if (company.reference.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
            stringBuilder.append(context.getString(R.string.reference) + ": " + company.reference)
        }

        return stringBuilder.toString()
    }

    /**
     * Reads all column flags in one place so that the header and data rows agree. The returns and
     * discount flags each need a database query over the order's products.
     */
    private fun setVisibilityFlags() {
        //Welche Spalten sollen angezeigt werden?
        showPicture = Settings.isInvoiceProductPictures(context)
        showEan = Settings.isInvoiceWithEan(context)
        showArticleNr = Settings.isInvoiceWithArticleNr(context)
        showCustomAttr1 = Settings.isInvoiceWithCustomAttr1(context)
        showCustomAttr2 = Settings.isInvoiceWithCustomAttr2(context)
        showCustomAttr3 = Settings.isInvoiceWithCustomAttr3(context)
        showStorageArea = Settings.isInvoiceWithStorageArea(context)
        showColor = Settings.isInvoiceWithColor(context)
        showSize = Settings.isInvoiceWithSize(context)
        // The tax column needs prices shown and a tax value above 0; with either off, the tax
        // total row is also dropped.
        showTaxRate = Settings.isInvoicePrices(context) && Settings.getTaxVatMwst(context) > 0
        showReturns = hasOrderProductsWithReturnBookings(order)

        // Price, subtotal and the totals block all follow the invoice-prices setting; discount
        // additionally needs at least one line with a discount above 0.
        if (Settings.isInvoicePrices(context)) {
            // Preis und Gesamtpreis
            showPrice = true
            showDiscount = isOrderContainsDiscount(order)
            showSubtotal = true
        } else {
            showPrice = false
            showDiscount = false
            showSubtotal = false
        }
    }

    /**
     * The column order here must match the cell order in getDataCells exactly, because cells are
     * matched to columns by position. Position, product and quantity are always present. The
     * picture column has an empty header. Numeric columns from tax rate onward are right-aligned.
     */
    private fun getHeaderCells(): List<Cell> {
        val headerCells = mutableListOf<Cell>()
        headerCells.add(getHeaderCell(context.getString(R.string.position_short), backgroundColor = 0xD3D3D3))
        if (showPicture) {
            headerCells.add(getHeaderCell("", backgroundColor = 0xD3D3D3))
        }
        headerCells.add(getHeaderCell(context.getString(R.string.product), backgroundColor = 0xD3D3D3))
        if (showEan) {
            headerCells.add(getHeaderCell(context.getString(R.string.ean_code), backgroundColor = 0xD3D3D3))
        }
        if (showArticleNr) {
            headerCells.add(getHeaderCell(context.getString(R.string.article_nr), backgroundColor = 0xD3D3D3))
        }
        if (showCustomAttr1) {
            headerCells.add(getHeaderCell(Settings.getProductCustomAttr1Name(context), backgroundColor = 0xD3D3D3))
        }
        if (showCustomAttr2) {
            headerCells.add(getHeaderCell(Settings.getProductCustomAttr2Name(context), backgroundColor = 0xD3D3D3))
        }
        if (showCustomAttr3) {
            headerCells.add(getHeaderCell(Settings.getProductCustomAttr3Name(context), backgroundColor = 0xD3D3D3))
        }
        if (showStorageArea) {
            headerCells.add(getHeaderCell(context.getString(R.string.storagearea), backgroundColor = 0xD3D3D3))
        }
        if (showColor) {
            headerCells.add(getHeaderCell(context.getString(R.string.color), backgroundColor = 0xD3D3D3))
        }
        if (showSize) {
            headerCells.add(getHeaderCell(context.getString(R.string.size), backgroundColor = 0xD3D3D3))
        }

        if (showTaxRate) {
            headerCells.add(getHeaderCell(context.getString(R.string.value_string_placeholder, Settings.getTaxType(context)), Align.RIGHT, backgroundColor = 0xD3D3D3))
        }
        headerCells.add(getHeaderCell(context.getString(R.string.quantity), Align.RIGHT, backgroundColor = 0xD3D3D3))
        if (showReturns) {
            headerCells.add(getHeaderCell(context.getString(R.string.returns), Align.RIGHT, backgroundColor = 0xD3D3D3))
        }
        if (showPrice) {
            headerCells.add(getHeaderCell(context.getString(R.string.price), Align.RIGHT, backgroundColor = 0xD3D3D3))
        }
        if (showDiscount) {
            headerCells.add(getHeaderCell(context.getString(R.string.discount), Align.RIGHT, backgroundColor = 0xD3D3D3))
        }
        if (showSubtotal) {
            headerCells.add(getHeaderCell(context.getString(R.string.subtotal), Align.RIGHT, backgroundColor = 0xD3D3D3))
        }

        return headerCells
    }

    /**
     * Walks the cursor once. Each order product gives a main row and, optionally, a description
     * row and a note row below it. The totals, additional text and bank rows follow the loop. A
     * missing product record yields empty cells instead of failing. numOfCells is the header size,
     * which spanning cells use to fill the row width.
     */
    private fun getDataCells(cursor: Cursor, numOfCells: Int): List<List<Cell>> {
        val rowList = mutableListOf<List<Cell>>()

        // On an empty cursor the loop body never runs, and only the totals and trailing rows are
        // produced.
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val row = mutableListOf<Cell>()

            val orderproduct = OrderProduct(cursor)
            val product = DBProduct.querySingle(context, orderproduct.product)

            //Pos.
            val positioncell = getDataCell(
                (cursor.position + 1).toString(),
                0,
                border = true,
                padding = 8f
            )
            // The number shown is the cursor row index plus 1. Because the query sorts by
            // position, the first listed product is 1, whatever its stored position value.
            row.add(positioncell)

            //Bild (optional)
            if (showPicture) {
                // An empty cell is added when there is no picture, so the row keeps one cell per
                // header column.
                val picture = getProductImage(product)
                if (picture != null) {
                    val pdfPicture = getImageCell(
                        picture,
                        0,
                        border = true,
                        padding = 8f
                    )
                    row.add(pdfPicture)
                } else {
                    val emptyPictureCell = getEmptyCell(0, border = true, padding = 8f)
                    row.add(emptyPictureCell)
                }
            }

            //Produkt
            val productcell = getDataCell(orderproduct.productTitle, 0, border = true, padding = 8f)
            row.add(productcell)

            //EAN-Code, Artikel-Nr. (Optional), Eigenschaften1-3 (optional), Lagerort (Optional), Farbe (Optional), Grösse (Optional)
            if (showEan) {
                val ean = if (product != null) product.eanCode else ""
                val eancell = getDataCell(ean, 0, border = true, padding = 8f)
                row.add(eancell)
            }
            if (showArticleNr) {
                val articleNr = if (product != null) product.articleNr else ""
                val articleNrCell = getDataCell(articleNr, 0, border = true, padding = 8f)
                row.add(articleNrCell)
            }
            if (showCustomAttr1) {
                val customAttr1 = if (product != null) product.customAttr1 else ""
                val customAttr1Cell = getDataCell(customAttr1, 0, border = true, padding = 8f)
                row.add(customAttr1Cell)
            }
            if (showCustomAttr2) {
                val customAttr2 = if (product != null) product.customAttr2 else ""
                val customAttr2Cell = getDataCell(customAttr2, 0, border = true, padding = 8f)
                row.add(customAttr2Cell)
            }
            if (showCustomAttr3) {
                val customAttr3 = if (product != null) product.customAttr3 else ""
                val customAttr3Cell = getDataCell(customAttr3, 0, border = true, padding = 8f)
                row.add(customAttr3Cell)
            }
            if (showStorageArea) {
                // The storage area is looked up from the order product's own storage-area
                // reference rather than from the product.
                val storageArea: ProductStorageArea? = DBProductStorageArea.querySingle(context, orderproduct.productStorageArea)
                if (storageArea != null) {
                    val productStorageAreaString = ProductHelper.getProductStorageAreaAsText(context, storageArea)
                    val storageAreaCell = getDataCell(productStorageAreaString, 0, border = true, padding = 8f)
                    row.add(storageAreaCell)
                } else {
                    row.add(getEmptyCell(0, border = true, padding = 8f))
                }
            }
            if (showColor) {
                val color = if (product != null) product.color else ""
                val colorcell = getDataCell(color, 0, border = true, padding = 8f)
                row.add(colorcell)
            }
            if (showSize) {
                val size = if (product != null) product.size else ""
                val sizecell = getDataCell(size, 0, border = true, padding = 8f)
                row.add(sizecell)
            }

            if (showTaxRate) {
                val vat = orderproduct.taxRate
                val taxRateCell = getDataCell(FormatHelper.getFormattedPrice(vat) + "%", 0,
                    align = Align.RIGHT, border = true, padding = 8f)
                row.add(taxRateCell)
            }

            //Menge (Bezugseinheit)
            val unit = if (product != null) product.unit else Settings.getProductUnit(context)
            val quantity = orderproduct.quantity
            // Built as the formatted quantity, a space, then the unit; returns below reuse the
            // same unit.
            val quantityUnit = FormatHelper.getFormattedQuantity(context, quantity) + " " + unit
            val quantityCell = getDataCell(quantityUnit, 0,
                    align = Align.RIGHT, border = true, padding = 8f)
            row.add(quantityCell)

            //Retouren (Optional)
            if (showReturns) {
                val returns = FormatHelper.getFormattedQuantity(context, orderproduct.quantityReturn) + " " + unit
                val returnsCell = getDataCell(returns, 0,
                        align = Align.RIGHT, border = true, padding = 8f)
                row.add(returnsCell)
            }

            if (showPrice) {
                //Einzelpreis
                val unitprice = orderproduct.unitprice
                val priceCell = getDataCell(FormatHelper.getFormattedPrice(unitprice) + " " + order.currency, 0,
                    align = Align.RIGHT, border = true, padding = 8f)
                row.add(priceCell)
            }

            // Rabatt (Prozent oder Abs. Betrag)
            val discountCurrency = if (orderproduct.isDiscountInPercent) "%" else " ${order.currency}"
            if (showDiscount) {
                val discount = orderproduct.discount
                val discountCell = getDataCell(FormatHelper.getFormattedPrice(discount) + discountCurrency, 0,
                    align = Align.RIGHT, border = true, padding = 8f)
                row.add(discountCell)
            }

            //Total Preis
            if (showSubtotal) {
                // The line subtotal is computed by OrderProductCalc rather than read from a stored
                // field.
                val price = OrderProductCalc.getSubtotal(context, orderproduct)
                val priceTotalCell = getDataCell(FormatHelper.getFormattedPrice(price) + " " + order.currency, 0,
                    align = Align.RIGHT, border = true, padding = 8f)
                row.add(priceTotalCell)
            }
            // Added before the optional description and note rows so that they appear directly
            // beneath their product.
            rowList.add(row)

            //Zusätzliche Zeile für Beschreibung (optional)
            if (Settings.isInvoiceWithDescription(context) && product != null && product.description.isNotEmpty()) {
                val rowAdd = mutableListOf<Cell>()
                rowAdd.add(getEmptyCell(0))
                if (showPicture) {
                    rowAdd.add(getEmptyCell(0))
                }
                rowAdd.addToRow(
                    getDataCell(product.description, 0,
                        colspan = if (showPicture) numOfCells - 2 else numOfCells - 1
                        ))
                rowList.add(rowAdd)
            }

            //Zusätzliche Zeile für Artikelnotiz (optional)
            if (Settings.isInvoiceProductNote(context) && orderproduct.note.isNotEmpty()) {
                // Built the same way as the description row, so the note spans the columns after
                // the position and picture.
                val rowAdd = mutableListOf<Cell>()
                rowAdd.add(getEmptyCell(0))
                if (showPicture) {
                    rowAdd.add(getEmptyCell(0))
                }
                rowAdd.addToRow(
                    getDataCell(
                        orderproduct.note,
                        0,
                        colspan = if (showPicture) numOfCells - 2 else numOfCells - 1
                    )
                )
                rowList.add(rowAdd)
            }

            // Advances the cursor; the loop stops when it passes the last row.
            cursor.moveToNext()
        }

        //Zeile für Total
        if (showPrice) {
            // With prices shown there are at least 5 columns: position, product, quantity, price
            // and subtotal. Each totals row pairs a label spanning numOfCells − 2 with a value
            // spanning 2. Example: 7 columns give a label across 5 and the value across the last
            // 2. An empty spacer row comes first.
            rowList.add(addEmptyRow(numOfCells))
            val subTotalRow = mutableListOf<Cell>()
            subTotalRow.addToRow( getDataCell(
                context.getString(R.string.subtotal),
                0,
                colspan = numOfCells - 2,
                backgroundColor = 0xD3D3D3,
                padding = 5f)
            )
            subTotalRow.addToRow(
                getDataCell((FormatHelper.getFormattedPrice(order.subtotal) + " " + order.currency), 0,
                    align = Align.RIGHT, backgroundColor = 0xD3D3D3, colspan = 2, padding = 5f)
            )
            rowList.add(subTotalRow)

            //Zeile für Delivery
            if (order.deliveryCost > 0) {
                val deliveryCostRow = mutableListOf<Cell>()
                deliveryCostRow.addToRow(
                    getDataCell(
                        context.getString(R.string.delivery),
                        0,
                        colspan = numOfCells - 2,
                        backgroundColor = 0xD3D3D3,
                        padding = 5f
                    )
                )
                deliveryCostRow.addToRow(
                    getDataCell(
                        (FormatHelper.getFormattedPrice(order.deliveryCost) + " " + order.currency),
                        0,
                        align = Align.RIGHT,
                        backgroundColor = 0xD3D3D3,
                        colspan = 2,
                        padding = 5f
                    )
                )
                rowList.add(deliveryCostRow)
            }

            //Total-Tax
            if (showTaxRate) {
                val taxRow = mutableListOf<Cell>()
                taxRow.addToRow(
                    getDataCell(
                        context.getString(R.string.value_string_placeholder, Settings.getTaxType(context)),
                        0,
                        colspan = numOfCells - 2,
                        backgroundColor = 0xD3D3D3,
                        padding = 5f
                    )
                )
                taxRow.addToRow(
                    getDataCell(
                        (FormatHelper.getFormattedPrice(order.tax) + " " + order.currency),
                        0,
                        align = Align.RIGHT,
                        backgroundColor = 0xD3D3D3,
                        colspan = 2,
                        padding = 5f
                    )
                )
                rowList.add(taxRow)
            }

            //Total (fett)
            val totalRow = mutableListOf<Cell>()
            // The order total uses the stored total and is the only bold row in the block.
            totalRow.addToRow(
                getDataCell(
                    context.getString(R.string.total),
                    0,
                    colspan = numOfCells - 2,
                    bold = true,
                    backgroundColor = 0xD3D3D3,
                    padding = 5f
                )
            )
            totalRow.addToRow(
                getDataCell(
                    (FormatHelper.getFormattedPrice(order.total) + " " + order.currency),
                    0,
                    align = Align.RIGHT,
                    bold = true,
                    backgroundColor = 0xD3D3D3,
                    colspan = 2,
                    padding = 5f
                )
            )
            rowList.add(totalRow)
        }

        // dritte & vierte Zeile + Text (nur wenn in den Einstellungen ein Text eingetragen ist)
        if (Settings.getInvoiceAdditionalText(context).isNotEmpty() == true) {
            rowList.add(addEmptyRow(numOfCells))
            rowList.add(addEmptyRow(numOfCells))
            val textrow = mutableListOf<Cell>()
            val additionaltext = Settings.getInvoiceAdditionalText(context)
            textrow.addToRow(getDataCell(additionaltext, 0, align = Align.CENTER, bold = true, colspan = numOfCells))
            rowList.add(textrow)
        }

        // The title and data rows are added whenever a company exists, even if getBankData returns
        // "" because no bank field is filled.
        if (Settings.isInvoiceBankdata(context)) {
            val mainCompany = DBCompany.querySingle(context, null, null,null)
            if (mainCompany != null) {
                //Bankdaten-Zeilen
                rowList.add(addEmptyRow(numOfCells))
                val bankRowTitle = mutableListOf<Cell>()
                val bankDataTitleString = context.getString(R.string.bank_data) + ":"
                bankRowTitle.addToRow(
                    getDataCell(bankDataTitleString, 0, align = Align.LEFT, bold = true, colspan = numOfCells)
                )
                rowList.add(bankRowTitle)

                val bankRowData = mutableListOf<Cell>()
                bankRowData.addToRow(
                    getDataCell(getBankData(mainCompany), 0, align = Align.LEFT, bold = false, colspan = numOfCells)
                )
                rowList.add(bankRowData)
            }
        }

        return rowList
    }

    /**
     * Any exception while opening or decoding the file yields null, and the invoice is drawn
     * without a logo. The file is always decoded as JPG.
     */
    private fun getCompanyLogo(maincompany: Company): Image? {
        val filepath = maincompany.getLogo(context)
        var logo: Image? = null
        try {
            logo = Image(pdf, FileInputStream(filepath.absolutePath).buffered(), ImageType.JPG)
        } catch (e: Exception) {
        }
        return logo
    }

    /**
     * Queries all products of the order, matching the order_nr column against the order's id; any
     * line with a returned quantity above 0 turns the returns column on.
     */
    private fun hasOrderProductsWithReturnBookings(order: Order): Boolean {
        return DBOrderProduct.query(context, "order_nr = ?", arrayOf(order.id.toString()), null)
            .any { it.quantityReturn > 0 }
    }

    /**
     * Uses the same query as the returns check; any line with a discount above 0 turns the
     * discount column on.
     */
    private fun isOrderContainsDiscount(order: Order): Boolean {
        return DBOrderProduct.query(context, "order_nr = ?", arrayOf(order.id.toString()), null)
            .any { it.discount > 0 }
    }

    /**
     * The selection matches the order_nr column against the order's id. The null projection
     * returns all columns, which OrderProduct(cursor) reads. Sorting by position gives the row
     * order that the Pos. numbers follow. The caller owns and closes the returned cursor.
     */
    private fun getOrderProducts(order: Order): Cursor? {
        return context.contentResolver.query(
            OrderproductProvider.CONTENT_URI_ORDERPRODUCTS,
            null,
            "order_nr = " + order.id,
            null,
            "position ASC"
        )
    }
}
