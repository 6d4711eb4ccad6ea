/*
 * Robolectric set-up and helpers for the app's tests. startMainController resets the static ad and
 * snackbar state, makes AsyncTasks run inline, mounts external storage and fills in a default
 * settings URL, then starts MainActivity and runs the main looper. prefs, installApp and signApp
 * shape what the activity finds, so they must be called before it starts. idle, waitFor and
 * snackbarText drive the main looper. rows and texts read the laid-out list back as strings.
 */
package com.melnetro.shareapps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetro.activty.AppInfo;
import com.melnetro.fragment.ApkListFragment;
import com.melnetro.fragment.AppsListFragment;

import app.core.AdBannerHelper;
import app.core.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Shared set-up: the app started as the program joins it, with its lists loaded. */
public final class TestSupport {
    /** The certificate whose digest stubs/server/settings.properties knows. */
    public static final byte[] CERTIFICATE = "test-signing-certificate".getBytes();

    /**
     * This is the Robolectric application, and every other helper reads its preferences, package
     * manager and cache directory through it.
     */
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void prefs(String key, Object value) {
        // Only Integer, Boolean and String values are handled, because any other type falls
        // through to the String cast.
        android.content.SharedPreferences.Editor edit = context().getSharedPreferences("com.melnetro.util", 0).edit();
        if (value instanceof Integer) edit.putInt(key, (Integer) value);
        else if (value instanceof Boolean) edit.putBoolean(key, (Boolean) value);
        else edit.putString(key, (String) value);
        // commit() writes synchronously, so the value is already stored when an activity started
        // afterwards reads it.
        edit.commit();
    }

    /** Starts MainActivity; without a settings server the request goes to a closed local port. */
    public static MainActivity startMain() {
        return startMainController().get();
    }

    public static ActivityController<MainActivity> startMainController() {
        // AsyncTask background work now runs on the calling thread, so its results are already
        // posted to the main looper when idle() runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Static fields outlive each activity in the same JVM, so they are reset here for every
        // start. Empty ad unit ids make the stub AdView and InterstitialAd load nothing.
        AppUtils.bannerId = "";
        AppUtils.interstitialId = "";
        AdBannerHelper.adView = null;
        ApkListFragment.snackbar = null;
        AppsListFragment.snackbar = null;
        MainActivity.showInterstitial = true;
        AppInfo.showAd = true;
        // This default is written only when absent, so a test that already stored a settings URL
        // (such as SettingsServer.url()) keeps it. Port 1 on loopback is closed, so the request
        // fails quickly.
        if (!context().getSharedPreferences("com.melnetro.util", 0).contains("settings_url")) {
            prefs("settings_url", "http://127.0.0.1:1/ver.asp");
        }
        // setup() takes the activity through create, start, resume and visible, and idle() then
        // runs whatever those steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs the main looper until the condition holds, for replies that come from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The check is polled at most 500 times with 20 ms sleeps, which is about 10 seconds plus
        // looper work, before the assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The text of the snackbar that the next main-looper tasks show in the main screen's root. */
    public static String snackbarText() {
        TextView text = MainActivity.rootLayout.findViewById(R.id.snackbar_text);
        // Main-looper tasks run one at a time, at most 100, and the loop stops as soon as the
        // snackbar's text view exists, so later tasks such as a dismissal stay queued. If no view
        // appears, the result is null.
        for (int i = 0; i < 100 && text == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            text = MainActivity.rootLayout.findViewById(R.id.snackbar_text);
        }
        return text == null ? null : text.getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the app a signing certificate, as a device always has. */
    public static void signApp() {
        // This overwrites the signatures on the shadow package manager's own record of this app,
        // so it must run before the code that reads them.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).signatures =
                new Signature[]{new Signature(CERTIFICATE)};
    }

    /** Installs a package whose sourceDir is a real file. */
    public static PackageInfo installApp(String packageName, String label, boolean system, long installed, long updated) throws IOException {
        // Each package gets a 3000-byte zero-filled file named after it in the cache directory,
        // and a second install of the same name overwrites that file.
        File apk = new File(context().getCacheDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[3000]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.5";
        info.firstInstallTime = installed;
        info.lastUpdateTime = updated;
        info.versionCode = 7;
        info.requestedPermissions = new String[]{"android.permission.CAMERA"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.targetSdkVersion = 33;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context().getPackageManager()).installPackage(info);
        return info;
    }

    /** Lays the list out and gives each row's texts joined by "|". */
    public static List<String> rows(RecyclerView list) {
        // A fixed 1080 by 20000 pixel layout lets the RecyclerView bind as many rows as fit in
        // that height, and only bound rows are children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * The walk is depth-first and skips empty texts. For example, a row holding TextViews "Maps",
     * "" and "2.5" gives "Maps|2.5", and nested groups flatten into the same string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) all.append(all.length() > 0 ? "|" : "").append(text);
            }
        }
        return all.toString();
    }
}
