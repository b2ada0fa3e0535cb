/*
 * Builds the information dialog on ConfirmDialogBuilder: setters store values or pass them to the
 * base, createContent wraps the stored text in a padded TextView, and onShown colours the positive
 * button. With a nonzero identifier, show and the click handler of button share one boolean in the
 * default shared preferences, so once confirmed, later show calls return without showing.
 */
package dialogs

import android.content.Context
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import dialog.ConfirmDialogBuilder

/**
 * An information dialog with a title, a longer text and one button. With an identifier it is shown
 * until the user has confirmed it once.
 */
class InfoDialogBuilder(context: Context?) : ConfirmDialogBuilder(context) {

    private var text: CharSequence? = null
    private var buttonTextColor = 0
    private var identifier = 0

    fun drawable(iconRes: Int) = apply { setIcon(iconRes) }
    fun color(colorRes: Int) = apply { setHeaderColor(colorRes) }
    /**
     * Here the message resource becomes the title; the body comes from text.
     */
    override fun message(resId: Int) = apply { setTitle(resId) }
    fun text(text: Spanned) = apply { this.text = text }
    fun buttonTextColor(color: Int) = apply { buttonTextColor = color }
    fun identifier(id: Int) = apply { identifier = id }
    fun cancelable(cancelable: Boolean) = apply { setCancelable(cancelable) }

    fun button(resId: Int) = apply {
        setPositiveButton(resId) {
            // identifier is read at click time, so calling identifier after button still records
            // the confirmation; with 0 nothing is stored.
            if (identifier != 0) preferences().edit().putBoolean(key(), true).apply()
        }
    }

    private fun preferences() = PreferenceManager.getDefaultSharedPreferences(context)
    private fun key() = "info_dialog_confirmed_$identifier"

    override fun createContent(): View = TextView(context).apply {
        setPadding(dp(24), dp(16), dp(24), dp(8))
        this.text = this@InfoDialogBuilder.text
    }

    override fun onShown(content: View?) {
        if (buttonTextColor != 0) {
            (dialog?.getButton(android.content.DialogInterface.BUTTON_POSITIVE))?.setTextColor(buttonTextColor)
        }
    }

    override fun show(): ConfirmDialogBuilder {
        if (identifier != 0 && preferences().getBoolean(key(), false)) return this
        return super.show()
    }
}
