/*
 * Stand-in for the ad SDK's MobileAds (stubs/, see README): the real SDK and its ad server cannot
 * be had here. It serves placeholder ads and uses no network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
