/*
 * Callbacks through which PurchaseManager reports purchase and premium-check outcomes.
 */
package ralrinex.deviceinfo.billing;

public interface PurchaseListener {
    void onPurchaseResult(boolean success, String message);

    void onPremiumResult(boolean success, String message);
}
