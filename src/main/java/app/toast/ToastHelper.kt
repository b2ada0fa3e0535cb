/*
 * Shows popup text through the platform Toast, from either a string resource id or ready text.
 * Every public name comes as a pair of overloads, one taking a resource id and one a CharSequence.
 * Every one of them ends in the private toast function, which alone decides whether anything
 * appears. The names differ only in which of the two Toast durations they pass. A caller may hand
 * in a null context; then nothing is shown and nothing is thrown.
 */
package app.toast

import android.content.Context
import android.widget.Toast

/**
 * Short messages to the user. The many names are the ones the screens call: errors and warnings
 * stay longer on screen, everything else is short.
 */
object ToastHelper {

    /**
     * The only place that builds and shows a Toast. The duration arrives unchanged as
     * Toast.LENGTH_SHORT or Toast.LENGTH_LONG from the public overloads.
     */
    private fun toast(context: Context?, text: CharSequence, duration: Int) {
        // A null context shows nothing instead of failing, so callers need no null check of their
        // own.
        if (context != null) Toast.makeText(context, text, duration).show()
    }

    /**
     * Resource overloads look up the text with context?.getString first. When context is null, the
     * elvis gives an empty string, and toast then drops it because the same null context stops it,
     * so getString is never called on null. An unknown resource id makes getString throw before
     * any toast is built.
     */
    @JvmStatic
    fun show(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    /**
     * Text overloads skip the resource lookup and pass the CharSequence straight on. An empty text
     * still shows an empty toast when the context is non-null.
     */
    @JvmStatic
    fun show(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    /**
     * showToast, showShort, showMessage and every other name down to showCompletedMessage do
     * exactly what show does: the same lookup and the same LENGTH_SHORT.
     */
    @JvmStatic
    fun showToast(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToast(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showShort(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    @JvmStatic
    fun showShort(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showMessage(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    @JvmStatic
    fun showMessage(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showMessageResource(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    /**
     * Despite its name, this overload of showMessageResource takes ready text like the other
     * CharSequence overloads.
     */
    @JvmStatic
    fun showMessageResource(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showInfo(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    @JvmStatic
    fun showInfo(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showInfoToast(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    @JvmStatic
    fun showInfoToast(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToastInfo(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToastInfo(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showSuccess(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    @JvmStatic
    fun showSuccess(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showSuccessResource(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    @JvmStatic
    fun showSuccessResource(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showSuccessToast(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    @JvmStatic
    fun showSuccessToast(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToastSuccess(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToastSuccess(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showSaved(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    @JvmStatic
    fun showSaved(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showConfirmation(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    @JvmStatic
    fun showConfirmation(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showCompletedMessage(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_SHORT)

    @JvmStatic
    fun showCompletedMessage(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_SHORT)

    /**
     * From here on the duration switches to Toast.LENGTH_LONG. The showError, showErrorText,
     * showToastError and showWarning pairs are the only ones that pass it.
     */
    @JvmStatic
    fun showError(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_LONG)

    @JvmStatic
    fun showError(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_LONG)

    @JvmStatic
    fun showErrorText(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_LONG)

    @JvmStatic
    fun showErrorText(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_LONG)

    @JvmStatic
    fun showToastError(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_LONG)

    @JvmStatic
    fun showToastError(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_LONG)

    /**
     * A warning gets the same LENGTH_LONG as the error names, so on screen it differs from an
     * error only by its text.
     */
    @JvmStatic
    fun showWarning(context: Context?, resId: Int) = toast(context, context?.getString(resId) ?: "", Toast.LENGTH_LONG)

    @JvmStatic
    fun showWarning(context: Context?, text: CharSequence) = toast(context, text, Toast.LENGTH_LONG)
}
