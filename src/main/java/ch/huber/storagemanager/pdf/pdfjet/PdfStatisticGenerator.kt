/*
 * Uses the same list layout as PdfListGenerator but writes its files to the statistics directory.
 */
package ch.huber.storagemanager.pdf.pdfjet

import android.content.Context

import app.storage2.AppStorage as FileHandler

import java.io.File

abstract class PdfStatisticGenerator(context: Context) : PdfListGenerator(context) {

    override val dir: File get() {
        return FileHandler.getStatisticsDir(context)!!
    }
}
