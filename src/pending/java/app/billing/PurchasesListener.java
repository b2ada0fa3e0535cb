package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Callback used to deliver purchases to the client.
 */
public interface PurchasesListener {
	/**
	 * Implemented by queryPurchases to complete its deferred with PurchasesResult.
	 */
	void onPurchasesResponse(com.android.billingclient.api.d_2 billingResult, List<Purchase> purchases);
}
