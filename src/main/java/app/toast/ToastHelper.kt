package app.toast

import android.content.Context
import android.widget.Toast

/** Short messages to the user. */
object ToastHelper {

    @JvmStatic
    fun showToast(context: Context, resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }
}
