/*
 * Robolectric tests drive the local backup screen through its export and import pages and check
 * the files and database rows that result. Every test starts from openScreen, which points the
 * document helper at a fresh temporary folder and then builds the activity, so the order of those
 * two steps matters. The helper run clicks a page button, answers the document picker that button
 * started with a chosen Uri, and waits for the dialog that follows. The export test writes a
 * backup, empties the customers and restores them. The other tests check which archives are
 * refused and that an export finishing after the screen is destroyed shows no dialog.
 */
package ch.huber.storagemanager.activities.localbackup

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import app.AppTest
import app.FolderDocuments
import app.dialogTexts
import app.dao.CustomerDao
import app.model.Customer
import app.storage2.AppStorage
import app.waitFor
import ch.huber.storagemanager.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class LocalBackupScreensTest : AppTest() {

    /**
     * Each test gets a new directory, which serves both as the picker's target folder and as the
     * place where hand-built zips are made.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var activity: LocalBackupFragmentActivity

    @Before
    fun openScreen() {
        // The folder is installed before the activity is built, so the screen sees it from its
        // first document access.
        FolderDocuments.install(folder.root)
        activity = Robolectric.buildActivity(LocalBackupFragmentActivity::class.java).setup().get()
    }

    /**
     * Returns the view of the first attached fragment of type F; first throws if there is none,
     * and requireView throws if that fragment has no view yet.
     */
    private inline fun <reified F : Fragment> page(): View =
        activity.supportFragmentManager.fragments.first { it is F }.requireView()

    /** Clicks [button] of the page, answers its document picker with [uri]; returns every dialog text then shown. */
    private fun run(page: View, button: Int, uri: Uri): String {
        // The count is taken before the click, so only dialogs raised by this action are awaited
        // and returned.
        val shown = ShadowDialog.getShownDialogs().size
        page.findViewById<Button>(button).performClick()
        val shadow = shadowOf(activity)
        // The intent that the button started is answered with RESULT_OK and the given Uri,
        // standing in for the user's choice in the picker.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitFor { ShadowDialog.getShownDialogs().size > shown }
        return dialogTexts(shown)
    }

    private fun restore(zip: File) = run(page<LocalBackupImportFragment>(), R.id.local_backup_import_choose_file_button, Uri.fromFile(zip))

    /**
     * Ordering by customer_number makes the compared list deterministic: number 1 "Muster AG"
     * comes before number 2 "Zumbach GmbH".
     */
    private fun customers() = CustomerDao.queryCustomers(context, null, null, "customer_number").map { it.companyName }

    @Test
    fun backupSavedInTheChosenFolderRestoresTheRows() {
        CustomerDao.insertCustomer(context, Customer(customerNumber = 1, companyName = "Muster AG"))
        CustomerDao.insertCustomer(context, Customer(customerNumber = 2, companyName = "Zumbach GmbH"))
        val message = run(page<LocalBackupExportFragment>(), R.id.local_backup_export_start_export_button, FolderDocuments.treeUri)
        val backup = FolderDocuments.files().single()
        // The archive name must be "backup" followed by exactly 14 digits and ".zip"; the actual
        // name is the failure message.
        assertTrue(backup.name, backup.name.matches(Regex("backup\\d{14}\\.zip")))
        assertTrue(message.contains(backup.name))

        // The rows are deleted first, so the final assertion proves the restore brought them back
        // rather than leaving them in place.
        CustomerDao.queryCustomers(context, null, null, null).forEach { CustomerDao.deleteCustomer(context, it) }
        assertTrue(restore(backup).contains(activity.getString(R.string.import_was_successful)))
        assertEquals(listOf("Muster AG", "Zumbach GmbH"), customers())
    }

    @Test
    fun backupOfANewerVersionOrWithEntriesOutsideTheFolderIsRefused() {
        CustomerDao.insertCustomer(context, Customer(customerNumber = 1, companyName = "Muster AG"))
        val db = File(folder.newFolder(), "storagemanager.db")
        // A database with user version 99 is zipped under the file name the restore reads, so the
        // version check is what decides.
        SQLiteDatabase.openOrCreateDatabase(db, null).apply { version = 99; close() }
        val newer = zip("newer.zip", "storagemanager.db" to db.readBytes())
        val shown = ShadowDialog.getShownDialogs().size
        assertTrue(restore(newer).contains(activity.getString(R.string.different_versions)))
        // Two new dialogs are awaited here, and none of the texts shown since then may report
        // success.
        waitFor { ShadowDialog.getShownDialogs().size > shown + 1 } // the update dialog and the import's result
        assertFalse(dialogTexts(shown).contains(activity.getString(R.string.import_was_successful)))
        assertEquals(listOf("Muster AG"), customers())

        val outside = zip("outside.zip", "../../outside.txt" to "x".toByteArray())
        assertTrue(restore(outside).contains(activity.getString(R.string.nothing_was_imported)))
        // An entry named "../../outside.txt" must not have been written two levels above the
        // external storage root.
        assertFalse(File(AppStorage.getExternalStorageRoot(context), "../../outside.txt").exists())
    }

    @Test
    fun exportEndingAfterTheScreenIsClosedShowsNoDialog() {
        // A second activity with its own controller replaces the one from openScreen, so it can be
        // destroyed while the export is still running.
        val controller = Robolectric.buildActivity(LocalBackupFragmentActivity::class.java).setup()
        activity = controller.get()
        val export = page<LocalBackupExportFragment>()
        val wheel = export.findViewById<View>(R.id.local_backup_export_loadingwheel_progressbar)
        val shown = ShadowDialog.getShownDialogs().size
        export.findViewById<Button>(R.id.local_backup_export_start_export_button).performClick()
        val shadow = shadowOf(activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(FolderDocuments.treeUri))
        controller.pause().stop().destroy()
        // The progress wheel turning invisible is taken as the sign that the export has ended.
        waitFor { wheel.visibility == View.INVISIBLE }
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    private fun zip(name: String, entry: Pair<String, ByteArray>): File {
        val file = folder.newFile(name)
        // The archive holds one entry; use closes the stream, which also finishes the zip.
        ZipOutputStream(file.outputStream()).use { it.putNextEntry(ZipEntry(entry.first)); it.write(entry.second) }
        return file
    }
}
