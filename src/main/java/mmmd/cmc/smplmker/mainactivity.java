/*
 * Runs a full-screen activity that draws through native methods on an OpenGL surface, sharing one
 * int array, sharedState, with them. onCreate fills sharedState from intent extras and an optional
 * size file, layers a PlayerView, the GL view and an ad banner, and registers the accelerometer
 * and magnetometer, whose orientation lands in sharedState[23..25]. Touches write uiState, which
 * is copied into renderState under SyncLock.lock and then into sharedState at the start of each
 * frame, before mdpf runs with the overlay bitmap. Native code raises screen requests through
 * sharedState; each opens a child activity whose result sets modelPath or songName and a status
 * code. onSurfaceCreated loads the library and calls mhsk before any frame, and a scheduler asks
 * for a render every 25 ms.
 */
package mmmd.cmc.smplmker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The activity is its own sensor listener and GL renderer. The renderer callbacks run on the GL
 * thread, while touch, sensor, lifecycle and activity-result callbacks run on the UI thread, and
 * both sides write sharedState.
 */
public class mainactivity extends Activity implements SensorEventListener,GLSurfaceView.Renderer {

    /**
     * External-storage base passed to mhsk, and the prefix for image paths built under "PiCooker/"
     * in onActivityResult.
     */
    String sdMhmkrDir = Environment.getExternalStorageDirectory().getPath() + "/mhmkr/";
    /**
     * App data directory, passed to mhsk as its first argument.
     */
    String appDataDir = "/data/data/mmmd.cmc.smplmker/";
    /**
     * Passed to mdpf on every frame. onActivityResult overwrites it with whatever path or name a
     * child screen returns, and redrawOverlay(0) shows its last segment.
     */
    String modelPath = "/data/data/mmmd.cmc.smplmker/mdl/amiku111.pmd";
    /**
     * Passed to mdpf each frame and drawn by redrawOverlay(1). It is replaced only by a non-null
     * result from request 123.
     */
    String songName = "none";
    String sdMmpmdDir = Environment.getExternalStorageDirectory().getPath() + "/mmpmd/";
    /**
     * Holds the "mact" extra. onCreate turns it into the same path with ".cmp" as the extension,
     * or into an empty string, and mhsk receives it.
     */
    String activityMode = "";
    PlayerView playerView = null;
    Bitmap overlayBitmap = null;
    private GLSurfaceView glView;
    /**
     * At least nine ints from the "pflg" extra, copied into fixed sharedState slots in onCreate.
     * Index 2 is the divisor for the per-frame time budget.
     */
    private int[] pmdFlags;
    Sensor accelerometer;
    Sensor magnetometer;
    /**
     * Latest 3-axis readings, allocated in onCreate before the listener is registered so
     * onSensorChanged always has arrays to fill.
     */
    float[] accelValues;
    float[] magValues;
    /**
     * Outputs of getOrientation (3 values) and the 16-element rotation matrices, reused on every
     * sensor event.
     */
    float[] orientation,rotationMatrix;
    float[] remappedMatrix,inclinationMatrix;
    /**
     * Fifty ints read and written by native code and by both threads here. Slots used in this
     * class: [0..3] and [22] native requests, [4] frame budget in ms, [15]/[16] content width and
     * height, [5..18] touch and view state, [19] result code, [21] set to 1 with each change,
     * [23..25] orientation times 1000.
     */
    public int[] sharedState;
    private SensorManager sensorManager = null;
    ModelLoader modelLoader = null;
    private AdView adView = null;
    /**
     * Written only by onTouchEvent, except [17], which onDrawFrame also resets after a snapshot.
     * Slots 5..17 are published through renderState.
     */
    public int[] uiState = new int[45];
    /**
     * Hand-off buffer guarded by SyncLock.lock. After onCreate, slots 5..17 flow from uiState to
     * sharedState through it, and slot 18 flows the other way.
     */
    public int[] renderState = new int[45];
    private long frameStartTime;
    private long sleepTime;
    /**
     * 0 until onSurfaceCreated finishes mhsk, 1 while frames call mdpf, and 2 once finish starts,
     * which turns onDrawFrame into a no-op.
     */
    private int renderPhase = 0;
    /**
     * Longer and shorter sides of the GL surface, set in onSurfaceChanged. The tap grid and the
     * pinch math divide by them.
     */
    private int viewMax = 1024, viewMin = 800;
    int timeoutMs = 5000;
    private int sensitivity = 300;
    /**
     * Pinch baseline captured on the first two-finger move. A pinchDistance of 0 means no baseline
     * yet, and ACTION_UP resets it.
     */
    private int pinchDistance = 0,pinchStartScale = 0;
    private float pinchBaseX = 0, pinchBaseY = 0;
    /**
     * Set in onSurfaceChanged. It is at least 1 in both modes and stretches the Y offset in mode 0
     * and the X offset in mode 1.
     */
    private float aspectScale = 0;
    private int aspectMode = 0,touchStartX,touchStartY,startOffsetX,startOffsetY;
    /**
     * Time of the last snapshot tap; snapshots are at least 2000 ms apart.
     */
    private long lastActionTime = 0;
    /**
     * Single thread that only calls RenderLoop. finish shuts it down and nulls it.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture renderTask = null;
    private RenderLoop renderLoop = null;
    /**
     * Read once, when textStyle is built. This field is declared before textStyle, so textStyle
     * gets 48; later changes do not resize an existing TextStyle.
     */
    int fontSize = 48;
    /**
     * Chooses between the column layout (true) and the line layout in drawTextRun and its helpers.
     * redrawOverlay forces it to true before vertical drawing.
     */
    public boolean vertical = true;
    /**
     * Built during field initialisation, so its advance is 48 and its lineHeight is 96.
     */
    private TextStyle textStyle = new TextStyle();
    int margin = 0, canvasWidth = 768;
    /**
     * advanceOrWrap compares one character at a time with this, so it can match only while the
     * separator is a single character.
     */
    String newline = System.getProperty("line.separator");
    /**
     * Start offset for both layouts. In the line layout it is also the bottom margin tested by
     * advanceCursor.
     */
    int originX = 0,canvasHeight = 768;

    /**
     * Must run before any native method is called. onSurfaceCreated calls it first on the GL
     * thread, ahead of mhsk.
     */
    public static void loadNativeLibrary(int ar, int sz)
    {
        // ネイティブコ－ドを含むアプリケーション用のライブラリをロ－ドする
        System.loadLibrary("processFrame");
    }

    /**
     * Rebuilds the overlay that mdpf receives each frame; the previous bitmap is recycled first.
     * It holds the activity's lock, which a frame holds around mdpf, so no frame draws a bitmap
     * being recycled.
     * Type 0 is a 252 x 124 label with the model file name cut to 10 characters, so "amiku111.pmd"
     * becomes "amiku111.p". Any other type is a 768 x 768 song-name panel. It shows wrapped
     * horizontal text when sharedState[27] is 0, otherwise vertical columns starting at x = 768 -
     * 60 = 708.
     */
    public synchronized void redrawOverlay(int type) {
        // The old bitmap is released before its field is replaced. mdpf cannot be using it,
        // because it is called under the same monitor as this method.
        if (overlayBitmap != null) overlayBitmap.recycle();
        if(type==0) {
            overlayBitmap = Bitmap.createBitmap(256 - 4, 128 - 4, Bitmap.Config.ARGB_8888);
        }
        else {
            overlayBitmap = Bitmap.createBitmap(768, 768, Bitmap.Config.ARGB_8888);

        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setARGB(255, 154, 30, 60);

        if(type==0) {
            Canvas canvas = new Canvas(overlayBitmap);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            paint.setTextSize(38);
            // lastIndexOf gives -1 when there is no slash, so +1 starts at 0 and the whole path is
            // kept.
            String modelName = modelPath.substring(modelPath.lastIndexOf("/") + 1);
            if(modelName.length()>10) modelName=modelName.substring(0,10);
            canvas.drawText(modelName, 10, 32, paint);
        }
        else {

            if (sharedState[27] == 0) {
                Canvas canvas = new Canvas(overlayBitmap);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(fontSize);
                textPaint.setColor(0xFFFFFFFF);
                // Wrap width is 768 - 48 = 720 px with the default font size. The text is then
                // shifted 12 px in from the top-left corner.
                StaticLayout layout = new StaticLayout(songName, textPaint, canvasWidth - fontSize, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
                canvas.save();
                canvas.translate(12, 12);
                layout.draw(canvas);
                canvas.restore();
            }
            else {
                // The column helpers read the field, not a parameter, so it is set before they
                // run.
                vertical=true;
                Canvas canvas = new Canvas(overlayBitmap);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                PointF cursorPosition = new PointF();
                cursorPosition.x = 768-(int)(fontSize*1.25);
                // First baseline sits one advance below originX: 0 + 48 = 48.
                cursorPosition.y = originX+textStyle.advance;
                drawTextRun(canvas, songName, cursorPosition, textStyle, true);
            }

        }



    }

    /**
     * Draws each character at the shared cursor and then moves the cursor. It returns false as
     * soon as a wrap would push past the canvas, dropping the rest of the run, and true when every
     * character is placed. With the defaults, a column holds 16 characters (baselines 48, 96, …,
     * 768), and columns step left by 76.8 px from 708. Ten columns fit, since 708 - 9 × 76.8 =
     * 16.8 > 0, so at most 160 characters are drawn.
     */
    public boolean drawTextRun(Canvas canvas, String run, PointF position, TextStyle textStyle, boolean drawing) {
        boolean result = false;
        for(int i=0; i<run.length(); i++) {
            drawGlyph(canvas, "" + run.charAt(i), position, textStyle, drawing);
            if(!advanceOrWrap("" + run.charAt(i), position, textStyle, true)) {
                return result;
            }
        }
        return true;
    }

    /**
     * Starts a new column or line. In vertical mode x moves left by lineHeight × 0.8 (96 → 76.8)
     * and y returns to the top, and the result is true while x stays positive. In horizontal mode
     * y moves down by lineHeight × 0.6 (57.6), x returns to originX, and the result is true while
     * y < canvasHeight - originX.
     */
    boolean advanceCursor(PointF position, TextStyle textStyle, float amount) {
        boolean result = true;
        if (vertical) {
            position.x -= textStyle.lineHeight * 0.8;
            position.y = originX + textStyle.advance;
            if(position.x > 0) {
                result = true;
            } else {
                result = false;
            }
        } else {
            position.y += textStyle.lineHeight * 0.6;
            position.x = originX;
            if(position.y < canvasHeight - originX) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * True only for symbols that findBySymbol knows, whose entry has rotation 90 and which encode
     * to fewer than 2 bytes in the default charset, that is, one ASCII character under UTF-8.
     */
    boolean isRotatedGlyph(String symbol) {
        boolean result = false;
        GlyphInfo glyphInfo = GlyphInfo.findBySymbol(symbol);
        if(glyphInfo != null && symbol.getBytes().length < 2) {
            if(glyphInfo.rotation == 90) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Decides between moving one advance along the current column or line and wrapping. A wrap
     * happens on a newline or when the next glyph would cross the far edge. Horizontally, one
     * extra advance is kept as padding, so with width 768 and advance 48 a wrap happens once x >
     * 672. With drawing false the cursor only advances and the result stays true, so only a failed
     * advanceCursor returns false.
     */
    boolean advanceOrWrap(String symbol, PointF position, TextStyle textStyle, boolean drawing) {
        boolean result = true;
        boolean exceed = false;
        if (vertical) {
            if(newline.equals(symbol)) {
                exceed = true;
            }
            if(position.y + textStyle.advance > canvasHeight - margin) {
                exceed = true;
            }
        } else {
            if(newline.equals(symbol)) {
                exceed = true;
            }
            if(position.x + textStyle.advance > canvasWidth - margin - textStyle.advance) {
                exceed = true;
            }
        }
        if (exceed && drawing) {
            result = advanceCursor(position, textStyle, 1);
        } else {
            float amount = textStyle.advance;

            if (vertical) {
                position.y += amount;
            } else {
                position.x += amount;
            }
        }
        return result;
    }

    /**
     * Draws one character at the cursor and may move the cursor as a side effect. A rotated symbol
     * is raised by half an advance (24 px) in vertical mode before drawing, or pulled back by 24
     * px in x after drawing in horizontal mode. advanceOrWrap then continues from the shifted
     * position.
     */
    public void drawGlyph(Canvas canvas, String symbol, PointF position, TextStyle textStyle, boolean drawing) {
        GlyphInfo glyphInfo = GlyphInfo.findBySymbol(symbol);
        float size = textStyle.advance;
        // 縦書き時に回転する記号の処理をする
        if (vertical) {
            if(isRotatedGlyph(symbol)) {
                position.y -= size/2;
            }
        }
        float glyphCorrection = 0;
        // A one-byte character with no table entry in vertical mode is nudged right by 0.2 × 48 =
        // 9.6 px.
        if (vertical && glyphInfo == null && symbol.getBytes().length < 2) {
            glyphCorrection = 0.2f;
        }
        if(drawing) {
            if (glyphInfo != null && vertical) {
                // save/restore limits the rotation about the cursor to this glyph. The table
                // offsets are fractions of the advance.
                canvas.save();
                canvas.rotate(glyphInfo.rotation, position.x, position.y);
                canvas.drawText(symbol, position.x + glyphInfo.offsetX * size, position.y + glyphInfo.offsetY * size, textStyle.paint);
                canvas.restore();
            } else {
                canvas.drawText(symbol, position.x + glyphCorrection * size, position.y, textStyle.paint);
            }
        }
        if (!vertical) {
            if(isRotatedGlyph(symbol)) {
                position.x -= size/2;
            }
        }
    }

    /**
     * Copies fontSize into its paint and advance when built. lineHeight is two advances, and
     * advanceCursor scales it to 0.8 for column spacing and 0.6 for line spacing.
     */
    class TextStyle {
        public Paint paint = new Paint();
        float advance;
        float lineHeight;
        TextStyle() {
            paint.setTextSize(fontSize);
            paint.setColor(0xFFFFFFFF);
            paint.setAntiAlias(true);
            paint.setSubpixelText(true);
            advance = fontSize;
            lineHeight = advance * 2;
        }
    }

    /**
     * The view renders only when dirty, so this task is what drives onDrawFrame. Requests that
     * arrive while a frame is still running or sleeping do not queue extra frames.
     */
    class RenderLoop implements Runnable {
        @Override
        public void run() {
            glView.requestRender();
        }
    }

    /**
     * Stops the render task and scheduler so no new frames are requested, then sets renderPhase to
     * 2 so a frame that does run skips mdpf. After a 500 ms spin it queues mdhk on the GL thread,
     * so all native calls stay on one thread, and spins another 500 ms. Only then are the ad,
     * bitmap and sensor listener released.
     */
    @Override
    public void finish() {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        long t = System.currentTimeMillis();
        renderPhase = 2;
        while (System.currentTimeMillis() - t <= 500) {
        }
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mdhk(sharedState);
                Log.w("VineJava", "----- NDK END -----");
            }
        });
        long t2 = System.currentTimeMillis();
        while (System.currentTimeMillis() - t2 <= 500) {
        }

        if(adView != null) adView.destroy();
        if(overlayBitmap != null) overlayBitmap.recycle();
        overlayBitmap = null;
        sensorManager.unregisterListener(this);
        sensorManager = null;
        super.finish();
    }

    /**
     * Resolved after loadNativeLibrary loads "processFrame". Each takes sharedState as ps. mhsk
     * runs once in onSurfaceCreated, mhsh on each surface size change, mdpf once per frame and
     * mdhk from finish, all on the GL thread.
     */
    public native void mdhk(int[] ps);
    public native void mdpf(int[] ps, Bitmap bitmap, String fpath, String soname);
    public native void mhsh(int[] ps, int width, int height);
    public native void mhsk(String appDir,String uDir, int[] flg, String scrCmd);

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Stores each sensor's newest reading. It then recomputes the rotation matrix, remaps it with
     * AXIS_X and AXIS_Z, and takes azimuth, pitch and roll in radians. Each is stored as an int
     * times 1000, so 1.5708 rad becomes 1570 and fractions below a milliradian are truncated.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor == accelerometer){
            accelValues[0] = event.values[0];
            accelValues[1] = event.values[1];
            accelValues[2] = event.values[2];
        }
        if(event.sensor == magnetometer){
            magValues[0] = event.values[0];
            magValues[1] = event.values[1];
            magValues[2] = event.values[2];
        }
        if(magValues != null && accelValues != null){
            SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magValues);
            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
            SensorManager.getOrientation(remappedMatrix, orientation);
            sharedState[23] = (int)(orientation[0]*1000);
            sharedState[24] = (int)(orientation[1]*1000);
            sharedState[25] = (int)(orientation[2]*1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The intent must carry "pflg" with at least nine ints. "mact", "xsize" and "ysize" are
        // optional.
        activityMode = intent.getStringExtra("mact");
        int sizeX=intent.getIntExtra("xsize",0);
        int sizeY=intent.getIntExtra("ysize",0);
        pmdFlags=intent.getIntArrayExtra("pflg");

        sharedState = new int[50];
        for(int i=0;i<50;i++) sharedState[i] = 0;
        // Defaults: [14] is a scale percentage, 100 = 1.0, which touch resets to and clamps to
        // 70..10000. [15]/[16] are the 768 × 1280 content size, which may be replaced below.
        sharedState[14] = 100;
        sharedState[15] = 768;
        sharedState[16] = 1280;
        sharedState[17] = 1;
        sharedState[18] = 100;
        sharedState[26] = 0;
        sharedState[27] = 1;
        sharedState[30] = 1;
        sharedState[43] = 1;
        sharedState[20]=pmdFlags[0];
        sharedState[30]=pmdFlags[1];
        // Frame budget in ms from a rate: a value of 30 gives (int)(1000 / 30) = 33.
        sharedState[4]=(int)(1000.0f/pmdFlags[2]);
        sharedState[26]=pmdFlags[3];
        sharedState[28]=pmdFlags[4];
        sharedState[29]=pmdFlags[5];
        sharedState[31]=pmdFlags[6];
        sharedState[32]=pmdFlags[7];
        sharedState[33]=pmdFlags[8];
        // The two mirrors start equal to sharedState in every copied slot. onDrawFrame copies
        // renderState[5..17] over sharedState each frame, so without this the first frame would
        // reset [14] to 0 and [15]–[17] to 0.
        for(int i=0;i<45;i++) { uiState[i] = renderState[i] = 0; }
        uiState[14] = renderState[14] = sharedState[14];
        uiState[15] = renderState[15] = sharedState[15];
        uiState[16] = renderState[16] = sharedState[16];
        uiState[17] = renderState[17] = sharedState[17];
        uiState[18] = renderState[18] = sharedState[18];
        uiState[43] = renderState[43] = sharedState[43];
        uiState[20] = renderState[20] = sharedState[20];
        uiState[27] = renderState[27] = sharedState[27];
        uiState[30] = renderState[30] = sharedState[30];
        uiState[4] = renderState[4] = sharedState[4];
        uiState[26] = renderState[26] = sharedState[26];
        uiState[28] = renderState[28] = sharedState[28];
        uiState[29] = renderState[29] = sharedState[29];
        uiState[31] = renderState[31] = sharedState[31];
        uiState[32] = renderState[32] = sharedState[32];
        uiState[33] = renderState[33] = sharedState[33];
        Log.w("VineJava","Sun Start");

        // PlayerView is the base content view, built with slot 29 (pflg[5]). setZOrderOnTop(false)
        // keeps its surface below the GL view, which is set as a media overlay further down.
        playerView = new PlayerView(this,sharedState[29]);
        playerView.setZOrderOnTop(false);
        setContentView(playerView);

        renderLoop = new RenderLoop();
        glView = new GLSurfaceView(this);
        // GLES 2 context with a translucent surface, since the later setFormat call is the one in
        // effect. Pixels the native renderer leaves transparent show PlayerView beneath.
        glView.setEGLContextClientVersion(2);
        glView.setEGLConfigChooser(new EglConfigChooser());
        glView.getHolder().setFormat(PixelFormat.RGBA_8888);
        glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        glView.setRenderer(this);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        Display d=((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int xsize=d.getWidth();
        int ysize=d.getHeight();
        int tmp;
        // Swapped so xsize is the shorter side; the overlay container is always given portrait
        // dimensions.
        if(xsize>ysize){tmp=ysize; ysize=xsize; xsize=tmp;}
        glView.setZOrderMediaOverlay(true);
        MobileAds.initialize(getApplicationContext(), getString(R.string.mmd_appid));
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.mmd_unitid));
        adView.setAdSize(AdSize.a);

        // The GL view fills the container and the banner is pinned to its top edge. The container
        // is added over PlayerView rather than replacing it.
        RelativeLayout rl = new RelativeLayout(this);// 高さは WRAP_CONTENT で良い
        rl.addView(glView);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(adView, lp);

        addContentView(rl,new ViewGroup.LayoutParams(xsize,ysize));
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        Log.w("VineJava","Sun 0");

        PackageManager pManager = this.getPackageManager();
        int versionCode = 0;
        try {
            // VersionCode
            PackageInfo packageInfo = pManager.getPackageInfo(
                    this.getPackageName(), 0);
            // Stays 0 if the package lookup fails.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        Log.w("VineJava","Sun 1");
        // Without "mact", the size comes from xsize/ysize, or 768 × 1280 if either is 0. With
        // "mact", the text after the last dot is dropped, so "dir/clip.abc" gives the size file
        // "dir/clip.cms" and the mode "dir/clip.cmp". "mact" must contain a dot, since lastIndexOf
        // would otherwise return -1.
        if(activityMode==null) activityMode="";
        if(activityMode.isEmpty()){
            if(sizeX==0||sizeY==0) { sharedState[15] = 768; sharedState[16] = 1280; activityMode="";}
            else{sharedState[15]=sizeX; sharedState[16]=sizeY; activityMode="";}
        }
        else{
            int oidx = activityMode.lastIndexOf(".");
            activityMode = activityMode.substring(0, oidx);
            String sizePath=activityMode + ".cms";
            activityMode = activityMode + ".cmp";
            if(new File(sizePath).exists()) {
                FileReader fr = null;
                BufferedReader br = null;
                try {
                    fr = new FileReader(sizePath);
                    br = new BufferedReader(fr);
                    String s;
                    s = br.readLine();
                    // The first two lines must be decimal integers, width then height. A
                    // missing file, a read error or any other first two lines fall back to
                    // 768 x 1280 with an empty mode.
                    sharedState[15] = Integer.parseInt(s);
                    s = br.readLine();
                    sharedState[16] = Integer.parseInt(s);
                    // A size read from the file also forces slot 17 to 0 in all three arrays.
                    uiState[17] = renderState[17] = sharedState[17] = 0;
                } catch (FileNotFoundException e) {
                    sharedState[15] = 768; sharedState[16] = 1280; activityMode="";
                } catch (IOException | NumberFormatException e) {
                    sharedState[15] = 768; sharedState[16] = 1280; activityMode="";
                } finally {
                    try {
                        if (br != null) br.close();
                        if (fr != null) fr.close();
                    } catch (IOException e) {
                    }
                }
            }
            else {
                sharedState[15] = 768; sharedState[16] = 1280; activityMode="";
            }
        }

        // Mirrors are refreshed because the copies above were made before the size was settled.
        uiState[15] = renderState[15] = sharedState[15];
        uiState[16] = renderState[16] = sharedState[16];
        // Slot 17 is kept at 0 when slot 29 is 0. The play/stop tap in onTouchEvent only acts when
        // slot 29 is 1.
        if(sharedState[29]==0){
            uiState[17] = renderState[17] = sharedState[17] = 0;
        }

        // -----OVERLAY BITMAP-----
        overlayBitmap = Bitmap.createBitmap(252, 124, Bitmap.Config.ARGB_8888);

        accelValues = new float[3];
        magValues = new float[3];
        orientation = new float[3];
        rotationMatrix = new float[16];
        remappedMatrix = new float[16];
        inclinationMatrix = new float[16];

        // Uses the first sensor of each type. A missing sensor is simply not registered, and its
        // array stays at zeros.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        List<Sensor> accelList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if(accelList.size() > 0){
            accelerometer = accelList.get(0);
        }
        List<Sensor> magList = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
        if(magList.size() > 0){
            magnetometer = magList.get(0);
        }
        if(accelerometer != null){
            sensorManager.registerListener(this,accelerometer,SensorManager.SENSOR_DELAY_GAME);
        }
        if(magnetometer != null){
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        }
        modelLoader = new ModelLoader();
        Log.w("VineJava","Sun End");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        // Only phase 1 does work. Frames before onSurfaceCreated completes, or after finish sets
        // phase 2, draw nothing.
        switch(renderPhase) {
            case 1:
                frameStartTime = System.currentTimeMillis();
                // Slots 5..17 move from touch to sharedState, while slot 18 moves the other way
                // and reaches uiState in onTouchEvent. Doing both under one lock means a frame
                // never sees a half-copied gesture.
                synchronized (SyncLock.lock) {
                    for (int i = 5; i < 18; i++) { sharedState[i] = renderState[i]; }
                    renderState[18] = sharedState[18];
                    // Value 3 is the snapshot marker set by a tap. It is consumed once here and
                    // turned into a change flag.
                    if(uiState[17]==3){
                        uiState[17]=0;
                        sharedState[21] = 1;
                    }
                    // Any mode whose value ends in 01 (1, 101, …) pins pan to 0,0 and scale to 100
                    // on every frame, just as onTouchEvent does for touches.
                    if(sharedState[18]%100==1){
                        renderState[12] = sharedState[12] = 0;
                        renderState[13] = sharedState[13] = 0;
                        renderState[14] = sharedState[14] = 100;
                    }
                }
                // A pending PlayerView event is consumed under PlayerView's own lock. It marks a
                // change and sets slot 17 to 2.
                synchronized (PlayerView.sharedLock.lock) {
                    if(playerView.pendingEvent==1) {
                        playerView.pendingEvent=0;
                        sharedState[21] = 1;
                        sharedState[17]=2;
                    }
                }
                // Native code raises these requests; sharedState[22] gates the block and [0] is a
                // one-shot request. [1] stays 1 while a child screen is open and is cleared in
                // onActivityResult, so only one screen opens at a time. [2] picks the screen and
                // request code; 2 opens the progress screen, and unlisted values open nothing.
                if(sharedState[22]==1) {
                    if (sharedState[0] == 1) {
                        sharedState[0] = 0;
                        if (sharedState[1] == 0) {
                            sharedState[1] = 1;
                            if (sharedState[2]==2) startActivityForResult(new Intent(getApplicationContext(), PrgrssActivity.class), 234);
                            if (sharedState[2]!=2){
                                // Request codes pair with the branches of onActivityResult: 1→123,
                                // 3→345, 4→456, 5→567, 6→678, 7→789, 8→111, 9→222, 10→333, 11→444,
                                // 12→555, 20→999. The request number itself goes out as the
                                // "isvmdld" or "issong" extra.
                                if(sharedState[2]==3) {
                                    Intent intent = new Intent(getApplicationContext(), MdlActivity.class);
                                    intent.putExtra("isvmdld", sharedState[2]);
                                    startActivityForResult(intent, 345);
                                }else if(sharedState[2]==4) {
                                    Intent intent = new Intent(getApplicationContext(), MdlActivity.class);
                                    intent.putExtra("isvmdld", sharedState[2]);
                                    startActivityForResult(intent, 456);
                                }else if(sharedState[2]==5) {
                                    Intent intent = new Intent(getApplicationContext(), zmain.class);
                                    intent.putExtra("isvmdld", sharedState[2]);
                                    startActivityForResult(intent, 567);
                                }else if(sharedState[2]==1) {
                                    Intent intent = new Intent(getApplicationContext(), FkdsActivity.class);
                                    intent.putExtra("issong", sharedState[2]);
                                    startActivityForResult(intent, 123);
                                }else if(sharedState[2]==6) {
                                    Intent intent = new Intent(getApplicationContext(), MdlActivity.class);
                                    intent.putExtra("isvmdld", sharedState[2]);
                                    startActivityForResult(intent, 678);
                                }else if(sharedState[2]==7) {
                                    Intent intent = new Intent(getApplicationContext(), FkdsActivity.class);
                                    intent.putExtra("issong", sharedState[2]);
                                    startActivityForResult(intent, 789);
                                }else if(sharedState[2]==8) {
                                    Intent intent = new Intent(getApplicationContext(), MdlActivity.class);
                                    intent.putExtra("isvmdld", sharedState[2]);
                                    startActivityForResult(intent, 111);
                                }else if(sharedState[2]==9) {
                                    Intent intent = new Intent(getApplicationContext(), MdlActivity.class);
                                    intent.putExtra("isvmdld", sharedState[2]);
                                    startActivityForResult(intent, 222);
                                }else if(sharedState[2]==10) {
                                    Intent intent = new Intent(getApplicationContext(), MdlActivity.class);
                                    intent.putExtra("isvmdld", sharedState[2]);
                                    startActivityForResult(intent, 333);
                                }else if(sharedState[2]==11) {
                                    Intent intent = new Intent(getApplicationContext(), FkdsActivity.class);
                                    intent.putExtra("issong", sharedState[2]);
                                    startActivityForResult(intent, 444);
                                }else if(sharedState[2]==12) {
                                    Intent intent = new Intent(getApplicationContext(), FkdsActivity.class);
                                    intent.putExtra("issong", sharedState[2]);
                                    startActivityForResult(intent, 555);
                                }else if(sharedState[2]==20) {
                                    Intent intent = new Intent(getApplicationContext(), FkdsActivity.class);
                                    intent.putExtra("issong", sharedState[2]);
                                    startActivityForResult(intent, 999);
                                }
                            }
                        }
                    }
                    // A one-shot request that sets the shared counter to 1.
                    if (sharedState[3] == 1) {
                        GlobalCounter.count=1;
                        sharedState[3] = 0;
                    }
                    // Cleared whether or not a request was handled, so native code has to raise
                    // the gate again for each new request.
                    sharedState[22] = 0;
                }
                synchronized (this) { mdpf(sharedState, overlayBitmap, modelPath, songName); }
                // Pads the frame to the budget in slot 4. A 33 ms budget after 10 ms of work
                // sleeps 23 ms. Remaining times of 5 ms or less, or negative ones, skip the sleep.
                sleepTime = sharedState[4]-(System.currentTimeMillis() - frameStartTime);
                if (sleepTime>5) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                    }
                }
                break;
        }
    }

    /**
     * Back opens an OK/CANCEL dialog, and OK runs the full finish teardown. Every key returns
     * false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode){
            new AlertDialog.Builder(this)
                    .setTitle("確認　ALERT")
                    .setMessage("終了しますか？EXIT OK?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }})
                    .setNegativeButton("CANCEL", null)
                    .show();
        }
        return false;
    }
    /**
     * Cancelling the task stops frame requests while paused. PlayerView is paused only once
     * rendering has started, matching onResume.
     */
    @Override
    public void onPause() {
        Log.w("VineJava","Ea Start");
        super.onPause();
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        if(renderPhase>=1) { playerView.pause(); }
        if (adView != null) { adView.pause(); }
        Log.w("VineJava","Ea End");

    }
    @Override
    public void onResume() {
        Log.w("VineJava","Ven Start");
        super.onResume();
        if (adView != null) { adView.resume(); }
        if(renderPhase>=1) { playerView.resume(); }
        // The first start happens in onSurfaceCreated. This only restarts the task after a pause,
        // with 1000 ms delay and a 25 ms period.
        if (renderTask == null && renderPhase>=1)
            renderTask = scheduler.scheduleAtFixedRate(renderLoop, 1000, 25, TimeUnit.MILLISECONDS);
        Log.w("VineJava","Ven End");
    }

    /**
     * Branches compare only the low 16 bits of the request code, so 123 also matches 0x1007B. Most
     * branches raise [21], clear [19], and on RESULT_OK with a non-null extra store the result and
     * set a status in [19]. Each one clears [1] so the next request can open a screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("VineJava","int rcd="+requestCode);
        if ((requestCode & 0xFFFF) == 123) {
            sharedState[21] = 1;
            sharedState[19] = 0;
            if (resultCode == RESULT_OK) {
                // A null extra leaves songName empty and [19] at 0, and the overlay is not
                // redrawn.
                songName = data.getStringExtra("fkds_str");
                if(songName==null){
                    songName = "";
                }
                else{
                    redrawOverlay(1);
                    sharedState[19]=3;
                }
            }
            sharedState[1] = 0;
        }
        if ((requestCode & 0xFFFF) == 234) {
            sharedState[21] = 1;
            sharedState[1] = 0;
        }
        if ((requestCode & 0xFFFF) == 345) {
            sharedState[21] = 1;
            sharedState[19] = 0;
            if (resultCode == RESULT_OK) {
                modelPath = data.getStringExtra("mdl_path");
                if(modelPath==null){
                    modelPath = "";
                }
                else{
                    // "x/m.pmd" is checked against "x/m_bone.gpj". Only when that file is absent
                    // is the model parsed, choosing the method by a case-insensitive extension;
                    // other extensions are not parsed.
                    String boneSheetPath=modelPath.substring(0,modelPath.lastIndexOf("."))+"_bone.gpj";
                    if(!new File(boneSheetPath).exists()) {
                        String lowerPath = modelPath.toLowerCase();
                        if (lowerPath.endsWith(".pmd")) {
                            modelLoader.loadModelBinary(modelPath);
                        }
                        if (lowerPath.endsWith(".pmx")) {
                            modelLoader.loadModel(modelPath);
                        }
                    }
                    redrawOverlay(0);
                    sharedState[21]=1;
                    sharedState[19]=1;
                }
            }
            sharedState[1] = 0;
        }
        if ((requestCode & 0xFFFF) == 678) {
            sharedState[21] = 1;
            sharedState[19] = 0;
            if (resultCode == RESULT_OK) {
                modelPath = data.getStringExtra("obj_path");
                if(modelPath==null){
                    modelPath = "";
                }
                else{
                    redrawOverlay(0);
                    sharedState[21]=1;
                    sharedState[19]=5;
                }
            }
            sharedState[1] = 0;
        }
        if ((requestCode & 0xFFFF) == 456) {
            sharedState[21] = 1;
            sharedState[19] = 0;
            if (resultCode == RESULT_OK) {
                modelPath = data.getStringExtra("vmd_path");
                if(modelPath==null){
                    modelPath = "";
                }
                else{
                    redrawOverlay(0);
                    sharedState[21]=1;
                    sharedState[19]=2;
                }
            }
            sharedState[1] = 0;
        }
        if ((requestCode & 0xFFFF) == 567) {
            sharedState[21] = 1;
            sharedState[19] = 0;
            if (resultCode == RESULT_OK) {
                modelPath = data.getStringExtra("track_path");
                if(modelPath==null){
                    modelPath = "";
                }
                else{
                    // A "back" result keeps [19] at 0, but modelPath still holds "back".
                    if(!"back".equals(modelPath)) {
                        sharedState[21] = 1;
                        sharedState[19] = 4;
                    }
                }
            }
            sharedState[1] = 0;
        }
        if ((requestCode & 0xFFFF) == 789) {
            sharedState[21] = 1;
            sharedState[19] = 0;
            if (resultCode == RESULT_OK) {
                modelPath = data.getStringExtra("fkds_str");
                if(modelPath==null){
                    modelPath = "";
                }
                else{
                    // Slashes and dots are removed, so "a/b.c" becomes "abc" and native code gets
                    // a bare name.
                    modelPath=modelPath.replace("/","");
                    modelPath=modelPath.replace(".","");
                    sharedState[21]=1;
                    sharedState[19]=6;
                }
            }
            sharedState[1] = 0;
        }
        if ((requestCode & 0xFFFF) == 111) {
            sharedState[21] = 1;
            sharedState[19] = 0;
            if (resultCode == RESULT_OK) {
                modelPath = data.getStringExtra("kkmj_path");
                if(modelPath==null){
                    modelPath = "";
                }
                else{
                    sharedState[21]=1;
                    sharedState[19]=8;
                }
            }
            sharedState[1] = 0;
        }
        if ((requestCode & 0xFFFF) == 222) {
            sharedState[21] = 1;
            sharedState[19] = 0;
            if (resultCode == RESULT_OK) {
                modelPath = data.getStringExtra("pose_path");
                if(modelPath==null){
                    modelPath = "";
                }
                else{
                    sharedState[21]=1;
                    sharedState[19]=9;
                }
            }
            sharedState[1] = 0;
        }
        if ((requestCode & 0xFFFF) == 333) {
            sharedState[21] = 1;
            sharedState[19] = 0;
            if (resultCode == RESULT_OK) {
                modelPath = data.getStringExtra("hand_path");
                if(modelPath==null){
                    modelPath = "";
                }
                else{
                    sharedState[21]=1;
                    sharedState[19]=10;
                }
            }
            sharedState[1] = 0;
        }
        if ((requestCode & 0xFFFF) == 444) {
            sharedState[21] = 1;
            sharedState[19] = 0;
            if (resultCode == RESULT_OK) {
                String text = data.getStringExtra("fkds_str");
                if(text==null){
                    modelPath = "";
                }
                else{
                    // The name is stripped of slashes and dots and placed under PiCooker, so
                    // "shot.1" becomes ".../PiCooker/shot1.jpg". A MediaStore row pointing at that
                    // path is inserted before [19] is set to 11.
                    String fname=text.replace("/","");
                    fname=fname.replace(".","");
                    modelPath=sdMhmkrDir+"PiCooker/"+fname+".jpg";
                    ContentValues values = new ContentValues();
                    ContentResolver resolver = getContentResolver();
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.TITLE,fname+".jpg");
                    values.put(MediaStore.Images.Media.DATA, modelPath);
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    sharedState[21]=1;
                    sharedState[19]=11;
                }
            }
            sharedState[1] = 0;
        }
        if ((requestCode & 0xFFFF) == 555) {
            sharedState[21] = 1;
            sharedState[19] = 0;
            if (resultCode == RESULT_OK) {
                String text = data.getStringExtra("fkds_str");
                if(text==null){
                    modelPath = "";
                }
                else{
                    String fname=text.replace("/","");
                    fname=fname.replace(".","");
                    modelPath=sdMhmkrDir+"PiCooker/"+fname+".png";
                    ContentValues values = new ContentValues();
                    ContentResolver resolver = getContentResolver();
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    values.put(MediaStore.Images.Media.TITLE,fname+".png");
                    values.put(MediaStore.Images.Media.DATA, modelPath);
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    sharedState[21]=1;
                    sharedState[19]=12;
                }
            }
            sharedState[1] = 0;
        }
        // Clears [1] first. A cancelled result leaves [19] and [21] untouched, unlike the other
        // branches.
        if ((requestCode & 0xFFFF) == 999) {
            sharedState[1] = 0;
            if (resultCode == RESULT_OK) {
                modelPath = data.getStringExtra("fkds_str");
                if(modelPath==null){
                    modelPath = "";
                }
                else{
                    modelPath=modelPath.replace("/","");
                    modelPath=modelPath.replace(".","");
                    sharedState[21]=1;
                    sharedState[19]=20;
                }
            }
        }
    }

    /**
     * Runs on the GL thread, so the library load and mhsk share a thread with every later mdpf.
     * renderPhase becomes 1 only after mhsk returns, so no frame calls mdpf earlier.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.w("VineJava","Jup Start");
        sharedState[44]=1;
        sharedState[38]=0;
        loadNativeLibrary(sharedState[38],sharedState[44]);
        mhsk(appDataDir, sdMhmkrDir, sharedState, activityMode);
        renderPhase = 1;
        if (renderTask == null) renderTask = scheduler.scheduleAtFixedRate(renderLoop, 1000, 25, TimeUnit.MILLISECONDS);
        Log.w("VineJava","Jup End");
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int w, int h) {
        if(w>h) { viewMax = w; viewMin = h; }
        else { viewMax = h; viewMin = w; }
        // Guarded so a size change after finish has set phase 2 does not reach native code.
        if (renderPhase == 1) mhsh(sharedState, w, h);
        // A surface whose short side is above 200 and long side below 400 gets sensitivity 150
        // instead of 300.
        if(viewMin > 200 && viewMax < 400) {
            sensitivity = 150;
        }
        // Checks whether the content is relatively taller than the surface. Content 768 × 1280 on
        // 1080 × 1920 gives 768 / 1080 × 1920 ≈ 1365 > 1280, so mode 0 and scale 0.6 × 1.778 ≈
        // 1.067. On 1200 × 1920, 1228.8 ≤ 1280, so mode 1 and scale 1.667 × 0.625 ≈ 1.042.
        if((float)sharedState[15]/viewMin*viewMax > sharedState[16]){
            aspectScale = ((float)sharedState[15] / sharedState[16])*((float)viewMax/viewMin);
            aspectMode = 0;
        }
        else {
            aspectScale = ((float)sharedState[16] / sharedState[15])*((float)viewMin/viewMax);
            aspectMode = 1;
        }
        Log.w("VineJava","Moo");
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The mode comes from slot 18 as last handed back by a frame. In mode 1, pan and zoom stay
        // fixed, taps hit buttons and moves are ignored.
        int mode = uiState[18] % 100;
        if(mode==1) {
            uiState[12] = 0;
            uiState[13] = 0;
            uiState[14] = 100;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(e.getPointerCount() == 1){
                    uiState[5]=1;
                    uiState[10]=uiState[6]=(int)e.getX();
                    uiState[11]=uiState[7]=(int)e.getY();
                    if(mode==1) {
                        // The screen is split into 16 rows of viewMax/16 and 8 columns of
                        // viewMin/8, using integer division. On 1080 × 1920, row 14 is y
                        // 1680..1799, column 3 is x 405..539 (play/stop) and column 4 is x
                        // 540..674 (snapshot).
                        if((uiState[7]/(viewMax/16))==14){
                            if((uiState[6]/(viewMin/8))==3){
                                // Toggles slot 17 only between 0 and 1. While it holds 2 or 3, a
                                // tap changes nothing.
                                if(sharedState[29]==1) {
                                    if (uiState[17] == 1) {
                                        uiState[17] = 0;
                                        playerView.stopPlayback();
                                    } else if (uiState[17] == 0) {
                                        uiState[17] = 1;
                                        playerView.startPlayback();
                                    }
                                }
                            }
                            if((uiState[6]/(viewMin/8))==4){
                                if(sharedState[29]==1) {
                                    if (System.currentTimeMillis() - lastActionTime > 2000) {
                                        playerView.takeSnapshot();
                                        lastActionTime = System.currentTimeMillis();
                                        uiState[17]=3;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // getAction is not masked, so secondary-pointer up and down events match no case. Only
            // the last finger lifting ends the pinch, and those other events just republish state.
            case MotionEvent.ACTION_UP:
                pinchDistance = 0;
                if(e.getPointerCount() == 1){
                    uiState[5] = 0;
                    uiState[8]=(int)e.getX();
                    uiState[9]=(int)e.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(mode!=1){
                    if(e.getPointerCount() == 1){
                        uiState[5] = 2;
                        uiState[10]=(int)e.getX();
                        uiState[11]=(int)e.getY();
                    }
                    else{
                        uiState[5] = 3;
                        int pointerId0 = e.getPointerId(0);
                        int pointerId1 = e.getPointerId(1);
                        int pointerIndex0 = e.findPointerIndex(pointerId0);
                        int pointerIndex1 = e.findPointerIndex(pointerId1);
                        // Only the vertical gap between the two fingers is measured. If the
                        // fingers are level the gap is 0 and the baseline is captured again on the
                        // next move, so the ratio below never divides by 0. pinchBase is the
                        // visible extent at the start scale: 1080 / 1.0 = 1080.
                        if (pinchDistance == 0) {
                            pinchDistance = (int) Math.abs(e.getY(pointerIndex1) - e.getY(pointerIndex0));
                            pinchStartScale = uiState[14];
                            touchStartX = (int)e.getX(pointerIndex0);
                            touchStartY = (int)e.getY(pointerIndex0);
                            startOffsetX = uiState[12];
                            startOffsetY = uiState[13];
                            if (aspectMode == 0) {
                                pinchBaseX = viewMin / ((float)pinchStartScale/100);
                                pinchBaseY = viewMax / ((float)pinchStartScale/100);
                            }
                            else {
                                pinchBaseX = viewMin / ((float)pinchStartScale/100);
                                pinchBaseY = viewMax / ((float)pinchStartScale/100);
                            }
                        } else {
                            // The scale follows the gap relative to the start. A gap going from
                            // 300 to 450 at start scale 100 gives ratio 1.5 and [14] = 150. The
                            // clamp to 70..10000 applies to [14] only; the offsets below use the
                            // unclamped ratio.
                            float ratio = Math.abs(e.getY(pointerIndex1) - e.getY(pointerIndex0)) / pinchDistance;
                            float currentScale = pinchStartScale/(float)100;
                            ratio *= currentScale;
                            uiState[14] = (int) (ratio * 100);
                            if(uiState[14] < 70){ uiState[14] = 70; }
                            if(uiState[14] > 10000){ uiState[14] = 10000; }
                            // The first term shifts the offset so the point under the first finger
                            // stays put as the visible extent shrinks. The second term adds the
                            // finger's drag in content units. Example: width 1080, start 100,
                            // ratio 2, touch at x 540, no drag: (540 - 1080) × 0.5 = -270.
                            // aspectScale stretches only the axis chosen in onSurfaceChanged.
                            if (aspectMode == 0) {
                                uiState[12] = (int) ( (((viewMin / ratio) - pinchBaseX) * ((float)touchStartX/viewMin))
                                        + (startOffsetX + (e.getX(pointerIndex0) - touchStartX) / ratio) );
                                uiState[13] = (int) ( (((viewMax / ratio) - pinchBaseY) * aspectScale * ((float)touchStartY/viewMax))
                                        + (startOffsetY + ((e.getY(pointerIndex0) - touchStartY) * aspectScale) / ratio) );
                            }
                            else {
                                uiState[12] = (int) ( (((viewMin / ratio) - pinchBaseX) * aspectScale * ((float)touchStartX/viewMin))
                                        + (startOffsetX + ((e.getX(pointerIndex0) - touchStartX) * aspectScale) / ratio) );
                                uiState[13] = (int) ( (((viewMax / ratio) - pinchBaseY) * ((float)touchStartY/viewMax))
                                        + (startOffsetY + (e.getY(pointerIndex0) - touchStartY) / ratio) );
                            }
                            // Offsets are capped from above only, at a quarter of the short side
                            // for X and the full long side for Y; there is no lower bound.
                            if(uiState[12] > viewMin/4) { uiState[12] = viewMin/4; }
                            if(uiState[13] > viewMax) { uiState[13] = viewMax; }
                        }
                    }
                }
                break;
        }

        // Publishes this touch's slots 5..17 and takes the latest slot 18 under the lock
        // onDrawFrame uses. Returning true keeps the rest of the gesture coming here.
        synchronized(SyncLock.lock){ for (int i = 5; i < 18; i++) { renderState[i] = uiState[i]; } uiState[18] = renderState[18]; }
        return true;
    }

    /**
     * One static monitor shared by onTouchEvent on the UI thread and onDrawFrame on the GL thread
     * for every read and write of renderState.
     */
    static class SyncLock {
        static Object lock = new Object();
    }

}
