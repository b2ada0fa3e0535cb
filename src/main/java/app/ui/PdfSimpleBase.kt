package app.ui

import android.content.Context
import app.storage2.AppStorage
import java.io.File

/**
 * Base class for table PDF documents that are stored in the statistics folder.
 */
abstract class PdfSimpleBase(context: Context) : PdfTableBase(context) {

    /**
     * These documents are saved in the statistics directory, not the PDF directory.
     */
    override val file: File get() = AppStorage.getStatisticsDir(context)!!
}
