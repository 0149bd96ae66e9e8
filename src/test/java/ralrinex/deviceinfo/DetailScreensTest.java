/*
 * Opens each of the ten detail screens with device values faked through Robolectric shadows,
 * static Build fields and sticky broadcasts, then checks the text every view shows. Values are set
 * before detail() builds a screen, because they are expected on its first display; later changes
 * reach an open screen only through a broadcast, a configuration change or a retry tap. The CPU
 * and RAM expectations are computed from the host's own /proc files, so those tests follow
 * whatever machine runs them. The last tests cover the back arrow and when the banner ad is shown.
 */
package ralrinex.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ralrinex.deviceinfo.fragments.BatteryFragment;
import ralrinex.deviceinfo.fragments.BuildFragment;
import ralrinex.deviceinfo.fragments.CpuFragment;
import ralrinex.deviceinfo.fragments.DisplayFragment;
import ralrinex.deviceinfo.fragments.ModelFragment;
import ralrinex.deviceinfo.fragments.OsFragment;
import ralrinex.deviceinfo.fragments.RamFragment;
import ralrinex.deviceinfo.fragments.SdCardFragment;
import ralrinex.deviceinfo.fragments.SimFragment;
import ralrinex.deviceinfo.fragments.WifiFragment;
import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.tools.deviceinfo.R;

public class DetailScreensTest extends AppTest {
    /**
     * The shared application used for sticky broadcasts, system services and the premium flag.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Scale is fixed at 100 so the level is the percentage, and temperature at 325 tenths of a
     * degree, which the screen is expected to show as "32.5 °C".
     */
    static Intent battery(int level, int status, int plugged, int health, int voltage, String technology) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 325)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology);
    }

    @Test
    public void eachGridItemOpensItsDetailScreen() {
        CustomActivity main = StartApp.openMain(StartApp.launch());
        // Each row holds the grid view's id, the expected title, the fragment class in the
        // container and the selected icon's resource.
        Object[][] grid = {
                {R.id.viewBattery, "Battery", BatteryFragment.class, R.drawable.ic_battery_selected},
                {R.id.viewBuild, "Build", BuildFragment.class, R.drawable.ic_build_selected},
                {R.id.viewCPU, "CPU", CpuFragment.class, R.drawable.ic_cpu_selected},
                {R.id.viewDisplay, "Display", DisplayFragment.class, R.drawable.ic_display_selected},
                {R.id.viewModel, "Model", ModelFragment.class, R.drawable.ic_model_selected},
                {R.id.viewOS, "OS Version", OsFragment.class, R.drawable.ic_os_selected},
                {R.id.viewRAM, "RAM", RamFragment.class, R.drawable.ic_ram_selected},
                {R.id.viewSIM, "SIM", SimFragment.class, R.drawable.ic_sim_selected},
                {R.id.viewStorage, "Storage", SdCardFragment.class, R.drawable.ic_memory_selected},
                {R.id.viewWIFI, "WiFi", WifiFragment.class, R.drawable.ic_wifi_selected}};
        for (Object[] item : grid) {
            main.findViewById((int) item[0]).performClick();
            // getNextStartedActivity takes the started intents in order, so each click's intent is
            // consumed before the next click.
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The detail screen is built from the very intent the grid started, so the type and
            // name it carries are checked too.
            CustomDetail detail = Robolectric.buildActivity(CustomDetail.class, intent).setup().get();
            assertEquals(item[1], detail.getSupportActionBar().getTitle().toString());
            assertEquals(item[2], detail.getSupportFragmentManager().findFragmentById(R.id.layoutContainer).getClass());
            ImageView icon = detail.findViewById(R.id.ivType);
            // getCreatedFromResId compares by resource id, proving the screen loaded the selected
            // variant of the icon.
            assertEquals(item[3], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void batteryShowsEachBroadcast() {
        // Sent as sticky so the screen receives it as soon as it registers, with no idle needed.
        app.sendStickyBroadcast(battery(45, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_HEALTH_GOOD, 4000, "Li-ion"));
        CustomDetail screen = detail(1, "Battery").get();
        // Status CHARGING and plug USB read as "Yes" and "USB"; level 45 of 100 reads "45 %";
        // voltage 4000 reads "4000 mV".
        assertEquals("Yes", text(screen, R.id.tvBatteryCharging));
        assertEquals("USB", text(screen, R.id.tvBatteryChargingVia));
        assertEquals("45 %", text(screen, R.id.tvBatteryPercentage));
        assertEquals("32.5 \u00B0C", text(screen, R.id.tvBatteryTemp));
        assertEquals("Good", text(screen, R.id.tvBatteryHealth));
        assertEquals("4000 mV", text(screen, R.id.tvBatteryVoltage));
        assertEquals("Li-ion", text(screen, R.id.tvBatteryTechnology));

        // A power-connected broadcast carries no battery extras and must leave the shown level as
        // it was.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertEquals("45 %", text(screen, R.id.tvBatteryPercentage));

        // An ordinary broadcast with level 46 reaches the already registered receiver once the
        // looper is drained.
        app.sendBroadcast(battery(46, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_HEALTH_GOOD, 4000, "Li-ion"));
        idle();
        assertEquals("46 %", text(screen, R.id.tvBatteryPercentage));

        // EXTRA_PRESENT false with no other extras must turn the fields into placeholders, e.g.
        // "--" for the percentage.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, false));
        idle();
        assertEquals("Not Available", text(screen, R.id.tvBatteryCharging));
        assertEquals("--", text(screen, R.id.tvBatteryPercentage));
    }

    @Test
    public void batteryLabelsFullAcUnknownHealthAndMissingValues() {
        // Health 0, voltage 0 and an empty technology are expected to show as "--", while status
        // FULL with AC power still reads as charging.
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC,
                0, 0, ""));
        CustomDetail screen = detail(1, "Battery").get();
        assertEquals("Yes", text(screen, R.id.tvBatteryCharging));
        assertEquals("AC", text(screen, R.id.tvBatteryChargingVia));
        assertEquals("--", text(screen, R.id.tvBatteryHealth));
        assertEquals("--", text(screen, R.id.tvBatteryVoltage));
        assertEquals("--", text(screen, R.id.tvBatteryTechnology));

        // Plugged 0 means no power source, so the charging-via field falls back to "--".
        app.sendBroadcast(battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING, 0,
                BatteryManager.BATTERY_HEALTH_OVERHEAT, 3700, "Li-poly"));
        idle();
        assertEquals("No", text(screen, R.id.tvBatteryCharging));
        assertEquals("--", text(screen, R.id.tvBatteryChargingVia));
        assertEquals("Over Heat", text(screen, R.id.tvBatteryHealth));
    }

    @Test
    public void buildModelAndOsShowWhatTheDeviceReports() {
        // ShadowBuild and reflection replace the Build constants, and the secure settings hold the
        // Android ID, before any screen reads them.
        ShadowBuild.setBoard("sdm845");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setId("AP3A.240905");
        ShadowBuild.setType("user");
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setDevice("rocket");
        ShadowBuild.setManufacturer("Acme Phones");
        ShadowBuild.setModel("Rocket 5");
        ShadowBuild.setProduct("rocket_eu");
        ShadowBuild.setVersionCodename("REL");
        ShadowBuild.setVersionIncremental("12345");
        ShadowBuild.setVersionRelease("15");
        ReflectionHelpers.setStaticField(Build.class, "BOOTLOADER", "boot-7");
        ReflectionHelpers.setStaticField(Build.class, "HOST", "builder-1");
        ReflectionHelpers.setStaticField(Build.class, "USER", "android-build");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");

        // Types 3, 5 and 6 open the Build, Model and OS screens in turn, each with the same faked
        // values.
        CustomDetail build = detail(3, "Build").get();
        assertEquals("sdm845", text(build, R.id.tvBuildBoard));
        assertEquals("boot-7", text(build, R.id.tvBuildBootLoader));
        assertEquals("qcom", text(build, R.id.tvBuildHardware));
        assertEquals("builder-1", text(build, R.id.tvBuildHost));
        assertEquals("AP3A.240905", text(build, R.id.tvBuildID));
        assertEquals("a1b2c3d4", text(build, R.id.tvBuildDeviceId));
        // Build.TIME is not set here, so the expectation is derived from whatever value the
        // runtime has.
        assertEquals(new Date(Build.TIME).toString(), text(build, R.id.tvBuildTime));
        assertEquals("user", text(build, R.id.tvBuildType));
        assertEquals("android-build", text(build, R.id.tvBuildUser));

        CustomDetail model = detail(5, "Model").get();
        assertEquals("Rocket 5", text(model, R.id.tvModel));
        assertEquals("Acme", text(model, R.id.tvModelBrand));
        assertEquals("rocket", text(model, R.id.tvModelDevice));
        assertEquals("Acme Phones", text(model, R.id.tvModelManu));
        assertEquals("rocket_eu", text(model, R.id.tvModelProduct));

        CustomDetail os = detail(6, "OS Version").get();
        // The OS name and SDK level come from the runtime's SDK level, 35 here, and not from the
        // release string set above.
        assertEquals("VANILLA_ICE_CREAM", text(os, R.id.tvOs));
        // The OS screen's version field is expected to show Build.ID, the same value as the Build
        // screen's ID.
        assertEquals("AP3A.240905", text(os, R.id.tvOsVersion));
        assertEquals("REL", text(os, R.id.tvOsCodeName));
        assertEquals("12345", text(os, R.id.tvOsIncremental));
        assertEquals("15", text(os, R.id.tvOsRelease));
        assertEquals("35", text(os, R.id.tvOsSdkVersion));
    }

    @Test
    public void cpuShowsWhatTheHostsCpuinfoHolds() throws IOException {
        // CPU_ABI and CPU_ABI2 are set so the instruction-set text is known: "arm64-v8a,
        // armeabi-v7a".
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI2", "armeabi-v7a");
        ShadowBuild.setHardware("board-hw");
        // Expectations come from the host's /proc/cpuinfo; a machine whose file differs gives
        // different expected values.
        List<String> lines = Files.readAllLines(Paths.get("/proc/cpuinfo"));
        // Cores are counted as lines holding "CPU implementer"; on a host with no such lines the
        // count is 0 and the cores row must be hidden.
        long cores = lines.stream().filter(line -> line.contains("CPU implementer")).count();
        String hardware = "board-hw";
        String serial = "--";
        String revision = "--";
        for (String line : lines) {
            // The first Hardware line replaces the Build value, since the check only matches while
            // the default is still in place.
            if (line.contains("Hardware") && hardware.equals("board-hw")) hardware = line.split(":")[1].trim();
            // Every later Serial or Revision line overwrites the earlier one, so the last wins;
            // with none the expectation stays "--".
            if (line.contains("Serial")) serial = line.split(":")[1].trim();
            if (line.contains("Revision")) revision = line.split(":")[1].trim();
        }

        CustomDetail cpu = detail(2, "CPU").get();
        assertEquals(hardware, text(cpu, R.id.tvCpu));
        assertEquals("arm64-v8a, armeabi-v7a", text(cpu, R.id.tvCpuInstructionSet));
        // The cores row is visible only when more than one core was counted, e.g. 8 shows "8" and
        // 1 hides the row.
        assertEquals(cores > 1 ? View.VISIBLE : View.GONE, cpu.findViewById(R.id.viewCores).getVisibility());
        if (cores > 1) assertEquals(String.valueOf(cores), text(cpu, R.id.tvCpuCores));
        assertEquals(serial, text(cpu, R.id.tvCpuSerial));
        assertEquals(revision, text(cpu, R.id.tvCpuRevision));
    }

    /**
     * The qualifiers give a large, landscape screen at xhdpi, 320 dpi, which the first checks
     * expect as "Large", "XHDPI" and "320".
     */
    @Test
    @Config(qualifiers = "large-land-xhdpi")
    public void displayShowsTheScreenAndFollowsAConfigurationChange() {
        // The controller is kept so that configuration changes can be applied to the same screen
        // later.
        ActivityController<CustomDetail> controller = detail(4, "Display");
        CustomDetail screen = controller.get();
        DisplayMetrics metrics = new DisplayMetrics();
        screen.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        assertEquals("Large", text(screen, R.id.tvDisplay));
        assertEquals("XHDPI", text(screen, R.id.tvDisplayDensityType));
        assertEquals("320", text(screen, R.id.tvDisplayDensityUnit));
        // The size is expected as "width X height" from the same display's metrics.
        assertEquals(metrics.widthPixels + " X " + metrics.heightPixels, text(screen, R.id.tvDisplaySize));
        assertEquals("Landscape", text(screen, R.id.tvDisplayOrientation));

        // "+port" changes only the orientation and keeps the other qualifiers, so the screen must
        // now read "Portrait".
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        idle();
        assertEquals("Portrait", text(controller.get(), R.id.tvDisplayOrientation));

        // A density of 420 dpi is expected to be labelled "XXHDPI" after the next configuration
        // change.
        RuntimeEnvironment.setQualifiers("+420dpi");
        controller.configurationChange();
        idle();
        assertEquals("XXHDPI", text(controller.get(), R.id.tvDisplayDensityType));
    }

    @Test
    public void ramShowsTotalUsedAndFree() throws IOException {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2L << 30 is 2147483648 bytes of free memory, which at 1073741824 bytes per GB reads
        // "2.00 GB".
        memory.availMem = 2L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The host's first /proc/meminfo line gives total memory in kB, times 1024 for bytes; e.g.
        // 16384000 kB is 16777216000 bytes, "15.63 GB" total and "13.63 GB" used after the 2 GB
        // free.
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        long totalBytes = Long.parseLong(memTotal.split("\\s+")[1]) * 1024;

        CustomDetail screen = detail(7, "RAM").get();
        assertEquals(String.format(Locale.US, "%.2f GB", totalBytes / 1073741824.0), text(screen, R.id.tvMemoryTotal));
        assertEquals(String.format(Locale.US, "%.2f GB", (totalBytes - memory.availMem) / 1073741824.0),
                text(screen, R.id.tvMemoryUsed));
        assertEquals("2.00 GB", text(screen, R.id.tvMemoryFree));
    }

    @Test
    public void simAsksForThePermissionAndShowsTheCard() {
        CustomDetail screen = detail(8, "SIM").get();
        // Opening the SIM screen must itself request READ_PHONE_STATE.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // A denied answer must bring the toast and the not-available view while the SIM view is
        // hidden.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please accept the permissions", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewSIMNot).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.viewSIM).getVisibility());

        // The telephony values are faked only now, after the denial, so they can be seen only
        // after the retry below.
        TelephonyManager telephony = screen.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setSubscriberId("404450123456789");
        shadowOf(telephony).setLine1Number("+919876543210");
        shadowOf(telephony).setNetworkCountryIso("in");
        shadowOf(telephony).setNetworkOperator("40445");
        shadowOf(telephony).setNetworkOperatorName("Acme Mobile");
        // Granting the permission and tapping retry must read the telephony values again and show
        // the SIM view.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        screen.findViewById(R.id.tvSimRetry).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewSIM).getVisibility());
        assertEquals("356938035643809", text(screen, R.id.tvSimIMEI));
        assertEquals("404450123456789", text(screen, R.id.tvSimIMSI));
        assertEquals("+919876543210", text(screen, R.id.tvSimNumber));
        assertEquals("in", text(screen, R.id.tvSimNetworkCountry));
        assertEquals("40445", text(screen, R.id.tvSimOperatorID));
        assertEquals("Acme Mobile", text(screen, R.id.tvSimOperatorName));

        // A null subscriber ID is expected to count as no SIM, so the fields down to the operator
        // name show "No SIM Available.".
        shadowOf(telephony).setSubscriberId(null);
        screen.findViewById(R.id.tvSimRetry).performClick();
        assertEquals("No SIM Available.", text(screen, R.id.tvSimIMEI));
        assertEquals("No SIM Available.", text(screen, R.id.tvSimOperatorName));
    }

    @Test
    public void storageShowsTheDataPartition() {
        // 16 << 20 is 16777216 blocks in all, 5 << 20 free and 4 << 20 available; the expected
        // totals imply 4096-byte blocks, so 16777216 × 4096 bytes is 64 GB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16 << 20, 5 << 20, 4 << 20);
        CustomDetail screen = detail(9, "Storage").get();
        // Used is expected as total minus free blocks: 64 GB minus 20 GB gives "44.00 GB".
        assertEquals("64.00 GB", text(screen, R.id.tvInternalTotal));
        assertEquals("44.00 GB", text(screen, R.id.tvInternalUsed));
        // Available uses the available count, 4194304 blocks × 4096 bytes, "16.00 GB", not the 20
        // GB of free blocks.
        assertEquals("16.00 GB", text(screen, R.id.tvInternalAvailable));
    }

    @Test
    public void wifiShowsTheConnectedNetwork() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        // A connection info with an SSID and MAC is what the screen must report as "Connected".
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setMacAddress("02:1a:2b:3c:4d:5e");
        shadowOf(wifi).setConnectionInfo(info);
        CustomDetail screen = detail(10, "WiFi").get();
        assertEquals("Connected", text(screen, R.id.tvWifi));
        assertEquals("HomeNet", text(screen, R.id.tvWifiConnection));
        assertEquals("02:1a:2b:3c:4d:5e", text(screen, R.id.tvWifiMac));

        // With a blank connection info the screen is expected to read "Disconnected" with "--" in
        // each field.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        // A new screen is opened because the Wi-Fi values are expected on first display.
        screen = detail(10, "WiFi").get();
        assertEquals("Disconnected", text(screen, R.id.tvWifi));
        assertEquals("--", text(screen, R.id.tvWifiConnection));
        assertEquals("--", text(screen, R.id.tvWifiMac));
    }

    @Test
    public void theBackArrowClosesTheDetailScreen() {
        CustomDetail screen = detail(5, "Model").get();
        // The action bar's home arrow must finish the detail screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void detailScreensShowABannerOnlyToConnectedUsersWhoAreNotPremium() {
        // Types 1 to 10 cover every detail screen; each must hold an AdView as the banner's first
        // child and show it.
        for (int type = 1; type <= 10; type++) {
            ViewGroup banner = detail(type, "Screen").get().findViewById(R.id.adView);
            assertTrue(banner.getChildAt(0) instanceof AdView);
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
        // With premium on, every screen must hide its banner.
        new PrefsStore(app).setPremium(true);
        for (int type = 1; type <= 10; type++) {
            assertEquals(View.GONE, detail(type, "Screen").get().findViewById(R.id.adView).getVisibility());
        }
        new PrefsStore(app).setPremium(false);
        // Premium is off again but with no active network Connectivity.isConnected is false, so
        // the banner must still be hidden.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int type = 1; type <= 10; type++) {
            assertEquals(View.GONE, detail(type, "Screen").get().findViewById(R.id.adView).getVisibility());
        }
    }
}
