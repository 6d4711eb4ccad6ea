/*
 * Click handler that dismisses the activity's infoDialog.
 */
package app.listeners2;

import android.view.View;

import com.melnetro.shareapps.MainActivity;

/**
 * Closes the about dialog.
 */
public class DismissClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // infoDialog must already be set on the activity when this runs, or the dismiss call
        // throws a NullPointerException.
        activity.infoDialog.dismiss();
    }
}
