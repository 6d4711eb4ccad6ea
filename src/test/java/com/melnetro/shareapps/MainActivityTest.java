/*
 * Checks the main activity's shell: toolbar title, navigation drawer, the page that is reopened,
 * the drawer's shortcuts into system settings, the about dialog and sharing. Drawer items are
 * triggered through the NavigationView's menu by select, and started intents are taken from
 * Robolectric's shadow one at a time. Several tests call startMain more than once, so preferences
 * written by one start are seen by the next. These include the first-run flag and the last page.
 */
package com.melnetro.shareapps;

import static com.melnetro.shareapps.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melnetro.fragment.AppsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs the item's action as a tap on it would, then idles so navigation and started intents
     * are in place before the assertions.
     */
    private static void select(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static DrawerLayout drawer(MainActivity activity) {
        return activity.findViewById(R.id.drawer_layout);
    }

    /** Lets the drawer's slide run to its end, as frames would. */
    private static DrawerLayout settled(MainActivity activity) {
        // 50 steps of 20 ms give one second of looper time. computeScroll advances the drawer's
        // scroller at each step.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer(activity).computeScroll();
        }
        return drawer(activity);
    }

    @Test
    public void startShowsToolbarDrawerAndInstalledApps() {
        MainActivity activity = startMain();
        assertEquals("Installed apps", activity.getSupportActionBar().getTitle().toString());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The drawer menu is expected to hold 11 items.
        assertEquals(11, nav.getMenu().size());
        List<String> rows = rows(AppsListFragment.recyclerView);
        // The row itself is the failure message; the date field is left out of the match.
        assertTrue(rows.get(0), rows.get(0).startsWith("Apps and APK Files|Third-party app|com.melnetro.shareapps|1.0|"));
    }

    @Test
    public void drawerOpensOnFirstRunOnlyAndBackClosesIt() {
        MainActivity first = startMain();
        // On first start the drawer is open and the flag "menu" is saved. Its default of false
        // means reading true proves it was written.
        assertTrue(drawer(first).isDrawerOpen(8388611));
        assertTrue(context().getSharedPreferences("com.melnetro.util", 0).getBoolean("menu", false));
        first.onBackPressed();
        // Back closes the drawer, which shows only once the slide has settled.
        assertFalse(settled(first).isDrawerOpen(8388611));

        // A second start in the same test sees the saved flag and keeps the drawer closed.
        assertFalse(drawer(startMain()).isDrawerOpen(8388611));
    }

    @Test
    public void pagesShowTheirTitleAndTheLastIsReopened() {
        MainActivity activity = startMain();
        select(activity, R.id.nav_apkfile);
        assertEquals("APK files", activity.getSupportActionBar().getTitle().toString());
        assertEquals(R.id.nav_apkfile, activity.navController.getCurrentDestination().getId());

        // A fresh start reopens the last chosen page. Choosing the installed-apps page is saved in
        // turn, as the third start shows.
        MainActivity again = startMain();
        assertEquals("APK files", again.getSupportActionBar().getTitle().toString());
        assertEquals(R.id.nav_apkfile, again.navController.getCurrentDestination().getId());
        select(again, R.id.nav_insapp);
        assertEquals("Installed apps", again.getSupportActionBar().getTitle().toString());
        assertEquals(R.id.nav_insapp, startMain().navController.getCurrentDestination().getId());
    }

    @Test
    public void settingsShortcutsStartTheirPages() {
        MainActivity activity = startMain();
        ShadowActivity shadow = shadowOf(activity);
        select(activity, R.id.nav_appman);
        // Each select is expected to start one intent, consumed right after. The assertNull after
        // usage access checks that no second one was started.
        assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS", shadow.getNextStartedActivity().getAction());
        select(activity, R.id.nav_storeset);
        assertEquals("android.settings.INTERNAL_STORAGE_SETTINGS", shadow.getNextStartedActivity().getAction());
        select(activity, R.id.nav_battery);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadow.getNextStartedActivity().getAction());
        select(activity, R.id.nav_datausage);
        // Data usage and device admin name explicit settings activities rather than actions.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", shadow.getNextStartedActivity().getComponent().getClassName());
        select(activity, R.id.nav_appusagedata);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        select(activity, R.id.nav_deviceadmset);
        assertEquals("com.android.settings.Settings$DeviceAdminSettingsActivity", shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dataUsageAndUsageAccessFallBackWhenTheirPageIsMissing() {
        MainActivity activity = startMain();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any intent
        // that nothing resolves, which drives the app into its fallbacks.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new android.content.pm.ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        // Only the general settings action resolves here, so data usage is expected to fall back
        // to it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), settings);
        select(activity, R.id.nav_datausage);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Once APP_OPS_SETTINGS resolves, usage access is expected to fall back to that page.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.APP_OPS_SETTINGS"), settings);
        select(activity, R.id.nav_appusagedata);
        assertEquals("android.settings.APP_OPS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aboutDialogShowsTheAppAndItsButtonsWork() {
        MainActivity activity = startMain();
        select(activity, R.id.nav_info);
        Dialog dialog = activity.infoDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Apps and APK Files", ((TextView) dialog.findViewById(R.id.txt_about)).getText().toString());
        assertEquals("Version 1.0", ((TextView) dialog.findViewById(R.id.txt_version)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.img_aboutIcon)).getDrawable());

        // expected[i] is the data URI for buttons[i], so both arrays must keep the same length and
        // order.
        String[] expected = {"market://details?id=com.melnetro.shareapps", "mailto:support@vendor.example",
                "https://www.facebook.com/appmakers", "https://www.instagram.com/appmakers", "market://search?q=pub:AppMakers"};
        int[] buttons = {R.id.img_yildiz, R.id.img_plus, R.id.img_facebook, R.id.img_inst, R.id.img_store};
        for (int i = 0; i < buttons.length; i++) {
            dialog.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[i], started.getDataString());
        }
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSendsTheTextAndStoreAddress() {
        MainActivity activity = startMain();
        select(activity, R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser titled Share the app. The wrapped text is expected to end
        // with a blank line and the app's store web address.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share the app", chooser.getStringExtra(Intent.EXTRA_TITLE));
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.endsWith("\n\nhttps://play.google.com/store/apps/details?id=com.melnetro.shareapps"));
    }

    @Test
    public void upFromTheApkPageOpensTheDrawer() {
        MainActivity activity = startMain();
        select(activity, R.id.nav_apkfile);
        // Choosing a page from the drawer leaves the drawer closed. Up on that page returns true
        // and opens the drawer again, which shows once the slide has settled.
        assertFalse(settled(activity).isDrawerOpen(8388611));
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(settled(activity).isDrawerOpen(8388611));
    }
}
