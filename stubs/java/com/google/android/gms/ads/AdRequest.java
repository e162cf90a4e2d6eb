package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's ad request. No ad service is reached here.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            // Carries no targeting or extras, unlike the library's built request.
            return new AdRequest();
        }
    }
}
