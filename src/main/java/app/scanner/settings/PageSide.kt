/*
 * Back and front page sides, each looking up its own localized label through the given Context.
 */
package app.scanner.settings

import android.content.Context
import ch.huber.storagemanager.R

enum class PageSide {
    BACK {
        override fun getLabel(context: Context): String = context.getString(R.string.backside)
    },
    FRONT {
        override fun getLabel(context: Context): String = context.getString(R.string.frontside)
    };

    abstract fun getLabel(context: Context): String
}
