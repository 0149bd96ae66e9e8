/*
 * Shows the battery's charge state, level, plug type, temperature, health, technology, voltage and
 * rated capacity in text views, with a banner ad underneath. onCreateView binds the views and
 * registers mBatInfoReceiver for power connected, power disconnected and battery changed
 * broadcasts. The sticky intent returned by that registration is rendered at once through
 * updateBatteryInfo, so the screen is filled before any broadcast arrives. After that, every
 * broadcast re-renders all fields, and onDestroyView unregisters the receiver. The context saved
 * in onAttach is used by loadBannerAd and getBatteryCapacity.
 */
package ralrinex.deviceinfo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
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
import ralrinex.deviceinfo.utils.Connectivity;
import ralrinex.deviceinfo.utils.Logger;
import ralrinex.tools.deviceinfo.R;

public class BatteryFragment extends Fragment {


    TextView chargingStatus;
    TextView percentageText;
    TextView chargingViaText;
    TextView temperatureText;
    TextView healthText;
    TextView voltageText;
    TextView capacityText;
    TextView technologyText;
    /**
     * Set in onAttach; the ad view, the preferences, the connectivity check and the PowerProfile
     * constructor all use it.
     */
    Context context;
    /**
     * Holds the sticky battery intent returned when the receiver is registered; it is used only
     * for the first render.
     */
    Intent batteryIntent;


   /**
    * A battery broadcast is handed to updateBatteryInfo as it is. Power connected and disconnected
    * carry no battery extras, so for them the sticky battery intent is read instead.
    */
   private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBatteryInfo(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) ? intent
                    : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        }
    };


    private void updateBatteryInfo(Intent intent){

        // When EXTRA_PRESENT is missing it defaults to false, so an intent without battery extras
        // takes the "Not Available" branch rather than showing defaulted numbers.
        boolean isPresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);

        if (isPresent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,-1);
            // The extra is in tenths of a degree Celsius, so it is read as a float and divided by
            // ten: a raw 312 becomes 31.2 and is shown as "31.2 °C".
            float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0);
            temperature = temperature/10.0F;
            temperatureText.setText(String.valueOf(temperature)+" \u00B0C");


            // A full battery counts as charging, so a plugged-in phone at 100 % still shows "Yes"
            // and a plug type.
            boolean chargingStatusboolean = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            boolean usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Float division keeps the fraction; level 45 on scale 100 gives 0.45.
            float percentage = (float) level / scale;
            chargingStatus.setText(chargingStatusboolean ? "Yes" : "No");
            // If the battery is not charging, the plug type is "--". If it is charging, only the
            // USB plug value gives "USB" and every other plugged value gives "AC".
            chargingViaText.setText(chargingStatusboolean ? usbCharge ? "USB" : "AC" : "--");
            // The int cast truncates rather than rounds: 0.457 × 100 = 45.7 is shown as "45 %".
            percentageText.setText((int) (percentage * 100) + " %");

            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            // Health codes that have no case below, including the default 0 when the extra is
            // missing, leave the text at "--".
            String healthstring = "--";
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_COLD:
                    healthstring = "Cold";
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    healthstring = "Dead";
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    healthstring = "Good";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    healthstring = "Over Heat";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    healthstring = "Over Volatage";
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    healthstring = "Unspecified Failure";
                    break;
            }
            healthText.setText(healthstring);
            // When the intent has no extras bundle, the technology view keeps whatever text it had
            // before.
            if(intent.getExtras()!=null) {
                String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                // An empty technology string is shown as "--".
                if (!"".equals(technology)) {
                    technologyText.setText(technology);
                } else {
                    technologyText.setText("--");
                }
            }
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            // The voltage is in millivolts; a missing or zero value shows "--" instead of "0 mV".
            if(voltage>0) {
                voltageText.setText(voltage+ " mV");
            }else{
                voltageText.setText("--");
            }

            // The capacity is looked up again through reflection on every battery broadcast, not
            // only once.
            capacityText.setText(getBatteryCapacity());

        }else{
            // With no battery present, all eight fields are overwritten, so nothing stale from an
            // earlier broadcast stays on screen.
            chargingStatus.setText("Not Available");
            capacityText.setText("--");
            voltageText.setText("--");
            chargingViaText.setText("--");
            healthText.setText("--");
            percentageText.setText("--");
            technologyText.setText("--");
            temperatureText.setText("--");
        }
    }


    private void loadBannerAd(View root){
        // The AdView is created and added to the container in both branches below; when no ad is
        // requested, the whole container is hidden instead.
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(context.getResources().getString(R.string.ad_id_banner));

        FrameLayout container = root.findViewById(R.id.adView);
        container.addView(mAdView);

        // An ad is requested only when the user is not premium and the device is connected.
        if(!new PrefsStore(context).isPremium() && Connectivity.isConnected(context)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The listener only logs ad events; it is attached after loadAd is called.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with no parent, so it is not attached to the container here.
        View view = inflater.inflate(R.layout.fragment_battery, null);


        chargingStatus = view.findViewById(R.id.tvBatteryCharging);
        percentageText = view.findViewById(R.id.tvBatteryPercentage);
        chargingViaText = view.findViewById(R.id.tvBatteryChargingVia);
        temperatureText = view.findViewById(R.id.tvBatteryTemp);
        capacityText = view.findViewById(R.id.tvBatteryCapacity);
        healthText = view.findViewById(R.id.tvBatteryHealth);
        voltageText = view.findViewById(R.id.tvBatteryVoltage);
        technologyText = view.findViewById(R.id.tvBatteryTechnology);

        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_POWER_CONNECTED);
        ifilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Registering returns the current sticky battery intent, which is kept for the first
        // render below. The views must already be bound at this point, because updateBatteryInfo
        // writes to them.
        batteryIntent = getActivity().registerReceiver(mBatInfoReceiver,ifilter);

        updateBatteryInfo(batteryIntent);


        loadBannerAd(view);
        return view;
    }


    // Reads the battery capacity through the hidden PowerProfile class via reflection
    public String getBatteryCapacity() {
        // This stays null if the constructor lookup fails. In that case the invoke below throws,
        // and the method returns "--".
        Object mPowerProfile_ = null;

        try {
            mPowerProfile_ = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // invoke returns a boxed Double, which the cast unboxes; for example, 3000.0 gives
            // "3000.0 mAh".
            double batteryCapacity = (double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");
            return batteryCapacity + " mAh";
        } catch (Exception e) {
            e.printStackTrace();
            return "--";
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onCreateView, so the receiver is unregistered on
        // every teardown of the view.
        getActivity().unregisterReceiver(mBatInfoReceiver);
    }
}
