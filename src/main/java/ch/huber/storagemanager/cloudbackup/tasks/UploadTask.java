/*
 * Uploads a fresh backup zip of the app's data to cloud storage after first keeping a copy of the
 * previous remote file. run makes sure remotePath and its Backup subfolder exist. It then copies
 * an existing remotePath/fileName into Backup, either into a new timestamped subfolder or over the
 * single earlier copy, as the setting decides. Finally it builds the zip with
 * Backup.createBackupFile, uploads it and records the upload time. Progress and the final FINISHED
 * or ERROR state go out as OrderProductEvents.
 */
package ch.huber.storagemanager.cloudbackup.tasks;

import android.content.Context;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.cloudbackup.CloudStorage;
import app.events.OrderProductEvents;
import app.events.UploadModule;
import ch.huber.storagemanager.helper.backup.Backup;
import app.format.DateFormatter;
import ch.huber.storagemanager.settings.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadTask implements Runnable {

    /**
     * Subfolder of remotePath that receives copies of the remote file before a new upload.
     */
    private static final String BACKUP_FOLDER = "Backup";

    private Context context;
    private CloudStorage cloudStorage;
    private String remotePath;
    private String fileName;

    public UploadTask(Context context, CloudStorage cloudStorage, String remotePath, String fileName) {
        this.context = context;
        this.cloudStorage = cloudStorage;
        this.remotePath = remotePath;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            // The parent folder is only checked when Backup itself is missing, and it is created
            // before the Backup child folder.
            if (!cloudStorage.exists(this.remotePath + "/" + BACKUP_FOLDER)) {
                if (!cloudStorage.exists(this.remotePath)) {
                    OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.upload), context.getString(R.string.create_directory) + ": /StorageManager");
                    cloudStorage.createFolder(this.remotePath);
                }

                OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.upload), context.getString(R.string.create_directory) + ": /StorageManager/" + BACKUP_FOLDER);
                cloudStorage.createFolder(this.remotePath + "/" + BACKUP_FOLDER);
            }

            if (this.cloudStorage.exists(this.remotePath + "/" + this.fileName)) {
                OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.upload), context.getString(R.string.backup_file) + " " + this.fileName);

                String backupRemotePath = this.remotePath + "/" + BACKUP_FOLDER;
                // With overwriting off, each run gets its own folder named by the current time in
                // the 14-digit yyyyMMddHHmmss pattern, so copies accumulate. With it on, the
                // single earlier copy directly inside Backup is deleted first so the copy below
                // can take its name.
                if (!Settings.isCloudBackupOverwriteBackupFile(context)) {
                    backupRemotePath += "/" + DateFormatter.format(System.currentTimeMillis(), "yyyyMMddHHmmss");
                    cloudStorage.createFolder(backupRemotePath);
                } else {
                    cloudStorage.delete(backupRemotePath + "/" + this.fileName);
                }

                // A copy rather than a move, so the remote file stays in place until the upload
                // below runs.
                cloudStorage.copy(this.remotePath + "/" + this.fileName, backupRemotePath + "/" + this.fileName);
            }

            File zipFile = Backup.createBackupFile(context);
            OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.upload), context.getString(R.string.upload_file));

            // The upload path takes its name from the created zip file, while the existence check
            // above uses fileName.
            cloudStorage.upload(this.remotePath + "/" + zipFile.getName(), new FileInputStream(zipFile), zipFile.length(), true);

            // Recorded only when creating and uploading the zip completed without throwing.
            Settings.setCloudBackupLastUpload(context, System.currentTimeMillis());

            OrderProductEvents.postProgress(UploadModule.UploadResult.FINISHED, context.getString(R.string.upload), context.getString(R.string.upload_completed));
        } catch (Exception e) {
            e.printStackTrace();

            if (e.getMessage() != null) {
                OrderProductEvents.postProgress(UploadModule.UploadResult.ERROR, context.getString(R.string.upload), e.getMessage());
            } else {
                OrderProductEvents.postProgress(UploadModule.UploadResult.ERROR, context.getString(R.string.upload), context.getString(R.string.download_failed));
            }
        }
    }

    private void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
