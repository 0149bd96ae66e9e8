/*
 * Drives the main screen under Robolectric and checks what each control leads to. startMain
 * follows the splash into CustomActivity and waits for the banner container to get a child.
 * openDrawer, tap and settle then step the drawer's slide frame by frame, so its open state can be
 * asserted. tap opens the drawer, fires one menu item, requires the drawer to be closed again and
 * returns the intent the item started. Premium status is written through PrefsStore before a fresh
 * startMain or tap, so the screen reads it anew.
 */
package ralrinex.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.tools.deviceinfo.R;

public class MainScreenTest extends AppTest {
    /**
     * Expected target of the share text, the rate item and the exit dialog's rating button.
     */
    private static final String STORE_PAGE = "market://details?id=ralrinex.tools.deviceinfo";

    private CustomActivity main;
    private DrawerLayout drawer;
    private Menu menu;

    /**
     * The main screen once the billing inventory has answered: the home page then has its banner
     * view.
     */
    private void startMain() {
        main = StartApp.openMain(StartApp.launch());
        drawer = main.findViewById(R.id.drawer_layout);
        menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // idleUntil polls at most 200 times with 10 ms sleeps and returns quietly if the condition
        // never holds, so an empty banner surfaces as a failure further on rather than here.
        StartApp.idleUntil(() -> banner().getChildCount() > 0);
    }

    private ViewGroup banner() {
        return main.findViewById(R.id.adView);
    }

    /**
     * Frames for the drawer's slide: Robolectric draws none, so its scroll is computed as a draw
     * would.
     */
    private void settle() {
        // Forty 16 ms frames cover about 640 ms of slide; computeScroll on each frame advances the
        // drawer's scroller as a draw pass would, and without it the drawer would never reach open
        // or closed.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private void openDrawer() {
        // The toolbar's home button; the first test shows it opens the drawer.
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle();
    }

    private Intent tap(int item) {
        openDrawer();
        menu.performIdentifierAction(item, 0);
        settle();
        // Every tapped item must leave the drawer closed, or this assertion fails before the
        // intent is read.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // getNextStartedActivity takes the intent off the queue, so null means the item started
        // nothing, as for nav_home.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theHomeButtonOpensTheDrawerAndBackOrHomeClosesIt() {
        startMain();
        openDrawer();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it: the activity keeps running and no dialog
        // appears, unlike back from the closed drawer in backAsksForARatingBeforeExiting.
        main.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        assertNull(tap(R.id.nav_home));
        assertTrue(menu.findItem(R.id.nav_home).isChecked());
    }

    @Test
    public void drawerActionsStartTheirIntents() {
        startMain();
        Intent share = tap(R.id.nav_menu_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE_PAGE, shared.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("market://search?q=pub:Ralrinex", tap(R.id.nav_menu_apps_more).getDataString());
        assertEquals("market://developer?id=Ralrinex", tap(R.id.nav_menu_developer).getDataString());
        Intent contact = tap(R.id.nav_menu_contact);
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("mailto", contact.getData().getScheme());

        Intent rate = tap(R.id.nav_menu_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_PAGE, rate.getDataString());
        // Here back finishes the activity with no dialog at all, the case the exit test contrasts
        // with.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rootCheckShowsTheReportOfTheHost() {
        startMain();
        // The root report comes from PrefsStore, filled off the main thread, so the dialog is
        // opened only once that value is non-empty.
        StartApp.idleUntil(() -> new PrefsStore(main).getRootInfo().length() > 0);
        tap(R.id.nav_menu_root);
        String report = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(report, report.startsWith("ROOT:\nDevice is "));
        assertTrue(report, report.contains("\nSUPER USER:\nSuper User "));
        assertTrue(report, report.contains("\nBUSY BOX:\nBusy Box "));
        // The PATH section must start with the first entry of this JVM's own PATH, since the check
        // runs on the host.
        assertTrue(report, report.contains("\nPATH:\n" + System.getenv("PATH").split(":")[0] + "\n"));
    }

    @Test
    public void theStoreRefusesAPurchaseAndAPremiumUserIsNotAskedToPay() {
        startMain();
        tap(R.id.nav_purchase);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("UPGRADE NOW", text(offer.getWindow().getDecorView(), R.id.btnPurchase));
        offer.findViewById(R.id.btnPurchase).performClick();
        // Lets the billing answer reach the main thread before the cancel dialog is read.
        idle();
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Purchase cancelled", shadowOf(cancelled).getMessage().toString());
        assertEquals("Buy Premium", menu.findItem(R.id.nav_purchase).getTitle().toString());

        // Clears the remembered alert dialog so the null check below sees only what the premium
        // path shows.
        ShadowAlertDialog.reset();
        new PrefsStore(main).setPremium(true);
        tap(R.id.nav_purchase);
        offer = ShadowDialog.getLatestDialog();
        assertEquals("OKAY", text(offer.getWindow().getDecorView(), R.id.btnPurchase));
        offer.findViewById(R.id.btnPurchase).performClick();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void premiumStatusAtStartSetsTheDrawerAndTheBanner() {
        startMain();
        assertEquals("Buy Premium", menu.findItem(R.id.nav_purchase).getTitle().toString());
        assertTrue(banner().getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner().getVisibility());

        new PrefsStore(main).setPremium(true);
        // A second start reads premium at launch: the drawer title becomes Premium and the banner
        // is GONE.
        startMain();
        assertEquals("Premium", menu.findItem(R.id.nav_purchase).getTitle().toString());
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void backAsksForARatingBeforeExiting() {
        startMain();
        main.onBackPressed();
        // btnClearNo finishes without starting anything, while btnClearYes below opens the store
        // page and then finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClearNo).performClick();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        startMain();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClearYes).performClick();
        assertEquals(STORE_PAGE, shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }
}
