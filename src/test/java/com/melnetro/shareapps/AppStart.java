/*
 * Boots the app once under Robolectric against a local settings server. It then prints the toolbar
 * title, drawer items, list rows and banner state to standard output instead of asserting on them.
 */
package com.melnetro.shareapps;

import static com.melnetro.shareapps.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.melnetro.fragment.AppsListFragment;

import app.core.AdBannerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import settingsserver.SettingsServer;

/**
 * The start command (README): runs the app in its host, Robolectric, against the settings server
 * stand-in on 127.0.0.1, and prints what the screen shows. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        SettingsServer server = new SettingsServer();
        try {
            // The settings URL is stored and signApp runs before startMain, so the very first
            // start already talks to the local server.
            prefs("settings_url", server.url());
            signApp();
            MainActivity activity = startMain();
            // Waits until a settings entry has been saved, then advances the main looper 3 s so
            // delayed work after the fetch has run before anything is printed.
            waitFor(() -> context().getSharedPreferences("com.melnetro.util", 0).contains("settings"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            idle();
            System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
            Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
            for (int i = 0; i < drawer.size(); i++) {
                System.out.println("Drawer: " + drawer.getItem(i).getTitle());
            }
            for (String row : rows(AppsListFragment.recyclerView)) {
                System.out.println("Row: " + row.replace("|", " | "));
            }
            // The banner counts as shown only if its view is visible and an ad view exists. So the
            // ad unit is read only when adView is non-null.
            boolean banner = activity.findViewById(R.id.ads).getVisibility() == View.VISIBLE && AdBannerHelper.adView != null;
            System.out.println("Banner: " + (banner ? "shown, ad unit " + AdBannerHelper.adView.getAdUnitId() : "not shown"));
        } finally {
            // Runs even when startup or waiting throws, so the server is always stopped.
            server.stop();
        }
    }
}
