package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.internal.ark;

/**
 * Stand-in for the ad library's banner view. No ad service is reached here: the banner is a plain
 * area of its ad size that loads nothing. Its settings are kept by the library's ad manager, ark.
 */
public class AdView extends View {
    private final ark a = new ark();

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        a.a(adUnitId);
    }

    public void setAdSize(d_2 adSize) {
        a.a(new d_2[]{adSize});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        d_2 adSize = a.c();
        int width = adSize == null ? 0 : adSize.b(getContext());
        int height = adSize == null ? 0 : adSize.a(getContext());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Loads nothing, unlike the library, which fetches and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
