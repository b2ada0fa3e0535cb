/*
 * Wraps Google Play Billing for subscription sales. One BillingClient is built with this object as
 * both its connection-state listener and its purchase listener, and it reconnects whenever the
 * service drops. connect() must run before any other method, because billingClient is lateinit and
 * reading it earlier throws. Callers fetch product details with a suspending query, then pass a
 * chosen ProductDetails to launchPurchaseFlow. Purchase results come back through
 * onPurchasesUpdated, which acknowledges each completed, unacknowledged purchase on an IO
 * coroutine, and the companion turns response codes into log names or localized messages.
 */
package app.billing2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import ch.huber.storagemanager.R
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class PlayBilling(
    private val application: Application,
) : BillingClientStateListener, PurchasesUpdatedListener {

    // START připravící billingClient připojení

    private lateinit var billingClient: BillingClient

    /**
     * Shared by connect, onBillingServiceDisconnected and the SERVICE_DISCONNECTED branch of
     * queryProductDetails. startConnection only begins connecting and reports the outcome later in
     * onBillingSetupFinished, so the client may still not be ready when this returns.
     */
    private fun connectIfNeeded() {
        if (!this.billingClient.isReady)
            this.billingClient.startConnection(this)
    }

    /**
     * Uses the application context, so the client holds no Activity. Registering this as listener
     * routes every purchase update to onPurchasesUpdated. Pending purchases are allowed, and they
     * are left alone there until their state becomes PURCHASED.
     */
    private fun createBillingClient() {
        this.billingClient = BillingClient
            .newBuilder(this.application.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
    }
    // END připravující billingClient připojení

    // START jednotlivá purchase dostupná uživateli
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // The work is launched and not awaited, so the callback returns at once and the log below
        // runs before any acknowledgement finishes.
        CoroutineScope(Dispatchers.IO).launch {

            // A null list does nothing. Pending purchases and ones already acknowledged are
            // skipped, so a purchase is handled only once it is PURCHASED and still
            // unacknowledged.
            purchases?.filter { it.isAcknowledged.not() && it.purchaseState == Purchase.PurchaseState.PURCHASED }
                ?.forEach { purchase ->
                    try {
                        acknowledgePurchase(purchase)
                        Log.d(TAG, "purchase acknowledged: ${purchase.originalJson}")
                    } catch (e: BillingException) {
                        // A failure is only logged, per purchase, so one failed acknowledgement
                        // does not stop the rest of the list.
                        Log.d(TAG, "purchase acknowledge failed: ${e.billingResult.debugMessage}")
                    }
                }
        }

        // Logged at error level for every update, including successful ones.
        Log.e(TAG, "onPurchasesUpdated: ${billingResult.debugMessage}")
    }

    /**
     * Only logs the outcome. Nothing here retries a failed setup or tells callers that the client
     * is ready.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
            Log.e(
                TAG,
                "onBillingSetupFinished success: ${billingResult.responseCode} ${billingResult.debugMessage}"
            )
        else
            Log.e(
                TAG,
                "onBillingSetupFinished failed: ${billingResult.responseCode} ${billingResult.debugMessage}"
            )
    }

    /**
     * Carries the whole BillingResult, so a caller can read responseCode and pass it to
     * getErrorMessage.
     */
    class BillingException(
        val billingResult: BillingResult
    ) : Exception()

    /**
     * Turns the callback-based acknowledge call into a suspend function. On OK it resumes with the
     * same purchase it was given. On any other code it throws BillingException from the caller's
     * suspension point.
     */
    suspend fun acknowledgePurchase(purchase: Purchase): Purchase {
        return suspendCoroutine { continuation ->
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

            this.billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                    continuation.resume(purchase)
                else
                    continuation.resumeWithException(BillingException(billingResult))
            }
        }
    }

    // END jednotlivá purchase dostupná uživateli

    // START získání products k dispozici pro prodej
    fun connect() {
        // The order matters: the client must exist before connectIfNeeded reads isReady. A second
        // call builds and connects a fresh client.
        this.createBillingClient()
        this.connectIfNeeded()
    }

    /**
     * Returns productDetailsList only for OK, and that list may be null. Every other code, logged
     * or not, ends in the throw below. Codes that no branch lists, such as SERVICE_TIMEOUT, skip
     * logging and throw straight away.
     */
    suspend fun queryProductDetails(
        productsList: List<QueryProductDetailsParams.Product>
    ): List<ProductDetails>? {
        val productDetailsParams = QueryProductDetailsParams
            .newBuilder()
            .setProductList(productsList)
            .build()

        val productDetailsResult = this.billingClient.queryProductDetails(productDetailsParams)

        when (productDetailsResult.billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> return productDetailsResult.productDetailsList

            BillingClient.BillingResponseCode.USER_CANCELED,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                // These codes are logged with wtf rather than e.
                Log.wtf(
                    TAG,
                    "onProductDetailsResponse: ${productDetailsResult.billingResult.responseCode} ${productDetailsResult.billingResult.debugMessage}"
                )
            }


            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // Reconnecting is only started, not awaited. The query is not repeated, so the
                // caller still gets the exception and must ask again later.
                this.connectIfNeeded()
            }

            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ERROR -> {
                Log.e(
                    TAG,
                    "onProductDetailsResponse: ${productDetailsResult.billingResult.responseCode} ${productDetailsResult.billingResult.debugMessage}"
                )
            }
        }

        throw BillingException(productDetailsResult.billingResult)
    }
    // END získání products k dispozici pro prodej

    // launch billing flow

    fun launchPurchaseFlow(
        activity: Activity,
        productDetails: ProductDetails
    ) {
        // For a product whose subscriptionOfferDetails is null or empty, the return inside the
        // builder leaves the method without launching anything. With several offers, only the
        // first offer's token is used.
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                .setProductDetails(productDetails)
                // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                // for a list of offers that are available to the user
                .setOfferToken(
                    productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
                        ?: return
                )
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // Launch the billing flow
        this.billingClient.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * runBlocking makes the calling thread wait until the suspending query returns. The query
     * covers only SUBS purchases. The this@PlayBilling label is needed because inside runBlocking,
     * this refers to the CoroutineScope.
     */
    fun queryPurchasesAsync(): PurchasesResult = runBlocking {
        return@runBlocking this@PlayBilling.billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
    }

    /**
     * Starts a new connection straight away on every disconnect.
     */
    override fun onBillingServiceDisconnected() {
        this.connectIfNeeded()
    }

    /**
     * Holds three fixed subscription product ids, all of type SUBS. getProductList returns the
     * list as-is, ready to pass to queryProductDetails.
     */
    object SubscriptionIds {
        private val subscriptionProducts = listOf<QueryProductDetailsParams.Product>(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("storagemanager_professional_monthly")
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("storagemanager_professional_quarterly")
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("storagemanager_professional_yearly")
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
        )

        fun getProductList(): List<QueryProductDetailsParams.Product> =
            this.subscriptionProducts
    }

    companion object {

        /**
         * This is the tag used by every log call in the class.
         */
        private val TAG = PlayBilling::class.simpleName

        /**
         * Gives a readable name for logs. A null code or a code not listed here yields
         * UNDEFINED_ERROR.
         */
        fun responseCodeName(code: Int?): String = when (code) {
            BillingClient.BillingResponseCode.OK -> "OK"
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
            BillingClient.BillingResponseCode.ERROR -> "ERROR"
            BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM ALREADY OWNED"
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM NOT OWNED"
            else -> "UNDEFINED_ERROR"
        }

        /**
         * Gives a user-facing message from string resources. OK returns the literal "OK" and
         * DEVELOPER_ERROR returns an empty string. An unlisted code falls back to the library's
         * debugMessage, and a null result yields an empty string.
         */
        fun getErrorMessage(context: Context, billingResult: BillingResult?): String =
            when (billingResult?.responseCode) {
                BillingResponseCode.OK -> "OK"
                BillingResponseCode.SERVICE_DISCONNECTED -> context.getString(R.string.billing_error_service_disconnected)

                BillingResponseCode.SERVICE_UNAVAILABLE -> context.getString(R.string.billing_error_service_unavailable)
                BillingResponseCode.SERVICE_TIMEOUT -> context.getString(R.string.billing_error_service_timeout)
                BillingResponseCode.BILLING_UNAVAILABLE -> context.getString(R.string.billing_error_billing_unavailable)
                BillingResponseCode.ITEM_UNAVAILABLE -> context.getString(R.string.billing_error_item_unavailable)
                BillingResponseCode.DEVELOPER_ERROR -> ""
                BillingResponseCode.ERROR -> context.getString(R.string.billing_error_error)
                BillingResponseCode.USER_CANCELED -> context.getString(R.string.billing_error_user_canceled)
                BillingResponseCode.FEATURE_NOT_SUPPORTED -> context.getString(R.string.billing_error_feature_not_supported)
                BillingResponseCode.ITEM_ALREADY_OWNED -> context.getString(R.string.billing_error_item_already_owned)
                BillingResponseCode.ITEM_NOT_OWNED -> context.getString(R.string.billing_error_item_not_owned)
                else -> billingResult?.debugMessage ?: ""
            }
    }
}
