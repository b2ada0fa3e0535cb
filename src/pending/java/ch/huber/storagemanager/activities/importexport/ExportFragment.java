/*
 * Exports the list chosen in a spinner, products, customers or suppliers, as a CSV or XLS file
 * into a folder the user picks. Each of the two buttons records its file type and requests
 * write-storage permission if it is missing. Once the permission is granted, the folder picker
 * opens with request code 100. The picked folder URI and the recorded type start an AsyncTask. The
 * task reads the spinner position on the main thread, then runs the matching exporter on a
 * background thread, and ends with a success dialog naming the file or an error dialog with the
 * exception's message.
 */
package ch.huber.storagemanager.activities.importexport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.helper.documents.DocumentsHelper;
import ch.huber.storagemanager.helper.permissions.PermissionHelper;
import ch.huber.storagemanager.helper.toasts.ToastHelper;
import ch.huber.storagemanager.importexport.export.csv.ExportCustomersCsv;
import ch.huber.storagemanager.importexport.export.csv.ExportProductsCsv;
import ch.huber.storagemanager.importexport.export.csv.ExportSuppliersCsv;
import ch.huber.storagemanager.importexport.export.xls.ExportCustomersXls;
import ch.huber.storagemanager.importexport.export.xls.ExportProductsXls;
import ch.huber.storagemanager.importexport.export.xls.ExportSuppliersXls;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class ExportFragment extends Fragment{
    public static final String TAG = "ExportFragment";

    /**
     * Spinner positions for the three lists; doInBackground switches on them, so they must follow
     * the order of the spinner's entries.
     */
    private static final int LISTTYPE_PRODUCTS = 0;
    private static final int LISTTYPE_CUSTOMERS = 1;
    private static final int LISTTYPE_SUPPLIERS = 2;

    /**
     * Request code for the write-storage permission, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;

    // Views
    private Spinner listSpinner;
    private Button startExportCsv;
    private Button startExportXls;
    private ProgressBar loadingWheel;

    /**
     * Set when a button is clicked and read when the folder picker returns. It is null until the
     * first click, and kept in the saved state while the picker is open.
     */
    private FileType selectedFileType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the type saved in onSaveInstanceState when the fragment is recreated, so a
            // picker result that arrives afterwards can still be routed to the right export.
            this.selectedFileType = (FileType) savedInstanceState.getSerializable("selected_file_type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // FileType is an enum, so it is Serializable and fits in the Bundle; before any click the
        // stored value is null.
        outState.putSerializable("selected_file_type", this.selectedFileType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.activity_importexport_export, container, false);
        refViews(view);
        setListeners();
        return view;
    }

    private void refViews(View view){
        this.listSpinner = (Spinner) view.findViewById(R.id.importexport_export_spinner);
        this.startExportCsv = (Button) view.findViewById(R.id.importexport_export_start_export_csv_button);
        this.startExportXls = (Button) view.findViewById(R.id.importexport_export_start_export_xls_button);
        this.loadingWheel = (ProgressBar) view.findViewById(R.id.import_export_export_loadingwheel_progressbar);
    }

    private void setListeners(){
        // Both buttons share one listener class, which tells them apart by view id.
        this.startExportCsv.setOnClickListener(new ExportFileClickedListener());
        this.startExportXls.setOnClickListener(new ExportFileClickedListener());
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
                // explicit grant.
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
        // A denial ends the flow with a toast; the recorded file type stays for the next click.
        ToastHelper.showToastError(getActivity(), R.string.permission_denied);
    }

    //
    // <editor-fold desc="Choose Directory Intent">
    //

    private void launchChooseDocumentDirectoryIntent(){
        // Request code 100 ties this launch to the case in onActivityResult.
        startActivityForResult(DocumentsHelper.getChooseDocumentFolderIntent(), 100);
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
        // A cancelled picker returns a result other than RESULT_OK and nothing is exported.
        if(resultCode == Activity.RESULT_OK && data.getData() != null){
            Uri uri = data.getData();
            // The picker result carries only the folder URI, so the type recorded at the click
            // decides whether the CSV or the XLS export runs.
            switch(this.selectedFileType){
                case CSV:
                    launchCsvExport(uri);
                    break;
                case XLS:
                    launchXlsExport(uri);
                    break;
                default:
                    showResultDialogError(new Exception(getString(R.string.no_file_found)));
                    break;
            }
        }
    }

    //
    // </editor-fold desc="Choose Directory Intent">
    //
    // </editor-fold desc="Permission Handling">
    //


    private void launchCsvExport(Uri fileUri){
        new ExportThread(fileUri, FileType.CSV).execute();
    }

    private void launchXlsExport(Uri fileUri){
        new ExportThread(fileUri, FileType.XLS).execute();
    }

    //
    // <editor-fold desc="Closing Dialogs">
    //

    private void showResultDialogSuccess(String filename){
        new LovelyStandardDialog(getActivity())
                .setTopColorRes(R.color.primary_dark)
                .setIcon(R.drawable.ic_import_export_white)
                .setTitle(R.string.export)
                .setMessage(getString(R.string.export_successful) + "\n" + getString(R.string.file) + " " + filename)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void showResultDialogError(Exception ex){
        // The exception's message is shown as is, so the wording comes from the exporter or the
        // step that threw.
        new LovelyStandardDialog(getActivity())
                .setTopColorRes(R.color.light_red)
                .setIcon(R.drawable.ic_import_export_white)
                .setTitle(R.string.export)
                .setMessage(ex.getMessage())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    //
    // </editor-fold desc="Closing Dialogs">
    //

    // <editor-fold desc="Listeners">

    private class ExportFileClickedListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The clicked button's id sets the file type before the permission check. This way the
            // type is already recorded when the picker opens later from
            // onRequestPermissionsResult.
            switch (view.getId()) {
                case R.id.importexport_export_start_export_csv_button:
                    selectedFileType = FileType.CSV;
                    break;
                case R.id.importexport_export_start_export_xls_button:
                    selectedFileType = FileType.XLS;
                    break;
            }

            // If the permission is already held, the picker opens at once; otherwise it opens only
            // after a grant in onRequestPermissionsResult.
            if(!PermissionHelper.hasPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")){
                // Asked through the fragment, so that its onRequestPermissionsResult receives the answer.
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSION_WRITE_EXTERNAL_STORAGE);
            } else {
                permissionWriteExternalStorageGranted();
            }
        }
    }

    // </editor-fold desc="Listeners">

    private class ExportThread extends AsyncTask<Void, Void, Exception> {
        private Uri fileUri;
        private FileType fileType;
        /**
         * Copied from the spinner in onPreExecute, so doInBackground never reads the view from the
         * background thread.
         */
        private int selectedItemPosition;
        private String filename;

        public ExportThread(Uri fileUri, FileType fileType){
            this.fileUri = fileUri;
            this.fileType = fileType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the main thread at task start. A spinner change made while the
            // export runs therefore does not change which list is written.
            this.selectedItemPosition = listSpinner.getSelectedItemPosition();
            loadingWheel.setVisibility(View.VISIBLE);
        }

        @Override
        protected Exception doInBackground(Void... params) {
            // Each list case chooses a CSV or XLS exporter by the file type. Each exporter
            // receives the activity and the folder URI, and its startExport returns the created
            // file's name. An exception in any case is returned as the task's result.
            switch(this.selectedItemPosition) {
                case LISTTYPE_PRODUCTS:
                    // List position 0 (=== products) selected

                    try {
                        switch (fileType) {
                            case CSV:
                                ExportProductsCsv eLCsv = new ExportProductsCsv(getActivity(), this.fileUri);
                                this.filename = eLCsv.startExport();
                                break;
                            case XLS:
                                ExportProductsXls eLXls = new ExportProductsXls(getActivity(), this.fileUri);
                                this.filename = eLXls.startExport();
                                break;
                        }

                    } catch (Exception e) {
                        return e;
                    }
                    break;
                case LISTTYPE_CUSTOMERS:
                    // List position 1 (===customers) selected

                    try {
                        switch (this.fileType) {
                            case CSV:
                                ExportCustomersCsv ecCsv = new ExportCustomersCsv(getActivity(), this.fileUri);
                                this.filename = ecCsv.startExport();
                                break;
                            case XLS:
                                ExportCustomersXls ecXls = new ExportCustomersXls(getActivity(), this.fileUri);
                                this.filename = ecXls.startExport();
                                break;
                        }
                    } catch (Exception e) {
                        return e;
                    }
                    break;
                case LISTTYPE_SUPPLIERS:
                    // List position 2 (===suppliers) selected

                    try {
                        switch (this.fileType) {
                            case CSV:
                                ExportSuppliersCsv esCsv = new ExportSuppliersCsv(getActivity(), this.fileUri);
                                this.filename = esCsv.startExport();
                                break;
                            case XLS:
                                ExportSuppliersXls esXls = new ExportSuppliersXls(getActivity(), this.fileUri);
                                this.filename = esXls.startExport();
                                break;
                        }
                    } catch (Exception e) {
                        return e;
                    }
                    break;
            }
            
            // Reached when no exporter threw; the null result tells onPostExecute to show the
            // success dialog.
            return null;
        }

        @Override
        protected void onPostExecute(Exception result) {
            super.onPostExecute(result);
            // The wheel is hidden before the activity check, so it disappears on both outcomes and
            // when no dialog can be shown.
            loadingWheel.setVisibility(View.INVISIBLE);
            // A screen left or rotated meanwhile has no activity to show a dialog in.
            if(getActivity() == null)
                return;
            
            if(result == null){
                showResultDialogSuccess(filename);
            } else {
                showResultDialogError(result);
            }
        }
    }

    /**
     * The two formats the buttons map to. Being an enum makes it Serializable, which lets it be
     * kept in the saved state.
     */
    private enum FileType{
        CSV, XLS
    }
}
