/*
 * Handles a pick in the APK list sort dialog. The chosen button's position becomes the sort index,
 * which is saved under the "apklist" key and passed to ApkInstallHelper, and then the dialog
 * closes.
 */
package app.listeners;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.melnetro.fragment.ApkListFragment;
import com.melnetro.shareapps.MainActivity;

import app.menu.ApkInstallHelper;

public class ApkRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final RadioGroup group;
    public final View view;
    public final AlertDialog dialog;
    public final ApkListFragment fragment;

    public ApkRadioListener(ApkListFragment fragment, RadioGroup group, View view, AlertDialog dialog) {
        this.fragment = fragment;
        this.group = group;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View rb = view.findViewById(checkedId);
        // The index is the button's position within the stored group, not its view id, so the
        // third button gives 2.
        int indexV = this.group.indexOfChild(rb);
        MainActivity.appUtils.saveSortOrder(fragment.context, "apklist", indexV);
        ApkInstallHelper.setSortOrder(indexV);
        dialog.dismiss();
    }
}
