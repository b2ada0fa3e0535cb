/*
 * Helpers that start external activities by intent: viewing a file, composing an email, dialing a
 * number, opening a web page and opening a store page. Each launcher catches
 * ActivityNotFoundException. All but rateApp show a toast naming the missing kind of app. viewFile
 * and rateApp also report success as a boolean. getMimeType is shared with EmailSharer and
 * viewFile to derive a type from a path's extension.
 */
package app.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import ch.huber.storagemanager.R;

import app.permission.PermissionHelper;
import app.toast.ToastHelper;

public class IntentUtils {
    public static String getMimeType(String url) {
        // The path is split on literal dots, so "docs/report.pdf" gives ["docs/report", "pdf"] and
        // the extension is "pdf". A path with no dot yields the whole path as the extension.
        String[] tmp = url.split("\\.");
        String extension = tmp[tmp.length-1];
        String type = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // MimeTypeMap returns null for an unknown extension, and that null is passed back to
            // the caller as the type.
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static void composeEmail(Context context, String address, String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException){
            ToastHelper.showToast(context, R.string.no_mail_app_found);
        }
    }

    public static boolean viewFile(Context context, Uri uri) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

            // Resolving first means the type lookup, the intent data and the granted permission
            // all use the same resolved URI.
            uri = ImageUriResolver.resolve(context, uri);

            intent.setDataAndType(uri, getMimeType(uri.getPath()));
            PermissionHelper.grantUriPermissions(context, intent, uri);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(context, R.string.no_applicable_app_found_to_open_the_file);
            return false;
        }
    }

    public static void dialPhone(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException){
            ToastHelper.showToast(context, R.string.no_phone_app_found);
        }
    }

    public static void openWebsite(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Prefix with a scheme when the address has none
        intent.setData(Uri.parse(!url.startsWith("https://") && !url.startsWith("http://") ? "http://" + url : url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException){
            ToastHelper.showToast(context, R.string.no_internet_app_found);
        }
    }

    /**
     * When no activity handles the market scheme, it returns false without a toast, leaving any
     * message to the caller.
     */
    public static boolean rateApp(Context context) {
        Uri uri = Uri.parse("market://details?id=com.example.storagemanager");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
