package app.ui2

import android.content.Context
import ch.huber.storagemanager.R

/**
 * Signals how app styles should be selected
 */
enum class DisplayMode {
    /** Always use app in light mode */
    LIGHT {
        // Each constant must override the abstract getLabel. The label is read through the given
        // Context at call time, so it follows that Context's locale rather than being fixed.
        override fun getLabel(context: Context): String {
            return context.getString(R.string.display_light_mode)
        }
    },

    /** Always use app in dark mode */
    DARK {
        override fun getLabel(context: Context): String {
            return context.getString(R.string.display_dark_mode)
        }
    },

    /** Depend on system display setting */
    SYSTEM {
        override fun getLabel(context: Context): String {
            return context.getString(R.string.display_system)
        }
    };

    /**
     * Get localized label for this instance
     *
     * @param context Context to load string from
     *
     * @return Localized label of this instance
     */
    abstract fun getLabel(context: Context): String
}
