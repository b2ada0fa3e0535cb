/*
 * Builds an ACTION_SEND email intent with recipients, subject, body and one attachment, and opens
 * it through a system chooser. The public shareEmail wraps the private builder and turns a missing
 * handler app into a toast and a false return. Inside the builder, the attachment is resolved
 * through ImageUriResolver before it is put in the stream extra.
 */
package app.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ch.huber.storagemanager.R;

import app.permission.PermissionHelper;
import app.toast.ToastHelper;

import java.util.List;

public class EmailSharer {


    private static void sendEmailChooser(Context context, List<String> receipients, String subject, String message, Uri attachment) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type comes from the original attachment path. The stream extra and the granted
        // permission use the resolved URI from below.
        emailIntent.setType(IntentUtils.getMimeType(attachment.getPath()));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, receipients.toArray(new String[receipients.size()]));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);

        Uri uri = ImageUriResolver.resolve(context, attachment);

        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent chooser = Intent.createChooser(emailIntent, "Send email...");
        // Access is granted on the chooser intent, the one actually started, and for the resolved
        // URI rather than the original attachment.
        PermissionHelper.grantUriPermissions(context, chooser, uri);
        context.startActivity(chooser);

    }

    public static boolean shareEmail(Context context, List<String> receipients, String subject, String message, Uri attachment) {
        try {
            sendEmailChooser(context, receipients, subject, message, attachment);
            return true;
        } catch (ActivityNotFoundException activityNotFoundException){
            ToastHelper.showToast(context, R.string.no_mail_app_found);
            return false;
        }
    }
}
