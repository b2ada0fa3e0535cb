package app.ui2

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.media.AudioManager
import android.media.ToneGenerator
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.model.Customer
import app.model.Supplier
import app.settings2.AppPreferences
import app.share.IntentUtils
import app.storage2.AppStorage
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Miscellaneous helper functions  */
object TextJoiner {
    /**
     * Format an address with given separator (e.g. comma, wall line, linebreak)
     *
     * @param separator         Separator between parts
     * @param name              Name to be shown in address first
     * @param addressAddition   Address addition, second address line
     * @param street            Street name and number
     * @param zip               Zip code
     * @param place             Town or place name
     * @param country           Country name or abbreviation
     *
     * @return Formatted address string with all data joined by given separator
     */
    @JvmStatic
    fun formatAddress(
        separator: String,
        name: String,
        addressAddition: String,
        street: String,
        zip: String,
        place: String,
        country: String
    ): String {
        // Separators go only between non-empty parts, so empty parts leave no doubled or leading
        // separator. For example, separator ", ", name "A", empty addition, street "Main 1", zip
        // "8000", place "Town" and country "CH" give "A, Main 1, 8000 Town, CH".
        var address = name
        address += if (address.length == 0 || addressAddition.length == 0) {
            addressAddition
        } else {
            "$separator$addressAddition"
        }
        address += if (address.length == 0 || street.length == 0) {
            street
        } else {
            "$separator$street"
        }
        address += if (address.length == 0 || zip.length == 0) {
            zip
        } else {
            "$separator$zip"
        }
        // When a zip is present, the place follows it after a single space instead of the
        // separator, keeping zip and place on one line.
        address += if (address.length == 0 || place.length == 0) {
            place
        } else if (zip.isEmpty()) {
            "$separator$place"
        } else {
            " $place"
        }
        address += if (address.length == 0 || country.length == 0) {
            country
        } else {
            "$separator$country"
        }
        return address
    }

    /** The parts joined as formatAddress joins them; the lists and statistics call it so. */
    @JvmStatic
    fun join(separator: String, name: String, addressAddition: String, street: String, zip: String, place: String, country: String): String =
        formatAddress(separator, name, addressAddition, street, zip, place, country)

    /**
     * Determine if network connection is available
     *
     * @param context          Context to work in
     *
     * @return `true`: Network connectivity available
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Below API 23 the active Network cannot be queried, so the older NetworkInfo path is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isConnected
            }
        } else {
            val network: Network = connectivityManager.activeNetwork ?: return false
            val capabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(network)
            // Only Wi-Fi, cellular and Ethernet transports count. Any other transport, or null
            // capabilities, yields false. The transport alone is checked, not whether the network
            // reaches the internet.
            return ((capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false)
                    || (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false)
                    || (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false))
        }
        // Reached only on the pre-API-23 path when there is no active network info.
        return false
    }

    /**
     * Trigger a short tone for given duration
     *
     * @param durationMs    Tone duration in milliseconds
     */
    fun playTone(durationMs: Int) {
        // Volume 100 is the top of ToneGenerator's 0 to 100 range.
        val toneGenerator = ToneGenerator((AudioManager.STREAM_MUSIC), 100)
        toneGenerator.startTone(44, durationMs)
        Handler(Looper.getMainLooper()).postDelayed({ toneGenerator.release() }, durationMs.toLong())
    }

    /**
     * Get time stamp at end of day in given amount of days from now
     *
     * @param context       [Context] to work in
     *
     * @return Time stamp of today at 23:59:59.999 plus amount of days from [AppPreferences.getWarningExpirationDateLeadDays]
     */
    fun endOfDayMillis(context: Context): Long {
        // Time fields are set before days are added, so the result is always the last millisecond
        // of a day in the default time zone. With 3 lead days, any call on day D returns D+3 at
        // 23:59:59.999.
        val endOfDay = Calendar.getInstance()
        endOfDay.set(Calendar.HOUR_OF_DAY, 23)
        endOfDay.set(Calendar.MINUTE, 59)
        endOfDay.set(Calendar.SECOND, 59)
        endOfDay.set(Calendar.MILLISECOND, 999)
        endOfDay.add(Calendar.DATE, AppPreferences.getWarningExpirationDateLeadDays(context))
        return endOfDay.getTimeInMillis()
    }

    /**
     * Hide keyboard if visible
     *
     * @param activity      Activity to work in
     */
    fun hideKeyboard(activity: Activity) {
        // Check if no view has focus:
        val view = activity.currentFocus ?: View(activity)
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A new, unattached View stands in when nothing has focus, so there is always a view to
        // read a window token from.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Hide keyboard attached to a view
     *
     * @param activity      Activity to work in
     * @param view          View to hide virtual keyboard from
     */
    fun hideKeyboardFromView(activity: Activity, view: View) {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Determine if the app is installed for enough longer period of time on this device
     *
     * @param context           Context to check package manager via
     * @param period            Period of time in days
     *
     * @return `true`: App is installed on this device for given days period; `false`: installed for less or not installed at all
     */
    fun isInstalledOverDays(context: Context, period: Long): Boolean {
        // A failed package lookup yields false rather than an exception.
        return try {
            val packManager: PackageManager = context.getPackageManager()
            val packInfo = packManager.getPackageInfo(context.getPackageName(), 0)
            val time = packInfo.firstInstallTime
            // For example, a period of 7 gives 604,800,000 ms. The comparison is strict, so
            // exactly at the boundary the result is still false.
            val periodMillis = TimeUnit.DAYS.toMillis(period)
            (time + periodMillis) < System.currentTimeMillis()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Open the customer picture for viewing
     *
     * @param context               Context to work in
     * @param customer              Customer to use logo from
     */
    fun openCustomerFile(context: Context, customer: Customer) {
        val customerDir = AppStorage.getCustomerPicturesDir(context)
        // The logo file name serves as the file name. With an empty name, File(dir, "") points at the
        // directory itself, which exists, so the emptiness check keeps it from being opened.
        val imageFile = File(customerDir, customer.logoFileName)
        if (imageFile.exists() && customer.logoFileName.isNotEmpty()) {
            IntentUtils.viewFile(context, Uri.fromFile(imageFile))
        }
    }

    /**
     * Open the supplier picture for viewing
     *
     * @param context               Context to work in
     * @param supplier              Supplier to use logo from
     */
    fun openSupplierFile(context: Context, supplier: Supplier) {
        val supplierDir = AppStorage.getSupplierPicturesDir(context)
        // Same reasoning as for customers: an empty logo file name would point at the existing
        // directory, so the emptiness check is required.
        val imageFile = File(supplierDir, supplier.logoFileName)
        if (imageFile.exists() && supplier.logoFileName.isNotEmpty()) {
            IntentUtils.viewFile(context, Uri.fromFile(imageFile))
        }
    }

    /**
     * Trigger vibrate response
     *
     * @param context           Context to work in
     * @param durationMs        Vibration duration in milliseconds
     */
    fun vibrate(context: Context, durationMs: Long) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect exists only from API 26. Older devices use the plain duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, -1))
        } else {
            vibrator.vibrate(durationMs)
        }
    }

    /**
     * Convert dp measure to display pixels
     *
     * @param dp            Input value in dp
     *
     * @return Display pixel for given input value
     */
    fun dpToPx(dp: Int): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        // Uses system display metrics, so density comes from the device display. For example,
        // density 2.0 turns 16 dp into 32 px, while 1.5 turns 3 dp into 4.5, truncated to 4.
        return (dp * displayMetrics.density).toInt()
    }

    /** Determine if app runs in dark mode depending on system configuration
     *
     * @param context       Context to read configuration from
     *
     * @return `true`: App should run in dark mode; `false`: should run in light mode
     */
    fun isDarkMode(context: Context): Boolean {
        // Only the night bits of uiMode are compared, so both the "no" and "undefined" night
        // values yield false.
        return (context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) == Configuration.UI_MODE_NIGHT_YES
    }

}
