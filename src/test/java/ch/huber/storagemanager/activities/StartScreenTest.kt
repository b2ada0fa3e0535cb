/*
 * Drives MainActivity, the start screen, under Robolectric through its visibility settings,
 * entries, banners, dialogs, menu and startup work. Each test first seeds preferences or products
 * and then builds a fresh activity with start(), since the screen reads this state while it is
 * created. Work that ends after setup returns is awaited with waitFor before any assertion. Views
 * are reached through the binding helper at the end of the class. Started screens are read from
 * the shadow activity's queue, one intent per click.
 */
package ch.huber.storagemanager.activities

import android.view.View
import androidx.preference.PreferenceManager
import app.AppTest
import app.confirmLatestDialog
import app.dao.ProductDao
import app.dialogTexts
import app.model.Product
import app.settings2.AppPreferences
import app.waitFor
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.arrivals.NewArrivalActivity
import ch.huber.storagemanager.activities.cloudbackup.dropbox.DropboxActivity
import ch.huber.storagemanager.activities.company.CompanyActivity
import ch.huber.storagemanager.activities.customers.list.CustomerListActivity
import ch.huber.storagemanager.activities.importexport.ImportExportFragmentActivity
import ch.huber.storagemanager.activities.inventory.NewInventoryActivity
import ch.huber.storagemanager.activities.lists.ListsActivity
import ch.huber.storagemanager.activities.localbackup.LocalBackupFragmentActivity
import ch.huber.storagemanager.activities.offer.list.OfferListActivity
import ch.huber.storagemanager.activities.order.list.OrderListActivity
import ch.huber.storagemanager.activities.outgoing.NewOutgoingActivity
import ch.huber.storagemanager.activities.productcategories.list.ProductCategoryListActivity
import ch.huber.storagemanager.activities.products.list.ProductListActivity
import ch.huber.storagemanager.activities.purchaseorder.list.PurchaseOrderListActivity
import ch.huber.storagemanager.activities.settings.SettingsActivity
import ch.huber.storagemanager.activities.statistics.StatisticsActivity
import ch.huber.storagemanager.activities.storageareas.list.StorageAreaListActivity
import ch.huber.storagemanager.activities.storages.list.StorageListActivity
import ch.huber.storagemanager.activities.suppliers.list.SupplierListActivity
import ch.huber.storagemanager.activities.support.SupportActivity
import ch.huber.storagemanager.activities.transactions.TransactionListActivity
import ch.huber.storagemanager.activities.transfer.NewTransferActivity
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartScreenTest : AppTest() {

    /**
     * This is a getter, not a stored value, so each use asks PreferenceManager for the preferences
     * of the current test's context.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * setup runs create, start and resume, so everything the screen does on creation has happened
     * when this returns.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Only the title and the three given fields are set. The non-null result of insertProduct is
     * returned so that a caller can take the new row's id from its last path segment.
     */
    private fun addProduct(stock: Float = 0f, minStock: Float = 0f, expiration: Long = 0) =
        ProductDao.insertProduct(context, Product(title = "P", stock = stock, minStockLevel = minStock, expirationDate = expiration))!!

    @Test
    fun sectionsFollowTheVisibilitySettings() {
        // With these four keys off, the test expects the whole products card to be gone, while the
        // sales card stays shown with only its offers entry hidden.
        preferences.edit().putBoolean("visibility_products", false).putBoolean("visibility_categories", false)
            .putBoolean("visibility_storageareas", false).putBoolean("visibility_offers", false).apply()
        // The controller is kept so the same activity can be paused and resumed below; the binding
        // stays valid across that.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val binding = controller.get().binding()
        assertEquals(View.GONE, binding.products.rootCard.visibility)
        assertEquals(View.VISIBLE, binding.salesProcesses.rootCard.visibility)
        assertEquals(View.GONE, binding.salesProcesses.entryOffers.visibility)
        assertEquals(View.VISIBLE, binding.salesProcesses.entryOrders.visibility)
        // One entry ticked again brings its section back on return.
        preferences.edit().putBoolean("visibility_categories", true).apply()
        // The settings must be applied again on resume, not only on creation. This pause and
        // resume checks that without building a new activity.
        controller.pause().resume()
        assertEquals(View.VISIBLE, binding.products.rootCard.visibility)
    }

    @Test
    fun everyEntryOpensItsScreen() {
        val activity = start()
        val b = activity.binding()
        val targets = listOf(
            b.products.entryProducts to ProductListActivity::class, b.products.entryCategories to ProductCategoryListActivity::class,
            b.products.entryStorages to StorageListActivity::class, b.products.entryStorageAreas to StorageAreaListActivity::class,
            b.movements.entryTransactions to TransactionListActivity::class, b.movements.entryArrivals to NewArrivalActivity::class,
            b.movements.entryOutgoings to NewOutgoingActivity::class, b.movements.entryTransfer to NewTransferActivity::class,
            b.movements.entryInventories to NewInventoryActivity::class, b.salesProcesses.entryOffers to OfferListActivity::class,
            b.salesProcesses.entryOrders to OrderListActivity::class, b.salesProcesses.entryPurchaseOrders to PurchaseOrderListActivity::class,
            b.lists.entryLists to ListsActivity::class, b.lists.entryStatistics to StatisticsActivity::class,
            b.baseData.entryCompany to CompanyActivity::class, b.baseData.entryCustomers to CustomerListActivity::class,
            b.baseData.entrySuppliers to SupplierListActivity::class, b.transfer.entryCloudBackup to DropboxActivity::class,
            b.transfer.entryLocalBackup to LocalBackupFragmentActivity::class, b.transfer.entryImportExport to ImportExportFragmentActivity::class,
            b.settings.entrySettings to SettingsActivity::class)
        // Reading nextStartedActivity takes the intent out of the queue, so each pair is matched
        // against its own click only.
        for ((entry, target) in targets) {
            entry.performClick()
            assertEquals(target.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun bannersCountProductsBelowMinimumStockAndPastExpiryAndOpenTheFilteredList() {
        // Expiry dates are millisecond timestamps relative to now: a date one day ago is past, and
        // a date 29 days ahead is not.
        val yesterday = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)
        // The expected counts follow from this data. Stock 1 and stock 2 against a minimum of 5
        // make two products at the minimum, stock 9 is above it, and only the second product has a
        // past expiry date.
        addProduct(stock = 1f, minStock = 5f)
        addProduct(stock = 2f, minStock = 5f, expiration = yesterday)
        addProduct(stock = 9f, minStock = 5f, expiration = yesterday + TimeUnit.DAYS.toMillis(30))
        addProduct()  // stock and minimum both 0: not counted
        val activity = start()
        val binding = activity.binding()
        // The banners turn visible only after setup has returned, so the test waits for both
        // before reading their texts.
        waitFor { binding.minStockReached.visibility == View.VISIBLE && binding.expirationDateReached.visibility == View.VISIBLE }
        assertEquals("2 products have reached the minimum stock!", binding.minStockReached.text.toString())
        assertEquals("1 product has reached the expiration date!", binding.expirationDateReached.text.toString())

        binding.minStockReached.performClick()
        val minStock = shadowOf(activity).nextStartedActivity
        assertEquals(ProductListActivity::class.java.name, minStock.component!!.className)
        // The filter travels as a boolean extra that defaults to false when missing, so a true
        // value proves the banner set it.
        assertTrue(minStock.getBooleanExtra("FILTER_MIN_STOCK", false))
        binding.expirationDateReached.performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.getBooleanExtra("FILTER_EXPIRATION_DATE", false))
    }

    @Test
    fun recalculatesTheStockWhenFlaggedWithAProgressDialog() {
        // The product gets stock 99 but no storage-area rows, so a recalculation from those rows
        // must bring its stock to 0.
        val id = addProduct(stock = 99f).lastPathSegment!!.toLong()  // no storage area holds it
        // This flag is what makes the start screen recalculate. It is cleared when the work ends,
        // which is the condition the test waits for.
        AppPreferences.setRecalculateStock(context, true)
        start()
        waitFor { !AppPreferences.getRecalculateStock(context) }
        assertEquals(0f, ProductDao.getProduct(context, id)!!.stock, 0f)
        // The progress dialog counts one of one product and must be closed once the flag has been
        // cleared.
        assertTrue(dialogTexts().contains("Product 1 / 1"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun introductionShowsUntilConfirmed() {
        start()
        assertTrue(dialogTexts().contains("Welcome to StorageManager"))
        assertFalse(dialogTexts().contains("New features in this version"))  // first install
        confirmLatestDialog()
        // After confirmLatestDialog, a second start must open no dialog at all, so the number of
        // shown dialogs stays the same.
        val shown = ShadowDialog.getShownDialogs().size
        start()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun whatsNewShowsAfterAnUpdateUntilClosed() {
        // A non-zero last update time makes the install look like an update. That condition brings
        // up the what's-new dialog instead of the first-install case checked above.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).lastUpdateTime = 1000
        start()
        assertTrue(dialogTexts().contains("Version 13.1"))
        (ShadowDialog.getShownDialogs().first() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the work posted by the click run before the next start
        // checks whether the dialog is due again.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val closed = ShadowDialog.getShownDialogs().size
        start()
        // The count of dialogs shown so far is passed to dialogTexts, so the check covers the
        // dialogs of the second start only.
        assertFalse(dialogTexts(closed).contains("New features in this version"))
    }

    @Test
    fun asksForAReviewFromElevenProductsOnceAWeekAndKeepsRunning() {
        // Ten products stay below the threshold, so the first start must record no review check,
        // and the stored time stays 0.
        repeat(10) { addProduct() }
        start()
        assertEquals(0L, AppPreferences.getTimeLastReviewCheck(context))

        addProduct()
        val errors = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // Exceptions thrown on this thread, for instance from the review coroutine, go into errors
        // instead of ending the test. The old handler is put back in finally.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> errors += e }
        try {
            val activity = start()
            // The activity is a coroutine scope. Waiting until its Job has no children left means
            // the review work has finished, with or without an error.
            waitFor { activity.coroutineContext[Job]!!.children.none() }
            assertFalse(activity.isFinishing)
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), errors)
        val checked = AppPreferences.getTimeLastReviewCheck(context)
        // The eleventh product brings a review check, stored as a time above 0. A third start
        // within the week must leave that time unchanged.
        assertTrue(checked > 0)
        start()
        assertEquals(checked, AppPreferences.getTimeLastReviewCheck(context))
    }

    @Test
    fun menuOpensHelpAndAbout() {
        val activity = start()
        shadowOf(activity).clickMenuItem(R.id.help)
        assertEquals(SupportActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(activity).clickMenuItem(R.id.about)
        assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun cloudBackupDownloadsAtStartAndUploadsAtExitWhenSet() {
        var activity = start()
        // With no cloud setting, exit only finishes the screen and starts nothing.
        shadowOf(activity).clickMenuItem(R.id.exit)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)

        // Download at start is read from the default preferences, and upload at exit is set
        // through AppPreferences. With both set, start opens the Dropbox screen with
        // downloadAndFinish, and exit opens it again with uploadAndFinish before finishing.
        preferences.edit().putBoolean("cloud_backup_download_at_startup", true).apply()
        AppPreferences.setCloudBackupUploadAtExit(context, true)
        activity = start()
        val download = shadowOf(activity).nextStartedActivity
        assertEquals(DropboxActivity::class.java.name, download.component!!.className)
        assertTrue(download.getBooleanExtra("downloadAndFinish", false))
        shadowOf(activity).clickMenuItem(R.id.exit)
        assertTrue(shadowOf(activity).nextStartedActivity.getBooleanExtra("uploadAndFinish", false))
        assertTrue(activity.isFinishing)
    }

    /**
     * Binds the first child of the content frame, which is the root view the activity set. This
     * gives typed access to the section cards and their entries.
     */
    private fun MainActivity.binding() =
        app.databinding.ActivityMainBinding.bind((findViewById<android.view.ViewGroup>(android.R.id.content)).getChildAt(0))
}
