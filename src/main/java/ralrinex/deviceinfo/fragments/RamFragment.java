/*
 * Reports total, used and free memory, with a banner ad below. The total comes from the MemTotal
 * line of /proc/meminfo in kB, scaled to bytes. The available amount comes from
 * ActivityManager.MemoryInfo, and used is the difference between the two. onAttach stores the
 * Context for loadAd. onCreateView binds the three text views, fills them through showMemoryInfo,
 * then calls loadAd, which requests an ad only for non-premium, connected users and otherwise
 * hides the ad container.
 */
package ralrinex.deviceinfo.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.RandomAccessFile;

import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.deviceinfo.utils.ActionHelper;
import ralrinex.deviceinfo.utils.Connectivity;
import ralrinex.deviceinfo.utils.Logger;
import ralrinex.tools.deviceinfo.R;

public class RamFragment extends Fragment {

    TextView freeText, usedText, totalText;
    Context context;

    /**
     * Reads the total memory in kB from the first line of /proc/meminfo.
     */
    public static long getTotalMemory() {
        // Static and independent of any fragment instance; each call opens and reads the file
        // anew. It relies on the first line being the MemTotal entry, with the number as the
        // second space-separated token.
        String memTotalLine;
        String[] tokens;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            memTotalLine = reader.readLine();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            memTotalLine = null;
        }

        Logger.log("Load", memTotalLine + "");
        // Splitting on runs of spaces gives "MemTotal:", the number and "kB", whatever the padding.
        tokens = memTotalLine.split(" +");

        // The token count is only logged.
        Logger.log("RAM", tokens.length + "");

        // Example: "MemTotal:        3809192 kB" splits into "MemTotal:", "3809192" and "kB", and
        // index 1 gives 3809192.
        return Long.valueOf(tokens[1]);
    }

    private void showMemoryInfo() {

        // getMemoryInfo on the next lines fills availMem, which is measured in bytes.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(
                Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // The kB total is multiplied by 1024 so it is in bytes, the same unit as availMem, before
        // formatting. With 3809192 kB that is 3900612608 bytes.
        totalText.setText(ActionHelper.formatSize(getTotalMemory() * 1024));
        // Used is total minus available, and getTotalMemory is called again here, so /proc/meminfo
        // is read a second time. usedText and freeText use append, so each formatted value is
        // added after the text the layout gave them, while totalText is overwritten.
        usedText.append(ActionHelper.formatSize(getTotalMemory() * 1024 - mi.availMem));
        freeText.append(ActionHelper.formatSize(mi.availMem));
    }

    private void loadAd(View view) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(context.getResources().getString(R.string.ad_id_banner));

        FrameLayout layout_AdMob = (FrameLayout) view.findViewById(R.id.adView);
        layout_AdMob.addView(mAdView);
        // Create Ad Request.
        PrefsStore prefsStore = new PrefsStore(context);
        if (!prefsStore.isPremium() && Connectivity.isConnected(context)) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);

            //Add Listener to get AdMob Events.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.log("Ad", "Loaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Logger.log("Ad", "Error" + errorCode);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Logger.log("Ad", "Opened");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Logger.log("Ad", "Closed");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Logger.log("Ad", "LeftApp");
                }
            });

        } else {
            layout_AdMob.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before showMemoryInfo, which writes to all three.
        View view = inflater.inflate(R.layout.fragment_ram, null);
        freeText = (TextView) view.findViewById(R.id.tvMemoryFree);
        usedText = (TextView) view.findViewById(R.id.tvMemoryUsed);
        totalText = (TextView) view.findViewById(R.id.tvMemoryTotal);

        showMemoryInfo();
        loadAd(view);

        return view;

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
