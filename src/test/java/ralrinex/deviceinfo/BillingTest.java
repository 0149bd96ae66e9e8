/*
 * Drives the billing paths through the app's own screens with fake billing services bound in place
 * of the store: one whose owned purchase carries a signature the app's key rejects, and a bind
 * that gives no service at all. The tests open the drawer's purchase item, tap the dialog's
 * purchase button and hand back the store's answers, expecting every failed or unverified outcome
 * to end in the "Purchase cancelled" message. They also check that the premium flag stays off and
 * the menu item still reads "Buy Premium".
 */
package ralrinex.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.view.Menu;
import android.view.ViewGroup;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;

import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.tools.deviceinfo.R;

public class BillingTest extends AppTest {

    /**
     * Purchase data in the store's JSON form; Purchase reads productId and developerPayload from
     * it.
     */
    static final String PREMIUM_PURCHASE = "{\"productId\":\"premium\",\"developerPayload\":\"MANSETA_PAYLOAD_STRING\"}";

    /**
     * A store that reports the premium item as owned, with a signature that the app's key does
     * not verify, and answers a buy request with its purchase screen.
     */
    static class ForgedPurchaseStore extends IInAppBillingService.Stub {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Returning 0 lets startSetup report success, so the app goes on to its inventory
            // query.
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle buy = new Bundle();
            buy.putInt("RESPONSE_CODE", 0);
            // A PendingIntent for an activity is enough for Robolectric to record the
            // startIntentSenderForResult request that answerPurchaseScreen checks.
            buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return buy;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle owned = new Bundle();
            owned.putInt("RESPONSE_CODE", 0);
            owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(PREMIUM_PURCHASE)));
            // One signature paired by index with the one data entry; verifySignature fails on it,
            // so queryPurchases leaves the premium purchase out of the inventory.
            owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("Zm9yZ2Vk")));
            return owned;
        }
    }

    private static void storeAnswersWith(IBinder store) {
        // Robolectric answers a bindService for this store component with the given binder;
        // passing null leaves BillingHelper with no service stub.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
    }

    @Test
    public void aPurchaseWhoseSignatureFailsIsLeftOut() {
        CustomSplash splash = StartApp.launch();
        // Registered before openMain so that the binding made while the main screen opens finds
        // this store.
        storeAnswersWith(new ForgedPurchaseStore());
        CustomActivity main = StartApp.openMain(splash);
        // Waiting until the banner holds an ad gives the asynchronous setup and inventory query
        // time to finish before the checks.
        StartApp.idleUntil(() -> ((ViewGroup) main.findViewById(R.id.adView)).getChildCount() > 0);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The purchase item keeps its buy title and the premium flag stays false because the only
        // owned purchase was dropped.
        assertEquals("Buy Premium", menu.findItem(R.id.nav_purchase).getTitle().toString());
        assertFalse(new PrefsStore(main).isPremium());
    }

    @Test
    public void withNoBillingServiceSetupFailsAndAPurchaseIsCancelled() {
        CustomSplash splash = StartApp.launch();
        // With no service the purchase reaches launchPurchaseFlow's not-set-up branch instead of
        // the store.
        storeAnswersWith(null);
        CustomActivity main = StartApp.openMain(splash);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Opens the upgrade dialog from the drawer, and the tap on its purchase button starts the
        // purchase.
        menu.performIdentifierAction(R.id.nav_purchase, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPurchase).performClick();
        idle();
        // The not-set-up failure reaches the user as the same message as a cancel.
        assertEquals("Purchase cancelled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Taps UPGRADE NOW, checks that the store's purchase screen is started for request 10111,
     * delivers its answer and returns the dialog that the app shows.
     */
    private static AlertDialog answerPurchaseScreen(CustomActivity main, int resultCode, Intent answer) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_purchase, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPurchase).performClick();
        idle();
        // The app must have started the store's screen with request code 10111, the only code
        // handleActivityResult will then answer.
        assertEquals(10111, shadowOf(main).getLastIntentSenderRequest().requestCode);
        // Delivers the store's answer as the activity result, which the app passes on to
        // handleActivityResult.
        shadowOf(main).callOnActivityResult(10111, resultCode, answer);
        idle();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // Both a cancel and a wrongly signed success have to end in this same message.
        assertEquals("Purchase cancelled", shadowOf(shown).getMessage().toString());
        return shown;
    }

    @Test
    public void theStoresAnswerIsCancelledOrRefusedUnlessItsSignatureVerifies() throws Exception {
        CustomSplash splash = StartApp.launch();
        storeAnswersWith(new ForgedPurchaseStore());
        CustomActivity main = StartApp.openMain(splash);
        // RESULT_CANCELED takes the first branch of handleActivityResult, giving code 1 whatever
        // the extras hold.
        AlertDialog cancelled = answerPurchaseScreen(main, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));

        // Signed with a freshly generated key pair, so the signature is well formed but does not
        // verify under the app's key and the answer ends as HELPER_VERIFICATION_FAILED.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        signer.update(PREMIUM_PURCHASE.getBytes());
        Intent bought = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PREMIUM_PURCHASE)
                .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.DEFAULT));
        // assertNotSame shows that the second answer produced a new dialog instead of leaving the
        // first one as the latest.
        assertNotSame(cancelled, answerPurchaseScreen(main, Activity.RESULT_OK, bought));

        // A rejected success must change neither the menu title nor the stored premium flag.
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Buy Premium", menu.findItem(R.id.nav_purchase).getTitle().toString());
        assertFalse(new PrefsStore(main).isPremium());
    }
}
