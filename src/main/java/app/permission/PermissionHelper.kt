package app.permission

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/** Permissions of this app and the URI grants it hands to other apps. */
object PermissionHelper {

    /** Lets every app that can handle [intent] read and write [uri]. */
    @JvmStatic
    fun grantUriPermissions(context: Context, intent: Intent, uri: Uri) {
        val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        intent.addFlags(flags)
        for (info in context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            context.grantUriPermission(info.activityInfo.packageName, uri, flags)
        }
    }
}
