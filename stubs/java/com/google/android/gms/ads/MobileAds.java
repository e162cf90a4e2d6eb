package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad library's start-up. No ad service is reached here, so there is nothing to
 * start.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Empty, unlike the library, which starts its ad SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
