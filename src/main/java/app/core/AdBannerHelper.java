package app.core;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Shows the banner of the screen that made the helper last.
 */
public class AdBannerHelper {
    public static Activity activity;
    public static AdView adView;

    public AdBannerHelper(Activity activity) {
        AdBannerHelper.activity = activity;
    }

    /**
     * Puts a banner as wide as the display into the container and loads it; nothing is requested
     * without a banner id.
     */
    public static void showBanner(LinearLayout container, Display display) {
        if (TextUtils.isEmpty(AppUtils.bannerId)) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        adView = new AdView(activity);
        adView.setAdUnitId(AppUtils.bannerId);
        adView.setAdSize(new AdSize((int) (metrics.widthPixels / metrics.density), 50));
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
