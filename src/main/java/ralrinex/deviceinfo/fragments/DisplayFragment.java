/*
 * Shows the screen size class, resolution, orientation, density bucket and raw dpi, and
 * Build.DISPLAY, with a banner ad underneath. onCreateView binds the views, calls showDisplayInfo
 * and sets up the ad. onConfigurationChanged calls showDisplayInfo again, so orientation and
 * resolution are refreshed when that callback arrives. The context saved in onAttach is used only
 * by loadBannerAd.
 */
package ralrinex.deviceinfo.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import ralrinex.deviceinfo.utils.Connectivity;
import ralrinex.deviceinfo.utils.Logger;
import ralrinex.tools.deviceinfo.R;

public class DisplayFragment extends Fragment {

 Context context;
 TextView screenSizeText;
 TextView densityTypeText;
 TextView densityUnitText;
 TextView orientationText;
 TextView sizeText;
 TextView displayTypeText;

 private void showDisplayInfo(){
  // The mask keeps only the size bits of screenLayout. The switch maps them to a label, and any
  // value it does not list falls to "Normal".
  int screenSize = getResources().getConfiguration().screenLayout
    & Configuration.SCREENLAYOUT_SIZE_MASK;

  int densityType;

  switch(screenSize) {
   case Configuration.SCREENLAYOUT_SIZE_LARGE:
    screenSizeText.setText("Large");
    break;

   case Configuration.SCREENLAYOUT_SIZE_NORMAL:
    screenSizeText.setText("Normal");
    break;

   case Configuration.SCREENLAYOUT_SIZE_SMALL:
    screenSizeText.setText("Small");
    break;

   case Configuration.SCREENLAYOUT_SIZE_XLARGE:
    screenSizeText.setText("Extra Large");
    break;

   case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
    screenSizeText.setText("Undefined");
    break;

   default:
    screenSizeText.setText( "Normal");
  }

  DisplayMetrics metrics = new DisplayMetrics();
  // The metrics come from the activity's default display, so getActivity() must be non-null when
  // this runs.
  getActivity().getWindowManager()
    .getDefaultDisplay()
    .getMetrics(metrics);

  densityType = metrics.densityDpi;

  // The resolution is shown as "width X height" in pixels, for example "1080 X 1920".
  sizeText.setText(metrics.widthPixels + " X " + metrics.heightPixels);

  // Any orientation other than landscape, including undefined, is shown as "Portrait".
  orientationText.setText(getResources().getConfiguration().orientation
    == Configuration.ORIENTATION_LANDSCAPE? "Landscape" : "Portrait");

  // A density between two buckets gets the bucket above it, whose assets the system scales down
  // for it: 420 dpi is "XXHDPI", 560 dpi "XXXHDPI". The raw dpi is shown separately.
  if(densityType>DisplayMetrics.DENSITY_MEDIUM && densityType<=DisplayMetrics.DENSITY_HIGH){
   // The branches are tested in this order. A value such as 213 dpi falls between medium (160) and
   // high (240), so it gets "HDPI". A value at or below 120 reaches the LDPI branch, and 280 dpi
   // gets "XHDPI".
   densityTypeText.setText("HDPI");
  }else if(densityType>DisplayMetrics.DENSITY_LOW && densityType<=DisplayMetrics.DENSITY_MEDIUM){
   densityTypeText.setText("MDPI");
  }else if(densityType<=DisplayMetrics.DENSITY_LOW){
   densityTypeText.setText("LDPI");
  }else if(densityType<=DisplayMetrics.DENSITY_XHIGH){
   densityTypeText.setText("XHDPI");
  }else if(densityType<=DisplayMetrics.DENSITY_XXHIGH){
   densityTypeText.setText("XXHDPI");
  }else{
   densityTypeText.setText("XXXHDPI");
  }

  // The raw dpi is shown next to the bucket name.
  densityUnitText.setText(String.valueOf(densityType));

  displayTypeText.setText(Build.DISPLAY);

 }

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

  View view = inflater.inflate(R.layout.fragment_display, null);



  screenSizeText = view.findViewById(R.id.tvDisplay);
  densityTypeText = view.findViewById(R.id.tvDisplayDensityType);
  densityUnitText = view.findViewById(R.id.tvDisplayDensityUnit);
  orientationText = view.findViewById(R.id.tvDisplayOrientation);
  sizeText = view.findViewById(R.id.tvDisplaySize);
  displayTypeText = view.findViewById(R.id.tvDisplayType);


  showDisplayInfo();

  loadBannerAd(view);
  return view;
 }

 @Override
 public void onAttach(Context context) {
  super.onAttach(context);
  this.context = context;
 }


 private void loadBannerAd(View root){
  AdView mAdView = new AdView(context);
  mAdView.setAdSize(AdSize.SMART_BANNER);
  mAdView.setAdUnitId(context.getResources().getString(R.string.ad_id_banner));

  FrameLayout container = root.findViewById(R.id.adView);
  container.addView(mAdView);

  // An ad is requested only when the user is not premium and is online; otherwise the container
  // holding the AdView is hidden.
  if(!new PrefsStore(context).isPremium() && Connectivity.isConnected(context)) {
   AdRequest adRequest = new AdRequest.Builder().build();
   mAdView.loadAd(adRequest);
   // The listener only logs ad events.
   mAdView.setAdListener(new AdListener() {

    @Override
    public void onAdLoaded() {
     super.onAdLoaded();
     Logger.log("Ad","Loaded");
    }

    @Override
    public void onAdFailedToLoad(int i) {
     super.onAdFailedToLoad(i);
     Logger.log("Ad","Error"+i);
    }

    @Override
    public void onAdOpened() {
     super.onAdOpened();
     Logger.log("Ad","Opened");
    }

    @Override
    public void onAdClosed() {
     super.onAdClosed();
     Logger.log("Ad","Closed");
    }

    @Override
    public void onAdLeftApplication() {
     super.onAdLeftApplication();
     Logger.log("Ad","LeftApp");
    }
   });
  }else{
   container.setVisibility(View.GONE);
  }
 }

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
 }


 @Override
 public void onConfigurationChanged(Configuration newConfig) {
  super.onConfigurationChanged(newConfig);
  // Re-runs the full read, so the size class, density and resolution shown match the new
  // configuration.
  showDisplayInfo();

 }
}
