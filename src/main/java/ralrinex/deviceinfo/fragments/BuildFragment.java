/*
 * Shows fixed android.os.Build fields, the build time as a date, and the device's ANDROID_ID in
 * text views, with a banner ad underneath. onCreateView binds the views, fills them once through
 * showBuildInfo, then sets up the ad. The context saved in onAttach is used only by loadBannerAd.
 */
package ralrinex.deviceinfo.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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

import java.util.Date;

import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.deviceinfo.utils.Connectivity;
import ralrinex.deviceinfo.utils.Logger;
import ralrinex.tools.deviceinfo.R;

public class BuildFragment extends Fragment {

  /**
   * Set in onAttach and used for the ad view, the preferences and the connectivity check.
   */
  Context context;
  TextView boardText;
  TextView bootLoaderText;
  TextView hardwareText;
  TextView hostText;
  TextView idText;
  TextView timeText;
  TextView typeText;
  TextView userText;
  TextView deviceIdText;

  private void showBuildInfo() {
    boardText.setText(Build.BOARD);
    // Build.TIME is in milliseconds since the epoch, so it is wrapped in a Date and shown in
    // Date's default text form.
    timeText.setText("" + new Date(Build.TIME));
    // Concatenating with "" turns a null field into the text "null" instead of passing null to
    // setText.
    bootLoaderText.setText("" + Build.BOOTLOADER);
    hardwareText.setText("" + Build.HARDWARE);
    hostText.setText("" + Build.HOST);
    idText.setText("" + Build.ID);
    // ANDROID_ID is read through the content resolver of the object returned by getActivity().
    deviceIdText.setText("" + Settings.Secure.getString(getActivity().getContentResolver(),
        Settings.Secure.ANDROID_ID));
    typeText.setText("" + Build.TYPE);
    userText.setText("" + Build.USER);
  }

  private void loadBannerAd(View root) {
    AdView mAdView = new AdView(context);
    mAdView.setAdSize(AdSize.SMART_BANNER);
    mAdView.setAdUnitId(context.getResources().getString(R.string.ad_id_banner));

    FrameLayout container = root.findViewById(R.id.adView);
    container.addView(mAdView);

    // An ad is requested only when the user is not premium and is online; otherwise the container
    // is hidden, though the empty AdView stays inside it.
    if (!new PrefsStore(context).isPremium() && Connectivity.isConnected(context)) {
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);
      // The listener only logs ad events.
      mAdView.setAdListener(new AdListener() {

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          Logger.log("Ad", "Loaded");
        }

        @Override
        public void onAdFailedToLoad(int i) {
          super.onAdFailedToLoad(i);
          Logger.log("Ad", "Error" + i);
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
      container.setVisibility(View.GONE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The layout is inflated without a parent view.
    View view = inflater.inflate(R.layout.fragment_build, null);

    boardText = view.findViewById(R.id.tvBuildBoard);
    bootLoaderText = view.findViewById(R.id.tvBuildBootLoader);
    idText = view.findViewById(R.id.tvBuildID);
    deviceIdText = view.findViewById(R.id.tvBuildDeviceId);
    hardwareText = view.findViewById(R.id.tvBuildHardware);
    hostText = view.findViewById(R.id.tvBuildHost);
    timeText = view.findViewById(R.id.tvBuildTime);
    typeText = view.findViewById(R.id.tvBuildType);
    userText = view.findViewById(R.id.tvBuildUser);

    // This must run after all the findViewById calls above, because showBuildInfo writes to every
    // bound view.
    showBuildInfo();

    loadBannerAd(view);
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
