/*
 * Opens a system chooser to send an email with one file attachment, and shows an error toast
 * instead when no app can handle it. send wraps launchIntent, which fills recipients, subject,
 * body and attachment. It turns the attachment into a shareable URI through UriHelper and hands
 * the chooser and that URI to PermissionHelper before starting it.
 */
package ch.huber.storagemanager.helper.intents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ch.huber.storagemanager.R;
import app.permission.PermissionHelper;
import app.share.IntentUtils;
import app.toast.ToastHelper;

import java.util.List;

public class EmailHelper {

    public static boolean send(Context context, List<String> receivers, String subject, String text, Uri attachment) {
        try {
            // True only means the chooser was started, not that a mail was sent.
            launchIntent(context, receivers, subject, text, attachment);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToastError(context, R.string.no_mail_app_found);
            return false;
        }
    }

    private static void launchIntent(Context context, List<String> receivers, String subject, String text, Uri attachment) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The MIME type comes from the attachment's path, so attachment must be non-null.
        intent.setType(IntentUtils.getMimeType(attachment.getPath()));
        intent.putExtra(
                android.content.Intent.EXTRA_EMAIL,
                receivers.toArray(new String[receivers.size()])
        );
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // On Android 7+ this is a FileProvider content URI instead of the raw file URI.
        Uri contentUri = UriHelper.getIntentUri(context, attachment);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent finalIntent = Intent.createChooser(intent, "Send email...");
        // The grant targets the chooser intent, because the chooser is what is started and what
        // passes the URI on.
        PermissionHelper.grantUriPermissions(context, finalIntent, contentUri);
        context.startActivity(finalIntent);
    }

}
