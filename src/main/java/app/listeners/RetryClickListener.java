package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.melnetro.fragment.ApkListFragment;

/**
 * Opens this app's details page so that storage access can be granted; the fragment scans again
 * in onActivityResult(86).
 */
public class RetryClickListener implements View.OnClickListener {
    public final ApkListFragment fragment;

    public RetryClickListener(ApkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + fragment.getActivity().getPackageName()));
        fragment.startActivityForResult(intent, 86);
    }
}
