package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's video options, which the native ad options builder (b.d) holds.
 */
public final class k {
}
