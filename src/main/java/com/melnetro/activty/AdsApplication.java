/*
 * Installs MultiDex as soon as the base context is attached, then starts the Mobile Ads SDK once
 * per process in onCreate. It also holds a public packageInfo field that AppInfo reads as the
 * package to display.
 */
package com.melnetro.activty;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;

public class AdsApplication extends Application {

    // Paketi tanımlıyoruz
    public PackageInfo packageInfo;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here rather than in onCreate so that secondary dex files can be loaded before
        // any other application code runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this);

        // Check Android SDK version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

    }



}
