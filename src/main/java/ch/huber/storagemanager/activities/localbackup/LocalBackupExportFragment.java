/*
 * Exports a backup of the app's data as a zip file into a folder the user picks. On versions
 * before API 29, a click on the export button first requests write-storage permission if it is
 * missing. Once the permission is granted, or when none is needed, the folder picker opens with
 * request code 100. The picked folder URI goes to an AsyncTask that builds the zip and copies it
 * into a new document in that folder on a background thread. The loading wheel shows while the
 * task runs, and it ends with a success dialog naming the file or an error dialog carrying the
 * exception's message.
 */
package ch.huber.storagemanager.activities.localbackup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import ch.huber.storagemanager.R;
import app.permission.PermissionHelper;
import app.toast.ToastHelper;
import app.ui.backup.BackupManager;
import documents.DocumentPickerHelper;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.File;

public class LocalBackupExportFragment extends Fragment{
    public static final String TAG = "LocalBackupExportFragment";
    /**
     * Request code for the write-storage permission; onRequestPermissionsResult matches on it to
     * tell this answer apart from others.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;

    // Views
    private Button startExport;
    private ProgressBar loadingWheel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.activity_local_backup_export, container, false);
        refViews(view);
        setListeners();
        return view;
    }

    private void refViews(View view){
        this.startExport = (Button) view.findViewById(R.id.local_backup_export_start_export_button);
        this.loadingWheel = (ProgressBar) view.findViewById(R.id.local_backup_export_loadingwheel_progressbar);
    }

    private void setListeners(){
        this.startExport.setOnClickListener(new ExportClickedListener());
    }

    //
    // <editor-fold desc="Permission Handling">
    //

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch(requestCode){
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                // An empty grant array counts as denied, so the picker opens only after an
                // explicit grant of the single requested permission.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    permissionWriteExternalStorageGranted();
                } else {
                    permissionWriteExternalStorageDenied();
                }
                break;
        }
    }

    private void permissionWriteExternalStorageGranted(){
        launchChooseDocumentDirectoryIntent();
    }

    private void permissionWriteExternalStorageDenied(){
        // A denial ends the flow here with a toast; no picker opens and no backup is made.
        ToastHelper.showToastError(getActivity(), R.string.permission_denied);
    }

    //
    // <editor-fold desc="Choose Directory Intent">
    //

    private void launchChooseDocumentDirectoryIntent(){
        // Request code 100 ties this launch to the case in onActivityResult, so both places must
        // change together.
        startActivityForResult(DocumentPickerHelper.createPickerIntent(), 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 100:
                handleChooseDirectoryIntentResult(requestCode, resultCode, data);
                break;
        }
    }

    private void handleChooseDirectoryIntentResult(int requestCode, int resultCode, Intent data){
        // A cancelled picker returns a result other than RESULT_OK and nothing follows. The
        // RESULT_OK test comes first, so the URI is read only from a successful result.
        if(resultCode == Activity.RESULT_OK && data.getData() != null){
            Uri uri = data.getData();
            launchBackupExport(uri);

        }
    }

    //
    // </editor-fold desc="Choose Directory Intent">
    //
    // </editor-fold desc="Permission Handling">
    //

    private void launchBackupExport(Uri fileUri){
        // The export runs through an AsyncTask so that building and copying the zip does its file
        // work off the main thread.
        new ExportThread(fileUri).execute();
    }

    //
    // <editor-fold desc="Dialogs">
    //

    private void showResultDialogSuccess(String filename){
        new LovelyStandardDialog(getActivity())
                .setTopColorRes(R.color.primary_dark)
                .setIcon(R.drawable.ic_import_export_white)
                .setTitle(R.string.backup_export)
                .setMessage(getString(R.string.export_successful) + "\n" + getString(R.string.file) + " " + filename)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The exception's message is shown as is, so the wording comes from whichever step of
     * createBackup threw.
     */
    private void showResultDialogError(Exception ex){
        new LovelyStandardDialog(getActivity())
                .setTopColorRes(R.color.light_red)
                .setIcon(R.drawable.ic_import_export_white)
                .setTitle(R.string.backup_export)
                .setMessage(ex.getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    //
    // </editor-fold desc="Dialogs">
    //

    // <editor-fold desc="Listeners">

    private class ExportClickedListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // If permission is already granted, the folder picker opens at once. Otherwise it
            // opens from onRequestPermissionsResult. From API 29 the picked folder needs no
            // storage permission, which is no longer granted there.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !PermissionHelper.hasPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")){
                // Asked through the fragment, so that its onRequestPermissionsResult receives the answer.
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSION_WRITE_EXTERNAL_STORAGE);
            } else {
                permissionWriteExternalStorageGranted();
            }
        }
    }

    // </editor-fold desc="Listeners">

    // <editor-fold desc="Threads">

    private class ExportThread extends AsyncTask<Void, Void, Exception> {
        private Uri fileUri;
        private String filename;

        public ExportThread(Uri fileUri){
            this.fileUri = fileUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingWheel.setVisibility(View.VISIBLE);
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                // The name is kept on the task so that onPostExecute, which AsyncTask runs on the
                // main thread after this method, can show it in the success dialog.
                this.filename = createBackup(this.fileUri);
            } catch (Exception e){
                // Any exception is handed back as the result rather than thrown, so onPostExecute
                // chooses between the dialogs: null means success.
                return e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception result) {
            super.onPostExecute(result);
            // The wheel is hidden before the activity check, so it disappears on success, on
            // failure, and when no dialog can be shown.
            loadingWheel.setVisibility(View.INVISIBLE);
            // A screen left or rotated meanwhile has no activity to show a dialog in.
            if(getActivity() == null)
                return;

            if(result == null){
                showResultDialogSuccess(this.filename);
            } else {
                showResultDialogError(result);
            }
        }
    }

    /**
     * Runs on the background thread from doInBackground. The steps must run in this order: the zip
     * must exist before its bytes are copied, and the document must first be created in the picked
     * folder to get the URI that saveFile writes into. Returns the created document's name for the
     * success dialog.
     */
    private String createBackup(Uri uri) throws Exception {
        // Create zip file
        File backupFile = BackupManager.createBackup(getActivity());

        // Create document
        String uniqueFilename = BackupManager.backupFileName();
        DocumentFile document = DocumentPickerHelper.createDocument(getActivity(), uri, uniqueFilename);

        // Fill document
        DocumentPickerHelper.saveFile(getActivity(), document.getUri(), backupFile);

        return uniqueFilename;
    }

    // </editor-fold desc="Threads">
}
