/*
 * Prints the bytes behind a content URI by wrapping them in a PrintDocumentAdapter that copies the
 * stream straight into the print service's file descriptor, with no page rendering of its own.
 */
package app.print

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import java.io.FileOutputStream

/** Hands a PDF file to the system's print service. */
object PrintHelper {

    @JvmStatic
    fun printFile(context: Context, uri: Uri) {
        val name = uri.lastPathSegment ?: "document.pdf"
        val adapter = object : PrintDocumentAdapter() {
            override fun onLayout(old: PrintAttributes?, new: PrintAttributes?, cancel: CancellationSignal?,
                                  callback: LayoutResultCallback, extras: Bundle?) {
                if (cancel?.isCanceled == true) {
                    callback.onLayoutCancelled()
                    return
                }
                // No page count is set, and true reports the layout as changed.
                callback.onLayoutFinished(PrintDocumentInfo.Builder(name).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true)
            }

            override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor, cancel: CancellationSignal?,
                                 callback: WriteResultCallback) {
                try {
                    // A null stream from the resolver copies nothing, yet the write below still
                    // reports success.
                    context.contentResolver.openInputStream(uri).use { input ->
                        FileOutputStream(destination.fileDescriptor).use { output -> input?.copyTo(output) }
                    }
                } catch (e: Exception) {
                    callback.onWriteFailed(e.message)
                    return
                }
                // Reports every page, whatever ranges were asked for.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            }
        }
        // Null attributes leave the print settings to the print service's defaults.
        context.getSystemService(PrintManager::class.java).print(name, adapter, null)
    }
}
