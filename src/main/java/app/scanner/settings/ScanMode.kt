/*
 * Three scan modes (manual, interval and continuous), each mapping to a localized label string
 * through a Context.
 */
package app.scanner.settings

import android.content.Context
import ch.huber.storagemanager.R

enum class ScanMode {
    MANUAL {
        override fun getLabel(context: Context): String = context.getString(R.string.manual)
    },
    INTERVAL {
        override fun getLabel(context: Context): String = context.getString(R.string.interval)
    },
    CONTINUOUS {
        override fun getLabel(context: Context): String = context.getString(R.string.continuous)
    };

    /**
     * Declared abstract, so any added constant has to supply its own label.
     */
    abstract fun getLabel(context: Context): String
}
