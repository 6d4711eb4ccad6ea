/*
 * Requests one interstitial ad with the saved unit id and shows it when it loads, but only while a
 * static flag of its screen is still true. The screen number picks the flag: 0 reads
 * MainActivity.showInterstitial and any other value reads AppInfo.showAd.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melnetro.activty.AppInfo;
import com.melnetro.shareapps.MainActivity;

/**
 * Loads an interstitial and shows it once loaded, unless the screen has been left meanwhile.
 * Screen 0 is MainActivity, 1 AppInfo.
 */
public class InterstitialAdLoader {
    public final Activity activity;
    public final int screen;

    public InterstitialAdLoader(Activity activity, int screen) {
        this.activity = activity;
        this.screen = screen;
    }

    public void loadInterstitial() {
        // Without a unit id from the settings, no request is made.
        if (TextUtils.isEmpty(AppUtils.interstitialId)) {
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AppUtils.interstitialId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The flag is read when the ad finishes loading, not when it is requested, so
                // clearing it after loadInterstitial keeps the ad from showing.
                if (screen == 0 ? MainActivity.showInterstitial : AppInfo.showAd) {
                    interstitialAd.show();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
