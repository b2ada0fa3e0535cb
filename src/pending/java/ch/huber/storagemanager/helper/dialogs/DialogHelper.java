/*
 * Shows error and info dialogs through the LovelyDialog library for one Context. The showError
 * overloads turn a resource id or an exception into a title and message and end in one red dialog
 * with an OK button. The showAlert overloads show an info dialog with a default or custom icon.
 */
package ch.huber.storagemanager.helper.dialogs;

import android.content.Context;

import java.util.Arrays;

import ch.huber.storagemanager.R;

import com.yarolegovich.lovelydialog.LovelyInfoDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class DialogHelper {

    /**
     * Held for the helper's lifetime, so the dialogs need a Context that can show windows.
     */
    private Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public void showError(Exception e) {
        showError(R.string.error, e);
    }

    public void showError(int title, Exception e) {
        showError(context.getString(title), e);
    }

    public void showError(String title, Exception e) {
        // The message is the exception text, a blank line, then the whole stack trace in one
        // Arrays.toString line.
        showError(title, e.getMessage() + "\n\n" + Arrays.toString(e.getStackTrace()));
    }

    public void showError(String title, String message) {
        new LovelyStandardDialog(context)
                .setTopColorRes(R.color.light_red)
                .setIcon(R.drawable.ic_error_outline_white)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showAlert(String title, String message) {
        showAlert(R.drawable.ic_info_outline_white, title, message);
    }

    public void showAlert(int icon, String title, String message) {
        new LovelyInfoDialog(context)
                .setTopColorRes(R.color.primary_dark)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .show();
    }

}
