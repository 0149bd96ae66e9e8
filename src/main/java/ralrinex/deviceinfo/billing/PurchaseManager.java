/*
 * Runs the in-app purchase of the "premium" item and keeps the premium flag in PrefsStore.
 * startSetup must run first: it creates the helper and the preferences store, and after a
 * successful setup it queries the inventory, whose listener sets the flag and reports
 * onPremiumResult. launchPurchaseFlow then starts the store flow on the UI thread. The store's
 * reply has to be passed through handleActivityResult so that purchaseListener can record the
 * upgrade and report onPurchaseResult. Both listeners return early while the helper is null, and
 * they only log when no PurchaseListener is registered.
 */
package ralrinex.deviceinfo.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.deviceinfo.utils.DialogUtil;
import ralrinex.deviceinfo.utils.Logger;

public class PurchaseManager {

    /**
     * Null until startSetup runs; the listeners and handleActivityResult check it before use.
     */
    private BillingHelper helper;
    private PrefsStore prefs;
    private String publicKey = "";
    private Activity activity;
    /**
     * Developer payload sent with each purchase request.
     */
    private String payload = "MANSETA_PAYLOAD_STRING";
    /**
     * May stay null, in which case outcomes are only logged.
     */
    private PurchaseListener listener;

    public PurchaseManager(Activity activity) {
        this.activity = activity;
    }

    private void markPremium() {
        prefs.setPremium(true);
    }

    public void launchPurchaseFlow() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the helper, including one thrown because startSetup has
                    // not run yet, is caught here and shown as a toast instead of a result
                    // callback.
                    helper.launchPurchaseFlow(activity, "premium", 10111, purchaseListener, payload);
                } catch (Exception e) {
                    Toast.makeText(activity, "Purchase flow in progress. Restart the app", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Runs once the inventory query started from startSetup completes; a failed query reports
     * nothing to the listener.
     */
    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {

        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            Logger.log("BillGates", "Query inventory finished.");
            if (helper == null) return;

            if (result.isFailure()) {
                return;
            }

            Logger.log("BillGates", "Query inventory was successful.");

            // Do we have the premium upgrade?
            Purchase premiumPurchase = inventory.getPurchase("premium");
            // The flag is only ever set to true here, so a premium state saved earlier survives an
            // inventory that lacks the purchase.
            if (premiumPurchase != null && isPurchaseValid(premiumPurchase)) {
                prefs.setPremium(true);
            }
            Logger.log("isPremium", String.valueOf(prefs.isPremium()));
            // Reports the stored flag rather than just this query's finding, so a flag saved by an
            // earlier purchase also gives onPremiumResult(true).
            if (prefs.isPremium()) {
                markPremium();

                if (listener == null) {
                    Logger.log("BillGates", "Purchase listener is not set");
                } else {
                    listener.onPremiumResult(true, result.getMessage());
                }
            } else {

                if (listener == null) {
                    Logger.log("BillGates", "Purchase listener is not set");
                } else {
                    listener.onPremiumResult(false, result.getMessage());
                }
            }

            Logger.log("BillGates", "User has " + (prefs.isPremium() ? "REMOVED ADS" : "NOT REMOVED ADS"));
            Logger.log("BillGates", "Initial inventory query finished; enabling main UI.");
        }

    };

    /**
     * Receives the store's answer to launchPurchaseFlow after handleActivityResult hands it to the
     * helper.
     */
    BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {

        // Callback for when a purchase is finished
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Logger.log("BillGates", "Purchase finished: " + result + ", purchase: " + purchase);

            if (helper == null) return;

            // A failed or cancelled result shows a dialog and reports failure without reading the
            // purchase object.
            if (result.isFailure()) {
                showPurchaseCancelled("Error purchasing: " + result);
                if (listener == null) {
                    Logger.log("BillGates", "Purchase listener is not set");
                } else {
                    listener.onPurchaseResult(false, result.getMessage());
                }

                return;
            }
            if (!isPurchaseValid(purchase)) {
                showPurchaseCancelled("Error purchasing. Authenticity verification failed.");
                if (listener == null) {
                    Logger.log("BillGates", "Purchase listener is not set");
                } else {
                    listener.onPurchaseResult(false, "Payload not matching");
                }
                return;
            }

            Logger.log("BillGates", "Purchase successful.");

            // Only the "premium" id grants the upgrade; a successful purchase of any other id
            // brings no toast, no flag change and no callback.
            if (purchase.getSku().equals("premium")) {

                Toast.makeText(activity, "Congratulations...!!! You have successfully upgraded to premium.", Toast.LENGTH_LONG).show();

                markPremium();
                if (listener != null) {

                    listener.onPurchaseResult(true, result.getMessage());
                } else {
                    Logger.log("BillGates", "Purchase listener is not set");
                }
            }

        }
    };

    /**
     * Must be called before launchPurchaseFlow or handleActivityResult, because it creates both
     * the helper and the preferences store that the listeners use; key is handed to the helper as
     * its public key.
     */
    public void startSetup(String key) {
        Log.d("BillGates", "Creating IAB helper.");
        publicKey = key;
        helper = new BillingHelper(activity, publicKey);
        prefs = new PrefsStore(activity);

        // disable debug logging
        helper.enableDebugLogging(false);

        Logger.log("BillGates", "Starting setup.");
        helper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {

                Logger.log("BillGates", "Setup finished.");

                // A failed setup ends here without notice, so no inventory query runs and
                // onPremiumResult is never called.
                if (!result.isSuccess()) {
                    return;
                }

                if (helper == null) return;

                Logger.log("BillGates", "Setup successful. Querying inventory.");
                try {
                    // The outcome arrives in inventoryListener.
                    helper.queryInventoryAsync(inventoryListener);
                } catch (BillingHelper.BillingException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Hands the store's answer to a started purchase to the helper; false when it is not one.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // It also returns false before startSetup has created the helper.
        return helper != null && helper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callbacks read this field when they fire, so it can be set before or after startSetup.
     */
    public void setPurchaseListener(PurchaseListener purchaseListener) {
        listener = purchaseListener;
    }

    boolean isPurchaseValid(Purchase purchase) {
        purchase.verifyPayload();
        return true;
    }

    void showPurchaseCancelled(String message) {
        DialogUtil.showMessage(activity, "Purchase cancelled");
    }
}
