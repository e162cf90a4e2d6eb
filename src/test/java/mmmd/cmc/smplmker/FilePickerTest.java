/*
 * Drives MdlActivity, opened with an "isvmdld" mode, over a fresh install's bundled files plus
 * stray files that each test writes. The helpers read the list rows as File names, tap a row by
 * name, and read the result once the picker has finished. Each mode lists only its own extension
 * under its own folder. Entering a subfolder adds a leading ".." row, and picking a file returns
 * its full path under a key particular to that mode.
 */
package mmmd.cmc.smplmker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The file picker in each of its modes, over the installed files. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
    private File storage;

    @Before
    public void setUp() throws Exception {
        // Resets storage before installing assets, so each test starts from the bundled files
        // alone.
        AppHost.freshInstall();
        new ResourceInstaller(AppHost.app()).installAssets();
        storage = Environment.getExternalStorageDirectory();
    }

    private MdlActivity open(int mode) {
        Intent intent = new Intent(AppHost.app(), MdlActivity.class).putExtra("isvmdld", mode);
        return Robolectric.buildActivity(MdlActivity.class, intent).setup().get();
    }

    private static List<String> rows(MdlActivity picker) {
        // Each row holds a File and only its name is compared, so the expected lists follow the
        // adapter's own order.
        ListView list = picker.findViewById(R.id.list2);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((File) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static void tap(MdlActivity picker, String name) {
        ListView list = picker.findViewById(R.id.list2);
        int position = rows(picker).indexOf(name);
        // The row view is built by the adapter and clicked with its position as both position and
        // id, which reaches the same item listener a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String picked(MdlActivity picker, String key) {
        // Picking a file must end the activity with RESULT_OK; the path travels in the extra named
        // by key.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringExtra(key);
    }

    @Test
    public void modelPickerListsModelsNavigatesAndReturnsThePickedPath() throws Exception {
        // Writes three strays: two model extensions in different letter case, and one text file
        // that must stay hidden.
        AppHost.write(new File(storage, "mmpmd/models/test.pmd"), "");
        AppHost.write(new File(storage, "mmpmd/models/x.PMX"), "");
        AppHost.write(new File(storage, "mmpmd/models/notes.txt"), "");
        MdlActivity picker = open(3);
        // notes.txt is missing and x.PMX is present, so the extension match ignores case. Folders
        // and files appear together by name after "..".
        assertEquals(Arrays.asList("..", "kano", "naka", "test.pmd", "x.PMX"), rows(picker));
        ListView list = picker.findViewById(R.id.list2);
        // A folder row's title carries a trailing slash, while the row item keeps the bare folder
        // name.
        assertEquals("kano/", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title9)).getText());

        tap(picker, "kano");
        assertEquals(Arrays.asList("..", "kano.pmd"), rows(picker));
        // ".." climbs back to the models folder and gives the listing from the start again.
        tap(picker, "..");
        assertEquals(Arrays.asList("..", "kano", "naka", "test.pmd", "x.PMX"), rows(picker));
        tap(picker, "naka");
        tap(picker, "naka.pmd");
        assertEquals(new File(storage, "mmpmd/models/naka/naka.pmd").getPath(), picked(picker, "mdl_path"));
    }

    @Test
    public void eachModeFiltersItsOwnFolderAndReturnsUnderItsOwnKey() throws Exception {
        // Every stray goes into every folder, so each listing shows the single extension its mode
        // keeps: .obj for mode 6, .gnp for 8, and .vpd for 9 and 10.
        for (String stray : new String[]{"a.txt", "b.obj", "c.gnp", "d.vpd", "e.gpj"}) {
            for (String folder : new String[]{"objmodels", "kkmjlist", "poselist", "handlist"}) {
                AppHost.write(new File(storage, "mhmkr/" + folder + "/" + stray), "");
            }
        }
        MdlActivity objects = open(6);
        // "effect" is a subfolder that comes with the installed assets.
        assertEquals(Arrays.asList("..", "b.obj", "effect"), rows(objects));
        tap(objects, "b.obj");
        assertTrue(picked(objects, "obj_path").endsWith("mhmkr/objmodels/b.obj"));

        MdlActivity letters = open(8);
        assertEquals(Arrays.asList("..", "c.gnp", "kkmj0", "sign0"), rows(letters));
        tap(letters, "kkmj0");
        assertTrue(rows(letters).contains("fa001.gnp"));
        tap(letters, "fa001.gnp");
        assertTrue(picked(letters, "kkmj_path").endsWith("kkmjlist/kkmj0/fa001.gnp"));

        MdlActivity poses = open(9);
        assertEquals(Arrays.asList("..", "baseball", "d.vpd", "pose0"), rows(poses));
        tap(poses, "pose0");
        assertTrue(rows(poses).contains("dpose001.vpd"));
        // A .gpj file lying beside the poses is filtered out.
        assertFalse(rows(poses).contains("dpose001.gpj"));
        tap(poses, "..");
        assertEquals(Arrays.asList("..", "baseball", "d.vpd", "pose0"), rows(poses));
        tap(poses, "pose0");
        tap(poses, "dpose001.vpd");
        assertTrue(picked(poses, "pose_path").endsWith("poselist/pose0/dpose001.vpd"));

        MdlActivity hands = open(10);
        assertEquals(Arrays.asList("..", "d.vpd", "hand0"), rows(hands));
        tap(hands, "hand0");
        tap(hands, "rpose001.vpd");
        assertTrue(picked(hands, "hand_path").endsWith("handlist/hand0/rpose001.vpd"));
    }

    @Test
    public void aMissingFolderListsTheRootWithoutDotDot() throws Exception {
        // Mode 4 has no folder in a fresh install, so the listing falls back to a root and shows
        // no ".." row.
        MdlActivity motions = open(4);
        List<String> rows = rows(motions);
        assertFalse(rows.contains(".."));
        assertTrue(rows.contains("tmp"));
        tap(motions, "tmp");
        // Entering a folder from that root puts ".." at the top.
        assertEquals("..", rows(motions).get(0));
    }
}
