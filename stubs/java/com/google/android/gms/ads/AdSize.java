package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's ad sizes: a is the banner, 320 x 50 dp.
 */
public final class AdSize {
    public static final d_2 a = new d_2(320, 50);

    private AdSize() {
    }
}
