/*
 * Shows SIM and telephony details from TelephonyManager under the READ_PHONE_STATE permission,
 * with a banner ad below. The details are the device ID, subscriber ID, line number and the
 * network operator's country, code and name. onCreateView hides both the SIM panel and the no-SIM
 * panel, then calls checkPermissionAndLoad. On API 23 and above, that method requests the
 * permission when it is missing; otherwise it calls loadSimInfo directly. The answer arrives in
 * onRequestPermissionsResult, which either loads the info or shows the no-SIM panel. The retry
 * view reruns the same check.
 */
package ralrinex.deviceinfo.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.deviceinfo.utils.Connectivity;
import ralrinex.deviceinfo.utils.Logger;
import ralrinex.tools.deviceinfo.R;

public class SimFragment extends Fragment {
    TextView imeiView, numberView, imsiView, operatorIdView, operatorNameView, operatorCountryView;
    View simView, noSimView;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult. Because
     * it is a final int with a constant initializer, it can serve as a switch case label.
     */
    final int permissionRequestCode = 10;
    TextView retryView;
    Context context;


    private void checkPermissionAndLoad() {

        // Below API 23 permissions are granted at install time, so no runtime request is made and
        // the info loads straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous and the method returns at once; nothing loads until
                // the answer reaches onRequestPermissionsResult.
                requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);
                return;
            }

        }
        loadSimInfo();
    }

    /**
     * Loads the SIM card info and shows it in the text views.
     */
    private void loadSimInfo() {

        // The SIM panel is made visible before the permission check below. If the permission is
        // missing, the method returns with that panel shown and its views still holding the
        // layout's text.
        simView.setVisibility(View.VISIBLE);
        noSimView.setVisibility(View.GONE);
        TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        if (androidx.core.app.ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The line number falls back to "Unknown" when it is null, when it is blank after trimming
        // (for example " "), or when reading it throws. Only getLine1Number is inside the try.
        String mPhoneNumber = "";
        String imei = tMgr.getDeviceId();
        String imsi = tMgr.getSubscriberId();
        try {
            String phone = tMgr.getLine1Number();
            if (phone != null && phone.trim().length() > 0)
                mPhoneNumber = tMgr.getLine1Number();
            else
                mPhoneNumber = "Unknown";
        } catch (Exception e) {
            mPhoneNumber = "Unknown";
        }

        // A null subscriber ID is taken as no SIM, and all six views then read "No SIM
        // Available.", including the device ID view.
        if (imsi == null) {
            imeiView.setText("No SIM Available.");
            numberView.setText("No SIM Available.");
            imsiView.setText("No SIM Available.");
            operatorCountryView.setText("No SIM Available.");
            operatorIdView.setText("No SIM Available.");
            operatorNameView.setText("No SIM Available.");

        } else {
            // imeiView and numberView are overwritten, while the subscriber and operator views use
            // append. Each successful load therefore adds its value after the text those views
            // already hold.
            imeiView.setText("" + imei);
            imsiView.append("" + imsi);
            numberView.setText("" + mPhoneNumber);
            operatorCountryView.append(""+tMgr.getNetworkCountryIso());
            operatorIdView.append(""+tMgr.getNetworkOperator());
            operatorNameView.append(""+tMgr.getNetworkOperatorName());

        }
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

        View view = inflater.inflate(R.layout.fragment_sim, null);
        imeiView = (TextView) view.findViewById(R.id.tvSimIMEI);
        imsiView = (TextView) view.findViewById(R.id.tvSimIMSI);
        numberView = (TextView) view.findViewById(R.id.tvSimNumber);
        operatorCountryView = (TextView) view.findViewById(R.id.tvSimNetworkCountry);
        operatorIdView = (TextView) view.findViewById(R.id.tvSimOperatorID);
        operatorNameView = (TextView) view.findViewById(R.id.tvSimOperatorName);
        simView = view.findViewById(R.id.viewSIM);
        noSimView = view.findViewById(R.id.viewSIMNot);
        noSimView.setVisibility(View.GONE);
        simView.setVisibility(View.GONE);
        retryView = (TextView) view.findViewById(R.id.tvSimRetry);
        // Retrying repeats the permission check, so the permission can be requested again from
        // this view.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndLoad();
            }
        });
        checkPermissionAndLoad();
        // loadAd runs right after the check, so the ad is set up whether the SIM info loads now or
        // after the permission answer.
        loadAd(view);
        return view;

    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // The results array can be empty when the permission dialog is interrupted, so its
                // length is checked before reading index 0, the only permission requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadSimInfo();
                } else {
                    // On denial the SIM panel is hidden and the no-SIM panel is shown in its
                    // place.
                    Toast.makeText(context, "Please accept the permissions", Toast.LENGTH_SHORT).show();
                    simView.setVisibility(View.GONE);
                    noSimView.setVisibility(View.VISIBLE);
                }
                break;
        }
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
