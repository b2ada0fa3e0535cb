/*
 * Formats epoch milliseconds with one of three patterns, using the device's default locale and
 * time zone. Most of the public names are aliases that end up in format(millis, pattern).
 * parseDate reads the date-only pattern strictly into a Calendar.
 */
package app.format

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates as the app shows, exports and imports them: "dd.MM.yyyy", with "HH:mm" (short) or
 * "HH:mm:ss" (long) for a date and time. parseDate reads what formatDate writes.
 */
object DateFormatter {
    private const val DATE = "dd.MM.yyyy"
    private const val DATE_TIME = "dd.MM.yyyy HH:mm"
    private const val DATE_TIME_LONG = "dd.MM.yyyy HH:mm:ss"

    /**
     * Creates a new SimpleDateFormat on every call, because that class holds mutable state and is
     * not thread-safe to share.
     */
    @JvmStatic
    fun format(millis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    @JvmStatic
    fun format(millis: Long): String = format(millis, DATE_TIME)

    @JvmStatic
    fun formatDate(millis: Long): String = format(millis, DATE)

    @JvmStatic
    fun getDate(millis: Long): String = formatDate(millis)

    @JvmStatic
    fun getFormattedDate(millis: Long): String = formatDate(millis)

    @JvmStatic
    fun formatDateTime(millis: Long): String = format(millis, DATE_TIME)

    @JvmStatic
    fun getDateTimeShort(millis: Long): String = formatDateTime(millis)

    @JvmStatic
    fun getDateTimeLong(millis: Long): String = format(millis, DATE_TIME_LONG)

    @JvmStatic
    fun formatDateTimeLong(millis: Long): String = getDateTimeLong(millis)

    /** "24.12.2026" gives that day at 00:00. */
    @JvmStatic
    @Throws(ParseException::class)
    fun parseDate(text: String): Calendar {
        // Strict parsing rejects a date such as "31.02.2026" with a ParseException instead of
        // rolling it over into March. Leading and trailing spaces are trimmed first.
        val format = SimpleDateFormat(DATE, Locale.getDefault()).apply { isLenient = false }
        return Calendar.getInstance().apply { time = format.parse(text.trim())!! }
    }
}
