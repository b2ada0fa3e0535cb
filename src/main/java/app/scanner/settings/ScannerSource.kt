/*
 * Chooses between the integrated scanner and an external scanner app, each giving a localized
 * label through the Context.
 */
package app.scanner.settings

import android.content.Context
import ch.huber.storagemanager.R

enum class ScannerSource {
    INTEGRATED {
        override fun getLabel(context: Context): String =
            context.getString(R.string.integrated)
    },
    EXTERNAL {
        override fun getLabel(context: Context): String =
            context.getString(R.string.external_scanner_app)
    };

    abstract fun getLabel(context: Context): String
}
