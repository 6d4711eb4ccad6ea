/*
 * Click handler that opens a fixed Instagram page address as a view intent, started from the held
 * MainActivity.
 */
package app.common.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melnetro.shareapps.MainActivity;

import app.core.AppUtils;

/**
 * Opens the vendor's Instagram page in the browser.
 */
public class InstagramClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public InstagramClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The boolean result is dropped, so on a device with no app for the link the tap does
        // nothing.
        AppUtils.tryStartActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/appmakers")));
    }
}
