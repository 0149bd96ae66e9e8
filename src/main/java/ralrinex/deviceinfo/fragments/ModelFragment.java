/*
 * Shows the device's build identifiers from android.os.Build in five text views, with a banner ad
 * beneath them. onAttach stores the Context, which the fragment lifecycle delivers before
 * onCreateView. onCreateView then inflates the layout, binds the views, fills them through
 * showBuildInfo and calls loadAd, which reads that stored Context. The ad is requested only for
 * non-premium users with a connection; otherwise its container is hidden.
 */
package ralrinex.deviceinfo.fragments;

import android.content.Context;
import android.os.Build;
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

public class ModelFragment extends Fragment {
    /**
     * Set in onAttach and read by loadAd for the AdView, its resources, and the premium and
     * connectivity checks.
     */
    Context context;
    TextView modelView, brandView, deviceView, manufacturerView, productView;

    /**
     * Each value is concatenated to an empty string, so a null Build field shows as the text
     * "null".
     */
    private void showBuildInfo() {
        brandView.setText(""+Build.BRAND);
        deviceView.setText(""+Build.DEVICE);
        manufacturerView.setText(""+Build.MANUFACTURER);
        modelView.setText(""+Build.MODEL);
        productView.setText(""+Build.PRODUCT);
    }

    private void loadAd(View view) {
        // Relies on the context stored by onAttach(Context). If that field is null, getResources() on the
        // next lines throws.
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(context.getResources().getString(R.string.ad_id_banner));

        // The AdView is added to the layout's adView container in both branches below; only the
        // else branch hides that container.
        FrameLayout layout_AdMob = (FrameLayout) view.findViewById(R.id.adView);
        layout_AdMob.addView(mAdView);
        // Create Ad Request.
        PrefsStore prefsStore = new PrefsStore(context);
        // Both conditions must hold for a request. A premium user or an offline device gets no
        // request, and the container is set to GONE so it takes no space.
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
        // With a null root, layout parameters on the layout's root element are not resolved
        // against container; the fragment machinery attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_model,null);
        modelView = (TextView) view.findViewById(R.id.tvModel);
        brandView = (TextView) view.findViewById(R.id.tvModelBrand);
        deviceView = (TextView) view.findViewById(R.id.tvModelDevice);
        manufacturerView = (TextView) view.findViewById(R.id.tvModelManu);
        productView = (TextView) view.findViewById(R.id.tvModelProduct);
        // The text views must be bound before this call, since showBuildInfo writes to all five.
        showBuildInfo();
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
