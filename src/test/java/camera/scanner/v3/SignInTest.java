/*
 * Checks the Google sign-in from the main screen's drawer header and from the cloud backup screen.
 * chooseAccount reads the sign-in intent the activity started for result and hands back a made-up
 * result, with or without an account. The header texts and the Prefs login flag show which state
 * the screen is in after each step. One test swaps the AsyncTask executor for a list, so it can
 * run the queued sign-in and photo tasks by hand around the screen's destroy. chooseAccount is
 * package-visible so other tests can sign in the same way.
 */
package camera.scanner.v3;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.preference.Prefs;

import com.q4u.scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's drawer header signs in to Google and out again. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    static final String EMAIL = "user@example.com";

    @Before
    public void setUp() {
        TestSupport.cleanDevice();
    }

    /**
     * Plays Google's account chooser that the activity opened: answers with the account, or
     * with resultCode and no account when email is null.
     */
    static void chooseAccount(Activity activity, String email, int resultCode) {
        TestSupport.settle();
        // settle first so the sign-in intent is queued; the action check makes sure it is the
        // Google sign-in and not another started activity.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", chooser.intent.getAction());
        // A null email gives no data intent, which is what a cancelled or failed sign-in returns.
        Intent data = email == null ? null : new Intent().putExtra("authAccount", email);
        shadowOf(activity).receiveResult(chooser.intent, resultCode, data);
        TestSupport.settle();
    }

    private static String header(MainActivityV3 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void headerSignsInStaysSignedInAndSignsOut() {
        MainActivityV3 activity = Robolectric.buildActivity(MainActivityV3.class).setup().get();
        activity.findViewById(R.id.layout_google).performClick();
        chooseAccount(activity, EMAIL, Activity.RESULT_OK);
        assertEquals(EMAIL, header(activity, R.id.tv_userID));
        assertEquals("Sign out", header(activity, R.id.tv_login_status));

        // The next start signs in by itself: no chooser.
        MainActivityV3 again = Robolectric.buildActivity(MainActivityV3.class).setup().get();
        TestSupport.settle();
        // No for-result start shows that the stored login was used instead of the chooser.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        assertEquals(EMAIL, header(again, R.id.tv_userID));

        again.findViewById(R.id.layout_google).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming sign-out restores the default header texts and clears the Prefs flag.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("Sign in with Google", header(again, R.id.tv_login_status));
        assertEquals("Cam Scanner 2019", header(again, R.id.tv_userID));
        assertFalse(new Prefs(again).isLoggedIn());
    }

    @Test
    public void headerKeepsItsIconWhenTheAccountPhotoDoesNotLoad() {
        MainActivityV3 activity = Robolectric.buildActivity(MainActivityV3.class).setup().get();
        activity.findViewById(R.id.layout_google).performClick();
        chooseAccount(activity, EMAIL, Activity.RESULT_OK); // this account has no photo
        ImageView image = activity.findViewById(R.id.userImage);
        // The fallback icon is identified by the resource its drawable was created from.
        assertEquals(R.drawable.cam_scan_icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void closingTheScreenWhileThePhotoLoads() {
        MainActivityV3 first = Robolectric.buildActivity(MainActivityV3.class).setup().get();
        first.findViewById(R.id.layout_google).performClick();
        chooseAccount(first, EMAIL, Activity.RESULT_OK);
        List<Runnable> tasks = new ArrayList<>();
        // Tasks are collected instead of run, so the test decides when they run relative to
        // destroy.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ActivityController<MainActivityV3> main = Robolectric.buildActivity(MainActivityV3.class).setup();
        // Index 0 is the first queued task, the sign-in, and running it queues the photo load.
        tasks.remove(0).run(); // the sign-in, which starts the photo task
        TestSupport.settle();
        // The screen is destroyed first, then every remaining task, including the photo load, runs
        // against it.
        main.destroy();
        tasks.forEach(Runnable::run);
        TestSupport.settle(); // the photo arrives for a closed screen: no crash
    }

    @Test
    public void cancelledOrFailedSignInLeavesTheSignedOutState() {
        MainActivityV3 activity = Robolectric.buildActivity(MainActivityV3.class).setup().get();
        activity.findViewById(R.id.layout_google).performClick();
        chooseAccount(activity, null, Activity.RESULT_CANCELED);
        assertEquals("Sign in with Google", header(activity, R.id.tv_login_status));

        activity.findViewById(R.id.layout_google).performClick();
        // RESULT_OK without an account is also treated as a failure.
        chooseAccount(activity, null, Activity.RESULT_OK);
        assertEquals("Sign in with Google", header(activity, R.id.tv_login_status));
        assertEquals("Cam Scanner 2019", header(activity, R.id.tv_userID));
        assertFalse(new Prefs(activity).isLoggedIn());

        // The cloud backup screen closes instead.
        CloudRetrieveActivity cloud = Robolectric.buildActivity(CloudRetrieveActivity.class).setup().get();
        cloud.findViewById(R.id.mLoginLayout).performClick();
        chooseAccount(cloud, null, Activity.RESULT_CANCELED);
        assertTrue(cloud.isFinishing());
    }
}
