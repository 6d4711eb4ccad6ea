/*
 * Lets a dialog button be pressed only while one or both of two checkboxes are ticked, coloring it
 * primary when enabled and gray when disabled.
 */
package app.listeners;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melnetro.fragment.AppsListFragment;
import com.melnetro.shareapps.R;

public class SelectionToggleListenerThree implements CompoundButton.OnCheckedChangeListener {
    public final CheckBox firstBox;
    public final CheckBox secondBox;
    public final Button button;
    public SelectionToggleListenerThree(AppsListFragment fragment, CheckBox firstBox, CheckBox secondBox,Button button) {
        this.firstBox = firstBox;
        this.secondBox = secondBox;
        this.button = button;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both boxes are re-read on every event, not just the one that changed. Clearing the only
        // ticked box makes this test true, so the button is disabled and grayed.
        if (!firstBox.isChecked() && !secondBox.isChecked()) {
            button.setEnabled(false);
            button.setTextColor(AppsListFragment.context.getResources().getColor(R.color.gray));
        } else {
            button.setEnabled(true);
            button.setTextColor(AppsListFragment.context.getResources().getColor(R.color.colorPrimary));
        }
    }
}
