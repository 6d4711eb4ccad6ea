package app.listeners2;

import android.view.View;

import com.melnetro.shareapps.MainActivity;

/**
 * Opens this app's store page so that it can be rated.
 */
public class RateClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.appUtils.openStorePage(activity, activity.getPackageName());
    }
}
