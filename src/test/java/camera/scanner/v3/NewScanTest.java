/*
 * Walks the scan flow end to end, with native graphics so real bitmaps are decoded. A FAB on the
 * main screen or the page grid opens a chooser, the chooser opens the crop screen, and the crop
 * screen asks the camera or the gallery for an image. Crop, then Save in the editor, writes a page
 * into a document folder. A test provider registered under the "media" authority answers the image
 * lookups: the gallery path queries it for the DATA column, and the camera path calls it to learn
 * where the picture file goes. cropScreen and cropAndSave are the shared steps, and cropAndSave is
 * package-visible for reuse.
 */
package camera.scanner.v3;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.q4u.scanner.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import camera.scanner.v3.cropper.ui.CroppingActivityV3;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.editing.ui.EditActivityV3;
import camera.scanner.v3.newscan.ui.FileViewActivityV3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Scanning: a new document from the main screen, a page added to a document, and cancelling. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewScanTest {

    private MediaStoreProvider media;

    @Before
    public void setUp() {
        TestSupport.cleanDevice();
        // Registering under "media" makes the MediaStore Uris used by the activities resolve to
        // this provider; the field keeps a handle for setting or reading the file it reports.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Test
    public void galleryPageBecomesNewDocumentAndMainScreenOpensIt() throws Exception {
        // The file must exist before the pick, because the crop screen decodes the path it reads
        // from the DATA column, and the drawable check below depends on that.
        media.file = TestSupport.page(new File(BaseFragmentV3.GALLERY_DIRECTORY), "photo.jpg", 300, 400, Color.WHITE);
        CroppingActivityV3 crop = cropScreen(Robolectric.buildActivity(MainActivityV3.class).setup().get(), R.id.layout_Gallery);
        Intent pick = TestSupport.nextStarted(crop);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An id of "1" is the only one for which the provider returns a row.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        assertNotNull(((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable());

        Intent back = cropAndSave(crop);
        // A new document is one folder under the scanner directory, holding the single saved page.
        File[] docs = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY).listFiles();
        assertEquals(1, docs.length);
        assertTrue(docs[0].getName().startsWith("doc_scan_"));
        assertEquals(1, docs[0].list().length);

        // The intent the editor started is given to a fresh main screen, which opens the page grid
        // for the new folder; settle lets that run.
        MainActivityV3 main = Robolectric.buildActivity(MainActivityV3.class, back).setup().get();
        TestSupport.settle();
        Intent grid = TestSupport.nextStarted(main);
        assertEquals(FileViewActivityV3.class.getName(), grid.getComponent().getClassName());
        // The grid learns its folder through this extra, which must be the folder just created.
        assertEquals(docs[0].getPath(), grid.getStringExtra("_seclected_dir"));
        FileViewActivityV3 pages = Robolectric.buildActivity(FileViewActivityV3.class, grid).setup().get();
        TestSupport.settle();
        assertEquals(1, ((GridView) pages.findViewById(R.id.gv)).getAdapter().getCount());
    }

    /** A picked item the media store no longer has leaves the crop screen empty, without a crash. */
    @Test
    public void galleryItemUnknownToTheMediaStoreShowsNothing() {
        CroppingActivityV3 crop = cropScreen(Robolectric.buildActivity(MainActivityV3.class).setup().get(), R.id.layout_Gallery);
        // An id of "2" gets an empty cursor from the provider, so there is no path to decode.
        shadowOf(crop).receiveResult(TestSupport.nextStarted(crop), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")));
        assertNull(((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable());
        // The empty result does not close the crop screen.
        assertFalse(crop.isFinishing());
    }

    @Test
    public void cameraPageIsAddedToTheDocument() throws Exception {
        File doc = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "doc_scan_1");
        // An existing one-page document; the camera page should join it rather than start a second
        // folder.
        TestSupport.page(doc, "p1.jpg", 60, 80, Color.GRAY);
        ActivityController<FileViewActivityV3> controller = Robolectric.buildActivity(FileViewActivityV3.class,
                new Intent().putExtra("_seclected_dir", doc.getPath())).setup();
        TestSupport.settle();
        CroppingActivityV3 crop = cropScreen(controller.get(), R.id.layoutCamera);
        Intent camera = TestSupport.nextStarted(crop);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // media.file was set by the provider's call() when the crop screen asked where the camera
        // should write. The test writes the picture there, as the camera would, then reports
        // success with no data.
        TestSupport.page(media.file.getParentFile(), media.file.getName(), 300, 400, Color.WHITE);
        shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);

        Intent back = cropAndSave(crop);
        assertEquals(2, doc.list().length);
        // Still one folder, so the new page went into doc_scan_1.
        assertEquals(1, new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY).list().length);
        assertEquals(FileViewActivityV3.class.getName(), back.getComponent().getClassName());
        // The grid screen gets the intent through onNewIntent, as a screen already open would, and
        // the count check below shows it reloads its pages on resume.
        controller.pause().newIntent(back).resume();
        TestSupport.settle();
        assertEquals(2, ((GridView) controller.get().findViewById(R.id.gv)).getAdapter().getCount());
    }

    @Test
    public void cancellingCameraOrGalleryClosesCropScreen() {
        for (int button : new int[]{R.id.layoutCamera, R.id.layout_Gallery}) {
            CroppingActivityV3 crop = cropScreen(Robolectric.buildActivity(MainActivityV3.class).setup().get(), button);
            // A cancel from either source finishes the crop screen.
            shadowOf(crop).receiveResult(TestSupport.nextStarted(crop), Activity.RESULT_CANCELED, null);
            assertTrue(crop.isFinishing());
        }
    }

    /** Taps the screen's FAB and the chooser's button, and opens the crop screen it asks for. */
    private static CroppingActivityV3 cropScreen(Activity from, int button) {
        // settle lets any start made on launch get queued, and the loop drains the queue so the
        // next intent read belongs to the FAB tap.
        TestSupport.settle();
        while (TestSupport.nextStarted(from) != null) ;
        from.findViewById(R.id.fab).performClick();
        // The chooser is the latest dialog; button selects camera or gallery.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The crop screen is started for result, so it is read from the for-result queue.
        Intent toCrop = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(CroppingActivityV3.class.getName(), toCrop.getComponent().getClassName());
        return Robolectric.buildActivity(CroppingActivityV3.class, toCrop).setup().get();
    }

    /** Crop, then Save in the editor (which shows the cropped page); returns what the editor starts. */
    static Intent cropAndSave(CroppingActivityV3 crop) {
        // settle lets any posted crop work finish before the editor intent is read.
        crop.findViewById(R.id.layout_crop).performClick();
        TestSupport.settle();
        Intent toEdit = TestSupport.nextStarted(crop);
        assertEquals(EditActivityV3.class.getName(), toEdit.getComponent().getClassName());
        EditActivityV3 edit = Robolectric.buildActivity(EditActivityV3.class, toEdit).setup().get();
        // A null drawable here would mean the crop output never reached the editor.
        assertNotNull(((ImageView) edit.findViewById(R.id.iv_edit)).getDrawable());
        edit.findViewById(R.id.btn_save).performClick();
        // Returns what Save starts; callers check that screen and feed the intent back in.
        return TestSupport.nextStarted(edit);
    }

    /**
     * The device's media store: it knows one image file. A gallery pick reads its DATA column; a
     * camera's file:// output is scanned into it (as the platform does for this target SDK), and
     * the camera writes the file through the content Uri it gets back.
     */
    public static class MediaStoreProvider extends ContentProvider {
        File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.Images.Media.DATA});
            // Any other id gets an empty cursor with the same columns, which is how a gallery item
            // the store does not know is played.
            if ("1".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{1, file.getPath()});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // arg is taken as the path the camera will write to. The returned Bundle gives the
            // content Uri for id 1 under EXTRA_STREAM, so a later query on that Uri returns this
            // same file.
            file = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update are not exercised; they do nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
