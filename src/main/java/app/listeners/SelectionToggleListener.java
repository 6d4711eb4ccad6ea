/*
 * Keeps a dialog button enabled, in the primary color, while at least one of two checkboxes is
 * ticked, and disabled and gray once neither is.
 */
package app.listeners;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melnetro.fragment.AppsListFragment;
import com.melnetro.shareapps.R;

public class SelectionToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final CheckBox firstBox;
    public final CheckBox secondBox;
    public final Button button;
    public SelectionToggleListener(AppsListFragment fragment, CheckBox firstBox, CheckBox secondBox, Button button) {
        this.firstBox = firstBox;
        this.secondBox = secondBox;
        this.button = button;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both boxes are read on every change, so the outcome does not depend on which box fired.
        // Unticking the last ticked box leaves both false and disables the button.
        if (firstBox.isChecked() || secondBox.isChecked()) {
            button.setEnabled(true);
            button.setTextColor(AppsListFragment.context.getResources().getColor(R.color.colorPrimary));
        } else {
            button.setEnabled(false);
            button.setTextColor(AppsListFragment.context.getResources().getColor(R.color.gray));
        }
    }
}
