/*
 * Shows the splash screen, pulls version settings from Firebase Remote Config and then either
 * shows an update prompt or moves on to CustomActivity. onCreate starts Firebase, logs the
 * instance-ID token, then calls setupRemoteConfig before fetchRemoteConfig, because the fetch
 * reads the settings and defaults that the setup installs. When the fetch completes, whether or
 * not it succeeded, checkVersion compares the hard-coded version with the remote one as decimal
 * numbers. A newer remote version opens showUpdateDialog, whose buttons lead either to the store
 * listing or to the main screen. Every other path goes straight to openMainActivity.
 */
package ralrinex.deviceinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.deviceinfo.utils.ActionHelper;
import ralrinex.deviceinfo.utils.Logger;
import ralrinex.tools.deviceinfo.R;

public class CustomSplash extends AppCompatActivity {

    private PrefsStore helper;
    private Context context;
    private String version;
    private FirebaseRemoteConfig remoteConfig;
    private Dialog dialog = null;
    private final int requestCode = 101;
    /**
     * Kept as a field so the button listeners can dismiss the same dialog they belong to.
     */
    private Dialog updateDialog;

    /**
     * Builds a full-width update prompt that cannot be cancelled. When isforcefulUpdate is set,
     * the No button is hidden, so the store is the only way on. The message is appended unless it
     * equals "test" in any case: "Test" adds nothing, while "Bug fixes" adds a newline and that
     * text.
     */
    private void showUpdateDialog(String message, boolean isforcefulUpdate) {

        updateDialog = new Dialog(context);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        updateDialog.setContentView(R.layout.dialog_update);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = updateDialog.getWindow();
        // Copies the current window attributes first so that only the width and height change; the
        // dialog then spans the screen width and is as tall as its content.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);


        TextView title = updateDialog.findViewById(R.id.tvDialogTitle);
        title.setText("Update");

        TextView tvMessage = updateDialog.findViewById(R.id.tvDialogMessage);
        Button btnYes = updateDialog.findViewById(R.id.btnYes);
        Button btnNo = updateDialog.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();
                openPlayStore();
                // Closes the splash after sending the user to the store; the main screen is not
                // opened on this path.
                finish();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();
                // openMainActivity also finishes the splash.
                openMainActivity();
            }
        });

        // The Back key and touches outside the dialog cannot close the prompt, so one of the
        // buttons must be used.
        updateDialog.setCancelable(false);


        if (isforcefulUpdate) {

            btnNo.setVisibility(View.GONE);
            btnYes.setText("OK, TAKE ME TO GOOGLE PLAY");

            tvMessage.setText(Html.fromHtml("We've released a new version of the app. Please update to continue." + (message.equalsIgnoreCase("test") ? "" : "\n" + message)));
        } else {
            btnNo.setVisibility(View.VISIBLE);
            btnYes.setText("YES, SURE");

            tvMessage.setText(Html.fromHtml("We've released a new version of the app. Do you want to update it?." + (message.equalsIgnoreCase("test") ? "" : "\n" + message)));
        }


        updateDialog.show();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.activity_splash);
        helper = new PrefsStore(context);
        // Current app version, compared numerically in checkVersion against the remote value.
        version = "2.2";

        FirebaseApp.initializeApp(context);

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // On failure the token is replaced by a message built from the task's exception.
                String msg = task.isSuccessful() ? task.getResult().getToken() : "getInstanceId failed" + task.getException().getMessage();

                Logger.log("Token", msg);
            }
        });

        // The order matters: the fetch reads the developer-mode flag and relies on the defaults
        // that setupRemoteConfig installs.
        setupRemoteConfig();
        fetchRemoteConfig();

    }


    /* Let's set up the config */
    private void setupRemoteConfig() {

        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();

        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }


    /* Let's fetch the config */
    private void fetchRemoteConfig() {
        // 43200 seconds is 12 hours. Because setup turns developer mode off, this value is the one
        // used, and cached values younger than that are reused instead of fetched again.
        long cacheExpiration = 43200;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;

        }

        Logger.log("Version", "PROD: false DEV MODE: " + remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled());

        // Passing this activity ties the listener to its lifecycle. checkVersion runs whether or
        // not the fetch succeeded, so a failed fetch falls back to previously activated values or
        // to the XML defaults.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

                String status = "False";
                if (task.isSuccessful()) {
                    // Fetched values reach getString only after they are activated.
                    remoteConfig.activateFetched();
                    status = "Success";
                }

                Logger.log("Config", status);
                checkVersion();
            }
        });

    }


    //Let's check version
    private void checkVersion() {

        String newVersion = remoteConfig.getString("device_info_android_version") + "";
        String isForcefulUpdate = remoteConfig.getString("device_info_android_version_forceful") + "";
        String versionInfo = remoteConfig.getString("device_info_android_version_info") + "";

        Logger.log("Config", newVersion + "  --  " + isForcefulUpdate);


        // An empty remote version skips the comparison and goes to the main screen.
        if (this.version.length() > 0 && newVersion.length() > 0) {
            // Versions are parsed as decimals, so "2.10" becomes 2.1 and counts as older than the
            // current 2.2, while "2.3" is newer and triggers the prompt.
            Double currentAppversion = Double.valueOf(this.version);
            Double storeAppVersion = Double.valueOf(newVersion);

            if (currentAppversion < storeAppVersion) {
                // Only the flag "1", in any case, makes the update forceful; any other value lets
                // the user skip it.
                showUpdateDialog(versionInfo, isForcefulUpdate.equalsIgnoreCase("1"));
            } else {
                openMainActivity();
            }
        } else {
            openMainActivity();
        }


    }


    // Opens the Google play store for the app can be updated
    private void openPlayStore() {

        final String appPackageName = getPackageName();
        // With no app store, the app's page on the store's web site opens instead.
        ActionHelper.openUri(this, "market://details?id=" + appPackageName);
    }


    private void openMainActivity() {
        // Finishing the splash removes it from the back stack, so Back from the main screen does
        // not return here.
        startActivity(new Intent(CustomSplash.this, CustomActivity.class));
        finish();
    }


}
