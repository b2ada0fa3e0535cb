package app.billing;

import java.util.List;

/**
 * Callback used to deliver product details to the client.
 */
public interface ProductDetailsListener {
	/**
	 * Implemented by queryProductDetails to complete its deferred with ProductDetailsResult.
	 */
	void onProductDetailsResponse(com.android.billingclient.api.d_2 billingResult, List<com.android.billingclient.api.e_2> productDetailsList);
}
