package app.listeners;

import android.view.View;

import com.melnetro.fragment.AppsListFragment;

/**
 * Closes the dialog. The fragment argument is accepted but not kept.
 */
public class AppsDismissClickListener implements View.OnClickListener {
    public final d.b.k.h dialog;
    public AppsDismissClickListener(AppsListFragment fragment, d.b.k.h dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
