/*
 * Shows a set of device categories that each open CustomDetail, along with a banner ad area that
 * follows the host activity's premium state. onCreateView tags each category view with a display
 * name and a numeric type string, and onClick reads both tags back into the "name" and "type"
 * extras. onAttach registers a premium callback on a CustomActivity host. Each callback rebuilds
 * the ad view, hiding the container for premium users and requesting an ad otherwise. The callback
 * uses rootView, so it must not fire before onCreateView has run.
 */
package ralrinex.deviceinfo.fragments;

import android.content.Context;
import android.content.Intent;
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

import ralrinex.deviceinfo.CustomActivity;
import ralrinex.deviceinfo.CustomDetail;
import ralrinex.deviceinfo.utils.AdVisibilityListener;
import ralrinex.deviceinfo.utils.Connectivity;
import ralrinex.deviceinfo.utils.Logger;
import ralrinex.tools.deviceinfo.R;

public class DeviceInfoFragment extends Fragment implements View.OnClickListener {

	TextView batteryView;
	TextView buildView;
	TextView cpuView;
	TextView displayView;
	TextView modelView;
	TextView osView;
	TextView ramView;
	TextView simView;
	TextView storageView;
	TextView wifiView;
	/**
	 * Set in onAttach and used for intents, ad views and casts to CustomActivity.
	 */
	Context context;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout's root parameters are not resolved against the container.
		rootView = inflater.inflate(R.layout.fragment_all, null);

		batteryView = (TextView) rootView.findViewById(R.id.viewBattery);
		// The tag_name and tag_type ids act only as tag keys; onClick parses the type tag with
		// Integer.valueOf, so each type must be a numeric string.
		batteryView.setTag(R.string.tag_name, "Battery");
		batteryView.setTag(R.string.tag_type, "1");
		batteryView.setOnClickListener(this);

		buildView = (TextView) rootView.findViewById(R.id.viewBuild);
		buildView.setTag(R.string.tag_name, "Build");
		buildView.setTag(R.string.tag_type, "3");
		buildView.setOnClickListener(this);

		cpuView = (TextView) rootView.findViewById(R.id.viewCPU);
		cpuView.setTag(R.string.tag_name, "CPU");
		cpuView.setTag(R.string.tag_type, "2");
		cpuView.setOnClickListener(this);

		displayView = (TextView) rootView.findViewById(R.id.viewDisplay);
		displayView.setTag(R.string.tag_name, "Display");
		displayView.setTag(R.string.tag_type, "4");
		displayView.setOnClickListener(this);

		modelView = (TextView) rootView.findViewById(R.id.viewModel);
		modelView.setTag(R.string.tag_name, "Model");
		modelView.setTag(R.string.tag_type, "5");
		modelView.setOnClickListener(this);

		osView = (TextView) rootView.findViewById(R.id.viewOS);
		osView.setTag(R.string.tag_name, "OS Version");
		osView.setTag(R.string.tag_type, "6");
		osView.setOnClickListener(this);

		ramView = (TextView) rootView.findViewById(R.id.viewRAM);
		ramView.setTag(R.string.tag_name, "RAM");
		ramView.setTag(R.string.tag_type, "7");
		ramView.setOnClickListener(this);

		simView = (TextView) rootView.findViewById(R.id.viewSIM);
		simView.setTag(R.string.tag_name, "SIM");
		simView.setTag(R.string.tag_type, "8");
		simView.setOnClickListener(this);

		storageView = (TextView) rootView.findViewById(R.id.viewStorage);
		storageView.setTag(R.string.tag_name, "Storage");
		storageView.setTag(R.string.tag_type, "9");
		storageView.setOnClickListener(this);

		wifiView = (TextView) rootView.findViewById(R.id.viewWIFI);
		wifiView.setTag(R.string.tag_name, "WiFi");
		wifiView.setTag(R.string.tag_type, "10");
		wifiView.setOnClickListener(this);

		Connectivity.isConnected(context);

		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// Only a CustomActivity host gets the callback; with any other host this fragment never
		// loads ads.
		if (this.context instanceof CustomActivity) {
			((CustomActivity) this.context).setPremiumCallback(new AdVisibilityListener() {
				@Override
				public void onPremiumChanged(boolean isPremium) {
					// While offline the callback changes nothing, so the ad area keeps its
					// previous state.
					if (Connectivity.isConnected(DeviceInfoFragment.this.context)) {
						loadAd(rootView, isPremium);
					}
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds a new smart banner on each call and replaces whatever the container held, so repeated
	 * premium callbacks don't pile up ad views. For premium users the new view is still added, but
	 * the container is hidden and no ad is requested.
	 */
	private void loadAd(View rootView, boolean isPremium) {
		final AdView adViewCenter = new AdView(context);
		adViewCenter.setAdSize(AdSize.SMART_BANNER);
		adViewCenter.setAdUnitId(context.getResources().getString(R.string.ad_id_banner));
		FrameLayout adContainer = (FrameLayout) rootView.findViewById(R.id.adView);
		adContainer.removeAllViews();
		adContainer.addView(adViewCenter);

		if (isPremium) {
			adContainer.setVisibility(View.GONE);
			return;
		}

		AdRequest adRequest = new AdRequest.Builder().build();
		adViewCenter.loadAd(adRequest);

		// Every callback only logs; a failure with i = 3 is logged as "Error3".
		adViewCenter.setAdListener(new AdListener() {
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

	}

	@Override
	public void onClick(View v) {
		// Both tags are set on every category view in onCreateView; for the WiFi view this yields
		// name "WiFi" and type 10.
		String name = v.getTag(R.string.tag_name).toString();
		int type = Integer.valueOf(v.getTag(R.string.tag_type).toString());

		Intent i = new Intent(context, CustomDetail.class);
		i.putExtra("name", name);
		i.putExtra("type", type);
		// Only CPU (type 2) and WiFi (type 10) ask the host to show a ready ad before the detail
		// screen opens; the cast requires a CustomActivity host.
		if (type == 2) {
			((CustomActivity) context).showAdIfReady();
		} else if (type == 10) {
			((CustomActivity) context).showAdIfReady();
		}
		startActivity(i);
	}
}
