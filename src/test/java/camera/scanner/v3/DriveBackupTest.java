/*
 * Robolectric tests for backing up pages to Drive and restoring them. backUp walks the share sheet
 * into GoogleDriveActivity. pickerItems and pick play the Drive file picker: they read the picker
 * intent the activity launched, list its start folder through the activity's own Drive client, and
 * send a result back to onActivityResult. Each test starts from a cleaned device with folder Doc1
 * holding pages p1 and p2. It then checks the uploaded titles, toasts, the files written to the
 * cloud folder, and whether the activity finishes.
 */
package camera.scanner.v3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.drive.ui.GoogleDriveActivity;
import camera.scanner.v3.landing.ui.ShareDetails;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.OpenFileActivityOptions;
import com.google.android.gms.drive.query.Query;
import com.q4u.scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back up pages to Drive from the share sheet, and restore them. */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {

    private static final File DOC = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "Doc1");
    /**
     * Restored files are written here, the folder the cloud screen's Local Storage tab lists.
     */
    private static final File CLOUD = new File(BaseFragmentV3.CAM_SCANNER_CLOUD);

    @Before
    public void setUp() throws Exception {
        TestSupport.cleanDevice();
        TestSupport.page(DOC, "p1.jpg", 40, 60, Color.RED);
        TestSupport.page(DOC, "p2.jpg", 40, 60, Color.GREEN);
    }

    /**
     * Shares the files to Drive from the share sheet (signing in first when asked) and runs the
     * upload screen it opens, up to the Drive file picker.
     */
    private static GoogleDriveActivity backUp(File... files) {
        ArrayList<String> uris = new ArrayList<>();
        for (File file : files) {
            // ShareDetails receives one Uri string per file or folder. Sharing a folder uploads
            // every page in it, as the titles in the first test show.
            uris.add(Uri.fromFile(file).toString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDetails.class)
                .putExtra("shareList", uris);
        ShareDetails share = Robolectric.buildActivity(ShareDetails.class, intent).setup().get();
        // Choosing the Drive target before tapping the share button sends the files on to the
        // upload screen.
        share.findViewById(R.id.drive).performClick();
        share.findViewById(R.id.sharelayout).performClick();
        TestSupport.settle();
        // An intent with no component is the implicit account chooser. The helper signs in only
        // when that chooser was the activity started.
        if (shadowOf(share).peekNextStartedActivity().getComponent() == null) { // the account chooser
            SignInTest.chooseAccount(share, SignInTest.EMAIL, Activity.RESULT_OK);
        }
        Intent upload = TestSupport.nextStarted(share);
        assertEquals(GoogleDriveActivity.class.getName(), upload.getComponent().getClassName());
        // The upload intent is replayed into a real GoogleDriveActivity, because Robolectric
        // records started activities without launching them.
        GoogleDriveActivity activity = Robolectric.buildActivity(GoogleDriveActivity.class, upload).setup().get();
        TestSupport.settle();
        return activity;
    }

    /** Plays the Drive file picker: the items of the folder it opens on. */
    private static List<Metadata> pickerItems(GoogleDriveActivity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // The activity launches the picker as an IntentSender; the intent saved in it carries the
        // OPEN_FILE action and the start folder.
        Intent picker = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        assertEquals("com.google.android.gms.drive.OPEN_FILE", picker.getAction());
        DriveId folder = picker.getParcelableExtra("startFolder");
        List<Metadata> items = new ArrayList<>();
        // Lists the start folder through the activity's own Drive client, so the items match what
        // that folder holds for the activity.
        for (Metadata item : activity.getDriveResourceClient()
                .queryChildren(folder.asDriveFolder(), new Query.Builder().build()).getResult()) {
            items.add(item);
        }
        return items;
    }

    /** The picker's answer: resultCode and the picked item. */
    private static void pick(GoogleDriveActivity activity, int resultCode, Metadata item) {
        Intent data = new Intent();
        // A cancelled pick sends no drive id.
        if (item != null) {
            data.putExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID, item.getDriveId());
        }
        // The result reuses the request code of the activity's own picker launch, so
        // onActivityResult treats it as the picker's answer.
        shadowOf(activity).callOnActivityResult(
                shadowOf(activity).getLastIntentSenderRequest().requestCode, resultCode, data);
        TestSupport.settle();
    }

    private static List<String> titles(List<Metadata> items) {
        List<String> titles = new ArrayList<>();
        for (Metadata item : items) {
            titles.add(item.getTitle());
        }
        // Sorted so the assertions do not depend on the order in which Drive returns files.
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void backUpThenPickAndDownload() throws Exception {
        GoogleDriveActivity activity = backUp(DOC);
        assertEquals("Files Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        List<Metadata> items = pickerItems(activity);
        assertEquals(Arrays.asList("doc_scan_p1.jpg", "doc_scan_p2.jpg"), titles(items));
        // Picks whichever of the two items is p2, since the query order is not fixed.
        Metadata p2 = items.get(items.get(0).getTitle().equals("doc_scan_p2.jpg") ? 0 : 1);

        pick(activity, Activity.RESULT_OK, p2);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the dialog downloads the picked file into the cloud folder.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        File[] local = CLOUD.listFiles();
        assertEquals(1, local.length);
        // The restored file is found through the folder listing, since its name is not fixed, and
        // it must hold the same bytes as p2.
        assertArrayEquals(Files.readAllBytes(new File(DOC, "p2.jpg").toPath()), Files.readAllBytes(local[0].toPath()));
        assertTrue(activity.isFinishing());

        CloudRetrieveActivity cloud = Robolectric.buildActivity(CloudRetrieveActivity.class).setup().get();
        TestSupport.settle();
        // A fresh cloud screen lists the restored file on its Local Storage tab.
        assertEquals(Arrays.asList(local[0].getName()), CloudRetrieveActivityTest.names(CloudRetrieveActivityTest.grid(cloud, 1)));
    }

    @Test
    public void pagesOnDriveAreSkippedAndACancelledPickCloses() throws Exception {
        backUp(new File(DOC, "p1.jpg"));
        // p1 is already on Drive, so backing up the whole folder shows a warning, and the picker
        // still lists each page only once.
        GoogleDriveActivity again = backUp(DOC);
        assertEquals("Some files are already synchronized", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("doc_scan_p1.jpg", "doc_scan_p2.jpg"), titles(pickerItems(again)));
        // one backup folder and two pages
        File drive = new File(again.getFilesDir(), "drive/" + SignInTest.EMAIL);
        // Counts the .properties files kept under the app's files folder for this account. Three
        // means p1 was not stored a second time.
        assertEquals(3, drive.list((dir, name) -> name.endsWith(".properties")).length);

        pick(again, Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
        // Cancelling finishes the activity without a download, so the cloud folder is never
        // created.
        assertFalse(CLOUD.exists());
    }

    @Test
    public void anEmptyFolderUploadsNothing() {
        File empty = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "Empty");
        empty.mkdirs();
        // An empty folder leaves nothing to upload, so the activity finishes at once with a toast.
        assertTrue(backUp(empty).isFinishing());
        assertEquals("No document found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageThatCannotBeReadIsNotUploaded() {
        // gone.jpg was never written, so only p1 reaches Drive and the upload still goes ahead.
        GoogleDriveActivity activity = backUp(new File(DOC, "gone.jpg"), new File(DOC, "p1.jpg"));
        assertEquals(Arrays.asList("doc_scan_p1.jpg"), titles(pickerItems(activity)));
    }

    @Test
    public void loadBackupListsDriveFilesAndATapKeepsOne() throws Exception {
        CloudRetrieveActivity cloud = CloudRetrieveActivityTest.openSignedIn();
        // Before any backup the Drive tab is empty and the no-backup notice is shown.
        assertEquals(0, CloudRetrieveActivityTest.grid(cloud, 0).getAdapter().getCount());
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.noBackUp).getVisibility());

        backUp(DOC);
        // The load-backup button queries Drive again, so the Drive grid now lists the two uploaded
        // pages.
        cloud.findViewById(R.id.rl_loadBackUp).performClick();
        TestSupport.settle();
        GridView drive = CloudRetrieveActivityTest.grid(cloud, 0);
        List<String> found = CloudRetrieveActivityTest.names(drive);
        Collections.sort(found);
        assertEquals(Arrays.asList("doc_scan_p1.jpg", "doc_scan_p2.jpg"), found);

        // Tapping a row's file image downloads that one file into the cloud folder. The Local
        // Storage tab then lists it under the same name.
        drive.getChildAt(0).findViewById(R.id.iv_fileView).performClick();
        TestSupport.settle();
        assertEquals("1 document downloaded successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(((File) drive.getAdapter().getItem(0)).getName()),
                CloudRetrieveActivityTest.names(CloudRetrieveActivityTest.grid(cloud, 1)));
    }
}
