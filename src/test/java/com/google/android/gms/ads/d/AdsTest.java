/*
 * Checks three ad pieces under Robolectric. It tests that the canvas activity puts a visible 320
 * by 50 banner at the top of its window, and that options built by b.d.a keep the values they were
 * built with. It also tests how b measures and places itself with and without a child.
 */
package com.google.android.gms.ads.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mmmd.cmc.smplmker.mainactivity;

/** The canvas's banner, the ad options builder b.d and the ad container d.b. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Searches depth-first in child order, so the first AdView in the tree wins; it returns null
     * when there is none, and the banner test then fails with a NullPointerException on its first
     * assertion.
     */
    private static AdView find(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Measure specs for the container test: EXACTLY forces the size, while AT_MOST only bounds it.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private static int atMost(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST);
    }

    @Test
    public void theCanvasShowsABannerAreaOfTheBannerSizeAtTheTop() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), mainactivity.class)
                .putExtra("pflg", new int[]{1, 1, 20, 0, 1, 0, 1, 0, 0, 0});
        // setup runs create, start, resume and visible, so layout has happened and the banner's
        // size and position are real.
        mainactivity canvas = Robolectric.buildActivity(mainactivity.class, open).setup().get();
        AdView banner = find(canvas.getWindow().getDecorView());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(50, banner.getHeight());
        assertEquals(320, banner.getWidth());
        assertEquals(0, banner.getTop());
    }

    @Test
    public void theOptionsBuilderCopiesItsValuesOnceWithDefaults() {
        com.google.android.gms.ads.b.d defaults = new com.google.android.gms.ads.b.d.a().a();
        assertFalse(defaults.a());
        assertEquals(-1, defaults.b());
        assertFalse(defaults.c());
        assertEquals(1, defaults.d());
        assertNull(defaults.e());

        k video = new k();
        com.google.android.gms.ads.b.d.a builder = new com.google.android.gms.ads.b.d.a()
                .a(true).a(3).b(true).b(2).a(video);
        com.google.android.gms.ads.b.d options = builder.a();
        // Changing the builder after a() must not reach the options already built, while a second
        // build takes the new value 7.
        builder.a(5).b(7);
        assertTrue(options.a());
        assertEquals(3, options.b());
        assertTrue(options.c());
        assertEquals(2, options.d());
        assertSame(video, options.e());
        assertEquals(7, builder.a().d());
    }

    @Test
    public void theContainerCentresItsChildOrTakesItsAdSize() {
        b container = new b(RuntimeEnvironment.getApplication());
        // Under a 400 at-most bound, a container with neither an ad size nor a child is expected
        // to measure zero high.
        container.measure(atMost(400), atMost(400));
        assertEquals(0, container.getMeasuredHeight());

        a_2 listener = new a_2();
        container.setAdSize(AdSize.a);
        container.setAdUnitId("unit");
        container.setAdListener(listener);
        assertSame(AdSize.a, container.getAdSize());
        assertEquals("unit", container.getAdUnitId());
        assertSame(listener, container.getAdListener());
        container.measure(atMost(400), atMost(400));
        assertEquals(320, container.getMeasuredWidth());
        assertEquals(50, container.getMeasuredHeight());

        View child = new View(RuntimeEnvironment.getApplication());
        container.addView(child, new ViewGroup.LayoutParams(300, 40));
        // With a visible child, the child's size wins over the ad size: 40 high, not 50. Laid out
        // 320 by 100, the 300 by 40 child is centred: left (320 - 300) / 2 = 10, top (100 - 40) /
        // 2 = 30.
        container.measure(exactly(320), atMost(100));
        container.layout(0, 0, 320, 100);
        assertEquals(40, container.getMeasuredHeight());
        assertEquals(10, child.getLeft());
        assertEquals(30, child.getTop());
        // A gone child no longer counts, so the measure falls back to the ad size's 50.
        child.setVisibility(View.GONE);
        container.measure(atMost(400), atMost(400));
        assertEquals(50, container.getMeasuredHeight());
    }
}
