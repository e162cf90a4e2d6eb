package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's ad listener. No ad events happen here.
 */
public class a_2 {
}
