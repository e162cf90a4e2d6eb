package com.google.android.gms.internal;

import android.util.Log;

/**
 * Stand-in for the ad library's logger: b(String, Throwable) logs an error.
 */
public final class jn {

    private jn() {
    }

    public static void b(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
