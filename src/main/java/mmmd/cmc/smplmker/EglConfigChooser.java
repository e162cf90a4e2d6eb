package mmmd.cmc.smplmker;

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
    public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay egldisplay) {
        int ai[] = new int[1];
        EGLConfig aeglconfig[] = new EGLConfig[1];
        // eglChooseConfig reads key/value pairs up to the closing 12344. Only one config is
        // requested, and ai receives the match count: a call that succeeds with no match moves on
        // to the next list.
        int ai1[] = { 12321, 8, 12324, 8, 12323, 8, 12322, 8, 12352, 4, 12325, 16, 12344 };

        Log.w("AppJava", "Mar 0");
        if(egl10.eglChooseConfig(egldisplay, ai1, aeglconfig, 1, ai) && ai[0] > 0)
        {
            Log.w("AppJava", "EglCfg = " + aeglconfig[0].toString());
            return aeglconfig[0];
        }

        // This is the same list as the first attempt except the value at index 11, which drops
        // from 16 to 8.
        ai1[0] = 12321;
        ai1[1] = 8;
        ai1[2] = 12324;
        ai1[3] = 8;
        ai1[4] = 12323;
        ai1[5] = 8;
        ai1[6] = 12322;
        ai1[7] = 8;
        ai1[8] = 12352;
        ai1[9] = 4;
        ai1[10] = 12325;
        ai1[11] = 8;
        ai1[12] = 12344;
        
        Log.w("AppJava", "Mar 1");
        if(egl10.eglChooseConfig(egldisplay, ai1, aeglconfig, 1, ai) && ai[0] > 0) {
            Log.w("AppJava", "EglCfg = " + aeglconfig[0].toString());
            return aeglconfig[0];
        }

        // Later lists are shorter. Each ends with the same closing 12344, so the stale entries
        // left past it are not read.
        ai1[0] = 12352;
        ai1[1] = 4;

        ai1[2] = 12325;
        ai1[3] = 16;
        ai1[4] = 12344;
        
        Log.w("AppJava", "Mar 2");
        if(egl10.eglChooseConfig(egldisplay, ai1, aeglconfig, 1, ai) && ai[0] > 0) {
            Log.w("AppJava", "EglCfg = " + aeglconfig[0].toString());
            return aeglconfig[0];
        }

        ai1[0] = 12352;
        ai1[1] = 4;

        ai1[2] = 12325;
        ai1[3] = 8;
        ai1[4] = 12344;

        Log.w("AppJava", "Mar 3");
        if(egl10.eglChooseConfig(egldisplay, ai1, aeglconfig, 1, ai) && ai[0] > 0) {
            Log.w("AppJava", "EglCfg = " + aeglconfig[0].toString());
            return aeglconfig[0];
        }
        
        // Adds the pair 12320, 32 in front, so this list now ends at index 6.
        ai1[0] = 12320;
        ai1[1] = 32;

        ai1[2] = 12352;
        ai1[3] = 4;

        ai1[4] = 12325;
        ai1[5] = 24;
        ai1[6] = 12344;

        Log.w("AppJava", "Mar 4");
        if(egl10.eglChooseConfig(egldisplay, ai1, aeglconfig, 1, ai) && ai[0] > 0) {
            Log.w("AppJava", "EglCfg = " + aeglconfig[0].toString());
            return aeglconfig[0];
        }
        
        // The final attempt keeps only the pair 12352, 4, which every earlier list also contained.
        ai1[0] = 12352;
        ai1[1] = 4;
        ai1[2] = 12344;
        egl10.eglChooseConfig(egldisplay, ai1, aeglconfig, 1, ai);
        Log.w("AppJava", "Mar 5");
        Log.w("AppJava", "EglCfg = " + aeglconfig[0].toString());
        return aeglconfig[0];
    }

}
