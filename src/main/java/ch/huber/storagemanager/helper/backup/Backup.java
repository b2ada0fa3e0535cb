/*
 * Creates and restores a backup archive in the app's external storage root, containing the
 * database file, an exported settings file and the pictures folder. createBackupFile writes these
 * into a fresh zip, and putBackupFile later unpacks such a zip into the same root and replaces the
 * database and settings from it. Progress messages are posted through
 * OrderProductEvents.postProgress before each step. putBackupFile returns false when the archived
 * database has a higher schema version than the installed one; showAppDownloadDialog is the dialog
 * that asks the user to update the app.
 */
package ch.huber.storagemanager.helper.backup;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.cloudbackup.CloudBackupService;
import app.database.DatabaseHelper;
import app.events.OrderProductEvents;
import app.events.UploadModule;
import app.storage2.AppStorage;
import app.share.IntentUtils;
import app.toast.ToastHelper;
import ch.huber.storagemanager.settings.Settings;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

import org.apache.commons.io.FileUtils;

public class Backup {

    /**
     * Name of the temporary settings file in the storage root; it is deleted after being added to
     * the zip, or after being imported.
     */
    public static final String SETTINGS_FILE_NAME = "settings";

    /**
     * The archive always has the same name, so each new backup replaces the previous one in the
     * storage root.
     */
    public static final String ZIP_FILE_NAME = "StorageManager" + ".zip";
    /**
     * Suffix shared by ZIP_FILE_NAME and the names built in getUniqueFileName.
     */
    public static final String BACKUP_FILE_EXPRESSION = ".zip";

    public static File createBackupFile(Context context) throws ZipException {
        // The old archive is removed first; otherwise zip4j would open the existing file and add
        // entries to it instead of starting a new archive.
        FileUtils.deleteQuietly(new File(AppStorage.getExternalStorageRoot(context), ZIP_FILE_NAME));

        File zipFile = new File(AppStorage.getExternalStorageRoot(context), ZIP_FILE_NAME);
        ZipFile backupZip = new ZipFile(zipFile);
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
        zipParameters.setCompressionLevel(CompressionLevel.NORMAL);

        OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.create_backup_file), context.getString(R.string.add_database));
        // addFile stores the database at the top level of the zip under its own file name, which
        // is where putBackupFile looks for "storagemanager.db" after extracting.
        backupZip.addFile(context.getDatabasePath("storagemanager.db"), zipParameters);

        OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.create_backup_file), context.getString(R.string.add_settings));
        File settingsFile = new File(AppStorage.getExternalStorageRoot(context), SETTINGS_FILE_NAME);
        // The settings are included only when the export succeeds; a backup without them still
        // restores, because putBackupFile skips the settings import when the file is absent.
        if(Settings.settingsExport(context, settingsFile)){
            backupZip.addFile(settingsFile, zipParameters);
            FileUtils.deleteQuietly(settingsFile);
        }

        OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.create_backup_file), context.getString(R.string.add_pictures));
        // addFolder keeps the folder's own name as a prefix on its entries, so the pictures
        // extract into a subfolder of the same name.
        backupZip.addFolder(AppStorage.getPicturesDir(context), zipParameters);

        return zipFile;
    }

    /**
     * Returns true after a restore; returns false, without replacing the database or settings,
     * when the archived database is newer than the local one. Entries that point outside the
     * storage root and I/O failures are thrown as exceptions.
     */
    public static boolean putBackupFile(Context context, File zipFile) throws ZipException, IOException {
        ZipFile backupZip = new ZipFile(zipFile);
        // The entries are checked before anything is extracted, so an archive with any rejected
        // entry throws and writes no files.
        checkZipEntries(backupZip, AppStorage.getExternalStorageRoot(context));
        backupZip.extractAll(AppStorage.getExternalStorageRoot(context).getAbsolutePath());

        File zipDbFile = new File(AppStorage.getExternalStorageRoot(context), "storagemanager.db");
        // When the archive has no database, the version check is skipped, and the database step
        // below does nothing.
        if(zipDbFile.exists() && isRemoteDbNewerThanLocalDb(context, zipDbFile.getAbsolutePath())) {
            // Die App muss zuerst auf die aktuelle Version der Remoteversion geupdate werden
            return false;
        }

        OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.backup_import), context.getString(R.string.import_database));
        File backupFile = new File(AppStorage.getExternalStorageRoot(context), "storagemanager.db");
        if(backupFile.exists()) {
            File originalDbFile = new File(AppStorage.getExternalStorageRoot(context), "storagemanager.db");

            // The helper is closed before the file is overwritten so that no open connection keeps
            // using the old database file.
            DatabaseHelper.getInstance(context).close();
            File destinationFile = context.getDatabasePath("storagemanager.db");
            destinationFile.mkdirs();

            // The extracted copy is deleted only after a successful copy; if copyFile throws, it
            // stays in the storage root.
            FileUtils.copyFile(originalDbFile, destinationFile);
            FileUtils.deleteQuietly(originalDbFile);

            // Datenbank nach dem Ersetzen neu öffnen
            DatabaseHelper.getInstance(context).getWritableDatabase().close();
        }

        OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, context.getString(R.string.backup_import), context.getString(R.string.import_settings));
        // Geräteeigene Cloud-Backup-Einstellungen bleiben beim Import erhalten
        long backupLastUpload = Settings.getCloudBackupLastUpload(context);
        // Each value read here is written back after the import below, so the imported settings
        // cannot replace these device-specific keys, and they are rewritten even when the archive
        // has no settings file.
        boolean recalculateStock = Settings.isRecalculateStock(context);
        CloudBackupService backupService = Settings.getCloudBackupService(context);
        boolean overwriteBackupfile = Settings.isCloudBackupOverwriteBackupFile(context);
        boolean downloadBackupAtStartup = Settings.isCloudBackupDownloadAtStartup(context);
        boolean uploadBackupAtExit = Settings.isCloudBackupUploadAtExit(context);
        String dropboxPath = Settings.getDropboxPath(context);
        String dropboxLogin = Settings.getDropboxLogin(context);
        String dropboxCredential = Settings.getDropboxCredential(context);
        File settingsFile = new File(AppStorage.getExternalStorageRoot(context), SETTINGS_FILE_NAME);
        if(settingsFile.exists()) {
            Settings.settingsImport(context, settingsFile);
            FileUtils.deleteQuietly(settingsFile);
        }
        // The restore must come after settingsImport, because the import would overwrite these
        // keys if the order were reversed.
        Settings.setCloudBackupLastUpload(context, backupLastUpload);
        Settings.setRecalculateStock(context, recalculateStock);
        Settings.setCloudBackupService(context, backupService);
        Settings.setCloudBackupOverwriteBackupFile(context, overwriteBackupfile);
        Settings.setCloudBackupDownloadAtStartup(context, downloadBackupAtStartup);
        Settings.setCloudBackupUploadAtExit(context, uploadBackupAtExit);
        Settings.setDropboxPath(context, dropboxPath);
        Settings.setDropboxLogin(context,dropboxLogin);
        Settings.setDropboxCredential(context,dropboxCredential);

        return true;
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. For
     * example, an entry named "../x" resolves to the root's parent and throws. When zip4j reports
     * no headers, the method returns without checking anything.
     */
    private static void checkZipEntries(ZipFile zipFile, File destDir) throws ZipException, IOException {
        String destPath = destDir.getCanonicalPath();
        List fileHeaders = zipFile.getFileHeaders();
        if (fileHeaders == null) {
            return;
        }
        for (Object header : fileHeaders) {
            String entryName = ((FileHeader) header).getFileName();
            String entryPath = new File(destDir, entryName).getCanonicalPath();
            // Adding the separator stops a sibling path with the same prefix from passing; for a
            // root ending in "files", an entry resolving to "files2/a" fails this test. An entry
            // that resolves exactly to the root is allowed.
            if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
                throw new ZipException("Invalid zip entry: " + entryName);
            }
        }
    }

    /**
     * The timestamp has 14 digits, from the year down to the second, so names sort in time order;
     * two calls within the same second return the same name.
     */
    public static String getUniqueFileName() {
        return "backup" + (new SimpleDateFormat("yyyyMMddHHmmss")).format(Calendar.getInstance().getTime()) + BACKUP_FILE_EXPRESSION;
    }

    /**
     * Compares the SQLite user_version of the extracted file with that of the open app database.
     * Only a strictly higher remote version returns true; for example, local 5 and remote 6 gives
     * true, while equal versions give false and the restore continues.
     */
    private static boolean isRemoteDbNewerThanLocalDb(Context context, String destDatabaseFile) {
        int versionLocalDb = DatabaseHelper.getInstance(context).getReadableDatabase().getVersion();
        SQLiteDatabase destDb = SQLiteDatabase.openDatabase(destDatabaseFile, null, SQLiteDatabase.OPEN_READWRITE);
        int versionRemoteDb = destDb.getVersion();
        destDb.close();
        return versionRemoteDb > versionLocalDb;
    }

    // Dialog, der zum Aktualisieren der App im Play Store auffordert
    public static void showAppDownloadDialog(final Activity activity){
        // The dialog is posted to the UI thread so the method can be called from a background
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String updateAppMessage = activity.getString(R.string.you_must_first_upgrade_your_app_to_the_latest_version) + ". " + activity.getString(R.string.would_you_like_to_update_now);
                new LovelyStandardDialog(activity)
                        .setTopColorRes(R.color.primary_dark)
                        .setIcon(R.drawable.ic_file_download_white)
                        .setTitle(R.string.different_versions)
                        .setMessage(updateAppMessage)
                        .setPositiveButton(R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When the store page opens, the activity stays open; only when it
                                // cannot be opened does the user see an error and the activity
                                // finish.
                                if (!IntentUtils.rateApp(activity)) {
                                    ToastHelper.showToastError(activity, activity.getString(R.string.play_store_not_found));
                                    activity.finish();
                                }
                            }
                        })
                        .setNegativeButton(R.string.no, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Declining the update shows an error and finishes the activity,
                                // so the user cannot continue without updating.
                                ToastHelper.showToastError(activity, activity.getString(R.string.failed));
                                activity.finish();
                            }
                        })
                        .show();
            }
        });
    }
}
