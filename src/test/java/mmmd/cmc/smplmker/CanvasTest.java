/*
 * Drives mainactivity the way its GL host, touch input, sensors and result screens would, calling
 * onSurfaceCreated, onSurfaceChanged and onDrawFrame by hand. It then checks the values the
 * activity leaves in sharedState and uiState. Requests are raised through three sharedState slots
 * and a single frame, and results are fed back through the shadow activity. Each test starts from
 * a wiped data folder.
 */
package mmmd.cmc.smplmker;

import static mmmd.cmc.smplmker.AppHost.pinch;
import static mmmd.cmc.smplmker.AppHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The canvas, its requests, the progress screen, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CanvasTest {
    private SensorManager sensors;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private mainactivity canvas;

    @Before
    public void setUp() throws Exception {
        AppHost.freshInstall();
        // Both sensors are added before the activity is built, so they are there when it registers
        // for them during setup.
        sensors = (SensorManager) AppHost.app().getSystemService(Activity.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        // xsize and ysize come back as sharedState 15 and 16 in the first test; a canvas started
        // without them shows 768 and 1280 instead.
        Intent open = new Intent(AppHost.app(), mainactivity.class)
                .putExtra("mact", "").putExtra("xsize", 1024).putExtra("ysize", 1536)
                .putExtra("pflg", new int[]{1, 1, 40, 2, 1, 1, 1, 0, 0, 0});
        canvas = Robolectric.buildActivity(mainactivity.class, open).setup().get();
        // The GL host's part: the surface comes up at 1080 x 1920.
        canvas.onSurfaceCreated(null, null);
        canvas.onSurfaceChanged(null, 1080, 1920);
    }

    /** The renderer raises a request for a screen. */
    private void request(int code) {
        // All three slots are set before the one frame, so onDrawFrame sees the request whole;
        // while a screen is open, a further request opens nothing.
        canvas.sharedState[22] = 1;
        canvas.sharedState[0] = 1;
        canvas.sharedState[2] = code;
        canvas.onDrawFrame(null);
    }

    @Test
    public void canvasTakesItsStartValuesTouchesCameraButtonsSensorsAndBack() throws Exception {
        assertEquals(25, canvas.sharedState[4]);
        assertEquals(1024, canvas.sharedState[15]);
        assertEquals(1536, canvas.sharedState[16]);
        assertEquals(2, canvas.sharedState[26]);
        assertEquals(1, canvas.sharedState[29]);

        canvas.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 400));
        canvas.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 350, 480));
        canvas.onDrawFrame(null);
        assertEquals(2, canvas.sharedState[5]);
        assertEquals(350, canvas.sharedState[10]);
        assertEquals(480, canvas.sharedState[11]);
        canvas.onTouchEvent(touch(MotionEvent.ACTION_UP, 350, 480));
        // The gap between the fingers grows from 200 to 300, a factor of 1.5, and slot 14 is
        // expected at 150 after the next frame.
        canvas.onTouchEvent(pinch(500, 200));
        canvas.onTouchEvent(pinch(500, 300));
        canvas.onDrawFrame(null);
        assertEquals(150, canvas.sharedState[14]);

        // The camera shows once the view's surface exists; mode 1 turns the bottom row into buttons.
        canvas.playerView.surfaceCreated(canvas.playerView.getHolder());
        assertTrue(shadowOf(canvas.playerView.camera).isPreviewing());
        canvas.sharedState[18] = 101;
        canvas.onDrawFrame(null);
        canvas.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
        // Two taps on the same spot at (450, 1700) turn the preview off and then on again.
        canvas.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 450, 1700));
        assertFalse(shadowOf(canvas.playerView.camera).isPreviewing());
        canvas.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 450, 1700));
        assertTrue(shadowOf(canvas.playerView.camera).isPreviewing());
        // A tap at (600, 1700) asks for a snapshot; after the next frame, the test expects the
        // file in the data folder and slots 17 and 21 changed.
        canvas.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 600, 1700));
        canvas.onDrawFrame(null);
        assertTrue(new File(AppHost.DATA + "snapshot.jpg").exists());
        assertEquals(2, canvas.sharedState[17]);
        assertEquals(1, canvas.sharedState[21]);

        // The device is upright, with gravity along y, and the orientation values are checked
        // within 5 either way.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 9.8f, 0}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{30, 0, -30}).build());
        assertEquals(-785, canvas.sharedState[23], 5);
        assertEquals(0, canvas.sharedState[24], 5);

        // Back is not handled at once: onKeyDown returns false and the activity keeps running
        // until the dialog's positive button is pressed and the looper idled. After that it is
        // finishing and no longer listens to the sensors.
        assertFalse(canvas.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(canvas.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(canvas.isFinishing());
        assertFalse(shadowOf(sensors).hasListener(canvas));
    }

    @Test
    public void pinchZoomStaysWithin70And10000AndPanIsCappedFromAbove() {
        // The gap shrinks twentyfold, from 200 to 10, and uiState 14 stops at 70.
        canvas.onTouchEvent(pinch(500, 200));
        canvas.onTouchEvent(pinch(500, 10));
        assertEquals(70, canvas.uiState[14]);
        // After the up, a new pinch widens the gap 190 times, from 10 to 1900, and the value stops
        // at 10000.
        canvas.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
        canvas.onTouchEvent(pinch(900, 10));
        canvas.onTouchEvent(pinch(900, 1900));
        assertEquals(10000, canvas.uiState[14]);
        // The pan values are bounded above by a quarter of the 1080 width, 270, and by the 1920
        // height.
        assertTrue(canvas.uiState[12] <= 1080 / 4);
        assertTrue(canvas.uiState[13] <= 1920);
    }

    @Test
    public void snapshotsAreTwoSecondsApartAndNoCameraIsUsedWithTheSettingOff() {
        canvas.playerView.surfaceCreated(canvas.playerView.getHolder());
        canvas.sharedState[18] = 101;
        canvas.onDrawFrame(null);
        canvas.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
        canvas.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 600, 1700));
        canvas.onDrawFrame(null);
        assertEquals(2, canvas.sharedState[17]);
        // A second tap right after the first, well within two seconds, sets no pending snapshot
        // and leaves uiState 17 at 0.
        canvas.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 600, 1700));
        assertEquals(0, canvas.playerView.pendingEvent);
        assertEquals(0, canvas.uiState[17]);

        // A second canvas with a different pflg start gets no camera even once its surface exists,
        // and a tap on the preview toggle's spot changes nothing.
        Intent noCamera = new Intent(AppHost.app(), mainactivity.class)
                .putExtra("pflg", new int[]{1, 1, 20, 0, 1, 0, 1, 0, 0, 0});
        mainactivity plain = Robolectric.buildActivity(mainactivity.class, noCamera).setup().get();
        plain.onSurfaceCreated(null, null);
        plain.onSurfaceChanged(null, 1080, 1920);
        plain.playerView.surfaceCreated(plain.playerView.getHolder());
        assertNull(plain.playerView.camera);
        plain.sharedState[18] = 101;
        plain.onDrawFrame(null);
        plain.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
        plain.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 450, 1700));
        assertEquals(0, plain.uiState[17]);
        assertEquals(768, plain.sharedState[15]);
        assertEquals(1280, plain.sharedState[16]);
    }

    @Test
    public void aTextRequestOpensTheTextInputAndItsTextLandsInTheSlots() {
        // Request 20 opens the text input with request code 999; typing my/page.one and pressing
        // OK finishes it with a result.
        request(20);
        ShadowActivity.IntentForResult asked = shadowOf(canvas).getNextStartedActivityForResult();
        assertEquals(999, asked.requestCode);
        FkdsActivity input = Robolectric.buildActivity(FkdsActivity.class, asked.intent).setup().get();
        ((EditText) input.findViewById(R.id.fkdstxt)).setText("my/page.one");
        input.findViewById(R.id.fkdsok).performClick();
        assertTrue(input.isFinishing());
        // Delivering that result strips the slash and dots, so modelPath becomes mypageone, and
        // records kind 20 in slot 19.
        shadowOf(canvas).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

        assertEquals("mypageone", canvas.modelPath);
        assertEquals(20, canvas.sharedState[19]);
        assertEquals(1, canvas.sharedState[21]);
        assertEquals(0, canvas.sharedState[1]);
    }

    @Test
    public void eachRequestOpensItsScreenAndEachResultOrCancelLandsInTheSlots() throws Exception {
        AppHost.MediaStoreProvider media = AppHost.MediaStoreProvider.register();
        String storage = Environment.getExternalStorageDirectory().getPath();
        // code, screen, request code, result key, result value, kind in slot 19
        Object[][] requests = {
                {1, FkdsActivity.class, 123, "fkds_str", "Title", 3},
                {4, MdlActivity.class, 456, "vmd_path", "/m/dance.vmd", 2},
                {5, zmain.class, 567, "track_path", "/p/a.jpg", 4},
                {6, MdlActivity.class, 678, "obj_path", "/o/box.obj", 5},
                {7, FkdsActivity.class, 789, "fkds_str", "pro/ject.1", 6},
                {8, MdlActivity.class, 111, "kkmj_path", "/k/fa001.gnp", 8},
                {9, MdlActivity.class, 222, "pose_path", "/p/dpose001.vpd", 9},
                {10, MdlActivity.class, 333, "hand_path", "/h/rpose001.vpd", 10},
                {11, FkdsActivity.class, 444, "fkds_str", "shot.1", 11},
                {12, FkdsActivity.class, 555, "fkds_str", "shot/2", 12},
        };
        // For each row, the request opens the screen with its request code and carries the code in
        // issong for the text input or in isvmdld for the others.
        for (Object[] r : requests) {
            request((Integer) r[0]);
            ShadowActivity.IntentForResult asked = shadowOf(canvas).getNextStartedActivityForResult();
            assertEquals(((Class<?>) r[1]).getName(), asked.intent.getComponent().getClassName());
            assertEquals(r[2], asked.requestCode);
            assertEquals(r[0], asked.intent.getIntExtra(r[1] == FkdsActivity.class ? "issong" : "isvmdld", -1));
            request(20);
            assertNull("one screen at a time", shadowOf(canvas).getNextStartedActivityForResult());
            // Slot 21 is cleared before the result arrives, so its 1 afterwards proves that the
            // result set it.
            canvas.sharedState[21] = 0;
            shadowOf(canvas).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra((String) r[3], (String) r[4]));
            assertEquals(r[5], canvas.sharedState[19]);
            assertEquals(1, canvas.sharedState[21]);
            assertEquals(0, canvas.sharedState[1]);
            if (r[0].equals(1)) {
                assertEquals(768, canvas.overlayBitmap.getWidth());
            }
        }
        // Results 11 and 12 are names: shot.1 and shot/2 lose their dot and slash, both land in
        // the media store under mhmkr/PiCooker as shot1.jpg and shot2.png, and the last is left in
        // modelPath.
        assertEquals(storage + "/mhmkr/PiCooker/shot2.png", canvas.modelPath);
        // Sorted by path, shot1.jpg comes before shot2.png, so the first row is the JPEG.
        android.database.Cursor saved = media.query(null, new String[]{"_data"}, "_data like ?", new String[]{"%shot%"}, "_data");
        assertEquals(2, saved.getCount());
        saved.moveToFirst();
        assertEquals(storage + "/mhmkr/PiCooker/shot1.jpg", saved.getString(0));
        saved.close();
        media.db.close();
        assertEquals("Title", canvas.songName);

        request(5);
        Intent picker = shadowOf(canvas).getNextStartedActivity();
        // A picture pick whose path is back counts as no pick, and slot 19 stays 0.
        shadowOf(canvas).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("track_path", "back"));
        assertEquals(0, canvas.sharedState[19]);
        request(9);
        Intent poses = shadowOf(canvas).getNextStartedActivity();
        // Slot 19 is set by hand so the cancel has something to clear.
        canvas.sharedState[19] = 9;
        shadowOf(canvas).receiveResult(poses, Activity.RESULT_CANCELED, null);
        assertEquals(0, canvas.sharedState[19]);
        assertEquals(1, canvas.sharedState[21]);
        assertEquals(0, canvas.sharedState[1]);
    }

    @Test
    public void aModelRequestParsesThePickedModelIntoNameSheets() throws Exception {
        // The model comes from the bundled raw kano resource, copied under external storage.
        File model = new File(Environment.getExternalStorageDirectory(), "mmpmd/models/kano/kano.pmd");
        model.getParentFile().mkdirs();
        try (InputStream bundled = AppHost.app().getResources().openRawResource(R.raw.kano)) {
            Files.copy(bundled, model.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        request(3);
        Intent picker = AppHost.started(canvas, MdlActivity.class);
        shadowOf(canvas).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("mdl_path", model.getPath()));

        // Both name sheets are written beside the picked model and named from its base name with
        // _bone and _face.
        assertTrue(new File(model.getParent(), "kano_bone.gpj").exists());
        assertTrue(new File(model.getParent(), "kano_face.gpj").exists());
        assertEquals(1, canvas.sharedState[19]);
        assertEquals(252, canvas.overlayBitmap.getWidth());
    }

    @Test
    public void theProgressScreenClosesOnceTheRendererSignalsDone() throws Exception {
        request(2);
        ShadowActivity.IntentForResult asked = shadowOf(canvas).getNextStartedActivityForResult();
        assertEquals(PrgrssActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(234, asked.requestCode);
        PrgrssActivity progress = Robolectric.buildActivity(PrgrssActivity.class, asked.intent).setup().get();
        // After 700 ms with no signal, the screen must still be open and waiting.
        Thread.sleep(700);
        assertFalse(progress.isFinishing());

        // The renderer's done signal is slots 22 and 3 set together, taken on the next frame.
        canvas.sharedState[22] = 1;
        canvas.sharedState[3] = 1;
        canvas.onDrawFrame(null);
        // Waits up to 40 rounds of 50 ms, two seconds in all, because the screen notices the
        // signal apart from this thread.
        for (int i = 0; i < 40 && !progress.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(progress.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
        assertEquals(0, GlobalCounter.count);
        shadowOf(canvas).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(progress).getResultIntent());
        assertEquals(0, canvas.sharedState[1]);
        assertEquals(1, canvas.sharedState[21]);

        // A progress screen closed before the signal leaves no poller running.
        Robolectric.buildActivity(PrgrssActivity.class, asked.intent).setup().pause().stop().destroy();
        // After 700 ms, no live thread may have a frame in PrgrssActivity or its nested classes,
        // whose names start with its name.
        Thread.sleep(700);
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                assertFalse(frame.getClassName().startsWith(PrgrssActivity.class.getName()));
            }
        }
    }

    @Test
    public void aTextResultWithoutTextChangesNothing() {
        request(20);
        Intent input = AppHost.started(canvas, FkdsActivity.class);
        // An OK result with no fkds_str extra: modelPath keeps its starting value and slots 19 and
        // 1 stay 0.
        shadowOf(canvas).receiveResult(input, Activity.RESULT_OK, new Intent());
        assertEquals("", canvas.modelPath);
        assertEquals(0, canvas.sharedState[19]);
        assertEquals(0, canvas.sharedState[1]);
    }

    @Test
    public void verticalTitlesFollowTheGlyphTable() {
        // TextStyle is an inner class, so it is made through the canvas instance.
        mainactivity.TextStyle style = canvas.new TextStyle();
        Canvas drawing = new Canvas(Bitmap.createBitmap(768, 768, Bitmap.Config.ARGB_8888));
        // Of these four, only the ASCII bracket is in the rotated set; the corner bracket, a Latin
        // letter and a kana are drawn upright.
        assertTrue(canvas.isRotatedGlyph("("));
        assertFalse(canvas.isRotatedGlyph("「"));
        assertFalse(canvas.isRotatedGlyph("a"));
        assertFalse(canvas.isRotatedGlyph("あ"));

        // Glyphs are 48 apart down a column, so two glyphs from y 48 leave the cursor at 48 + 2 x
        // 48 = 144 with x unchanged.
        PointF cursor = new PointF(708, 48);
        assertTrue(canvas.drawTextRun(drawing, "あい", cursor, style, true));
        assertEquals(708, cursor.x, 0.01);
        assertEquals(144, cursor.y, 0.01);

        cursor.set(708, 48);
        // A newline starts the next column 76.8 to the left, at 708 - 76.8 = 631.2, and back at
        // the top, so one more glyph leaves y at 96.
        canvas.drawTextRun(drawing, "あ" + canvas.newline + "い", cursor, style, true);
        assertEquals(631.2, cursor.x, 0.01);
        assertEquals(96, cursor.y, 0.01);

        cursor.set(708, 48);
        // With seventeen glyphs the test expects the same position as after the newline, so a
        // column holds 16 and the seventeenth starts the second column.
        canvas.drawTextRun(drawing, "ああああああああああああああああ" + "い", cursor, style, true);
        assertEquals(631.2, cursor.x, 0.01);
        assertEquals(96, cursor.y, 0.01);

        cursor.set(708, 96);
        // The rotated bracket moves the cursor back up 24, from 96 to 72, rather than down.
        canvas.drawGlyph(drawing, "(", cursor, style, true);
        assertEquals(72, cursor.y, 0.01);

        // With 16 glyphs per column and columns 76.8 apart, 100 glyphs need 7 columns, the last at
        // 708 - 6 x 76.8 = 247.2, and they fit. 200 glyphs need 13 columns, which would reach past
        // the left edge, so the run reports false.
        assertTrue(canvas.drawTextRun(drawing, "あ".repeat(100), new PointF(708, 48), style, true));
        assertFalse(canvas.drawTextRun(drawing, "あ".repeat(200), new PointF(708, 48), style, true));

        // In horizontal mode the same bracket moves x instead, from 100 back to 76.
        canvas.vertical = false;
        cursor.set(100, 48);
        canvas.drawGlyph(drawing, "(", cursor, style, true);
        assertEquals(76, cursor.x, 0.01);
    }
}
