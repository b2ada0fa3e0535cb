/*
 * Enforces the free plan. isLimitReached first asks PlayBilling for a purchased subscription. Only
 * when there is none does it count the rows of the matching table through its content provider and
 * compare that count with the Limitation's freeCount. The Activity overload of checkLimit also
 * shows the limit dialog when the limit is reached.
 */
package app.billing2

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import ch.huber.storagemanager.R
import ch.huber.storagemanager.provider.CustomerProvider
import ch.huber.storagemanager.provider.OfferProvider
import ch.huber.storagemanager.provider.OrderProvider
import ch.huber.storagemanager.provider.PurchaseorderProvider
import ch.huber.storagemanager.provider.SupplierProvider
import ch.huber.storagemanager.provider.TransactionProvider
import com.android.billingclient.api.Purchase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The free plan: without an active subscription, each kind of record can be created until the table
 * holds its free number of rows.
 */
class BillingHelper(private val context: Context) : KoinComponent {

    /**
     * freeCount is the number of rows allowed without a subscription, and label is the string
     * resource that names those records in the limit dialog.
     */
    enum class Limitation(val freeCount: Int, val label: Int) {
        CUSTOMERS(20, R.string.customers),
        SUPPLIERS(10, R.string.suppliers),
        ORDERS(20, R.string.orders),
        OFFERS(20, R.string.offers),
        PURCHASE_ORDERS(20, R.string.purchase_orders),
        TRANSACTION_INCOMING(100, R.string.arrivals),
        TRANSACTION_OUTGOINGS(100, R.string.outgoings),
        TRANSACTION_INVENTORIES(100, R.string.inventories)
    }

    private val playBilling: PlayBilling by inject()

    /** True when there is no active subscription and the free number of rows is reached. */
    fun isLimitReached(limitation: Limitation): Boolean {
        // With freeCount 20, a table of 19 rows is still under the limit and one of 20 rows has
        // reached it, so the 21st record is refused. The subscription check runs first, so with a
        // subscription no rows are counted.
        return !hasSubscription() && countRows(limitation) >= limitation.freeCount
    }

    fun checkLimit(limitation: Limitation): Boolean = isLimitReached(limitation)

    /** As checkLimit, and shows the limit dialog when the limit is reached. */
    fun checkLimit(activity: Activity, limitation: Limitation): Boolean {
        val reached = isLimitReached(limitation)
        if (reached) showLimitDialog(activity, limitation)
        return reached
    }

    fun showLimitDialog(activity: Activity, limit: Limitation) {
        // The message gets two format arguments, the free count and the label text, for example 20
        // and the customers label.
        AlertDialog.Builder(activity)
            .setTitle(R.string.limit_reached)
            .setMessage(activity.getString(R.string.limit_reached_message, limit.freeCount, activity.getString(limit.label)))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun hasSubscription(): Boolean {
        return try {
            // Any purchase in the PURCHASED state counts as a subscription. If the query throws,
            // the catch below returns false, so the limit then applies.
            playBilling.queryPurchasesAsync().purchasesList.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        } catch (e: Exception) {
            false
        }
    }

    private fun countRows(limitation: Limitation): Int {
        // The second value is the transaction type to filter on; null counts every row of the
        // table.
        val (uri: Uri, type: String?) = when (limitation) {
            Limitation.CUSTOMERS -> CustomerProvider.contentUri to null
            Limitation.SUPPLIERS -> SupplierProvider.contentUri to null
            Limitation.ORDERS -> OrderProvider.contentUri to null
            Limitation.OFFERS -> OfferProvider.contentUri to null
            Limitation.PURCHASE_ORDERS -> PurchaseorderProvider.contentUri to null
            Limitation.TRANSACTION_INCOMING -> TransactionProvider.contentUri to "1"
            Limitation.TRANSACTION_OUTGOINGS -> TransactionProvider.contentUri to "2"
            Limitation.TRANSACTION_INVENTORIES -> TransactionProvider.contentUri to "3"
        }
        // A null type passes neither a selection nor args, so every row is counted. Only _id is
        // requested, because only the row count is needed. A null cursor counts as 0, and use
        // closes the cursor after its count is read.
        val cursor = context.contentResolver.query(
            uri, arrayOf("_id"), type?.let { "type=?" }, type?.let { arrayOf(it) }, null
        ) ?: return 0
        return cursor.use { it.count }
    }
}
