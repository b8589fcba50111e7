/*
 * Drives MapperActivity with Robolectric, one notification value at a time, and checks which
 * screen it starts, what value it hands on, and that it finishes itself. The route helper builds
 * the launch intent and runs the activity through its lifecycle, and each check then reads the
 * started intent back through TestSupport.nextStarted. A value the router does not know lands on
 * the splash, as do a set of prompt values, and only the prompt values carry the value along.
 */
package camera.scanner.v3;

import android.app.Activity;
import android.content.Intent;

import com.fennera.scanner.barcode.QRSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fcm.MapperUtils;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.mapper.MapperActivity;
import camera.scanner.v3.z_qrcode.ui.activity.HistoryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The notification router: each value opens its screen and the router leaves. */
@RunWith(RobolectricTestRunner.class)
public class MapperActivityTest {

    @Before
    public void setUp() {
        // Resets the device before each test, so state left by an earlier test cannot change where
        // a value routes.
        TestSupport.cleanDevice();
    }

    private static Activity route(String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapperActivity.class);
        // A null value leaves the extra out entirely, which is how the no-value test reaches the
        // router's bare launch.
        if (value != null) {
            intent.putExtra(MapperUtils.keyValue, value);
        }
        // setup() runs create, start and resume, so any startActivity and finish made in those
        // callbacks has already happened when the activity is returned.
        return Robolectric.buildActivity(MapperActivity.class, intent).setup().get();
    }

    @Test
    public void eachValueOpensItsScreen() {
        // value, screen, value handed on to the splash
        Object[][] routes = {
                {MapperUtils.LAUNCH_SPLASH, SplashActivity_V3.class, null},
                {MapperUtils.gcmAppLaunch, MainActivityV3.class, null},
                {MapperUtils.MY_DOC, MainActivityV3.class, null},
                {"QR_History", HistoryActivity.class, null},
                {MapperUtils.QR_SETTING, QRSettingActivity.class, null},
                {MapperUtils.CLOUD_BACKUP, CloudRetrieveActivity.class, null},
                {MapperUtils.gcmForceAppUpdate, SplashActivity_V3.class, MapperUtils.gcmForceAppUpdate},
                {MapperUtils.gcmFeedbackApp, SplashActivity_V3.class, MapperUtils.gcmFeedbackApp},
                {MapperUtils.gcmRateApp, SplashActivity_V3.class, MapperUtils.gcmRateApp},
                {MapperUtils.gcmShareApp, SplashActivity_V3.class, MapperUtils.gcmShareApp},
                {MapperUtils.gcmRemoveAds, SplashActivity_V3.class, MapperUtils.gcmRemoveAds},
                {MapperUtils.SCAN_QR, SplashActivity_V3.class, MapperUtils.SCAN_QR},
                {"unknown", SplashActivity_V3.class, null},
        };
        // Each row builds a fresh router, so the started intent read here belongs to that one
        // launch. The row's value is the assert message, so a failure names the value that routed
        // wrong.
        for (Object[] route : routes) {
            Activity router = route((String) route[0]);
            Intent started = TestSupport.nextStarted(router);
            assertEquals((String) route[0], ((Class<?>) route[1]).getName(), started.getComponent().getClassName());
            // The third column is null for rows that only open a screen, so this also checks that
            // nothing is handed on to them; for example, "unknown" reaches the splash with no
            // extra.
            assertEquals((String) route[0], route[2], started.getStringExtra(MapperUtils.keyValue));
            assertTrue(router.isFinishing());
        }

        // The more-apps value opens a market: URI with ACTION_VIEW rather than a screen of the
        // app, so it is checked by action and scheme instead of by component.
        Intent store = TestSupport.nextStarted(route(MapperUtils.gcmMoreApp));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
    }

    @Test
    public void noValueJustFinishes() {
        Activity router = route(null);
        // With no value, nothing is started, and nextStarted returns null.
        assertNull(TestSupport.nextStarted(router));
        assertTrue(router.isFinishing());
    }
}
