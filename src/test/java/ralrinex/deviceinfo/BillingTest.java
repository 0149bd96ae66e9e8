package ralrinex.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.ViewGroup;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.tools.deviceinfo.R;

public class BillingTest extends AppTest {

    /**
     * A store that reports the premium item as owned, with a signature that the app's key does
     * not verify.
     */
    static class ForgedPurchaseStore extends IInAppBillingService.Stub {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            return null;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle owned = new Bundle();
            owned.putInt("RESPONSE_CODE", 0);
            owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(
                    "{\"productId\":\"premium\",\"developerPayload\":\"MANSETA_PAYLOAD_STRING\"}")));
            owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("Zm9yZ2Vk")));
            return owned;
        }
    }

    private static void storeAnswersWith(IBinder store) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
    }

    @Test
    public void aPurchaseWhoseSignatureFailsIsLeftOut() {
        storeAnswersWith(new ForgedPurchaseStore());
        CustomActivity main = StartApp.openMain(StartApp.launch());
        StartApp.idleUntil(() -> ((ViewGroup) main.findViewById(R.id.adView)).getChildCount() > 0);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Buy Premium", menu.findItem(R.id.nav_purchase).getTitle().toString());
        assertFalse(new PrefsStore(main).isPremium());
    }

    @Test
    public void withNoBillingServiceSetupFailsAndAPurchaseIsCancelled() {
        storeAnswersWith(null);
        CustomActivity main = StartApp.openMain(StartApp.launch());
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.nav_purchase, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPurchase).performClick();
        idle();
        assertEquals("Purchase cancelled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
