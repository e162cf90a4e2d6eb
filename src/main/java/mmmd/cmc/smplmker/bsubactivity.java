/*
 * Runs a native renderer in a GLSurfaceView with an ad view across the top, trading int arrays
 * with native code. onCreate fills state from the intent's pflg array and an optional .tls size
 * file, then starts a Handler loop that requests a render every frameDelay milliseconds.
 * onSurfaceCreated loads the native library and calls mhsk, and renderPhase 1 then lets
 * onDrawFrame pull touch data, launch picker activities on request and call mdpf. onTouchEvent
 * fills touchInputs and publishes it to sharedState under RenderLock.lock. finish stops the loop
 * and queues mdhk.
 */
package mmmd.cmc.smplmker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class bsubactivity extends Activity implements GLSurfaceView.Renderer {

    /**
     * 0 until onSurfaceCreated sets 1, and 2 once finish runs. Native drawing and resizing happen
     * only in phase 1.
     */
    private int renderPhase = 0;

    RenderTimerHandler renderHandler;
    /**
     * Milliseconds between render requests. 0 ends the loop after its next message, 500 is the
     * slow rate while paused, and onResume restores state[4].
     */
    private int frameDelay = 50;
    /**
     * 1 when a timer loop is already running (started by onCreate, or left at a slow rate by
     * onPause), so onResume must not start a second loop.
     */
    private int resumeFlag = 0;

    /**
     * Created in onCreate, so its messages run on the main thread, where requestRender only marks
     * the GL view dirty.
     */
    class RenderTimerHandler extends Handler {

        /**
         * Each call starts another self-resending chain of messages. This is why onResume checks
         * resumeFlag before calling it.
         */
        public void scheduleRender() {
            sendMessageDelayed(obtainMessage(0), frameDelay);
        }

        /**
         * Requests one last frame, then zeroes the delay so handleMessage stops resending. A
         * message already queued still fires once.
         */
        public void stopRendering() {
            glView.requestRender();
            frameDelay = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            glView.requestRender();
            if (frameDelay != 0) {
                sendMessageDelayed(obtainMessage(0), frameDelay);
            }
        }
    }

    String mhmkrDir = Environment.getExternalStorageDirectory().getPath() + "/mhmkr/";
    String appDataDir = "/data/data/mmmd.cmc.smplmker/";
    String modelPath = appDataDir + "mdl/amiku111.pmd";
    String motionName = "none";
    String mmpmdDir = Environment.getExternalStorageDirectory().getPath() + "/mmpmd/";
    String projectPath = "";

    /**
     * Passed to mdpf every frame. renderLabelBitmap recycles and replaces it.
     */
    Bitmap canvasBitmap = null;

    private GLSurfaceView glView;

    /**
     * 50 ints passed to all four native calls. It is read and written on the GL thread, and
     * onActivityResult and onResume write it from the main thread.
     */
    public int[] state;
    /**
     * Written only by onTouchEvent on the main thread, apart from slot 42, which onDrawFrame
     * clears under the lock.
     */
    public int[] touchInputs = new int[45];
    /**
     * Exchange copy between the two threads. Slots 5–18 and 42 are read and written only while
     * holding RenderLock.lock.
     */
    public int[] sharedState = new int[45];

    /**
     * onSurfaceChanged sets viewWidth to the longer side and viewHeight to the shorter, whatever
     * the device orientation.
     */
    private int viewWidth = 1024;
    private int viewHeight = 800;

    int idleTimeout = 5000;

    /**
     * Pixels a single finger must move upward to set touchInputs[42]. It drops to 150 when the
     * surface's longer side is under 400.
     */
    private int swipeThreshold = 300;

    private AdView adView = null;

    /**
     * 0 means no pinch is under way. The first two-finger move records the start distance, and
     * ACTION_UP resets it.
     */
    private int pinchStartDist = 0;
    private int zoomBase = 0;
    private float panScaleY = 0;
    private float panScaleX = 0;
    /**
     * Set in onSurfaceChanged from the state[15]/state[16] size and the view size. Pinch panning
     * scales one axis by it.
     */
    private float aspectRatio = 0;
    private int orientation = 0;

    /**
     * onCreate reads indices 0 through 6, so the intent must carry a pflg array of at least seven
     * entries.
     */
    private int[] intentFlags;

    private long startTimeMs = 0;

    /**
     * Loads the xprocessFrame library that backs the four native methods. onSurfaceCreated calls
     * it just before mhsk.
     */
    public static void loadNativeLibrary(int param, int check) {
        System.loadLibrary("xprocessFrame");
    }

    /**
     * One static monitor shared by onTouchEvent on the main thread and onDrawFrame on the GL
     * thread.
     */
    static class RenderLock {
        static Object lock = new Object();
    }

    /**
     * Mode 0 draws up to ten characters of the model file name on a 252x124 bitmap, so
     * "amiku111.pmd" becomes "amiku111.p". Any other mode draws each line of pmdmdl.bon on a
     * 256x2048 bitmap. The old bitmap is recycled first, so nothing may keep using it.
     */
    public void renderLabelBitmap(int mode) {
        if (canvasBitmap != null) {
            canvasBitmap.recycle();
        }
        if (mode == 0) {
            canvasBitmap = Bitmap.createBitmap(252, 124, Bitmap.Config.ARGB_8888);
        }else{
            canvasBitmap = Bitmap.createBitmap(256, 2048, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setARGB(255, 154, 30, 60);

        if (mode == 0) {
            Canvas canvas = new Canvas(canvasBitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            paint.setTextSize(38);
            String modelName = modelPath.substring(modelPath.lastIndexOf("/") + 1);
            if (modelName.length() > 10) modelName = modelName.substring(0, 10);
            canvas.drawText(modelName, 10, 32, paint);
        }else{
            Canvas canvas = new Canvas(canvasBitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            paint.setTextSize(17);
            BufferedReader br;
            FileReader fr;
            File f;
            f = new File(appDataDir + "pmdmdl.bon");
            if (f.exists()) {
                try {
                    fr = new FileReader(f);
                    br = new BufferedReader(fr);
                    String str;
                    int i = 0;
                    while ((str = br.readLine()) != null) {
                        // Baselines step by 16 pixels from y=16, so the 128th line lands at
                        // y=2048, the bitmap's bottom edge.
                        canvas.drawText(str, 10, 16 + 16 * i, paint);
                        i++;
                    }
                    fr.close();
                } catch (IOException e) {
                }
            }


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        projectPath = intent.getStringExtra("mact");

        // Used only when no project path arrives. A pair with either value 0 falls back to
        // 768x1280.
        int sizeX = intent.getIntExtra("xsize", 0);
        int sizeY = intent.getIntExtra("ysize", 0);

        intentFlags = intent.getIntArrayExtra("pflg");

        state = new int[50];
        for (int i = 0; i < 50; i++) {
            state[i] = 0;
        }
        state[14] = 100;
        state[15] = 1280;
        state[16] = 2048;
        state[17] = 1;
        state[18] = 0;

        // Slots 26 and 30 get defaults here that the pflg values below replace.
        state[26] = 20;
        state[30] = 1;
        state[43] = 1;

        state[20] = intentFlags[0];
        state[30] = intentFlags[1];
        // Converts a rate into a delay in milliseconds: 20 gives 50. A value of 0 gives float
        // infinity, which the cast turns into Integer.MAX_VALUE.
        state[4] = (int) (1000.0F / intentFlags[2]);
        state[26] = intentFlags[3];
        state[28] = intentFlags[4];
        state[29] = intentFlags[5];
        state[31] = intentFlags[6];

        // Both copies must start equal to state. Each touch publishes slots 5–18 wholesale and
        // each frame copies them into state, so a zero in touchInputs[14..18] would overwrite the
        // defaults.
        for (int i = 0; i < 45; i++) {
            touchInputs[i] = 0;
            sharedState[i] = 0;
        }
        touchInputs[14] = sharedState[14] = state[14];
        touchInputs[15] = sharedState[15] = state[15];
        touchInputs[16] = sharedState[16] = state[16];
        touchInputs[17] = sharedState[17] = state[17];
        touchInputs[18] = sharedState[18] = state[18];
        touchInputs[30] = sharedState[30] = state[30];
        touchInputs[43] = sharedState[43] = state[43];
        touchInputs[4] = sharedState[4] = state[4];
        touchInputs[26] = sharedState[26] = state[26];
        touchInputs[28] = sharedState[28] = state[28];
        touchInputs[29] = sharedState[29] = state[29];
        touchInputs[31] = sharedState[31] = state[31];

        Log.w("VineJava", "Sun Start");

        //Surface Clear First
        glView = new GLSurfaceView(this);
        glView.setEGLContextClientVersion(2);
        // Render mode WHEN_DIRTY means frames are drawn only when the Handler loop calls
        // requestRender. The second setFormat call replaces the first.
        glView.setEGLConfigChooser(new EglConfigChooser());
        glView.getHolder().setFormat(PixelFormat.RGBA_8888);
        glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        glView.setRenderer(this);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Places the GL surface above the window's ordinary surface so the translucent format can
        // show through.
        glView.setZOrderMediaOverlay(true);
        //Surface Clear End

        MobileAds.initialize(getApplicationContext(), getString(R.string.mmd_appid));
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.mmd_unitid));
        adView.setAdSize(AdSize.a);

        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(glView);
        RelativeLayout.LayoutParams adViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        adViewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(adView, adViewLp);

        setContentView(layout);
        adView.setVisibility(View.VISIBLE);

        // The ad view is added after glView, so it lies above it at the top of the RelativeLayout.
        adView.loadAd(new AdRequest.Builder().build());

        if (projectPath == null) projectPath = "";
        if (projectPath.isEmpty()) {
            if (sizeX != 0 && sizeY != 0) {
                state[15] = sizeX;
                state[16] = sizeY;

                projectPath = "";
            } else {
                state[15] = 768;
                state[16] = 1280;

                projectPath = "";
            }
        } else {
            // Swaps the extension after the last '.', so "/sd/p1.abc" gives "/sd/p1.tls" to read
            // and "/sd/p1.tlp" to keep. A path with no '.' makes substring throw.
            String projectPathTls = projectPath.substring(0, projectPath.lastIndexOf('.')) + ".tls";
            projectPath = projectPath.substring(0, projectPath.lastIndexOf('.')) + ".tlp";
            File f = null;
            BufferedReader br = null;
            FileReader fr = null;
            f = new File(projectPathTls);
            if (f.exists()) {
                try {
                    fr = new FileReader(projectPathTls);
                    br = new BufferedReader(fr);
                    String str;
                    // The first line becomes state[15] and the second state[16]. A missing line
                    // passes null to parseInt, which throws NumberFormatException and is caught
                    // below.
                    str = br.readLine();
                    state[15] = Integer.parseInt(str);
                    str = br.readLine();
                    state[16] = Integer.parseInt(str);

                    // Slot 17 is cleared in all three arrays only when a project size was read.
                    touchInputs[17] = sharedState[17] = state[17] = 0;
                } catch (FileNotFoundException e) {
                    // On a read failure, or a size that is not two decimal lines, the project is
                    // dropped and the default 768x1280 is used, the same as when the file is missing.
                    state[15] = 768;
                    state[16] = 1280;

                    projectPath = "";
                } catch (IOException | NumberFormatException e) {
                    state[15] = 768;
                    state[16] = 1280;

                    projectPath = "";
                } finally {
                    try {
                        if (br != null) br.close();
                        if (fr != null) fr.close();
                    } catch (IOException e) {
                    }
                }

            } else {
                state[15] = 768;
                state[16] = 1280;

                projectPath = "";
            }
        }
        // Sizes may have changed above, so both copies are refreshed to keep the touch publish
        // from reverting them.
        touchInputs[15] = sharedState[15] = state[15];
        touchInputs[16] = sharedState[16] = state[16];

        Log.w("VineJava", "Sun 0");

        // Matches the mode-1 size that renderLabelBitmap later creates.
        canvasBitmap = Bitmap.createBitmap(256, 2048, Bitmap.Config.ARGB_8888);

        renderHandler = new RenderTimerHandler();
        renderHandler.scheduleRender();
        // Marks the loop as running, so the first onResume only sets the delay.
        resumeFlag = 1;
        Log.w("VineJava", "Sun End");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Phase 2 stops native drawing, then the loop is stopped. The two 500 ms spins on the main
     * thread let the GL thread finish a frame and then run mdhk before the bitmap it draws into is
     * recycled.
     */
    @Override
    public void finish() {

        //NDK Stop Part Start
        renderPhase = 2;
        renderHandler.stopRendering();
        long end = System.currentTimeMillis();
        while (System.currentTimeMillis() - end <= 500) {
        }
        //NDK Stop Part End

        //Destroy Program Part Start
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mdhk(state);
                Log.w("VineJava", "----- NDK END -----");
            }
        });
        end = System.currentTimeMillis();
        while (System.currentTimeMillis() - end <= 500) {
        }
        //Destroy Program Part End
        if (canvasBitmap != null) {
            canvasBitmap.recycle();
        }
        canvasBitmap = null;
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("VineJava", "int rcd=" + requestCode);
        String saveDir;
        String name;
        // Only the low 16 bits are compared. Each code matches one launch in onDrawFrame, and its
        // result is written as state[19] with state[21] set to 1.
        if ((requestCode & 0xFFFF) == 765) {
            // Clearing state[1] allows onDrawFrame to launch another picker.
            state[1] = 0;
            if (resultCode == RESULT_OK) {
                String trackPath = data.getStringExtra("track_path");
                if (trackPath != null) {
                    // The literal "back" is stored as modelPath without raising state[21].
                    if ("back".equals(trackPath)) {
                        modelPath = trackPath;
                    } else {
                        modelPath = data.getStringExtra("track_path");
                        state[21] = 1;
                        state[19] = 45;
                    }
                } else {
                    modelPath = "";
                }
            }
        }
        if ((requestCode & 0xFFFF) == 987) {
            state[1] = 0;
            if (resultCode == RESULT_OK) {
                modelPath = data.getStringExtra("fkds_str");
                if (modelPath == null) {
                    modelPath = "";
                } else {
                    state[21] = 1;
                    state[19] = 47;
                }
            }
        }
        // State[21] and state[19]=0 are set even on cancel. On success, '/' and '.' are stripped,
        // so "my.pic/1" is saved as TaleCooker/mypic1.jpg and registered with MediaStore.
        if ((requestCode & 0xFFFF) == 654) {
            state[21] = 1;
            state[19] = 0;
            if (resultCode == RESULT_OK) {
                saveDir = mhmkrDir + "TaleCooker/";
                name = data.getStringExtra("fkds_str");
                if (name != null) {
                    name = name.replace("/", "").replace(".", "");
                    String path = saveDir + name + ".jpg";
                    modelPath = path;
                    ContentValues values = new ContentValues();
                    ContentResolver contentResolver = getContentResolver();
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.TITLE, name + ".jpg");
                    values.put(MediaStore.Images.Media.DATA, path);
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    state[21] = 1;
                    state[19] = 41;
                } else {
                    modelPath = "";
                }
            }
            state[1] = 0;
        }
        // Same as the jpg case, but with a .png path, the PNG MIME type and a result of 42.
        if ((requestCode & 0xFFFF) == 543) {
            state[21] = 1;
            state[19] = 0;
            if (resultCode == RESULT_OK) {
                saveDir = mhmkrDir + "TaleCooker/";
                name = data.getStringExtra("fkds_str");
                if (name != null) {
                    name = name.replace("/", "").replace(".", "");
                    String path = saveDir + name + ".png";
                    modelPath = path;
                    ContentValues values = new ContentValues();
                    ContentResolver contentResolver = getContentResolver();
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    values.put(MediaStore.Images.Media.TITLE, name + ".png");
                    values.put(MediaStore.Images.Media.DATA, path);
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    state[21] = 1;
                    state[19] = 42;
                } else {
                    modelPath = "";
                }
            }
            state[1] = 0;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Only phase 1 draws. Frames requested before onSurfaceCreated or after finish do nothing.
        switch (renderPhase) {
            case 1:
                synchronized (RenderLock.lock) {
                    // Slots 5–18 are copied under the lock so a half-written touch update is never
                    // seen.
                    for (int i = 5; i < 19; i++) {
                        state[i] = sharedState[i];
                    }
                    // Slot 42 latches. A nonzero value stays in state until native code clears it,
                    // and both Java copies are reset so a swipe is reported once.
                    if (state[42] == 0) state[42] = sharedState[42];
                    sharedState[42] = touchInputs[42] = 0;
                }
                // State[22]=1 marks a native request. State[0] asks for a launch, state[1] keeps a
                // second picker from opening while one is open, and state[2] picks the activity
                // and request code.
                if (state[22] == 1) {
                    if (state[0] == 1) {
                        state[0] = 0;
                        if (state[1] == 0) {
                            state[1] = 1;
                            if (state[2] == 45) {
                                Intent intent = new Intent(getApplicationContext(), zmain.class);
                                intent.putExtra("isvmdld", state[2]);
                                startActivityForResult(intent, 765);
                            } else if (state[2] == 47) {
                                Intent intent = new Intent(getApplicationContext(), FkdsActivity.class);
                                intent.putExtra("issong", state[2]);
                                startActivityForResult(intent, 987);
                            } else if (state[2] == 41) {
                                Intent intent = new Intent(getApplicationContext(), FkdsActivity.class);
                                intent.putExtra("issong", state[2]);
                                startActivityForResult(intent, 654);
                            } else if (state[2] == 42) {
                                Intent intent = new Intent(getApplicationContext(), FkdsActivity.class);
                                intent.putExtra("issong", state[2]);
                                startActivityForResult(intent, 543);
                            }
                        }
                    }
                    if (state[3] == 1) {
                        GlobalCounter.count = 1;
                        state[3] = 0;
                    }
                    // The request is consumed once per frame, whatever it asked for.
                    state[22] = 0;
                }

                // Native draw call for each frame, given state, the label bitmap, the model path
                // and the motion name.
                mdpf(state, canvasBitmap, modelPath, motionName);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPause() {
        Log.w("VineJava", "Ea Start");
        super.onPause();
        // With no picker open, the loop keeps running at 500 ms and resumeFlag tells onResume not
        // to start another. With a picker open, the loop is stopped, and resuming starts a new
        // one.
        if (state[1] != 1) {
            frameDelay = 500;
            resumeFlag = 1;
        } else {
            renderHandler.stopRendering();
        }
        if (adView != null) {
            adView.pause();
        }
        Log.w("VineJava", "Ea End");
    }

    @Override
    public void onResume() {
        Log.w("VineJava", "Ven Start");
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // resumeFlag 1 means a loop is still alive, so only its delay is restored.
        // Otherwise a new loop is started.
        if (resumeFlag == 1) {
            // Restores the delay taken from pflg in onCreate.
            frameDelay = state[4];
            state[21] = 1;
            resumeFlag = 0;
        }else{
            frameDelay = state[4];
            state[21] = 1;
            renderHandler.scheduleRender();
        }
        // Set directly in state on the main thread, which puts 1 in the slot onDrawFrame latches.
        state[42] = 1;
        Log.w("VineJava", "Ven End");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A 720x1280 surface gives viewWidth 1280 and viewHeight 720.
        if (width > height) {
            viewWidth = width;
            viewHeight = height;
        } else {
            viewWidth = height;
            viewHeight = width;
        }
        switch (renderPhase) {
            case 1:
                // mhsh gets the raw width and height, not the swapped pair.
                mhsh(state, width, height);
                break;
            default:
                break;
        }
        if (viewHeight > 200 && viewWidth < 400) swipeThreshold = 150;

        // Picks the axis for the aspect factor. With a 768x1280 size on a 1280x720 view,
        // 768/720*1280≈1365 > 1280, so orientation is 0 and aspectRatio = 0.6*1.778≈1.067.
        if ((float) state[15] / viewHeight * viewWidth > state[16]) {
            aspectRatio = (float) state[15] / state[16];
            orientation = 0;
            aspectRatio *= ((float) viewWidth / viewHeight);
        } else {
            aspectRatio = (float) state[16] / state[15];
            orientation = 1;
            aspectRatio *= ((float) viewHeight / viewWidth);
        }
        Log.w("VineJava", "Moo");
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.w("VineJava", "Jup Start");

        // Slots 44 and 38 are set before mhsk reads the state array.
        state[44] = 1;
        state[38] = 0;
        loadNativeLibrary(state[38], state[44]);
        // Runs on the GL thread, so native setup sees a current GL context. Phase 1 is set only
        // after it returns.
        mhsk(appDataDir, mhmkrDir, state, projectPath);
        renderPhase = 1;

        // Replaces the placeholder bitmap with the lines of pmdmdl.bon before the first native
        // frame.
        renderLabelBitmap(1);
        Log.w("VineJava", "Jup End");
    }

    /**
     * Called only from the GL thread, through onSurfaceCreated, onSurfaceChanged, onDrawFrame or
     * the event queued in finish.
     */
    public native void mhsk(String appDataDir, String mhmkrDir, int[] state, String projectPath);

    public native void mhsh(int[] state, int width, int height);

    public native void mdpf(int[] state, Bitmap bitmap, String modelPath, String motionName);

    public native void mdhk(int[] state);


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int touchMode = 0;
        // The action is not masked, so second-finger pointer down and up events match no case and
        // only run the publish step below.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (motionEvent.getPointerCount() == 1) {
                    // Slot 5 holds the gesture kind: 1 down, 2 one-finger move, 3 two-finger move,
                    // 0 up. Slots 6/7 keep the start point and 10/11 the current one.
                    touchInputs[5] = 1;
                    touchInputs[6] = touchInputs[10] = (int) motionEvent.getX();
                    touchInputs[7] = touchInputs[11] = (int) motionEvent.getY();
                    touchMode = touchInputs[18];

                    // A tap in the bottom row selects the mode of that cell; tapping the active one clears it
                    if (touchInputs[7] / (viewWidth / 16) == 15 || touchInputs[6] / (viewHeight / 8) == 7) {
                        if (touchInputs[7] / (viewWidth / 16) == 15) {
                            switch (touchInputs[6] / (viewHeight / 8)) {
                                case 0:
                                    if (touchMode != 1) touchMode = 1; else touchMode = 0;
                                    break;
                                case 1:
                                    if (touchMode != 2) touchMode = 2; else touchMode = 0;
                                    break;
                                case 2:
                                    if (touchMode != 3) touchMode = 3; else touchMode = 0;
                                    break;
                                case 3:
                                    if (touchMode != 4) touchMode = 4; else touchMode = 0;
                                    break;
                                case 4:
                                    if (touchMode != 5) touchMode = 5; else touchMode = 0;
                                    break;
                                case 5:
                                    if (touchMode != 6) touchMode = 6; else touchMode = 0;
                                    break;
                                case 6:
                                    if (touchMode != 7) touchMode = 7; else touchMode = 0;
                                    break;
                                case 7:
                                    if (touchMode != 8) touchMode = 8; else touchMode = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    touchInputs[18] = touchMode;
                }
                break;
            case MotionEvent.ACTION_UP:
                pinchStartDist = 0;
                if (motionEvent.getPointerCount() == 1) {
                    touchInputs[5] = 0;
                    // Slots 8/9 take the release point. Slots 6/7 keep the press point.
                    touchInputs[8] = (int) motionEvent.getX();
                    touchInputs[9] = (int) motionEvent.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionEvent.getPointerCount() == 1) {
                    touchInputs[5] = 2;
                    touchInputs[10] = (int) motionEvent.getX();
                    touchInputs[11] = (int) motionEvent.getY();
                    // Only upward drags count. A start y of 900 and a current y of 550 give 350,
                    // which exceeds the 300 default.
                    if (touchInputs[7] - touchInputs[11] > swipeThreshold) {
                        touchInputs[42] = 1;
                    }
                } else {
                    touchInputs[5] = 3;
                    float pinchDistNow;
                    int pid1 = motionEvent.getPointerId(0);
                    int pid2 = motionEvent.getPointerId(1);
                    int pindex1 = motionEvent.findPointerIndex(pid1);
                    int pindex2 = motionEvent.findPointerIndex(pid2);

                    if (pinchStartDist == 0) {
                        // Only the vertical gap between the first two pointers is measured.
                        // Fingers at the same height give 0, so the next move records the start
                        // again.
                        pinchStartDist = (int) Math.abs(motionEvent.getY(pindex2) - motionEvent.getY(pindex1));
                        zoomBase = touchInputs[14];
                        touchStartX = (int) motionEvent.getX(pindex1);
                        touchStartY = (int) motionEvent.getY(pindex1);
                        basePanX = touchInputs[12];
                        basePanY = touchInputs[13];
                        if (orientation == 0) {
                            panScaleY = viewHeight / ((float) zoomBase / 100);
                            panScaleX = viewWidth / ((float) zoomBase / 100);
                        } else {
                            panScaleY = viewHeight / ((float) zoomBase / 100);
                            panScaleX = viewWidth / ((float) zoomBase / 100);
                        }
                    } else {
                        pinchDistNow = Math.abs(motionEvent.getY(pindex2) - motionEvent.getY(pindex1));
                        // The zoom is the ratio of gaps times the start zoom: a gap of 200 grown
                        // to 300 from 100 gives 1.5, stored as 150, within the 70–10000 range.
                        pinchDistNow /= pinchStartDist;

                        pinchDistNow *= zoomBase / 100f;

                        touchInputs[14] = (int) (pinchDistNow * 100);
                        if (touchInputs[14] < 70) touchInputs[14] = 70;
                        if (touchInputs[14] > 10000) touchInputs[14] = 10000;
                        if (orientation == 0) {
                            // Pan moves with the first finger divided by the zoom, plus a term
                            // that grows with the zoom change and with the start point's share of
                            // the view.
                            float panCrvX = (viewHeight / pinchDistNow - panScaleY) * ((float) touchStartX / viewHeight);
                            float panCrvY = (viewWidth / pinchDistNow - panScaleX) * aspectRatio * ((float) touchStartY / viewWidth);
                            touchInputs[12] = (int) (basePanX + (motionEvent.getX(pindex1) - touchStartX) / pinchDistNow + panCrvX);
                            touchInputs[13] = (int) (basePanY + (motionEvent.getY(pindex1) - touchStartY) * aspectRatio / pinchDistNow + panCrvY);
                        } else {
                            float panCrvX = (viewHeight / pinchDistNow - panScaleY) * aspectRatio * ((float) touchStartX / viewHeight);
                            float panCrvY = (viewWidth / pinchDistNow - panScaleX) * ((float) touchStartY / viewWidth);
                            touchInputs[12] = (int) (basePanX + (motionEvent.getX(pindex1) - touchStartX) * aspectRatio / pinchDistNow + panCrvX);
                            touchInputs[13] = (int) (basePanY + (motionEvent.getY(pindex1) - touchStartY) / pinchDistNow + panCrvY);
                        }
                        // Only upper limits are applied to the pan slots.
                        if (touchInputs[12] > viewHeight / 4) touchInputs[12] = viewHeight / 4;
                        if (touchInputs[13] > viewWidth) touchInputs[13] = viewWidth;
                    }
                }
                break;
        }

        // Publishes the same slots onDrawFrame copies, under the same lock.
        synchronized (RenderLock.lock) {
            for (int i = 5; i < 19; i++) {
                sharedState[i] = touchInputs[i];
            }
            sharedState[42] = touchInputs[42];
        }
        return true;
    }

    /**
     * Recorded when a pinch starts and read on each later two-finger move to offset the pan.
     */
    private int touchStartX;
    private int touchStartY;
    private int basePanX;
    private int basePanY;
}
