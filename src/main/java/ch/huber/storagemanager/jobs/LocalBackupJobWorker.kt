/*
 * Runs one local backup as a WorkManager job. It reads the backup location from AppPreferences,
 * builds a backup with BackupManager, creates a new document under that location through
 * DocumentPickerHelper, and writes the backup into it. Every outcome is shown through the injected
 * BackupNotifier and also logged. The job returns failure when the path is empty or when a
 * BackupException or IOException is thrown, and success otherwise. The auto-backup timestamp is
 * written only after the save, so a failed run keeps the previous timestamp.
 */
package ch.huber.storagemanager.jobs

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ui.backup.BackupManager
import ch.huber.storagemanager.R
import documents.DocumentPickerHelper
import exception.BackupException
import app.backup.BackupNotifier
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.settings2.AppPreferences
import java.io.IOException

/**
 * KoinComponent lets this WorkManager-created worker pull dependencies from Koin, because
 * WorkManager builds it through this two-argument constructor.
 */
class LocalBackupJobWorker(private val appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams),
    KoinComponent {

    /**
     * Lazily resolved through Koin on first access, so a BackupNotifier binding must be registered
     * before a run reaches any notification.
     */
    private val notifier by inject<BackupNotifier>()

    /**
     * WorkManager calls this on a background thread and waits for the returned Result, so the
     * whole backup runs synchronously here.
     */
    override fun doWork(): Result {
        return runLocalBackup()
    }

    /**
     * Executes a local backup operation using the stored backup path.
     *
     * The method reads the backup path from app preferences, creates a backup file,
     * and saves it to the specified location. It logs the backup status and updates
     * the notification accordingly. If the backup fails at any point, it returns a failure result.
     *
     * @return a `Result` indicating whether the backup operation was successful or not.
     */
    private fun runLocalBackup(): Result {
        val backupPath = AppPreferences.getBackupPath(appContext)

        // An empty string stops the job before any backup is built, so no archive is created that
        // has nowhere to go.
        if (backupPath.isEmpty()) {
            Log.e(
                appContext.getString(R.string.app_name_local_backup),
                appContext.getString(R.string.empty_path) + ". " + appContext.getString(R.string.please_define_a_path_in_the_app_settings)
            )

            // The user sees the same message that was logged, joined from two string resources
            // with ". ".
            notifier.show(
                appContext.getString(R.string.app_name_local_backup),
                appContext.getString(R.string.empty_path) + ". " + appContext.getString(R.string.please_define_a_path_in_the_app_settings)
            )
            return Result.failure()
        }

        try {
            // The stored preference is parsed as a content Uri, which acts as the parent for the
            // new document.
            val targetUri = Uri.parse(AppPreferences.getBackupPath(appContext))

            // Any BackupException thrown while the archive is built lands in the first catch
            // below.
            val backupFile = BackupManager.createBackup(appContext)
            val backupFileName = BackupManager.backupFileName()

            // A null from createDocument is turned into an IOException, so it ends in the same
            // failure path as a failed write.
            val targetFile = DocumentPickerHelper.createDocument(
                appContext,
                targetUri,
                backupFileName
            ) ?: throw IOException("Backup document could not be created")
            DocumentPickerHelper.saveFile(
                appContext,
                targetFile.uri,
                backupFile
            )

            // The success text is logged with the file name, e.g. the backup_saved_value resource
            // filled with the name from backupFileName().
            Log.e(
                appContext.getString(R.string.app_name_local_backup),
                appContext.getString(R.string.backup_saved_value, backupFileName)
            )

            // The timestamp is recorded only after saveFile returned without throwing, in epoch
            // milliseconds.
            AppPreferences.setAutoBackupTimestamp(appContext, System.currentTimeMillis())

            notifier.show(
                appContext.getString(R.string.app_name_local_backup),
                appContext.getString(R.string.backup_saved_value, backupFileName)
            )

        } catch (e: BackupException) {
            // The exception message is appended in parentheses; if it is null, Kotlin's string
            // template prints "null".
            Log.e(
                appContext.getString(R.string.app_name_local_backup),
                "${appContext.getString(R.string.backup_error_backup_cannot_exported)} (${e.message})"
            )

            notifier.show(
                appContext.getString(R.string.app_name_local_backup),
                "${appContext.getString(R.string.backup_error_backup_cannot_exported)} (${e.message})"
            )

            return Result.failure()

        } catch (e: IOException) {
            // I/O failures, including the missing-document case above, are reported in the same
            // format as backup failures.
            Log.e(
                appContext.getString(R.string.app_name_local_backup),
                "${appContext.getString(R.string.backup_error_backup_cannot_exported)} ( ${e.message})"
            )

            notifier.show(
                appContext.getString(R.string.app_name_local_backup),
                "${appContext.getString(R.string.backup_error_backup_cannot_exported)} (${e.message})"
            )

            return Result.failure()

        }

        // This is reached only when every step in the try block finished without an exception.
        return Result.success()
    }
}
