/*
 * Shows the details of one installed package that is read from the shared AdsApplication: its
 * label, package name, version code and name, target SDK, APK path, install and update dates,
 * requested features and permissions, and storage sizes. onCreate fills the text views, builds
 * shareText from them, then queries sizes. On Android O and later it uses StorageStatsManager and
 * then calls updateStorageSizes. Below O it calls getPackageSizeInfo through reflection with a
 * PackageSizeObserver bound to this activity. updateStorageSizes rewrites the size view and
 * rebuilds shareText, which the share menu sends. When the network is up, a banner appears after a
 * short delay, and an interstitial loads when the stored counter is a multiple of five.
 */
package com.melnetro.activty;

import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.text.format.Formatter;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.snackbar.Snackbar;

import com.melnetro.shareapps.R;

import app.core.AdBannerHelper;
import app.core.AppUtils;
import app.core.InterstitialAdLoader;
import app.core.storage.PackageSizeObserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Cihazda yüklü paketlerin uygulamalarının bilgilerini gösteriyoruz.
 */
public class AppInfo extends BaseActivity {

    // Tanımlamalar
    public TextView appLabelText, packageNameText, versionText, versionNameText,
            reqFeatureText, reqPermissionText, androidVersionText, installedDateText, lastModifyText;

    /**
     * pathText shows the APK source directory; totalSizeText is set only by updateStorageSizes.
     */
    public TextView pathText, totalSizeText;

    /**
     * adsLayout receives the banner; both layouts are made visible only when the ad runnable runs.
     */
    public LinearLayout adsLayout, adsTmpLayout;

    /**
     * Parent view for the snackbar shown when no app can handle the share intent.
     */
    public CoordinatorLayout rootLayout;

    /**
     * Taken from the application object, so it must be set before this activity starts or onCreate
     * fails when reading its fields.
     */
    public PackageInfo packageInfo;

    public PackageManager packageManager;

    /**
     * First built in onCreate and rebuilt from scratch by updateStorageSizes; it is sent as
     * EXTRA_TEXT by the share menu item.
     */
    public String shareText = "";

    /**
     * One SharedPreferences name serves both the counter increment and the "count" read that
     * decides the interstitial.
     */
    public String adPrefsName = "AppInfo_ads";

    /**
     * Formatted size strings that stay empty until a storage query succeeds; total is code plus
     * data, without cache.
     */
    public String codeSize =  "", dataSize =  "", cacheSize =  "", totalSize =  "";

    /**
     * Created on each ad run, but the banner is shown through the static showBanner and the static
     * adView.
     */
    public AdBannerHelper adHelper;

    // İnterstitial
    public static boolean showAd = true;

    /**
     * Set to the newest instance in onCreate and cleared when that instance is destroyed; the
     * interstitial loader is given this rather than AppInfo.this.
     */
    public static Activity currentActivity = null;

    /**
     * Clears showAd before closing, in the same way as the home button.
     */
    @Override
    public void onBackPressed() {
    	showAd = false;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appinfo);
        // Set before the ad runnable is queued so that the interstitial loader, which reads this
        // static, gets this instance.
        currentActivity = this;

        rootLayout = (CoordinatorLayout) findViewById(R.id.cl_root);

        appLabelText = (TextView) findViewById(R.id.applabel);
        packageNameText = (TextView) findViewById(R.id.package_name);
        versionText = (TextView) findViewById(R.id.version_title);
        versionNameText = (TextView) findViewById(R.id.vername_title);
        reqFeatureText = (TextView) findViewById(R.id.req_feature);
        reqPermissionText = (TextView) findViewById(R.id.req_permission);
        androidVersionText = (TextView) findViewById(R.id.andversion);
        installedDateText = (TextView) findViewById(R.id.insdate);
        lastModifyText = (TextView) findViewById(R.id.last_modify);

        pathText = (TextView) findViewById(R.id.path);
        totalSizeText = (TextView) findViewById(R.id.storage_tot);

        // Değişkenleri almak
        AdsApplication application = (AdsApplication) getApplicationContext();
        // Any package set on the application object is shown here; when it is null,
        // packageInfo.applicationInfo below throws.
        packageInfo = application.packageInfo;

        packageManager = application.getPackageManager();

        String title = getResources().getString(R.string.title_app_info);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Replaces the default title with a custom view; the title text goes on the toolbar
            // found inside that view.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(R.layout.custom_titlebar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
            Toolbar parent = (Toolbar) actionBar.getCustomView().findViewById(R.id.toolbar);
            parent.setTitle(title);
        }

        /*
         * Set Status bar color for Lollipop and above
         */
        try {
            // setStatusBarColor needs API 21, and the drawing flag must be added or the color has
            // no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
            }
        } catch (Exception e) {
        	
        }
        
        // Paket adı
        appLabelText.setText(this.getPackageManager().getApplicationLabel(packageInfo.applicationInfo));
        packageNameText.setText(packageInfo.packageName);
        versionNameText.setText(packageInfo.versionName);

        // Versiyon kodu
        try {
            // On P and later the long code is cast to int, which keeps only its low 32 bits; both
            // branches query again by name, and if that lookup fails the view keeps its layout
            // text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionText.setText(String.valueOf((int) packageManager.getPackageInfo(packageInfo.packageName, 0).getLongVersionCode()));
            } else {
                versionText.setText(String.valueOf(packageManager.getPackageInfo(packageInfo.packageName, 0).versionCode));
            }
        }
        catch (Exception ignored){
        }
        // Android API versiyonu
        androidVersionText.setText(Integer.toString(packageInfo.applicationInfo.targetSdkVersion));

        // APK dizini
        pathText.setText(packageInfo.applicationInfo.sourceDir);

        // Tarihler
        String sonucTarih;
        // The "tarih_format" string is shown only when buildDateBundle returns a bundle; on null
        // the view keeps its layout text.
        Bundle sistemTarihi = AppUtils.buildDateBundle(packageInfo.firstInstallTime);
        if (sistemTarihi != null) {
            sonucTarih = sistemTarihi.getString("tarih_format");
            installedDateText.setText(sonucTarih);
        }

        Bundle sistemTarihi2 = AppUtils.buildDateBundle(packageInfo.lastUpdateTime);
        if (sistemTarihi2 != null) {
            sonucTarih = sistemTarihi2.getString("tarih_format");
            lastModifyText.setText(sonucTarih);
        }

        // Feature listesi
        FeatureInfo[] featuresList = packageInfo.reqFeatures;
        String featuresName = "";
        // Every entry, the last included, gets ",\n" after it: two features a and b give
        // "a,\nb,\n", and trim removes only the final newline when sharing. A null array shows
        // "-".
        if (featuresList != null) {
            for (int k = 0; k < featuresList.length; k++) {
                featuresName += featuresList[k].name + ",\n";
            }
            reqFeatureText.setText(featuresName);
        } else {
            reqFeatureText.setText("-");
        }

        // İzinler
        String[] permissionList = packageInfo.requestedPermissions;
        String permissionName = "";
        // Joined the same way as the features, with "-" when the package requests no permissions.
        if (permissionList != null) {
            for (int k = 0; k < permissionList.length; k++) {
                permissionName += permissionList[k] + ",\n";
            }
            reqPermissionText.setText(permissionName);
        } else {
            reqPermissionText.setText("-");
        }

        // At this point totalSizeText has not been set, so the storage section carries the
        // layout's text until updateStorageSizes rebuilds shareText.
        shareText += getResources().getString(R.string.apkname) + "\n" +
                appLabelText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.package_name) + "\n" +
                packageNameText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.storage) + "\n" +
                totalSizeText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.version) + "\n" +
                versionText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.vername) + "\n" +
                versionNameText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.features) + "\n" +
                reqFeatureText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.permissions) + "\n" +
                reqPermissionText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.path_info) + "\n" +
                pathText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.req_version) + "\n" +
                androidVersionText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.installed) + "\n" +
                installedDateText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.modified) + "\n" +
                lastModifyText.getText().toString().trim();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String packageName = packageNameText.getText().toString().trim();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Sizes are queried for the current user on the volume given by the app's
                // storageUuid. Any exception is swallowed, which leaves the size strings empty and
                // the size view unset.
                StorageStatsManager storageStatsManager = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
                try {

                    UserHandle uHandle = android.os.Process.myUserHandle();
                    StorageStats storageStats = storageStatsManager.queryStatsForPackage(
                            this.getPackageManager().getApplicationInfo(packageName, 0).storageUuid, packageName, uHandle);
                    long cacheSize = storageStats.getCacheBytes();
                    long codeSize = storageStats.getAppBytes();
                    long dataSize = storageStats.getDataBytes();

                    // Formatted with the platform Formatter using this context's locale. For
                    // example, 10 MB of code and 5 MB of data give a total of 15 MB whatever the
                    // cache holds.
                    this.codeSize = Formatter.formatFileSize(this, codeSize);
                    this.dataSize = Formatter.formatFileSize(this, dataSize);
                    this.cacheSize = Formatter.formatFileSize(this, cacheSize);
                    this.totalSize = Formatter.formatFileSize(this, codeSize + dataSize);

                    // On O and later updateStorageSizes skips its own formatting and shows the
                    // strings set just above, so the long arguments do not reach the view.
                    updateStorageSizes(cacheSize, dataSize, codeSize);

                } catch (Exception ignored) {
                }

            }

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            Method getSizeInfo = null;
            try {
                // Looked up on the runtime class of the package manager; if it is not found the
                // method stays null, no query is made and the size view is never filled.
                getSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            } catch (final Exception ignored) {
            }
            try {

                if (getSizeInfo != null) {
                    // The observer is given this activity; the result arrives through that
                    // observer, not through a return value.
                    getSizeInfo.invoke(packageManager, packageInfo.packageName, new PackageSizeObserver(this));
                }

            } catch (final IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            }


        }

        // The ad views are looked up even without network, but they are only made visible inside
        // the delayed runnable.
        adsLayout = (LinearLayout) findViewById(R.id.ads);
        adsTmpLayout = (LinearLayout) findViewById(R.id.ads_tmp);
        // İnternet yoksa Ads kapansın
        if (AppUtils.isNetworkAvailable(this)) {
            // Ads
            final int adShowDelay = 10;
            // Created on the main thread in onCreate, so the runnable runs on the main looper 10
            // ms later. The inner post then waits until adsLayout is attached.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Banner
                    adsLayout.post(new Runnable() {
                        public void run() {
                            adsLayout.setVisibility(View.VISIBLE);
                            adsTmpLayout.setVisibility(View.VISIBLE);
                            try {
                                // The counter is incremented before it is read below, so the visit
                                // being shown is counted.
                                AppUtils.incrementCounter(AppInfo.this, adPrefsName);
                                // Banner
                                adHelper = new AdBannerHelper(AppInfo.this);
                                Display display = getWindowManager().getDefaultDisplay();
                                AdBannerHelper.showBanner(adsLayout, display);

                                // İnterstitial
                                SharedPreferences prefs = getSharedPreferences(adPrefsName, Context.MODE_PRIVATE);
                                // Defaults to 1 when no count is stored; 1 % 5 is not 0, so no
                                // interstitial shows in that case.
                                long launchCount = prefs.getLong("count", 1);

                                // 5 Defa açtıktan sonra göster
                                if (launchCount % 5L == 0) {
                                    // Show the interstitial
                                    showAd = true;
                                    // Shown when the count is 5, 10, 15 and so on. The loader gets
                                    // the static currentActivity, which is this instance unless a
                                    // newer AppInfo has been created since.
                                    InterstitialAdLoader adLoader = new InterstitialAdLoader(currentActivity, 1);
                                    adLoader.loadInterstitial();

                                }

                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            }, adShowDelay);
        }
    }


    /**
     * Returning true makes the menu, with its share item, visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_appinfo, menu);
        return true;
    }


    /**
     * Every item is reported as handled, unknown ones included, because the default case also
     * returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                showAd = false;
                finish();
                return true;
            case R.id.menu_share:
                // Paylaşmak
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // NEW_TASK lets the chooser target start in its own task.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.sub_menu2)+" "+getResources().getString(R.string.menu_paylas));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                // When no activity can take the share intent, a long snackbar on rootLayout
                // reports it instead.
                if (!AppUtils.tryStartActivity(this, shareIntent)) {
                    AppUtils.showSnackbar(this, rootLayout,getResources().getString(R.string.intent_mesaj), Snackbar.LENGTH_LONG);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onResume() {
        try {
            // adView is a static shared with AdBannerHelper, so this resumes whichever banner was
            // created last; a failure is ignored.
            if (AdBannerHelper.adView != null) {
                AdBannerHelper.adView.resume();
            }
        } catch (Exception ignored) {
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        try {
            // The static banner is destroyed before super.onDestroy; any exception is ignored.
            if (AdBannerHelper.adView != null) {
                AdBannerHelper.adView.destroy();
            }
        } catch (Exception ignored) {
        }
        // Cleared only when it still points to this instance, so destroying an older AppInfo
        // leaves a newer one's reference in place.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Below O the three longs are formatted with AppUtils.formatFileSize and total is code plus
     * data. On O and later the strings already set by onCreate are kept. The size view then lists
     * total, code, data and cache under their labels.
     */
    public void updateStorageSizes(long cacheSize, long codeSize, long dataSize) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.codeSize = AppUtils.formatFileSize(codeSize);
            this.dataSize = AppUtils.formatFileSize(dataSize);
            this.cacheSize = AppUtils.formatFileSize(cacheSize);
            this.totalSize = AppUtils.formatFileSize(codeSize + dataSize);
        }
        totalSizeText.setText(getResources().getString(R.string.totalsize) + this.totalSize + "\n" +
                getResources().getString(R.string.codesize) + this.codeSize + "\n" +
                getResources().getString(R.string.datasize) + this.dataSize + "\n" +
                getResources().getString(R.string.cachesize) + this.cacheSize);

        // Reset before the rebuild, because appending to the text built in onCreate would repeat
        // every section; the layout matches onCreate's, but the storage section now holds the
        // sizes.
        shareText = "";
        shareText += getResources().getString(R.string.apkname) + "\n" +
                appLabelText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.package_name) + "\n" +
                packageNameText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.storage) + "\n" +
                totalSizeText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.version) + "\n" +
                versionText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.vername) + "\n" +
                versionNameText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.features) + "\n" +
                reqFeatureText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.permissions) + "\n" +
                reqPermissionText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.path_info) + "\n" +
                pathText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.req_version) + "\n" +
                androidVersionText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.installed) + "\n" +
                installedDateText.getText().toString().trim() + "\n\n";
        shareText += getResources().getString(R.string.modified) + "\n" +
                lastModifyText.getText().toString().trim();
    }

}
