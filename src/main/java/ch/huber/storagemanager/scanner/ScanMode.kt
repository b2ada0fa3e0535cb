/*
 * Lists the manual and automatic scan modes. Each constant returns its localized label from string
 * resources through the supplied context.
 */
package ch.huber.storagemanager.scanner

import android.content.Context

import ch.huber.storagemanager.R

enum class ScanMode {
    MANUAL {
        override fun getText(context : Context): String {
            return context.getString(R.string.manual)
        }
    },
    AUTOMATIC {
        override fun getText(context : Context): String {
            return context.getString(R.string.automatic)
        }
    };

    abstract fun getText(context : Context): String
}
