/*
 * Shows simple dialogs whose only button is OK, which just closes them; each call builds and shows
 * a new dialog on the context given to the constructor.
 */
package alerts

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Plain message dialogs with an OK button. */
class AlertDialogHelper(private val context: Context) {

    fun showAlert(message: String) {
        // A null title leaves the dialog without a title, so only the message is shown.
        showDialog(null, message)
    }

    fun showDialog(title: String?, message: String?) {
        AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    fun showDialogWithIcon(iconRes: Int, title: String?, message: String?) {
        AlertDialog.Builder(context).setIcon(iconRes).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}
