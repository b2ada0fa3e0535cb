package dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/** A dialog around a layout of the caller's; the caller wires its views once it shows. */
class FinishDialogBuilder(context: Context?) : ConfirmDialogBuilder(context) {

    private var layoutRes = 0
    private var onShow: ((View) -> Unit)? = null

    fun setLayout(layoutRes: Int) = apply { this.layoutRes = layoutRes }

    fun setOnShowListener(listener: (View) -> Unit) = apply { onShow = listener }

    override fun createContent(): View = LayoutInflater.from(context).inflate(layoutRes, null)

    override fun onShown(content: View?) {
        content?.let { onShow?.invoke(it) }
    }
}
