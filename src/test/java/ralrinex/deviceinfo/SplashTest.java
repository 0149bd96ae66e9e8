/*
 * Checks what the splash does with the version values published to Firebase Remote Config. publish
 * sets the version, forceful flag and info text before launch starts the splash, and the test then
 * reads the update dialog. With nothing published the splash finishes at once and openMain follows
 * its intent to the main screen. A forceful value of "0" gives a dialog with store and main-screen
 * choices, while "1" hides No and ignores back.
 */
package ralrinex.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import ralrinex.tools.deviceinfo.R;

public class SplashTest extends AppTest {

    /**
     * Called before launch in each test, so the values are in place when the splash starts.
     */
    private static void publish(String version, String forceful, String info) {
        Map<String, String> values = new HashMap<>();
        values.put("device_info_android_version", version);
        values.put("device_info_android_version_forceful", forceful);
        values.put("device_info_android_version_info", info);
        FirebaseRemoteConfig.publish(values);
    }

    @Test
    public void withNothingNewerTheMainScreenOpens() {
        CustomSplash splash = StartApp.launch();
        assertTrue(splash.isFinishing());
        CustomActivity main = StartApp.openMain(splash);
        assertEquals("Device Info", main.getSupportActionBar().getTitle().toString());
        // The main screen shows a single tab, and each grid view listed in StartApp.GRID must be
        // shown.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        for (int id : StartApp.GRID) {
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void anOptionalUpdateOffersTheStoreOrTheMainScreen() {
        // Version "3.0" with forceful "0" gives the optional dialog, whose message ends with the
        // info text.
        publish("3.0", "0", "Faster battery screen");
        CustomSplash splash = StartApp.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        assertEquals("Update", text(view, R.id.tvDialogTitle));
        assertTrue(text(view, R.id.tvDialogMessage).endsWith("Faster battery screen"));
        assertEquals("YES, SURE", text(view, R.id.btnYes));
        assertTrue(dialog.findViewById(R.id.btnNo).isShown());

        dialog.findViewById(R.id.btnYes).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ralrinex.tools.deviceinfo", store.getDataString());
        assertTrue(splash.isFinishing());

        // A second launch sees the same published values, so the dialog returns and No leads to
        // CustomActivity.
        splash = StartApp.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals(CustomActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInfoTextOfTestAddsNothingToTheMessage() {
        // With info "TEST" the message ends with the fixed question instead of the info text.
        publish("3.0", "0", "TEST");
        StartApp.launch();
        String message = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvDialogMessage);
        assertTrue(message, message.endsWith("Do you want to update it?."));
    }

    @Test
    public void aForcedUpdateOffersOnlyTheStoreAndCannotBeCancelled() {
        publish("3.0", "1", "test");
        CustomSplash splash = StartApp.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("OK, TAKE ME TO GOOGLE PLAY", text(dialog.getWindow().getDecorView(), R.id.btnYes));
        assertEquals(View.GONE, dialog.findViewById(R.id.btnNo).getVisibility());
        // Not cancelable, so back leaves the dialog showing and the splash starts nothing.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
