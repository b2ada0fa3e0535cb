/*
 * Lists the integrated and external scanner choices. Each constant returns its localized label
 * from string resources through the context passed to getText.
 */
package ch.huber.storagemanager.scanner

import android.content.Context

import ch.huber.storagemanager.R

enum class ScannerType {
    INTEGRATED {
        override fun getText(context : Context): String {
            return context.getString(R.string.integrated)
        }
    },
    EXTERNAL {
        override fun getText(context : Context): String {
            return context.getString(R.string.external_scanner_app)
        }
    };

    abstract fun getText(context : Context): String
}
