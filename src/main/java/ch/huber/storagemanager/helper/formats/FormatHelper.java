/*
 * Formats quantities and prices as text, rounds prices to a configured step, and parses
 * user-entered numbers, building a fresh DecimalFormat on every call. Quantity patterns follow the
 * decimal-place count from Settings. Prices always use two decimals with an apostrophe as the
 * grouping separator. Parsing accepts either a comma or a dot as the decimal mark.
 */
package ch.huber.storagemanager.helper.formats;

import android.content.Context;

import ch.huber.storagemanager.settings.Settings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class FormatHelper {

    private static final String DECIMAL_FORMAT_PRICE = "###,##0.00";

    private static String getDecimalFormatQuantityString(Context context) {
        // Formatting 0.0 with "%.Nf" yields the pattern itself: 2 places gives "0.00", 0 places
        // gives "0"; Locale.ENGLISH keeps the dot so the result is a valid pattern.
        return String.format(Locale.ENGLISH,"%." + Settings.getDecimalPlaces(context) + "f", 0.0);
    }

    private static DecimalFormat getDecimalFormatQuantity(Context context) {
        return new DecimalFormat(
                getDecimalFormatQuantityString(context),
                new DecimalFormatSymbols(Locale.ENGLISH)
        );
    }

    public static String getFormattedQuantity(Context context, float quantity) {
        return getDecimalFormatQuantity(context).format(quantity);
    }

    private static DecimalFormat getDecimalFormatPrice() {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        // With this symbol, 1234.5 formats as "1'234.50".
        symbols.setGroupingSeparator('\'');

        return new DecimalFormat(
                DECIMAL_FORMAT_PRICE,
                symbols
        );
    }

    public static String getFormattedPrice(float price) {
        return getDecimalFormatPrice().format(price);
    }

    public static float getPriceRounded(Context context, float price) {
        // The rounding step is passed through the price format and parsed back, then the price is
        // snapped to the nearest multiple: step 0.05 and price 12.33 give 12.33/0.05 = 246.6,
        // rounded to 247, times 0.05 = 12.35.
        float round = Float.parseFloat(getDecimalFormatPrice().format(Settings.getCurrencyRound(context)));
        return round * Math.round(price / round);
    }

    public static float parseFloat(String text) throws ParseException {
        // Commas become dots and apostrophes are dropped, so "1'234,5" is parsed as "1234.5".
        text = text.replace(",", ".").replace("'", "");
        return getDecimalFormatPrice().parse(text).floatValue();
    }

}
