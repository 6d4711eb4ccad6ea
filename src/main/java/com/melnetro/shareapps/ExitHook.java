package com.melnetro.shareapps;

/**
 * Closes the main screen when the app exits.
 */
public class ExitHook {

    public static void onExit() {
        if (MainActivity.currentActivity != null) {
            MainActivity.currentActivity.finish();
        }
    }
}
