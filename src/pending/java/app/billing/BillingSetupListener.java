package app.billing;

/**
 * Client-facing listener for billing service connection status.
 */
public interface BillingSetupListener {

    /**
     * Called when the connection to the billing service is lost.
     */
    void onBillingServiceDisconnected();

    /**
     * Called when setup is complete.
     *
     * @param billingResult The billing result.
     */
    void onBillingSetupFinished(com.android.billingclient.api.d_2 billingResult);
}
