package app.listeners2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melnetro.shareapps.MainActivity;

import app.core.AppUtils;

/**
 * Opens the store's list of the publisher's other apps, on the web when no store app takes it.
 */
public class StoreSearchClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public StoreSearchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.tryStartActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:AppMakers")))) {
            AppUtils.tryStartActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:AppMakers")));
        }
    }
}
