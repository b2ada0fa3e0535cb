/*
 * Base screen for backing up to and restoring from a cloud service: it lays out the path field,
 * the upload and download buttons and the last-transfer times, while subclasses supply the
 * storage, the login state and what the buttons do. getIntent picks the subclass from the saved
 * service setting, and the upload-and-finish or download-and-finish extras set flags on creation.
 * upload and download show a progress dialog and run a task on a new thread. CloudBackupStateEvent
 * posts, received between onStart and onStop, update that dialog on the main thread and, once the
 * transfer is done, either close the screen or show the result.
 */
package ch.huber.storagemanager.activities.cloudbackup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ch.huber.storagemanager.R;
import ch.huber.storagemanager.activities.cloudbackup.dropbox.DropboxActivity;
import ch.huber.storagemanager.cloudbackup.CloudStorage;
import ch.huber.storagemanager.cloudbackup.tasks.DownloadTask;
import ch.huber.storagemanager.cloudbackup.tasks.UploadTask;
import ch.huber.storagemanager.events.CloudBackupStateEvent;
import ch.huber.storagemanager.helper.backup.Backup;
import ch.huber.storagemanager.helper.dialogs.DialogHelper;
import ch.huber.storagemanager.helper.formats.DateTimeFormatHelper;
import ch.huber.storagemanager.settings.Settings;

import com.yarolegovich.lovelydialog.LovelyProgressDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CloudBackupActivity extends AppCompatActivity {

    /**
     * Boolean extras; when either is set, the screen closes itself once a transfer finishes
     * instead of showing the result.
     */
    private static final String INTENT_EXTRA_DOWNLOAD_AND_FINISH = "downloadAndFinish";
    private static final String INTENT_EXTRA_UPLOAD_AND_FINISH = "uploadAndFinish";
    /**
     * Request codes that onActivityResult routes to the path handler and to the file-import
     * handler.
     */
    protected static final int REQUEST_INTENT_PATH = 1;
    protected static final int REQUEST_INTENT_FILE = 2;
    protected Toolbar toolbar;
    protected EditText path;
    private ImageView upload;
    private ImageView download;
    private TextView lastDownload;
    private TextView lastUpload;
    /**
     * Progress dialog of the latest transfer; it stays null until upload or download runs, and
     * onEvent ignores events while it is null.
     */
    private LovelyProgressDialog dialog;
    /**
     * Flags a subclass can read; they are set here from the launch extras or from the warning
     * dialog.
     */
    protected boolean downloadClicked = false;
    protected boolean uploadClicked = false;
    protected boolean pathClicked = false;

    public static Intent getIntent(Context c){
        // Only Dropbox has a screen; any other saved service throws UnsupportedOperationException.
        switch (Settings.getCloudBackupService(c)){
            case DROPBOX:
                return new Intent(c, DropboxActivity.class);
            default:
                throw new UnsupportedOperationException("Unknown service: " + Settings.getCloudBackupService(c));
        }
    }

    public static Intent getUploadAndFinishIntent(Context c){
        Intent result = getIntent(c);
        result.putExtra(INTENT_EXTRA_UPLOAD_AND_FINISH, true);
        return result;
    }

    public static Intent getDownloadAndFinishIntent(Context c){
        Intent result = getIntent(c);
        result.putExtra(INTENT_EXTRA_DOWNLOAD_AND_FINISH, true);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_backup);
        // refViews must run first because the toolbar, listener and history steps use the views it
        // finds; the intent extras are checked last, once the screen is set up.
        refViews();
        initToolbar();
        setListeners();
        setSettings();
        setHistory();
        checkIntentExtras();
    }

    private void checkIntentExtras() {
        // A download-and-finish launch checks the saved times first. With last download 2000 and
        // last upload 1000, the warning dialog is shown and the method returns, so an
        // upload-and-finish extra is not read. With equal times, such as both 0, downloadClicked
        // is set at once.
        if(getDownloadAndFinishFromIntent()){
            long lastDownload = Settings.getCloudBackupLastDownload(this);
            long lastUpload = Settings.getCloudBackupLastUpload(this);
            if(lastDownload > lastUpload){
                showWarnDialog();
                return;
            } else {
                downloadClicked = true;
            }
        }
        if(getUploadAndFinishFromIntent()){
            uploadClicked = true;
        }
    }

    private void showWarnDialog() {
        new LovelyStandardDialog(this)
                .setTopColorRes(R.color.light_red)
                .setIcon(R.drawable.ic_error_outline_white)
                .setTitle(R.string.warning)
                .setMessage(R.string.the_last_upload_is_newer_than_the_last_download_message)
                .setPositiveButton(R.string.yes, v -> {
                    downloadClicked = true;
                    // onResume is called directly so that setSettings runs again now that
                    // downloadClicked is true.
                    onResume();
                })
                .setNegativeButton(R.string.cancel, v-> finish())
                .show();
    }

    protected boolean getDownloadAndFinishFromIntent(){
        return getIntent().getBooleanExtra(INTENT_EXTRA_DOWNLOAD_AND_FINISH, false);
    }

    protected boolean getUploadAndFinishFromIntent(){
        return getIntent().getBooleanExtra(INTENT_EXTRA_UPLOAD_AND_FINISH, false);
    }

    protected abstract void setSettings();

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so state events posted while the screen is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSettings();
    }

    private void refViews() {
        toolbar = (Toolbar) findViewById(R.id.dropbox_login_toolbar);
        path = (EditText) findViewById(R.id.cloud_backup_path);
        upload = (ImageView) findViewById(R.id.cloud_backup_upload);
        download = (ImageView) findViewById(R.id.cloud_backup_download);
        lastDownload = (TextView) findViewById(R.id.cloud_backup_last_download_value);
        lastUpload = (TextView) findViewById(R.id.cloud_backup_last_upload_value);
    }

    protected void initToolbar() {
        toolbar.setTitle(R.string.cloud_backup);
        setSupportActionBar(toolbar);
    }

    private void setListeners(){
        path.setOnClickListener(new PathClicked());
        upload.setOnClickListener(new UploadClicked());
        download.setOnClickListener(new DownloadClicked());
    }

    protected void setHistory(){
        // A stored time of 0 or less means none is recorded, and the text keeps its layout value.
        if(Settings.getCloudBackupLastDownload(this) > 0)
            lastDownload.setText(DateTimeFormatHelper.getDateTimeLong(Settings.getCloudBackupLastDownload(this)));
        if(Settings.getCloudBackupLastUpload(this) > 0)
            lastUpload.setText(DateTimeFormatHelper.getDateTimeLong(Settings.getCloudBackupLastUpload(this)));
    }

    protected void upload(String pathString, String activeAccountType){
        // A new dialog replaces the field before the task starts, so events go to the dialog of
        // the newest transfer.
        dialog = new LovelyProgressDialog(this);
        dialog.setIcon(R.drawable.ic_file_download_white);
        dialog.setTopColorRes(R.color.primary_dark);
        dialog.setTitle(R.string.upload);
        dialog.show();
        // The task gets this activity, the subclass's storage, the path and the account type, and
        // runs off the main thread.
        new Thread(new UploadTask(this, getCloudStorage(), pathString, activeAccountType)).start();
    }

    protected void download(String pathString){
        dialog = new LovelyProgressDialog(this);
        dialog.setIcon(R.drawable.ic_file_download_white);
        dialog.setTopColorRes(R.color.primary_dark);
        dialog.setTitle(R.string.download);
        dialog.show();
        new Thread(new DownloadTask(this, getCloudStorage(), pathString)).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloudBackupStateEvent e){
        // STARTED and RUNNING only change the message; FINISHED, ERROR and UPDATE_APP dismiss the
        // dialog but leave the field set.
        if(dialog != null){
            switch (e.getState()){
                case RUNNING:
                    dialog.setMessage(e.getText());
                    break;
                case STARTED:
                    dialog.setMessage(e.getText());
                    break;
                case FINISHED:
                    dialog.dismiss();
                    setHistory();
                    // Launches with either finish extra close the screen without a result dialog;
                    // the history is refreshed first.
                    if(getDownloadAndFinishFromIntent() || getUploadAndFinishFromIntent()){
                        finish();
                    } else {
                        new DialogHelper(this).showAlert(R.drawable.ic_done_white, e.getTitle(), e.getText());
                    }
                    break;
                case ERROR:
                    dialog.dismiss();
                    new DialogHelper(this).showError(e.getTitle(), e.getText());
                    break;
                case UPDATE_APP:
                    dialog.dismiss();
                    Backup.showAppDownloadDialog(this);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unknown request codes are only passed to the superclass.
        switch (requestCode){
            case REQUEST_INTENT_PATH:
                handlePathIntent(requestCode, resultCode, data);
                break;
            case REQUEST_INTENT_FILE:
                handleFileIntent(requestCode, resultCode, data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handlePathIntent(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            // The path extra goes to the subclass as is, and may be null if the result carries
            // none.
            onPathIntentReceived(data.getStringExtra("path"));
        }
    }

    private void handleFileIntent(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            String filePath = data.getStringExtra("path");
            // A missing path is ignored; otherwise the user confirms before the backup at that
            // path is downloaded.
            if(filePath != null){
                showBackupImportDialog(filePath);
            }
        }
    }

    private void showBackupImportDialog(String filePath) {
        // Confirming starts download with the chosen path; declining does nothing further.
        new LovelyStandardDialog(this)
                .setTopColorRes(R.color.primary_dark)
                .setIcon(R.drawable.ic_backup_restore_white)
                .setTitle(R.string.backup_import)
                .setMessage(getString(R.string.do_you_want_to_import_the_backup_from, filePath))
                .setPositiveButton(android.R.string.yes, v -> download(filePath))
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    protected abstract void onPathIntentReceived(String pathString);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_cloudbackup_login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem backups = menu.findItem(R.id.cloudbackup_login_optionsmenu_backups);
        MenuItem logout = menu.findItem(R.id.cloudbackup_login_optionsmenu_logout);
        // Backups and logout are shown only while the subclass reports a login; isLoggedIn is
        // called once for each item.
        backups.setVisible(isLoggedIn());
        logout.setVisible(isLoggedIn());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.cloudbackup_login_optionsmenu_backups:
                showBackupFiles();
                break;
            case R.id.cloudbackup_login_optionsmenu_logout:
                logout();
                break;
        }
        // Every item counts as handled, including ones this switch does not match.
        return true;
    }

    protected abstract void showBackupFiles();

    protected abstract void login();

    protected abstract void logout();

    protected abstract boolean isLoggedIn();

    protected abstract CloudStorage getCloudStorage();

    /**
     * The three listener classes only forward taps to the hook methods below, whose empty bodies
     * make a tap do nothing unless a subclass overrides them.
     */
    private class PathClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onPathClicked();
        }

    }

    private class UploadClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onUploadClicked();
        }

    }

    private class DownloadClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onDownloadClicked();
        }

    }

    protected void onPathClicked() {
    }

    protected void onUploadClicked() {
    }

    protected void onDownloadClicked() {
    }

}
