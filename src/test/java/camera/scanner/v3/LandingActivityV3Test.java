/*
 * Tests LandingActivityV3, the single-page view, opened the way the page grid opens it, with the
 * page path and folder name as extras. setUp writes one 60 x 80 page into a document folder. open
 * then waits for the image to load before any tap, and tap idles the looper after each click. The
 * tests cover the share chooser and the export intent, rotate-then-save writing an 80 x 60 page in
 * place of the original, retake handing the page to the crop screen, and leaving with an unsaved
 * rotation asking first.
 */
package camera.scanner.v3;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.q4u.scanner.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import camera.scanner.v3.cropper.ui.CroppingActivityV3;
import camera.scanner.v3.landing.ui.LandingActivityV3;
import camera.scanner.v3.landing.ui.ShareDetails;
import camera.scanner.v3.processing.ProcressingActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The page view: show, share, rotate and save, retake, export, and leaving unsaved. */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityV3Test {

    private File doc;
    private File page;

    @Before
    public void setUp() throws Exception {
        TestSupport.cleanDevice();
        doc = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "doc_scan_1");
        // 60 wide by 80 tall; a quarter turn swaps these, which assertSavedRotated checks.
        page = TestSupport.page(doc, "p1.jpg", 60, 80, Color.GRAY);
    }

    @Test
    public void showsAndSharesThePage() throws Exception {
        LandingActivityV3 activity = open(page, doc.getName());
        tap(activity, R.id.layout_share);
        Intent chooser = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share wraps an ACTION_SEND that carries the page's file URI inside a system chooser.
        assertEquals(Uri.fromFile(page), send.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(activity, R.id.layout_export);
        Intent export = TestSupport.nextStarted(activity);
        assertEquals(ShareDetails.class.getName(), export.getComponent().getClassName());
        // Export goes to ShareDetails instead, with the URI as a string in a list.
        assertEquals(Uri.fromFile(page).toString(), export.getStringArrayListExtra("shareList").get(0));
    }

    @Test
    public void rotateAndSaveReplacesThePage() throws Exception {
        LandingActivityV3 activity = open(page, doc.getName());
        tap(activity, R.id.layout_rotate);
        // After a rotation, the toolbar shows the save action.
        assertTrue(((Toolbar) activity.findViewById(R.id.mToolBar)).getMenu().findItem(R.id.action_save).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertSavedRotated(doc);
        Intent processing = TestSupport.nextStarted(activity);
        assertEquals(ProcressingActivity.class.getName(), processing.getComponent().getClassName());
        // The processing screen gets a 750 ms loading time, and idling exactly that long lets it
        // finish.
        assertEquals(750, processing.getLongExtra("_loading_time", 0));
        ProcressingActivity loader = Robolectric.buildActivity(ProcressingActivity.class, processing).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertTrue(loader.isFinishing());
    }

    @Test
    public void rotatedLocalStoragePageIsSavedInItsOwnFolder() throws Exception {
        // The Local Storage tab names a time stamp as the folder.
        File local = TestSupport.page(new File(BaseFragmentV3.CAM_SCANNER_CLOUD), "backup.jpg", 60, 80, Color.GRAY);
        // The folder name here is the current time in ms, not a real folder, so the save has to
        // use the page's parent folder.
        LandingActivityV3 activity = open(local, String.valueOf(System.currentTimeMillis()));
        tap(activity, R.id.layout_rotate);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertSavedRotated(local.getParentFile());
    }

    @Test
    public void retakeCropsThePageAgainThroughTheEditor() throws Exception {
        LandingActivityV3 activity = open(page, doc.getName());
        tap(activity, R.id.layout_retake);
        Intent retake = TestSupport.nextStarted(activity);
        assertEquals(CroppingActivityV3.class.getName(), retake.getComponent().getClassName());
        // The retake sends selectContent 7 to the crop screen.
        assertEquals(7, retake.getIntExtra("selectContent", 0));
        CroppingActivityV3 crop = Robolectric.buildActivity(CroppingActivityV3.class, retake).setup().get();
        assertNotNull(((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable());
        NewScanTest.cropAndSave(crop);
        // After the crop is saved, the documents directory holds one entry more than the original
        // document folder.
        assertEquals(2, new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY).list().length);
    }

    @Test
    public void leavingWithUnsavedRotationAsksFirst() throws Exception {
        LandingActivityV3 activity = open(page, doc.getName());
        tap(activity, R.id.layout_rotate);
        tap(activity, R.id.layout_retake);
        // With a rotation not yet saved, retake starts nothing and shows a dialog instead.
        assertNull(TestSupport.nextStarted(activity));
        // That dialog is dismissed so that the back tap below opens a fresh one.
        ShadowDialog.getLatestDialog().dismiss();
        tap(activity, R.id.layout_back);
        // Back with an unsaved rotation asks first instead of finishing.
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertTrue(activity.isFinishing());
        // Leaving without saving keeps the page file on disk.
        assertTrue(page.exists());
    }

    /** Opens the page view as the page grid does, and waits until the page is shown. */
    private static LandingActivityV3 open(File file, String folderName) throws InterruptedException {
        LandingActivityV3 activity = Robolectric.buildActivity(LandingActivityV3.class, new Intent()
                .putExtra("_seclected_dir", file.getPath())
                .putExtra("_selected_folder_name", folderName)).setup().get();
        ImageView image = activity.findViewById(R.id.content_image);
        // Picasso decodes on its own threads and hands the page over after a batch delay.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(image.getDrawable());
        return activity;
    }

    /** A user's tap; the looper runs after it (ButterKnife takes no second click before that). */
    private static void tap(LandingActivityV3 activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.settle();
    }

    /** The folder holds one page, the rotated one (80 x 60). */
    private static void assertSavedRotated(File folder) {
        File[] pages = folder.listFiles();
        assertEquals(1, pages.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the size is read; no pixels are decoded.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pages[0].getPath(), bounds);
        // An 80 x 60 size from the 60 x 80 page means a quarter turn was saved.
        assertEquals(80, bounds.outWidth);
        assertEquals(60, bounds.outHeight);
    }
}
