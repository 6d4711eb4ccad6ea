package com.melnetro.activty;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import d.b.k.j;
import d.r.e_2;

import e.b.b.a.a.n;

public class AdsApplication extends Application {

    // Paketi tanımlıyoruz
    public PackageInfo packageInfo;

    @Override
    public void attachBaseContext(Context base) {
        // The base context has to be attached first, since this application is not usable as a
        // Context before that and is then passed on.
        super.attachBaseContext(base);
        e_2.f(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context mContext = getApplicationContext();
        n.n(this);

        // Check Android SDK version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Only runs below Lollipop (API 21).
            j.l(true);
        }

    }



}
