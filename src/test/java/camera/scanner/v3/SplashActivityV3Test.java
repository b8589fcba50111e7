/*
 * Runs the splash with the main looper's clock moved forward by hand, so its delayed steps fire
 * without real waiting. On the first run, the start control is shown and the splash waits for a
 * tap, which clears the first-time flag in GCMPreferences. Later runs hide the control and open
 * the main screen by themselves after the delay. The notification tests clear the flag up front so
 * they take that timed path, then check that a value from MapperActivity reaches the main screen.
 */
package camera.scanner.v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.fcm.GCMPreferences;
import app.fcm.MapperUtils;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.mapper.MapperActivity;

import com.q4u.scanner.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash. The home-screen shortcut's way in is tested with the Shortcut action. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityV3Test {

    @Before
    public void setUp() {
        TestSupport.cleanDevice();
    }

    private static void wait(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs everything due by then,
        // including delayed posts from the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstRunWaitsForStartLaterRunsOpenTheMainScreenOnce() {
        Activity first = Robolectric.buildActivity(SplashActivity_V3.class).setup().get();
        // After seven seconds of looper time on a first run, the start control is showing and
        // nothing has been started.
        wait(7);
        assertEquals(View.VISIBLE, first.findViewById(R.id.layoutStart).getVisibility());
        assertNull(TestSupport.nextStarted(first));

        first.findViewById(R.id.layoutStart).performClick();
        assertEquals(MainActivityV3.class.getName(), TestSupport.nextStarted(first).getComponent().getClassName());
        assertTrue(first.isFinishing());
        // The tap records that the first run is over, so the next splash below takes the automatic
        // path.
        assertFalse(new GCMPreferences(first).isFirsttime());

        Activity later = Robolectric.buildActivity(SplashActivity_V3.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.layoutStart).getVisibility());
        wait(7);
        assertEquals(MainActivityV3.class.getName(), TestSupport.nextStarted(later).getComponent().getClassName());
        // A second read returning null shows the main screen was started only once.
        assertNull(TestSupport.nextStarted(later));
        assertTrue(later.isFinishing());
    }

    /** A notification opens MapperActivity; its value goes through the splash to the main screen. */
    @Test
    public void notificationValueIsPassedOnToTheMainScreen() {
        // Clearing the first-time flag keeps the splash from waiting for a tap.
        new GCMPreferences(RuntimeEnvironment.getApplication()).setFirstTime(false);
        Activity mapper = Robolectric.buildActivity(MapperActivity.class,
                new Intent().putExtra(MapperUtils.keyValue, "Force_App_Update")).setup().get();
        Intent toSplash = TestSupport.nextStarted(mapper);
        assertEquals(SplashActivity_V3.class.getName(), toSplash.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity_V3.class, toSplash).setup().get();
        wait(7);
        Intent toMain = TestSupport.nextStarted(splash);
        assertEquals(MainActivityV3.class.getName(), toMain.getComponent().getClassName());
        assertEquals(MapperUtils.gcmForceAppUpdate, toMain.getStringExtra(MapperUtils.keyValue));
    }

    /** A mapper value the splash does not know still opens the main screen. */
    @Test
    public void unknownNotificationValueStillOpensTheMainScreen() {
        new GCMPreferences(RuntimeEnvironment.getApplication()).setFirstTime(false);
        Activity splash = Robolectric.buildActivity(SplashActivity_V3.class,
                new Intent().putExtra(MapperUtils.keyValue, "unknown")).setup().get();
        wait(7);
        assertEquals(MainActivityV3.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
    }
}
