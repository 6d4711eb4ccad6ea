/*
 * Hosts a navigation drawer whose items either navigate between in-app fragment pages or open
 * system settings screens, show an about dialog, share text, or end the process. At creation it
 * takes a SHA digest of the package signature, appends it as a query parameter to a settings URL
 * read from shared preferences, and sends a Volley GET whose result goes to listener objects
 * holding the shared AppUtils instance. It also opens the drawer once on first launch and reopens
 * the last remembered page from the "acilis" preference. After a three-second delay it shows a
 * banner and, when a stored counter is a multiple of five, loads an interstitial. handleMenuItem
 * relies on navController and drawerLayout, so it only works once onCreate has set them.
 */
package com.melnetro.shareapps;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.material.navigation.NavigationView;

import app.core.AdBannerHelper;
import app.core.AppUtils;
import app.core.InterstitialAdLoader;
import app.core.SettingsErrorListener;
import app.core.SettingsResponseListener;
import app.listeners2.DismissClickListener;
import app.common.listeners.FacebookClickListener;
import app.listeners2.FeedbackClickListener;
import app.common.listeners.InstagramClickListener;
import app.listeners2.RateClickListener;
import app.listeners2.StoreSearchClickListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends AppCompatActivity {
    public NavController navController;
    public AppBarConfiguration appBarConfig;
    public DrawerLayout drawerLayout;
    /**
     * Static so other code can reach the live activity; set in onCreate and cleared in onDestroy
     * only when it still points at this instance, so a newer instance is not cleared by an older
     * one.
     */
    public static Activity currentActivity = null;
    public Dialog infoDialog = null;
    public static CoordinatorLayout rootLayout;
    public LinearLayout adsContainer;
    /**
     * Name of the preferences file holding the "count" value that decides how often an
     * interstitial is loaded.
     */
    public String adsPrefsName = "MainActivity_ads";
    public LinearLayout tmpAdsContainer;
    public AdBannerHelper adHelper;
    /**
     * Cleared before each exit path and set true just before an interstitial load.
     */
    public static boolean showInterstitial = true;
    public static AppUtils appUtils;
    public static boolean isForeground = true;

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer closed does it leave the app.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            showInterstitial = false;
            // ExitHook runs before System.exit, which ends the whole process rather than just
            // finishing this activity.
            ExitHook.onExit();
            System.exit(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // Status bar colouring needs API 21; any failure is swallowed and leaves the default
            // colour.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
            }
        } catch (Exception e) {
        }
        // Published before the delayed ad code, which hands currentActivity to the interstitial
        // loader.
        currentActivity = this;
        appUtils = new AppUtils();

        try {
            // settings fetch service
            Context context = getApplicationContext();
            RequestQueue queue = Volley.newRequestQueue(this);
            // Stays empty if the signature lookup fails, so the URL then ends in "?word=" with no
            // value.
            String cevap = "";
            try {
                //get signature
                PackageInfo info = getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                // Each pass overwrites the result, so with several signatures only the digest of
                // the last one is sent.
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    // Base64.DEFAULT ends the text with a line break, which is why the value is
                    // trimmed before use.
                    cevap = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                }
            } catch (PackageManager.NameNotFoundException e) {

            } catch (NoSuchAlgorithmException e) {

            }
            // generate Uri from signature
            cevap = "?word=" + cevap.trim();
            // A "settings_url" saved in preferences replaces the built-in default; the full URL is
            // kept in the static AppUtils.baseUrl.
            AppUtils.baseUrl = getSharedPreferences("com.melnetro.util", MODE_PRIVATE).getString("settings_url", "http://www.vendor.example/android/studio/shr/asp/ver.asp") + cevap;
            AppUtils.baseUrl.replace(" ", "%20");
            // Base64 output can contain '+', which a query string decodes as a space, so it is
            // percent-encoded here.
            String requestUrl = AppUtils.baseUrl.replace("+", "%2B");
            // The request completes later; onCreate carries on and the listeners handle the
            // response or error.
            StringRequest settingsReq = new StringRequest(Request.Method.GET, requestUrl, new SettingsResponseListener(appUtils, this), new SettingsErrorListener(appUtils, this));
            queue.add(settingsReq);
        } catch (Exception e) {
            // If building or queuing the request throws, settings are loaded through
            // appUtils.loadSettings instead.
            appUtils.loadSettings(this);
        }

        rootLayout = findViewById(R.id.cl_root);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // set the toolbar as the support action bar
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration.Builder topLevelDestNavBarBuilder =
                new AppBarConfiguration.Builder(R.id.nav_insapp,
                        R.id.nav_apkfile,
                        R.id.nav_appman,
                        R.id.nav_storeset,
                        R.id.nav_battery,
                        R.id.nav_datausage,
                        R.id.nav_appusagedata,
                        R.id.nav_deviceadmset,
                        R.id.nav_info,
                        R.id.nav_share,
                        R.id.nav_cikis);
        // With the drawer as openable layout, top-level destinations show the drawer icon instead
        // of an up arrow.
        topLevelDestNavBarBuilder.setOpenableLayout(drawerLayout);
        appBarConfig = topLevelDestNavBarBuilder.build();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // register the drawer toggle and sync its indicator with the drawer state
        drawerLayout.addDrawerListener(toggle);
        // syncState matches the toolbar icon to whether the drawer is currently open.
        toggle.syncState();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfig);
        NavigationUI.setupWithNavController(navigationView, navController);

        // The usage data item is hidden below API 21, where the usage access page it opens does
        // not exist.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            navigationView.getMenu().findItem(R.id.nav_appusagedata).setVisible(false);

        // Menu başlangıçta açık mı ? (bir kere açsın)
        SharedPreferences pre_ac = getSharedPreferences(
                "com.melnetro.util", Context.MODE_PRIVATE);
        // False only until the first launch saves true below, so the drawer is opened
        // automatically just once.
        boolean bir_ac = pre_ac.getBoolean("menu", false);

        if (drawerLayout != null) {
            if (!bir_ac) {
                // DrawerLayout nesnesi var, görünür yap
                drawerLayout.openDrawer(Gravity.LEFT);
                // değeri kaydet bunu bir kere açsçn
                SharedPreferences.Editor edit = getSharedPreferences(
                        "com.melnetro.util", android.content.Context.MODE_PRIVATE).edit();
                edit.putBoolean("menu", true);
                // commit writes synchronously, so the flag is on disk before onCreate continues.
                edit.commit();
            }
        }

        // Kullanıcı son hangi sayfayı açmış, hatırla, otomatik aç
        try {
            // Only the two in-app pages ever save "acilis"; the default 0 matches no case, so on a
            // first run this only reaches closeDrawers.
            handleMenuItem(getSharedPreferences("com.melnetro.util", MODE_PRIVATE).getInt("acilis", 0));
        } catch (Exception e) {
        }

        NavigationView.OnNavigationItemSelectedListener navigationListener = new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int idd = menuItem.getItemId();

                // handleMenuItem does the navigation itself, including the settings shortcuts that
                // are not navigation destinations.
                handleMenuItem(idd);

                // true - kontrolü verir, false - kendimiz yapıyoruz
                return false;
            }
        };

        // Replaces the listener from setupWithNavController so every item goes through
        // handleMenuItem.
        navigationView.setNavigationItemSelectedListener(navigationListener);

        //banner
        adsContainer = findViewById(R.id.ads);
        tmpAdsContainer = findViewById(R.id.ads_tmp);
        //interstital ads
        if (AppUtils.isNetworkAvailable(this)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adsContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            adsContainer.setVisibility(View.VISIBLE);
                            tmpAdsContainer.setVisibility(View.VISIBLE);
                            try {
                                // The counter is raised before being read below, so the check sees
                                // the value for this launch.
                                AppUtils.incrementCounter(MainActivity.this, adsPrefsName);
                                adHelper = new AdBannerHelper(MainActivity.this);
                                WindowManager windowManager = MainActivity.this.getWindowManager();
                                Display display = windowManager.getDefaultDisplay();
                                AdBannerHelper.showBanner(adsContainer, display);
                                SharedPreferences adsPrefs = MainActivity.this.getSharedPreferences(adsPrefsName, MODE_PRIVATE);
                                // For example a count of 5 or 10 loads an interstitial, while 4 or
                                // 6 does not; the default 1 never does.
                                if (adsPrefs.getLong("count", 1) % 5 == 0) {
                                    showInterstitial = true;
                                    new InterstitialAdLoader(currentActivity, 0).loadInterstitial();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }, 3000);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // adView is a static field of AdBannerHelper, so the banner is released with this
            // activity; errors are ignored.
            if (AdBannerHelper.adView !=null)
                AdBannerHelper.adView.destroy();
        }catch (Exception e){}
        if (currentActivity == this)
            currentActivity = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        try {
            // The banner is resumed before super.onResume so it restarts with the activity.
            if (AdBannerHelper.adView !=null)
                AdBannerHelper.adView.resume();
        }catch (Exception e){}
        super.onResume();
    }

    /**
     * Acts on a menu id: the two app pages navigate and persist the id, the other ids launch
     * settings, a dialog or sharing, and any id, known or not, ends by closing the drawers.
     */
    public final void handleMenuItem(int idd) {
        Intent intent;
        switch (idd) {
            case R.id.nav_insapp:
                navController.navigate(R.id.nav_insapp,null,null);

                // Son açık sayfayı hatırla
                SharedPreferences.Editor edit = getSharedPreferences(
                        "com.melnetro.util", android.content.Context.MODE_PRIVATE).edit();
                // Saving the id lets onCreate reopen this page on the next launch.
                edit.putInt("acilis", idd);
                edit.commit();
                getSupportActionBar().setTitle(getResources().getString(R.string.menu_uyg));
                break;
            case R.id.nav_apkfile:
                navController.navigate(R.id.nav_apkfile,null,null);

                // Son açık sayfayı hatırla
                edit = getSharedPreferences(
                        "com.melnetro.util", android.content.Context.MODE_PRIVATE).edit();
                edit.putInt("acilis", idd);
                edit.commit();
                getSupportActionBar().setTitle(getResources().getString(R.string.nav_apkfile_title));
                break;
            case R.id.nav_appman:
                try {
                    // Each settings shortcut is a bare intent launch; if the screen is missing the
                    // exception is ignored and nothing opens.
                    intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {
                }
                break;
            case R.id.nav_storeset:
                try {
                    intent = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {
                }
                break;
            case R.id.nav_battery:
                try {
                    intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {
                }
                break;

            case R.id.nav_datausage:
                try {

                    intent = new Intent(Intent.ACTION_MAIN);
                    // Names a settings activity directly; if it cannot be started, the general
                    // settings screen opens instead.
                    intent.setComponent(new ComponentName(
                            "com.android.settings",
                            "com.android.settings.Settings$DataUsageSummaryActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.nav_deviceadmset:
                try {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(
                            "com.android.settings",
                            "com.android.settings.Settings$DeviceAdminSettingsActivity"));
                    // Launched without FLAG_ACTIVITY_NEW_TASK, unlike the other settings
                    // shortcuts.
                    startActivity(intent);
                } catch (Exception e) {
                }

                break;
            case R.id.nav_appusagedata:
                try {
                    // On success the break leaves the switch; below API 21 or on a failure,
                    // control falls through to the app ops attempts.
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS)
                                .setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$UsageAccessSettingsActivity")));
                        break;
                    }
                } catch (Exception e) {
                }
                // Older releases, or a device without the usage access page, get the app ops page.
                try {
                    // API 18 to 22 get an explicit app ops activity, later releases an action
                    // string; API 21 and 22 reach here only if the usage access page failed.
                    if ((android.os.Build.VERSION.SDK_INT >= 18) && (android.os.Build.VERSION.SDK_INT <= 22)) {
                        intent = new Intent();
                        intent.setClassName("com.android.settings", "com.android.settings.Settings$AppOpsSummaryActivity");
                        startActivity(intent);
                    }
                    if ((android.os.Build.VERSION.SDK_INT > 22)) {
                        startActivity(new Intent("android.settings.APP_OPS_SETTINGS"));
                    }

                } catch (Exception e) {
                }
                break;
            case R.id.nav_info:

                // A new dialog is built on every selection and kept in infoDialog.
                infoDialog = new Dialog(MainActivity.this, R.style.GameDialogTheme2);
                infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; //style id
                infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                infoDialog.setContentView(R.layout.dialog_hakkinda);

                Button close_button = infoDialog.getWindow().findViewById(R.id.close_button);
                TextView txt_title = infoDialog.getWindow().findViewById(R.id.title);
                txt_title.setText(getResources().getString(R.string.menu_hakkinda));
                ImageView img_yildiz = infoDialog.getWindow().findViewById(R.id.img_yildiz);
                ImageView img_plus = infoDialog.findViewById(R.id.img_plus);
                ImageView img_facebook = infoDialog.findViewById(R.id.img_facebook);
                ImageView img_instg = infoDialog.findViewById(R.id.img_inst);
                Button img_store = infoDialog.getWindow().findViewById(R.id.img_store);

                TextView txt_hedim = infoDialog.getWindow().findViewById(R.id.txt_about);
                TextView txt_sur = infoDialog.getWindow().findViewById(R.id.txt_version);
                TextView txt_mes = infoDialog.getWindow().findViewById(R.id.txt_copy);

                ImageView img_app = infoDialog.findViewById(R.id.img_aboutIcon);
                // The dialog shows this app's own icon and, below, its name and version name.
                Drawable icon = getBaseContext().getPackageManager().getApplicationIcon(getBaseContext().getApplicationInfo());
                img_app.setImageDrawable(icon);
                txt_mes.setText("2016 - AppMakers");
                PackageManager manager = getBaseContext().getApplicationContext().getPackageManager();
                PackageInfo info = null;
                try {
                    // If the package cannot be found, the version text keeps its layout default.
                    info = manager.getPackageInfo(getBaseContext().getPackageName(), 0);
                    String version = info.versionName;
                    txt_sur.setText("Version " + version);
                } catch (PackageManager.NameNotFoundException e) {
                }
                txt_hedim.setText(getBaseContext().getResources().getString(R.string.app_name));

                img_yildiz.setOnClickListener(new RateClickListener(MainActivity.this));
                img_plus.setOnClickListener(new FeedbackClickListener(MainActivity.this));
                img_facebook.setOnClickListener(new FacebookClickListener(MainActivity.this));
                img_instg.setOnClickListener(new InstagramClickListener(MainActivity.this));
                img_store.setOnClickListener(new StoreSearchClickListener(MainActivity.this));
                // Each dialog button gets a listener object constructed with this activity.
                close_button.setOnClickListener(new DismissClickListener(MainActivity.this));
                infoDialog.show();

                break;
            case R.id.nav_share:
                // Shares a localized message followed by the app's store page link, with the
                // second string as the chooser title.
                AppUtils.shareText(this, getResources().getString(R.string.paylas_uygulama_yazi) + "\n\n" + "https://play.google.com/store/apps/details?id=com.melnetro.shareapps", getResources().getString(R.string.paylas_uygulama));
                break;
            case R.id.nav_cikis:
                // Unlike onBackPressed, this path ends the process without calling ExitHook.
                showInterstitial = false;
                System.exit(0);
                break;
        }
        // Runs after every case except the usage page success path, whose break leaves the switch
        // before reaching here.
        drawerLayout.closeDrawers();
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // NavigationUI handles up first, opening the drawer at a top-level destination or popping
        // the back stack elsewhere; super is used only if it returns false.
        return NavigationUI.navigateUp(navController, appBarConfig) || super.onSupportNavigateUp();
    }
}
