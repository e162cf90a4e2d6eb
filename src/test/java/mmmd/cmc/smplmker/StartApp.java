/*
 * Launches the app in a Robolectric device with a local HTTP folder server behind the JVM proxy,
 * grants the permissions it asks for, waits for its server check and reports what appears. start()
 * builds the served folder from -Dserver.lists, wipes the app's data folder, launches the home
 * activity, answers its permission request and polls until either an error screen starts or home
 * is ready. It then prints the visible views with print(), writes a PNG of the screen and, when
 * home stayed up, lists the Projects tab.
 */
package mmmd.cmc.smplmker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import server.FolderServer;

/**
 * Starts the app as a user does, with Robolectric as the device: the server stand-in lists the
 * numbers given in -Dserver.lists (default 1, the current one; empty for none), the JVM's HTTP
 * proxy points at it, the data folder is made, astart is launched by its launcher intent, storage
 * and camera are allowed when asked. Then it prints the screen that shows and saves it as
 * target/start.png. Not part of the test run; run it by name: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File site = Files.createTempDirectory("server").toFile();
        for (String number : System.getProperty("server.lists", "1").split(",")) {
            // A blank entry, as from an empty property, makes no file, so the server lists
            // nothing.
            if (!number.trim().isEmpty()) {
                new File(site, "pickr" + number.trim() + "char.html").createNewFile();
            }
        }
        FolderServer server = new FolderServer(site);
        // The proxy properties send the app's plain HTTP requests to the folder server, whatever
        // host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // A fresh install, as Robolectric's external storage is new on every run.
        File data = new File("/data/data/mmmd.cmc.smplmker/");
        if (data.exists()) {
            try (Stream<Path> paths = Files.walk(data.toPath())) {
                // Reverse path order visits children before their folder, so each folder is
                // already empty when it is deleted.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        data.mkdirs();

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        astart home = Robolectric.buildActivity(astart.class, launch).setup().get();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // The system's permission screen: the user taps Allow.
        System.out.println("The app asks for: " + String.join(", ", asked) + ". Allowed.");
        // Discards the activity Robolectric recorded for the permission request, so the poll below
        // sees only what the app starts afterwards.
        shadowOf(home).getNextStartedActivity();
        shadowOf(app).grantPermissions(asked);
        // Request code 5 is the one the home screen asks with; an int array of zeros means every
        // permission is granted, as PERMISSION_GRANTED is 0.
        home.onRequestPermissionsResult(5, asked, new int[asked.length]);

        Intent next = null;
        // Polls up to 150 times at 100 ms, about 15 seconds, idling the main looper each round so
        // the server check's result is delivered; it stops once an activity starts or ready turns
        // nonzero.
        for (int i = 0; i < 150 && next == null && home.ready == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(home).getNextStartedActivity();
        }
        Activity shown = home;
        if (next != null) {
            // An activity started during the poll is taken as the error screen and built from its
            // intent.
            shown = Robolectric.buildActivity(FnsActivity.class, next).setup().get();
        } else {
            File storage = Environment.getExternalStorageDirectory();
            System.out.println("Bundled files: " + new File("/data/data/mmmd.cmc.smplmker/menu").list().length
                    + " menu pictures in /data/data/mmmd.cmc.smplmker, sample project "
                    + String.join(" ", new File(storage, "mhmkr/prjdat/sample").list()) + " in " + storage);
            // ready equal to 1 means the home buttons respond; the loop can also end on time with
            // ready still 0.
            System.out.println("Server check done, home buttons answer: " + (home.ready == 1));
        }
        System.out.println("Screen " + shown.getClass().getSimpleName() + ":");
        print(shown.getWindow().getDecorView(), "  ");

        View screen = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; PNG is lossless, so the quality
        // argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        if (shown == home) {
            home.findViewById(R.id.mylib).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView projects = home.findViewById(R.id.list);
            System.out.print("Tapped [Projects]; the list shows:");
            for (int i = 0; i < projects.getCount(); i++) {
                System.out.print(" " + ((TrackItem) projects.getItemAtPosition(i)).title);
            }
            System.out.println();
        }
        server.stop();
    }

    private static void print(View view, String indent) {
        // An invisible view hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Order matters: EditText is a TextView, so it is tested first, and ImageButtons print
        // their content description instead of text.
        if (view instanceof ImageButton) {
            System.out.println(indent + "[" + view.getContentDescription() + "] button");
        } else if (view instanceof EditText) {
            System.out.println(indent + "field: " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && !(view.getParent() instanceof ViewGroup && ((ViewGroup) view.getParent()).getChildAt(0) instanceof ImageButton)) {
            // Text in a group whose first child is an ImageButton is left out, so only the button
            // line shows for it; line breaks print as " / " to keep one view per output line.
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat list.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
