package com.google.android.gms.internal;

/**
 * Stand-in for the ad library's marker annotation on its own classes. It carries nothing.
 */
public @interface bfk {
}
