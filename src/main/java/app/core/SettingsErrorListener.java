package app.core;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnetro.shareapps.MainActivity;

/**
 * Without a reply the settings saved from an earlier start are used.
 */
public class SettingsErrorListener implements Response.ErrorListener {
    public final AppUtils appUtils;
    public final MainActivity activity;

    public SettingsErrorListener(AppUtils appUtils, MainActivity activity) {
        this.appUtils = appUtils;
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        appUtils.loadSettings(activity);
    }
}
