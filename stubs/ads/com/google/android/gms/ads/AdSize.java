/*
 * Stand-in for the ad SDK's AdSize (stubs/, see README): a banner's width and height in dp.
 */
package com.google.android.gms.ads;

public class AdSize {
    public final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
