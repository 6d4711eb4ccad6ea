/*
 * Stand-in for the ad SDK's banner view (stubs/, see README): with an ad unit id set, loading
 * shows a plain placeholder with the word "Ad"; no network is used.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    public String adUnitId = "";
    public AdSize adSize;
    public boolean loaded, destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        // An empty ad unit id makes this stub return quietly, whereas the real SDK throws
        // IllegalStateException when loadAd is called without an ad unit id or size.
        if (TextUtils.isEmpty(adUnitId) || destroyed) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.BLACK);
                placeholder.setBackgroundColor(Color.rgb(255, 224, 130));
                float density = getResources().getDisplayMetrics().density;
                addView(placeholder, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
                loaded = true;
            }
        });
    }

    public void resume() {
        if (loaded && !destroyed) {
            setVisibility(VISIBLE);
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        removeAllViews();
    }
}
