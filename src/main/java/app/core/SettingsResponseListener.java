/*
 * Volley success callback for the settings request: it stores the reply text in the shared
 * preferences file and reparses it into the ad unit ids.
 */
package app.core;

import android.content.Context;

import com.android.volley.Response;
import com.melnetro.shareapps.MainActivity;

/**
 * Saves the settings server's reply under "settings", then loads it.
 */
public class SettingsResponseListener implements Response.Listener<String> {
    public final AppUtils appUtils;
    public final MainActivity activity;

    public SettingsResponseListener(AppUtils appUtils, MainActivity activity) {
        this.appUtils = appUtils;
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // commit writes synchronously, so the loadSettings call on the next line reads this reply
        // rather than an earlier one.
        activity.getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).edit()
                .putString("settings", response).commit();
        appUtils.loadSettings(activity);
    }
}
