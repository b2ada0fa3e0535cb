/*
 * Restores the app's data from a backup zip held in cloud storage and reports each stage as a
 * progress event through OrderProductEvents. run checks the path and that the remote file exists,
 * downloads it to a fixed local file, and hands that file to Backup.putBackupFile for import. It
 * then records the download time. A successful run ends with a FINISHED event, while early exits
 * and exceptions end with ERROR or UPDATE_APP.
 */
package ch.huber.storagemanager.cloudbackup.tasks;

import android.content.Context;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.cloudbackup.CloudStorage;
import app.events.OrderProductEvents;
import app.events.UploadModule;
import app.storage2.AppStorage;
import ch.huber.storagemanager.helper.backup.Backup;
import ch.huber.storagemanager.settings.Settings;

import java.io.File;

public class DownloadTask implements Runnable {

    private Context context;
    private CloudStorage cloudStorage;
    private String remoteFilePath;

    public DownloadTask(Context context, CloudStorage cloudStorage, String remoteFilePath) {
        this.context = context;
        this.cloudStorage = cloudStorage;
        this.remoteFilePath = remoteFilePath;
    }

    @Override
    public void run() {
        try {

            // Checked before the STARTED event is posted, so a missing path produces a single
            // ERROR event and nothing else.
            if (this.remoteFilePath == null) {
                OrderProductEvents.postProgress(UploadModule.UploadResult.ERROR, context.getString(R.string.download), context.getString(R.string.please_define_a_path));
                return;
            }

            OrderProductEvents.postProgress(UploadModule.UploadResult.STARTED, context.getString(R.string.download), context.getString(R.string.init));

            // The remote check happens before anything local is touched, so a wrong path leaves
            // the local file system unchanged.
            if (!cloudStorage.exists(this.remoteFilePath)) {
                OrderProductEvents.postProgress(UploadModule.UploadResult.ERROR, context.getString(R.string.download), context.getString(R.string.no_file_found) + ": " + this.remoteFilePath);
                return;
            }

            // The file name is always the same, under the external storage root, and the import
            // step below reads back exactly this path.
            File zipFile = new File(AppStorage.getExternalStorageRoot(context), "StorageManager.zip");

            OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.download), context.getString(R.string.download_file) + ": StorageManager.zip");
            cloudStorage.download(this.remoteFilePath, zipFile.getAbsolutePath());

            OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.download), context.getString(R.string.import_pictures) + ": StorageManager.zip");
            // A false result from the import is reported as UPDATE_APP rather than ERROR, and the
            // last-download time is left unchanged.
            if (!Backup.putBackupFile(context, zipFile)) {
                OrderProductEvents.postProgress(UploadModule.UploadResult.UPDATE_APP, context.getString(R.string.download), context.getString(R.string.download_failed));
                return;
            }

            // Reached only after both the download and the import succeeded, so the stored time
            // marks the last completed restore.
            Settings.setCloudBackupLastDownload(context, System.currentTimeMillis());

            OrderProductEvents.postProgress(UploadModule.UploadResult.FINISHED, context.getString(R.string.download), context.getString(R.string.download_completed));
        } catch (Exception e) {
            e.printStackTrace();

            // An exception without a message falls back to the generic download_failed text, so
            // the event never carries a null message.
            if (e.getMessage() != null) {
                OrderProductEvents.postProgress(UploadModule.UploadResult.ERROR, context.getString(R.string.download), e.getMessage());
            } else {
                OrderProductEvents.postProgress(UploadModule.UploadResult.ERROR, context.getString(R.string.download), context.getString(R.string.download_failed));
            }
        }
    }
}
