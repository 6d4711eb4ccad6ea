package app.listeners;

import android.view.View;

import com.melnetro.fragment.ApkListFragment;

/**
 * Closes the dialog. The fragment argument is accepted but not kept.
 */
public class ApkDismissListener implements View.OnClickListener {
    public final d.b.k.h dialog;

    public ApkDismissListener(ApkListFragment fragment, d.b.k.h dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
