/*
 * A ViewGroup that sizes and centres its first child, and passes ad size, ad unit id and listener
 * settings to an ark instance made in the constructor. When the first child is missing or gone,
 * measuring falls back to the pixel size of the ad size read back from ark. Otherwise the child's
 * own measured size is used, and layout centres that child within this view's bounds.
 */
package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.internal.ark;
import com.google.android.gms.internal.bfk;
import com.google.android.gms.internal.jn;

@bfk
public final class b extends ViewGroup {
    private ark a;

    protected b(Context context) {
        super(context);
        this.a = new ark();
    }

    protected final void onMeasure(int i, int i2) {
        int adWidth;
        int adHeight;
        int measuredWidth;
        int measuredHeight;
        View childAt = getChildAt(0);
        // Visibility 8 is View.GONE, so a gone child is handled the same as no child.
        if (childAt == null || childAt.getVisibility() == 8) {
            d_2 adSize;
            // A NullPointerException from getAdSize is logged and handled like a missing ad size,
            // which measures as 0 by 0.
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                jn.b("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                adWidth = adSize.b(context);
                adHeight = adSize.a(context);
            } else {
                adWidth = 0;
                adHeight = 0;
            }
            measuredWidth = adWidth;
            measuredHeight = adHeight;
        } else {
            measureChild(childAt, i, i2);
            measuredWidth = childAt.getMeasuredWidth();
            measuredHeight = childAt.getMeasuredHeight();
        }
        // Each dimension is raised to at least the suggested minimum, then resolveSize fits it to
        // the parent's measure spec.
        setMeasuredDimension(View.resolveSize(Math.max(measuredWidth, getSuggestedMinimumWidth()), i), View.resolveSize(Math.max(measuredHeight, getSuggestedMinimumHeight()), i2));
    }

    protected final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != 8) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Offsets are relative to this view. For a 301-wide view and a 200-wide child, left is
            // (301-200)/2 = 50, so integer division puts the odd pixel on the right.
            i = ((i3 - i) - measuredWidth) / 2;
            i2 = ((i4 - i2) - measuredHeight) / 2;
            childAt.layout(i, i2, measuredWidth + i, measuredHeight + i2);
        }
    }

    public final void setAdSize(d_2 adSize) {
        // The single size is wrapped in a one-element array before it is handed to ark.
        this.a.a(new d_2[]{adSize});
    }

    public final void setAdUnitId(String str) {
        this.a.a(str);
    }

    public final a_2 getAdListener() {
        return this.a.b();
    }

    public final void setAdListener(a_2 listener) {
        this.a.a(listener);
    }

    public final d_2 getAdSize() {
        return this.a.c();
    }

    public final String getAdUnitId() {
        return this.a.e();
    }
}
