/*
 * Builds the shared parts of tabular list PDFs on top of PdfGenerator: fonts, styled header, data,
 * image and barcode cells, a page-fitted table, a page footer and a first-page header block. A
 * subclass builds rows of cells through addToRow and measures the header with
 * getHeightOfHeaderElements. It passes that height to createTable as the first-page top margin and
 * draws the same header with addHeaderElementsToFirstPage, so table and header do not overlap.
 * Generated files go to the PDF lists directory.
 */
package ch.huber.storagemanager.pdf.pdfjet

import android.content.Context

import ch.huber.storagemanager.R
import ch.huber.storagemanager.database.models.Product
import app.storage2.AppStorage as FileHandler
import app.format.DateFormatter as DateTimeFormatHelper

import com.pdfjet.Align
import com.pdfjet.BarCode
import com.pdfjet.Border
import com.pdfjet.Cell
import com.pdfjet.Font
import com.pdfjet.Image
import com.pdfjet.Line
import com.pdfjet.Page
import com.pdfjet.Table
import com.pdfjet.TextBlock
import com.pdfjet.TextLine

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

abstract class PdfListGenerator(context: Context) : PdfGenerator(context) {

    override val dir: File get() {
        return FileHandler.getPdfListsDir(context)!!
    }

    protected fun getHeaderFont(): Font {
        return getFontBold()
    }

    protected fun getDataFont(): Font {
        return getFont()
    }

    protected fun getDataBoldFont(): Font {
        return getFontBold()
    }

    protected fun getSubDataFont(): Font {
        return getSmallFont()
    }

    protected fun getSubDataBoldFont(): Font {
        return getSmallFontBold()
    }

    /**
     * A list holding only the header row gets a second row of empty cells. Its first cell spans
     * every column and shows the "no data" text, so the table is never just a header. For example,
     * a 4-column header gives cell (1,0) a colSpan of 4.
     */
    protected fun createTable(data: List<List<Cell>>, firstPageTopMarginCM: Float, twoHeaderRows: Boolean = false): Table {
        val t = Table()
        if (data.size == 1) {
            val mutableData = data.toMutableList()

            val cols = mutableData[0].size
            val row: MutableList<Cell> = mutableListOf()
            for (i in 0 until cols) {
                row.add(getEmptyCell(0))
            }
            mutableData.add(row)

            t.setData(mutableData, if(twoHeaderRows) 2 else 1)
            t.getCellAt(1, 0).colSpan = cols
            t.getCellAt(1, 0).text = context.getString(R.string.no_data_available)
        } else {
            t.setData(data, if(twoHeaderRows) 2 else 1)
        }
        t.setPosition(pageMargin, pageMargin)
        t.setRightMargin(pageMargin)
        // The table is already placed at pageMargin, so pageMargin is subtracted from the
        // first-page margin rather than added on top of it.
        t.setFirstPageTopMargin(cmToPoint(firstPageTopMarginCM) - pageMargin)
        t.fitToPage(orientation)
        return t
    }

    /**
     * setNoBorders runs first, so a null flag leaves that border off. An explicit bgColor replaces
     * the light blue default.
     */
    protected fun getHeaderCell(text: String, textAlign: Int = Align.LEFT, borderTop: Boolean? = null, borderBottom: Boolean? = null, bgColor: Int? = null): Cell {
        val cell = Cell(getHeaderFont(), text)
        // light blue
        cell.bgColor = bgColor ?: 0xADD8E6
        cell.topPadding = cmToPoint(0.3f)
        cell.bottomPadding = cmToPoint(0.3f)
        cell.textAlignment = textAlign
        cell.setNoBorders()
        if (borderTop != null) cell.setBorder(Border.TOP, borderTop)
        if (borderBottom != null) cell.setBorder(Border.BOTTOM, borderBottom)
        return cell
    }

    /**
     * Rows with an odd rowIndex get a gray background, and an explicit bgColor overrides that
     * striping. Borders behave as in getHeaderCell.
     */
    protected fun getDataCell(text: String, rowIndex: Int, textAlign: Int = Align.LEFT, bold: Boolean = false, bgColor: Int? = null, colSpan: Int? = null, borderTop: Boolean? = null, borderBottom: Boolean? = null, paddingTop: Float? = null): Cell {
        val cell = Cell(getDataFont(bold))
        cell.setTextBlock(getDataCellTextBlock(text, getDataFont(bold), textAlign))
        cell.textAlignment = textAlign
        // light gray background on every second row
        if (rowIndex % 2 != 0) cell.bgColor = 0xD3D3D3
        if (bgColor != null) {
            cell.bgColor = bgColor
        }
        if (colSpan != null) cell.colSpan = colSpan
        cell.setNoBorders()
        if (borderTop != null) cell.setBorder(Border.TOP, borderTop)
        if (borderBottom != null) cell.setBorder(Border.BOTTOM,borderBottom)
        if (paddingTop != null) {
            cell.topPadding = paddingTop
        }
        return cell
    }

    /**
     * Adds a blank filler cell for each extra spanned column, so the row keeps one entry per
     * column. A cell with colSpan 3 adds itself plus 2 blanks, and colSpan 1 adds no blanks.
     */
    open fun addToRow(row: MutableList<Cell>, cell: Cell) {
        row.add(cell)
        for (i in 1 until cell.colSpan) {
            row.add(Cell(cell.font, ""))
        }
    }

    private fun getDataFont(bold: Boolean): Font {
        return if (bold) getDataBoldFont() else getDataFont()
    }

    /**
     * Builds a normal non-bold data cell for its background and span. It then swaps the text block
     * for one in the small font, so bold applies only to that small font.
     */
    protected fun getSubDataCell(text: String, rowIndex: Int, textAlign: Int = Align.LEFT, bold: Boolean = false, bgColor: Int? = null, colSpan: Int? = null): Cell {
        val cell = getDataCell(text, rowIndex, textAlign, false, bgColor, colSpan)
        cell.setTextBlock(getDataCellTextBlock(text, getSubDataFont(bold), textAlign))
        return cell
    }

    private fun getSubDataFont(bold: Boolean): Font {
        return if (bold) getSubDataBoldFont() else getSubDataFont()
    }

    private fun getDataCellTextBlock(text: String, font: Font, textAlign: Int = Align.LEFT): TextBlock {
        val textBlock = TextBlock(font, text)
        textBlock.textAlignment = textAlign
        return textBlock
    }

    /**
     * Scales the longer side of the image to widthCm and keeps the aspect ratio. A 400x200 image
     * gets a width of 1.5 cm, and a 200x400 one gets a height of 1.5 cm. The passed Image is
     * resized in place.
     */
    protected fun getImageCell(image: Image, rowIndex: Int, widthCm: Float = 1.5f, borderTop: Boolean? = null, borderBottom: Boolean? = null, paddingTop: Float? = null): Cell {
        if (image.width > image.height) {
            image.resizeWidth(cmToPoint(widthCm))
        } else {
            image.resizeHeight(cmToPoint(widthCm))
        }
        val cell = getDataCell("", rowIndex, borderTop = borderTop, borderBottom = borderBottom, paddingTop = paddingTop)
        cell.image = image
        cell.width = cmToPoint(widthCm)
        return cell
    }

    protected fun getBarcodeCell(barcodeText: String, rowIndex: Int, textAlign: Int = Align.LEFT, bgColor: Int? = null, colSpan: Int? = null): Cell {
        val cell = getDataCell("", rowIndex, textAlign, false, bgColor, colSpan)
        cell.setBarcode(getBarcode(barcodeText))
        return cell
    }

    /**
     * The bar height factor is given in cm and converted to points, and the label uses the small
     * font.
     */
    protected fun getBarcode(barcodeText: String, barHeightCm: Float = 1f): BarCode {
        val barCode = BarCode(1, barcodeText)
        barCode.font = getSmallFont()
        barCode.setBarHeightFactor(cmToPoint(barHeightCm))
        return barCode
    }

    /**
     * The row is one spanning cell plus its fillers, and rowIndex 0 keeps it free of the gray
     * stripe.
     */
    protected fun addEmptyRow(numOfColumns: Int, borderTop: Boolean? = null, borderBottom: Boolean? = null): List<Cell> {
        val row = mutableListOf<Cell>()
        addToRow(row, getEmptyCell(0, colSpan = numOfColumns, borderTop = borderTop, borderBottom = borderBottom))
        return row
    }

    protected fun getEmptyCell(rowIndex: Int, colSpan: Int? = null, borderTop: Boolean? = null, borderBottom: Boolean? = null, paddingTop: Float? = null): Cell {
        return getDataCell("", rowIndex, colSpan = colSpan, borderTop = borderTop, borderBottom = borderBottom, paddingTop = paddingTop)
    }

    /**
     * index is zero-based, so the first of 3 pages reads "page 1 of 3" in the localized strings.
     */
    protected fun getDefaultPageFooter(pages: List<Page>, index: Int): TextLine {
        return TextLine(getDataFont(), "${context.getString(R.string.page)} ${index + 1} ${context.getString(R.string.of)} ${pages.size}")
    }

    /**
     * Runs the same layout with no page, so the height it returns matches what
     * addHeaderElementsToFirstPage later draws.
     */
    @Throws(Exception::class)
    protected fun getHeightOfHeaderElements(title: String, subTexts: List<String> = listOf()): Float {
        return addHeaderElementsToFirstPage(null, title, subTexts)
    }

    /**
     * Returns the y position in cm just below the separator line. The date (right-aligned) and the
     * title (left-aligned) share the same 1 cm box. With a null page, nothing is drawn and only
     * the height is computed.
     */
    @Throws(Exception::class)
    protected fun addHeaderElementsToFirstPage(page: Page?, title: String, subTexts: List<String> = listOf()): Float {
        // Current Date and Time
        val dateTime = TextBlock(getDataFont(), DateTimeFormatHelper.getDateTimeLong(System.currentTimeMillis()))
        dateTime.setLocation(cmToPoint(1f), cmToPoint(1f))
        dateTime.setWidth(pageWidth - pageMargin - pageMargin)
        dateTime.setHeight(cmToPoint(1f))
        dateTime.textAlignment = Align.RIGHT
        if (page != null) dateTime.drawOn(page)

        // Title element
        val titleText = TextBlock(getTitleFont(), title)
        titleText.setLocation(cmToPoint(1f), cmToPoint(1f))
        titleText.setWidth(pageWidth - pageMargin - pageMargin)
        titleText.setHeight(cmToPoint(1f))
        titleText.textAlignment = Align.LEFT
        if (page != null) titleText.drawOn(page)

        // Sub text elements, one line per non-empty text
        val height = getDataFont().height + 0.2f
        // Empty sub texts are dropped, so each non-empty one takes one font height plus 0.2
        // points, and no sub texts take no height.
        val subTextsHeight = height * subTexts.filter { i -> i.isNotEmpty() }.size
        val subTextBlock = TextBlock(getDataFont(), subTexts.filter { i -> i.isNotEmpty() }.joinToString("\n") { it })
        subTextBlock.setLocation(cmToPoint(1f), cmToPoint(1.9f))
        subTextBlock.setWidth(pageWidth - pageMargin - pageMargin)
        subTextBlock.setHeight(subTextsHeight)
        subTextBlock.textAlignment = Align.LEFT
        subTextBlock.setSpaceBetweenLines(0.2f)
        if (page != null) subTextBlock.drawOn(page)
        // Converted to cm. With two sub texts and a font height h, y = 1.9 + cm(2·(h + 0.2)) +
        // 0.2.
        val y = 1.9f + (pointToCM(subTextsHeight) + 0.2f)

        // Horizontal line, which separates title from body
        val line: Line = getHorizontalLine(y)
        if (page != null) line.drawOn(page)
        // Adds 2 points and a further 0.2 cm below the line.
        return y + pointToCM(2f) + 0.2f
    }

    /**
     * Gives null when there is no product or no large picture, or when loading the file throws.
     * Callers must handle a missing image.
     */
    protected fun getProductImage(product: Product?): Image? {
        var image: Image? = null
        if (product != null) {
            val picture: File? = product.getPictureLarge(context)
            if (picture != null) {
                try {
                    image = Image(pdf, BufferedInputStream(
                        FileInputStream(picture.absolutePath)),
                        0)
                } catch (ignored: Exception) { }
            }
        }
        return image
    }
}
