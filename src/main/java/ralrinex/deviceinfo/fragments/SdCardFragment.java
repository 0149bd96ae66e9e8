/*
 * Shows total, used and available internal storage, each formatted by ActionHelper.formatSize,
 * with a banner ad below them. onAttach keeps the Context that loadAd uses. onCreateView inflates
 * the layout, binds the three views, computes the figures from StorageInfo and then calls loadAd.
 * loadAd requests an ad only for non-premium, connected users and otherwise hides the ad
 * container.
 */
package ralrinex.deviceinfo.fragments;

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

import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.deviceinfo.utils.ActionHelper;
import ralrinex.deviceinfo.utils.Connectivity;
import ralrinex.deviceinfo.utils.Logger;
import ralrinex.deviceinfo.utils.StorageInfo;
import ralrinex.tools.deviceinfo.R;

public class SdCardFragment extends Fragment {

    private TextView usedView,availableView,totalView;
    /**
     * Set in onAttach; loadAd reads it for the AdView, its resources, and the premium and
     * connectivity checks.
     */
    Context context;

    private void loadAd(View view) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(context.getResources().getString(R.string.ad_id_banner));

        // The AdView is added to this container in both branches; the else branch hides the whole
        // container with GONE so it takes no space.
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
        // With a null root, the layout root's own layout parameters are not resolved against
        // container; the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_sdcard, null);
        availableView = (TextView) view.findViewById(R.id.tvInternalAvailable);
        usedView = (TextView) view.findViewById(R.id.tvInternalUsed);
        totalView = (TextView) view.findViewById(R.id.tvInternalTotal);

        // Each line calls StorageInfo separately, and the total is fetched twice: once here and
        // once for the used figure.
        totalView.setText(ActionHelper.formatSize(StorageInfo.getTotalInternalStorage()));
        // Used is derived from getFreeInternalStorage, while the next view shows
        // getAvailableInternalStorage. The two displayed figures therefore rest on different
        // StorageInfo calls.
        usedView.setText(ActionHelper.formatSize(StorageInfo.getTotalInternalStorage() - StorageInfo.getFreeInternalStorage()));
        availableView.setText(ActionHelper.formatSize(StorageInfo.getAvailableInternalStorage()));
        // Runs after the storage views are filled, so the figures appear whether or not an ad
        // request is made.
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
