/*
 * Shows the CPU's hardware name, ABIs, core count, serial and revision, taken from Build and
 * /proc/cpuinfo, with a banner ad underneath. onCreateView calls readCpuInfo, which fills
 * coreCount, hardwareName, serialNumber and revisionNumber as side effects; its returned text is
 * only logged. The views are then filled from those fields, falling back to Build values or "--"
 * when a field was not found.
 */
package ralrinex.deviceinfo.fragments;

import android.annotation.SuppressLint;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.deviceinfo.utils.Connectivity;
import ralrinex.deviceinfo.utils.Logger;
import ralrinex.tools.deviceinfo.R;

public class CpuFragment extends Fragment {

  Context context;
  TextView cpuText;
  TextView coresText;
  TextView instructionSetText;
  TextView revisionText;
  TextView serialText;
  /**
   * Counts the "CPU implementer" lines; it is reset at the start of every readCpuInfo call.
   */
  int coreCount;
  String hardwareName;
  String serialNumber;
  String revisionNumber;
  /**
   * Together with the null check on hardwareName, this makes the first "Hardware" line win.
   * Neither is reset between calls.
   */
  boolean hardwareNotFound = true;
  View coresView;

  // Collects the ABIs and the content of /proc/cpuinfo, counting cores and picking out hardware, serial and revision
  @SuppressLint("NewApi")
  private String readCpuInfo() {
    coreCount = 0;
    StringBuffer text = new StringBuffer();
    text.append("Cpu Main: ");
    text.append(Build.CPU_ABI).append('\n');
    // CPU_ABI2 is read only on API levels above 7.
    if (Build.VERSION.SDK_INT > 7) {
      text.append("Cpu 2: ").append(Build.CPU_ABI2).append('\n');
    }

    if (new File("/proc/cpuinfo").exists()) {
      try {
        BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
        String aLine;
        while ((aLine = br.readLine()) != null) {

          // Every line containing "CPU implementer" adds one core, so a file with eight such lines
          // gives a count of 8.
          if (aLine.contains("CPU implementer")) {
            coreCount = coreCount + 1;
          }
          if (aLine.contains("Hardware") && hardwareNotFound && hardwareName == null) {
            // This takes the text between the first and second colon. "Hardware\t: Foo" yields "
            // Foo", which onCreateView trims.
            hardwareName = aLine.split(":")[1];
            hardwareNotFound = false;
          }
          // Unlike Hardware, the Serial and Revision fields take the last matching line.
          if (aLine.contains("Serial")) {
            serialNumber = aLine.split(":")[1];
          }
          // contains is case-sensitive, so a lowercase "CPU revision" line does not match here,
          // but it does match the check below.
          if (aLine.contains("Revision")) {
            revisionNumber = aLine.split(":")[1];
          }
          // Lines with "BogoMIPS" or lowercase "revision" get no newline, so the next line is
          // appended to them in the logged text.
          if (aLine.contains("BogoMIPS") || aLine.contains("revision")) {
            text.append(aLine.trim());
          } else {
            text.append(aLine.trim()).append('\n');
          }
        }
        br.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return text.toString();
  }

  private void loadBannerAd(View root) {
    AdView mAdView = new AdView(context);
    mAdView.setAdSize(AdSize.SMART_BANNER);
    mAdView.setAdUnitId(context.getResources().getString(R.string.ad_id_banner));

    FrameLayout container = root.findViewById(R.id.adView);
    container.addView(mAdView);

    if (!new PrefsStore(context).isPremium() && Connectivity.isConnected(context)) {
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);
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

    View view = inflater.inflate(R.layout.fragment_cpu, null);

    cpuText = view.findViewById(R.id.tvCpu);
    instructionSetText = view.findViewById(R.id.tvCpuInstructionSet);
    coresText = view.findViewById(R.id.tvCpuCores);
    coresView = view.findViewById(R.id.viewCores);
    revisionText = view.findViewById(R.id.tvCpuRevision);
    serialText = view.findViewById(R.id.tvCpuSerial);


    // readCpuInfo must run before the checks below, because it sets the fields they read.
    Logger.log("TMP", readCpuInfo());
    if (hardwareName != null) {
      cpuText.setText(hardwareName.trim());
    } else {
      // If no "Hardware" line was found, the name falls back to Build.HARDWARE.
      cpuText.setText(Build.HARDWARE);
    }

    instructionSetText.setText(Build.CPU_ABI + ", " + Build.CPU_ABI2);
    // The cores row is shown only when more than one "CPU implementer" line was counted; a count
    // of 0 or 1 hides it.
    if (coreCount > 1) {
      coresText.setText(coreCount + "");
      coresView.setVisibility(View.VISIBLE);
    } else {
      coresView.setVisibility(View.GONE);
    }
    if (serialNumber != null) {
      serialText.setText(serialNumber.trim());
    } else {
      serialText.setText("--");
    }
    if (revisionNumber != null) {
      revisionText.setText(revisionNumber.trim());
    } else {
      revisionText.setText("--");
    }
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
