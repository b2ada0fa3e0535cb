/*
 * Builds and restores zip backups of the app's data, and builds a dialog that asks the user to
 * update the app. createBackup writes one archive at the external storage root holding the
 * database, an exported settings file, the pictures folder and the attachments folder, and posts a
 * progress event before each part. restoreBackup first checks that every entry stays inside that
 * root, then extracts the archive there. It installs the database and settings unless the backup
 * database has a higher version than the installed one. The dialog's buttons route back through
 * the listener classes to onPlayStoreClick or onFailureClick.
 */
package app.ui.backup;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import ch.huber.storagemanager.R;

import ch.huber.storagemanager.cloudbackup.CloudBackupService;
import app.database.DatabaseHelper;
import app.events.OrderProductEvents;
import app.events.UploadModule;
import app.settings2.AppPreferences;
import app.share.IntentUtils;
import app.storage2.AppStorage;
import app.toast.ToastHelper;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BackupManager {
    public static File createBackup(Context context) throws ZipException {
        // The old archive is deleted first because ZipFile adds entries to an existing archive, so
        // the previous backup's entries would otherwise remain.
        FileUtils.deleteQuietly(new File(AppStorage.getExternalStorageRoot(context), "StorageManager.zip"));
        File file = new File(AppStorage.getExternalStorageRoot(context), "StorageManager.zip");
        ZipFile zipArchive = new ZipFile(file);
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
        zipParameters.setCompressionLevel(CompressionLevel.NORMAL);
        // Before each stage a RUNNING event is posted with the same title and a stage label, so
        // listeners can show which part is being packed.
        OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.create_backup_file), context.getString(R.string.add_database));
        // The database goes in under its own name at the archive's top level, which is where
        // restoreBackup looks for storagemanager.db after extracting.
        zipArchive.addFile(context.getDatabasePath("storagemanager.db"), zipParameters);
        OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.create_backup_file), context.getString(R.string.add_settings));
        File file2 = new File(AppStorage.getExternalStorageRoot(context), "settings");
        // Settings are added only if the export reports success; the temporary file is then
        // deleted so it does not stay in the storage root.
        if (AppPreferences.exportPreferences(context, file2)) {
            zipArchive.addFile(file2, zipParameters);
            FileUtils.deleteQuietly(file2);
        }
        OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.create_backup_file), context.getString(R.string.add_pictures));
        zipArchive.addFolder(AppStorage.getPicturesDir(context), zipParameters);
        OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.create_backup_file), context.getString(R.string.add_attachments));
        zipArchive.addFolder(AppStorage.getAttachmentsDir(context), zipParameters);
        return file;
    }

    /**
     * The pattern yields fourteen digits down to the second, so names sort by creation time; two
     * calls within the same second give the same name.
     */
    public static String backupFileName() {
        return "backup" + new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()) + ".zip";
    }

    /**
     * Returns true only when the user_version of the SQLite file at str is strictly higher than
     * the installed database's version. The finally block closes the file so it is not left open
     * before restoreBackup copies it.
     */
    private static boolean isDatabaseNewer(Context context, String str) {
        int version = DatabaseHelper.getInstance(context).getReadableDatabase().getVersion();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(str, null, 0);
        try {
            return database.getVersion() > version;
        } finally {
            database.close();
        }
    }

    /**
     * When rateApp reports failure, shows a not-found toast and finishes the activity; on success
     * the activity stays open.
     */
    private static void checkPlayStoreAvailable(Activity activity, View view) {
        if (!IntentUtils.rateApp(activity)) {
            ToastHelper.show(activity, activity.getString(R.string.play_store_not_found));
            activity.finish();
        }
    }

    private static void showFailureAndFinish(Activity activity, View view) {
        ToastHelper.show(activity, activity.getString(R.string.failed));
        activity.finish();
    }

    /**
     * Yes leads to onPlayStoreClick and No to onFailureClick, both on the same activity; the
     * dialog must be shown on the UI thread.
     */
    private static void buildUpdateDialog(Activity activity) {
        new LovelyStandardDialog(activity).setTopColorRes(R.color.primary_dark).setIcon(R.drawable.ic_file_download_white).setTitle(R.string.different_versions).setMessage(activity.getString(R.string.you_must_first_upgrade_your_app_to_the_latest_version) + ". " + activity.getString(R.string.would_you_like_to_update_now)).setButtonsColorRes(R.color.accent).setPositiveButton(R.string.yes, new PlayStoreClickListener(activity)).setNegativeButton(R.string.no, new FailureClickListener(activity)).show();
    }

    /**
     * Extracts the archive into the external storage root; an entry that would land outside it
     * refuses the whole archive with a ZipException before anything is extracted. Returns false, with neither database
     * nor settings imported, when the extracted database is newer than the installed one. Returns
     * true otherwise, even if the archive held neither file.
     */
    public static boolean restoreBackup(Context context, File file) throws IOException {
        ZipFile zipFile = new ZipFile(file);
        checkZipEntries(zipFile, AppStorage.getExternalStorageRoot(context));
        zipFile.extractAll(AppStorage.getExternalStorageRoot(context).getAbsolutePath());
        File file2 = new File(AppStorage.getExternalStorageRoot(context), "storagemanager.db");
        // An archive without a database still goes on to import settings; only a database with a
        // higher version stops the restore.
        if (!file2.exists() || !isDatabaseNewer(context, file2.getAbsolutePath())) {
            OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.backup_import), context.getString(R.string.import_database));
            if (new File(AppStorage.getExternalStorageRoot(context), "storagemanager.db").exists()) {
                File file3 = new File(AppStorage.getExternalStorageRoot(context), "storagemanager.db");
                // The helper is closed before its file is overwritten, so no open connection keeps
                // using the old database.
                DatabaseHelper.getInstance(context).close();
                File databasePath = context.getDatabasePath("storagemanager.db");
                databasePath.mkdirs();
                AppStorage.copyFile(file3, databasePath);
                FileUtils.deleteQuietly(file3);
                // Opens the copied file once through the helper and closes it again, so the
                // helper's open-time handling runs here.
                DatabaseHelper.getInstance(context).getWritableDatabase().close();
            }
            OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.backup_import), context.getString(R.string.import_settings));
            // The device's sync and cloud backup settings survive the settings import.
            long syncLastUpload = AppPreferences.getSyncLastUpload(context);
            // recalculateStock is also kept from the device, although it is not a sync or cloud
            // backup setting.
            boolean recalculateStock = AppPreferences.getRecalculateStock(context);
            CloudBackupService cloudBackupService = AppPreferences.getCloudBackupService(context);
            boolean cloudBackupDownloadAtStartup = AppPreferences.getCloudBackupDownloadAtStartup(context);
            boolean cloudBackupUploadAtExit = AppPreferences.getCloudBackupUploadAtExit(context);
            String dropboxPath = AppPreferences.getDropboxPath(context);
            String dropboxToken = AppPreferences.getDropboxToken(context);
            String dropboxCredential = AppPreferences.getDropboxCredential(context);
            File file4 = new File(AppStorage.getExternalStorageRoot(context), "settings");
            if (file4.exists()) {
                AppPreferences.importPreferences(context, file4);
                FileUtils.deleteQuietly(file4);
            }
            // These eight values are written back after the import, so the backup's values for
            // them never take effect.
            AppPreferences.setSyncLastUpload(context, syncLastUpload);
            AppPreferences.setRecalculateStock(context, recalculateStock);
            AppPreferences.setCloudBackupService(context, cloudBackupService);
            AppPreferences.setCloudBackupDownloadAtStartup(context, cloudBackupDownloadAtStartup);
            AppPreferences.setCloudBackupUploadAtExit(context, cloudBackupUploadAtExit);
            AppPreferences.setDropboxPath(context, dropboxPath);
            AppPreferences.setDropboxToken(context, dropboxToken);
            AppPreferences.setDropboxCredential(context, dropboxCredential);
            return true;
        }
        return false;
    }

    /**
     * Compares canonical paths. With root /a/r, the entry "../x" resolves to /a/x, which neither
     * equals /a/r nor starts with "/a/r/", so the method throws. The added separator keeps /a/rx
     * from passing the prefix test.
     */
    private static void checkZipEntries(ZipFile zipFile, File destDir) throws IOException {
        String destPath = destDir.getCanonicalPath();
        for (FileHeader header : zipFile.getFileHeaders()) {
            String entryPath = new File(destDir, header.getFileName()).getCanonicalPath();
            if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
                throw new ZipException("Invalid zip entry: " + header.getFileName());
            }
        }
    }

    public static void showUpdateDialog(Activity activity) {
        buildUpdateDialog(activity);
    }

    public static void onPlayStoreClick(Activity activity, View view) {
        checkPlayStoreAvailable(activity, view);
    }

    public static void onFailureClick(Activity activity, View view) {
        showFailureAndFinish(activity, view);
    }

    /**
     * Runs showUpdateDialog through UpdateDialogRunnable on the activity's UI thread, so callers
     * on other threads can show the dialog.
     */
    public static void postUpdateDialog(Activity activity) {
        activity.runOnUiThread(new UpdateDialogRunnable(activity));
    }
}
