/*
 * Runs the app's main screen, which has a toolbar with a navigation drawer, a tabbed ViewPager, a
 * premium purchase flow and an optional interstitial ad. onCreate wires the views, drawer titles
 * and pager. It loads the interstitial only when the stored full-ad flag is "1". It then starts a
 * background thread that gathers root, su and busybox details and stores them through PrefsStore
 * on the UI thread. PurchaseManager is set up last; its PurchaseListener callbacks restyle the
 * drawer's purchase item and pass the premium state to any registered AdVisibilityListener.
 */
package ralrinex.deviceinfo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.stericson.RootTools.RootTools;

import java.io.File;

import ralrinex.deviceinfo.adapters.SectionsPagerAdapter;
import ralrinex.deviceinfo.billing.PurchaseListener;
import ralrinex.deviceinfo.billing.PurchaseManager;
import ralrinex.deviceinfo.prefs.PrefsStore;
import ralrinex.deviceinfo.utils.ActionHelper;
import ralrinex.deviceinfo.utils.AdVisibilityListener;
import ralrinex.deviceinfo.utils.Logger;
import ralrinex.tools.deviceinfo.R;

public class CustomActivity extends AppCompatActivity implements View.OnClickListener, PurchaseListener {
    static {
        // Lets AppCompat load vector drawables from resources; this runs once, when the class is
        // loaded, before any instance is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private Context context;
    private ProgressBar progressBar;
    private TextView tryAgainButton;
    private View viewPagerView;
    private RelativeLayout noDataLayout;
    private TabLayout tabLayout;
    private ActionBar actionBar;
    /**
     * Appended to only by the root-check thread started in onCreate; its full text is copied into
     * PrefsStore when that thread finishes.
     */
    private StringBuilder logBuilder;
    private Dialog dialog;
    private ProgressDialog progressDialog;
    private View aboutLayout;
    private View aboutLogo;
    private DrawerLayout drawerLayout;
    /**
     * Drawer menu items looked up in onCreate; the purchase callbacks later switch purchaseItem's
     * title and icon between the premium and non-premium forms.
     */
    private MenuItem shareItem, rateItem, homeItem, appsMoreItem, secondaryItem, rootItem, purchaseItem;
    /**
     * Set when the user declines the rate dialog, so later back presses in this activity leave
     * instead of prompting again.
     */
    private boolean rateDismissed;

    private ViewPager viewPager;
    /**
     * Tab that setupTabs asks PageSelectTask to select; the task resets it to 0 after selecting.
     */
    private int pageIndex;
    /**
     * titles, normalIcons and selectedIcons are all indexed by tab position in selectTab, so each
     * needs an entry for every tab; titles[0] is filled in onCreate before selectTab(0) reads it.
     */
    private String[] titles = new String[1];
    private int[] normalIcons = {R.drawable.ic_os_selected};
    private int[] selectedIcons = {R.drawable.ic_os_selected};

    private PrefsStore settingsStore;
    private PurchaseManager purchaseManager;
    private String licenseKey;
    /**
     * Optional listener told of every premium result; it stays null until setPremiumCallback is
     * called, which is why both callbacks check it.
     */
    private AdVisibilityListener premiumCallback;


    public void setPremiumCallback(AdVisibilityListener premiumCallback) {
        this.premiumCallback = premiumCallback;
    }

    /**
     * Result of a purchase flow: success goes to the premium callback first, then the drawer's
     * purchase item is relabelled; unlike onPremiumResult this does not write the premium flag to
     * PrefsStore.
     */
    @Override
    public void onPurchaseResult(boolean success, String message) {
        if (premiumCallback != null)
            premiumCallback.onPremiumChanged(success);
        if(success){

            purchaseItem.setTitle(ActionHelper.styledText(context,"Premium",-1));
            purchaseItem.setIcon(getResources().getDrawable(R.drawable.ic_user_premium));
        }else{

            purchaseItem.setTitle(ActionHelper.styledText(context,"Buy Premium",-1));
            purchaseItem.setIcon(getResources().getDrawable(R.drawable.ic_user_normal));
        }
    }

    /**
     * Result of the premium status check. The flag is stored in PrefsStore before the drawer item
     * changes, so showPremiumDialog and showAdIfReady read the new value, and the premium callback
     * is told last.
     */
    @Override
    public void onPremiumResult(boolean success, String message) {
        if(success) {
            settingsStore.setPremium(true);
            purchaseItem.setTitle(ActionHelper.styledText(context,"Premium",-1));
            purchaseItem.setIcon(getResources().getDrawable(R.drawable.ic_user_premium));
        }else {
            settingsStore.setPremium(false);
            purchaseItem.setTitle(ActionHelper.styledText(context,"Buy Premium",-1));
            purchaseItem.setIcon(getResources().getDrawable(R.drawable.ic_user_normal));
        }

        if (premiumCallback != null)
            premiumCallback.onPremiumChanged(success);
    }

    /**
     * doInBackground returns its first argument unchanged; onPostExecute runs on the UI thread,
     * where it may touch viewPager, selects that page, and resets pageIndex to 0.
     */
    public class PageSelectTask extends AsyncTask<Integer,Integer,Integer> {

        @Override
        protected Integer doInBackground(Integer... integers) {
            for (int i = 0; i < 500; i++) {

            }
            return integers[0];
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            viewPager.setCurrentItem(integer);
            pageIndex = 0;
        }
    }

    /**
     * The pages, and so the tabs that setupWithViewPager later builds, come from
     * SectionsPagerAdapter, which is bound to this activity's support fragment manager.
     */
    private void setupPager(ViewPager viewPager) {

        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
    }

    /**
     * Every drawer action except home closes the drawer before acting; the listener returns true
     * for every id, which tells NavigationView to mark the tapped item as selected.
     */
    private void setupNavigation(final NavigationView navigationView) {

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {

                            // The purchase entry only opens the premium dialog; the purchase flow
                            // itself starts from that dialog's button.
                            case R.id.nav_purchase:
                                drawerLayout.closeDrawers();
                                showPremiumDialog();
                                break;
                            case R.id.nav_home:
                                menuItem.setChecked(true);

                                drawerLayout.closeDrawers();
                                break;
                            case R.id.nav_menu_share:
                                drawerLayout.closeDrawers();
                                ActionHelper.shareApp(context);
                                break;
                            case R.id.nav_menu_rate:
                                drawerLayout.closeDrawers();
                                ActionHelper.rateApp(context);
                                // Marking the app as rated here also stops onBackPressed from
                                // offering the rate dialog.
                                settingsStore.setRated(true);
                                break;
                            case R.id.nav_menu_apps_more:
                                drawerLayout.closeDrawers();
                                ActionHelper.moreApps(context);
                                break;
                            case R.id.nav_menu_root:
                                drawerLayout.closeDrawers();
                                ActionHelper.openRootCheck(context);
                                break;
                            case R.id.nav_menu_contact:
                                drawerLayout.closeDrawers();
                                ActionHelper.contactUs(context);
                                break;
                            case R.id.nav_menu_developer:
                                drawerLayout.closeDrawers();
                                ActionHelper.openDeveloperPage(context);
                                break;
                        }

                        return true;
                    }
                });
    }


    /**
     * The argument is not read: every call shows the progress bar and the no-data layout, and
     * hides the pager and the try-again button.
     */
    private void showContent(boolean shouldShow) {
        progressBar.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.GONE);
        viewPagerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets every tab to its normal icon, then gives the chosen tab its selected icon and sets
     * the action bar title from titles; position must be valid in all three arrays, so with one
     * entry each only 0 fits.
     */
    private void selectTab(int position) {
        for (int i = 0; i < selectedIcons.length; i++) {
            tabLayout.getTabAt(i).setIcon(normalIcons[i]);
        }
        tabLayout.getTabAt(position).setIcon(selectedIcons[position]);
        getSupportActionBar().setTitle(ActionHelper.styledText(context,titles[position],-1));

    }

    /**
     * Builds a fresh Dialog and stores it in the shared dialog field. Its one button always
     * dismisses it, and launches the purchase flow only when PrefsStore says the user is not
     * premium, so for premium users it acts as an OK button.
     */
    private void showPremiumDialog(){
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_premium);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying first keeps the window's other attributes; only width (full width) and height
        // (fit content) are overridden.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        TextView message = (TextView)dialog.findViewById(R.id.tvDialogMessage);
        Button purchase = (Button)dialog.findViewById(R.id.btnPurchase);
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(!settingsStore.isPremium()) {
                    purchaseManager.launchPurchaseFlow();
                }
            }
        });

        String btnTitle;
        // The message and button label follow the premium flag as it is stored at the moment the
        // dialog opens.
        if(!settingsStore.isPremium()) {
            message.setText("Upgrade to premium and enable following features and much more in the future.\n1. Remove all Ads permanently.\n2. All the upcoming new features in future.");
            btnTitle = "UPGRADE NOW";
        }else{
            message.setText("You have already upgraded to premium. Enjoy the ad free app with exciting new upcoming features. Thank you for upgrading.");
            btnTitle = "OKAY";
        }

        purchase.setText(btnTitle);

        dialog.show();
    }
    /**
     * Holds the interstitial built by the most recent loadAds call; each run replaces it.
     */
    InterstitialAd interstitialAd;

    /**
     * adLoaded turns true once an ad finishes loading; adPending lets the pager scroll listener
     * show an ad at most once, because it is cleared before the show.
     */
    boolean adLoaded;
    boolean adPending = true;
    /**
     * Builds a new InterstitialAd each time it runs. It is called from onCreate only when the
     * stored full-ad flag is "1", and again from the listener's onAdClosed().
     */
    private void loadAds(){


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_full));
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        // On load the progress dialog is dismissed and adLoaded is set; on close loadAds runs
        // again, so a new ad object is requested for the next show.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                progressDialog.dismiss();
                adLoaded = true;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAds();
            }
        });
    }

    boolean adsEnabled = true;
    private Dialog pendingDialog = null;

    /**
     * Shows the current interstitial only when the user is not premium and the ad has finished
     * loading; otherwise it does nothing.
     */
    public void showAdIfReady(){
        if(!settingsStore.isPremium() && interstitialAd.isLoaded()){
            interstitialAd.show();

        }


    }

    /**
     * Reached from onBackPressed. Both buttons dismiss and then call onBackPressed again: "yes"
     * opens the rating page and marks the app rated, "no" marks it unrated and sets rateDismissed.
     * Either way the flags now make the next back press skip the prompt and leave.
     */
    private void showRateDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        Button yes = (Button) dialog.findViewById(R.id.btnClearYes);
        Button no = (Button) dialog.findViewById(R.id.btnClearNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ActionHelper.rateApp(context);
                settingsStore.setRated(true);
                onBackPressed();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                settingsStore.setRated(false);
                rateDismissed = true;
                onBackPressed();
            }
        });

        dialog.show();
    }

    private void setupTabs() {


        // Switches from the no-data state to the pager and tabs before the adapter is attached.
        viewPagerView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupPager(viewPager);
        }
        // setupWithViewPager builds the tabs from the adapter's pages, so it has to follow
        // setupPager.
        tabLayout.setupWithViewPager(viewPager);
        Logger.log("TabSize", tabLayout.getTabCount()+"--");
        PageSelectTask pageSelectTask = new PageSelectTask();
        pageSelectTask.execute(pageIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The first argument is the position of the leftmost visible page, so the ad can
                // appear only while index 4 or later is on screen. It shows at most once, and only
                // after a load.
                if(i > 3){
                    if(adLoaded && adPending){
                        adPending = false;

                        interstitialAd.show();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        // Activity alias passed to ActionHelper, PrefsStore and the dialogs.
        context = this;
        logBuilder = new StringBuilder();
        settingsStore = new PrefsStore(context);
        // The stored root info stays empty until the background thread below writes the new
        // report.
        settingsStore.setRootInfo("");
        MobileAds.initialize(context, getResources().getString(R.string.ad_id));
        licenseKey = getResources().getString(R.string.license_key);
        purchaseManager = new PurchaseManager(this);

        // The ad listener in loadAds dismisses this dialog when an ad loads.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");

        viewPagerView = findViewById(R.id.viewpager);
        noDataLayout = (RelativeLayout) findViewById(R.id.layoutHomeWithoutData);
        tryAgainButton = (TextView) findViewById(R.id.btnTryAgain);
        tryAgainButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pBarMain);
        aboutLayout = findViewById(R.id.layoutAboutParse);
        aboutLogo = findViewById(R.id.ivAboutUsLogo);

        aboutLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        findViewById(R.id.viewHeader);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        if (navigationView != null) {
            setupNavigation(navigationView);
        }

        // Each drawer item's title is restyled in white through ActionHelper.styledText;
        // purchaseItem's title is replaced again by the purchase callbacks.
        shareItem =  navigationView.getMenu().findItem(R.id.nav_menu_share);
        shareItem.setTitle(ActionHelper.styledText(context,shareItem.getTitle().toString(), getResources().getColor(R.color.colorWhite)));

        appsMoreItem = navigationView.getMenu().findItem(R.id.nav_menu_apps_more);
        appsMoreItem.setTitle(ActionHelper.styledText(context,appsMoreItem.getTitle().toString(), getResources().getColor(R.color.colorWhite)));

        rootItem = navigationView.getMenu().findItem(R.id.nav_menu_root);
        rootItem.setTitle(ActionHelper.styledText(context,rootItem.getTitle().toString(), getResources().getColor(R.color.colorWhite)));

        purchaseItem = navigationView.getMenu().findItem(R.id.nav_purchase);
        purchaseItem.setTitle(ActionHelper.styledText(context,purchaseItem.getTitle().toString(),
                getResources().getColor(R.color.colorWhite)));


        rateItem = navigationView.getMenu().findItem(R.id.nav_menu_rate);
        rateItem.setTitle(ActionHelper.styledText(context,rateItem.getTitle().toString(), getResources().getColor(R.color.colorWhite)));

        secondaryItem =  navigationView.getMenu().findItem(R.id.menuSecondary);
        secondaryItem.setTitle(ActionHelper.styledText(context,secondaryItem.getTitle().toString(), getResources().getColor(R.color.colorWhite)));

        homeItem = navigationView.getMenu().findItem(R.id.nav_home);
        homeItem.setTitle(ActionHelper.styledText(context,homeItem.getTitle().toString(), getResources().getColor(R.color.colorWhite)));
        // The action bar first shows the home item's title; selectTab(0) below replaces it with
        // titles[0].
        getSupportActionBar().setTitle(ActionHelper.styledText(context,homeItem.getTitle().toString(), getResources().getColor(R.color.colorWhite)));

        // setupTabs assigns viewPager, so it must run before the page listener below is added.
        setupTabs();
        String adBanner = settingsStore.getAdBanner();
        String adFull = settingsStore.getAdFull();

        adBanner.equalsIgnoreCase("1");

        // The interstitial is loaded only when the stored full-ad flag equals "1", ignoring case.
        if (adFull.equalsIgnoreCase("1")) {
            loadAds();
        }

        // Must be set before selectTab(0) reads titles[0].
        titles[0] = "Device Info";

        // This second page listener keeps the tab icons and the title in step with the selected
        // page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                Logger.log("onChangeMain", i + "");
                selectTab(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        selectTab(0);

        // Collect root, su binary and busybox details off the main thread
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (RootTools.isRootAvailable()) {
                    logBuilder.append("ROOT:\nDevice is rooted.\n");
                }
                else {
                    logBuilder.append("ROOT:\nDevice is not rooted.\n");
                }
                // Each listed su location that exists sets superuser and is appended to sus with
                // no separator; for example, finding /sbin/su and /system/xbin/su gives
                // "/sbin/su/system/xbin/su".
                String pathSu = "/system/app/Superuser.apk";
                String pathSu2 = "/sbin/su";
                String pathSu3 = "/system/bin/su";
                String pathSu4 = "/system/xbin/su";
                String pathSu5 = "/data/local/xbin/su";
                String pathSu6 = "/data/local/bin/su";
                String pathSu7 = "/system/sd/xbin/su";
                String pathSu8 = "/system/bin/failsafe/su";
                String pathSu9 = "/data/local/su";
                String sus = "";
                Boolean superuser = false;
                if (new File(pathSu).exists()) {
                    superuser = true;
                    sus += pathSu;
                }
                if (new File(pathSu2).exists()) {
                    superuser = true;
                    sus += pathSu2;
                }
                if (new File(pathSu3).exists()) {
                    superuser = true;
                    sus += pathSu3;
                }
                if (new File(pathSu4).exists()) {
                    superuser = true;
                    sus += pathSu4;
                }
                if (new File(pathSu5).exists()) {
                    superuser = true;
                    sus += pathSu5;
                }
                if (new File(pathSu6).exists()) {
                    superuser = true;
                    sus += pathSu6;
                }
                if (new File(pathSu7).exists()) {
                    superuser = true;
                    sus += pathSu7;
                }
                if (new File(pathSu8).exists()) {
                    superuser = true;
                    sus += pathSu8;
                }
                if (new File(pathSu9).exists()) {
                    superuser = true;
                    sus += pathSu9;
                }
                if (superuser) {
                    logBuilder.append("SUPER USER:\nSuper User found - "+sus+"\n");

                }
                else {
                    logBuilder.append("SUPER USER:\nSuper User not found.\n");
                }

                if (RootTools.isBusyboxAvailable()) {
                    logBuilder.append("BUSY BOX:\nBusy Box is installed.\n");
                }
                else {
                    logBuilder.append("BUSY BOX:\nBusy Box is not installed.\n");
                }

                // The PATH section ends the report and adds no trailing newline.
                logBuilder.append("PATH:\n" + RootTools.getPath());

                // The finished report is written to PrefsStore on the UI thread; logBuilder is
                // appended to only by this thread before that point.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        settingsStore.setRootInfo(logBuilder.toString());
                    }
                });


            }
        });
        t.start();

        // Billing starts with the license key from resources; results come back through
        // onPurchaseResult and onPremiumResult once this activity is registered as the listener.
        purchaseManager.startSetup(licenseKey);
        purchaseManager.setPurchaseListener(this);
    }

    /**
     * The store's answer to a started purchase goes to the purchase manager; any other result to
     * the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!purchaseManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An open drawer is closed first. Otherwise, if the user has neither rated nor declined in
     * this activity, the rate dialog is shown instead of leaving; in all other cases normal back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            if (!settingsStore.isRated() && !rateDismissed) {
                showRateDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Only the try-again button is registered with this listener; a tap switches to the loading
     * state through showContent.
     */
    @Override
    public void onClick(View view) {
        showContent(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's home button, shown with the menu icon, opens the drawer from the start
            // edge; other items go to the superclass.
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
