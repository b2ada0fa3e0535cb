/*
 * Hosts the shared screen for a cloud backup service, and concrete subclasses supply the service,
 * the login state and the button actions. onCreate inflates the layout, wires the three buttons to
 * overridable hooks, shows the last sync times and reads the intent extras that request an
 * automatic download or upload. Transfers show a progress dialog and run on Dispatchers.IO. Their
 * progress comes back as UploadModule events on the main thread, which update or close that
 * dialog. The companion builds the intents that start the screen for the service chosen in
 * settings.
 */
package app.cloudbackup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.databinding.CloudBackupBinding
import app.settings2.AppPreferences
import app.ui.backup.BackupManager
import base.BaseActivity
import alerts.AlertDialogHelper
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.cloudbackup.dropbox.DropboxActivity
import app.format.DateFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ch.huber.storagemanager.cloudbackup.CloudBackupService
import app.cloud.CloudStorage as CloudService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.transfer.CloudUploader
import app.events.UploadModule
import dialog.ConfirmDialogBuilder
import dialogs.ProgressDialogBuilder

abstract class CloudBackupBaseActivity : BaseActivity() {

    protected lateinit var binding: CloudBackupBinding

    /**
     * Set by handleAutoActions or by confirming the conflict dialog; subclasses read it to start a
     * download themselves.
     */
    protected var isDownloadPending: Boolean = false

    protected var isUploadPending: Boolean = false

    protected var isActionDone: Boolean = false

    private var activeDialog: ProgressDialogBuilder? = null

    /**
     * Handed to CloudUploader for every upload and download.
     */
    protected abstract val cloudService: CloudService

    protected abstract fun refreshLoginState()

    protected abstract fun onLogoutRequested()

    protected abstract fun onBackupsRequested()

    protected abstract fun isLoggedIn(): Boolean

    /**
     * Receives the "path" extra of a request-code-1 result, which may be null.
     */
    protected abstract fun onPathSelected(path: String?)

    /**
     * Optional override.
     */
    protected open fun onFirstButtonClicked() {
    }

    /**
     * Optional override.
     */
    protected open fun onSecondButtonClicked() {
    }

    /**
     * Optional override.
     */
    protected open fun onThirdButtonClicked() {
    }

    protected open fun setupToolbar() {
        binding.toolbar.setTitle(R.string.cloud_backup)
        setSupportActionBar(binding.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding must be inflated before setContentView and before any step that touches its
        // views; handleAutoActions runs last, so the login state and labels are already set when a
        // conflict dialog appears.
        super.onCreate(savedInstanceState)
        initBinding()
        setContentView(binding.root)
        setupToolbar()
        bindListeners()
        refreshLoginState()
        updateSizeLabels()
        handleAutoActions()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_cloudbackup_login, menu)
        return super.onCreateOptionsMenu(menu)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(module: UploadModule) {
        // Events arriving before this screen has started any transfer have no dialog to update and
        // are dropped.
        if (activeDialog == null) {
            return
        }

        when (module.result) {
            UploadModule.UploadResult.STARTED -> activeDialog?.setMessage(module.message)
            UploadModule.UploadResult.RUNNING -> activeDialog?.setMessage(module.message)
            UploadModule.UploadResult.UPDATE_APP -> {
                activeDialog?.dismiss()
                BackupManager.postUpdateDialog(this)
            }
            UploadModule.UploadResult.FINISHED -> {
                activeDialog?.dismiss()
                updateSizeLabels()

                // When opened with either auto extra, a successful transfer closes the screen
                // instead of showing a result dialog.
                if (hasDownloadAndFinishExtra() || hasUploadAndFinishExtra()) {
                    finish()
                } else {
                    AlertDialogHelper(this)
                        .showDialogWithIcon(R.drawable.ic_done_white, module.title, module.message)
                }
            }
            UploadModule.UploadResult.ERROR -> {
                activeDialog?.dismiss()
                AlertDialogHelper(this).showDialog(module.title, module.message)
            }
            else -> {
                // keine Aktion
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Events are only delivered between onStart and onStop, so progress sent while the screen
        // is stopped is not seen here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Re-checks login on every return, for example after a login flow in another screen.
        refreshLoginState()
    }

    private fun initBinding() {
        binding = CloudBackupBinding.inflate(layoutInflater)
    }

    private fun updateSizeLabels() {
        // A stored time of 0 or less means no sync yet, and the label keeps its layout text.
        if (AppPreferences.getSyncLastDownload(this) > 0) {
            binding!!.lastDownloadValue.text = DateFormatter.format(AppPreferences.getSyncLastDownload(this))
        }

        if (AppPreferences.getSyncLastUpload(this) > 0) {
            binding!!.lastUploadValue.text = DateFormatter.format(AppPreferences.getSyncLastUpload(this))
        }
    }

    private fun bindListeners() {
        // The path row calls the second hook, upload the third and download the first.
        binding!!.path.setOnClickListener(SecondClickListener())
        binding!!.upload.setOnClickListener(ThirdClickListener())
        binding!!.download.setOnClickListener(FirstClickListener())
    }

    /**
     * The dialog is stored in activeDialog so onEvent can update and dismiss it. The upload itself
     * posts its progress through EventBus rather than returning a result here.
     */
    protected fun uploadFile(remoteFolderPath: String, fileName: String) {
        val progressBuilder = ProgressDialogBuilder(this@CloudBackupBaseActivity)
        progressBuilder.setIcon(R.drawable.ic_file_download_white)
        progressBuilder.setPrimaryColor(R.color.primary_dark)
        progressBuilder.setTitle(R.string.upload)
        progressBuilder.show()
        activeDialog = progressBuilder

        launch(Dispatchers.IO) {
            CloudUploader.upload(this@CloudBackupBaseActivity, cloudService, remoteFolderPath, fileName)
        }
    }

    protected fun downloadFile(remoteFilePath: String) {
        val progressBuilder = ProgressDialogBuilder(this@CloudBackupBaseActivity)
        progressBuilder.setIcon(R.drawable.ic_file_download_white)
        progressBuilder.setPrimaryColor(R.color.primary_dark)
        progressBuilder.setTitle(R.string.download)
        progressBuilder.show()
        activeDialog = progressBuilder

        launch(Dispatchers.IO) {
            CloudUploader.download(this@CloudBackupBaseActivity, cloudService, remoteFilePath)
        }
    }

    private fun showImportConfirmDialog(fileName: String) {
        ConfirmDialogBuilder(this)
            .setPrimaryColor(R.color.primary_dark)
            .setIcon(R.drawable.ic_backup_restore_white)
            .setTitle(R.string.backup_import)
            .setMessage(getString(R.string.do_you_want_to_import_the_backup_from, fileName))
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes, View.OnClickListener { v -> onDownloadClick(fileName, v) })
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Offers to continue anyway or to leave the screen.
     */
    private fun showUploadConflictDialog() {
        ConfirmDialogBuilder(this)
            .setPrimaryColor(R.color.error)
            .setIcon(R.drawable.ic_error_outline_white)
            .setTitle(R.string.warning)
            .setMessage(R.string.the_last_upload_is_newer_than_the_last_download_message)
            .setAccentColor(R.color.accent)
            .setPositiveButton(R.string.yes, View.OnClickListener { v -> onResumeClick(v) })
            .setNegativeButton(R.string.cancel, View.OnClickListener { v -> onFinishClick(v) })
            .show()
    }

    private fun onDownloadClick(remoteFilePath: String, v: View) {
        downloadFile(remoteFilePath)
    }

    private fun onResumeClick(v: View) {
        // Marks the download as pending, then calls onResume, which calls refreshLoginState again.
        isDownloadPending = true
        onResume()
    }

    private fun onFinishClick(v: View) {
        finish()
    }

    private inner class FirstClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            onFirstButtonClicked()
        }
    }

    private inner class SecondClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            onSecondButtonClicked()
        }
    }

    private inner class ThirdClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            onThirdButtonClicked()
        }
    }

    /**
     * For example, with a last download of 2000 and a last upload of 1000, 2000 > 1000 shows the
     * conflict dialog and returns before the upload extra is checked. With 1000 and 2000 the
     * download is marked pending. Equal times also count as no conflict.
     */
    private fun handleAutoActions() {
        if (hasDownloadAndFinishExtra()) {
            if (AppPreferences.getSyncLastDownload(this) > AppPreferences.getSyncLastUpload(this)) {
                showUploadConflictDialog()
                return
            } else {
                isDownloadPending = true
            }
        }

        if (hasUploadAndFinishExtra()) {
            isUploadPending = true
        }
    }

    private fun hasDownloadAndFinishExtra(): Boolean {
        return intent.getBooleanExtra("downloadAndFinish", false)
    }

    private fun hasUploadAndFinishExtra(): Boolean {
        return intent.getBooleanExtra("uploadAndFinish", false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 2 comes back from picking a backup to import, and code 1 from picking an
        // upload path. Other codes are passed on unchanged.
        when (requestCode) {
            2 -> handleDownloadResult(requestCode, resultCode, data)
            1 -> handleUploadResult(requestCode, resultCode, data)
            else -> {
                // no-op
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val backupsItem = menu.findItem(R.id.backups)
        val logoutItem = menu.findItem(R.id.logout)

        // Backups and logout are shown only while isLoggedIn() is true; Android calls this again
        // whenever the menu is invalidated.
        backupsItem.setVisible(isLoggedIn())
        logoutItem.setVisible(isLoggedIn())

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.logout -> {
                onLogoutRequested()
            }
            R.id.backups -> {
                onBackupsRequested()
            }
            else -> {
                // no-op
            }
        }
        // Every item, even an unknown one, is reported as handled, so the base class never sees
        // it.
        return true
    }

    private fun handleDownloadResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val fileName = data?.getStringExtra("path")
            // A result without a "path" extra is ignored and no confirmation is shown.
            if (fileName != null) {
                showImportConfirmDialog(fileName)
            }
        }
    }

    private fun handleUploadResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            onPathSelected(data?.getStringExtra("path"))
        }
    }

    companion object {
        fun createDownloadIntent(context: Context?): Intent {
            // The extra makes handleAutoActions mark a download as pending, and makes a finished
            // transfer close the screen.
            val intent = createServiceIntent(context)
            intent.putExtra("downloadAndFinish", true)
            return intent
        }

        fun createServiceIntent(context: Context?): Intent {
            val service = AppPreferences.getCloudBackupService(context)

            // Dropbox is the only supported service; any other stored value throws
            // UnsupportedOperationException with that value in the message.
            if (service != CloudBackupService.DROPBOX) {
                throw UnsupportedOperationException("Unknown service: " + AppPreferences.getCloudBackupService(context))
            }

            return Intent(context, DropboxActivity::class.java)
        }

        /** The screen of the cloud backup service chosen in the settings. */
        fun createCloudBackupIntent(context: Context?): Intent = createServiceIntent(context)

        fun createUploadIntent(context: Context?): Intent {
            val intent = createServiceIntent(context)
            // The counterpart of createDownloadIntent: it marks an upload as pending at start and
            // closes the screen when the transfer finishes.
            intent.putExtra("uploadAndFinish", true)
            return intent
        }
    }
}
