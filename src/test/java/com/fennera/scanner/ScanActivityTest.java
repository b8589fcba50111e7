/*
 * Robolectric tests for the scan screen, reached as a user reaches it. scanFrom taps the fab,
 * chooses the gallery and builds ScanActivity from the intent that was started. pick answers the
 * screen's ACTION_GET_CONTENT request with a media store URI from Host.uriOf, or cancels. The
 * tests then check the crop view and what a crop writes under the app's root. They also check what
 * a new dashboard lists afterwards.
 */
package com.fennera.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.fennera.scanner.activity.ScanActivity;
import com.q4u.scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import camera.scanner.v3.TestSupport;
import me.pqpo.smartcropperlib.view.CropImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.RealGetBitmap.class)
public class ScanActivityTest {

    @Before
    public void setUp() {
        TestSupport.cleanDevice();
        Host.mediaStore();
    }

    /** Taps the new-scan button of this screen, chooses the gallery and opens the scan screen. */
    static ScanActivity scanFrom(Activity activity) {
        activity.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_Gallery).performClick();
        // The scan screen is built from the intent the host activity started, so any extras it set
        // reach ScanActivity.
        return Robolectric.buildActivity(ScanActivity.class, TestSupport.nextStarted(activity)).setup().get();
    }

    /** Plays the gallery picker: hands back this picture, or nothing when it is null. */
    static void pick(ScanActivity scan, File picture) {
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A null picture is returned as RESULT_CANCELED with no data. Otherwise RESULT_OK carries
        // the content URI, so the screen reads the bytes through Host.Media and RealGetBitmap.
        shadowOf(scan).receiveResult(pick.intent, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picture == null ? null : new Intent().setData(Host.uriOf(picture)));
    }

    static File photo() throws Exception {
        // The photo lies outside the app's root, in DCIM/Camera, so any page in the root can only
        // come from a crop. It is 80 by 120 pixels.
        return TestSupport.page(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "photo.jpg", 80, 120, Color.BLUE);
    }

    @Test
    public void cropSavesThePickedPictureAsANewFolderThatTheDashboardLists() throws Exception {
        File photo = photo();
        ScanActivity scan = scanFrom(Robolectric.buildActivity(MainActivity.class).setup().get());
        pick(scan, photo);

        CropImageView crop = scan.findViewById(R.id.polygonView1);
        // The crop view holds the decoded photo at its full 80-pixel width.
        assertEquals(80, ((BitmapDrawable) crop.getDrawable()).getBitmap().getWidth());
        scan.findViewById(R.id.layout_crop).performClick();

        File[] folders = DashboardTest.root().listFiles();
        assertEquals(1, folders.length);
        File[] pages = folders[0].listFiles();
        assertEquals(1, pages.length);
        Bitmap page = BitmapFactory.decodeStream(new FileInputStream(pages[0]));
        // The saved page keeps the photo's full 80 by 120 size.
        assertEquals(Arrays.asList(80, 120), Arrays.asList(page.getWidth(), page.getHeight()));

        // A new dashboard must list the new folder by name with a count of "1 pages".
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        RecyclerView list = dashboard.findViewById(R.id.recycler_View);
        assertEquals(Arrays.asList(folders[0].getName()), DashboardTest.texts(list, R.id.tv_name_classic));
        assertEquals(Arrays.asList("1 pages"), DashboardTest.texts(list, R.id.tv_count_classic));
    }

    @Test
    public void cancelledPickLeavesNothingToCrop() throws Exception {
        // The photo exists on the device but is never handed back.
        photo();
        ScanActivity scan = scanFrom(Robolectric.buildActivity(MainActivity.class).setup().get());
        pick(scan, null);

        assertNull(((CropImageView) scan.findViewById(R.id.polygonView1)).getDrawable());
        scan.findViewById(R.id.layout_crop).performClick();
        // Cropping with no picture writes nothing, so the root folder does not even exist and
        // list() returns null.
        assertNull(DashboardTest.root().list());
    }
}
