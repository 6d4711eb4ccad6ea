/*
 * Click handler that asks the APK list fragment given at construction to dismiss its snackbar.
 */
package app.listeners;

import android.view.View;

import com.melnetro.fragment.ApkListFragment;

public class ApkRescanClickListener implements View.OnClickListener {
    public final ApkListFragment fragment;

    public ApkRescanClickListener(ApkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissSnackbar();
    }
}
