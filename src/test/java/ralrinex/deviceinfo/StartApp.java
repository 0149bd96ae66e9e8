package ralrinex.deviceinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import com.android.vending.billing.UnpaidBillingService;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import ralrinex.tools.deviceinfo.R;

/**
 * The app's start under Robolectric, its host: the device gets what a phone has and Robolectric
 * lacks, the launcher starts CustomSplash, and the intent it starts opens CustomActivity.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static final int[] GRID = {R.id.viewBattery, R.id.viewBuild, R.id.viewCPU, R.id.viewDisplay, R.id.viewModel,
            R.id.viewOS, R.id.viewRAM, R.id.viewSIM, R.id.viewStorage, R.id.viewWIFI};

    /**
     * A sticky battery broadcast, as a phone always has one, and Google Play's billing service
     * (its stand-in) for bindService.
     */
    static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                new UnpaidBillingService());
    }

    /**
     * Runs the main thread's queue until the condition holds, giving background threads time.
     */
    static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Starts the splash as a launcher does and returns the splash, which has started its next
     * screen.
     */
    static CustomSplash launch() {
        prepareDevice();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), CustomSplash.class.getName());
        CustomSplash splash = Robolectric.buildActivity(CustomSplash.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Follows the intent that the splash started to the main screen.
     */
    static CustomActivity openMain(CustomSplash splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        CustomActivity main = Robolectric.buildActivity(CustomActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void start() {
        CustomActivity main = openMain(launch());
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        for (int id : GRID) {
            System.out.println("Grid: " + ((TextView) main.findViewById(id)).getText());
        }
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle());
            if (menu.getItem(i).hasSubMenu()) {
                for (int j = 0; j < menu.getItem(i).getSubMenu().size(); j++) {
                    System.out.println("Drawer:   " + menu.getItem(i).getSubMenu().getItem(j).getTitle());
                }
            }
        }
    }
}
