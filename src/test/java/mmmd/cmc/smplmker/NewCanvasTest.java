/*
 * Drives astart, the home screen from AppHost.home(), through its first tab. The canvas button
 * starts mainactivity with size extras, and the texture button starts bsubactivity. An oversized
 * or empty size shows a toast, resets only that button's fields to their defaults and briefly
 * disables the button. The export button rewrites the bundled files after a confirm dialog, and
 * two buttons open web pages through ACTION_VIEW.
 */
package mmmd.cmc.smplmker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The home screen's first tab: new canvas, new texture canvas, re-export, web pages. */
@RunWith(RobolectricTestRunner.class)
public class NewCanvasTest {
    private astart home;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new home screen, so typed sizes and disabled buttons do not carry over.
        home = AppHost.home();
    }

    private void type(int field, String text) {
        ((EditText) home.findViewById(field)).setText(text);
    }

    private String text(int field) {
        return ((EditText) home.findViewById(field)).getText().toString();
    }

    @Test
    public void createOpensTheCanvasWithThePresetOrTypedSize() {
        // The size1 preset gives 1024 by 1536 without typing anything.
        home.findViewById(R.id.size1).performClick();
        home.findViewById(R.id.newok).performClick();
        Intent canvas = AppHost.started(home, mainactivity.class);
        // mact is empty for a new canvas.
        assertEquals("", canvas.getStringExtra("mact"));
        assertEquals(1024, canvas.getIntExtra("xsize", 0));
        assertEquals(1536, canvas.getIntExtra("ysize", 0));
        // The home screen's prefValues pass through unchanged as "pflg".
        assertArrayEquals(home.prefValues, canvas.getIntArrayExtra("pflg"));

        type(R.id.wsize, "2048");
        type(R.id.hsize, "2048");
        // Idles so any queued handling of the typed text runs before the click.
        AppHost.idle();
        home.findViewById(R.id.newok).performClick();
        assertEquals(2048, AppHost.started(home, mainactivity.class).getIntExtra("ysize", 0));
    }

    @Test
    public void createRejectsASizeOverTheLimitAndResetsTheFields() {
        type(R.id.wsize, "2048");
        // A height of 2048 is accepted in the test above, so 2049 is one over the limit.
        type(R.id.hsize, "2049");
        home.findViewById(R.id.newok).performClick();

        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("MAX SIZE ERROR\nPlease check size.", ShadowToast.getTextOfLatestToast());
        // After the refusal both fields return to the 768 by 1280 defaults.
        assertEquals("768", text(R.id.wsize));
        assertEquals("1280", text(R.id.hsize));
        // The button stays disabled after a refusal; the empty-field test shows it comes back
        // within two seconds.
        assertFalse(home.findViewById(R.id.newok).isEnabled());
    }

    @Test
    public void createTextureOpensTheTextureCanvasOrRejectsAndResetsItsOwnFields() {
        // The tl_size0 preset gives 1536 by 2048.
        home.findViewById(R.id.tl_size0).performClick();
        home.findViewById(R.id.pmstt).performClick();
        Intent canvas = AppHost.started(home, bsubactivity.class);
        assertEquals(1536, canvas.getIntExtra("xsize", 0));
        assertEquals(2048, canvas.getIntExtra("ysize", 0));

        type(R.id.wsize, "1024");
        type(R.id.tl_wsize, "4000");
        type(R.id.tl_hsize, "4000");
        AppHost.idle();
        home.findViewById(R.id.pmstt).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("MAX SIZE ERROR\nPlease check size.", ShadowToast.getTextOfLatestToast());
        assertEquals("1536", text(R.id.tl_wsize));
        assertEquals("2048", text(R.id.tl_hsize));
        // Only the texture pair is reset; wsize keeps the 1024 typed above, so each button resets
        // only its own fields.
        assertEquals("1024", text(R.id.wsize));
    }

    @Test
    public void anEmptySizeFieldIsRefusedOnBothButtons() {
        type(R.id.hsize, "");
        type(R.id.tl_wsize, "");
        home.findViewById(R.id.newok).performClick();
        // Both clicks are refused. Each button resets just the field it found empty: hsize to 1280
        // and tl_wsize to 1536.
        home.findViewById(R.id.pmstt).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("MAX SIZE ERROR\nPlease check size.", ShadowToast.getTextOfLatestToast());
        assertEquals("1280", text(R.id.hsize));
        assertEquals("1536", text(R.id.tl_wsize));
        // Advances the main looper two seconds, so the delayed re-enabling of both buttons runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(home.findViewById(R.id.newok).isEnabled());
        assertTrue(home.findViewById(R.id.pmstt).isEnabled());
    }

    @Test
    public void reExportWritesEveryBundledFileAgainOnceConfirmed() throws Exception {
        File sample = new File(Environment.getExternalStorageDirectory(), "mhmkr/prjdat/sample/sample.cms");
        File pose = new File(Environment.getExternalStorageDirectory(), "mhmkr/poselist/pose0/dpose001.vpd");
        // Deletes two bundled files, so the export can be seen writing them back.
        sample.delete();
        pose.delete();

        home.findViewById(R.id.itmexp).performClick();
        // The negative button cancels, and nothing is written.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(sample.exists());

        home.findViewById(R.id.itmexp).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Same name file is overwritten"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The sample project holds the default 768 by 1280 size as two lines.
        assertEquals("768\n1280\n", new String(Files.readAllBytes(sample.toPath())));
        assertTrue(pose.exists());
        assertEquals("Export OK.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualAndHomePageButtonsViewTheirPages() {
        // The manual button views its page through ACTION_VIEW; the home page button below does
        // the same with its own address.
        home.findViewById(R.id.stthp0).performClick();
        Intent manual = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, manual.getAction());
        assertEquals(Uri.parse("http://maker-home.example/cmcmkr/page0_0j.html"), manual.getData());

        home.findViewById(R.id.stthp1).performClick();
        assertEquals(Uri.parse("http://maker-home.example/index.html"), shadowOf(home).getNextStartedActivity().getData());
    }
}
