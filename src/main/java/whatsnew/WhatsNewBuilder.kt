/*
 * Builds and shows a one-time dialog that lists the features of one version string. The chained
 * setters only fill the fields. show reads the last seen version from the default shared
 * preferences and decides whether to skip; otherwise it builds the dialog around a scrolling list
 * from featureList. The seen version is stored under one key, written either on a skipped first
 * install or by the positive button.
 */
package whatsnew

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import feature.FeatureItem

/**
 * The what's-new dialog: the features of one version. Closing it marks the version as seen; "remind me
 * later" shows it again at the next start. On the first start after an install (no update) it is only
 * shown with showOnFirstStart.
 */
class WhatsNewBuilder private constructor(private val context: Context) {

    private var version = ""
    private var title: String? = null
    private var features: List<FeatureItem> = emptyList()
    private var showOnFirstStart = false
    private var showAlways = false
    private var closeButtonText: String? = null
    private var remindLaterButtonText: String? = null

    fun version(version: String) = apply { this.version = version }
    fun title(title: String) = apply { this.title = title }
    fun features(features: List<FeatureItem>) = apply { this.features = features }
    fun showOnFirstStart(show: Boolean) = apply { showOnFirstStart = show }
    fun showAlways(show: Boolean) = apply { showAlways = show }
    fun closeButtonText(text: String) = apply { closeButtonText = text }
    fun remindLaterButtonText(text: String) = apply { remindLaterButtonText = text }

    fun show(activity: Activity) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // showAlways bypasses both checks here and below, but the positive button still stores the
        // version.
        if (!showAlways && preferences.getString(KEY_SEEN_VERSION, null) == version) return
        // A fresh install records the version as seen without showing anything, so later starts
        // skip it until a different version is passed.
        if (!showAlways && !showOnFirstStart && isFirstInstall()) {
            preferences.edit().putString(KEY_SEEN_VERSION, version).apply()
            return
        }
        // Being not cancelable, only the two buttons close it; the negative button has no listener
        // and stores nothing, so the check at the top lets the dialog show again next time.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(ScrollView(activity).apply { addView(featureList(activity)) })
            .setCancelable(false)
            .setPositiveButton(closeButtonText) { _, _ -> preferences.edit().putString(KEY_SEEN_VERSION, version).apply() }
            .setNegativeButton(remindLaterButtonText, null)
            .show()
    }

    private fun isFirstInstall(): Boolean {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // The two times are equal only while the package has not been updated since it was
        // installed; after any update lastUpdateTime is later and this returns false.
        return info.firstInstallTime == info.lastUpdateTime
    }

    private fun featureList(activity: Activity) = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        // 16 dp in pixels, e.g. 32 at density 2.0; the bottom padding stays 0 because each
        // description adds this padding below itself.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, 0)
        features.forEach { feature ->
            addView(TextView(activity).apply {
                text = feature.title
                setTypeface(typeface, Typeface.BOLD)
                compoundDrawablePadding = padding / 2
                // The relative variant puts the icon on the start side, so it flips in
                // right-to-left layouts.
                setCompoundDrawablesRelativeWithIntrinsicBounds(feature.iconResource, 0, 0, 0)
            })
            addView(TextView(activity).apply {
                text = feature.description
                setPadding(0, 0, 0, padding)
            })
        }
    }

    companion object {
        private const val KEY_SEEN_VERSION = "whats_new_seen_version"

        @JvmStatic
        fun create(context: Context) = WhatsNewBuilder(context)
    }
}
