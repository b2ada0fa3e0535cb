/*
 * Drives the Dropbox screen of the cloud backup flow. Its three buttons download
 * StorageManager.zip from the stored Dropbox folder, open a folder picker, or upload
 * StorageManager.zip to that folder. Each button first checks the network and then the Dropbox
 * link. When not linked, it sets a pending flag and starts authentication, and onResume replays
 * the flagged action once the restored session is linked. The chosen folder is kept in
 * AppPreferences, where an empty string stands for the root.
 */
package ch.huber.storagemanager.activities.cloudbackup.dropbox

import ch.huber.storagemanager.R
import app.cloud.CloudStorage as CloudService
import app.cloudbackup.CloudBackupBaseActivity
import app.settings2.AppPreferences
import app.storage.ClientHolder
import app.storage.DropboxCloudStorage
import app.storage.DropboxLinker
import app.toast.ToastHelper
import app.ui2.TextJoiner as NetworkUtils

class DropboxActivity : CloudBackupBaseActivity() {

    /**
     * Opens DropboxFilesActivity in file mode at the stored folder. Request code 2 tells this
     * result apart from the folder picker, which uses code 1.
     */
    private fun launchFilePicker() {
        startActivityForResult(
            DropboxFilesActivity.createIntent(
                this,
                AppPreferences.getDropboxPath(this@DropboxActivity),
                DropboxFilesActivity.Task.CHOOSE_FILE
            ), 2
        )
    }

    override fun onFirstButtonClicked() {
        super.onFirstButtonClicked()
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, R.string.no_internet_connection)
        } else if (!DropboxLinker.isLinked(this@DropboxActivity)) {
            // The flag makes onResume call this method again once a login has linked the account.
            isDownloadPending = true
            startAuthentication()
        } else {
            // With the root stored as an empty string, this path becomes /StorageManager.zip.
            downloadFile("${AppPreferences.getDropboxPath(this@DropboxActivity)}/StorageManager.zip")
        }
    }

    override fun onSecondButtonClicked() {
        super.onSecondButtonClicked()
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, R.string.no_internet_connection)
        } else if (!DropboxLinker.isLinked(this@DropboxActivity)) {
            isActionDone = true
            startAuthentication()
        } else {
            startActivityForResult(
                DropboxFilesActivity.createIntent(
                    this,
                    AppPreferences.getDropboxPath(this@DropboxActivity),
                    DropboxFilesActivity.Task.CHOOSE_FOLDER
                ),
                1
            )
        }
    }

    override fun onPathSelected(path: String?) {
        if (path != null) {
            // A null path leaves the stored folder unchanged. Otherwise the path is saved and the
            // resume steps run again.
            AppPreferences.setDropboxPath(this@DropboxActivity, path)
            onResume()
        }
    }

    override fun onThirdButtonClicked() {
        super.onThirdButtonClicked()

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, R.string.no_internet_connection)
        } else if (!DropboxLinker.isLinked(this@DropboxActivity)) {
            isUploadPending = true
            startAuthentication()
        } else {
            // Uploads only when a folder is stored; with a null path the click does nothing.
            AppPreferences.getDropboxPath(this@DropboxActivity)?.let { path ->
                uploadFile(path, "StorageManager.zip")
            }
        }
    }

    override fun refreshLoginState() {
        // A missing folder is stored as an empty string, which stands for the root and is shown as
        // /. This is what lets the !! below not fail.
        if (AppPreferences.getDropboxPath(this@DropboxActivity) == null) {
            AppPreferences.setDropboxPath(this@DropboxActivity, "")
        }
        binding.path.setText(
            if (AppPreferences.getDropboxPath(this@DropboxActivity)!!.isEmpty())
                "/" else AppPreferences.getDropboxPath(this@DropboxActivity)
        )
        invalidateOptionsMenu()
    }

    override fun onResume() {
        super.onResume()

        // The session is restored before the pending checks so that isLinked reflects a login that
        // has just completed.
        DropboxLinker(null).restoreSession(this@DropboxActivity)

        // Continue an action that was waiting for the Dropbox login
        if (isDownloadPending && DropboxLinker.isLinked(this@DropboxActivity)) {
            // Each flag is cleared before its action is replayed, so the action runs once per
            // login instead of on every later resume.
            isDownloadPending = false
            onFirstButtonClicked()
        }
        if (isUploadPending && DropboxLinker.isLinked(this@DropboxActivity)) {
            isUploadPending = false
            onThirdButtonClicked()
        }
        if (isActionDone && DropboxLinker.isLinked(this@DropboxActivity)) {
            isActionDone = false
            onSecondButtonClicked()
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()
        binding.toolbar.setTitle(R.string.dropbox)
        binding.toolbar.setNavigationIcon(R.drawable.ic_actionbar_dropbox)
    }

    override fun onLogoutRequested() {
        // Both the token and the credential are cleared. invalidateOptionsMenu then rebuilds the
        // menu.
        AppPreferences.setDropboxToken(this, null)
        AppPreferences.setDropboxCredential(this, null)
        invalidateOptionsMenu()
    }

    override fun onBackupsRequested() {
        launchFilePicker()
    }

    protected fun startAuthentication() {
        DropboxLinker.startLink(this, getString(R.string.dropbox_app_key))
    }

    override val cloudService: CloudService
        get() = DropboxCloudStorage(ClientHolder.client)

    override fun isLoggedIn(): Boolean {
        return DropboxLinker.isLinked(this@DropboxActivity)
    }
}
