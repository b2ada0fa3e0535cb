package dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/** A dialog around a layout of the caller's, set up by configureView when it shows. */
class DialogBuilder(context: Context?) : ConfirmDialogBuilder(context) {

    private var layoutRes = 0
    private var configurator: ((View) -> Unit)? = null

    fun setView(layoutRes: Int) = apply { this.layoutRes = layoutRes }

    fun configureView(configurator: (View) -> Unit) = apply { this.configurator = configurator }

    override fun createContent(): View = LayoutInflater.from(context).inflate(layoutRes, null)

    override fun onShown(content: View?) {
        content?.let { configurator?.invoke(it) }
    }
}
