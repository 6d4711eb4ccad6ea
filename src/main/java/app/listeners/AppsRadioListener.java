/*
 * Handles a pick in the installed apps sort dialog. The chosen button's position in the group is
 * saved under "appslist" through the fragment's static context and passed to AppsAdapter, and then
 * the dialog closes.
 */
package app.listeners;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.melnetro.fragment.AppsListFragment;
import com.melnetro.shareapps.MainActivity;

import app.menu.AppsAdapter;

public class AppsRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioGroup group;
    public final View view;
    public final AlertDialog dialog;
    public AppsRadioListener(AppsListFragment fragment, RadioGroup group, View view, AlertDialog dialog) {
        this.group = group;
        this.view = view;
        this.dialog = dialog;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View rb = view.findViewById(checkedId);
        // The index is the child position, not the view id, so the first button yields 0.
        int indexV = this.group.indexOfChild(rb);
        MainActivity.appUtils.saveSortOrder(AppsListFragment.context, "appslist", indexV);
        AppsAdapter.setSortOrder(indexV);
        dialog.dismiss();
    }
}
