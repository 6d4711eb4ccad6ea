/*
 * Stand-in for the ad SDK's AdListener (stubs/, see README): told when a placeholder ad has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
