package mmmd.cmc.smplmker;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an EGL config by trying progressively looser attribute lists and returning the first one
 * eglChooseConfig accepts.
 */
public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser
{

    public EglConfigChooser() {
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] configCount = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // eglChooseConfig reads key/value pairs up to the closing EGL_NONE. Only one config is
        // requested, and configCount receives the match count: a call that succeeds with no match
        // moves on to the next list.
        int[] attributes = { EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };

        Log.w("AppJava", "Mar 0");
        if(egl.eglChooseConfig(display, attributes, configs, 1, configCount) && configCount[0] > 0)
        {
            Log.w("AppJava", "EglCfg = " + configs[0].toString());
            return configs[0];
        }

        // This is the same list as the first attempt except the depth size, which drops from 16
        // to 8.
        attributes[0] = EGL10.EGL_ALPHA_SIZE;
        attributes[1] = 8;
        attributes[2] = EGL10.EGL_RED_SIZE;
        attributes[3] = 8;
        attributes[4] = EGL10.EGL_GREEN_SIZE;
        attributes[5] = 8;
        attributes[6] = EGL10.EGL_BLUE_SIZE;
        attributes[7] = 8;
        attributes[8] = EGL10.EGL_RENDERABLE_TYPE;
        attributes[9] = EGL14.EGL_OPENGL_ES2_BIT;
        attributes[10] = EGL10.EGL_DEPTH_SIZE;
        attributes[11] = 8;
        attributes[12] = EGL10.EGL_NONE;
        
        Log.w("AppJava", "Mar 1");
        if(egl.eglChooseConfig(display, attributes, configs, 1, configCount) && configCount[0] > 0) {
            Log.w("AppJava", "EglCfg = " + configs[0].toString());
            return configs[0];
        }

        // Later lists are shorter. Each ends with the same closing EGL_NONE, so the stale entries
        // left past it are not read.
        attributes[0] = EGL10.EGL_RENDERABLE_TYPE;
        attributes[1] = EGL14.EGL_OPENGL_ES2_BIT;

        attributes[2] = EGL10.EGL_DEPTH_SIZE;
        attributes[3] = 16;
        attributes[4] = EGL10.EGL_NONE;
        
        Log.w("AppJava", "Mar 2");
        if(egl.eglChooseConfig(display, attributes, configs, 1, configCount) && configCount[0] > 0) {
            Log.w("AppJava", "EglCfg = " + configs[0].toString());
            return configs[0];
        }

        attributes[0] = EGL10.EGL_RENDERABLE_TYPE;
        attributes[1] = EGL14.EGL_OPENGL_ES2_BIT;

        attributes[2] = EGL10.EGL_DEPTH_SIZE;
        attributes[3] = 8;
        attributes[4] = EGL10.EGL_NONE;

        Log.w("AppJava", "Mar 3");
        if(egl.eglChooseConfig(display, attributes, configs, 1, configCount) && configCount[0] > 0) {
            Log.w("AppJava", "EglCfg = " + configs[0].toString());
            return configs[0];
        }
        
        // Adds a buffer size of 32 in front, so this list now ends at index 6.
        attributes[0] = EGL10.EGL_BUFFER_SIZE;
        attributes[1] = 32;

        attributes[2] = EGL10.EGL_RENDERABLE_TYPE;
        attributes[3] = EGL14.EGL_OPENGL_ES2_BIT;

        attributes[4] = EGL10.EGL_DEPTH_SIZE;
        attributes[5] = 24;
        attributes[6] = EGL10.EGL_NONE;

        Log.w("AppJava", "Mar 4");
        if(egl.eglChooseConfig(display, attributes, configs, 1, configCount) && configCount[0] > 0) {
            Log.w("AppJava", "EglCfg = " + configs[0].toString());
            return configs[0];
        }
        
        // The final attempt keeps only the OpenGL ES 2 renderable type, which every earlier list also
        // contained.
        attributes[0] = EGL10.EGL_RENDERABLE_TYPE;
        attributes[1] = EGL14.EGL_OPENGL_ES2_BIT;
        attributes[2] = EGL10.EGL_NONE;
        egl.eglChooseConfig(display, attributes, configs, 1, configCount);
        Log.w("AppJava", "Mar 5");
        Log.w("AppJava", "EglCfg = " + configs[0].toString());
        return configs[0];
    }

}
