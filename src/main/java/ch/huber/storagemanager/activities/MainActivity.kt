/*
 * Builds the app's start screen: section cards whose entries each open another screen, plus two
 * warning banners that count expired and low-stock products. onCreate inflates the binding, wires
 * the click listeners and applies the visibility preferences. It may also start a cloud backup
 * download, show the what's-new and introduction dialogs and request a review. onResume repeats
 * the stock recalculation check, both banner counts and the visibility pass, so changes made on
 * other screens show when the user comes back. Banner counts and the recalculation query the
 * database inside withContext(Dispatchers.IO) and touch views only after those calls return.
 * Leaving through back or the exit menu item can start a cloud backup upload first.
 */
package ch.huber.storagemanager.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import base.BaseActivity
import ch.huber.storagemanager.R
import ch.huber.storagemanager.activities.arrivals.NewArrivalActivity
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
import app.cloudbackup.CloudBackupBaseActivity
import app.dao.ProductDao
import app.database.ProductTable
import app.databinding.ActivityMainBinding
import dialogs.InfoDialogBuilder
import dialogs.ProgressDialogBuilder
import feature.FeatureItem
import app.format.ProductStockCalculator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.settings2.AppPreferences
import app.review.InAppReview
import app.ui2.TextJoiner
import whatsnew.WhatsNewBuilder
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity(), KoinComponent {

    /**
     * Set in initBinding during onCreate; every other method reads views through it, so none of
     * them may run before that call.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Injected lazily through Koin; it is used only by launchInAppReviewIfNecessary to request and
     * launch the review flow.
     */
    private val stockRepository: InAppReview by inject()

    /**
     * The order matters: the binding is inflated before setContentView and setupToolbar use its
     * root and toolbar. The listeners and visibility states are also in place before any dialog or
     * startup activity appears over the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        setContentView(binding.root)
        setupToolbar()

        ProductTable(this).countProducts()
        setupClickListeners()
        refreshSectionVisibility()
        launchStartupIntentIfNeeded()
        showWhatsNewDialog()
        showIntroductionDialog()
        launchInAppReviewIfNecessary()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_main, menu)
        return true
    }

    /**
     * When the upload-at-exit preference is on, the upload activity is started before
     * super.onBackPressed lets this screen go. This means every normal exit, including the exit
     * menu item, passes through it.
     */
    override fun onBackPressed() {
        if (AppPreferences.getCloudBackupUploadAtExit(this)) {
            startActivity(CloudBackupBaseActivity.createUploadIntent(this))
        }

        super.onBackPressed()
    }

    /**
     * Help and about each open their own screen, and exit reuses onBackPressed so it keeps the
     * same upload-at-exit behaviour. Every item, handled or not, still falls through to the
     * superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.help -> {
                startActivity(Intent(this, SupportActivity::class.java))
            }
            R.id.about -> {
                startActivity(Intent(this, AboutActivity::class.java))
            }
            R.id.exit -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs after onCreate and again on each return to this screen. The banners and section cards
     * are rebuilt here so that edits made in settings or product screens show without a restart.
     */
    override fun onResume() {
        super.onResume()
        checkRecalculateStock()
        checkExpirationDateReached()
        checkMinStockReached()
        refreshSectionVisibility()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    /**
     * Does nothing unless the recalculate flag is set. The flag is cleared only after
     * recalculateStock has finished, so if the work stops partway the flag stays true and the next
     * onResume runs it again.
     */
    private fun checkRecalculateStock() {
        if (AppPreferences.getRecalculateStock(this)) {
            launch {
                // The dialog is shown before the long-running recalculation so the user sees
                // progress. progressDismiss closes it only after the flag has been cleared.
                ProgressDialogBuilder(this@MainActivity).apply {
                    color(R.color.primary_dark)
                    drawable(R.drawable.ic_file_download_white)
                    message(R.string.update___)
                    show()
                    recalculateStock(this)
                    AppPreferences.setRecalculateStock(this@MainActivity, false)
                    progressDismiss()
                }
            }
        }
    }

    /**
     * Loads every product with no filter and updates the stock of each in turn on the IO
     * dispatcher. After each one it switches to Main to refresh the dialog text. With 10 products,
     * the third step sets the message to the product string followed by "3 / 10".
     */
    private suspend fun recalculateStock(dialog: ProgressDialogBuilder) {
        withContext(Dispatchers.IO) {
            val products = ProductDao.queryProducts(this@MainActivity, null, null, null)
            var count = 0
            for (product in products) {
                ProductStockCalculator.updateProductStock(this@MainActivity, product)
                // The counter is raised before the message is built, so the text runs from 1 / n
                // up to n / n, never 0 / n.
                count++
                withContext(Dispatchers.Main) {
                    dialog.setMessage(getString(R.string.product) + " " + count + " / " + products.size)
                }

            }
        }
    }

    /**
     * Inflation only; setContentView is done by onCreate with the resulting root.
     */
    private fun initBinding() {
        binding = ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * The banner is hidden at once so a count left over from an earlier resume does not stay
     * visible while the new one is computed. It reappears only when countExpiredProducts returns a
     * positive number.
     */
    private fun checkExpirationDateReached() {
        launch {
            binding.expirationDateReached.visibility = View.GONE

            val number = countExpiredProducts()
            if (number > 0) {
                binding.expirationDateReached.visibility = View.VISIBLE
                // One product uses its own singular string. Any larger count goes through the
                // formatted plural string with the number passed as text, and both get a trailing
                // "!".
                if (number == 1) {
                    binding.expirationDateReached.text = getString(R.string.one_product_has_reached_the_expiration_date) + "!"
                } else {
                    binding.expirationDateReached.text = getString(R.string.n_products_have_reached_the_expiration_date, "" + number) + "!"
                }
            } else {
                binding.expirationDateReached.visibility = View.GONE
            }
        }
    }

    /**
     * Works like checkExpirationDateReached, but for the minimum-stock banner. It stays hidden
     * when the count is 0, which is also the result when the start-screen warning preference is
     * off.
     */
    private fun checkMinStockReached() {
        launch {
            binding.minStockReached.visibility = View.GONE

            val number = countMinStockProducts()
            if (number > 0) {
                binding.minStockReached.visibility = View.VISIBLE
                if (number == 1) {
                    binding.minStockReached.text = getString(R.string.one_product_has_reached_the_minimum_stock) + "!"
                } else {
                    binding.minStockReached.text = getString(R.string.n_products_have_reached_the_minimum_stock, "" + number) + "!"
                }
            } else {
                binding.minStockReached.visibility = View.GONE
            }
        }
    }

    /**
     * Returns 0 without querying when the minimum-stock start-screen warning is off. Otherwise it
     * builds a WHERE clause and counts the rows ProductDao returns, so the result is the size of
     * the list.
     */
    private suspend fun countMinStockProducts(): Int {
        var result = 0

        withContext(Dispatchers.IO) {
            if (!AppPreferences.getWarningOnStartscreenMinStockReached(this@MainActivity)) {
                // do nothing
            } else {
                // With zero values excluded, a product with stock 0.0 and minStockLevel 0.0
                // matches stock <= minStockLevel but is dropped by the first condition. A product
                // with stock 0.0 and minStockLevel 5.0 is still counted.
                val queryWhere = if (AppPreferences.getMinStockWarningExcludeZeroValues(this@MainActivity)) {
                    // An archive selection above 1 adds archive = 0, so archived products are left
                    // out of the count. Values of 1 or less count archived products as well.
                    if (AppPreferences.getProductsArchiveSelection(this@MainActivity) > 1) {
                        "( stock != 0.0 OR minStockLevel != 0.0 ) AND stock <= minStockLevel AND archive = 0"
                    } else {
                        "( stock != 0.0 OR minStockLevel != 0.0 ) AND stock <= minStockLevel"
                    }
                } else {
                    if (AppPreferences.getProductsArchiveSelection(this@MainActivity) > 1) {
                        "stock <= minStockLevel AND archive = 0"
                    } else {
                        "stock <= minStockLevel"
                    }
                }
                val products = ProductDao.queryProducts(this@MainActivity, queryWhere, null, null)
                result = products.size
            }
        }

        return result
    }

    /**
     * Returns 0 without querying when the expiration start-screen warning is off. Otherwise it
     * counts the products whose expiration date falls at or before the end-of-day value from
     * TextJoiner.
     */
    private suspend fun countExpiredProducts(): Int {
        var result = 0
        withContext(Dispatchers.IO) {
            if (!AppPreferences.getWarningOnStartscreenExpirationDateReached(this@MainActivity)) {
                // do nothing
            } else {
                // The expirationDate > 0 condition keeps rows holding 0 out of the count. The same
                // archive selection test as in countMinStockProducts adds archive = 0 when the
                // value is above 1.
                val queryWhere = if (AppPreferences.getProductsArchiveSelection(this@MainActivity) > 1) {
                    "expirationDate <= " + TextJoiner.endOfDayMillis(this@MainActivity) + " AND expirationDate > 0 AND archive = 0"
                } else {
                    "expirationDate <= " + TextJoiner.endOfDayMillis(this@MainActivity) + " AND expirationDate > 0"
                }

                val products = ProductDao.queryProducts(this@MainActivity, queryWhere, null, null)
                result = products.size
            }
        }

        return result
    }

    /**
     * The version string given here must match the identifier checked in createFeatureList, or the
     * dialog gets an empty feature list.
     */
    private fun showWhatsNewDialog() {
        WhatsNewBuilder.create(this)
                .version("13.1")
                .title(getString(R.string.new_features_in_this_version))
                .features(createFeatureList("13.1"))
                .showOnFirstStart(false)
                .showAlways(false)
                .closeButtonText(getString(R.string.feature_button_close))
                .remindLaterButtonText(getString(R.string.feature_button_remind_me_later))
                .show(this)
    }

    /**
     * Returns an empty list for any identifier other than "13.1"; for that one it holds a single
     * item with a title, a text and an icon.
     */
    private fun createFeatureList(identifier: String): ArrayList<FeatureItem> {
        val featureItems = ArrayList<FeatureItem>()

        if (identifier == "13.1") {
            featureItems.add(FeatureItem().apply {
                title(this@MainActivity.getString(R.string.feature_title))
                description(this@MainActivity.getString(R.string.feature_text))
                iconResource(R.drawable.update_feature)
            })
        }

        return featureItems
    }

    /**
     * Called on every onCreate; whether the dialog actually appears on a given start is left to
     * InfoDialogBuilder, based on the identifier it is given. It cannot be cancelled, so the user
     * must press the button.
     */
    private fun showIntroductionDialog() {
        InfoDialogBuilder(this)
                .drawable(R.drawable.ic_info_outline_white)
                .color(R.color.primary_dark)
                .message(R.string.introduction_dialog_text_title)
                .text(buildIntroductionText())
                .buttonTextColor(ContextCompat.getColor(this, R.color.accent))
                .button(R.string.ok)
                .identifier(1002)
                .cancelable(false)
                .show()
    }

    /**
     * From API 24 (N) the two-argument fromHtml is called with the compact mode. Older devices use
     * the single-argument form, which is the only one they offer.
     */
    private fun buildIntroductionText(): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(getIntroductionHtml(), Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(getIntroductionHtml())
        }
    }

    /**
     * Joins five HTML string resources in a fixed order with nothing between them, so any spacing
     * or line breaks must come from the resources themselves.
     */
    private fun getIntroductionHtml(): String {
        return (getString(R.string.introduction_dialog_text_into_html) +
                getString(R.string.introduction_dialog_text_into2_html) +
                getString(R.string.introduction_dialog_text_functions_html) +
                getString(R.string.introduction_dialog_text_backup_html) +
                getString(R.string.introduction_dialog_text_support_html))
    }

    private fun launchInAppReviewIfNecessary() {
        // Runs on the calling thread in onCreate and loads all products only to compare their
        // number with 10.
        val products = ProductDao.queryProducts(this, null, null, null)
        // A review is offered only when there are more than 10 products,
        // TextJoiner.isInstalledOverDays agrees, and the last check lies more than 7 days back. For
        // example, a check at time T allows the next one after T + 604,800,000 ms.
        if (products.size > 10
                && TextJoiner.isInstalledOverDays(this, 3L)
                && AppPreferences.getTimeLastReviewCheck(this) + TimeUnit.DAYS.toMillis(7L) < System.currentTimeMillis()) {
            launch {
                // The check time is saved before the review is requested, so the 7-day wait also
                // starts again when the request or flow does not finish.
                AppPreferences.setTimeLastReviewCheck(this@MainActivity, System.currentTimeMillis())
                val reviewInfo = stockRepository.requestReviewInfo()
                stockRepository.launchReviewFlow(this@MainActivity, reviewInfo)
            }
        }
    }

    /**
     * Runs from onCreate only, so the download screen opens at most once per creation of this
     * activity, not on each resume.
     */
    private fun launchStartupIntentIfNeeded() {
        if (AppPreferences.getCloudBackupDownloadAtStartup(this)) {
            startActivity(CloudBackupBaseActivity.createDownloadIntent(this))
        }
    }

    /**
     * Each helper reads its own visibility preferences and sets both the entries and the card
     * around them. The helpers write to different views, so their order has no effect.
     */
    private fun refreshSectionVisibility() {
        updateFourthSectionVisibility()
        updateSecondSectionVisibility()
        updateFifthSectionVisibility()
        updateFirstSectionVisibility()
        updateThirdSectionVisibility()
        updateSixthSectionVisibility()
    }

    /**
     * Every menu entry gets its own NavigationClickListener instance, but the listener holds no
     * state and picks its target by comparing the clicked view. The two banners get their own
     * listeners, which open the filtered product list.
     */
    private fun setupClickListeners() {
        binding.expirationDateReached.setOnClickListener(ExpirationWarningClickListener())
        binding.minStockReached.setOnClickListener(MinStockWarningClickListener())

        binding.products.entryProducts.setOnClickListener(NavigationClickListener())
        binding.products.entryCategories.setOnClickListener(NavigationClickListener())
        binding.products.entryStorages.setOnClickListener(NavigationClickListener())
        binding.products.entryStorageAreas.setOnClickListener(NavigationClickListener())

        binding.movements.entryTransactions.setOnClickListener(NavigationClickListener())
        binding.movements.entryArrivals.setOnClickListener(NavigationClickListener())
        binding.movements.entryOutgoings.setOnClickListener(NavigationClickListener())
        binding.movements.entryTransfer.setOnClickListener(NavigationClickListener())
        binding.movements.entryInventories.setOnClickListener(NavigationClickListener())

        binding.salesProcesses.entryOffers.setOnClickListener(NavigationClickListener())
        binding.salesProcesses.entryOrders.setOnClickListener(NavigationClickListener())
        binding.salesProcesses.entryPurchaseOrders.setOnClickListener(NavigationClickListener())

        binding.lists.entryLists.setOnClickListener(NavigationClickListener())
        binding.lists.entryStatistics.setOnClickListener(NavigationClickListener())

        binding.baseData.entryCompany.setOnClickListener(NavigationClickListener())
        binding.baseData.entryCustomers.setOnClickListener(NavigationClickListener())
        binding.baseData.entrySuppliers.setOnClickListener(NavigationClickListener())

        binding.transfer.entryCloudBackup.setOnClickListener(NavigationClickListener())
        binding.transfer.entryLocalBackup.setOnClickListener(NavigationClickListener())
        binding.transfer.entryImportExport.setOnClickListener(NavigationClickListener())

        binding.settings.entrySettings.setOnClickListener(NavigationClickListener())
    }

    private fun updateFirstSectionVisibility() {
        // A section card is hidden only when every entry in it is hidden. One visible entry shows
        // it again.
        binding.baseData.entryCompany.visibility = if (AppPreferences.getVisibilityCompany(this)) View.VISIBLE else View.GONE
        binding.baseData.entryCustomers.visibility = if (AppPreferences.getVisibilityCustomers(this)) View.VISIBLE else View.GONE
        binding.baseData.entrySuppliers.visibility = if (AppPreferences.getVisibilitySuppliers(this)) View.VISIBLE else View.GONE
        binding.baseData.card.visibility = if (!(AppPreferences.getVisibilityCompany(this)) && !(AppPreferences.getVisibilityCustomers(this)) && !(AppPreferences.getVisibilitySuppliers(this))) View.GONE else View.VISIBLE
    }

    private fun updateSecondSectionVisibility() {
        // A section card is hidden only when every entry in it is hidden. One visible entry shows
        // it again.
        binding.movements.entryTransactions.visibility = if (AppPreferences.getVisibilityTransactions(this)) View.VISIBLE else View.GONE
        binding.movements.entryArrivals.visibility = if (AppPreferences.getVisibilityArrivals(this)) View.VISIBLE else View.GONE
        binding.movements.entryOutgoings.visibility = if (AppPreferences.getVisibilityOutgoings(this)) View.VISIBLE else View.GONE
        binding.movements.entryInventories.visibility = if (AppPreferences.getVisibilityInventory(this)) View.VISIBLE else View.GONE
        binding.movements.entryTransfer.visibility = if (AppPreferences.getVisibilityTransfer(this)) View.VISIBLE else View.GONE
        binding.movements.cardView.visibility = if (!(AppPreferences.getVisibilityTransactions(this)) && !(AppPreferences.getVisibilityArrivals(this)) && !(AppPreferences.getVisibilityOutgoings(this)) && !(AppPreferences.getVisibilityTransfer(this)) && !(AppPreferences.getVisibilityInventory(this))) View.GONE else View.VISIBLE
    }

    /**
     * Same rule as the other sections: the lists card is hidden only when both the lists and
     * statistics entries are hidden.
     */
    private fun updateThirdSectionVisibility() {
        binding.lists.entryLists.visibility = if (AppPreferences.getVisibilityLists(this)) View.VISIBLE else View.GONE
        binding.lists.entryStatistics.visibility = if (AppPreferences.getVisibilityStatistics(this)) View.VISIBLE else View.GONE
        binding.lists.cardView.visibility = if (!(AppPreferences.getVisibilityLists(this))
                && !(AppPreferences.getVisibilityStatistics(this))) View.GONE else View.VISIBLE
    }

    /**
     * The storages and storage areas entries both follow the storage-areas preference. That is why
     * the card test reads only three preferences to cover four entries.
     */
    private fun updateFourthSectionVisibility() {
        binding.products.entryProducts.visibility = if (AppPreferences.getVisibilityProducts(this)) View.VISIBLE else View.GONE
        binding.products.entryCategories.visibility = if (AppPreferences.getVisibilityCategories(this)) View.VISIBLE else View.GONE
        binding.products.entryStorages.visibility = if (AppPreferences.getVisibilityStorageareas(this)) View.VISIBLE else View.GONE
        binding.products.entryStorageAreas.visibility = if (AppPreferences.getVisibilityStorageareas(this)) View.VISIBLE else View.GONE
        binding.products.rootCard.visibility = if (!(AppPreferences.getVisibilityProducts(this))
                && !(AppPreferences.getVisibilityCategories(this))
                && !(AppPreferences.getVisibilityStorageareas(this))) View.GONE else View.VISIBLE
    }

    /**
     * The sales card goes away only when offers, orders and purchase orders are all switched off.
     */
    private fun updateFifthSectionVisibility() {
        binding.salesProcesses.entryOffers.visibility = if (AppPreferences.getVisibilityOffers(this)) View.VISIBLE else View.GONE
        binding.salesProcesses.entryOrders.visibility = if (AppPreferences.getVisibilityOrders(this)) View.VISIBLE else View.GONE
        binding.salesProcesses.entryPurchaseOrders.visibility = if (AppPreferences.getVisibilityPurchaseorders(this)) View.VISIBLE else View.GONE

        binding.salesProcesses.rootCard.visibility = if (!(AppPreferences.getVisibilityOffers(this))
                && !(AppPreferences.getVisibilityOrders(this))
                && !(AppPreferences.getVisibilityPurchaseorders(this))) View.GONE else View.VISIBLE
    }

    /**
     * The backup card stays visible while at least one of cloud backup, local backup or
     * import/export is on.
     */
    private fun updateSixthSectionVisibility() {
        binding.transfer.entryCloudBackup.visibility = if (AppPreferences.getVisibilityCloudBackup(this)) View.VISIBLE else View.GONE
        binding.transfer.entryLocalBackup.visibility = if (AppPreferences.getVisibilityLocalBackup(this)) View.VISIBLE else View.GONE
        binding.transfer.entryImportExport.visibility = if (AppPreferences.getVisibilityImportexport(this)) View.VISIBLE else View.GONE

        binding.transfer.card.visibility = if (!(AppPreferences.getVisibilityCloudBackup(this))
                && !(AppPreferences.getVisibilityLocalBackup(this))
                && !(AppPreferences.getVisibilityImportexport(this))) View.GONE else View.VISIBLE
    }

    /**
     * Finds the clicked view by reference equality (===) against the binding's entry views and
     * starts the matching screen. A view that matches no branch does nothing.
     */
    private inner class NavigationClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when {
                view === binding.products.entryProducts -> {
                    val intent = Intent(this@MainActivity, ProductListActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.products.entryCategories -> {
                    val intent = Intent(this@MainActivity, ProductCategoryListActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.products.entryStorages -> {
                    val intent = Intent(this@MainActivity, StorageListActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.products.entryStorageAreas -> {
                    val intent  = Intent(this@MainActivity, StorageAreaListActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.movements.entryTransactions -> {
                    val intent = Intent(this@MainActivity, TransactionListActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.movements.entryArrivals -> {
                    val intent = Intent(this@MainActivity, NewArrivalActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.movements.entryOutgoings -> {
                    val intent = Intent(this@MainActivity, NewOutgoingActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.movements.entryTransfer -> {
                    val intent = Intent(this@MainActivity, NewTransferActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.movements.entryInventories -> {
                    val intent = Intent(this@MainActivity, NewInventoryActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.salesProcesses.entryOffers -> {
                    val intent = Intent(this@MainActivity, OfferListActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.salesProcesses.entryOrders -> {
                    val intent = Intent(this@MainActivity, OrderListActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.salesProcesses.entryPurchaseOrders -> {
                    val intent = Intent(this@MainActivity, PurchaseOrderListActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.lists.entryLists -> {
                    val intent = Intent(this@MainActivity, ListsActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.lists.entryStatistics -> {
                    val intent = Intent(this@MainActivity, StatisticsActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.baseData.entryCompany -> {
                    val intent = Intent(this@MainActivity, CompanyActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.baseData.entryCustomers -> {
                    val intent = Intent(this@MainActivity, CustomerListActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.baseData.entrySuppliers -> {
                    val intent = Intent(this@MainActivity, SupplierListActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                // Unlike the other entries, cloud backup gets its intent from a factory on
                // CloudBackupBaseActivity instead of a plain class intent.
                view === binding.transfer.entryCloudBackup -> {
                    val intent = CloudBackupBaseActivity.createCloudBackupIntent(this@MainActivity)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.transfer.entryLocalBackup -> {
                    val intent = Intent(this@MainActivity, LocalBackupFragmentActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.transfer.entryImportExport -> {
                    val intent = Intent(this@MainActivity, ImportExportFragmentActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
                view === binding.settings.entrySettings -> {
                    val intent = Intent(this@MainActivity, SettingsActivity::class.java)
                    this@MainActivity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Tied to the expiration banner, which is visible only when at least one product counts as
     * expired.
     */
    private inner class ExpirationWarningClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            openExpiringProducts()
        }
    }

    /**
     * Opens the same product list as the products entry, but with the boolean extra
     * FILTER_EXPIRATION_DATE set to true.
     */
    private fun openExpiringProducts() {
        val intent = Intent(this, ProductListActivity::class.java)
        intent.putExtra("FILTER_EXPIRATION_DATE", true)
        startActivity(intent)
    }

    /**
     * Tied to the minimum-stock banner, which is visible only when the low-stock count is
     * positive.
     */
    private inner class MinStockWarningClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            openLowStockProducts()
        }
    }

    /**
     * Opens the product list with the boolean extra FILTER_MIN_STOCK set to true. No other extras
     * are added.
     */
    private fun openLowStockProducts() {
        val intent = Intent(this, ProductListActivity::class.java)
        intent.putExtra("FILTER_MIN_STOCK", true)
        startActivity(intent)
    }
}
