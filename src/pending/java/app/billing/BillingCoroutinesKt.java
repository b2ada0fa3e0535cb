/*
 * Turns two listener-based billing client queries into single calls that take the caller's
 * continuation. Each creates an object with fb.y_2.b, then issues the request with a listener that
 * packs the billing result and list into a result class and hands it to that object through C.
 * Each then returns what r gives for the continuation.
 */
package app.billing;

import androidx.annotation.RecentlyNonNull;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Coroutine helpers that wrap Play Billing callbacks in Kotlin-friendly suspensions.
 */
public final class BillingCoroutinesKt {
   @RecentlyNonNull
   public static final Object queryProductDetails(@RecentlyNonNull com.android.billingclient.api.a_2 $this$queryProductDetails, @RecentlyNonNull com.android.billingclient.api.f_2 params, @RecentlyNonNull final na.d_2<? super ProductDetailsResult> $completion) {
      final fb.w_2 deferred = fb.y_2.b(null, 1, null);
      // The listener can fire after this method returns, which is why deferred is final and
      // captured.
      $this$queryProductDetails.e(params, new ProductDetailsListener() {
         @Override
         public final void onProductDetailsResponse(com.android.billingclient.api.d_2 billingResult, List<com.android.billingclient.api.e_2> productDetailsList) {
            // Only billingResult is passed to wa.k_2.d here; productDetailsList goes to the
            // constructor unchecked.
            wa.k_2.d(billingResult, "billingResult");
            ProductDetailsResult result = new ProductDetailsResult(billingResult, productDetailsList);
            deferred.C(result);
         }
      });
      return deferred.r($completion);
   }

   @RecentlyNonNull
   public static final Object queryPurchases(@RecentlyNonNull com.android.billingclient.api.a_2 $this$queryPurchases, @RecentlyNonNull ProductParams params, @RecentlyNonNull final na.d_2<? super PurchasesResult> $completion) {
      final fb.w_2 deferred = fb.y_2.b(null, 1, null);
      $this$queryPurchases.f(params, new PurchasesListener() {
         @Override
         public final void onPurchasesResponse(com.android.billingclient.api.d_2 billingResult, List<Purchase> purchases) {
            wa.k_2.d(billingResult, "billingResult");
            wa.k_2.d(purchases, "purchases");
            PurchasesResult result = new PurchasesResult(billingResult, purchases);
            deferred.C(result);
         }
      });
      return deferred.r($completion);
   }
}
