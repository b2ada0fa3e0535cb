package app.transfer

import android.content.Context
import app.cloud.CloudStorage
import app.events.OrderProductEvents
import app.events.UploadModule.UploadResult
import app.settings2.AppPreferences
import app.storage2.AppStorage
import app.ui.backup.BackupManager
import ch.huber.storagemanager.R
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Moves backups between this device and a cloud storage, posting each step as an UploadModule
 * event. An upload first moves the backup already in the folder to Backup/yyyyMMddHHmmss/ and keeps
 * only the newest of those, as many as the settings say; a download restores the backup it fetched.
 * Both run blocking, off the main thread.
 */
object CloudUploader {
    private const val BACKUP_FOLDER = "Backup"

    fun upload(context: Context, storage: CloudStorage, folder: String, fileName: String): Pair<UploadResult, String?> {
        val title = context.getString(R.string.upload)
        return try {
            OrderProductEvents.postProgress(UploadResult.STARTED, title, context.getString(R.string.create_backup_file))
            val remoteFile = "$folder/$fileName"
            if (storage.exists(remoteFile)) {
                OrderProductEvents.postProgress(UploadResult.RUNNING, title, context.getString(R.string.backup_file) + " " + fileName)
                val stamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                storage.move(remoteFile, "$folder/$BACKUP_FOLDER/$stamp/$fileName")
                // The folder names sort by time, the oldest first.
                storage.listFiles("$folder/$BACKUP_FOLDER").map { it.pathLower }.sorted()
                    .dropLast(AppPreferences.getCloudBackupMaxBackupsToKeep(context))
                    .forEach { storage.deleteIfExists(it) }
            }
            val zip = BackupManager.createBackup(context)
            OrderProductEvents.postProgress(UploadResult.RUNNING, title, context.getString(R.string.upload_file))
            FileInputStream(zip).use { storage.upload(remoteFile, it, zip.length(), true) }
            AppPreferences.setSyncLastUpload(context, System.currentTimeMillis())
            OrderProductEvents.postProgress(UploadResult.FINISHED, title, context.getString(R.string.upload_completed))
            UploadResult.FINISHED to null
        } catch (e: Exception) {
            val message = e.message ?: context.getString(R.string.upload_failed)
            OrderProductEvents.postProgress(UploadResult.ERROR, title, message)
            UploadResult.ERROR to message
        }
    }

    fun download(context: Context, storage: CloudStorage, remoteFilePath: String) {
        val title = context.getString(R.string.download)
        try {
            OrderProductEvents.postProgress(UploadResult.STARTED, title, context.getString(R.string.download_file))
            if (!storage.exists(remoteFilePath)) {
                OrderProductEvents.postProgress(UploadResult.ERROR, title, context.getString(R.string.no_file_found) + ": " + remoteFilePath)
                return
            }
            val zip = File(AppStorage.getExternalStorageRoot(context), "StorageManager.zip")
            storage.download(remoteFilePath, zip.absolutePath).close()
            // A backup of a newer app version is refused; the screen then offers the update.
            if (!BackupManager.restoreBackup(context, zip)) {
                OrderProductEvents.postProgress(UploadResult.UPDATE_APP, title, context.getString(R.string.download_failed))
                return
            }
            AppPreferences.setSyncLastDownload(context, System.currentTimeMillis())
            OrderProductEvents.postProgress(UploadResult.FINISHED, title, context.getString(R.string.download_completed))
        } catch (e: Exception) {
            OrderProductEvents.postProgress(UploadResult.ERROR, title, e.message ?: context.getString(R.string.download_failed))
        }
    }
}
