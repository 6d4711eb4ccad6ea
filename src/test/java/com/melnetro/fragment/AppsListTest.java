/*
 * Drives the installed-apps list screen under Robolectric. Each test registers packages through
 * the shared test helpers and starts the main activity. It then reads the list back as
 * pipe-separated row strings, taps rows and popup-menu items, or inspects dialogs, started
 * intents, snackbars and copied files. Rows are read from the fragment's static recyclerView, so
 * every check sees the list built by the most recently started activity. Most tests share the
 * two-app set from startWithApps, whose two times per app feed the date column, the app info page
 * and the sort checks.
 */
package com.melnetro.fragment;

import static com.melnetro.shareapps.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.FeatureInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.melnetro.activty.AppInfo;
import com.melnetro.shareapps.MainActivity;
import com.melnetro.shareapps.R;

import app.core.AppUtils;
import app.menu.AppsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsListTest {
    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000 = 86,400,000. Times below are whole multiples
     * of it, so each app's formatted date differs from the others.
     */
    private static final long DAY = 86400000L;

    /**
     * Notes gets flag false and times of 3 and 9 days, and Clock gets flag true and times of 5 and
     * 6 days. The tests expect the first time as the install date and the second as the last
     * change, and expect true to show as System app. Only Notes gets a launcher activity, which is
     * why Open works for Notes and not for Clock. Both apps are registered before startMain, so
     * the first list already holds them.
     */
    private static MainActivity startWithApps() throws Exception {
        installApp("com.example.notes", "Notes", false, 3 * DAY, 9 * DAY);
        installApp("com.example.clock", "Clock", true, 5 * DAY, 6 * DAY);
        addLauncher("com.example.notes");
        return startMain();
    }

    /**
     * Keeps only the first field of each row, the label. String.split takes a regex, so the pipe
     * is escaped; an unescaped "|" would split between every character.
     */
    private static List<String> names() {
        List<String> names = new java.util.ArrayList<>();
        for (String row : rows(AppsListFragment.recyclerView)) {
            names.add(row.split("\\|")[0]);
        }
        return names;
    }

    /**
     * Formats a time through the app's own date bundle, tarih_format entry, so expected dates
     * follow whatever format and time zone the app uses.
     */
    private static String date(long time) {
        return AppUtils.buildDateBundle(time).getString("tarih_format");
    }

    /** Taps the row and picks the item from the popup menu that opens. */
    private static void rowMenu(String name, int itemId) {
        // The row index is used as the child index, which holds only while every row is laid out
        // as a child. A name not in the list gives -1, and getChildAt(-1) returns null.
        int row = names().indexOf(name);
        AppsListFragment.recyclerView.getChildAt(row).performClick();
        // Runs pending main-looper work so the popup is showing before it is looked up.
        idle();
        // Takes the application's most recently shown popup; its content is expected to be a
        // ListView whose adapter items are the menu's MenuItems.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListAdapter adapter = list.getAdapter();
        // Items are matched by id rather than position, so menu order can change. There is no
        // break, so every item with a matching id is clicked.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
            }
        }
    }

    /**
     * Registers an activity named packageName + ".Main" that answers MAIN with the LAUNCHER
     * category. This gives the app's Open action a launch target for that package.
     */
    private static void addLauncher(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void listShowsEachAppWithItsSummaryAndSpecialLabels() throws Exception {
        // These three package names are expected to show fixed labels and summaries instead of
        // their installed labels. For example, Installer appears as Package installer and Phone
        // screen as Incoming call.
        installApp("com.android.packageinstaller", "Installer", true, DAY, DAY);
        installApp("com.android.incallui", "Phone screen", true, DAY, DAY);
        installApp("com.android.settings", "Settings", true, DAY, DAY);
        startWithApps();
        // Each row is label|summary|package|version|install date, in alphabetical order of the
        // shown label. That order puts the app's own row first, with version 1.0 and the date for
        // time 0. Settings keeps its label but gets its own summary.
        assertEquals(Arrays.asList(
                "Apps and APK Files|Third-party app|com.melnetro.shareapps|1.0|" + date(0),
                "Clock|System app|com.example.clock|2.5|" + date(5 * DAY),
                "Incoming call|Screen shown for incoming calls|com.android.incallui|2.5|" + date(DAY),
                "Notes|Third-party app|com.example.notes|2.5|" + date(3 * DAY),
                "Package installer|Installs and removes apps|com.android.packageinstaller|2.5|" + date(DAY),
                "Settings|Store and settings app|com.android.settings|2.5|" + date(DAY)),
                rows(AppsListFragment.recyclerView));
    }

    @Test
    public void nothingToShowGivesTheEmptyText() {
        // With both the system and the third-party switches off, nothing is expected to be listed,
        // not even the app itself.
        prefs("set_chk_system", false);
        prefs("set_chk_third_party", false);
        startMain();
        TextView empty = ((AppsListFragment) AppsListFragment.fragment).emptyText;
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No apps to show.", empty.getText().toString());
    }

    @Test
    public void filterDialogGreysOkWhileAPairIsOffThenSavesAndReloads() throws Exception {
        MainActivity activity = startWithApps();
        // The four boxes form two pairs, chk_0 with chk_1 and chk_2 with chk_3. OK is disabled
        // whenever both boxes of either pair are unchecked, and enabled again as soon as one of
        // them is rechecked.
        shadowOf(activity).clickMenuItem(R.id.menu_filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = dialog.findViewById(R.id.ok_button);
        ((CheckBox) dialog.findViewById(R.id.chk_2)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.chk_3)).setChecked(false);
        assertFalse(ok.isEnabled());
        ((CheckBox) dialog.findViewById(R.id.chk_3)).setChecked(true);
        assertTrue(ok.isEnabled());
        ((CheckBox) dialog.findViewById(R.id.chk_0)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.chk_1)).setChecked(false);
        assertFalse(ok.isEnabled());
        ((CheckBox) dialog.findViewById(R.id.chk_0)).setChecked(true);
        assertTrue(ok.isEnabled());
        // By now chk_1 and chk_2 are unchecked. Saving is expected to close the dialog, store two
        // false preferences and reload the list down to Clock alone.
        ok.performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The default of true means each assertion passes only if false was actually stored.
        assertFalse(activity.getSharedPreferences("com.melnetro.util", 0).getBoolean("set_chk_third_party", true));
        assertFalse(activity.getSharedPreferences("com.melnetro.util", 0).getBoolean("set_chk_google_play_ins", true));
        assertEquals(Arrays.asList("Clock"), names());
    }

    @Test
    public void sortDialogSavesTheOrderAndReordersTheRows() throws Exception {
        MainActivity activity = startWithApps();
        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A radio button both saves and closes the dialog; there is no separate OK step.
        dialog.findViewById(R.id.radio_sort_1).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // getInt defaults to 0, so reading 1 proves the choice was written.
        assertEquals(1, activity.getSharedPreferences("com.melnetro.util", 0).getInt("appslist", 0));
        // Under order 1, Notes (times 3 and 9 days) comes before Clock (times 5 and 6 days), and
        // the app's own row comes last.
        assertEquals(Arrays.asList("Notes", "Clock", "Apps and APK Files"), names());
    }

    @Test
    public void eachSortOrderPutsItsAppFirst() throws Exception {
        startWithApps();
        // first[order] is the label expected at the top for that sort order. For example, order 1
        // puts Notes first and order 2 puts Clock first.
        String[] first = {"Apps and APK Files", "Notes", "Clock", "Apps and APK Files", "Clock", "Apps and APK Files", "Notes", "Apps and APK Files"};
        for (int order = 0; order < 8; order++) {
            // The order is set directly on the adapter, bypassing the dialog and the saved
            // preference. names() is read right after, with no idle() in between.
            AppsAdapter.setSortOrder(order);
            assertEquals("order " + order, first[order], names().get(0));
        }
    }

    @Test
    public void searchNarrowsTheRows() throws Exception {
        MainActivity activity = startWithApps();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search box is the action view of the toolbar's search item. setQuery with submit
        // false filters as the text changes, without a submit.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // Upper-case NOT still finds Notes, so matching ignores case. The query example matches
        // both com.example packages by package name but not the app's own row, and the empty query
        // brings back all three rows.
        search.setQuery("NOT", false);
        assertEquals(Arrays.asList("Notes"), names());
        search.setQuery("example", false);
        assertEquals(Arrays.asList("Clock", "Notes"), names());
        search.setQuery("", false);
        assertEquals(3, names().size());
    }

    @Test
    public void searchTypedBeforeTheListHasLoadedIsNoCrash() throws Exception {
        MainActivity activity = startWithApps();
        List<Runnable> loads = new ArrayList<>();
        // From here on, every AsyncTask is queued in loads instead of running, so the list load
        // stays pending while the query is typed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // Clearing the static adapter restores the state in which no list has loaded yet.
        AppsListFragment.adapter = null;
        // Reopening the installed-apps page starts a fresh load, which is held in loads.
        activity.handleMenuItem(R.id.nav_insapp);
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("NOT", false);
        // Running the held loads fills the list. All three rows show, so the query typed early is
        // not applied to the loaded list.
        loads.forEach(Runnable::run);
        idle();
        assertEquals(3, names().size());
    }

    @Test
    public void rowMenuItemsStartTheirIntents() throws Exception {
        MainActivity activity = startWithApps();
        ShadowActivity shadow = shadowOf(activity);
        // Each rowMenu call reopens the Notes popup, and getNextStartedActivity consumes one
        // intent. So each assertion sees only the intent from the item just clicked.
        rowMenu("Notes", R.id.open);
        // Open starts the launcher activity registered by addLauncher.
        assertEquals("com.example.notes.Main", shadow.getNextStartedActivity().getComponent().getClassName());
        rowMenu("Notes", R.id.manage);
        Intent manage = shadow.getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", manage.getAction());
        assertEquals("package:com.example.notes", manage.getDataString());
        rowMenu("Notes", R.id.playstore);
        assertEquals("market://details?id=com.example.notes", shadow.getNextStartedActivity().getDataString());
        // Share wraps a send intent in a chooser. Its text is the label, a newline and the store
        // web address.
        rowMenu("Notes", R.id.share_adr);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals("Notes\nhttps://play.google.com/store/apps/details?id=com.example.notes",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Name search sends the label as the query. Package search below uses ACTION_WEB_SEARCH
        // with the package name.
        rowMenu("Notes", R.id.search_name);
        assertEquals("Notes", shadow.getNextStartedActivity().getStringExtra(SearchManager.QUERY));
        rowMenu("Notes", R.id.search_pac);
        Intent search = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("com.example.notes", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void openWithoutALaunchableActivityTellsSo() throws Exception {
        MainActivity activity = startWithApps();
        rowMenu("Clock", R.id.open);
        // Clock has no launcher activity, so nothing is started and a snackbar explains instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("This app cannot be opened.", snackbarText());
        // After 1600 ms of main-looper time the snackbar view is still attached, so it stays up
        // longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNotNull(MainActivity.rootLayout.findViewById(R.id.snackbar_text));
    }

    @Test
    public void appInfoShowsThePackageAndSharesIt() throws Exception {
        MainActivity activity = startWithApps();
        FeatureInfo gps = new FeatureInfo();
        gps.name = "android.hardware.location.gps";
        // Adds one required GPS feature to the registered Notes package so the feature field has
        // content. The other expected values, such as the CAMERA permission, 7 and 33, are not set
        // in this test.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.example.notes").reqFeatures = new FeatureInfo[]{gps};
        rowMenu("Notes", R.id.appinfo);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Robolectric records started activities without launching them, so the recorded intent is
        // replayed into a new AppInfo activity.
        AppInfo info = Robolectric.buildActivity(AppInfo.class, started).setup().get();
        assertEquals("Notes", ((TextView) info.findViewById(R.id.applabel)).getText().toString());
        assertEquals("com.example.notes", ((TextView) info.findViewById(R.id.package_name)).getText().toString());
        assertEquals("7", ((TextView) info.findViewById(R.id.version_title)).getText().toString());
        assertEquals("2.5", ((TextView) info.findViewById(R.id.vername_title)).getText().toString());
        // Each list entry ends with a comma and a newline, the last one included.
        assertEquals("android.hardware.location.gps,\n", ((TextView) info.findViewById(R.id.req_feature)).getText().toString());
        assertEquals("android.permission.CAMERA,\n", ((TextView) info.findViewById(R.id.req_permission)).getText().toString());
        assertEquals("33", ((TextView) info.findViewById(R.id.andversion)).getText().toString());
        // The two dates match the first and second times given to Notes in startWithApps.
        assertEquals(date(3 * DAY), ((TextView) info.findViewById(R.id.insdate)).getText().toString());
        assertEquals(date(9 * DAY), ((TextView) info.findViewById(R.id.last_modify)).getText().toString());
        shadowOf(info).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(info.shareText, share.getStringExtra(Intent.EXTRA_TEXT));
        // The shared text starts with labelled blocks: label and value each on their own line,
        // blocks separated by an empty line.
        assertTrue(info.shareText.startsWith("App name: \nNotes\n\nPackage name: \ncom.example.notes\n\n"));
    }

    @Test
    public void extractCopiesTheApkWhenStorageIsAllowed() throws Exception {
        // Storage access is granted before startMain, so extract goes straight to copying.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startWithApps();
        rowMenu("Notes", R.id.extract);
        idle();
        // The dialog shown during the copy carries the app label as its message.
        assertEquals("Notes", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The copy is expected as <package>.apk in a fixed folder under external storage, 3000
        // bytes long.
        String folder = Environment.getExternalStorageDirectory() + "/ExampleCo";
        assertEquals(3000, new File(folder, "com.example.notes.apk").length());
        assertEquals("APK saved to " + folder, snackbarText());
    }

    @Test
    public void aFailedExtractClosesItsDialogWithoutSuccessAndALaterOneCopiesAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startWithApps();
        // The APK to copy is expected in the cache directory under the package name. Moving it
        // away makes the next copy fail.
        File source = new File(context().getCacheDir(), "com.example.notes.apk");
        File moved = new File(source.getPath() + ".moved");
        // File.renameTo returns false rather than throwing, so the result is asserted to be sure
        // the file really moved.
        assertTrue(source.renameTo(moved));
        rowMenu("Notes", R.id.extract);
        idle();
        // A failed copy must still close its dialog and must not show the success snackbar.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(snackbarText());
        // Putting the file back shows that a failure leaves nothing behind that blocks the next
        // extract.
        assertTrue(moved.renameTo(source));
        rowMenu("Notes", R.id.extract);
        idle();
        String folder = Environment.getExternalStorageDirectory() + "/ExampleCo";
        assertEquals(3000, new File(folder, "com.example.notes.apk").length());
        assertEquals("APK saved to " + folder, snackbarText());
    }

    @Test
    public void extractWithoutStorageAsksAndCopiesOnceAllowed() throws Exception {
        MainActivity activity = startWithApps();
        rowMenu("Notes", R.id.extract);
        // Without storage access, no copy starts; the snackbar offers an action instead.
        assertEquals("Storage access is needed for this.", snackbarText());
        MainActivity.rootLayout.findViewById(R.id.snackbar_action).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Only the low 16 bits of the request code are compared.
        assertEquals(86, asked.requestCode & 0xffff);
        // The action opens this app's own settings page, addressed by its package URI.
        assertEquals("package:com.melnetro.shareapps", asked.intent.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Access is granted before RESULT_OK is delivered. The test then expects the copy to run
        // from that result alone, with no second tap.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(new File(Environment.getExternalStorageDirectory() + "/ExampleCo/com.example.notes.apk").exists());
    }

    @Test
    public void shortcutAsksTheLauncherToPinIt() throws Exception {
        MainActivity activity = startWithApps();
        // The pin request is expected to show up as exactly one pinned shortcut, labelled Notes.
        rowMenu("Notes", R.id.shortcut);
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals("Notes", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTwoColumnsAndPortraitOne() {
        // The config qualifier starts the activity in landscape, where the grid is expected to
        // have two columns.
        ActivityController<MainActivity> controller = startMainController();
        assertEquals(2, ((GridLayoutManager) AppsListFragment.recyclerView.getLayoutManager()).getSpanCount());
        // Qualifiers are switched first, so the Configuration copied on the next line already
        // carries portrait. configurationChange passes it to the activity, and the grid drops to
        // one column.
        RuntimeEnvironment.setQualifiers("port");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        assertEquals(1, ((GridLayoutManager) AppsListFragment.recyclerView.getLayoutManager()).getSpanCount());
    }
}
