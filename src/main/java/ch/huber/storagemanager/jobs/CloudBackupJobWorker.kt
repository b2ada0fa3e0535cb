package ch.huber.storagemanager.jobs

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import ch.huber.storagemanager.R
import ch.huber.storagemanager.cloudbackup.CloudBackupService
import app.storage.ClientHolder
import app.storage.DropboxCloudStorage
import app.storage.DropboxLinker
import app.backup.BackupNotifier
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.settings2.AppPreferences
import app.events.UploadModule
import app.transfer.CloudUploader

/**
 * Worker for a scheduled cloud backup. Only Dropbox is handled, and every path posts a
 * notification, so the user learns the outcome even when the job fails.
 */
class CloudBackupJobWorker(val appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams),
    KoinComponent {

    private val notifier by inject<BackupNotifier>()

    override fun doWork(): Result {
        return runCloudBackup()
    }

    /**
     * Starts a cloud backup based on the configured cloud provider settings.
     *
     * This method attempts to restore the Dropbox session if configured, creates a [DropboxCloudStorage]
     * instance using the [ClientHolder], and uploads a backup of the specified file to the designated
     * folder in Dropbox. It handles cases where Dropbox is not configured, no folder path is found,
     * or an error occurs during the upload process. If the Dropbox service is not defined, an error
     * notification is displayed, and the operation is marked as a failure.
     *
     * @return Result indicating the success or failure of the operation.
     */
    private fun runCloudBackup(): Result {
        val cloudBackupService = AppPreferences.getCloudBackupService(appContext)

        if (cloudBackupService == CloudBackupService.DROPBOX) {
            // The stored session must be restored before ClientHolder is asked for a client below.
            // An IllegalStateException from getClient is treated as Dropbox not being configured.
            val dropboxLinker = DropboxLinker(null)
            dropboxLinker.restoreSession(appContext)

            val cloudStorage = try {
                DropboxCloudStorage(ClientHolder.client)
            } catch (e: IllegalStateException) {
                // Handle the case where Dropbox is not configured
                notifier.show(
                    appContext.getString(R.string.app_name_cloud_backup),
                    appContext.getString(R.string.cloud_backup_service_not_configured)
                )
                return Result.failure()
            }

            // A null folder path fails the job instead of uploading anywhere.
            val dropboxFolderPath = AppPreferences.getDropboxPath(appContext)
            if (dropboxFolderPath != null) {
                val uploadResult = CloudUploader.upload(appContext, cloudStorage, dropboxFolderPath, "StorageManager.zip")

                // Only ERROR counts as failure; every other UploadResult value is reported as a
                // completed upload.
                return when (uploadResult.first) {
                    UploadModule.UploadResult.ERROR -> {
                        // The upload's own message is shown when present; otherwise a generic
                        // export error is shown.
                        notifier.show(
                            appContext.getString(R.string.app_name_cloud_backup),
                            "${appContext.getString(R.string.error)}: ${
                                uploadResult.second ?: appContext.getString(R.string.backup_error_backup_cannot_exported)
                            }"
                        )

                        Result.failure()
                    }

                    else -> {
                        notifier.show(
                            appContext.getString(R.string.app_name_cloud_backup),
                            appContext.getString(R.string.upload_completed)
                        )

                        Result.success()
                    }
                }

            } else {
                notifier.show(
                    appContext.getString(R.string.app_name_cloud_backup),
                    appContext.getString(R.string.cloud_backup_folder_path_not_found)
                )

                return Result.failure()
            }
        } else {
            // Any service other than Dropbox, including none configured, ends here.
            notifier.show(
                appContext.getString(R.string.app_name_cloud_backup),
                appContext.getString(R.string.cloud_backup_service_not_defined)
            )

            return Result.failure()
        }
    }

}
