/*
 * Click handler that dismisses the alert dialog passed to its constructor; that dialog is the only
 * state it keeps.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melnetro.fragment.ApkListFragment;

public class ApkDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public ApkDismissListener(ApkListFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
