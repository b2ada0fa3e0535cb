/*
 * Holds a billing result and a raw item list unchanged; the constructor takes the billing result
 * first but assigns the list first, and checks neither.
 */
package app.billing;

import java.util.List;

/**
 * Pairs a billing result with a list of items.
 */
public final class QueryResult {
   private final List items;
   private final com.android.billingclient.api.d_2 billingResult;

   public final com.android.billingclient.api.d_2 getBillingResult() {
      return this.billingResult;
   }

   public final List getItems() {
      return this.items;
   }

   public QueryResult(com.android.billingclient.api.d_2 billingResult, List items) {
      this.items = items;
      this.billingResult = billingResult;
   }

}
