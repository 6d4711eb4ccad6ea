/*
 * Click handler that closes the alert dialog it was constructed with; that dialog is its only
 * stored state.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melnetro.fragment.AppsListFragment;

public class AppsDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public AppsDismissListener(AppsListFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
