package app.ui

import android.content.Context
import android.net.Uri
import app.share.ImageUriResolver
import com.pdfjet.CoreFont
import com.pdfjet.Font
import com.pdfjet.ImageType
import com.pdfjet.Line
import com.pdfjet.PDF
import com.pdfjet.Page
import java.io.File
import java.io.FileOutputStream

// Base class for generating PDF documents
abstract class PdfDocumentBase(val context: Context) {
    // Current PDF document reference
    lateinit var pdf: PDF
    // Regular font
    private lateinit var coreFont: Font
    // Bold font
    private lateinit var coreFontBold: Font
    // File extension of the generated documents
    protected val extension: String = ".pdf"
    // Default text size
    private val baseFontSize = 8f
    private val headerFontSize = 14f
    private val smallFontSize = 7f
    // Loads fonts from the assets folder
    private fun initFonts() {
        // Load regular font (falls back to Helvetica if loading fails)
        coreFont = try {
            // Any exception, including a missing asset, falls back to the built-in font, so a
            // document can still be written.
            context.assets.open("OpenSans-Regular.ttf").use { Font(pdf, it) }
        } catch (e: Exception) {
            Font(pdf, CoreFont.HELVETICA)
        }

        // Load bold font (falls back to Helvetica Bold if loading fails)
        coreFontBold = try {
            context.assets.open("OpenSans-Bold.ttf").use { Font(pdf, it) }
        } catch (e: Exception) {
            Font(pdf, CoreFont.HELVETICA_BOLD)
        }
    }

    protected fun pointsToCm(points: Float): Float {
        /*
         * Convert PDF points to centimeters
         * 1 cm = 28.3465 points
         */
        return points / 28.3465f
    }

    protected fun cmToPoints(cm: Float): Float {
        /*
         * Convert centimeters to PDF points
         * 1 cm = 28.3465 points
         */
        return cm * 28.3465f
    }

    protected val oneCm: Float
        get() {
            /*
             * Returns 1 centimeter in points
             * 1 cm = 28.3465 points
             */
            return cmToPoints(1f)
        }

    /**
     * startX and endX are margins from the left and right edges in cm, not absolute x values. With
     * a 595 pt wide page and the defaults, the line runs from about 28.3 to 566.7 points.
     */
    protected fun getHorizontalLine(yPosition: Float, startX: Float = 1f, endX: Float = 1f): Line {
        /*
         * Creates a horizontal line on the PDF
         * All positions are in centimeters
         * Convert them to points before drawing
         */
        // Create a new line element
        val line = Line(cmToPoints(startX), cmToPoints(yPosition), pageWidth - cmToPoints(endX), cmToPoints(yPosition))
        line.setColor(0)
        line.setWidth(2f)
        return line
    }

    protected fun addPage(page: Page) {
        // Adds one page to the PDF
        pdf.addPage(page)
    }

    // Implemented by the derived classes
    abstract val pageSize: FloatArray

    /**
     * Width is index 0 of the page size array, in points.
     */
    protected val pageWidth: Float get() = pageSize[0]

    abstract val fileName: String

    abstract val file: File

    protected fun getImageType(file: File): Int {
        /* Determines the image type based on the file extension:
         * PNG and BMP by their extensions, JPG for all other formats.
         */
        val imageUri = Uri.fromFile(file)
        val fileExtension = ImageUriResolver.getExtension(context, imageUri)
        return when (fileExtension) {
            "png" -> ImageType.PNG
            "bmp" -> ImageType.BMP
            else -> ImageType.JPG
        }
    }

    protected fun getNormalFont(): Font {
        // These fonts are single shared objects and setSize changes them in place. A font returned
        // earlier changes size when another getter runs, so use it before the next call.
        coreFont.setSize(baseFontSize)
        return coreFont
    }

    protected val headerBoldFont: Font
        get() {
            coreFontBold.setSize(headerFontSize)
            return coreFontBold
        }

    protected fun getNormalBoldFont(): Font {
        coreFontBold.setSize(baseFontSize)
        return coreFontBold
    }

    protected fun getSmallFont(): Font {
        // This resizes the same regular font object, so the next getNormalFont call sets it back
        // to 8.
        val font = getNormalFont()
        font.setSize(smallFontSize)
        return font
    }

    protected fun getSmallBoldFont(): Font {
        val font = getNormalBoldFont()
        font.setSize(smallFontSize)
        return font
    }

    /**
     * pdf has to exist before initFonts, because each Font is created against it. FileOutputStream
     * throws when the target directory is missing.
     */
    protected fun createDocument() {
        // Create new PDF file
        pdf = PDF(FileOutputStream(File(file, fileName)))
        // Initialize fonts (normal and bold)
        initFonts()
    }

    protected fun closeDocument() {
        // Save and close the PDF file
        pdf.close()
    }
}
