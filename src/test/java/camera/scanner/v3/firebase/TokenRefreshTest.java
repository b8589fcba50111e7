/*
 * Tests the token refresh service by building it with Robolectric and calling onTokenRefresh
 * directly, then reading what it left in three SharedPreferences files. The token read from
 * firebase_iid must reappear under gcm_id and in engine_api's fcm_token.
 */
package camera.scanner.v3.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import camera.scanner.v3.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Token refresh: the token is kept and registered; an error answer marks it unregistered. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    private SharedPreferences gcm;

    @Before
    public void setUp() {
        TestSupport.cleanDevice();
        // Holds gcm_id and the gcm_register flag that both tests check.
        gcm = prefs("gcm_preferences");
    }

    /**
     * Opens the same named file the app writes to, so the test reads the app's stored values.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void refreshedTokenIsSavedAndRegistered() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        String token = prefs("firebase_iid").getString("token", null);
        assertNotNull(token);
        // The same token value must be stored in all three preference files.
        assertEquals(token, gcm.getString("gcm_id", null));
        assertEquals(token, prefs("engine_api").getString("fcm_token", null));
        assertTrue(gcm.getBoolean("gcm_register", false));
    }

    @Test
    public void anErrorAnswerMarksTheTokenUnregistered() {
        prefs("firebase_iid").edit().putString("token", "").commit();
        // Setting the flag to true first proves that the refresh clears it rather than leaving it
        // unset.
        gcm.edit().putBoolean("gcm_register", true).commit();
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        assertEquals("", gcm.getString("gcm_id", null));
        // The default true means that a missing key would fail this check too.
        assertFalse(gcm.getBoolean("gcm_register", true));
    }
}
