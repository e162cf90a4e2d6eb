/*
 * Drives the texture canvas activity without a GL surface by calling its renderer callbacks by
 * hand, then feeds it touches, pinches and requests and reads the results from its state,
 * sharedState and touchInputs arrays. A request is posted by setting slots and drawing a frame,
 * after which the activity starts a screen for result; the test hands back a result and checks
 * where it lands. The render timer is watched by counting its messages in the main looper's queue,
 * which must stay at one through pause and resume.
 */
package mmmd.cmc.smplmker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The texture canvas, its touches, requests and timer. */
@RunWith(RobolectricTestRunner.class)
public class TextureCanvasTest {
    private ActivityController<bsubactivity> controller;
    private bsubactivity canvas;

    @Before
    public void setUp() throws Exception {
        AppHost.freshInstall();
        AppHost.write(new File(AppHost.DATA + "pmdmdl.bon"), "center\nhead\n");
        // Empty "mact" gives no project path; xsize and ysize land in slots 15 and 16, and pflg
        // slot 3, set to 3, shows up as state slot 26.
        Intent open = new Intent(AppHost.app(), bsubactivity.class)
                .putExtra("mact", "").putExtra("xsize", 3072).putExtra("ysize", 4096)
                .putExtra("pflg", new int[]{1, 1, 20, 3, 1, 1, 1, 0, 0, 0});
        controller = Robolectric.buildActivity(bsubactivity.class, open).setup();
        canvas = controller.get();
        // No GL context exists, so creation and the 1080 by 1920 surface size are reported by hand
        // with null GL objects.
        canvas.onSurfaceCreated(null, null);
        canvas.onSurfaceChanged(null, 1080, 1920);
    }

    private void touch(int action, float x, float y) {
        canvas.onTouchEvent(AppHost.touch(action, x, y));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void pinch(float gap) {
        canvas.onTouchEvent(AppHost.pinch(500, gap));
    }

    private void request(int code) {
        // The frame reads slots 22, 0 and 2, so the request is handled inside onDrawFrame rather
        // than when the slots are set.
        canvas.state[22] = 1;
        canvas.state[0] = 1;
        canvas.state[2] = code;
        canvas.onDrawFrame(null);
    }

    /** The render timer's messages waiting in the main queue: one per running loop. */
    private int renderLoops() {
        int loops = 0;
        // mMessages and next are private fields of the framework's MessageQueue and Message,
        // reached by reflection to walk the pending messages in order.
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            if (message.getTarget() == canvas.renderHandler) {
                loops++;
            }
        }
        return loops;
    }

    @Test
    public void textureCanvasTakesItsStartValuesTouchesAndKeepsItsTimer() {
        assertEquals(50, canvas.state[4]);
        assertEquals(1, renderLoops());
        assertEquals(3072, canvas.state[15]);
        assertEquals(4096, canvas.state[16]);
        assertEquals(3, canvas.state[26]);
        // The canvas bitmap is 2048 high for a ysize of 4096.
        assertEquals(2048, canvas.canvasBitmap.getHeight());

        // Taps near the bottom edge change slot 18: one tap at x 200 gives 2, two more at x 200
        // and x 1000 give 8, and a tap at mid height leaves it at 8.
        tap(200, 1850);
        canvas.onDrawFrame(null);
        assertEquals(2, canvas.state[18]);
        tap(200, 1850);
        tap(1000, 1850);
        canvas.onDrawFrame(null);
        assertEquals(8, canvas.state[18]);
        tap(200, 1000);
        canvas.onDrawFrame(null);
        assertEquals(8, canvas.state[18]);

        canvas.state[42] = 0;
        // A 200-pixel drag upward does not set slot 42; carrying on to 400 pixels does, while
        // sharedState slot 42 stays 0.
        touch(MotionEvent.ACTION_DOWN, 500, 1000);
        touch(MotionEvent.ACTION_MOVE, 500, 800);
        canvas.onDrawFrame(null);
        assertEquals(0, canvas.state[42]);
        touch(MotionEvent.ACTION_MOVE, 500, 600);
        canvas.onDrawFrame(null);
        assertEquals(1, canvas.state[42]);
        assertEquals(0, canvas.sharedState[42]);
        touch(MotionEvent.ACTION_UP, 500, 600);

        // A gap growing from 200 to 500 leaves slot 14 at 250 after a frame; a gap of 1 puts 70
        // into touchInputs slot 14 at once, without a frame.
        pinch(200);
        pinch(500);
        canvas.onDrawFrame(null);
        assertEquals(250, canvas.state[14]);
        pinch(1);
        assertEquals(70, canvas.touchInputs[14]);

        canvas.state[21] = 0;
        // Pausing leaves a message with what 0 pending on the render handler; resume sets slots 21
        // and 42 back to 1 and still leaves only one loop queued, so no second timer starts.
        controller.pause();
        assertTrue(canvas.renderHandler.hasMessages(0));
        controller.resume();
        assertEquals(1, canvas.state[21]);
        assertEquals(1, canvas.state[42]);
        assertEquals(1, renderLoops());
    }

    @Test
    public void eachRequestOpensItsScreenAndItsResultLandsInTheSlots() {
        // Registers a media provider so the saved JPEG's row can be queried later.
        AppHost.MediaStoreProvider media = AppHost.MediaStoreProvider.register();
        request(45);
        ShadowActivity.IntentForResult picker = shadowOf(canvas).getNextStartedActivityForResult();
        assertEquals(zmain.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(765, picker.requestCode);
        // Request 45 starts zmain with request code 765 and passes 45 as "isvmdld".
        assertEquals(45, picker.intent.getIntExtra("isvmdld", 0));
        request(47);
        // While the picker is still open, a further request starts nothing.
        assertNull(shadowOf(canvas).getNextStartedActivityForResult());
        shadowOf(canvas).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("track_path", "/p/wall.png"));
        assertEquals("/p/wall.png", canvas.modelPath);
        // The picked path lands in modelPath, slot 19 takes the request's code and slot 1 clears.
        assertEquals(45, canvas.state[19]);
        assertEquals(0, canvas.state[1]);

        request(45);
        canvas.state[21] = 0;
        // The second picker is read as a plain started activity, and the "back" result leaves slot
        // 21 at 0.
        shadowOf(canvas).receiveResult(shadowOf(canvas).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("track_path", "back"));
        assertEquals("back", canvas.modelPath);
        assertEquals(0, canvas.state[21]);

        request(47);
        ShadowActivity.IntentForResult part = shadowOf(canvas).getNextStartedActivityForResult();
        assertEquals(987, part.requestCode);
        assertEquals(47, part.intent.getIntExtra("issong", 0));
        // Request 47 opened the text input with "issong" 47 and code 987; the typed text becomes
        // modelPath.
        shadowOf(canvas).receiveResult(part.intent, Activity.RESULT_OK, new Intent().putExtra("fkds_str", "arm"));
        assertEquals("arm", canvas.modelPath);
        assertEquals(47, canvas.state[19]);

        request(41);
        ShadowActivity.IntentForResult jpeg = shadowOf(canvas).getNextStartedActivityForResult();
        assertEquals(654, jpeg.requestCode);
        shadowOf(canvas).receiveResult(jpeg.intent, Activity.RESULT_OK, new Intent().putExtra("fkds_str", "pa.ge/1"));
        // For request 41 the typed name loses its dot and slash, "pa.ge/1" becoming page1.jpg in
        // the TaleCooker folder, and the file is registered with the media store as image/jpeg.
        String saved = Environment.getExternalStorageDirectory().getPath() + "/mhmkr/TaleCooker/page1.jpg";
        assertEquals(saved, canvas.modelPath);
        assertEquals(41, canvas.state[19]);
        Cursor row = media.query(null, new String[]{"mime_type"}, "_data = ?", new String[]{saved}, null);
        assertTrue(row.moveToFirst());
        assertEquals("image/jpeg", row.getString(0));
        row.close();
        media.db.close();

        request(42);
        ShadowActivity.IntentForResult png = shadowOf(canvas).getNextStartedActivityForResult();
        assertEquals(543, png.requestCode);
        canvas.state[21] = 0;
        // Cancelling the PNG request, code 543, sets slot 21 back to 1 and clears slots 19 and 1.
        shadowOf(canvas).receiveResult(png.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, canvas.state[21]);
        assertEquals(0, canvas.state[19]);
        assertEquals(0, canvas.state[1]);
    }
}
