/*
 * Lists the autofocus modes. Each constant resolves its display label from string resources
 * through the given context, and MANUAL uses the same manual string as ScanMode.MANUAL.
 */
package ch.huber.storagemanager.scanner

import android.content.Context

import ch.huber.storagemanager.R

enum class AutoFocusMode {
    MANUAL {
        override fun getText(context : Context): String {
            return context.getString(R.string.manual)
        }
    },
    INTERVAL {
        override fun getText(context : Context): String {
            return context.getString(R.string.interval)
        }
    },
    CONTINUOUS {
        override fun getText(context : Context): String {
            return context.getString(R.string.continuous)
        }
    };

    abstract fun getText(context : Context): String
}
