/*
 * Covers what the home screen does on start: asking for permissions, installing bundled files,
 * loading settings, checking the server and refusing to go on when something is missing. launch()
 * starts home the way the launcher does and answer() replies to its permission request, while
 * AppHost supplies the served list numbers, the grants and the wait for the server check. The
 * installer is also run on its own to see how it passes over a path it cannot write and whether it
 * leaves files open.
 */
package mmmd.cmc.smplmker;

import static mmmd.cmc.smplmker.AppHost.DATA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Start-up and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private astart launch() {
        Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        // setup() runs create through resume, so the permission request has already been made when
        // this returns.
        return Robolectric.buildActivity(astart.class, launch).setup().get();
    }

    /** The user answers the permission screen that the home screen asked for. */
    private void answer(astart home, int... results) {
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // Request code 5 must match the code passed to onRequestPermissionsResult below.
        assertEquals(5, shadowOf(home).getLastRequestedPermission().requestCode);
        // Drops the activity recorded for the permission request so later started-activity checks
        // see only the app's own.
        shadowOf(home).getNextStartedActivity();
        home.onRequestPermissionsResult(5, asked, results);
    }

    @Test
    public void firstStartInstallsTheFilesLoadsTheSettingsAndReadiesTheButtons() throws Exception {
        AppHost.freshInstall();
        AppHost.serve(1);
        astart home = launch();
        AppHost.allowStorageAndCamera();
        // Three results, all 0, the value of PERMISSION_GRANTED, one for each permission asked.
        answer(home, 0, 0, 0);
        AppHost.waitForServerCheck(home);

        assertEquals(1, home.ready);
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(DATA + "export5_ok.glf").exists());
        assertTrue(new File(DATA + "art_ok.png").exists());
        assertTrue(new File(storage, "mhmkr/prjdat/sample/sample.cmt").exists());
        assertTrue(new File(storage, "mhmkr/poselist/baseball/dpose000.vpd").exists());
        assertTrue(new File(storage, "mmpmd/models/kano/kano.pmd").exists());
        // Fresh-install settings: slot 2 holds 20, slot 3 and slots 7 to 9 are 0, the rest are 1.
        assertArrayEquals(new int[]{1, 1, 20, 0, 1, 1, 1, 0, 0, 0}, home.prefValues);

        home.findViewById(R.id.mylib).performClick();
        AppHost.idle();
        // The Projects button shows its content in a fragment tagged "RootB".
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("RootB"));
        home.findViewById(R.id.stng).performClick();
        AppHost.started(home, MyPrefActivity.class);
    }

    @Test
    public void installingPassesOverAPathItCannotOpenAndKeepsNoFileOpen() throws Exception {
        AppHost.freshInstall();
        // A folder at the file's path makes writing that file fail, and install has to carry on
        // past it.
        new File(DATA + "art_err.png").mkdirs();
        ResourceInstaller installer = new ResourceInstaller(AppHost.app());
        installer.installAssets();
        // Counts open descriptors after one install and checks that a second install adds fewer
        // than 20, so each file's streams are closed even when one of them fails.
        String[] open = new File("/proc/self/fd").list();
        installer.installAssets();
        assertTrue(new File("/proc/self/fd").list().length < open.length + 20);
        // The file written just before the blocked one keeps its own bytes only.
        assertEquals(65536, new File(Environment.getExternalStorageDirectory(), "mhmkr/prjdat/sample/sample.cmt").length());
    }

    @Test
    public void laterStartsKeepTheInstalledFilesAndSkipThePermissionScreen() throws Exception {
        AppHost.home();
        File sample = new File(Environment.getExternalStorageDirectory(), "mhmkr/prjdat/sample/sample.cms");
        AppHost.write(sample, "100\n200\n");
        // A second home instance built without the launcher intent, with the files already in
        // place from the first start.
        astart again = Robolectric.buildActivity(astart.class).setup().get();
        AppHost.waitForServerCheck(again);

        assertEquals(1, again.ready);
        // This start makes no permission request, and the sample size file keeps the edited values
        // rather than being installed again.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals("100\n200\n", new String(java.nio.file.Files.readAllBytes(sample.toPath())));
    }

    @Test
    public void noServerShowsTheServerNotFoundScreen() throws Exception {
        AppHost.freshInstall();
        AppHost.serve();
        AppHost.allowStorageAndCamera();
        astart home = launch();
        // With no numbers served, the check starts the error screen instead of readying home.
        Intent error = AppHost.waitForServerCheck(home);

        assertEquals(FnsActivity.class.getName(), error.getComponent().getClassName());
        assertEquals(0, error.getIntExtra("ewhy", -1));
        assertTrue(home.isFinishing());
        assertEquals(0, home.ready);
        shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.stng).performClick();
        // After the error, home is finishing with ready 0, and its settings button starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        FnsActivity screen = Robolectric.buildActivity(FnsActivity.class, error).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.svtext2)).getText().toString().startsWith("Not found"));
    }

    @Test
    public void onlyTheNextNumberShowsTheNewVersionScreen() throws Exception {
        AppHost.freshInstall();
        AppHost.serve(2);
        AppHost.allowStorageAndCamera();
        astart home = launch();
        Intent error = AppHost.waitForServerCheck(home);

        // Serving only list 2 gives the error screen with reason 1, whose text announces a new
        // version.
        assertEquals(1, error.getIntExtra("ewhy", -1));
        FnsActivity screen = Robolectric.buildActivity(FnsActivity.class, error).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.svtext2)).getText().toString().startsWith("There is a new version."));
    }

    @Test
    public void refusedPermissionsCloseTheAppWithAToast() throws Exception {
        AppHost.freshInstall();
        AppHost.serve(1);
        astart home = launch();
        answer(home, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);

        // One denial out of three is enough: a toast shows, home finishes and nothing is
        // installed.
        assertEquals("PiCooker need SDCARD & CAMERA. Please push OK.", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        assertFalse(new File(DATA + "export5_ok.glf").exists());
    }
}
