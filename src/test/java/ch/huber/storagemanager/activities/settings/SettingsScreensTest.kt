/*
 * Robolectric tests for the preference screens of SettingsActivity. One lazily built activity per
 * test is navigated with `open()`, which clicks a screen's row and waits until a new fragment for
 * that key is on top. `pref()` idles the main looper before each lookup, so listeners for earlier
 * changes have run before values and summaries are read. The tests check that changes reach
 * AppPreferences, the summaries and the night mode, and that the backup toggles enqueue or cancel
 * WorkManager unique work.
 */
package ch.huber.storagemanager.activities.settings

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.AppTest
import app.FolderDocuments
import app.settings2.AppPreferences
import app.waitFor
import ch.huber.storagemanager.jobs.CloudBackupJobWorker
import ch.huber.storagemanager.jobs.LocalBackupJobWorker
import ch.huber.storagemanager.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest : AppTest() {

    /**
     * A temporary folder used as the backup document tree. JUnit deletes it after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val activity by lazy { Robolectric.buildActivity(SettingsActivity::class.java).setup().get() }

    /**
     * The last fragment added is taken to be the screen currently shown.
     */
    private fun page() = activity.supportFragmentManager.fragments.last() as PreferenceFragmentCompat

    /** The preference [key] of the screen shown, once the changes made so far have been handled. */
    private fun <P : Preference> pref(key: String): P {
        shadowOf(Looper.getMainLooper()).idle()
        return page().findPreference(key)!!
    }

    /** Opens the nested settings screen [key], as a tap on its row does. */
    private fun open(key: String) {
        // The fragment count is taken before the click, so the wait needs a newly added fragment
        // and not just the existing one.
        val pages = activity.supportFragmentManager.fragments.size
        pref<Preference>(key).performClick()
        waitFor { activity.supportFragmentManager.fragments.size > pages && page().preferenceScreen.key == key }
    }

    @Test
    fun nestedScreensShowTheStoredValuesAndTheDisplayModeAppliesAtOnce() {
        open("screen_general")
        pref<EditTextPreference>("tax_vat_mwst").text = "7.7"
        // The text "7.7" must be stored as exactly 7.7f, hence the zero delta.
        assertEquals(7.7f, AppPreferences.getTaxVatMwst(context), 0f)
        // The summary shows the rate with two decimals and a percent sign.
        assertEquals("7.70 %", pref<EditTextPreference>("tax_vat_mwst").summary)
        // After one click the checkbox must read false, with "disabled" as its summary.
        pref<CheckBoxPreference>("expiration_date_enabled").performClick()
        assertEquals(false, AppPreferences.getExpirationDateEnabled(context))
        assertEquals(activity.getString(R.string.disabled), pref<CheckBoxPreference>("expiration_date_enabled").summary)

        // Going back returns to the top screen, where display_mode is found.
        activity.onBackPressedDispatcher.onBackPressed()
        pref<ListPreference>("display_mode").value = "DARK"
        // Choosing DARK must switch the default night mode to MODE_NIGHT_YES at once, without a
        // restart.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(activity.getString(R.string.display_dark_mode), page().findPreference<ListPreference>("display_mode")!!.summary)
    }

    @Test
    fun automaticBackupsAreScheduledAndCancelled() {
        FolderDocuments.install(folder.root)
        // The test WorkManager must be set up before any preference tries to schedule work.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        open("screen_backup")
        pref<Preference>("backup_path").performClick()
        val shadow = shadowOf(activity)
        // The folder picker's result is fed back with the tree URI, which must then be stored as
        // the backup path.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(FolderDocuments.treeUri))
        assertEquals(FolderDocuments.treeUri.toString(), AppPreferences.getBackupPath(context))

        pref<CheckBoxPreference>("auto_backup").performClick()
        pref<EditTextPreference>("auto_backup_interval_days").text = "3"
        // Exactly one enqueued entry is expected under the unique name auto_backup, and `single`
        // fails on none or several.
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("auto_backup").get().single { it.state == WorkInfo.State.ENQUEUED }
        // Three days in milliseconds: 3 × 24 × 3600 × 1000 = 259,200,000.
        assertEquals(3L * 24 * 3600 * 1000, work.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(setOf(LocalBackupJobWorker::class.java.name), work.tags)

        pref<CheckBoxPreference>("auto_backup").performClick()
        // Unchecking auto_backup must cancel the same work, looked up by its id.
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(context).getWorkInfoById(work.id).get()!!.state)

        pref<CheckBoxPreference>("auto_cloud_backup").performClick()
        // The cloud backup is enqueued as its own unique work, with the cloud worker's class name
        // as its only tag.
        val cloud = WorkManager.getInstance(context).getWorkInfosForUniqueWork("auto_cloud_backup").get().single()
        assertEquals(setOf(CloudBackupJobWorker::class.java.name), cloud.tags)
    }
}
