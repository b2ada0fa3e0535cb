/*
 * Builds a purchase-order PDF with the pdfjet library. The first page carries the company logo and
 * address, the supplier address, the title, a key-value block of number, date, customer number and
 * delivery, and an optional note. Below that comes a product table that may run over several
 * pages. create() drives the run: it opens a cursor of the order's line items, copies the column
 * settings into the show* flags, builds a header row and matching data rows, and lets the table
 * split into pages. It then decorates those pages and finishes the document. The header and data
 * builders must read the same flags and add cells in the same column order, or rows stop lining up
 * with their headers.
 */
package ch.huber.storagemanager.pdf.pdfjet.invoices

import android.content.Context
import android.database.Cursor

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.Company
import ch.huber.storagemanager.database.models.PurchaseOrder
import ch.huber.storagemanager.database.models.PurchaseOrderProduct
import ch.huber.storagemanager.filehandler.FileHandler
import ch.huber.storagemanager.helper.calculations.PurchaseOrderProductCalc
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper
import ch.huber.storagemanager.helper.formats.FormatHelper
import ch.huber.storagemanager.helper.product.ProductHelper
import ch.huber.storagemanager.helper.tables.DBCompany
import ch.huber.storagemanager.helper.tables.DBProduct
import ch.huber.storagemanager.helper.tables.DBProductStorageArea
import ch.huber.storagemanager.helper.tables.DBPurchaseOrderProduct
import ch.huber.storagemanager.helper.tables.DBSupplier
import ch.huber.storagemanager.helper.tables.DBTransaction
import ch.huber.storagemanager.helper.utils.UtilsHelper
import ch.huber.storagemanager.pdf.pdfjet.PdfListGenerator
import ch.huber.storagemanager.provider.PurchaseorderproductProvider
import ch.huber.storagemanager.settings.Settings

import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Cell
import com.pdfjet.Image
import com.pdfjet.Line
import com.pdfjet.Page
import com.pdfjet.Table
import com.pdfjet.TextBlock

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.Arrays

/**
 * Generator for one purchase order; directory, file name and orientation reported by the overrides
 * below come from app settings and from this order.
 */
class PdfPurchaseOrderInvoiceGenerator(context: Context, val purchaseOrder: PurchaseOrder) :
    PdfListGenerator(context) {

    /**
     * Purchase-order title, read from settings once in the constructor.
     */
    private var title: String
    /**
     * Column switches; all start false and are only filled by setVisibilityFlags. Cells built
     * before that call would show just the fixed columns: position, product and quantity.
     */
    private var showPicture: Boolean = false
    private var showEan: Boolean = false
    private var showArticleNr: Boolean = false
    private var showCustomAttr1: Boolean = false
    private var showCustomAttr2: Boolean = false
    private var showCustomAttr3: Boolean = false
    private var showStorageArea: Boolean = false
    private var showColor: Boolean = false
    private var showSize: Boolean = false
    private var showTaxRate: Boolean = false
    private var showQuantityDelivered: Boolean = false
    private var showPrice: Boolean = false
    private var showDiscount: Boolean = false
    private var showSubtotal: Boolean = false

    /**
     * The constructor prepares the document through initPdf() and caches the title; no page is
     * produced until create() is called.
     */
    init {
        initPdf()
        title = Settings.getPurchaseorderTitle(context)
    }

    /**
     * Output goes to the purchase-order PDF folder that FileHandler resolves for this context.
     */
    override fun getDir(): File {
        return FileHandler.getPurchaseOrdersPdfDirectory(context)
    }

    /**
     * Names the file after the order number: order 1042 gives "1042" followed by suffixPdf, so
     * regenerating the same order yields the same name.
     */
    override fun getFileName(): String {
        return purchaseOrder.purchaseorderNr.toString() + suffixPdf
    }

    /**
     * Chosen from a setting. Later checks compare orientation with A4.PORTRAIT through
     * Arrays.equals, because == on FloatArray would compare references, not contents.
     */
    override fun getOrientation(): FloatArray {
        return if (Settings.isPurchaseorderPortraitMode(context)) {
            A4.PORTRAIT
        } else {
            A4.LANDSCAPE
        }
    }

    /**
     * Returns without producing anything when the provider returns a null cursor. Flags are set
     * before the header is built because both the header and data builders read them. The header
     * size is handed on so that full-width rows can span exactly that many columns.
     */
    fun create() {
        val data = getPurchaseOrderProducts(purchaseOrder) ?: return
        setVisibilityFlags()
        val data2 = ArrayList<List<Cell>>()
        val headerCells = getHeaderCells()
        data2.add(headerCells)
        // use closes the cursor once all rows are read, even if building a row throws.
        data2.addAll(data.use { getDataCells(it, headerCells.size) })
        val table = createTable(data2, 10.0f)
        val pageList = ArrayList<Page>()
        // Drawing fills pageList with as many pages as the table needs. Pages join the document
        // only afterwards, so the first page can still take its header elements and every page a
        // footer.
        table.drawOn(pdf, pageList, orientation)
        for ((i, page) in pageList.withIndex()) {
            // Only the first page gets logo, addresses, title, metadata and note; later pages hold
            // only the continuing table.
            if (i == 0) {
                addHeaderElementsToFirstPage(page)
            }
            if (Settings.isPurchaseorderPageNumbers(context)) {
                // Footers are added only here, once the final page count is known; each call gets
                // the full list and the current index.
                page.addFooter(this.getDefaultPageFooter(pageList, i))
            }
            addPage(page)
        }
        // complete() runs once, after every page has been added.
        complete()
    }

    /**
     * Draws the fixed layout of the first page at absolute centimetre positions. The x positions
     * and widths switch with orientation, so the right-hand column starts at 10–11 cm in portrait
     * and at 16 cm in landscape.
     */
    private fun addHeaderElementsToFirstPage(page: Page) {
        // The logo needs the setting on, a company row and a readable image; if any is missing,
        // the top-left corner stays empty.
        if (Settings.isPurchaseorderLogo(context)) {
            val company: Company? = DBCompany.querySingle(context, null, null, null)
            if (company != null) {
                val image: Image? = getCompanyLogo(company)
                if (image != null) {
                    // Wide logos are sized by width and upright or square ones by height. A
                    // 300×100 logo (ratio 3) gets 6 cm wide, a 300×250 logo gets 4 cm wide, and a
                    // 200×200 logo gets 4 cm high.
                    if (image.width > image.height) {
                        if (image.width > image.height * 1.5f) {
                            image.resizeWidth(cmToPoint(6f))
                        } else {
                            image.resizeWidth(cmToPoint(4f))
                        }
                    } else {
                        image.resizeHeight(cmToPoint(4f))
                    }
                    // Anchored at the page margin top left, while the company text below is
                    // right-aligned across the same band.
                    image.setPosition(pageMargin.toFloat(), pageMargin.toFloat())
                    image.drawOn(page)
                }
            }
        }
        // Name and contact block are drawn whether or not the logo setting is on; without a
        // company record both are skipped.
        val company: Company? = DBCompany.querySingle(context, null, null, null)
        if (company != null) {

            var textBlock = TextBlock(dataBoldFont)
            textBlock.text = company.companyName
            textBlock.setLocation(cmToPoint(1f), cmToPoint(1f))
            // Width is the page width minus both margins; right alignment pushes the text to the
            // right margin although the block starts at 1 cm.
            textBlock.setWidth(pageWidth - pageMargin - pageMargin)
            textBlock.setHeight(cmToPoint(1f))
            textBlock.textAlignment = (Align.RIGHT)
            textBlock.drawOn(page)

            textBlock = TextBlock(dataFont)
            textBlock.text = getCompanyString(company)
            textBlock.setLocation(cmToPoint(1f), cmToPoint(1.5f))
            textBlock.setWidth(pageWidth - pageMargin - pageMargin)
            // A height of 4 cm leaves room for the several lines getCompanyString can return,
            // below the bold name at 1 cm.
            textBlock.setHeight(cmToPoint(4f))
            textBlock.textAlignment = Align.RIGHT
            textBlock.drawOn(page)
        }
        // Supplier
        var textBlock: TextBlock? = TextBlock(dataBoldFont)
        // Supplier label sits at 5.5 cm, its rule at 6 cm and the address block from 6.1 cm,
        // stacked in that order.
        textBlock!!.text = context!!.getString(R.string.supplier)
        textBlock.setLocation(pageMargin.toFloat(), cmToPoint(5.5f))
        textBlock.setWidth(cmToPoint(5f))
        textBlock.setHeight(cmToPoint(1f))
        textBlock.drawOn(page)
        // horizontal line for supplier address
        var line: Line? = getHorizontalLine(
            6f,
            pointToCM(pageMargin.toFloat()),
            if (Arrays.equals(orientation, A4.PORTRAIT)) 15f else 22f
        )
        // The rule is stroked with width 1; its third argument is 15 in portrait and 22 in
        // landscape.
        line!!.width = 1f
        line.drawOn(page)
        // Supplier string
        textBlock = TextBlock(dataFont)
        // supplierString is a computed property, so this access runs a supplier database query
        // each time.
        textBlock.text = supplierString
        textBlock.setLocation(pageMargin.toFloat(), cmToPoint(6.1f))
        textBlock.setWidth(pageWidth - pageMargin - pageMargin)
        textBlock.setHeight(cmToPoint(5f))
        textBlock.drawOn(page)
        // title
        textBlock = TextBlock(titleFont)
        // Same setting as the cached title. The text is right-aligned at 5 cm, level with the
        // supplier label.
        textBlock.text = Settings.getPurchaseorderTitle(context)
        textBlock.setLocation(
            (if (Arrays.equals(orientation, A4.PORTRAIT)) cmToPoint(10f) else cmToPoint(16f)),
            cmToPoint(5f)
        )
        // Portrait places the title at 10 cm with a 10 cm width; landscape places it at 16 cm with
        // 12.7 cm.
        textBlock.setWidth((if (Arrays.equals(orientation, A4.PORTRAIT)) cmToPoint(10f) else cmToPoint(12.7f)))
        textBlock.setHeight(cmToPoint(1f))
        textBlock.textAlignment = Align.RIGHT
        textBlock.drawOn(page)

        // table with metadata (nr, date)
        line = getHorizontalLine(
            6f,
            (if (Arrays.equals(orientation, A4.PORTRAIT)) 11f else 16f),
            pointToCM(pageMargin.toFloat())
        )
        line!!.drawOn(page)
        // Key-value rows of exactly two cells each, a label and a right-aligned value. Optional
        // rows are added only when their value exists.
        val data = ArrayList<List<Cell>>()
        // row for purchaseOrder number
        val changedDataLine1 = ArrayList<Cell>()
        val labelInvoiceNr = context.getString(R.string.nr) + ":"
        changedDataLine1.add(
            getDataCell(
                labelInvoiceNr, 0,
                0, false, null, null, null, true
            )
        )
        changedDataLine1.add(
            getDataCell(
                purchaseOrder.getPurchaseorderNr().toString(),
                0, Align.RIGHT, false, null, null, null, true
            )
        )
        data.add(changedDataLine1)
        // row for date
        val changedDataLine2 = ArrayList<Cell>()
        changedDataLine2.add(
            getDataCell(
                context.getString(R.string.date) + ":",
                0, 0, false, null, null, null, true
            )
        )
        // The isInvoiceWithTime setting decides whether the order date is printed with time
        // (getDateTimeShort) or as a date only.
        if (Settings.isInvoiceWithTime(context)) {
            val invoiceDate = DateTimeFormatHelper.getDateTimeShort(purchaseOrder.getDate())
            changedDataLine2.add(
                getDataCell(
                    invoiceDate,
                    0, Align.RIGHT, false, null, null, null, true
                )
            )

        } else {
            val invoiceDate = DateTimeFormatHelper.getDate(purchaseOrder.getDate())
            changedDataLine2.add(
                getDataCell(
                    invoiceDate,
                    0, Align.RIGHT, false, null, null, null, true
                )
            )
        }
        data.add(changedDataLine2)

        // Customer number is the company's own number at this supplier. The row is left out when
        // the supplier record is missing or the number is empty.
        val supplier = DBSupplier.querySingle(context, purchaseOrder.getSupplierId())
        if (supplier != null) {
            val customerNr: String = supplier.getOwnCustomerNr()
            if (customerNr.isNotEmpty()) {
                val changedDataLine = ArrayList<Cell>()
                changedDataLine.add(
                    getDataCell(
                        context.getString(R.string.customer_nr) + ":", 0, 0, false,
                        null, null, null, true
                    )
                )
                changedDataLine.add(
                    getDataCell(
                        customerNr,
                        0, Align.RIGHT, false, null, null, null, true
                    )
                )
                data.add(changedDataLine)
            }
        }

        // Delivery row only for a non-empty delivery text on the order.
        val delivery: String = purchaseOrder.getDelivery()
        if (delivery.isNotEmpty()) {
            val changedDataLine = ArrayList<Cell>()
            changedDataLine.add(
                getDataCell(
                    context.getString(R.string.delivery) + ":", 0, 0, false,
                    null, null, null, true
                )
            )
            changedDataLine.add(
                getDataCell(
                    delivery,
                    0, Align.RIGHT, false, null, null, null, true
                )
            )
            data.add(changedDataLine)
        }

        // Table with no header rows, placed at 11 cm (portrait) or 16 cm (landscape) and 6.2 cm
        // down, with the page margin as its right margin.
        val kv = Table()
        kv.setData(data, Table.DATA_HAS_0_HEADER_ROWS)
        kv.setPosition(
            cmToPoint(if (Arrays.equals(orientation, A4.PORTRAIT)) 11f else 16f),
            cmToPoint(6.2f)
        )
        kv.rightMargin = pageMargin.toFloat()
        kv.fitToPage(orientation)
        kv.drawOn(page)

        // Note
        val note: String = purchaseOrder.getNote()
        // Note label at 8.5 cm and note text at 8.9 cm, just below the metadata block; both are
        // skipped for an empty note.
        if (note.isNotEmpty()) {
            textBlock = TextBlock(dataBoldFont)
            textBlock.text = context.getString(R.string.note) + ":"
            textBlock.setPosition(cmToPoint(1f), cmToPoint(8.5f))
            textBlock.setWidth(pageWidth - pageMargin - pageMargin)
            textBlock.setHeight(cmToPoint(1f))
            textBlock.drawOn(page)
            textBlock = TextBlock(dataFont)
            textBlock.text = purchaseOrder.getNote()
            textBlock.setPosition(cmToPoint(1f), cmToPoint(8.9f))
            textBlock.setWidth(pageWidth - pageMargin - pageMargin)
            textBlock.setHeight(cmToPoint(1f))
            textBlock.drawOn(page)
        }

    }

    /**
     * Joins six possible groups, each on its own line: address addition, phones, email, website,
     * tax ids and street address. A newline goes before a group only when text is already there,
     * so empty groups add neither blank lines nor a leading break. With only email and website
     * set, the result is "email\nwebsite". The company name is not included because it is drawn
     * separately in bold.
     */
    private fun getCompanyString(company: Company): String {
        val companyString = StringBuilder()

        if (company.getAddressAddition().isNotEmpty()) {
            if (!companyString.isEmpty()) {
                companyString.append("\n")
            }
            companyString.append(company.getAddressAddition())
        }

        // The phone group appears if either number is set; both numbers go into the first two
        // getAddress slots with ", " as the separator.
        if (company.getPhone1().isNotEmpty() || company.getPhone2()
                .isNotEmpty()
        ) {
            if (!companyString.isEmpty()) {
                companyString.append("\n")
            }
            companyString.append(
                UtilsHelper.getAddress(
                    ", ",
                    company.getPhone1(),
                    company.getPhone2(),
                    "",
                    "",
                    "",
                    ""
                )
            )
        }

        if (company.getEmail().isNotEmpty()) {
            if (!companyString.isEmpty()) {
                companyString.append("\n")
            }
            companyString.append(company.getEmail())
        }

        if (company.getWebsite().isNotEmpty()) {
            if (!companyString.isEmpty()) {
                companyString.append("\n")
            }
            companyString.append(company.getWebsite())
        }

        if (company.getTaxNr().isNotEmpty() || company.getFiscalCode().isNotEmpty()
        ) {
            if (!companyString.isEmpty()) {
                companyString.append("\n")
            }
            // Each id is followed by its label in parentheses only when the id is non-empty. A tax
            // number "X1" with no fiscal code passes "X1 (<tax label>)" and "".
            companyString.append(
                UtilsHelper.getAddress(
                    ", ",
                    company.getTaxNr() + (if (company.getTaxNr().isEmpty()) "" else " (" + context!!.getString(R.string.tax_nr) + ")"),
                    company.getFiscalCode() + (if (company.getFiscalCode()
                            .isEmpty()
                    ) "" else " (" + context.getString(R.string.fiscal_code) + ")"),
                    "",
                    "",
                    "",
                    ""
                )
            )
        }

        // The street group is added if any of street, zip code, city or country is non-empty;
        // those go into the last four getAddress slots.
        if (!company.getStreet().isEmpty() || !company.getZipCode()
                .isEmpty() || !company.getCity()
                .isEmpty() || !company.getCountry().isEmpty()
        ) {
            if (!companyString.isEmpty()) {
                companyString.append("\n")
            }
            companyString.append(
                UtilsHelper.getAddress(
                    ", ",
                    "",
                    "",
                    company.getStreet(),
                    company.getZipCode(),
                    company.getCity(),
                    company.getCountry()
                )
            )
        }

        return companyString.toString()
    }

    /**
     * Built on each access from two sources. The supplier record supplies the optional supplier
     * number and tax ids. Name and address come from fields stored on the purchase order itself,
     * so the order's address is printed even when the supplier record is missing.
     */
    private val supplierString: String
        get() {
            val supplierString = StringBuilder()
            val supplier = DBSupplier.querySingle(context, purchaseOrder.getSupplierId())

            // A supplier number of 0 counts as unset. The number line also needs the PDF setting
            // and ends with a newline, so the address starts below it.
            if (supplier != null && supplier.getSupplierNr() != 0L) {
                if (Settings.isPurchaseorderPdfWithSupplierNr(context)) {
                    supplierString.append("${supplier.getSupplierNr()}\n")
                }
            }

            supplierString.append(
                UtilsHelper.getAddress(
                    "\n",
                    purchaseOrder.getSupplierName(),
                    purchaseOrder.getSupplierAddressAddition(),
                    purchaseOrder.getSupplierStreet(),
                    purchaseOrder.getSupplierZip(),
                    purchaseOrder.getSupplierCity(),
                    purchaseOrder.getSupplierCountry()
                )
            )

            if (supplier != null) {
                if (supplier.getTaxNr().isNotEmpty()) {
                    supplierString.append("\n" + context!!.getString(R.string.tax_nr) + ": " + supplier.getTaxNr())
                }
                if (supplier.getFiscalCode().isNotEmpty()) {
                    // The fiscal code starts its own line when there is no tax number, otherwise
                    // it shares the tax line. Both set gives "\n<tax>: 123 | <fiscal>: ABC".
                    supplierString.append(if (supplier.getTaxNr().isEmpty()) "\n" else " | ")
                    supplierString.append(context!!.getString(R.string.fiscal_code) + ": " + supplier.getFiscalCode())
                }
            }

            return supplierString.toString()
        }

    /**
     * Column visibilities
     */
    private fun setVisibilityFlags() {
        showPicture = Settings.isPurchaseorderProductPictures(context)
        showEan = Settings.isPurchaseorderWithEan(context)
        showArticleNr = Settings.isPurchaseorderWithArticleNr(context)
        showCustomAttr1 = Settings.isPurchaseorderWithCustomAttr1(context)
        showCustomAttr2 = Settings.isPurchaseorderWithCustomAttr2(context)
        showCustomAttr3 = Settings.isPurchaseorderWithCustomAttr3(context)
        showStorageArea = Settings.isPurchaseorderWithStorageArea(context)
        showColor = Settings.isPurchaseorderWithColor(context)
        showSize = Settings.isPurchaseorderWithSize(context)
        // The tax column needs prices on and a tax rate setting above 0; with prices off, neither
        // the tax column nor the tax total row appears.
        showTaxRate =
            (Settings.isPurchaseorderPrices(context)
                    && Settings.getTaxVatMwst(context) > 0)
        showQuantityDelivered = Settings.isPurchaseorderWithQuantityDelivered(context)
        showPrice = Settings.isPurchaseorderPrices(context)
        // Discount column only when prices show and at least one line item has a discount above 0,
        // found by a separate database query.
        showDiscount =
            showPrice && isPurchaseOrderContainsDiscount(purchaseOrder)
        // The subtotal column follows the price switch exactly.
        showSubtotal = showPrice
    }

    /**
     * Order here is the table's column order; getDataCells adds its cells in the same order under
     * the same flags. Position, product and quantity are always present, so there are at least 3
     * columns, and at least 5 with prices on (price and subtotal added).
     */
    private fun getHeaderCells(): List<Cell> {
        val headerCells: MutableList<Cell> = ArrayList()

        // position
        headerCells.add(
            getHeaderCell(
                context!!.getString(R.string.position_short),
                0, null, null, 0xD3D3D3
            )
        )

        // picture
        if (showPicture) {
            // The picture column has an empty header label.
            headerCells.add(getHeaderCell("", 0, null, null, 0xD3D3D3))
        }

        // Product
        headerCells.add(
            getHeaderCell(
                context!!.getString(R.string.product),
                0, null, null, 0xD3D3D3
            )
        )

        // text
        if (showEan) {
            headerCells.add(
                getHeaderCell(
                    context!!.getString(R.string.ean_code),
                    0, null, null, 0xD3D3D3
                )
            )
        }
        if (showArticleNr) {
            headerCells.add(
                getHeaderCell(
                    context!!.getString(R.string.article_nr),
                    0, null, null, 0xD3D3D3
                )
            )
        }
        if (showCustomAttr1) {
            headerCells.add(
                getHeaderCell(
                    Settings.getProductCustomAttr1Name(context),
                    0, null, null, 0xD3D3D3
                )
            )
        }
        if (showCustomAttr2) {
            headerCells.add(
                getHeaderCell(
                    Settings.getProductCustomAttr2Name(context),
                    0, null, null, 0xD3D3D3
                )
            )
        }
        if (showCustomAttr3) {
            headerCells.add(
                getHeaderCell(
                    Settings.getProductCustomAttr3Name(context),
                    0, null, null, 0xD3D3D3
                )
            )
        }
        if (showStorageArea) {
            headerCells.add(
                getHeaderCell(
                    context!!.getString(R.string.storagearea),
                    0, null, null, 0xD3D3D3
                )
            )
        }
        if (showColor) {
            headerCells.add(
                getHeaderCell(
                    context!!.getString(R.string.color),
                    0, null, null, 0xD3D3D3
                )
            )
        }
        if (showSize) {
            headerCells.add(
                getHeaderCell(
                    context!!.getString(R.string.size),
                    0, null, null, 0xD3D3D3
                )
            )
        }

        // tax rate
        if (showTaxRate) {
            // The tax header is the configured tax type inserted into a placeholder string.
            headerCells.add(
                getHeaderCell(
                    context!!.getString(
                        R.string.value_string_placeholder,
                        Settings.getTaxType(context)
                    ),
                    Align.RIGHT, null, null, 0xD3D3D3
                )
            )
        }
        // The quantity column is always present and right-aligned like every numeric column after
        // it.
        headerCells.add(
            getHeaderCell(
                context!!.getString(R.string.quantity), Align.RIGHT,
                null, null, 0xD3D3D3
            )
        )

        if (showQuantityDelivered) {
            headerCells.add(
                getHeaderCell(
                    context!!.getString(R.string.delivered), Align.RIGHT,
                    null, null, 0xD3D3D3
                )
            )
        }
        if (showPrice) {
            headerCells.add(
                getHeaderCell(
                    context!!.getString(R.string.price), Align.RIGHT,
                    null, null, 0xD3D3D3
                )
            )
        }
        if (showDiscount) {
            headerCells.add(
                getHeaderCell(
                    context!!.getString(R.string.discount), Align.RIGHT,
                    null, null, 0xD3D3D3
                )
            )
        }
        if (showSubtotal) {
            headerCells.add(
                getHeaderCell(
                    context!!.getString(R.string.subtotal), Align.RIGHT,
                    null, null, 0xD3D3D3
                )
            )
        }

        return headerCells
    }

    /**
     * Walks the cursor from its first row, one PurchaseOrderProduct per row, and emits a main row
     * plus optional description and note rows. After the loop, with prices on, it appends a blank
     * row and the subtotal, delivery, tax and total rows, then the optional additional text. An
     * empty cursor yields no item rows but still gets the totals and text.
     */
    private fun getDataCells(
        purchaseOrderProducts: Cursor,
        numOfHeaderCells: Int
    ): List<List<Cell>> {
        val rows: MutableList<List<Cell>> = ArrayList()
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs.
        purchaseOrderProducts.moveToFirst()
        while (!purchaseOrderProducts.isAfterLast) {

            val purchaseOrderProduct = PurchaseOrderProduct(purchaseOrderProducts)
            // The product may be missing. Product-derived columns then fall back to an empty
            // string instead of dropping the cell, keeping the column count intact.
            val product = DBProduct.querySingle(context, purchaseOrderProduct.getProduct())

            // Position shown is the cursor index plus one, so the third item shows 3. Rows come
            // sorted by the position column, but the stored value itself is not printed.
            val row = ArrayList<Cell>()
            // position
            row.add(
                getDataCell(
                    (purchaseOrderProducts.getPosition() + 1).toString(), 0, 0, false, null, null, true, null,
                    8f
                )
            )

            // picture
            if (showPicture) {
                // A missing image yields an empty cell, so the picture column still has a cell in
                // this row.
                val productImage = getProductImage(product)
                if (productImage != null) {
                    row.add(
                        getImageCell(
                            productImage, 0, 0.0f, true,
                            null, 8f
                        )
                    )
                } else {
                    row.add(getEmptyCell(0, null, true, null, 8f))
                }
            }

            // product title
            row.add(
                getDataCell(
                    purchaseOrderProduct.getProductTitle(),
                    0, 0, false, null, null, true, null, 8f
                )
            )

            // ean
            if (showEan) {
                val productEan: String = if (product != null) product.getEanCode() else ""
                row.add(
                    getDataCell(
                        productEan,
                        0, 0, false, null, null, true, null, 8f
                    )
                )
            }
            // article number
            if (showArticleNr) {
                val articleNr: String = if (product != null) product.getArticleNr() else ""
                row.add(
                    getDataCell(
                        articleNr,
                        0, 0, false, null, null, true, null, 8f
                    )
                )
            }
            // custom attr 1-3
            if (showCustomAttr1) {
                row.add(
                    getDataCell(
                        if (product != null) product.getCustomAttr1() else "",
                        0, 0, false, null, null, true, null, 8f
                    )
                )
            }
            if (showCustomAttr2) {
                row.add(
                    getDataCell(
                        if (product != null) product.getCustomAttr2() else "",
                        0, 0, false, null, null, true, null, 8f
                    )
                )
            }
            if (showCustomAttr3) {
                row.add(
                    getDataCell(
                        if (product != null) product.getCustomAttr3() else "",
                        0, 0, false, null, null, true, null, 8f
                    )
                )
            }

            // storagearea
            if (showStorageArea) {
                // Storage area comes from the line item's own storage area id, not from the
                // product; an unknown id gives an empty cell.
                val productStorageArea =
                    DBProductStorageArea.querySingle(
                        context,
                        purchaseOrderProduct.productStorageArea
                    )
                if (productStorageArea != null) {
                    row.add(
                        getDataCell(
                            ProductHelper.getProductStorageAreaAsText(
                                context,
                                productStorageArea
                            ),
                            0, 0, false, null, null, true, null, 8f
                        )
                    )
                } else {
                    row.add(getEmptyCell(0, null, true))
                }
            }
            // color
            if (showColor) {
                val color: String = if (product != null) product.getColor() else ""
                row.add(
                    getDataCell(
                        color,
                        0, 0, false, null, null, true, null, 8f
                    )
                )
            }
            // size
            if (showSize) {
                val size: String = if (product != null) product.getSize() else ""
                row.add(
                    getDataCell(
                        size,
                        0, 0, false, null, null, true, null, 8f
                    )
                )
            }

            // tax rate
            if (showTaxRate) {
                // Tax rate is formatted like a price and followed by "%".
                row.add(
                    getDataCell(
                        FormatHelper.getFormattedPrice(purchaseOrderProduct.getTaxRate()) + "%", 0, Align.RIGHT,
                        false, null, null, true, null, 8f
                    )
                )
            }

            // quantity
            val productUnit = if (product != null) product.getUnit() else Settings.getProductUnit(context)
            // The unit falls back to the default unit setting when the product is missing. The
            // quantity is printed formatted, then a space and the unit, and the same unit is
            // reused in the delivered column.
            row.add(
                getDataCell(
                    FormatHelper.getFormattedQuantity(
                        context,
                        purchaseOrderProduct.getQuantity()
                    ) + " " + productUnit,
                    0, Align.RIGHT, false, null, null, true, null, 8f
                )
            )

            // quantity delivered
            if (showQuantityDelivered) {
                // Delivered quantity comes from the transaction that booked this item; a missing
                // transaction or a quantity of 0 or less shows an empty cell.
                val bookedTransaction = DBTransaction.querySingle(
                    context,
                    purchaseOrderProduct.getBookedTransactionNr()
                )
                if (bookedTransaction != null && bookedTransaction.getQuantity() > 0) {
                    row.add(
                        getDataCell(
                            FormatHelper.getFormattedQuantity(
                                context,
                                bookedTransaction.getQuantity()
                            ) + " " + productUnit,
                            0, Align.RIGHT, false, null, null, true, null, 8f
                        )
                    )
                } else {
                    row.add(getEmptyCell(0, null, true, null, 8f))
                }
            }

            // price
            if (showPrice) {
                row.add(
                    getDataCell(
                        FormatHelper.getFormattedPrice(purchaseOrderProduct.getUnitprice()) + " " + purchaseOrder.getCurrency(),
                        0,
                        Align.RIGHT,
                        false,
                        null,
                        null, true, null, 8f
                    )
                )
            }

            // Percent discounts append "%" directly, while amount discounts append a space and the
            // order currency. The value is computed for every item but used only when the discount
            // column shows.
            val discountUnit =
                if (purchaseOrderProduct.isDiscountInPercent()) "%" else " " + purchaseOrder.getCurrency()

            // discount
            if (showDiscount) {
                row.add(
                    getDataCell(
                        FormatHelper.getFormattedPrice(purchaseOrderProduct.getDiscount()) + discountUnit,
                        0, Align.RIGHT, false, null, null, true, null, 8f
                    )
                )
            }

            // subtotal
            if (showSubtotal) {
                // The item subtotal is computed by PurchaseOrderProductCalc, whereas the totals
                // below use sums stored on the purchase order.
                row.add(
                    getDataCell(
                        FormatHelper.getFormattedPrice(
                            PurchaseOrderProductCalc.getSubtotal(
                                context,
                                purchaseOrderProduct
                            )
                        ) + " " + purchaseOrder.getCurrency(),
                        0, Align.RIGHT, false, null, null, true, null, 8f
                    )
                )
            }

            rows.add(row)

            // Description row needs the setting, an existing product and a non-empty description;
            // the null check also guards the !! below.
            val showDescription =
                (Settings.isPurchaseorderWithDescription(context)
                        && product != null && product.getDescription().isNotEmpty())
            // description
            if (showDescription) {

                val descriptionRow = ArrayList<Cell>()
                descriptionRow.add(getEmptyCell(0))
                if (showPicture) {
                    descriptionRow.add(getEmptyCell(0))
                }
                // The row sits below its item: one empty cell, or two with pictures, then the
                // description given numOfHeaderCells minus those cells. With 9 columns and
                // pictures on, that is 2 empty cells plus 7.
                addToRow(
                    descriptionRow,
                    getDataCell(
                        product!!.getDescription(),
                        0,
                        0,
                        false,
                        null,
                        numOfHeaderCells - (if (showPicture) 2 else 1)
                    )
                )
                rows.add(descriptionRow)
            }

            // Item note row uses the same layout as the description row and needs the setting and
            // a non-empty note.
            val showNote =
                (Settings.isPurchaseorderProductNote(context)
                        && purchaseOrderProduct.getNote().isNotEmpty())
            // itemNote
            if (showNote) {

                val noteRow = ArrayList<Cell>()
                noteRow.add(getEmptyCell(0))
                if (showPicture) {
                    noteRow.add(getEmptyCell(0))
                }
                addToRow(
                    noteRow,
                    getDataCell(
                        purchaseOrderProduct.getNote(),
                        0,
                        0,
                        false,
                        null,
                        numOfHeaderCells - (if (showPicture) 2 else 1)
                    )
                )
                rows.add(noteRow)
            }

            // Advancing last ensures each item emits its main row before its description and note
            // rows.
            purchaseOrderProducts.moveToNext()
        }

        // Each totals row is a label cell given numOfHeaderCells − 2 and a value cell given 2, so
        // 7 columns gives 5 + 2. Prices on means at least 5 columns, so the label part never drops
        // below 3.
        if (showPrice) {
            // empty line
            rows.add(addEmptyRow(numOfHeaderCells))

            // sum
            val subtotalRow = ArrayList<Cell>()
            addToRow(
                subtotalRow,
                getDataCell(
                    context!!.getString(R.string.subtotal), 0, 0, false,
                    0xD3D3D3, numOfHeaderCells - 2, null, null, 5f
                )
            )
            addToRow(
                subtotalRow, getDataCell(
                    FormatHelper.getFormattedPrice(
                        purchaseOrder.getSubtotal()
                    ) + " " + purchaseOrder.getCurrency(),
                    0,
                    Align.RIGHT,
                    false,
                    0xD3D3D3,
                    2, null, null, 5f
                )
            )
            rows.add(subtotalRow)

            // delivery
            if (purchaseOrder.getDeliveryCost() > 0) {
                // The delivery row appears only for a delivery cost above 0.
                val deliveryRow = ArrayList<Cell>()
                addToRow(
                    deliveryRow,
                    getDataCell(
                        context!!.getString(R.string.delivery), 0, 0, false,
                        0xD3D3D3, numOfHeaderCells - 2, null, null, 5f
                    )
                )
                addToRow(
                    deliveryRow, getDataCell(
                        FormatHelper.getFormattedPrice(
                            purchaseOrder.getDeliveryCost()
                        ) + " " + purchaseOrder.getCurrency(),
                        0,
                        Align.RIGHT,
                        false,
                        0xD3D3D3,
                        2, null, null, 5f
                    )
                )
                rows.add(deliveryRow)
            }

            // tax
            if (showTaxRate) {
                // The tax row follows showTaxRate, so it is absent when the tax setting is 0.
                val taxRow = ArrayList<Cell>()
                addToRow(
                    taxRow,
                    getDataCell(
                        context!!.getString(
                            R.string.value_string_placeholder,
                            Settings.getTaxType(context)
                        ), 0, 0, false,
                        0xD3D3D3, numOfHeaderCells - 2, null, null, 5f
                    )
                )
                addToRow(
                    taxRow, getDataCell(
                        FormatHelper.getFormattedPrice(purchaseOrder.getTax()) + " " + purchaseOrder.getCurrency(),
                        0,
                        Align.RIGHT,
                        false,
                        0xD3D3D3,
                        2, null, null, 5f
                    )
                )
                rows.add(taxRow)
            }

            // total
            val sumRow = ArrayList<Cell>()
            // The total label and value are the only totals cells passed true in the fourth
            // argument.
            addToRow(
                sumRow,
                getDataCell(
                    context!!.getString(R.string.total), 0, 0, true,
                    0xD3D3D3, numOfHeaderCells - 2, null, null, 5f
                )
            )
            addToRow(
                sumRow, getDataCell(
                    FormatHelper.getFormattedPrice(purchaseOrder.getTotal()) + " " + purchaseOrder.getCurrency(),
                    0,
                    Align.RIGHT,
                    true,
                    0xD3D3D3,
                    2, null, null, 5f
                )
            )
            rows.add(sumRow)
        }

        // additional text
        if (Settings.getPurchaseOrderAdditionalText(context).isNotEmpty()) {
            // Two blank rows set the text apart. The text fills a single cell given
            // numOfHeaderCells and is centred; it appears even when prices are off.
            val additionalTextRow = ArrayList<Cell>()
            rows.add(addEmptyRow(numOfHeaderCells))
            rows.add(addEmptyRow(numOfHeaderCells))
            addToRow(
                additionalTextRow, getDataCell(
                    Settings.getPurchaseOrderAdditionalText(context), 0,
                    Align.CENTER, true, null, numOfHeaderCells
                )
            )
            rows.add(additionalTextRow)
        }

        return rows
    }

    /**
     * Returns null when the logo file cannot be opened or read. Any exception is caught here, and
     * the caller then just skips the logo.
     */
    private fun getCompanyLogo(company: Company): Image? {
        val companyLogo = company.getLogo(context)
        var image: Image? = null
        try {
            image = Image(
                pdf,
                BufferedInputStream(FileInputStream(companyLogo.absolutePath)), 0
            )
        } catch (e: Exception) {
            // logo missing or unreadable
        }
        return image
    }

    /**
     * Loads all line items of the order through DBPurchaseOrderProduct and is true once any has a
     * discount above 0; an order with no items gives false.
     */
    private fun isPurchaseOrderContainsDiscount(purchaseOrder: PurchaseOrder): Boolean {
        val purchaseOrderProducts = DBPurchaseOrderProduct.query(
            context,
            "purchaseorder_nr = ?",
            arrayOf<String>(purchaseOrder.getId().toString()),
            null
        )
        return purchaseOrderProducts.any { obj -> obj.getDiscount() > 0 }
    }

    /**
     * Queries the provider for this order's items sorted by position; a null result makes create()
     * return early.
     */
    private fun getPurchaseOrderProducts(purchaseOrder: PurchaseOrder): Cursor? {
        return context.contentResolver.query(
            PurchaseorderproductProvider.CONTENT_URI_PURCHASEORDERPRODUCTS,
            null,
            "purchaseorder_nr = " +
                    purchaseOrder.getId(),
            null,
            "position ASC"
        )
    }

}
