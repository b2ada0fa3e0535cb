package ch.huber.storagemanager.pdf.pdfjet

import android.content.Context

import ch.huber.storagemanager.filehandler.FileHandler

import java.io.File

abstract class PdfStatisticGenerator(context: Context) : PdfListGenerator(context) {

    /**
     * Statistic PDFs keep all the list table helpers but are saved in the statistics directory.
     */
    override fun getDir(): File {
        return FileHandler.getStatisticsPdfDirectory(context)
    }
}
