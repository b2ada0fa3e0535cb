package app.ui

import android.content.Context
import app.model.Product
import app.storage2.AppStorage
import app.format.DateFormatter
import ch.huber.storagemanager.R
import com.pdfjet.Align
import com.pdfjet.BarCode
import com.pdfjet.Border
import com.pdfjet.Cell
import com.pdfjet.Font
import com.pdfjet.Image
import com.pdfjet.Page
import com.pdfjet.Table
import com.pdfjet.TextBox
import com.pdfjet.TextLine
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

// Base class for PDFs that show data in a table
abstract class PdfTableBase(context: Context) : PdfDocumentBase(context) {
    /**
     * Returns the y position in cm below the separator line. Date and title share the same 1 cm
     * row and width and differ only by alignment.
     */
    protected fun drawTextSection(currentPage: Page?, title: String, subTexts: List<String>): Float {
        /*
         * Draws a date, header and text block on the PDF and returns the
         * position below it. Without a page nothing is drawn, only the
         * position is calculated.
         * Positions are in centimeters (cm)
         */
        // Set initial position 1 cm from top
        var yPosition = 1f
        // Calculate width of text area (page width minus left and right margins)
        val contentWidth = pageWidth - oneCm - oneCm

        // Draw current date in top right
        val dateLabel = TextBox(dataFont)
        dateLabel.setText(DateFormatter.format(System.currentTimeMillis()))
        dateLabel.setLocation(cmToPoints(1f), cmToPoints(yPosition))
        dateLabel.setWidth(contentWidth)
        dateLabel.setHeight(cmToPoints(1f))
        // Right alignment
        dateLabel.setTextAlignment(Align.RIGHT)
        currentPage?.let { dateLabel.drawOn(it) }

        // Draw main header text
        val headerLabel = TextBox(headerBoldFont)
        headerLabel.setText(title)
        headerLabel.setLocation(cmToPoints(1f), cmToPoints(yPosition))
        headerLabel.setWidth(contentWidth)
        headerLabel.setHeight(cmToPoints(1f))
        // Left alignment
        headerLabel.setTextAlignment(0)
        currentPage?.let { headerLabel.drawOn(it) }

        // Move position down and prepare text block
        yPosition += 0.9f
        // Calculate space needed for each line (including spacing)
        val lineSpacing = 0.2f
        // Each line's height is the current data font height plus lineSpacing. Only non-empty
        // lines count, so an all-empty list gives a zero-height block.
        val estimatedTextHeight = dataFont.getHeight() + lineSpacing
        // Get only non-empty lines
        val nonEmptyLines = subTexts.filter { it.isNotEmpty() }
        // Calculate total height needed for all lines combined
        val totalTextHeight = nonEmptyLines.size * estimatedTextHeight

        // Draw the main text block with multiple lines
        val textLabel = TextBox(dataFont)
        // Combine all non-empty lines
        val combinedText = subTexts
            .filter { it.isNotEmpty() }
            .joinToString("\n") { it }
        textLabel.setText(combinedText)
        textLabel.setLocation(cmToPoints(1f), cmToPoints(yPosition))
        textLabel.setWidth(contentWidth)
        textLabel.setHeight(totalTextHeight)
        textLabel.setTextAlignment(0)
        // Set spacing between lines
        textLabel.setSpacing(lineSpacing)
        currentPage?.let { textLabel.drawOn(it) }

        // Move position down after the text block
        yPosition += pointsToCm(totalTextHeight) + lineSpacing
        // Draw horizontal line under the text block
        val separatorLine = getHorizontalLine(yPosition)
        currentPage?.let { separatorLine.drawOn(it) }

        // Add extra space before next content and return final position
        yPosition = yPosition + pointsToCm(2f) + lineSpacing
        return yPosition
    }

    /**
     * Passing no page runs the same layout math without drawing, so the result matches a later
     * call that draws.
     */
    protected fun addTextSection(title: String, subTexts: List<String>): Float = drawTextSection(null, title, subTexts)

    protected fun getHeaderFont(): Font = getNormalBoldFont()

    // Font used for regular data text
    protected val dataFont: Font get() = getNormalFont()

    // Bold font used for data values
    protected val boldDataFont: Font get() = getNormalBoldFont()

    // Small font used for secondary lines inside data cells
    protected fun getSubFont(): Font = getSmallFont()

    // Bold variant of the small font for secondary lines
    protected fun getSubBoldFont(): Font = getSmallBoldFont()

    private fun selectDataFont(bold: Boolean): Font =
        if (bold) boldDataFont else dataFont

    private fun selectSubDataFont(bold: Boolean): Font =
        if (bold) getSubBoldFont() else getSubFont()

    private fun createText(text: String, font: Font, alignment: Int): TextBox {
        val textElement = TextBox(font, text)
        textElement.setTextAlignment(alignment)
        return textElement
    }

    protected fun getBarcode(barcodeText: String, barHeightCm: Float = 1f): BarCode {
        val barcode = BarCode(1, barcodeText)
        barcode.setFont(getSmallFont())
        barcode.setBarHeightFactor(cmToPoints(barHeightCm))
        return barcode
    }

    protected fun getBarcodeCell(barcodeText: String, rowIndex: Int, alignment: Int = 0, backgroundColor: Int? = null, colSpan: Int? = null): Cell {
        val cellWithBarcode = getDataCell("", rowIndex, alignment, false, backgroundColor, colSpan)
        cellWithBarcode.setBarcode(getBarcode(barcodeText))
        return cellWithBarcode
    }

    protected fun getDataCell(
        text: String,
        rowIndex: Int,
        alignment: Int = 0,
        bold: Boolean = false,
        backgroundColor: Int? = null,
        colSpan: Int? = null,
        topBorder: Boolean? = null,
        bottomBorder: Boolean? = null,
        paddingHorizontal: Float? = null
    ): Cell {
        val cell = Cell(selectDataFont(bold))
        cell.setTextBox(createText(text, selectDataFont(bold), alignment))
        cell.setTextAlignment(alignment)
        // Every second row receives a light gray background when no
        // explicit backgroundColor is passed by the caller.
        if (rowIndex % 2 != 0) {
            cell.setBgColor(0xd3d3d3)
        }
        if (backgroundColor != null) {
            cell.setBgColor(backgroundColor)
        }
        if (colSpan != null) {
            cell.setColSpan(colSpan)
        }
        // Borders are cleared first and only set again when topBorder or bottomBorder is given, so
        // null means no border.
        cell.setNoBorders()

        if (topBorder != null) {
            cell.setBorder(Border.TOP, topBorder)
        }
        if (bottomBorder != null) {
            cell.setBorder(Border.BOTTOM, bottomBorder)
        }
        paddingHorizontal?.let { cell.setLeftPadding(it); cell.setRightPadding(it) }
        return cell
    }

    protected fun loadImage(product: Product?): Image? {
        // A missing product or picture file, or any failure while reading the image, gives null
        // instead of an exception.
        val photoFile = product?.findPictureFile(context) ?: return null
        return try {
            BufferedInputStream(FileInputStream(photoFile.absolutePath)).use { stream ->
                Image(
                    pdf,
                    stream,
                    getImageType(photoFile)
                )
            }
        } catch (e: Exception) {
            null
        }
    }

    protected fun getImageCell(image: Image, rowIndex: Int, imageSizeCm: Float = 1.5f, topBorder: Boolean? = null, bottomBorder: Boolean? = null, leftPadding: Float? = null): Cell {
        // The longer side is set to imageSizeCm, and square images take the height branch. The
        // cell's column is at least as wide.
        if (image.width > image.height) {
            image.resizeWidth(cmToPoints(imageSizeCm))
        } else {
            image.resizeHeight(cmToPoints(imageSizeCm))
        }
        val cellWithImage = getDataCell("", rowIndex, 0, false, null, null, topBorder, bottomBorder, leftPadding)
        cellWithImage.setImage(image)
        cellWithImage.setWidth(cmToPoints(imageSizeCm))
        return cellWithImage
    }

    protected fun getHeaderCell(text: String, align: Int = 0, top: Boolean? = null, bottom: Boolean? = null, color: Int? = null): Cell {
        val headerCell: Cell = Cell(getHeaderFont(), text)
        val chosenColor = color ?: 0xadd8e6
        headerCell.setBgColor(chosenColor)
        headerCell.setTopPadding(cmToPoints(0.3f))
        headerCell.setBottomPadding(cmToPoints(0.3f))
        headerCell.setTextAlignment(align)
        headerCell.setNoBorders()
        top?.let { headerCell.setBorder(Border.TOP, it) }
        bottom?.let { headerCell.setBorder(Border.BOTTOM, it) }
        return headerCell
    }

    protected fun getEmptyCell(rowNumber: Int, colSpan: Int? = null, topBorder: Boolean? = null, bottomBorder: Boolean? = null, paddingHorizontal: Float? = null): Cell {
        return getDataCell("", rowNumber, 0, false, null, colSpan, topBorder, bottomBorder, paddingHorizontal)
    }

    protected fun addEmptyRow(columnCount: Int, topBorder: Boolean? = null, bottomBorder: Boolean? = null): List<Cell> {
        val emptyRow = ArrayList<Cell>()
        // Row index 0 keeps the empty row unstriped. Filler cells pad it to columnCount entries.
        addSpannedCell(emptyRow, getEmptyCell(0, columnCount, topBorder, bottomBorder))
        return emptyRow
    }

    protected fun getSubDataCell(
        text: String,
        rowIndex: Int,
        alignment: Int = 0,
        bold: Boolean = false,
        backgroundColor: Int? = null,
        colSpan: Int? = null
    ): Cell {
        // bold only changes the small font of the text box. The cell itself is built with the
        // regular data font.
        val subCell = getDataCell(text, rowIndex, alignment, false, backgroundColor, colSpan)
        subCell.setTextBox(createText(text, selectSubDataFont(bold), alignment))
        return subCell
    }

    open fun addSpannedCell(row: MutableList<Cell>, cell: Cell) {
        row.add(cell)
        // Add empty cells for the column span
        for (i in 1 until cell.colSpan) {
            row.add(Cell(cell.font, ""))
        }
    }

    /**
     * Builds a Table from [data]. When [data] has only one row, a row with a
     * single cell spanning all columns and the "no data available" text is
     * appended, so empty results never look broken.
     */
    protected fun createTable(data: List<List<Cell>>, columnWidth: Float, largeMargin: Boolean = false): Table {
        val table = Table()

        // A single row is treated as the header alone. An empty list goes to the else branch
        // unchanged.
        if (data.size == 1) {
            // Only one row exists → no data. Append an empty-data row
            // with a single cell spanning all columns and a hint.
            val rowsWithEmpty = data.toMutableList()
            // The column count comes from the header row. The placeholder row gets one unstriped
            // cell per column.
            val columnCount = rowsWithEmpty[0].size
            val emptyRow = ArrayList<Cell>()
            for (i in 0 until columnCount) emptyRow.add(getEmptyCell(0))
            rowsWithEmpty.add(emptyRow)
            table.setData(rowsWithEmpty, if (largeMargin) 2 else 1)
            // Span and text are set on the table's own cell after setData, at row 1, column 0.
            table.getCellAt(1, 0).setColSpan(columnCount)
            table.getCellAt(1, 0).setText(context.getString(R.string.no_data_available))
        } else {
            table.setData(data, if (largeMargin) 2 else 1)
        }

        // columnWidth is where the table starts on the first page, in cm from the top: the table
        // stands 1 cm from the top, so its first-page top margin is columnWidth less 1 cm.
        table.setLocation(oneCm, oneCm)
        table.setRightMargin(oneCm)
        table.setFirstPageTopMargin(cmToPoints(columnWidth) - oneCm)
        table.fitToPage(pageSize)
        return table
    }

    protected fun createPageNumber(pages: List<Page>, currentPage: Int): TextLine {
        // currentPage is zero-based, so index 0 of 3 pages reads as page 1 of 3.
        val pageNumber = TextLine(dataFont,
            context.getString(R.string.page) + " " + (currentPage + 1) +
                    " " + context.getString(R.string.of) + " " + pages.size)
        return pageNumber
    }

    /**
     * Table PDFs go to the PDF directory unless a subclass overrides this.
     */
    override val file: File get() = AppStorage.getPdfListsDir(context)!!
}
