/*
 * Runs the local backup worker synchronously through TestWorkerBuilder. It checks the zip the
 * worker writes into a temporary folder, the notification it posts and the saved backup time. It
 * also checks the failure when no backup folder is set.
 */
package ch.huber.storagemanager.jobs

import android.app.NotificationManager
import androidx.work.ListenableWorker
import androidx.work.testing.TestWorkerBuilder
import app.AppTest
import app.FolderDocuments
import app.dao.CustomerDao
import app.model.Customer
import app.settings2.AppPreferences
import net.lingala.zip4j.ZipFile
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import ch.huber.storagemanager.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class BackupJobsTest : AppTest() {

    /**
     * Text of the only posted notification; single() fails if there are none or several.
     */
    private fun notificationText() =
        shadowOf(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()).contentText.toString()

    @get:Rule
    val folder = TemporaryFolder()

    private fun localBackup() = TestWorkerBuilder<LocalBackupJobWorker>(context, Executors.newSingleThreadExecutor()).build().doWork()

    @Test
    fun localBackupIsSavedInTheBackupFolder() {
        FolderDocuments.install(folder.root)
        AppPreferences.setBackupPath(context, FolderDocuments.treeUri.toString())
        CustomerDao.insertCustomer(context, Customer(customerNumber = 1, companyName = "Muster AG"))
        assertEquals(ListenableWorker.Result.success(), localBackup())
        val backup = FolderDocuments.files().single()
        // The name must be backup followed by 14 digits and .zip, and the zip must hold the
        // database file.
        assertTrue(backup.name, backup.name.matches(Regex("backup\\d{14}\\.zip")))
        assertTrue(ZipFile(backup).fileHeaders.any { it.fileName == "storagemanager.db" })
        assertEquals(context.getString(R.string.backup_saved_value, backup.name), notificationText())
        assertTrue(AppPreferences.getAutoBackupTimestamp(context) > 0)
    }

    @Test
    fun localBackupWithoutAFolderFailsAndSaysSo() {
        // No backup path is set in this test, so the worker fails and its notification starts with
        // the empty-path message.
        assertEquals(ListenableWorker.Result.failure(), localBackup())
        assertTrue(notificationText().startsWith(context.getString(R.string.empty_path)))
    }
}
