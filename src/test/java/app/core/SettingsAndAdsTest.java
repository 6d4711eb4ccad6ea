/*
 * Robolectric tests of the settings fetch and the ad flow, each run against a fresh local
 * SettingsServer. They cover saving the server's reply and falling back to the saved reply when
 * the fetch fails. They also cover the banner appearing after a delay, the interstitial at a start
 * count of five, and no ads offline or once the screen is left. Shared helpers seed preferences,
 * start MainActivity and wait for the asynchronous fetch before asserting.
 */
package app.core;

import static com.melnetro.shareapps.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.activty.AdsApplication;
import com.melnetro.activty.AppInfo;
import com.melnetro.shareapps.MainActivity;
import com.melnetro.shareapps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import settingsserver.SettingsServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAdsTest {
    /**
     * A reply in the key=value line format that loadSettings parses, used as the settings saved
     * from an earlier start.
     */
    private static final String SAVED = "banner=saved-banner\ninterstitial=saved-interstitial";
    private SettingsServer server;

    @Before
    public void startServer() throws Exception {
        server = new SettingsServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String saved() {
        return context().getSharedPreferences("com.melnetro.util", 0).getString("settings", null);
    }

    private static void setCount(long count) {
        context().getSharedPreferences("MainActivity_ads", 0).edit().putLong("count", count).commit();
    }

    /** Starts MainActivity with earlier settings saved and waits until the failed fetch has loaded them. */
    private static MainActivity startWithSavedSettings() throws Exception {
        prefs("settings", SAVED);
        MainActivity activity = startMain();
        // Polls because the fetch and its callbacks run asynchronously; bannerId becomes
        // saved-banner only after loadSettings has read SAVED.
        waitFor(() -> "saved-banner".equals(AppUtils.bannerId));
        return activity;
    }

    private static void pastTheAdDelay() {
        // Advances the main looper's clock by three seconds so work posted with a delay runs, then
        // idles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();
    }

    private static void assertBannerShows(LinearLayout ads, String unit) {
        assertEquals(View.VISIBLE, ads.getVisibility());
        // The banner must be the container's first child and the same AdView that the helper holds
        // statically.
        assertSame(AdBannerHelper.adView, ads.getChildAt(0));
        assertEquals(unit, AdBannerHelper.adView.getAdUnitId());
        assertEquals("Ad", ((TextView) AdBannerHelper.adView.getChildAt(0)).getText().toString());
    }

    @Test
    public void fetchSendsTheCertificateDigestSavesTheReplyAndShowsTheBanner() throws Exception {
        signApp();
        prefs("settings_url", server.url());
        MainActivity activity = startMain();
        // The request address carries the certificate digest that signApp set, as its word
        // parameter.
        assertTrue(AppUtils.baseUrl.endsWith("/ver.asp?word=WOCH/kVvtjcw/D1LsqoioHzfW80="));
        waitFor(() -> saved() != null);
        assertEquals("banner=banner-unit-1\ninterstitial=interstitial-unit-1", saved());
        LinearLayout ads = activity.findViewById(R.id.ads);
        // Just after the reply, the ads container is still hidden; the banner only shows after the
        // delay.
        assertEquals(View.GONE, ads.getVisibility());
        pastTheAdDelay();
        assertBannerShows(ads, "banner-unit-1");
    }

    @Test
    public void unknownWordOrStoppedServerLoadsTheSavedSettings() throws Exception {
        // A different signing certificate sends a word the server does not know, and the saved
        // reply must stay unchanged.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).signatures =
                new Signature[]{new Signature("another-certificate".getBytes())};
        prefs("settings_url", server.url());
        startWithSavedSettings();
        assertEquals(SAVED, saved());

        // With the server stopped, the request errors and the same saved settings are loaded
        // again.
        server.stop();
        startWithSavedSettings();
        assertEquals("saved-interstitial", AppUtils.interstitialId);
    }

    @Test
    public void everyFifthCountedStartShowsTheInterstitial() throws Exception {
        // From a count of 3, this start makes 4 with no interstitial; the next start makes 5 and
        // shows one.
        setCount(3);
        startWithSavedSettings();
        pastTheAdDelay();
        assertNull(ShadowDialog.getLatestDialog());

        startWithSavedSettings();
        pastTheAdDelay();
        assertEquals(5, context().getSharedPreferences("MainActivity_ads", 0).getLong("count", 0));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The interstitial appears as a dialog whose content's first child reads "Ad".
        assertEquals("Ad", ((TextView) ((android.view.ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void noInterstitialOnceTheScreenIsLeftBeforeItLoads() throws Exception {
        MainActivity activity = startWithSavedSettings();
        new InterstitialAdLoader(activity, 0).loadInterstitial();
        // The flag is cleared after the request but before idle lets the load finish, so
        // onAdLoaded finds it false.
        MainActivity.showInterstitial = false;
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineThereIsNoAdAtAll() throws Exception {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Even with the count set to 4, no banner view and no interstitial are created without a
        // network.
        setCount(4);
        MainActivity activity = startWithSavedSettings();
        pastTheAdDelay();
        assertEquals(View.GONE, activity.findViewById(R.id.ads).getVisibility());
        assertNull(AdBannerHelper.adView);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void appInfoShowsItsBannerAfterItsShortDelay() throws Exception {
        startWithSavedSettings();
        ((AdsApplication) context()).packageInfo = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        AppInfo info = Robolectric.buildActivity(AppInfo.class).setup().get();
        LinearLayout ads = info.findViewById(R.id.ads);
        // Ten milliseconds of looper time are enough here, against the three seconds MainActivity
        // needs, and the banner uses the saved unit loaded by the start above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        idle();
        assertBannerShows(ads, "saved-banner");
    }
}
