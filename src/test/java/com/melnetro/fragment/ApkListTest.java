/*
 * Robolectric tests of the APK files page opened from the navigation drawer. Each test copies the
 * build's packaged resources onto emulated external storage as APKs and grants or withholds
 * storage permission. It then checks the rows, the empty text, the permission snackbar and its
 * retry path, sorting, search or the install intent. Rows are read through TestSupport.rows as
 * label|details strings.
 */
package com.melnetro.fragment;

import static com.melnetro.shareapps.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.melnetro.shareapps.MainActivity;
import com.melnetro.shareapps.R;
import com.melnetro.shareapps.TestSupport;

import app.menu.ApkInstallHelper;
import app.model.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkListTest {

    /** A copy of the build's own aapt-made package. */
    private static File apk(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates subfolders such as Download so that nested paths can be written.
        file.getParentFile().mkdirs();
        // The same file is copied each time, so every test APK has the same package, version and
        // size. Files.copy throws if the target already exists.
        Files.copy(new File("target/resources.ap_").toPath(), file.toPath());
        return file;
    }

    private static void allowStorage() {
        // Without this grant, the page shows the storage snackbar instead of scanning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static MainActivity openApkPage() {
        MainActivity activity = startMain();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_apkfile, 0);
        idle();
        return activity;
    }

    private static List<String> rows() {
        return TestSupport.rows(ApkListFragment.recyclerView);
    }

    @Test
    public void withoutStorageTheRedSnackbarRetriesAndScansOnceAllowed() throws Exception {
        apk("a.apk");
        MainActivity activity = openApkPage();
        // No permission was granted, so a snackbar appears instead of a list.
        assertEquals("Storage access is needed for this.", snackbarText());
        MainActivity.rootLayout.findViewById(R.id.snackbar_action).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because a fragment's request code reaches the
        // activity with the fragment's index in the upper bits.
        assertEquals(86, asked.requestCode & 0xffff);
        assertEquals("package:com.melnetro.shareapps", asked.intent.getDataString());
        allowStorage();
        // Delivering the result after the grant makes the fragment scan and find the one file.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, rows().size());
    }

    @Test
    public void tappingTheSnackbarTextDismissesIt() {
        openApkPage();
        snackbarText();
        MainActivity.rootLayout.findViewById(R.id.snackbar_text).performClick();
        idle();
        assertFalse(ApkListFragment.snackbar.isShownOrQueued());
    }

    @Test
    public void grantingThePermissionRequestScans() throws Exception {
        apk("a.apk");
        openApkPage();
        // Before the grant, no adapter is set because no scan has run.
        assertNull(ApkListFragment.recyclerView.getAdapter());
        allowStorage();
        // Sends a granted result for request code 85; the one file must then be listed.
        ApkListFragment.instance.onRequestPermissionsResult(85, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, rows().size());
    }

    @Test
    public void listsTheApksWithFiveDetailLinesSkippingAndroidFolders() throws Exception {
        allowStorage();
        File a = apk("a.apk");
        File b = apk("Download/b.APK");
        apk("Android/c.apk");
        // Both Android and MyAndroid are left out, so only a.apk and Download/b.APK give rows; the
        // upper-case extension still counts.
        apk("MyAndroid/d.apk");
        openApkPage();
        // The expected size text comes from the platform formatter, not AppUtils.formatFileSize.
        String size = android.text.format.Formatter.formatFileSize(RuntimeEnvironment.getApplication(), a.length());
        List<String> rows = rows();
        assertEquals(2, rows.size());
        // The label is the app name read from the package. The details hold five lines: package,
        // file name, path, version code and name, and size.
        assertTrue(rows.contains("Apps and APK Files|Package name: com.melnetro.shareapps\nFile name: a.apk\nPath: " + a.getPath()
                + "\nVersion code: 1,Version name: 1.0\nSize: " + size));
        assertTrue(rows.contains("Apps and APK Files|Package name: com.melnetro.shareapps\nFile name: b.APK\nPath: " + b.getPath()
                + "\nVersion code: 1,Version name: 1.0\nSize: " + size));
    }

    @Test
    public void aCorruptApkIsLeftOutAndTheRestOfItsFolderListed() throws Exception {
        allowStorage();
        // Each folder has the broken file on the other side of the good one, in name and in age.
        new File(Environment.getExternalStorageDirectory(), "one").mkdirs();
        // A hundred zero bytes cannot be read as a package.
        Files.write(new File(Environment.getExternalStorageDirectory(), "one/x.apk").toPath(), new byte[100]);
        apk("one/y.apk");
        apk("two/x.apk");
        Files.write(new File(Environment.getExternalStorageDirectory(), "two/y.apk").toPath(), new byte[100]);
        openApkPage();
        // Two rows means one good file from each folder, so a broken file never hides the rest of
        // its folder, whichever side of it the file falls on.
        assertEquals(2, rows().size());
    }

    @Test
    public void noApksGivesTheEmptyText() {
        allowStorage();
        openApkPage();
        TextView empty = ((ApkListFragment) ApkListFragment.instance).emptyText;
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With storage allowed but no APKs, the empty text replaces the list.
        assertEquals("No APK files found.", empty.getText().toString());
    }

    @Test
    public void sortDialogSavesTheOrderAndReordersTheRows() throws Exception {
        allowStorage();
        apk("a.apk");
        apk("Download/b.apk");
        MainActivity activity = openApkPage();
        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Radio button 7 is the path Z-to-A order.
        assertEquals("Path (Z to A)", ((RadioButton) dialog.findViewById(R.id.radio_sort_7)).getText().toString());
        dialog.findViewById(R.id.radio_sort_7).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The chosen index is saved under "apklist" in the shared preferences file.
        assertEquals(7, activity.getSharedPreferences("com.melnetro.util", 0).getInt("apklist", 0));
        // Ignoring case, the two paths differ at d against a, so descending order puts
        // Download/b.apk first.
        assertTrue(rows().get(0).contains("File name: b.apk"));
    }

    @Test
    public void eachSortOrderPutsItsFileFirst() {
        MainActivity activity = startMain();
        AppItem small = new AppItem("Beta", "details", "com.z", "/a/1.apk", null, "/a/1.apk", 10);
        AppItem large = new AppItem("alpha", "details", "com.y", "/b/2.apk", null, "/b/2.apk", 20);
        AppItem middle = new AppItem("Gamma", "details", "com.x", "/c/3.apk", null, "/c/3.apk", 15);
        // Constructing the adapter makes it the static instance that setSortOrder works on.
        ApkInstallHelper adapter = new ApkInstallHelper(activity, Arrays.asList(small, large, middle));
        // Expected first items for orders 0 to 7. Order 0 gives alpha because case is ignored,
        // order 2 gives Gamma for com.x, and order 6 gives Beta for path /a/1.apk.
        AppItem[] first = {large, middle, middle, small, large, small, small, middle};
        for (int order = 0; order < 8; order++) {
            ApkInstallHelper.setSortOrder(order);
            assertSame("order " + order, first[order], adapter.items.get(0));
        }
    }

    @Test
    public void searchNarrowsTheRows() throws Exception {
        allowStorage();
        apk("a.apk");
        apk("Download/b.apk");
        MainActivity activity = openApkPage();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
        // Matching ignores case, and only b.apk's details contain Download in its path.
        search.setQuery("DOWNLOAD", false);
        assertEquals(1, rows().size());
        // An empty query brings every row back.
        search.setQuery("", false);
        assertEquals(2, rows().size());
    }

    @Test
    public void searchBeforeStorageIsAllowedIsNoCrash() {
        // Clears any adapter left by an earlier test, so the page starts with none, as it does
        // before storage is granted.
        ApkListFragment.adapter = null;
        MainActivity activity = openApkPage();
        ((SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView()).setQuery("a", false);
        // The search must leave the adapter unset rather than fail.
        assertNull(ApkListFragment.adapter);
    }

    @Test
    public void tappingARowStartsTheInstaller() throws Exception {
        allowStorage();
        apk("a.apk");
        MainActivity activity = openApkPage();
        rows();
        ApkListFragment.recyclerView.getChildAt(0).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file's path under external storage is mapped through the app's ".fileprovider"
        // authority.
        assertEquals("content://com.melnetro.shareapps.fileprovider/external/a.apk", install.getDataString());
        // The read grant lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
