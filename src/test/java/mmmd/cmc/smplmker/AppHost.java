/*
 * Test helpers that stand in for the device. They reset the app's data folder, serve a temporary
 * folder of pickr files and route the app's HTTP to it, grant permissions and drive the main
 * looper. They also build touch events and back the media store with an in-memory SQLite table.
 * homeController chains these in a fixed order to bring the home screen up ready.
 */
package mmmd.cmc.smplmker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import server.FolderServer;

/**
 * What the device and the outside world do for the app in a test: the data folder a device makes
 * at install, the app's server, the user's permission answers, the media store, the main looper.
 */
final class AppHost {
    /**
     * Ends in a slash so callers can append a file name, as in DATA + snapshot.jpg, the path
     * PlayerView writes.
     */
    static final String DATA = "/data/data/mmmd.cmc.smplmker/";

    private AppHost() {
    }

    /** Empties the app's data folder, as on a fresh install. */
    static void freshInstall() throws IOException {
        File data = new File(DATA);
        if (data.exists()) {
            try (Stream<Path> paths = Files.walk(data.toPath())) {
                // Reverse path order puts every file before its folder, so each folder is empty by
                // the time it is deleted; the try closes the walk's stream.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        // Recreated after the wipe, so the folder exists and is empty even if it was missing
        // before.
        data.mkdirs();
    }

    /** Starts the server stand-in listing these numbers and points the app's HTTP at it. */
    static FolderServer serve(int... numbers) throws IOException {
        File site = Files.createTempDirectory("server").toFile();
        for (int number : numbers) {
            // One empty file per number: serve(1) makes pickr1char.html.
            new File(site, "pickr" + number + "char.html").createNewFile();
        }
        FolderServer server = new FolderServer(site);
        // The JVM's HTTP URL connections read these properties, so requests to any plain http host
        // go to the server's local port as a proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    static void allowStorageAndCamera() {
        // Granted on the shadow application, so the app's permission checks pass without a prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs the tasks already queued on the main looper, so posted callbacks land before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen on a fresh install with permissions given and the current number listed. */
    static astart home() throws Exception {
        return homeController().get();
    }

    static ActivityController<astart> homeController() throws Exception {
        // Order matters: the folder is emptied, the server listens and permissions are granted
        // before setup drives the activity through create, start and resume.
        freshInstall();
        serve(1);
        allowStorageAndCamera();
        ActivityController<astart> controller = Robolectric.buildActivity(astart.class).setup();
        waitForServerCheck(controller.get());
        assertEquals(1, controller.get().ready);
        return controller;
    }

    /** Waits until the server check has marked the home screen ready or started another screen. */
    static Intent waitForServerCheck(astart home) throws InterruptedException {
        // Tries at most 100 rounds of 50 ms, about five seconds, and each round first idles the
        // looper so posted results reach the activity. peekNextStartedActivity leaves the intent
        // queued for the caller, and the final peek may be null.
        for (int i = 0; i < 100; i++) {
            idle();
            Intent next = shadowOf(home).peekNextStartedActivity();
            if (home.ready == 1 || next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return shadowOf(home).peekNextStartedActivity();
    }

    static File write(File file, String text) throws IOException {
        // Parent folders are made first, then the file is overwritten with the text's UTF-8 bytes.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The started activity the given one asked a result for, checked against its class. */
    static Intent started(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
        // the next start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static MotionEvent touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0, with one pointer at x, y.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** A two-finger move, the fingers gap pixels apart vertically. */
    static MotionEvent pinch(float x, float gap) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            // Pointers 0 and 1 share x and sit gap apart from y 400: pinch(500, 200) puts them at
            // (500, 400) and (500, 600).
            coords[i].y = 400 + i * gap;
        }
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The device's media store: one images table, queried and filled as the app asks. */
    static class MediaStoreProvider extends ContentProvider {
        SQLiteDatabase db;

        static MediaStoreProvider register() {
            return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, new for each provider and gone once closed.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                    + " bucket_id TEXT, bucket_display_name TEXT, mime_type TEXT)");
            return true;
        }

        void addPicture(String path, String bucketId, String bucketName) {
            ContentValues values = new ContentValues();
            values.put("_data", path);
            values.put("title", new File(path).getName());
            values.put("bucket_id", bucketId);
            values.put("bucket_display_name", bucketName);
            db.insert("images", null, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored: every query under the media authority reads this one table with
            // the caller's columns, filter and order.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended, or with -1 if the insert failed.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
