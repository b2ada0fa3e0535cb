package app.billing;

import androidx.annotation.RecentlyNonNull;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Represents result of {@link PurchasesListener} to be used in suspending
 * `queryPurchases` extension function.
 *
 * @see BillingCoroutinesKt
 */
public final class PurchasesResult {

  private final com.android.billingclient.api.d_2 billingResult;
  private final List purchasesList;

  /**
   * Creates a new instance of PurchasesResult.
   *
   * @param billingResult the billing result
   * @param purchasesList the list of purchases
   */
  public PurchasesResult(@RecentlyNonNull com.android.billingclient.api.d_2 billingResult, @RecentlyNonNull List<? extends Purchase> purchasesList) {
    // Both arguments go through the check, which hashCode relies on when it calls
    // purchasesList.hashCode without a null test.
    wa.k_2.e(billingResult, "billingResult");
    wa.k_2.e(purchasesList, "purchasesList");
    this.billingResult = billingResult;
    this.purchasesList = purchasesList;
  }

  /**
   * Returns the same list instance received by the constructor.
   */
  public final List<Purchase> getPurchases() {
    return this.purchasesList;
  }

  @Override
  public String toString() {
    return "PurchasesResult(billingResult=" + this.billingResult + ", purchasesList=" + this.purchasesList + ")";
  }

  @Override
  public int hashCode() {
    return this.billingResult.hashCode() * 31 + this.purchasesList.hashCode();
  }

  @Override
  public boolean equals(@RecentlyNonNull Object other) {
    if (this != other) {
      if (other instanceof PurchasesResult) {
        PurchasesResult that = (PurchasesResult)other;
        // Equal only when both billingResult and purchasesList match under wa.k_2.a.
        if (wa.k_2.a(this.billingResult, that.billingResult) && wa.k_2.a(this.purchasesList, that.purchasesList)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }
}
