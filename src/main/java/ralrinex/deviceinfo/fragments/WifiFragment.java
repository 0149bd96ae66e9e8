/*
 * Shows whether the device is on Wi-Fi, the network name and the MAC address, with a banner ad
 * below. onCreateView reads the MAC from WifiManager only while Wi-Fi is enabled. It then decides
 * connected or disconnected solely from whether ActionHelper.getWifiSsid returns a non-empty name,
 * and finally calls loadAd. onAttach stores the Context that loadAd uses; loadAd requests an ad
 * only for non-premium, connected users and otherwise hides the ad container.
 */
package ralrinex.deviceinfo.fragments;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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

import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.deviceinfo.utils.ActionHelper;
import ralrinex.deviceinfo.utils.Connectivity;
import ralrinex.deviceinfo.utils.Logger;
import ralrinex.tools.deviceinfo.R;

public class WifiFragment extends Fragment {
    TextView statusView, ssidView, macView;
    /**
     * This is an instance field, so a MAC read during an earlier onCreateView on this fragment is
     * still held when Wi-Fi is later found disabled.
     */
    String macAddress;
   Context context;

    private void loadAd(View view) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(context.getResources().getString(R.string.ad_id_banner));

        // The AdView is attached to the container in both branches; only the else branch hides it.
        FrameLayout layout_AdMob = (FrameLayout) view.findViewById(R.id.adView);
        layout_AdMob.addView(mAdView);
        // Create Ad Request.
        PrefsStore prefsStore = new PrefsStore(context);
        // Premium users and offline devices get no request, and the container is set to GONE so it
        // takes no space.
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
        View view = inflater.inflate(R.layout.fragment_wifi, null);
        statusView = (TextView) view.findViewById(R.id.tvWifi);
        ssidView = (TextView) view.findViewById(R.id.tvWifiConnection);
        macView = (TextView) view.findViewById(R.id.tvWifiMac);
        // The Wi-Fi service is obtained from the application context rather than from the
        // activity.
        WifiManager manager = (WifiManager) getActivity().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi disabled no connection info is read, and macAddress keeps its current value,
        // which is null on first use.
        if (manager.isWifiEnabled()) {
            WifiInfo wifiInfo = manager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        }
        // The connected state depends only on this SSID, not on isWifiEnabled; a null or empty
        // SSID counts as disconnected.
        String ssid = ActionHelper.getWifiSsid(getActivity());
        if (ssid != null && ssid.length() > 0) {
            statusView.setText("Connected");
            ssidView.setText("" + ssid);
            // When connected but no MAC was read, the MAC view keeps its previous text.
            if (macAddress != null && macAddress.length() > 0) {
                macView.setText("" + macAddress);
            }
        } else {
            // Disconnected resets all three views, so "--" also replaces any MAC read above.
            statusView.setText("Disconnected");
            ssidView.setText("--");
            macView.setText("--");
        }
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
