/*
 * Runs the app under Robolectric as a device would, carrying its state between runs by copying
 * three folders into the emulated app before the first screen and back out after the last. The
 * loop starts at the launcher intent and then follows, screen by screen, the first activity each
 * screen asked to start, saving one screenshot per screen. It stops after eight screens, when
 * nothing is started, or when the next intent names no component. The tap property is spent at
 * most once, and only on a screen that started nothing by itself.
 */
package camera.scanner.v3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric is the host. It does the device's part only: launches
 * SplashActivity_V3 from the launcher intent, runs the main looper, brings each activity that the app
 * starts to the front, prints its class and saves its window as target/screens/NN_Class.png.
 * The device's storage and preferences are kept in target/device between runs, so a second run is
 * a later run of the app. -Dtap=idName taps the view with that id on the screen in front, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Relative to the working directory; holds the shared_prefs, storage and pictures copies
     * between runs.
     */
    private static final File DEVICE = new File("target/device");
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        // Robolectric keeps SharedPreferences XML files under the app's data dir in this folder,
        // so copying it carries preferences across runs.
        File prefs = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "shared_prefs");
        File storage = Environment.getExternalStorageDirectory();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Restored before any activity is built so the app reads the saved state on start; on a
        // first run the source folders are missing and copy does nothing.
        copy(new File(DEVICE, "shared_prefs"), prefs);
        copy(new File(DEVICE, "storage"), storage);
        copy(new File(DEVICE, "pictures"), pictures);
        SCREENS.mkdirs();

        // Null when the manifest has no launcher activity; the loop then never runs, but state is
        // still copied back.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String tap = System.getProperty("tap");
        int shown = 0;
        // The cap of eight stops a chain of activities that keep starting each other from looping
        // forever.
        while (intent != null && shown < 8) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Advances the paused main looper's clock by seven seconds, running delayed posts
            // (such as a timed splash) that fall due within that span.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
            System.out.println("front: " + type.getName());
            // Pre-increment numbers files from 01, and %02d pads them, so the third screen of a
            // class Home is saved as 03_Home.png.
            save(activity, String.format("%02d_%s.png", ++shown, type.getSimpleName()));
            intent = shadowOf(activity).getNextStartedActivity();
            // Clearing tap here means a missing id or a view that starts nothing still uses up the
            // tap.
            if (intent == null && tap != null) {
                View view = activity.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName()));
                tap = null;
                if (view != null) {
                    view.performClick();
                    // Runs work that the click posted, so a startActivity it triggers is recorded
                    // before the next line reads it.
                    shadowOf(Looper.getMainLooper()).idle();
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
            // An implicit intent such as a share or view has no component, so Class.forName could
            // not load it.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("handed to another app: " + intent);
                intent = null;
            }
        }
        // copy only adds and overwrites, so files the app deleted during the run stay in
        // target/device.
        copy(prefs, new File(DEVICE, "shared_prefs"));
        copy(storage, new File(DEVICE, "storage"));
        copy(pictures, new File(DEVICE, "pictures"));
    }

    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which a window not yet laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Merges a directory tree into another; when from is missing or not a directory, listFiles
     * gives null and nothing is created.
     */
    private static void copy(File from, File to) throws IOException {
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        to.mkdirs();
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copy(child, target);
            } else {
                // REPLACE_EXISTING lets the newer run's files win over earlier copies.
                Files.copy(child.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
