package dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

/**
 * A dialog around a layout of the caller's, set up by configureView when it shows; or, with
 * setPositiveButton(resId) { text -> }, a dialog that asks for a text (its message is the hint).
 */
class DialogBuilder(context: Context?) : ConfirmDialogBuilder(context) {

    private var layoutRes = 0
    private var configurator: ((View) -> Unit)? = null
    private var input: EditText? = null
    private var inputError: String? = null
    private var inputValid: (String) -> Boolean = { true }
    private var inputColor = 0
    private var onInput: ((String) -> Unit)? = null

    fun setView(layoutRes: Int) = apply { this.layoutRes = layoutRes }

    fun configureView(configurator: (View) -> Unit) = apply { this.configurator = configurator }

    /** A text that [valid] refuses shows [error] at the field and keeps the dialog open. */
    fun input(error: String, valid: (String) -> Boolean) = apply { inputError = error; inputValid = valid }

    fun setInputColor(color: Int) = apply { inputColor = color }

    /** The button that hands the typed text to [onText]; the dialog stays open until the caller dismisses it. */
    fun setPositiveButton(resId: Int, onText: (String) -> Unit) = apply {
        onInput = onText
        setPositiveButton(resId, null as View.OnClickListener?)
    }

    override fun createContent(): View {
        if (onInput == null) return LayoutInflater.from(context).inflate(layoutRes, null)
        return EditText(context).apply {
            hint = currentMessage
            if (inputColor != 0) setTextColor(inputColor)
            input = this
        }
    }

    override fun onShown(content: View?) {
        content?.let { configurator?.invoke(it) }
        val field = input ?: return
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            val text = field.text.toString()
            if (inputValid(text)) onInput?.invoke(text) else field.error = inputError
        }
    }
}
