package format

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import app.settings2.AppPreferences

/** Lets a number field take at most the decimal places of the settings after "." or ",". */
class DecimalInputFilter(context: Context) : InputFilter {
    private val places = AppPreferences.getDecimalPlaces(context)

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        val pattern = if (places > 0) Regex("-?[0-9']*([.,][0-9]{0,$places})?") else Regex("-?[0-9']*")
        return if (pattern.matches(result)) null else ""
    }
}
