/*
 * createContent keeps the TextView it builds in messageView, and setMessage writes to it as well
 * as to the base. Before createContent runs, messageView is null and only the base keeps the text,
 * which createContent then reads back through currentMessage.
 */
package dialogs

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import dialog.ConfirmDialogBuilder

/** A dialog that shows a running task: a spinner and a message that can change while it shows. */
class ProgressDialogBuilder(context: Context?) : ConfirmDialogBuilder(context) {

    private var messageView: TextView? = null

    fun color(colorRes: Int) = apply { setHeaderColor(colorRes) }
    fun drawable(iconRes: Int) = apply { setIcon(iconRes) }

    override fun setMessage(text: CharSequence?): ConfirmDialogBuilder {
        messageView?.text = text
        return super.setMessage(text)
    }

    override fun createContent(): View {
        val view = TextView(context).apply { text = currentMessage }
        messageView = view
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(24), dp(16), dp(24), dp(16))
            addView(ProgressBar(context))
            // Width 0 with weight 1 gives the message the row's space left over by the spinner, so
            // a long message wraps beside it.
            addView(view, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dp(16) })
        }
    }

    fun progressDismiss() = dismiss()
}
