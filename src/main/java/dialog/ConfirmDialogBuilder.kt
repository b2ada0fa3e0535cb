/*
 * Collects the title, message, icon, colours and two optional buttons through chained setters and
 * turns them into an AlertDialog in show. The dialog gets a custom header view from the static
 * header function, which ChoiceDialogBuilder also uses. Subclasses can replace the body through
 * createContent and react after display in onShown, using currentMessage and dialog. show keeps
 * the dialog it shows so that dismiss can close it later.
 */
package dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

/**
 * A dialog with a coloured header (icon and title), a message and up to two buttons. A button
 * runs its listener, then closes the dialog. Every setter returns the builder; the several names of
 * a setter are the ones the screens call.
 */
open class ConfirmDialogBuilder(context: Context?) {

    /**
     * A null context fails here with IllegalArgumentException, so the error comes at construction
     * rather than at show.
     */
    val context: Context = requireNotNull(context)

    private var titleText: CharSequence? = null
    private var messageText: CharSequence? = null

    /** The message set last. */
    protected val currentMessage: CharSequence? get() = messageText
    private var iconRes = 0
    private var headerColorRes = 0
    private var accentColorRes = 0
    /**
     * Each button is its label, resolved from the resource when the setter runs, plus an optional
     * listener; a null pair leaves the button out.
     */
    private var positive: Pair<CharSequence, View.OnClickListener?>? = null
    private var negative: Pair<CharSequence, View.OnClickListener?>? = null
    /**
     * Whether the dialog can be cancelled with back; on by default.
     */
    private var cancelable = true
    /**
     * Set by show; until then, dismiss does nothing.
     */
    protected var dialog: AlertDialog? = null
        private set

    /**
     * The resource overload resolves the string at once, so the text is fixed when the setter
     * runs.
     */
    fun setTitle(resId: Int) = setTitle(context.getString(resId))
    fun setTitle(text: CharSequence?) = apply { titleText = text }
    fun title(resId: Int) = setTitle(resId)
    fun titleResource(resId: Int) = setTitle(resId)
    fun headerText(resId: Int) = setTitle(resId)

    fun setMessage(resId: Int) = setMessage(context.getString(resId))
    /**
     * Subclasses can override this and message.
     */
    open fun setMessage(text: CharSequence?) = apply { messageText = text }
    open fun message(resId: Int): ConfirmDialogBuilder = setMessage(resId)
    fun setMessageText(text: CharSequence?) = setMessage(text)
    fun text(text: CharSequence?) = setMessage(text)

    fun setIcon(resId: Int) = apply { iconRes = resId }
    fun icon(resId: Int) = setIcon(resId)
    fun headerIcon(resId: Int) = setIcon(resId)

    /**
     * A colour resource id; 0 leaves the header without a background and its title in the default
     * text colour.
     */
    fun setHeaderColor(colorRes: Int) = apply { headerColorRes = colorRes }
    fun setTopColor(colorRes: Int) = setHeaderColor(colorRes)
    fun setTopColorRes(colorRes: Int) = setHeaderColor(colorRes)
    fun headerColor(colorRes: Int) = setHeaderColor(colorRes)
    fun setPrimaryColor(colorRes: Int) = setHeaderColor(colorRes)
    fun setColor(colorRes: Int) = setHeaderColor(colorRes)
    fun setTitleColor(colorRes: Int) = setHeaderColor(colorRes)
    fun setTitleBackground(colorRes: Int) = setHeaderColor(colorRes)

    /**
     * The accent colour tints the text of both buttons; 0 keeps the theme's button colour.
     */
    fun setAccentColor(colorRes: Int) = apply { accentColorRes = colorRes }
    fun accentColor(colorRes: Int) = setAccentColor(colorRes)
    fun setPositiveButtonColor(colorRes: Int) = setAccentColor(colorRes)
    fun setPositiveButtonColorRes(colorRes: Int) = setAccentColor(colorRes)
    fun setButtonColor(colorRes: Int) = setAccentColor(colorRes)
    fun setButtonsColor(colorRes: Int) = setAccentColor(colorRes)
    fun buttonColor(colorRes: Int) = setAccentColor(colorRes)

    /**
     * JvmOverloads gives Java callers a form without a listener; that button then only closes the
     * dialog.
     */
    @JvmOverloads
    fun setPositiveButton(resId: Int, listener: View.OnClickListener? = null) =
        apply { positive = context.getString(resId) to listener }
    @JvmOverloads
    fun positiveButton(resId: Int, listener: View.OnClickListener? = null) = setPositiveButton(resId, listener)
    @JvmOverloads
    fun okButton(resId: Int, listener: View.OnClickListener? = null) = setPositiveButton(resId, listener)
    @JvmOverloads
    fun setPositive(resId: Int, listener: View.OnClickListener? = null) = setPositiveButton(resId, listener)

    @JvmOverloads
    fun setNegativeButton(resId: Int, listener: View.OnClickListener? = null) =
        apply { negative = context.getString(resId) to listener }
    @JvmOverloads
    fun negativeButton(resId: Int, listener: View.OnClickListener? = null) = setNegativeButton(resId, listener)
    @JvmOverloads
    fun cancelButton(resId: Int, listener: View.OnClickListener? = null) = setNegativeButton(resId, listener)
    @JvmOverloads
    fun setNegative(resId: Int, listener: View.OnClickListener? = null) = setNegativeButton(resId, listener)

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    /** The view between the header and the buttons; the message by default. */
    protected open fun createContent(): View? {
        // Without a message there is no body view, and setView(null) leaves the dialog with only
        // the header and the buttons.
        val text = messageText ?: return null
        return TextView(context).apply {
            this.text = text
            setPadding(dp(24), dp(16), dp(24), dp(8))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
    }

    /** Called once the dialog shows, with its content view. */
    protected open fun onShown(content: View?) {}

    open fun show(): ConfirmDialogBuilder {
        // The content is built first so the same view can be handed to onShown after display.
        val content = createContent()
        val builder = AlertDialog.Builder(context)
            .setCustomTitle(header(context, titleText, iconRes, headerColorRes))
            .setView(content)
            .setCancelable(cancelable)
        // The buttons get null listeners here and their real ones in bindButton, because the
        // button views exist only after the dialog is shown.
        positive?.let { builder.setPositiveButton(it.first, null) }
        negative?.let { builder.setNegativeButton(it.first, null) }
        val shown = builder.show()
        dialog = shown
        // Binding after show replaces AlertDialog's own click handling, which is why bindButton
        // dismisses the dialog itself after running the listener.
        bindButton(shown, DialogInterface.BUTTON_POSITIVE, positive?.second)
        bindButton(shown, DialogInterface.BUTTON_NEGATIVE, negative?.second)
        // Runs last, after the buttons are bound, so a subclass works with a fully wired dialog.
        onShown(content)
        return this
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    private fun bindButton(shown: AlertDialog, which: Int, listener: View.OnClickListener?) {
        // Returns without binding when the dialog has no such button.
        val button = shown.getButton(which) ?: return
        if (accentColorRes != 0) button.setTextColor(ContextCompat.getColor(context, accentColorRes))
        // The listener runs before dismiss, so it still sees the open dialog; if it throws, the
        // dialog stays open.
        button.setOnClickListener { view ->
            listener?.onClick(view)
            shown.dismiss()
        }
    }

    protected fun dp(value: Int): Int = dp(context, value)

    companion object {
        // Converts dp to pixels by the screen density and truncates: at density 1.33, dp(24) is
        // 31.92 and gives 31 px.
        private fun dp(context: Context, value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

        /** The coloured title bar with icon and title. */
        @JvmStatic
        fun header(context: Context, title: CharSequence?, iconRes: Int, colorRes: Int): View {
            val header = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(context, 24), dp(context, 16), dp(context, 24), dp(context, 16))
                if (colorRes != 0) setBackgroundColor(ContextCompat.getColor(context, colorRes))
            }
            // The icon is a 32 dp square and appears only for a non-zero resource; the title then
            // gets 16 dp of left padding to set it apart from the icon.
            if (iconRes != 0) {
                header.addView(ImageView(context).apply { setImageResource(iconRes) }, LinearLayout.LayoutParams(dp(context, 32), dp(context, 32)))
            }
            header.addView(TextView(context).apply {
                text = title
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                // The text is white only over a set background colour.
                if (colorRes != 0) setTextColor(Color.WHITE)
                setPadding(if (iconRes != 0) dp(context, 16) else 0, 0, 0, 0)
            })
            return header
        }
    }
}
