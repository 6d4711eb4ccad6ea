/*
 * Click handler that calls the static AppsListFragment.dismissSnackbar, so it needs no constructor
 * arguments.
 */
package app.listeners;

import android.view.View;

import com.melnetro.fragment.AppsListFragment;

public final class AppsRescanClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        AppsListFragment.dismissSnackbar();
    }
}
