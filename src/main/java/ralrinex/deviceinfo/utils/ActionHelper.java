package ralrinex.deviceinfo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import java.util.Locale;

import ralrinex.deviceinfo.prefs.PrefsStore;

/**
 * Small helpers shared by the screens: styled titles, sizes, Wi-Fi name and the drawer actions.
 */
public class ActionHelper {

    private static final String STORE_DETAILS = "market://details?id=";
    private static final String PUBLISHER = "Ralrinex";
    private static final String CONTACT_EMAIL = "contact@ralrinex.example";

    /**
     * The text in the given colour; -1 is opaque white.
     */
    public static CharSequence styledText(Context context, String text, int color) {
        SpannableString styled = new SpannableString(text);
        styled.setSpan(new ForegroundColorSpan(color), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * A byte count in the largest unit that keeps it at 1 or more, e.g. 4000000000 is "3.73 GB".
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }

    /**
     * The SSID of the connected Wi-Fi network without its quotes, or "" when there is none.
     */
    public static String getWifiSsid(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        return info.getSSID().replace("\"", "");
    }

    public static void shareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, STORE_DETAILS + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    public static void rateApp(Context context) {
        openUri(context, STORE_DETAILS + context.getPackageName());
    }

    public static void moreApps(Context context) {
        openUri(context, "market://search?q=pub:" + PUBLISHER);
    }

    public static void openDeveloperPage(Context context) {
        openUri(context, "market://developer?id=" + PUBLISHER);
    }

    public static void contactUs(Context context) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CONTACT_EMAIL));
        mail.putExtra(Intent.EXTRA_SUBJECT, "Device Info");
        context.startActivity(mail);
    }

    /**
     * Shows the root report that the main screen's start-up thread stored.
     */
    public static void openRootCheck(Context context) {
        DialogUtil.showMessage((Activity) context, new PrefsStore(context).getRootInfo());
    }

    /**
     * Opens a store link; with no app store, the same page of the store's web site.
     */
    public static void openUri(Context context, String uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri
                    .replace("market://search", "https://play.google.com/store/search")
                    .replace("market://", "https://play.google.com/store/apps/"))));
        }
    }
}
