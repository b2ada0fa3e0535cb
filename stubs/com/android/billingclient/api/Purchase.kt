/* STAND-IN for Google Play Billing; see BillingClient.kt. */
package com.android.billingclient.api

import org.json.JSONObject

/** A purchase as the store reports it, read from its JSON. */
class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    val purchaseToken: String get() = json.optString("purchaseToken")
    val orderId: String get() = json.optString("orderId")
    /**
     * Only the single productId field is read, so this always gives one product; Play Billing also
     * reads a productIds array and can list several.
     */
    val products: List<String> get() = listOf(json.optString("productId"))
    val purchaseState: Int get() = json.optInt("purchaseState", PurchaseState.PURCHASED)
    internal val productType: String get() = json.optString("productType", BillingClient.ProductType.SUBS)
    var isAcknowledged: Boolean = json.optBoolean("acknowledged", false)
        internal set
}

/** A product for sale; the stand-in store offers none. */
class ProductDetails internal constructor(
    val productId: String,
    val title: String,
    val description: String,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?,
) {
    class SubscriptionOfferDetails internal constructor(val offerToken: String, val pricingPhases: PricingPhases)

    class PricingPhases internal constructor(val pricingPhaseList: List<PricingPhase>)

    class PricingPhase internal constructor(val formattedPrice: String, val priceCurrencyCode: String, val priceAmountMicros: Long)
}
