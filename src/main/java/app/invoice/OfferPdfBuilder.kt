/*
 * Renders one offer as a PDF: a header with logo, company and customer addresses, title, number
 * and date, then a table of the offer's items with optional totals. The constructor creates the
 * document and reads the title. addContent drives the rest. It queries the offer's item rows,
 * loads the column flags, builds a header row and matching item rows, and draws the table across
 * as many pages as it needs. It then draws the header block on the first page only, adds optional
 * page numbers and closes the document. buildTableHeader and buildProductRows read the same show
 * flags, so loadSettings must run before either of them.
 */
package app.invoice

import android.content.Context
import android.database.Cursor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.OfferproductProvider
import app.dao.CompanyDao
import app.dao.CustomerDao
import app.dao.OfferProductDao
import app.dao.ProductDao
import app.dao.StorageAreaDao
import app.format.DateFormatter
import app.format.NumberFormatter
import app.format.StockHelper
import app.model.CompanyInfo
import app.model.Offer
import app.model.OfferItem
import app.pricing.CartItemPricing
import app.settings2.AppPreferences
import app.storage2.AppStorage
import app.ui.PdfTableBase
import app.ui2.TextJoiner
import com.pdfjet.A4
import com.pdfjet.Align
import com.pdfjet.Line
import com.pdfjet.Cell
import com.pdfjet.Page
import com.pdfjet.Table
import com.pdfjet.TextBox
import com.pdfjet.Image
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.Arrays

class OfferPdfBuilder(context: Context, val offer: Offer): PdfTableBase(context){

    /**
     * Column switches, all false until loadSettings runs in addContent. Each true flag adds
     * exactly one header cell and one cell per item row, which keeps the header and the rows the
     * same width.
     */
    private var showImage = false
    private var showEan = false
    private var showArticleNr = false
    private var showCustomAttr1 = false
    private var showCustomAttr2 = false
    private var showCustomAttr3 = false
    private var showStorageArea = false
    private var showColor = false
    private var showSize = false
    private var showTax = false
    private var showPrice = false
    private var showDiscount = false
    private var showSubtotal = false
    private var pdfTitle = ""

    /**
     * createDocument runs before anything else, so the inherited document exists before addContent
     * draws into it.
     */
    init {
        createDocument()
        pdfTitle = AppPreferences.getOfferPdfTitle(context)
    }

    override val pageSize: FloatArray get() {
        // Read from preferences on every access, so the page size and the portrait check in
        // drawHeader both follow the current setting.
        return if(AppPreferences.getOfferPdfPortraitMode(context)) A4.PORTRAIT else A4.LANDSCAPE
    }

    override val file: File get() {
        // The !! throws a NullPointerException if the storage helper returns no offers directory.
        return AppStorage.getPdfOffersDir(context)!!
    }

    override val fileName: String get() {
        // The offer number plus the inherited extension names the output file, so building the
        // same offer again uses the same name.
        return offer.offerNumber.toString() + extension
    }

    /**
     * Draws every fixed block on the first page. Positions are mostly given in centimetres and
     * converted with cmToPoints, while widths built from pageWidth and oneCm are already in
     * points.
     */
    private fun drawHeader(currentPage: Page){
        //show logo: ------------------------------------------------------------------------------
        if(AppPreferences.getOfferPdfLogo(context)){
            // Any failure to load the logo leaves the page without it and does not stop the rest
            // of the header.
            val queryCompany = CompanyDao.queryCompany(context, null, null, null)
            if(queryCompany != null){
                val imageData = loadLogo(queryCompany)
                if(imageData != null){
                    // There are three cases by the ratio width/height: above 1.5 gives a width of
                    // 6 cm, above 1 a width of 4 cm, and otherwise a height of 4 cm.
                    if(imageData.width > imageData.height){
                        // For example, a 300 by 150 logo has 300 > 225 and gets 6 cm wide, while
                        // 200 by 150 has 200 > 150 but not > 225 and gets 4 cm wide.
                        if(imageData.width > imageData.height * 1.5f){
                            imageData.resizeWidth(cmToPoints(6f))
                        }else{
                            imageData.resizeWidth(cmToPoints(4f))
                        }
                    }else{
                        imageData.resizeHeight(cmToPoints(4f))
                    }
                    // The logo sits 1 cm from the top-left corner, while the company text below is
                    // right-aligned across the full inner width, so the two share the top band.
                    imageData.setPosition(oneCm, oneCm)
                    imageData.drawOn(currentPage)
                }
            }
        }
        //company name and address: ---------------------------------------------------------------
        val queryCompany = CompanyDao.queryCompany(context, null, null, null)
        if(queryCompany != null){
            //company name:
            var xOffset = 1f
            var yOffset = 1f
            var width = pageWidth - oneCm - oneCm
            var height = 1f
            var te = TextBox(boldDataFont)
            te.setText(queryCompany.companyName)
            te.setLocation(cmToPoints(xOffset), cmToPoints(yOffset))
            te.setWidth(width)
            te.setHeight(cmToPoints(height))
            te.setTextAlignment(Align.RIGHT)
            te.drawOn(currentPage)
            //company address:
            xOffset = 1f
            yOffset = 1.5f
            width = pageWidth - oneCm - oneCm
            height = 4f
            te = TextBox(dataFont)
            te.setText(formatCompanyAddress(queryCompany))
            te.setLocation(cmToPoints(xOffset), cmToPoints(yOffset))
            te.setWidth(width)
            te.setHeight(cmToPoints(height))
            te.setTextAlignment(Align.RIGHT)
            te.drawOn(currentPage)
        }
        //customer address:
        var xOffset = pointsToCm(oneCm)
        // Column positions are tracked in centimetres from here on; xOffset starts at the 1 cm
        // left margin.
        var yOffset = 5.5f
        // The customer column is narrower on the A4.PORTRAIT page size, which pageSize returns when
        // the portrait preference is set.
        val customerW = if(Arrays.equals(pageSize, A4.PORTRAIT)) 5f else 6.5f
        // Width runs from the customer column's left edge to the page edge, less one column. For
        // example, on a 21 cm page: 21 - 1 - 5 = 15 cm.
        var width = pointsToCm(pageWidth) - xOffset - customerW
        var height = 1f
        var le: Line
        var te = TextBox(boldDataFont)
        te.setText(context.getString(R.string.customer))
        te.setLocation(cmToPoints(xOffset), cmToPoints(yOffset))
        te.setWidth(cmToPoints(customerW))
        te.setHeight(cmToPoints(height))
        te.drawOn(currentPage)
        //line:
        le = getHorizontalLine(6f, xOffset, width)
        le.setWidth(1f)
        le.drawOn(currentPage)
        //address:
        yOffset = 6.1f
        height = 5f
        te = TextBox(dataFont)
        te.setText(formatOfferAddress())
        te.setLocation(cmToPoints(xOffset), cmToPoints(yOffset))
        te.setWidth(cmToPoints(customerW))
        te.setHeight(cmToPoints(height))
        te.drawOn(currentPage)
        //delivery address:
        xOffset = xOffset + customerW + 1f
        width = width - 1f - customerW
        if(offer.differingDeliveryAddress){
            yOffset = 5.5f
            height = 1f
            te = TextBox(boldDataFont)
            te.setText(context.getString(R.string.delivery_address))
            te.setLocation(cmToPoints(xOffset), cmToPoints(yOffset))
            te.setWidth(cmToPoints(customerW))
            te.setHeight(cmToPoints(height))
            te.drawOn(currentPage)
            //line:
            le = getHorizontalLine(6f, xOffset, width)
            le.setWidth(1f)
            le.drawOn(currentPage)
            //address:
            yOffset = 6.1f
            height = 5f
            te = TextBox(dataFont)
            te.setText(formatDeliveryAddress())
            te.setLocation(cmToPoints(xOffset), cmToPoints(yOffset))
            te.setWidth(cmToPoints(customerW))
            te.setHeight(cmToPoints(height))
            te.drawOn(currentPage)
        }
        //pdf title:
        xOffset = xOffset + customerW + 1f
        yOffset = 5f
        width = pointsToCm(pageWidth) - xOffset - pointsToCm(oneCm)
        height = pointsToCm(oneCm)
        te = TextBox(headerBoldFont)
        te.setText(AppPreferences.getOfferPdfTitle(context))
        te.setLocation(cmToPoints(xOffset), cmToPoints(yOffset))
        te.setWidth(cmToPoints(width))
        te.setHeight(cmToPoints(1f))
        te.setTextAlignment(Align.RIGHT)
        te.drawOn(currentPage)
        //line:
        le = getHorizontalLine(6f, xOffset, height)
        le.drawOn(currentPage)
        //Nr., Data
        val list = mutableListOf<List<Cell>>()
        var line = mutableListOf<Cell>()
        val cellSpace = 0
        var value = context.getString(R.string.nr) + ":"
        line.add(getDataCell(value, cellSpace, 0, false, null, null,
            null, true, null))
        value = offer.offerNumber.toString()
        line.add(getDataCell(value, cellSpace, Align.RIGHT, false,
            null, null, null, true, null))
        list.add(line)
        line = mutableListOf<Cell>()
        value = context.getString(R.string.date) + ":"
        line.add(getDataCell(value, cellSpace, 0, false, null, null,
            null, true, null))
        // A preference chooses between the short date-with-time and the date-only format for the
        // offer date.
        if(AppPreferences.getOfferPdfWithTime(context)){
            value = DateFormatter.getDateTimeShort(offer.date)
            line.add(getDataCell(value, cellSpace, Align.RIGHT, false,
                null, null, null, true, null))
        }else{
            value = DateFormatter.getDate(offer.date)
            line.add(getDataCell(value, cellSpace, Align.RIGHT, false,
                null, null, null, true, null))
        }
        list.add(line)
        val customer = CustomerDao.getCustomerById(context, offer.customerId)
        // The supplier number row needs both a customer found by id and a non-empty value.
        if(customer != null && customer.ownSupplierNr.isNotEmpty()){
            line = mutableListOf<Cell>()
            value = context.getString(R.string.supplier_nr) + ":"
            line.add(getDataCell(value, cellSpace, 0, false, null, null,
                null, true, null))
            value = customer.ownSupplierNr
            line.add(getDataCell(value, cellSpace, Align.RIGHT, false,
                null, null, null, true, null))
            list.add(line)
        }
        if(offer.delivery.isNotEmpty()){
            line = mutableListOf<Cell>()
            value = context.getString(R.string.delivery) + ":"
            line.add(getDataCell(value, cellSpace, 0, false, null, null,
                null, true, null))
            value = offer.delivery
            line.add(getDataCell(value, cellSpace, Align.RIGHT, false,
                null, null, null, true, null))
            list.add(line)
        }
        val table = Table()
        table.setData(list, 0)
        table.setPosition(cmToPoints(xOffset), cmToPoints(6.2f))
        table.setRightMargin(oneCm)
        // fitToPage sizes the table to the current page size, after the right margin is set, so
        // the table keeps 1 cm free at the right edge.
        table.fitToPage(pageSize)
        table.drawOn(currentPage)
        //note:
        if(offer.note.isNotEmpty()){
            xOffset = 1f
            yOffset = 8.5f
            width = pageWidth - oneCm - oneCm
            height = 1f
            te = TextBox(boldDataFont)
            te.setText(context.getString(R.string.note) + ":")
            te.setPosition(cmToPoints(xOffset), cmToPoints(yOffset))
            te.setWidth(width)
            te.setHeight(cmToPoints(height))
            te.drawOn(currentPage)
            yOffset = 8.9f
            te = TextBox(dataFont)
            te.setText(offer.note)
            te.setPosition(cmToPoints(xOffset), cmToPoints(yOffset))
            te.setWidth(width)
            te.setHeight(cmToPoints(height))
            te.drawOn(currentPage)
        }
    }

    /**
     * Returns null when the logo file can't be opened or decoded, because every exception is
     * caught. The use block closes the stream whether decoding succeeds or throws.
     */
    private fun loadLogo(company: CompanyInfo): Image?{
        val logoFile = company.getLogoFile(context)
        var imageData: Image? = null
        try{
            imageData = BufferedInputStream(FileInputStream(logoFile.absolutePath)).use {
                Image(pdf, it, getImageType(logoFile))
            }
        }catch(ignored: Exception){}
        return imageData
    }

    /**
     * Builds the right-aligned company text block by block, in a fixed order: address addition,
     * phones, email, website, tax numbers, then the street line. A newline goes in only between
     * non-empty blocks, so missing fields leave no blank lines.
     */
    private fun formatCompanyAddress(company: CompanyInfo): String{
        val sb = StringBuilder()
        if(company.addressAddition.isNotEmpty()){
            if(sb.isNotEmpty()) sb.append("\n")
            sb.append(company.addressAddition)
        }
        val phone1 = company.phone1
        val phone2 = company.phone2
        if(phone1.isNotEmpty() || phone2.isNotEmpty()){
            if(sb.isNotEmpty()) sb.append("\n")
            sb.append(TextJoiner.formatAddress(", ", phone1, phone2, "","","",""))
        }
        if(company.email.isNotEmpty()){
            if(sb.isNotEmpty()) sb.append("\n")
            sb.append(company.email)
        }
        if(company.website.isNotEmpty()){
            if(sb.isNotEmpty()) sb.append("\n")
            sb.append(company.website)
        }
        if(company.taxVatMwstNr.isNotEmpty() || company.fiscalCode.isNotEmpty()){
            if(sb.isNotEmpty()) sb.append("\n")
            // Each number gets its label in brackets only when it is non-empty. For example, a tax
            // number with no fiscal code passes "123 (label)" and an empty string to the joiner.
            val taxNr = company.taxVatMwstNr + if(company.taxVatMwstNr.isEmpty()) ""
                else " (" + context.getString(R.string.tax_number) + ")"
            val fiscalCode = company.fiscalCode + if(company.fiscalCode.isEmpty()) ""
                else " (" + context.getString(R.string.fiscal_code) + ")"
            sb.append(TextJoiner.formatAddress(", ", taxNr, fiscalCode, "","","",""))
        }
        val street = company.street
        val zip = company.zip
        val city = company.city
        val country = company.country
        if(street.isNotEmpty() || zip.isNotEmpty() || city.isNotEmpty() || country.isNotEmpty()){
            if(sb.isNotEmpty()) sb.append("\n")
            sb.append(TextJoiner.formatAddress(", ", "", "", street, zip, city, country))
        }
        return sb.toString()
    }

    /**
     * Builds the customer block from the address fields stored on the offer. The customer record
     * is looked up only for the optional number line and for the tax and fiscal lines.
     */
    private fun formatOfferAddress(): String{
        val sb = StringBuilder()
        val customer = CustomerDao.getCustomerById(context, offer.customerId)
        // A customer number of 0 is treated as no number, so no line is printed for it even when
        // the preference is on.
        if(customer != null && customer.customerNumber != 0L){
            if(AppPreferences.getOfferPdfWithCustomerNr(context)){
                sb.append(customer.customerNumber.toString() + "\n")
            }
        }
        sb.append(TextJoiner.formatAddress("\n", offer.customerName, offer.customerAddressAddition, offer.customerStreet, offer.customerZip, offer.customerCity, offer.customerCountry))
        if(customer != null){
            if(customer.taxNr.isNotEmpty()){
                sb.append("\n" + context.getString(R.string.tax_number) + ": " + customer.taxNr)
            }
            if(customer.fiscalCode.isNotEmpty()){
                // Both numbers share one line when both exist, for example "Tax number: 1 | Fiscal
                // code: 2"; a fiscal code alone starts its own line.
                sb.append(if(customer.taxNr.isNotEmpty()) " | " else "\n")
                sb.append(context.getString(R.string.fiscal_code) + ": " + customer.fiscalCode)
            }
        }
        return sb.toString()
    }

    /**
     * The record found by deliveryAddressId supplies only the optional number line; the address
     * text comes from the delivery fields stored on the offer.
     */
    private fun formatDeliveryAddress(): String{
        val sb = StringBuilder()
        val customer = CustomerDao.getCustomerById(context, offer.deliveryAddressId)
        if(customer != null && customer.customerNumber != 0L){
            if(AppPreferences.getOfferPdfWithCustomerNr(context)){
                sb.append(customer.customerNumber.toString() + "\n")
            }
        }
        sb.append(TextJoiner.formatAddress("\n", offer.deliveryAddressName,
            offer.deliveryAddressAddition,
            offer.deliveryAddressStreet,
            offer.deliveryAddressZip,
            offer.deliveryAddressCity,
            offer.deliveryAddressCountry))
        return sb.toString()
    }

    /**
     * Turns each cursor row into one table row, plus optional description and note rows, then
     * appends the totals and the additional text. columnCount must equal the header's cell count,
     * because every span below is worked out from it.
     */
    private fun buildProductRows(cursor: Cursor, columnCount: Int): MutableList<List<Cell>>{
        val list = mutableListOf<List<Cell>>()
        // The cursor is read from the first row to the end; an empty cursor yields no item rows,
        // but the totals and additional text can still be added.
        cursor.moveToFirst()
        while(!cursor.isAfterLast){
            val offerProduct = OfferItem(cursor)
            val product = ProductDao.getProduct(context, offerProduct.product)
            var line = mutableListOf<Cell>()
            val textSize = 8f
            //position:
            val cellSpace = 0
            val alignment = 0
            // The position shown is the row's index in the query result plus one, so the numbering
            // follows the position ASC sort order rather than any stored value.
            var contents = "${cursor.position + 1}"
            val highlight = true
            line.add(getDataCell(contents, cellSpace, alignment, false, null, null,
                highlight, null, textSize))
            //image:
            if(showImage){
                // An empty cell stands in for a missing image so the row keeps one cell per header
                // column.
                val imageData = loadImage(product)
                if(imageData == null){
                    line.add(getEmptyCell(cellSpace, null, true, null, textSize))
                }else{
                    line.add(getImageCell(imageData, cellSpace, 0f, true, null, textSize))
                }
            }
            //product:
            contents = offerProduct.productTitle
            line.add(getDataCell(contents, cellSpace, 0, false,
                null, null, highlight, null, textSize))
            //ean code:
            if(showEan){
                // A product that is no longer found gives empty strings for every product-based
                // column, not a skipped cell.
                contents = product?.eanCode ?: ""
                line.add(getDataCell(contents, cellSpace, 0, false,
                    null, null, highlight, null, textSize))
            }
            //article nr:
            if(showArticleNr){
                contents = product?.articleNr ?: ""
                line.add(getDataCell(contents, cellSpace, 0, false,
                    null, null, highlight, null, textSize))
            }
            //custom attr 1:
            if(showCustomAttr1){
                contents = product?.customAttr1 ?: ""
                line.add(getDataCell(contents, cellSpace, 0, false,
                    null, null, highlight, null, textSize))
            }
            //custom attr 2:
            if(showCustomAttr2){
                contents = product?.customAttr2 ?: ""
                line.add(getDataCell(contents, cellSpace, 0, false,
                    null, null, highlight, null, textSize))
            }
            //custom attr 3:
            if(showCustomAttr3){
                contents = product?.customAttr3 ?: ""
                line.add(getDataCell(contents, cellSpace, 0, false,
                    null, null, highlight, null, textSize))
            }
            //storage area:
            if(showStorageArea){
                val storageArea = StorageAreaDao.getStorageArea(context, offerProduct.productStorageArea)
                if(storageArea != null){
                    // A missing storage area also gives an empty cell, keeping the columns
                    // aligned.
                    line.add(getDataCell(
                        StockHelper.productStorageAreaLabel(context, storageArea),
                        cellSpace, 0, false,
                        null, null, highlight, null, textSize))
                }else{
                    line.add(getEmptyCell(cellSpace, null, true, null, textSize))
                }
            }
            //color:
            if(showColor){
                contents = product?.color ?: ""
                line.add(getDataCell(contents, cellSpace, 0, false,
                    null, null, highlight, null, textSize))
            }
            //size:
            if(showSize){
                contents = product?.size ?: ""
                line.add(getDataCell(contents, cellSpace, 0, false,
                    null, null, highlight, null, textSize))
            }
            //tax:
            if(showTax){
                contents = NumberFormatter.format(offerProduct.taxRate) + "%"
                line.add(getDataCell(contents, cellSpace, Align.RIGHT, false,
                    null, null, highlight, null, textSize))
            }
            //quantity:
            contents = NumberFormatter.formatQuantity(context, offerProduct.quantityNew) + " " + StockHelper.productUnit(context, product)
            line.add(getDataCell(contents, cellSpace, Align.RIGHT, false,
                null, null, highlight, null, textSize))
            //unit price:
            if(showPrice){
                contents = NumberFormatter.format(offerProduct.unitPrice) + " " + offer.currency
                line.add(getDataCell(contents, cellSpace, Align.RIGHT, false,
                null, null, highlight, null, textSize))
            }
            //discount:
            var discount = ""
            // The suffix depends on the item's discount type. For example, 10 in percent shows
            // "10%", while a fixed amount of 10 shows "10" followed by a space and the offer's
            // currency.
            if(offerProduct.isDiscountInPercent){
                discount = "%"
            }else{
                discount = " ${offer.currency}"
            }
            if(showDiscount){
                contents = NumberFormatter.format(offerProduct.discount) + discount
                line.add(getDataCell(contents, cellSpace, Align.RIGHT, false,
                    null, null, highlight, null, textSize))
            }
            //subtotal:
            if(showSubtotal){
                // The line total comes from CartItemPricing, not from quantity times unit price in
                // this method.
                contents = NumberFormatter.format(CartItemPricing.itemPrice(context, offerProduct))
                contents += " ${offer.currency}"
                line.add(getDataCell(contents, cellSpace, Align.RIGHT, false,
                null, null, highlight, null, textSize))
            }
            //add all data in one row:
            list.add(line)
            //show description and product note:
            if(AppPreferences.getOfferPdfWithDescription(context)){
                if(product != null && product.description.isNotEmpty()){
                    line = mutableListOf<Cell>()
                    line.add(getEmptyCell(0, null, null, null,null))
                    if(showImage) line.add(getEmptyCell(0, null, null, null,null))
                    contents = product.description
                    // The leading empty cells sit under the position column and, when shown, the
                    // image column. The span fills the rest: with 6 columns and images, 1 + 1 + 4
                    // = 6.
                    val span = if(showImage) columnCount - 2 else columnCount - 1
                    addSpannedCell(line, getDataCell(contents, 0,0,false,null,span, null, null,null))
                    list.add(line)
                }
            }
            if(AppPreferences.getOfferPdfProductNote(context)){
                if(offerProduct.note.isNotEmpty()){
                    line = mutableListOf<Cell>()
                    line.add(getEmptyCell(0, null, null, null,null))
                    if(showImage) line.add(getEmptyCell(0, null, null, null,null))
                    contents = offerProduct.note
                    val span = if(showImage) columnCount - 2 else columnCount - 1
                    addSpannedCell(line, getDataCell(contents, 0,0,false,null,span, null, null,null))
                    list.add(line)
                }
            }
            // Advancing at the end of the loop body means each row is read exactly once, including
            // its optional extra rows.
            cursor.moveToNext()
        }
        // Shared background color for all the total rows below.
        val green = 0xD3D3D3
        //subtotal, tax, total:
        if(showPrice){
            //empty row:
            list.add(addEmptyRow(columnCount, null, null))
            //subtotal:
            var line = mutableListOf<Cell>()
            var value = context.getString(R.string.subtotal)
            // Each total row is a label spanning columnCount - 2 and a value spanning 2, so it
            // fills the table width. For example, with 5 columns: 3 + 2.
            var span = columnCount - 2
            addSpannedCell(line, getDataCell(value,0,0,false, green, span, true, null,5f))
            value = NumberFormatter.format(offer.subtotal) + " " + offer.currency
            addSpannedCell(line, getDataCell(value,0,Align.RIGHT,false, green, 2, true, null,5f))
            list.add(line)
            //delivery costs:
            if(offer.deliveryCost > 0f){
                line = mutableListOf<Cell>()
                value = context.getString(R.string.delivery)
                addSpannedCell(line, getDataCell(value,0,0,false, green, span, null, null, 5f))
                value = NumberFormatter.format(offer.deliveryCost) + " " + offer.currency
                addSpannedCell(line, getDataCell(value,0,Align.RIGHT,false, green, 2, null,null,5f))
                list.add(line)
            }
            //tax:
            if(showTax){
                line = mutableListOf<Cell>()
                value = context.getString(R.string.value_string_placeholder, AppPreferences.getTaxType(context))
                addSpannedCell(line, getDataCell(value,0,0,false, green, span, null, null,5f))
                value = NumberFormatter.format(offer.tax) + " " + offer.currency
                addSpannedCell(line, getDataCell(value,0,Align.RIGHT,false, green, 2, null, null,5f))
                list.add(line)
            }
            //total:
            line = mutableListOf<Cell>()
            value = context.getString(R.string.total)
            addSpannedCell(line, getDataCell(value,0,0,true, green, span, null, null,5f))
            value = NumberFormatter.format(offer.total) + " " + offer.currency
            addSpannedCell(line, getDataCell(value,0,Align.RIGHT,true, green, 2, null,null, 5f))
            list.add(line)
        }
        //additional text:
        if(offer.additionalText.isNotEmpty()){
            // Two empty rows separate the additional text, which then spans every column,
            // centered.
            list.add(addEmptyRow(columnCount, null, null)) //empty row
            list.add(addEmptyRow(columnCount, null, null)) //empty row
            val line = mutableListOf<Cell>()
            var value = offer.additionalText
            val alignment = Align.CENTER
            val highlight = true
            val span = columnCount
            addSpannedCell(line, getDataCell(value,0,alignment,highlight, null, span, null, null,null))
            list.add(line)
        }
        return list
    }

    /**
     * Builds the header row in the same column order that buildProductRows uses for each item row.
     * Adding, removing or reordering a column in one method without the other shifts every cell
     * under the wrong heading.
     */
    private fun buildTableHeader(): MutableList<Cell>{
        val line = mutableListOf<Cell>()
        // Same color value as the total rows in buildProductRows.
        val color = 0xD3D3D3
        //position:
        var value = context.getString(R.string.position_short)
        line.add(getHeaderCell(value, 0, null, null, color))
        //picture
        if(showImage){
            // The image column gets an empty header cell so the column count still matches the
            // item rows.
            value = ""
            line.add(getHeaderCell(value, 0, null, null, color))
        }
        //product:
        value = context.getString(R.string.product)
        line.add(getHeaderCell(value, 0, null, null, color))
        //ean:
        if(showEan){
            value = context.getString(R.string.ean_code)
            line.add(getHeaderCell(value, 0, null, null, color))
        }
        //article nr:
        if(showArticleNr){
            value = context.getString(R.string.article_nr)
            line.add(getHeaderCell(value, 0, null, null, color))
        }
        //custom attr1:
        if(showCustomAttr1){
            // Custom attribute columns take their headings from user preferences rather than
            // string resources.
            value = AppPreferences.getProductCustomAttr1Name(context)
            line.add(getHeaderCell(value, 0, null, null, color))
        }
        //custom attr2:
        if(showCustomAttr2){
            value = AppPreferences.getProductCustomAttr2Name(context)
            line.add(getHeaderCell(value, 0, null, null, color))
        }
        //custom attr3:
        if(showCustomAttr3){
            value = AppPreferences.getProductCustomAttr3Name(context)
            line.add(getHeaderCell(value, 0, null, null, color))
        }
        //storage area:
        if(showStorageArea){
            value = context.getString(R.string.storagearea)
            line.add(getHeaderCell(value, 0, null, null, color))
        }
        //color:
        if(showColor){
            value = context.getString(R.string.color)
            line.add(getHeaderCell(value, 0, null, null, color))
        }
        //size:
        if(showSize){
            value = context.getString(R.string.size)
            line.add(getHeaderCell(value, 0, null, null, color))
        }
        //tax:
        if(showTax){
            value = context.getString(R.string.value_string_placeholder, AppPreferences.getTaxType(context))
            val alignment = Align.RIGHT
            line.add(getHeaderCell(value, alignment, null, null, color))
        }
        //quantity:
        val alignment = Align.RIGHT
        value = context.getString(R.string.quantity)
        line.add(getHeaderCell(value, alignment, null, null, color))
        //price:
        if(showPrice){
            value = context.getString(R.string.price)
            line.add(getHeaderCell(value, alignment, null, null, color))
        }
        //discount:
        if(showDiscount){
            value = context.getString(R.string.discount)
            line.add(getHeaderCell(value, alignment, null, null, color))
        }
        //subtotal:
        if(showSubtotal){
            value = context.getString(R.string.subtotal)
            line.add(getHeaderCell(value, alignment, null, null, color))
        }
        return line
    }

    /**
     * True when at least one item of this offer has a discount above zero. It runs a separate DAO
     * query, independent of the cursor used for the rows.
     */
    private fun hasDiscountedItems(offer: Offer): Boolean{
        val items = OfferProductDao.queryOfferProducts(context,"offer = ?",
            arrayOf(offer.rowId.toString()), null)
        return items.any { it.discount > 0f }
    }

    /**
     * Sets every column flag from preferences. Tax needs prices enabled and a configured rate
     * above zero. Discount needs prices and at least one discounted item. Subtotal simply follows
     * the price setting.
     */
    private fun loadSettings(){
        showImage = AppPreferences.getOfferPdfProductPictures(context)
        showEan = AppPreferences.getOfferPdfWithEan(context)
        showArticleNr = AppPreferences.getOfferPdfWithArticlenr(context)
        showCustomAttr1 = AppPreferences.getOfferPdfWithCustomAttr1(context)
        showCustomAttr2 = AppPreferences.getOfferPdfWithCustomAttr2(context)
        showCustomAttr3 = AppPreferences.getOfferPdfWithCustomAttr3(context)
        showStorageArea = AppPreferences.getOfferPdfWithStoragearea(context)
        showColor = AppPreferences.getOfferPdfWithColor(context)
        showSize = AppPreferences.getOfferPdfWithSize(context)
        showTax = AppPreferences.getOfferPdfPrices(context) &&
                AppPreferences.getTaxVatMwst(context) > 0f
        showPrice = AppPreferences.getOfferPdfPrices(context)
        showDiscount = showPrice && hasDiscountedItems(offer)
        showSubtotal = showPrice
    }

    /**
     * Builds and saves the whole PDF. When the query returns a null cursor, nothing is drawn and
     * closeDocument is not called.
     */
    fun addContent(){
        val cursor = queryProducts(offer)
        if(cursor != null){
            loadSettings()
            val table = mutableListOf<List<Cell>>()
            //get header:
            val line = buildTableHeader()
            table.add(line)
            //collect product rows:
            val products = cursor.use { buildProductRows(it, line.size) }
            table.addAll(products)
            //create report:
            val t = createTable(table, 11f, false)
            val pages = mutableListOf<Page>()
            // The table fills the pages list itself, creating as many pages as the rows need at
            // the current page size.
            t.drawOn(pdf, pages, pageSize)
            //add header and page numbers
            pages.forEachIndexed { index, page ->
                if(index == 0) drawHeader(page)
                // Page numbers depend on a preference checked for each page; each page is then
                // handed to addPage in order.
                if(AppPreferences.getOfferPdfPageNumbers(context)){
                    val t = createPageNumber(pages, index)
                    page.addFooter(t)
                }
                addPage(page)
            }
            //save file and close pdf:
            closeDocument()
        }
    }

    /**
     * Fetches this offer's item rows through the content provider, sorted by position so the
     * numbering matches. The row id is put straight into the selection text rather than passed as
     * an argument.
     */
    private fun queryProducts(offer: Offer): Cursor?{
        return context.contentResolver.query(OfferproductProvider.CONTENT_URI, null,
            "offer = ${offer.rowId}", null, "position ASC")
    }
}
