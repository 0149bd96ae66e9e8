/*
 * Shows the running Android version in six text views, with a banner ad below them. The views hold
 * a name found by reflection over Build.VERSION_CODES, the build ID, the codename, the incremental
 * build string, the release and the SDK level. onAttach keeps the Context that loadAd needs.
 * onCreateView inflates the layout, binds the views, fills them with showOsInfo and then calls
 * loadAd, which requests an ad only for non-premium, connected users and otherwise hides the ad
 * container.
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

import java.lang.reflect.Field;

import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.deviceinfo.utils.Connectivity;
import ralrinex.deviceinfo.utils.Logger;
import ralrinex.tools.deviceinfo.R;

public class OsFragment extends Fragment {
    TextView versionView, releaseView, codenameView, idView, sdkView, incrementalView;
    /**
     * Stored in onAttach, which runs before onCreateView, and used only by loadAd.
     */
    Context context;
    private void showOsInfo() {
       versionView.setText(""+getOsName());
        // idView is bound to tvOsVersion in onCreateView and receives Build.ID here.
        idView.setText(""+Build.ID);
        codenameView.setText(""+Build.VERSION.CODENAME);
        incrementalView.setText(""+Build.VERSION.INCREMENTAL);
        releaseView.setText(""+Build.VERSION.RELEASE);
        // Concatenating with an empty string turns the int into text. Passing the int directly
        // would select the setText overload that treats it as a string resource ID.
        sdkView.setText(""+Build.VERSION.SDK_INT);
    }

    /**
     * Returns the name of the VERSION_CODES constant matching the running SDK level,
     * or "Android : " followed by the release when none matches.
     */
    private String getOsName() {
        // Fallback used when no public field of VERSION_CODES holds the current SDK level.
        String codeName = "Android : " + Build.VERSION.RELEASE;
        // getFields returns the public fields in no particular order, and the loop does not stop
        // at a match. If two constants share the current value, the last one visited wins.
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            String fieldName = field.getName();
            // The value stays -1 when reading the field throws, and -1 matches no SDK level, so
            // such a field is skipped.
            int fieldValue = -1;

            try {
                // The fields are static, so the instance argument is ignored. A field whose type
                // cannot be read as an int throws IllegalArgumentException, which is only printed.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Example: with SDK_INT 29 and a field named Q holding 29, codeName becomes "Q".
            if (fieldValue == Build.VERSION.SDK_INT) {
                codeName = fieldName;

            }
        }
        return codeName;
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

        View view = inflater.inflate(R.layout.fragment_os,null);
        versionView = (TextView) view.findViewById(R.id.tvOs);
        codenameView = (TextView) view.findViewById(R.id.tvOsCodeName);
        releaseView = (TextView) view.findViewById(R.id.tvOsRelease);
        sdkView = (TextView) view.findViewById(R.id.tvOsSdkVersion);
        idView = (TextView) view.findViewById(R.id.tvOsVersion);
        incrementalView = (TextView) view.findViewById(R.id.tvOsIncremental);
        showOsInfo();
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
