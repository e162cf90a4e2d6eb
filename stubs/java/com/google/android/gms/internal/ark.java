package com.google.android.gms.internal;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;

/**
 * Stand-in for the ad library's ad view manager: it keeps a banner's sizes, unit id and listener.
 * No ad service is reached here.
 */
public final class ark {
    private d_2[] adSizes;
    private String adUnitId;
    private a_2 adListener;

    public void a(d_2[] adSizes) {
        this.adSizes = adSizes;
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(a_2 adListener) {
        this.adListener = adListener;
    }

    public a_2 b() {
        return adListener;
    }

    /** The first ad size, or null when none was set. */
    public d_2 c() {
        return adSizes == null ? null : adSizes[0];
    }

    public String e() {
        return adUnitId;
    }
}
