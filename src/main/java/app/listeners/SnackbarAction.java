package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.melnetro.fragment.AppsListFragment;

/**
 * Opens this app's details page so that storage access can be granted; the apps list copies the
 * APK in onActivityResult(86).
 */
public class SnackbarAction implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + AppsListFragment.context.getPackageName()));
        AppsListFragment.fragment.startActivityForResult(intent, 86);
    }
}
