/*
 * Immutable pair of a billing result and a product details list, returned by queryProductDetails,
 * with toString, hashCode and equals derived from both fields.
 */
package app.billing;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

/**
 * Represents result of product details query to be used in suspending
 * `queryProductDetails` extension function.
 *
 * @see BillingCoroutinesKt
 */
public final class ProductDetailsResult {

  private final com.android.billingclient.api.d_2 billingResult;
  /**
   * Raw List; the constructor passes only billingResult to wa.k_2.e, so this field may hold null.
   */
  private final List productDetailsList;

  /**
   * Creates a new instance of ProductDetailsResult.
   *
   * @param billingResult the billing result
   * @param productDetailsList the list of products' details
   */
  public ProductDetailsResult(@RecentlyNonNull com.android.billingclient.api.d_2 billingResult, @RecentlyNonNull List<com.android.billingclient.api.e_2> productDetailsList) {
    wa.k_2.e(billingResult, "billingResult");
    this.billingResult = billingResult;
    this.productDetailsList = productDetailsList;
  }

  public final com.android.billingclient.api.d_2 getBillingResult() {
    return this.billingResult;
  }

  @RecentlyNonNull
  public final List<com.android.billingclient.api.e_2> getProductDetailsList() {
    return this.productDetailsList;
  }

  @Override
  public String toString() {
    return "ProductDetailsResult(billingResult=" + this.billingResult + ", productDetailsList=" + this.productDetailsList + ")";
  }

  @Override
  public int hashCode() {
    // Combines as 31 × billingResult hash + list hash, with 0 for a null list; billingResult is
    // dereferenced directly.
    int result = this.billingResult.hashCode();
    List list = this.productDetailsList;
    return result * 31 + (list != null ? list.hashCode() : 0);
  }

  @Override
  public boolean equals(@RecentlyNonNull Object other) {
    // The same reference is equal at once; another ProductDetailsResult is equal only when
    // wa.k_2.a accepts both field pairs; anything else, null included, is not equal.
    if (this != other) {
      if (other instanceof ProductDetailsResult) {
        ProductDetailsResult that = (ProductDetailsResult)other;
        if (wa.k_2.a(this.billingResult, that.billingResult) && wa.k_2.a(this.productDetailsList, that.productDetailsList)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }
}
