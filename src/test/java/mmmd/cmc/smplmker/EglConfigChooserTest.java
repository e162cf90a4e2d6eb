/*
 * Checks that EglConfigChooser tries a fixed series of attribute lists against a display and
 * returns the config from the first call that reports a match. If no call matches, it returns the
 * config from the last try. The display helper builds an EGL10 whose only working method is
 * eglChooseConfig. For the nth call it records the list it was asked and hands back configs[n-1],
 * so the object returned shows which try won. Each test builds its own list and configs and shares
 * nothing with the others.
 */
package mmmd.cmc.smplmker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/** The EGL config chooser takes the first config accepted, loosening step by step. */
@RunWith(RobolectricTestRunner.class)
public class EglConfigChooserTest {

    /**
     * A display that matches attribute lists from the given try on, recording each list asked.
     * Before that it fails the call, or, as a device with no such config does, succeeds with no
     * match. (A proxy of EGL10 would load the platform's native EGL, which a test has not got.)
     */
    private static EGL10 display(int acceptFrom, List<int[]> asked, EGLConfig[] configs, boolean noMatchSucceeds) {
        return new Display() {
            @Override
            public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] chosen, int size, int[] count) {
                // Walks the list in key/value pairs until it reaches the EGL_NONE key, so the
                // recorded copy leaves out the terminator and anything after it; {A, 8, EGL_NONE}
                // stops with end 2.
                int end = 0;
                while (attributes[end] != EGL10.EGL_NONE) {
                    end += 2;
                }
                // Stores a copy, so later writes to the caller's array cannot change what this try
                // recorded.
                asked.add(Arrays.copyOf(attributes, end));
                // chosen[0] is written even when count says no match. A chooser that took
                // chosen[0] without checking count would return the wrong object and fail
                // assertSame. With six configs, a seventh call would index past the array.
                chosen[0] = configs[asked.size() - 1];
                // The count becomes 1 from the acceptFrom-th call on; acceptFrom 4 gives counts 0,
                // 0, 0, 1 over the first four calls.
                count[0] = asked.size() >= acceptFrom ? 1 : 0;
                // Returns true on a match. Without a match it returns false, unless
                // noMatchSucceeds is set; that case reports success with zero configs.
                return count[0] == 1 || noMatchSucceeds;
            }
        };
    }

    /**
     * Without the flag, every try before acceptFrom fails the call outright.
     */
    private static EGL10 display(int acceptFrom, List<int[]> asked, EGLConfig[] configs) {
        return display(acceptFrom, asked, configs, false);
    }

    /**
     * Gives inert bodies for the rest of EGL10, so the anonymous class in display only has to
     * override eglChooseConfig.
     */
    private abstract static class Display implements EGL10 {
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { return false; }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return false; }
        public EGLContext eglGetCurrentContext() { return null; }
        public EGLDisplay eglGetCurrentDisplay() { return null; }
        public EGLSurface eglGetCurrentSurface(int r) { return null; }
        public EGLDisplay eglGetDisplay(Object d) { return null; }
        public int eglGetError() { return 0; }
        public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
        public String eglQueryString(EGLDisplay d, int n) { return null; }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglTerminate(EGLDisplay d) { return false; }
        public boolean eglWaitGL() { return false; }
        public boolean eglWaitNative(int e, Object b) { return false; }
        public boolean eglReleaseThread() { return false; }
    }

    /**
     * Six distinct objects, one for each try in the longest run seen below. assertSame compares
     * identity, so the objects need no content.
     */
    private static EGLConfig[] configs() {
        EGLConfig[] configs = new EGLConfig[6];
        for (int i = 0; i < configs.length; i++) {
            configs[i] = new EGLConfig() {
            };
        }
        return configs;
    }

    @Test
    public void theFirstAcceptedConfigIsTaken() {
        List<int[]> asked = new ArrayList<int[]>();
        EGLConfig[] configs = configs();
        // With acceptFrom 1 the first list matches, so exactly one call is made and configs[0]
        // comes back.
        assertSame(configs[0], new EglConfigChooser().chooseConfig(display(1, asked, configs), null));
        assertEquals(1, asked.size());
        // The first list asks for 8 bits on alpha and each colour, renderable type 4 and a 16-bit
        // depth.
        assertArrayEquals(new int[]{EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_DEPTH_SIZE, 16}, asked.get(0));

        asked.clear();
        // With acceptFrom 4, tries one to three fail and the fourth (index 3) is taken.
        assertSame(configs[3], new EglConfigChooser().chooseConfig(display(4, asked, configs), null));
        assertArrayEquals(new int[]{EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_DEPTH_SIZE, 8}, asked.get(1));
        assertArrayEquals(new int[]{EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_DEPTH_SIZE, 16}, asked.get(2));
        assertArrayEquals(new int[]{EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_DEPTH_SIZE, 8}, asked.get(3));
    }

    @Test
    public void aListThatSucceedsWithNoMatchIsPassedOver() {
        List<int[]> asked = new ArrayList<int[]>();
        EGLConfig[] configs = configs();
        // Index 0 is null, so taking the first try's config despite its zero count would fail the
        // assertSame below.
        configs[0] = null;
        // The first call returns true with a count of 0. It must still be passed over, and the
        // second call's config is taken.
        assertSame(configs[1], new EglConfigChooser().chooseConfig(display(2, asked, configs, true), null));
        assertEquals(2, asked.size());
    }

    @Test
    public void withNothingAcceptedTheLastTryIsTakenAnyway() {
        List<int[]> asked = new ArrayList<int[]>();
        EGLConfig[] configs = configs();
        // acceptFrom 99 is never reached in six tries, so the result must be the sixth try's
        // config, index 5, even though no call matched.
        assertSame(configs[5], new EglConfigChooser().chooseConfig(display(99, asked, configs), null));
        assertEquals(6, asked.size());
        // The fifth try asks for a 32-bit buffer and a 24-bit depth; the sixth keeps only the
        // renderable type.
        assertArrayEquals(new int[]{EGL10.EGL_BUFFER_SIZE, 32, EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_DEPTH_SIZE, 24}, asked.get(4));
        assertArrayEquals(new int[]{EGL10.EGL_RENDERABLE_TYPE, 4}, asked.get(5));
    }
}
