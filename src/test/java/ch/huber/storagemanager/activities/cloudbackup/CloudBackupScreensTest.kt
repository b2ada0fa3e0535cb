/*
 * Runs the Dropbox backup screens, the file chooser, the scheduled backup worker and the storage
 * class against a local folder under filesDir. Before each test, the client held by ClientHolder
 * is cleared by reflection and Auth.getDbxCredential is called. Tests that need an account then
 * call link. Storage calls run through offMainThread or the worker, and screen results are awaited
 * with waitFor or dialogAfter. Each test deletes or seeds customers so that a restored name proves
 * the backup carried the rows.
 */
package ch.huber.storagemanager.activities.cloudbackup

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ListenableWorker
import androidx.work.testing.TestWorkerBuilder
import app.AppTest
import app.cloudbackup.CloudBackupBaseActivity
import app.dao.CustomerDao
import app.dialogTexts
import app.layOut
import app.model.Customer
import app.settings2.AppPreferences
import app.storage.ClientHolder
import app.storage.DropboxCloudStorage
import app.storage.DropboxLinker
import app.waitFor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.cloudbackup.dropbox.DropboxActivity
import ch.huber.storagemanager.activities.cloudbackup.dropbox.DropboxFilesActivity
import ch.huber.storagemanager.jobs.CloudBackupJobWorker
import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.android.Auth
import com.dropbox.core.http.HttpRequestor
import com.dropbox.core.v2.DbxClientV2
import dropboxserver.DropboxFolderServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.Executors
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CloudBackupScreensTest : AppTest() {

    /** The folder of the Dropbox replacement (the default of its setting). */
    private val server get() = File(context.filesDir, "dropbox")

    @Before
    fun signedOut() {
        // set(null, null) clears the static field; tests that need an account link again
        // afterwards.
        ClientHolder::class.java.getDeclaredField("clientInstance").apply { isAccessible = true }.set(null, null)
        Auth.getDbxCredential()
    }

    /**
     * Starts the link with the app key from resources and then restores the session. After that,
     * the storage test uses ClientHolder.client directly.
     */
    private fun link() {
        DropboxLinker.startLink(context, context.getString(R.string.dropbox_app_key))
        DropboxLinker(null).restoreSession(context)
    }

    /**
     * Returns the company names of all customers, sorted by customer_number, so the comparison
     * does not depend on row order.
     */
    private fun customers() = CustomerDao.queryCustomers(context, null, null, "customer_number").map { it.companyName }

    /** Runs [action], then waits for a dialog that says [text]. */
    private fun dialogAfter(text: Int, action: () -> Unit) {
        // The count is taken before the action, so a matching dialog that was shown earlier cannot
        // end the wait.
        val shown = ShadowDialog.getShownDialogs().size
        action()
        waitFor { dialogTexts(shown).contains(context.getString(text)) }
    }

    @Test
    fun uploadSignsInThenAChosenBackupDownloadsAndRestoresTheRows() {
        CustomerDao.insertCustomer(context, Customer(customerNumber = 1, companyName = "Muster AG"))
        val controller = Robolectric.buildActivity(DropboxActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<View>(R.id.upload).performClick()
        // The upload click comes before any account is linked. The pause and resume bring the
        // screen back, and only then does the upload complete and the account count as linked.
        dialogAfter(R.string.upload_completed) { controller.pause().resume() }
        assertTrue(DropboxLinker.isLinked(context))
        assertTrue(File(server, "StorageManager.zip").isFile)

        // Deleting every customer first makes the restored name prove that the download brought
        // the rows back.
        CustomerDao.queryCustomers(context, null, null, null).forEach { CustomerDao.deleteCustomer(context, it) }
        shadowOf(activity).clickMenuItem(R.id.backups)
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DropboxFilesActivity::class.java.name, chooser.intent.component!!.className)
        // The chooser returns the path in lower case, as the next test shows, so this path names
        // the zip uploaded just above.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().putExtra("path", "/storagemanager.zip"))
        dialogAfter(R.string.download_completed) { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick() }
        assertEquals(listOf("Muster AG"), customers())
    }

    /**
     * Reads the text of each row after layOut, because a RecyclerView attaches its rows only once
     * it has been laid out. The adapter's count decides how many rows are read.
     */
    private fun names(list: RecyclerView): List<String> =
        (0 until list.adapter!!.itemCount).map { list.layOut().getChildAt(it).findViewById<TextView>(R.id.text).text.toString() }

    /**
     * Depth-first search for the first view of the given type, used to reach the edit field inside
     * the new-folder dialog.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun filesScreenListsOpensGoesUpCreatesFoldersAndChoosesAFile() {
        // The folder starts with one subfolder holding one file, so the root lists Backups alone.
        File(server, "Backups").mkdirs()
        File(server, "Backups/old.zip").writeText("zip")
        link()
        val files = Robolectric.buildActivity(DropboxFilesActivity::class.java,
            DropboxFilesActivity.createIntent(context, "", DropboxFilesActivity.Task.CHOOSE_FILE)).setup().get()
        val list = files.findViewById<RecyclerView>(R.id.dropbox_files_list)
        waitFor { names(list) == listOf("Backups") }
        // Clicking a folder row opens it, and folder_back goes up again. Clicking a file row in
        // CHOOSE_FILE mode sets the result path in lower case.
        list.getChildAt(0).performClick()
        waitFor { names(list) == listOf("old.zip") }
        files.findViewById<View>(R.id.folder_back).performClick()
        waitFor { names(list) == listOf("Backups") }
        list.getChildAt(0).performClick()
        waitFor { names(list) == listOf("old.zip") }
        list.getChildAt(0).performClick()
        assertEquals("/backups/old.zip", shadowOf(files).resultIntent.getStringExtra("path"))

        val folders = Robolectric.buildActivity(DropboxFilesActivity::class.java,
            DropboxFilesActivity.createIntent(context, "/backups", DropboxFilesActivity.Task.CHOOSE_FOLDER)).setup().get()
        val folderList = folders.findViewById<RecyclerView>(R.id.dropbox_files_list)
        waitFor { names(folderList) == listOf("old.zip") }
        folders.findViewById<View>(R.id.fab).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The typed name contains a space. The list expected afterwards holds New2024 without it,
        // followed by old.zip.
        find(dialog.window!!.decorView, EditText::class.java)!!.setText("New 2024")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { names(folderList) == listOf("New2024", "old.zip") }
        // In CHOOSE_FOLDER mode, the accept menu item returns the folder the screen was opened
        // with.
        shadowOf(folders).clickMenuItem(R.id.accept)
        assertEquals("/backups", shadowOf(folders).resultIntent.getStringExtra("path"))
    }

    @Test
    fun uploadAtExitAndDownloadAtStartFinishTheScreen() {
        link()
        CustomerDao.insertCustomer(context, Customer(customerNumber = 1, companyName = "Muster AG"))
        // The generic cloud backup intent also opens DropboxActivity. The upload and download
        // intents make the screen finish when done, which is what the waits check.
        assertEquals(DropboxActivity::class.java.name, CloudBackupBaseActivity.createCloudBackupIntent(context).component!!.className)
        val upload = Robolectric.buildActivity(DropboxActivity::class.java, CloudBackupBaseActivity.createUploadIntent(context)).setup().get()
        waitFor { upload.isFinishing }
        assertTrue(File(server, "StorageManager.zip").isFile)

        CustomerDao.queryCustomers(context, null, null, null).forEach { CustomerDao.deleteCustomer(context, it) }
        val download = Robolectric.buildActivity(DropboxActivity::class.java, CloudBackupBaseActivity.createDownloadIntent(context)).setup().get()
        waitFor { download.isFinishing }
        assertEquals(listOf("Muster AG"), customers())
    }

    @Test
    fun uploadKeepsTheNewestBackupsOnly() {
        AppPreferences.setDropboxPath(context, "")
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("cloud_backup_max_backups_to_keep", "2").commit()
        File(server, "Backup/20200101000000").mkdirs()
        File(server, "Backup/20210101000000").mkdirs()
        File(server, "StorageManager.zip").writeText("previous")
        CustomerDao.insertCustomer(context, Customer(customerNumber = 1, companyName = "Muster AG"))
        link()
        // The job moves the previous zip into a new timestamped folder under Backup. That makes
        // three folders against a limit of 2, so 20200101000000 is deleted, and 20210101000000
        // sorts before the new one.
        assertEquals(ListenableWorker.Result.success(), cloudBackupJob())
        val kept = File(server, "Backup").list()!!.sorted()
        assertEquals(2, kept.size)
        assertEquals("20210101000000", kept[0])
        assertEquals("previous", File(server, "Backup/${kept[1]}/StorageManager.zip").readText())
        assertEquals(context.getString(R.string.upload_completed), notificationText())
    }

    /** Runs the job on a worker thread, as WorkManager does. */
    private fun cloudBackupJob(): ListenableWorker.Result {
        var result: ListenableWorker.Result? = null
        // The result leaves the lambda through the captured var. The join in offMainThread happens
        // before the !! read.
        offMainThread { result = TestWorkerBuilder<CloudBackupJobWorker>(context, Executors.newSingleThreadExecutor()).build().doWork() }
        return result!!
    }

    /**
     * Returns the text of the last notification posted, which is where the worker reports success
     * or the missing account.
     */
    private fun notificationText() =
        shadowOf(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.last()).contentText.toString()

    @Test
    fun scheduledCloudBackupWithoutALinkedAccountFailsAndSaysSo() {
        AppPreferences.setDropboxPath(context, "")
        assertEquals(ListenableWorker.Result.failure(), cloudBackupJob())
        assertEquals(context.getString(R.string.cloud_backup_service_not_configured), notificationText())
        assertFalse(File(server, "StorageManager.zip").exists())
    }

    /** The storage calls refuse the main thread. */
    private fun offMainThread(calls: () -> Unit) {
        var failure: Throwable? = null
        // The thread is joined before returning. Any throwable, including a failed assertion
        // inside calls, is rethrown on the test thread so that it fails the test.
        thread { try { calls() } catch (e: Throwable) { failure = e } }.join()
        failure?.let { throw it }
    }

    @Test
    fun storageOperationsDoWhatTheirNamesSay() {
        link()
        val storage = DropboxCloudStorage(ClientHolder.client)
        // 9 shl 20 is 9 x 1048576 = 9437184, and adding 5 gives 9437189 bytes. The byte values
        // repeat every 256, so a piece written at a wrong offset shows in the comparison below.
        val big = ByteArray((9 shl 20) + 5) { it.toByte() }
        offMainThread {
            storage.upload("/big.bin", big.inputStream(), big.size.toLong(), true)
            assertTrue(storage.exists("/big.bin"))
            storage.move("/big.bin", "/Backup/big.bin")
            assertFalse(storage.exists("/big.bin"))
        }
        assertTrue(big.contentEquals(File(server, "Backup/big.bin").readBytes()))
        offMainThread {
            // deleteIfExists must not throw for an absent path, and deleting the file leaves its
            // parent folder in place.
            storage.deleteIfExists("/nothing.bin")
            storage.deleteIfExists("/Backup/big.bin")
        }
        assertFalse(File(server, "Backup/big.bin").exists())
        assertTrue(File(server, "Backup").isDirectory)

        // A backup file whose last piece is lost on the way is sent again from the session's offset.
        val file = File(context.cacheDir, "big.zip").apply { writeBytes(big) }
        // This client has its own request config, whose requestor wraps a DropboxFolderServer on
        // the same folder. The failure is injected without touching ClientHolder.
        val config = DbxRequestConfig.newBuilder("test").withHttpRequestor(LosesFirstFinish(DropboxFolderServer(server))).build()
        offMainThread { FileInputStream(file).use { DropboxCloudStorage(DbxClientV2(config, "token")).upload("/again.bin", it, file.length(), true) } }
        assertTrue(big.contentEquals(File(server, "again.bin").readBytes()))
    }

    /** Hands each request on to [server], but the first upload session finish fails on the way. */
    private class LosesFirstFinish(private val server: HttpRequestor) : HttpRequestor() {
        /**
         * Set once the first finish call has been replaced, so only that one fails and the retry
         * reaches the server.
         */
        private var lost = false
        override fun doGet(url: String, headers: Iterable<Header>): Response = server.doGet(url, headers)
        override fun startPut(url: String, headers: Iterable<Header>): Uploader = server.startPut(url, headers)
        override fun startPost(url: String, headers: Iterable<Header>): Uploader {
            val uploader = server.startPost(url, headers)
            // Every other request, and every finish after the first, goes straight to the server.
            if (lost || !url.endsWith("upload_session/finish")) return uploader
            lost = true
            // The wrapper writes the body into the real uploader but throws from finish instead of
            // returning its response.
            return object : Uploader() {
                override fun getBody(): OutputStream = uploader.body
                override fun close() = uploader.close()
                override fun abort() = uploader.abort()
                override fun finish(): Response = throw IOException("connection lost")
            }
        }
    }
}
