/*
 * STAND-IN for Google Play Billing (com.android.billingclient), which no registry here serves and
 * which needs the Play Store app. Not rebuilt: only the types and members this app calls, written
 * from its callers. The client connects, finds no products for sale (only a test puts some on sale)
 * and no purchases (unpaid), and a purchase flow answers BILLING_UNAVAILABLE, so every free-plan
 * limit stays in force.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        /**
         * The Play Billing library's build() throws when no purchases listener was set or pending
         * purchases were not enabled; this stub accepts both, and enablePendingPurchases changes
         * nothing.
         */
        fun build() = BillingClient(listener)
    }

    var isReady: Boolean = false
        private set

    /**
     * Play Billing binds to the Play Store service and reports the setup later, asynchronously;
     * this stub is ready at once and calls back OK before returning.
     */
    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK, ""))
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = PlayStoreAccount.purchases.firstOrNull { it.purchaseToken == params.purchaseToken }
        if (purchase == null) {
            listener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase"))
        } else {
            purchase.isAcknowledged = true
            listener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.OK, ""))
        }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val result = BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, UNAVAILABLE)
        listener?.onPurchasesUpdated(result, null)
        return result
    }

    internal fun productDetails(params: QueryProductDetailsParams): ProductDetailsResult {
        val ids = params.productList.map { it.productId }
        val offered = PlayStoreCatalogue.products.filter { it.productId in ids }
        return if (offered.isEmpty()) ProductDetailsResult(BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, UNAVAILABLE), null)
        else ProductDetailsResult(BillingResult(BillingResponseCode.OK, ""), offered)
    }

    internal fun purchases(params: QueryPurchasesParams) = PurchasesResult(
        BillingResult(BillingResponseCode.OK, ""),
        PlayStoreAccount.purchases.filter { it.productType == params.productType }
    )

    companion object {
        private const val UNAVAILABLE = "Google Play billing is not available on this device"

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}

/** The purchases of this device's store account: none. */
internal object PlayStoreAccount {
    private val owned = mutableListOf<Purchase>()
    val purchases: List<Purchase> get() = owned
}

/** The products the store offers for sale: none. */
internal object PlayStoreCatalogue {
    private val offered = mutableListOf<ProductDetails>()
    val products: List<ProductDetails> get() = offered
}

class BillingResult(val responseCode: Int, val debugMessage: String)

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult = productDetails(params)

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult = purchases(params)
