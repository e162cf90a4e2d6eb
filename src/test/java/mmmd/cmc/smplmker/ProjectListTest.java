/*
 * Drives the home screen's two project tabs against folders written into external storage,
 * checking listing, thumbnails, opening, rescanning and deletion. Each test builds folders with
 * project(), switches tab with tab(), then reads rows through the adapter and acts on them with
 * tap(), longPress() and the open and delete buttons. The Open button acts only on a row whose
 * checkbox is checked, while a long press opens its own row at once. Opened intents are fed back
 * into the canvas activities to check how they read a project's size file and data path.
 */
package mmmd.cmc.smplmker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The project list and the texture project list, home tabs 2 and 3. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {
    /**
     * Kept so a test can pause and resume the home screen to make it rescan.
     */
    private ActivityController<astart> controller;
    private astart home;
    private File storage;

    @Before
    public void setUp() throws Exception {
        controller = AppHost.homeController();
        home = controller.get();
        storage = Environment.getExternalStorageDirectory();
    }

    /** A project folder as a canvas saves it: thumbnail (128x128 ARGB), size, data. */
    private File project(String folder, String name, String extensions, String size) throws Exception {
        // The nine-letter extensions string splits into three: "cmtcmscmp" gives name.cmt for the
        // thumbnail, name.cms for the size and name.cmp for the data. The thumbnail is 65536 zero
        // bytes, 128 by 128 pixels at 4 bytes each, and it is the returned file because open
        // intents carry the thumbnail's path.
        File thumbnail = new File(storage, "mhmkr/" + folder + "/" + name + "/" + name + "." + extensions.substring(0, 3));
        thumbnail.getParentFile().mkdirs();
        Files.write(thumbnail.toPath(), new byte[65536]);
        AppHost.write(new File(thumbnail.getParentFile(), name + "." + extensions.substring(3, 6)), size);
        AppHost.write(new File(thumbnail.getParentFile(), name + "." + extensions.substring(6)), "data");
        return thumbnail;
    }

    /**
     * Every tab shows its rows in the same R.id.list view, so the list is looked up only after the
     * switch and the idle.
     */
    private ListView tab(int button) {
        home.findViewById(button).performClick();
        AppHost.idle();
        return home.findViewById(R.id.list);
    }

    private View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row on each call, so a row reflects the
        // files as they are at that moment; the thumbnail test relies on this after deleting a
        // file.
        return list.getAdapter().getView(position, null, list);
    }

    private String title(ListView list, int position) {
        return ((TrackItem) list.getItemAtPosition(position)).title;
    }

    private void tap(ListView list, int position) {
        View row = row(list, position);
        // The row passed is the same view the adapter built, so the item click toggles its
        // checkbox and the check can be read straight from it.
        list.performItemClick(row, position, position);
        assertTrue(((CheckBox) row.findViewById(R.id.track_chkbox)).isChecked());
    }

    private void longPress(ListView list, int position) {
        // The listener is called directly, so no long-press timing has to pass.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }

    /** Open with no row checked opens nothing, and the button comes back after its 2 s. */
    private void openNothingChecked() {
        View open = home.findViewById(R.id.opnprj);
        open.performClick();
        // No activity starts, yet the button is disabled at once; idling the main looper by the
        // full 2000 ms re-enables it, and a shorter idle would leave it off.
        assertNull(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        assertFalse(open.isEnabled());
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(open.isEnabled());
    }

    private void confirmDelete(String title) {
        home.findViewById(R.id.delprj).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog names the checked row's file, which shows that delete acts on the checked row
        // rather than on the last long-pressed one.
        assertEquals(title, org.robolectric.Shadows.shadowOf(confirm).getTitle());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    @Test
    public void projectsTabListsChecksOpensAndDeletesProjects() throws Exception {
        File p2 = project("prjdat", "p2", "cmtcmscmp", "1024\n1536\n");
        ListView list = tab(R.id.mylib);
        // The p2 folder plus the sample project the app installs, with p2 listed first.
        assertEquals(2, list.getCount());
        assertEquals("p2.cmt", title(list, 0));
        assertEquals("sample.cmt", title(list, 1));
        ImageView thumbnail = row(list, 1).findViewById(R.id.trkart);
        // The sample's thumbnail decodes to a bitmap 128 pixels wide.
        assertEquals(128, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        openNothingChecked();
        tap(list, 0);
        home.findViewById(R.id.opnprj).performClick();
        Intent open = AppHost.started(home, mainactivity.class);
        // The intent carries the thumbnail path under "mact"; the canvas reads the .cms file
        // beside it into slots 15 and 16 and swaps the extension to .cmp for its data path.
        assertEquals(p2.getAbsolutePath(), open.getStringExtra("mact"));
        mainactivity canvas = Robolectric.buildActivity(mainactivity.class, open).create().get();
        assertEquals(1024, canvas.sharedState[15]);
        assertEquals(1536, canvas.sharedState[16]);
        assertEquals(p2.getAbsolutePath().replace(".cmt", ".cmp"), canvas.activityMode);

        longPress(list, 1);
        // A long press on the sample opens it without checking its box and leaves p2's check in
        // place, which the delete below depends on.
        assertTrue(AppHost.started(home, mainactivity.class).getStringExtra("mact").endsWith("sample/sample.cmt"));

        confirmDelete("p2.cmt");
        // The whole project folder goes, and the list drops its row without a tab switch.
        assertFalse(p2.getParentFile().exists());
        assertEquals(1, list.getCount());
        assertEquals("sample.cmt", title(list, 0));
    }

    @Test
    public void projectsTabRescansOnResume() throws Exception {
        ListView list = tab(R.id.mylib);
        assertEquals(1, list.getCount());
        project("prjdat", "later", "cmtcmscmp", "768\n1280\n");
        // The same list view object updates on resume, so no tab switch is needed to see the new
        // folder.
        controller.pause().resume();
        assertEquals(2, list.getCount());
        assertEquals("later.cmt", title(list, 0));
    }

    @Test
    public void aProjectWhoseSizeIsNotTwoNumbersOpensAtTheDefaultSize() throws Exception {
        // The size file holds only one number.
        File p = project("prjdat", "p", "cmtcmscmp", "1024\n");
        mainactivity canvas = Robolectric.buildActivity(mainactivity.class,
                new Intent().putExtra("mact", p.getAbsolutePath()).putExtra("pflg", home.prefValues)).create().get();
        // Both canvases fall back to 768 by 1280 and an empty data path when the size file does
        // not hold two integers, whether one is missing or neither parses.
        assertEquals(768, canvas.sharedState[15]);
        assertEquals(1280, canvas.sharedState[16]);
        assertEquals("", canvas.activityMode);

        File t = project("prjdt2", "t", "tlttlstlp", "wide\ntall\n");
        bsubactivity texture = Robolectric.buildActivity(bsubactivity.class,
                new Intent().putExtra("mact", t.getAbsolutePath()).putExtra("pflg", home.prefValues)).create().get();
        assertEquals(768, texture.state[15]);
        assertEquals(1280, texture.state[16]);
        assertEquals("", texture.projectPath);
    }

    @Test
    public void aLongOrVanishedThumbnailStillShowsItsRow() throws Exception {
        File t1 = project("prjdt2", "t1", "tlttlstlp", "512\n512\n");
        // 70000 bytes of 0xFF, more than the 65536 a 128 by 128 ARGB picture needs; the row still
        // decodes, and its bottom-right pixel comes out opaque white.
        byte[] pixels = new byte[70000];
        java.util.Arrays.fill(pixels, (byte) -1);
        Files.write(t1.toPath(), pixels);
        File t2 = project("prjdt2", "t2", "tlttlstlp", "512\n512\n");
        ListView list = tab(R.id.tllib);
        ImageView thumbnail = row(list, 0).findViewById(R.id.trkart);
        assertEquals(0xffffffff, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(127, 127));

        // Deleted after the list was built; since row() builds a fresh view, row 1 now finds no
        // file and shows the adapter's ngBitmap.
        t2.delete();
        thumbnail = row(list, 1).findViewById(R.id.trkart);
        assertEquals(((TrackListAdapter2) list.getAdapter()).ngBitmap, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
    }

    @Test
    public void textureProjectsTabListsChecksOpensAndDeletesTextureProjects() throws Exception {
        File t1 = project("prjdt2", "t1", "tlttlstlp", "2048\n1024\n");
        File t2 = project("prjdt2", "t2", "tlttlstlp", "512\n512\n");
        ListView list = tab(R.id.tllib);
        assertEquals(2, list.getCount());
        assertEquals("t1.tlt", title(list, 0));

        openNothingChecked();
        // Checks t2, the second row, while the long press below opens t1; the later delete names
        // t2, so the checked row and not the opened one is removed.
        tap(list, 1);
        home.findViewById(R.id.opnprj).performClick();
        Intent open = AppHost.started(home, bsubactivity.class);
        assertEquals(t2.getAbsolutePath(), open.getStringExtra("mact"));
        longPress(list, 0);
        open = AppHost.started(home, bsubactivity.class);
        bsubactivity canvas = Robolectric.buildActivity(bsubactivity.class, open).create().get();
        // Texture projects follow the same scheme with .tlt, .tls and .tlp, read into state slots
        // 15 and 16 and into projectPath.
        assertEquals(2048, canvas.state[15]);
        assertEquals(1024, canvas.state[16]);
        assertEquals(t1.getAbsolutePath().replace(".tlt", ".tlp"), canvas.projectPath);

        confirmDelete("t2.tlt");
        assertFalse(t2.getParentFile().exists());
        assertTrue(t1.exists());
        assertEquals(1, list.getCount());
    }
}
