/*
 * Posts notifications about backup results on the "backup" channel. On Android 8 and later, start
 * creates that channel and has to run before show, because a notification sent to a channel that
 * does not exist is not displayed. show does nothing when notifications are turned off, and it
 * ignores a SecurityException from a withdrawn permission.
 */
package app.backup

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import ch.huber.storagemanager.R

/** Tells the user how an automatic backup went. */
class BackupNotifier(private val context: Context) {

    /** Creates the notification channel of the backup messages. */
    fun start() {
        // Notification channels exist only from Android 8 on, so older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, context.getString(R.string.backup), NotificationManager.IMPORTANCE_LOW)
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }

    fun show(title: String, text: String) {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .build()
        try {
            manager.notify(NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            // notification permission withdrawn
        }
    }

    companion object {
        const val CHANNEL_ID = "backup"
        /**
         * Every message uses this one id, so a new backup notification replaces the previous one
         * instead of stacking up.
         */
        private const val NOTIFICATION_ID = 1
    }
}
