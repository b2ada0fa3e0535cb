/*
 * Restores app data from a zip backup file the user picks. A click opens a document picker limited
 * to openable zip files, with request code 100. A successful result's URI goes to an AsyncTask
 * that copies the file into the app's external storage root on a background thread and hands that
 * copy to BackupManager to restore. The loading wheel shows while the task runs, and it ends with
 * a success dialog or an error dialog that adds the text for nothing being imported.
 */
package ch.huber.storagemanager.activities.localbackup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import ch.huber.storagemanager.R;
import app.events.OrderProductEvents;
import app.events.UploadModule;
import app.storage2.AppStorage;
import app.ui.backup.BackupManager;
import documents.DocumentPickerHelper;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class LocalBackupImportFragment extends Fragment{
    public static final String TAG = "LocalBackupImportFragment";
    // Views
    private Button chooseFile;
    private ProgressBar loadingWheel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.activity_local_backup_import, container, false);
        refViews(view);
        setListeners();
        return view;
    }

    private void refViews(View view){
        this.chooseFile = (Button) view.findViewById(R.id.local_backup_import_choose_file_button);
        this.loadingWheel = (ProgressBar) view.findViewById(R.id.local_backup_import_loadingwheel_progressbar);
    }

    private void setListeners(){
        this.chooseFile.setOnClickListener(new ChooseFileClicked());
    }

    //
    // <editor-fold desc="Choose File Intent">
    //

    private void launchChooseFileIntent(){
        Intent intent = DocumentPickerHelper.createIntent();
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream, which
        // importBackup needs for openInputStream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/zip");

        // Request code 100 must match the case in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 100:
                handleChooseFileIntentResult(requestCode, resultCode, data);
                break;
        }
    }

    private void handleChooseFileIntentResult(int requestCode, int resultCode, Intent data){
        // A cancelled picker returns a result other than RESULT_OK and nothing is imported; the
        // URI is read only after that check passes.
        if(resultCode == Activity.RESULT_OK && data.getData() != null) {
            Uri uri = data.getData();
            launchBackupImport(uri);
        }
    }

    //
    // </editor-fold desc="Choose File Intent">
    //

    /**
     * Starts the import of the chosen backup file in the background.
     * @param fileUri (Chosen zip backup file)
     */
    private void launchBackupImport(Uri fileUri) {
        // The copy and restore involve file work, so they run in the task's background step and
        // not on the main thread.
        new ImportThread(fileUri).execute();
    }

    // <editor-fold desc="Import Data">
    private void importBackup(Uri fileUri) throws Exception{
        // Copy the chosen file into the app's external files directory
        InputStream fis = getActivity().getContentResolver().openInputStream(fileUri);
        // The copy always goes to the same file name, so each import overwrites the previous copy
        // before restoring from it.
        File oFile = new File(AppStorage.getExternalStorageRoot(getActivity()), "StorageManager.zip");
        FileUtils.copyInputStreamToFile(fis, oFile);

        // Reports a running progress state, with the step title and the zip's file name, after the
        // copy and before the restore begins.
        OrderProductEvents.postProgress(UploadModule.UploadResult.RUNNING, getString(R.string.import_backup_file), getString(R.string.import_pictures) + ": " + "StorageManager.zip");
        // A false result (a backup of a newer version) shows the app update dialog and ends the
        // import as failed.
        if(!BackupManager.restoreBackup(getActivity(), oFile)) {
            BackupManager.postUpdateDialog(getActivity());
            throw new Exception(getString(R.string.different_versions));
        }
    }

    // </editor-fold desc="Import Data">

    //
    // <editor-fold desc="Dialogs">
    //

    private void showResultDialogSuccess(){
        new LovelyStandardDialog(getActivity())
                .setTopColorRes(R.color.primary_dark)
                .setIcon(R.drawable.ic_import_export_white)
                .setTitle(R.string.backup_import)
                .setMessage(getString(R.string.import_was_successful))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void showResultDialogError(Exception ex){
        new LovelyStandardDialog(getActivity())
                .setTopColorRes(R.color.light_red)
                .setIcon(R.drawable.ic_import_export_white)
                .setTitle(R.string.backup_import)
                .setMessage(ex.getMessage() + "\n" + getString(R.string.nothing_was_imported))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    //
    // </editor-fold desc="Dialogs">
    //

    // <editor-fold desc="Listeners">

    private class ChooseFileClicked implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            launchChooseFileIntent();
        }
    }

    // </editor-fold desc="Listeners">

    // <editor-fold desc="Threads">

    private class ImportThread extends AsyncTask<Void, Void, Exception> {
        private Uri fileUri;

        public ImportThread(Uri fileUri){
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
                importBackup(this.fileUri);
            } catch (Exception e){
                // Any exception from the copy or the restore becomes the result; null tells
                // onPostExecute to show the success dialog.
                return e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception result) {
            super.onPostExecute(result);
            // The wheel is hidden before the activity check, so it disappears even when no dialog
            // can be shown.
            loadingWheel.setVisibility(View.INVISIBLE);
            // A screen left or rotated meanwhile has no activity to show a dialog in.
            if(getActivity() == null)
                return;

            if(result == null){
                showResultDialogSuccess();
            } else {
                showResultDialogError(result);
            }
        }
    }

    // </editor-fold desc="Threads">
}
