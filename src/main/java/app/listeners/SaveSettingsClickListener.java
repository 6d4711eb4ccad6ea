/*
 * Applies the app filter dialog. The four checkbox states are copied into the fragment's show
 * flags and saved as booleans, then the list is put in its loading state, a new AppLoadTask runs
 * and the dialog closes. Preferences are opened through the static AppsListFragment.context, while
 * the flags and views come from the passed fragment.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.melnetro.fragment.AppsListFragment;

public class SaveSettingsClickListener implements View.OnClickListener {
    public final CheckBox systemCheck;
    public final CheckBox thirdPartyCheck;
    public final CheckBox googlePlayInsCheck;
    public final CheckBox googlePlayNotCheck;
    public final AlertDialog dialog;
    public final AppsListFragment fragment;

    public SaveSettingsClickListener(AppsListFragment fragment, CheckBox systemCheck, CheckBox thirdPartyCheck,
                                     CheckBox googlePlayInsCheck, CheckBox googlePlayNotCheck, AlertDialog dialog) {
        this.fragment = fragment;
        this.systemCheck = systemCheck;
        this.thirdPartyCheck = thirdPartyCheck;
        this.googlePlayInsCheck = googlePlayInsCheck;
        this.googlePlayNotCheck = googlePlayNotCheck;
        this.dialog = dialog;
    }

    /**
     * Each flag is set on the fragment before the rescan starts, so the rescan sees the new
     * choices. All four go to the same "com.melnetro.util" preferences file.
     */
    @Override
    public void onClick(View v) {
        // --- Save toggle states ---
        fragment.showSystemApps = systemCheck.isChecked();
        // commit() writes synchronously before it returns, so each value is stored before the next
        // block runs and before the rescan starts.
        SharedPreferences.Editor systemEditor = AppsListFragment.context
                .getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).edit();
        systemEditor.putBoolean("set_chk_system", fragment.showSystemApps);
        systemEditor.commit();

        fragment.showThirdPartyApps = thirdPartyCheck.isChecked();
        SharedPreferences.Editor thirdPartyEditor = AppsListFragment.context
                .getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).edit();
        thirdPartyEditor.putBoolean("set_chk_third_party", fragment.showThirdPartyApps);
        thirdPartyEditor.commit();

        fragment.showPlayInstalledApps = googlePlayInsCheck.isChecked();
        SharedPreferences.Editor playInstalledEditor = AppsListFragment.context
                .getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).edit();
        playInstalledEditor.putBoolean("set_chk_google_play_ins", fragment.showPlayInstalledApps);
        playInstalledEditor.commit();

        fragment.showPlayNotApps = googlePlayNotCheck.isChecked();
        SharedPreferences.Editor playNotEditor = AppsListFragment.context
                .getSharedPreferences("com.melnetro.util", Context.MODE_PRIVATE).edit();
        playNotEditor.putBoolean("set_chk_google_play_not", fragment.showPlayNotApps);
        playNotEditor.commit();

        // --- Show progress and rescan ---
        fragment.headerProgress.setVisibility(View.VISIBLE);
        // The list view is a static field of the fragment class, unlike the progress, top layout
        // and empty text views, which are read from the instance.
        AppsListFragment.recyclerView.setVisibility(View.GONE);
        fragment.topLayout.setVisibility(View.GONE);
        fragment.emptyText.setVisibility(View.GONE);
        // AppLoadTask is an inner class, so it is created through this fragment. The views are
        // switched to loading before it starts, and every click builds a new task.
        fragment.new AppLoadTask().execute();

        // --- Close dialog ---
        dialog.dismiss();
    }
}
