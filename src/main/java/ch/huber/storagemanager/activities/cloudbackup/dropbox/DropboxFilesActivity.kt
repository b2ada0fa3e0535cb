/*
 * Lets the user browse Dropbox folders and return either a folder or a file, depending on the Task
 * passed in the starting Intent. onCreate reads the task and start path from the Intent. Listing
 * starts in onResume, after DropboxLinker restores the session and calls ReloadListener. Clicking
 * a folder or the up button changes the current path and reloads the list. The result is sent in
 * the "path" extra, through the accept menu item in folder mode or a file click in file mode, and
 * in folder mode the floating button creates a subfolder here.
 */
package ch.huber.storagemanager.activities.cloudbackup.dropbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import ch.huber.storagemanager.R
import com.dropbox.core.v2.files.FileMetadata
import com.dropbox.core.v2.files.FolderMetadata
import app.databinding.ActivityDropboxFilesBinding
import dialog.DialogBuilder
import dialogs.ProgressDialogBuilder
import java.io.File
import kotlinx.coroutines.launch
import app.storage.ClientHolder
import app.storage.DropboxLinker
import app.storage.DropboxTasks
import app.storage.PicassoHolder
import app.toast.ToastHelper

class DropboxFilesActivity : BaseActivity() {

    private lateinit var filesAdapter: DropboxFilesAdapter
    private lateinit var binding: ActivityDropboxFilesBinding

    private lateinit var task: Task
    /**
     * Current folder. The root is held as an empty string, so joined paths like "$path/name" begin
     * with a single slash.
     */
    private lateinit var path: String

    enum class Task {
        NONE,
        CHOOSE_FOLDER,
        CHOOSE_FILE
    }

    companion object {
        private val TAG = DropboxFilesActivity::class.java.name

        /**
         * The path and task travel as the ":Path" and ":Task" extras. A null path falls back to /
         * when readPathFromIntent reads it.
         */
        fun createIntent(context: Context?, path: String?, task: Task): Intent {
            val i = Intent(context, DropboxFilesActivity::class.java)
            i.putExtra(":Path", path)
            i.putExtra(":Task", task)
            return i
        }
    }

    /**
     * Shows a non-cancelable progress dialog while the current folder is listed. On success the
     * entries replace the adapter's list; on any exception the error is logged and a toast shown.
     * The dialog is dismissed in both branches.
     */
    private fun loadData() {
        val pd = ProgressDialogBuilder(this@DropboxFilesActivity)
        pd.setCancelable(false)
        pd.setMessage(R.string.loading)
        pd.show()
        launch {
            try {
                val files = DropboxTasks(ClientHolder.client).listFolder(path)
                filesAdapter.setFiles(files.entries)
                pd.dismiss()
            } catch (t: Exception) {
                pd.dismiss()
                Log.e(TAG, "Failed to list folder.", t)
                ToastHelper.showToast(this@DropboxFilesActivity, R.string.error)
            }
        }
    }

    /**
     * Returns a clicked file's lowercased path with RESULT_OK.
     */
    private fun finishWithPath(path: String) {
        val data = Intent()
        data.putExtra("path", path)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Returns the current folder; for the root this is an empty string.
     */
    private fun finishWithSelectedPath() {
        val data = Intent()
        data.putExtra("path", this@DropboxFilesActivity.path)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun setupClickListeners() {
        binding.folderBack.setOnClickListener { navigateUp() }
        binding.fab.setOnClickListener {
            // Only folder mode has a creation action; in file mode the click does nothing.
            if (task == Task.CHOOSE_FOLDER) {
                showNewFolderDialog()
            }
        }
    }

    private fun setCurrentPath(path: String) {
        // Example: "/" becomes "" while "/backups" is kept. The label uses the argument, and an
        // empty one is shown as /.
        this.path = if (path == "/") "" else path
        binding.currentPath.text = path.ifEmpty { "/" }
    }

    private fun navigateUp() {
        // File.parent maps "/backups" to "/", which setCurrentPath turns into the root. At the
        // root the empty path has no parent, so the path stays and the root is simply reloaded.
        File(path).parent?.let(::setCurrentPath)
        loadData()
    }

    private fun createFolder(folderName: String) {
        val pd = ProgressDialogBuilder(this@DropboxFilesActivity)
        pd.setCancelable(false)
        pd.setMessage(R.string.create_directory)
        pd.show()
        launch {
            try {
                // With the root path "" and the name "Backups", this creates /Backups. The list is
                // reloaded afterwards so the new folder appears.
                DropboxTasks(ClientHolder.client).createFolder("$path/$folderName")
                pd.dismiss()
                loadData()
            } catch (t: Exception) {
                pd.dismiss()
                ToastHelper.showToast(this@DropboxFilesActivity, R.string.error)
            }
        }
    }

    private fun showNewFolderDialog() {

        val dialog = DialogBuilder(this@DropboxFilesActivity)

        dialog.setHeaderColor(R.color.primary_dark)
        dialog.setTitle(R.string.add_new_directory)
        dialog.setMessage(R.string.enter_the_directory_name)
        dialog.setIcon(R.drawable.ic_add_white)
        // The regex accepts any text without \ / : ? * " or |, including empty text.
        dialog.input(getString(R.string.not_allowed_characters, "\\ / : ? * \" |")) {
            (Regex("[^\\\\/:?*\"|]*").matches(it))
        }
        dialog.setInputColor(
            ContextCompat.getColor(
                this@DropboxFilesActivity,
                R.color.accent
            )
        )
        // Example: "my backups" is created as "mybackups".
        dialog.setPositiveButton(R.string.create_directory) { text ->
            dialog.dismiss()
            // Spaces are removed from the folder name
            createFolder(Regex(" ").replace(text, ""))
        }
        dialog.show()
    }


    private fun setupRecyclerView() {
        // Picasso is initialised with the Dropbox client before it is fetched. The !! relies on
        // that init having produced an instance.
        PicassoHolder.init(this@DropboxFilesActivity, ClientHolder.client)
        val picasso = PicassoHolder.getPicasso()!!
        filesAdapter = DropboxFilesAdapter(picasso, FileSelectionListener())


        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        binding.dropboxFilesList.apply {
            addItemDecoration(decoration)
            layoutManager = LinearLayoutManager(this@DropboxFilesActivity)
            adapter = filesAdapter
        }
    }

    private fun configureTitle() {
        when (task) {
            Task.CHOOSE_FILE -> {
                binding.toolbar.setTitle(R.string.choose_backup_file)
            }
            Task.CHOOSE_FOLDER -> {
                binding.toolbar.setTitle(R.string.choose_directory)
            }
            else -> throw UnsupportedOperationException("Unimplemented task: $task")
        }
        setSupportActionBar(binding.toolbar)
    }

    private fun initBinding() {
        binding = ActivityDropboxFilesBinding
            .inflate(layoutInflater)
    }

    private fun readPathFromIntent() {
        val path: String = intent.getStringExtra(":Path") ?: "/"
        setCurrentPath(path)
    }

    private fun readTaskFromIntent() {
        // A missing extra or one that is not a Task makes this cast throw. NONE passes here, but
        // configureTitle throws for it.
        task = intent.getSerializableExtra(":Task") as Task
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        setContentView(binding.root)
        setupRecyclerView()
        // The task must be read before configureTitle uses it, and the binding must exist before
        // setCurrentPath writes the path label. No list is loaded here; that waits for onResume.
        readTaskFromIntent()
        readPathFromIntent()
        configureTitle()
        setupClickListeners()
    }

    private inner class FileSelectionListener : DropboxFilesAdapter.Callback {
        override fun onFolderClicked(folder: FolderMetadata) {
            // Folder clicks navigate in both modes, using the lowercased path.
            setCurrentPath(folder.pathLower)
            loadData()
        }

        override fun onFileClicked(file: FileMetadata) {
            // In folder mode, file clicks are ignored.
            if (task == Task.CHOOSE_FILE) {
                finishWithPath(file.pathLower)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_dropbox_files, menu)
        val acceptItem = menu.findItem(R.id.accept)
        // The accept item is shown only in folder mode.
        acceptItem.isVisible = task == Task.CHOOSE_FOLDER
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item is reported as handled, but accept finishes the screen only in folder mode.
        return when (item.itemId) {
            R.id.accept -> {
                when (task) {
                    Task.CHOOSE_FOLDER -> {
                        finishWithSelectedPath()
                        true
                    }
                    else -> true
                }
            }
            else -> true
        }
    }

    override fun onResume() {
        super.onResume()
        // Once the linker calls onFinished, the listener loads the current folder, so the path set
        // in onCreate is listed here.
        DropboxLinker(ReloadListener()).restoreSession(this)
    }

    private inner class ReloadListener : DropboxLinker.LinkListener {
        override fun onFinished() {
            loadData()
        }
    }
}
