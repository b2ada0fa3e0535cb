/*
 * Compares the running API level with 26 and 29. isEnabled always returns true.
 */
package app.platform

import android.os.Build

object VersionCheck {
    fun isEnabled(): Boolean = true

    fun isApi26OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isApi29OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
