package app.format

import android.content.Context
import app.settings2.AppPreferences
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.util.Locale

/**
 * Number input and output: quantities with the decimal places of the settings, amounts rounded to
 * the currency step. Input accepts "," as the decimal point and "'" as grouping.
 */
object NumberFormatter {

    private fun priceFormat(): DecimalFormat {
        val symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
        symbols.groupingSeparator = '\''
        return DecimalFormat("###,##0.00", symbols)
    }

    private fun quantityFormat(context: Context): DecimalFormat {
        val places = AppPreferences.getDecimalPlaces(context).coerceAtLeast(0)
        return DecimalFormat(if (places == 0) "0" else "0." + "0".repeat(places), DecimalFormatSymbols(Locale.ENGLISH))
    }

    /** "1'234,5" gives 1234.5. */
    @JvmStatic
    @Throws(ParseException::class)
    fun parseFloat(text: String): Float {
        return priceFormat().parse(text.trim().replace(",", ".").replace("'", ""))!!.toFloat()
    }

    /** A quantity with the decimal places of the settings. */
    @JvmStatic
    fun formatNumber(context: Context, value: Float): String {
        return quantityFormat(context).format(value)
    }

    /** Rounds an amount to the currency step of the settings: 12.42 with step 0.05 gives 12.40. */
    @JvmStatic
    fun round(context: Context, value: Float): Float {
        val step = AppPreferences.getCurrencyRound(context)
        return step * Math.round(value / step)
    }

    /** Reads a number typed by the user; see parseFloat. */
    @JvmStatic
    @Throws(ParseException::class)
    fun parse(text: String): Float = parseFloat(text)

    /** An amount with two decimal places, such as "1'234.50". */
    @JvmStatic
    fun format(value: Float): String = priceFormat().format(value)

    /** A quantity with the decimal places of the settings; see formatNumber. */
    @JvmStatic
    fun formatQuantity(context: Context, value: Float): String = formatNumber(context, value)

    /** A price with two decimal places, such as "1'234.50". */
    @JvmStatic
    fun formatPrice(value: Float): String = format(value)
}
