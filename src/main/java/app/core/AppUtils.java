package app.core;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: saved settings and sort orders, permissions, dates, sizes and the intents the
 * screens start.
 */
public class AppUtils {

    /**
     * Address of the settings request, set by MainActivity at start.
     */
    public static String baseUrl = "";

    /**
     * Ad unit ids read from the saved settings reply; empty until loadSettings finds them.
     */
    public static String bannerId = "", interstitialId = "";

    public int getSortOrder(Context context, String key) {
        return context.getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public void saveSortOrder(Context context, String key, int index) {
        SharedPreferences.Editor edit = context.getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).edit();
        edit.putInt(key, index);
        edit.commit();
    }

    public int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * True when the permission is already granted; otherwise it is asked for through the fragment,
     * whose onRequestPermissionsResult gets requestCode, and false is returned.
     */
    public boolean requestPermission(Fragment fragment, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        fragment.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    /**
     * The date as text under "tarih_format" and as a sortable long under "tarih_sort"; null when
     * it cannot be formatted.
     */
    public static Bundle buildDateBundle(long time) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("tarih_format", DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time)));
            bundle.putLong("tarih_sort", time);
            return bundle;
        } catch (Exception e) {
            return null;
        }
    }

    public static void showSnackbar(Context context, View view, String text, int duration) {
        Snackbar.make(view, text, duration).show();
    }

    /**
     * The store app's page for the package, or the store's web page when no store app takes it.
     */
    public void openStorePage(Context context, String packageName) {
        if (!tryStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))) {
            tryStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void shareText(Context context, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        tryStartActivity(context, Intent.createChooser(intent, title));
    }

    public void webSearch(Context context, String query) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        tryStartActivity(context, intent);
    }

    /**
     * False when no activity takes the intent.
     */
    public static boolean tryStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        int unit = (int) (Math.log(size) / Math.log(1024));
        return String.format(Locale.US, "%.2f %sB", size / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /**
     * Reads the saved settings reply, one key=value a line, into the ad unit ids.
     */
    public void loadSettings(Activity activity) {
        String settings = activity.getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).getString("settings", "");
        for (String line : settings.split("\n")) {
            int equals = line.indexOf('=');
            if (equals < 0) {
                continue;
            }
            String key = line.substring(0, equals).trim();
            String value = line.substring(equals + 1).trim();
            if (key.equals("banner")) {
                bannerId = value;
            } else if (key.equals("interstitial")) {
                interstitialId = value;
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void incrementCounter(Context context, String prefsName) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putLong("count", prefs.getLong("count", 0) + 1).commit();
    }
}
