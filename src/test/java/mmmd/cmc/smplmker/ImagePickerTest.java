/*
 * Drives zmain, opened with an "isvmdld" caller code, in three ways: a folder browser over
 * external storage, images and albums tabs fed by a MediaStore provider registered per test, and a
 * back button. list() idles the main looper before reading, so rows loaded in the background are
 * in place. rows() shows a TrackItem's title, or toString for any other item. Picking finishes the
 * activity with RESULT_OK and the value in "track_path".
 */
package mmmd.cmc.smplmker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The image picker's folder browser, images tab, albums tab and back button. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    private File storage;
    private AppHost.MediaStoreProvider media;

    @Before
    public void setUp() throws Exception {
        AppHost.freshInstall();
        new ResourceInstaller(AppHost.app()).installAssets();
        storage = Environment.getExternalStorageDirectory();
        // The provider is registered before any activity opens, so the tabs query it.
        media = AppHost.MediaStoreProvider.register();
    }

    @After
    public void tearDown() {
        // Each setUp registers a new provider, so each test closes its own database.
        media.db.close();
    }

    private zmain open(int caller) {
        Intent intent = new Intent(AppHost.app(), zmain.class).putExtra("isvmdld", caller);
        return Robolectric.buildActivity(zmain.class, intent).setup().get();
    }

    private File picture(String path) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        // Copies a bundled drawable, so the file decodes as a real picture when thumbnails are
        // made.
        try (InputStream png = AppHost.app().getResources().openRawResource(R.drawable.bg_cloud)) {
            Files.copy(png, file.toPath());
        }
        return file;
    }

    private static ListView list(zmain picker) {
        // Idles first so queued loads have posted their rows before the view is read.
        AppHost.idle();
        return picker.findViewById(R.id.list);
    }

    private static List<String> rows(zmain picker) {
        ListView list = list(picker);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Media rows are TrackItem objects; folder rows are shown through toString, which the
            // asserts expect to be a bare name.
            titles.add(item instanceof TrackItem ? ((TrackItem) item).title : item.toString());
        }
        return titles;
    }

    private static void tap(zmain picker, String title) {
        ListView list = list(picker);
        int position = rows(picker).indexOf(title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String thumbnailOf(ImageView art) {
        // Robolectric records the path a bitmap was decoded from, which tells which file a
        // thumbnail came from.
        return shadowOf(((BitmapDrawable) art.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    private static String returned(zmain picker) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringExtra("track_path");
    }

    @Test
    public void folderBrowserOpensFoldersGoesUpAndReturnsAPicture() throws Exception {
        File photo = picture("mhmkr/bg/photo.png");
        AppHost.write(new File(storage, "mhmkr/bg/notes.txt"), "");
        zmain picker = open(5);
        // notes.txt is left out; "comic" comes from the installed assets.
        assertEquals(Arrays.asList("..", "comic", "photo.png"), rows(picker));

        tap(picker, "comic");
        assertEquals("..", rows(picker).get(0));
        assertTrue(rows(picker).contains("cloud.jpg"));
        tap(picker, "..");
        assertEquals(Arrays.asList("..", "comic", "photo.png"), rows(picker));

        ListView list = list(picker);
        ImageView art = list.getAdapter().getView(2, null, list).findViewById(R.id.trkart);
        // The thumbnail loads off the main thread. The loop polls up to 100 times with 20 ms
        // sleeps, about two seconds, and idles between checks.
        for (int i = 0; i < 100 && !photo.getPath().equals(thumbnailOf(art)); i++) {
            Thread.sleep(20);
            AppHost.idle();
        }
        assertEquals(photo.getPath(), thumbnailOf(art));

        tap(picker, "photo.png");
        assertEquals(photo.getPath(), returned(picker));
    }

    @Test
    public void textureCanvasCallsStartInTheAppsPictureFolder() throws Exception {
        File shot = picture("mhmkr/PiCooker/shot.jpg");
        // Caller code 45 starts in the PiCooker folder instead of bg.
        zmain picker = open(45);
        assertEquals(Arrays.asList("..", "shot.jpg"), rows(picker));
        tap(picker, "shot.jpg");
        assertEquals(shot.getPath(), returned(picker));
    }

    @Test
    public void imagesAndAlbumsTabsListTheMediaStoreAndReturnAPicture() throws Exception {
        // Two pictures share bucket "1", named Camera. b.jpg is added before a.jpg to show that
        // rows are sorted by title.
        media.addPicture("/sdcard/DCIM/b.jpg", "1", "Camera");
        media.addPicture("/sdcard/DCIM/a.jpg", "1", "Camera");
        media.addPicture("/sdcard/Pictures/c.png", "2", "Pictures");
        zmain picker = open(5);
        picker.findViewById(R.id.tr1).performClick();
        // The images tab lists every picture across albums, sorted by title.
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.png"), rows(picker));
        tap(picker, "c.png");
        assertEquals("/sdcard/Pictures/c.png", returned(picker));

        picker = open(5);
        picker.findViewById(R.id.al1).performClick();
        // The albums tab shows one row for each bucket name.
        assertEquals(Arrays.asList("Camera", "Pictures"), rows(picker));
        tap(picker, "Camera");
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), rows(picker));
        tap(picker, "b.jpg");
        assertEquals("/sdcard/DCIM/b.jpg", returned(picker));

        picker = open(5);
        // pl1 goes back to the folder browser. bk1 then finishes with the literal "back" in
        // track_path instead of a path.
        picker.findViewById(R.id.pl1).performClick();
        assertTrue(rows(picker).contains("comic"));
        picker.findViewById(R.id.bk1).performClick();
        assertEquals("back", returned(picker));
    }

    @Test
    public void offlineTheScreensWarnAndStayUsable() throws Exception {
        ConnectivityManager network = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        zmain picker = open(5);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("Network error."));
        picker.findViewById(R.id.al1).performClick();
        // Offline, the albums tab still opens and shows no rows instead of failing.
        assertEquals(0, rows(picker).size());

        // The dialog record is cleared, so the check below can only see a dialog raised by the
        // file picker.
        ShadowAlertDialog.reset();
        // The file picker, opened with no extras, shows the same network warning.
        Robolectric.buildActivity(MdlActivity.class).setup();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("Network error."));
    }
}
