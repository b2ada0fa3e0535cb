/*
 * Two detection modes, each resolving its display label from string resources through the given
 * Context.
 */
package app.scanner.settings

import android.content.Context
import ch.huber.storagemanager.R

enum class DetectionMode {
    MANUAL {
        override fun getLabel(context: Context): String = context.getString(R.string.manual)
    },
    AUTOMATIC {
        override fun getLabel(context: Context): String = context.getString(R.string.automatic)
    };

    /**
     * Declared abstract, so every constant must supply its own label.
     */
    abstract fun getLabel(context: Context): String
}
