/*
 * Wraps the store's billing service in three flows that share one connection. startSetup binds the
 * service and keeps its stub in the service field, which queryInventoryAsync and
 * launchPurchaseFlow read later, so setup has to connect before either can do real work. An
 * inventory query pages through the owned purchases on a worker thread and hands the result back
 * through a main-looper handler. A purchase starts the store's buy screen, and the calling
 * activity must pass its onActivityResult on to handleActivityResult, which matches the remembered
 * request code and listener. Owned purchases and new purchases are kept only when verifySignature
 * accepts them under the public key given to the constructor.
 */
package ralrinex.deviceinfo.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import ralrinex.deviceinfo.utils.Logger;

/**
 * Talks to Google Play's in-app billing service (API version 3): binds it, checks that in-app
 * billing is supported, reads the owned purchases and starts a purchase. Every failure reaches the
 * caller's listener as a failed BillingResult.
 */
public class BillingHelper {

    /**
     * Codes below zero are made by this helper and 0 and the small positive codes come from the
     * store; getResponseDescription names both kinds.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int HELPER_REMOTE_EXCEPTION = -1001;
    public static final int HELPER_BAD_RESPONSE = -1002;
    public static final int HELPER_VERIFICATION_FAILED = -1003;
    public static final int HELPER_SEND_INTENT_FAILED = -1004;
    public static final int HELPER_SERVICE_UNAVAILABLE = -1005;

    /**
     * Billing API version sent with isBillingSupported, getPurchases and getBuyIntent alike.
     */
    private static final int API_VERSION = 3;
    /**
     * Item type for one-time in-app products; every service call and every Purchase built here
     * uses it, and no other type is ever requested.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Application context taken in the constructor, so the helper does not keep the Activity it
     * was given; bindService and the package name both come from it.
     */
    private final Context context;
    /**
     * Base64 text of an X.509-encoded RSA key, decoded again on every verifySignature call.
     */
    private final String publicKey;
    /**
     * Carries inventory results from the worker thread back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected; null means no connected
     * service, which queryPurchases and launchPurchaseFlow check before any remote call.
     */
    private IInAppBillingService service;
    private boolean debugLog;
    /**
     * Set by queryInventoryAsync on the caller's thread and cleared on the main thread just before
     * its listener runs.
     */
    private boolean asyncInProgress;
    /**
     * Request code and listener of the purchase waiting for its activity result;
     * handleActivityResult clears the listener so that one answer is delivered only once.
     */
    private int purchaseRequestCode;
    private PurchaseFinishedListener purchaseListener;

    /**
     * Called with the store's code from isBillingSupported, or with a helper code when binding or
     * the remote call fails.
     */
    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    /**
     * Called on the main thread; on failure the inventory still holds the purchases added from the
     * pages read before the error.
     */
    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    /**
     * The purchase is null in every failure case and is set only together with an OK result.
     */
    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Thrown when an asynchronous operation is asked for while another one still runs.
     */
    public static class BillingException extends DeviceInfoException {
        /**
         * Every BillingException carries HELPER_BAD_RESPONSE, whatever its message says.
         */
        public BillingException(String message) {
            super(HELPER_BAD_RESPONSE, message);
        }
    }

    public BillingHelper(Context context, String publicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String message) {
        // Writes nothing until enableDebugLogging(true) has been called.
        if (debugLog) Logger.log("BillingHelper", message);
    }

    /**
     * Binds the billing service and reports whether in-app billing can be used.
     */
    public void startSetup(final SetupFinishedListener listener) {
        // The support check runs inside onServiceConnected because the stub exists only once the
        // asynchronous bind completes.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // asInterface gives null for a null binder, which the check below reports as
                // HELPER_SERVICE_UNAVAILABLE.
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onSetupFinished(new BillingResult(HELPER_SERVICE_UNAVAILABLE, "Billing service unavailable"));
                    return;
                }
                try {
                    // The store's code becomes the result code unchanged: 0 means success, and any
                    // other value keeps its store meaning, e.g. 3 is described as Billing
                    // Unavailable.
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    logDebug("isBillingSupported: " + response);
                    listener.onSetupFinished(new BillingResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "In-app billing not supported"));
                } catch (RemoteException e) {
                    listener.onSetupFinished(new BillingResult(HELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the stub is cleared, so later queries and purchases fail as not set up; if
                // the system reconnects, onServiceConnected runs again and calls the setup
                // listener a second time.
                service = null;
            }
        };
        // setPackage makes the intent explicit, which bindService requires for service intents on
        // current Android versions.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When bindService returns false, onServiceConnected never runs, so the listener is told
        // here at once.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onSetupFinished(new BillingResult(HELPER_SERVICE_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Reads the owned purchases off the main thread and answers on it.
     */
    public void queryInventoryAsync(final InventoryListener listener) throws BillingException {
        // The flag spans the whole round trip: set here before the thread starts and cleared only
        // in the posted runnable.
        if (asyncInProgress) throw new BillingException("Another billing operation is in progress.");
        asyncInProgress = true;
        // A plain thread keeps the blocking getPurchases binder calls off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                // Starts as success and is replaced only if queryPurchases throws.
                BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    queryPurchases(inventory);
                } catch (DeviceInfoException e) {
                    // The exception's own code and message become the result handed to the
                    // listener.
                    result = e.getError();
                }
                final BillingResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the listener runs, so the listener may start another
                        // query or a purchase straight away.
                        asyncInProgress = false;
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Fills the inventory page by page, passing each page's continuation token to the next
     * getPurchases call.
     */
    private void queryPurchases(Inventory inventory) throws DeviceInfoException {
        if (service == null) throw new DeviceInfoException(HELPER_SERVICE_UNAVAILABLE, "Billing is not set up.");
        // A null token asks for the first page.
        String continuationToken = null;
        try {
            do {
                Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
                int response = owned.getInt("RESPONSE_CODE");
                // A store error on any page ends the whole query with that code; purchases from
                // earlier pages stay in the inventory.
                if (response != BILLING_RESPONSE_RESULT_OK) throw new DeviceInfoException(response, "Error refreshing inventory.");
                ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Both lists are needed because every data entry is checked against its signature.
                if (dataList == null || signatureList == null) throw new DeviceInfoException(HELPER_BAD_RESPONSE, "Bundle returned from getPurchases() is missing its lists.");
                // The lists are matched by index: the signature at position i belongs to the
                // purchase data at position i.
                for (int i = 0; i < dataList.size(); i++) {
                    // A purchase that fails verification is dropped and the loop goes on, so one
                    // bad entry does not hide the others or fail the query.
                    if (verifySignature(dataList.get(i), signatureList.get(i))) {
                        // A Purchase whose data is not valid JSON throws JSONException, which ends
                        // the query as HELPER_BAD_RESPONSE.
                        inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i)));
                    } else {
                        logDebug("Purchase signature verification failed: left out.");
                    }
                }
                // E.g. a page whose token is "abc" leads to one more call with "abc"; a null or
                // empty token ends the loop.
                continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (continuationToken != null && continuationToken.length() > 0);
        } catch (RemoteException e) {
            throw new DeviceInfoException(HELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new DeviceInfoException(HELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    /**
     * True when the signature is the store's SHA1withRSA signature of the data under the app's
     * public key.
     */
    boolean verifySignature(String data, String signature) {
        try {
            // The key is rebuilt from the Base64 text on every call; a malformed key, bad Base64
            // or an unknown algorithm all land in the catch below.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks the store for a buy intent for the item and starts it.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener, String payload) throws BillingException {
        // Only queryInventoryAsync sets this flag, so a purchase is turned away only while an
        // inventory query runs.
        if (asyncInProgress) throw new BillingException("Another billing operation is in progress.");
        if (service == null) {
            listener.onPurchaseFinished(new BillingResult(HELPER_SERVICE_UNAVAILABLE, "Billing is not set up."), null);
            return;
        }
        try {
            // The payload travels with the buy request; Purchase later reads a developerPayload
            // field from the returned data.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Remembered before the buy screen starts so that handleActivityResult can match its
            // answer; a second launch replaces both.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            // An empty fill-in intent and zero flags start the PendingIntent exactly as the store
            // built it; the answer comes back to the activity's onActivityResult under
            // requestCode.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onPurchaseFinished(new BillingResult(HELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onPurchaseFinished(new BillingResult(HELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the store's answer to the purchase screen that launchPurchaseFlow started and tells
     * its listener once. False when the answer is not for a waiting purchase.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request, or one with no purchase waiting, is left to the caller;
        // e.g. once an answer has been delivered the listener is null, so the same request code
        // again returns false.
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        // Cleared before any listener call, so the answer is delivered once even if the listener
        // starts a new purchase.
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        // A null data intent is treated as one with no extras, so each lookup below gets its
        // default.
        Intent answer = data == null ? new Intent() : data;
        // A missing RESPONSE_CODE counts as OK, leaving the decision to the data and signature
        // checks.
        int response = answer.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = answer.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = answer.getStringExtra("INAPP_DATA_SIGNATURE");
        // The activity result is checked first, so a screen that did not end with RESULT_OK
        // reports code 1 whatever its extras hold; then come the store code, missing data, the
        // signature and the JSON parse.
        if (resultCode != Activity.RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(1, "User canceled."), null);
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
        } else if (purchaseData == null || signature == null) {
            listener.onPurchaseFinished(new BillingResult(HELPER_BAD_RESPONSE, "Purchase data missing from the store's answer."), null);
        } else if (!verifySignature(purchaseData, signature)) {
            listener.onPurchaseFinished(new BillingResult(HELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
        } else {
            try {
                listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(ITEM_TYPE_INAPP, purchaseData));
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(HELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        // True whenever the answer was matched, whichever outcome the listener received.
        return true;
    }

    /**
     * Codes 0 to 8 are the store's, the negative ones are this helper's, and anything else is
     * shown with its number, e.g. 9 gives "Unknown response: 9".
     */
    public static String getResponseDescription(int code) {
        switch (code) {
            case 0: return "OK";
            case 1: return "User Canceled";
            case 2: return "Service Unavailable";
            case 3: return "Billing Unavailable";
            case 4: return "Item Unavailable";
            case 5: return "Developer Error";
            case 6: return "Error";
            case 7: return "Item Already Owned";
            case 8: return "Item Not Owned";
            case HELPER_REMOTE_EXCEPTION: return "Remote exception during initialization";
            case HELPER_BAD_RESPONSE: return "Bad response received";
            case HELPER_VERIFICATION_FAILED: return "Purchase signature verification failed";
            case HELPER_SEND_INTENT_FAILED: return "Send intent failed";
            case HELPER_SERVICE_UNAVAILABLE: return "Billing service unavailable";
            default: return "Unknown response: " + code;
        }
    }
}
