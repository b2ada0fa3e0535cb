/*
 * Base for PDF writers built on the PDFjet library. Subclasses supply the output directory, file
 * name and page size, then call initPdf, add pages and finish with complete. initPdf opens the
 * output file and creates the PDF before loading fonts, so no font or page helper may run before
 * it. Regular and bold fonts come from bundled OpenSans assets, or fall back to Helvetica. The
 * font getters hand out the same two shared Font objects after resetting their size, so the size
 * set by the latest getter applies to every earlier reference to that font.
 */
package ch.huber.storagemanager.pdf.pdfjet

import android.content.Context
import com.pdfjet.CoreFont
import com.pdfjet.Font
import com.pdfjet.Line
import com.pdfjet.PDF
import com.pdfjet.Page
import java.io.File
import java.io.FileOutputStream

abstract class PdfGenerator (val context: Context) {

    protected val suffixPdf = ".pdf"

    abstract val dir: File
    abstract val fileName: String
    /**
     * Index 0 is the page width and index 1 the page height, both in points.
     */
    abstract val orientation: FloatArray

    /**
     * Only set by initPdf; addPage and complete throw UninitializedPropertyAccessException if
     * called before it.
     */
    lateinit var pdf: PDF

    protected fun initPdf() {
        // FileOutputStream creates the file or truncates an existing one with the same name.
        val outputStream = FileOutputStream(File(dir, fileName))
        pdf = PDF(outputStream)
        initFonts()
    }

    private lateinit var coreFont: Font

    private lateinit var coreFontBold: Font

    private fun initFonts() {

        // Any failure opening the asset or parsing the font switches to the built-in font, so a
        // PDF can still be written without the bundled file.
        coreFont = try {
            val inputStream = context.assets.open("OpenSans-Regular.ttf")
            Font(pdf, inputStream)
        } catch (e: Exception) {
            Font(pdf, CoreFont.HELVETICA)
        }

        coreFontBold = try {
            val inputStream = context.assets.open("OpenSans-Bold.ttf")
            Font(pdf, inputStream)
        } catch (e: Exception) {
            Font(pdf, CoreFont.HELVETICA_BOLD)
        }
    }

    protected fun addPage(page: Page) {
        pdf.addPage(page)
    }

    protected fun complete() {
        pdf.complete()
    }

    protected fun getFont(): Font {
        coreFont.setSize(defaultFontSize)
        return coreFont
    }

    protected fun getFontBold(): Font {
        coreFontBold.setSize(defaultFontSize)
        return coreFontBold
    }

    protected fun getSmallFont(): Font {
        // Returns the same object as getFont, resized to 7: a Font obtained earlier from getFont
        // now also draws at 7 until getFont is called again.
        val font = getFont()
        font.setSize(smallFontSize)
        return font
    }

    protected fun getSmallFontBold(): Font {
        val font = getFontBold()
        font.setSize(smallFontSize)
        return font
    }

    protected fun getTitleFont(): Font {
        // Shares the bold instance, so a Font obtained earlier from getFontBold becomes 18 point
        // as well.
        coreFontBold.setSize(defaultTitleFontSize)
        return coreFontBold
    }

    protected fun getHorizontalLine(yStartCM: Float, marginLeftCM: Float = 1f, marginRightCM: Float = 1f): Line {
        // With the default margins on a page 595 points wide, the line runs from x 28.35 to x
        // 566.65 at height yStartCM, in colour 0 (black) and 2 points wide.
        val line =  Line(cmToPoint(marginLeftCM), cmToPoint(yStartCM), pageWidth-cmToPoint(marginRightCM), cmToPoint(yStartCM))
        line.color = 0
        line.width = 2f
        return line
    }

    /*********************************************************************************************/
    /*                                            CONST                                          */
    /*********************************************************************************************/

    protected val pageWidth get() = orientation[0]

    protected val pageHeight get() = orientation[1]

    protected val pageMargin get() = cmToPoint(1f) // 1cm

    private val defaultFontSize get() = 9f

    private val defaultTitleFontSize get() = 18f

    private val smallFontSize get() = 7f

    /*********************************************************************************************/
    /*                                         UTILITIES                                         */
    /*********************************************************************************************/

    // 1pt = 0,35 mm
    protected fun cmToPoint(cm: Float) = cm*28.3465f
    /**
     * Inverse of cmToPoint, using 28.3465 points per centimetre (72 points per 2.54 cm), so 566.93
     * points give 20 cm.
     */
    protected fun pointToCM(point: Float) = point/28.3465f

}
