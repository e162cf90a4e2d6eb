package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad library's ad size, kept in dp: a(Context) is its height and b(Context) its
 * width in pixels of that context's display.
 */
public class d_2 {
    private final int widthDp;
    private final int heightDp;

    public d_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int a(Context context) {
        return (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int b(Context context) {
        return (int) (widthDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
