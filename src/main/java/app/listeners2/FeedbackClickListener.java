/*
 * Click handler that builds a mail-compose intent to a fixed address, with the app's name and
 * installed version as the subject.
 */
package app.listeners2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.melnetro.shareapps.MainActivity;
import com.melnetro.shareapps.R;

import app.core.AppUtils;

/**
 * Starts an e-mail to the vendor with the app's name and version as subject.
 */
public class FeedbackClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FeedbackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String subject = activity.getResources().getString(R.string.app_name);
        // If the package lookup fails, the subject stays just the app name, for example "Name"
        // instead of "Name 1.0".
        try {
            subject += " " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@vendor.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // With no mail app installed, the tap does nothing, because tryStartActivity catches
        // ActivityNotFoundException.
        AppUtils.tryStartActivity(activity, intent);
    }
}
