/*
 * Exercises the share sheet for a document folder of two solid-colour pages of different sizes:
 * images, PDF with and without a password, zip, Drive upload, and leaving without sharing. open
 * builds the sheet with the extras the document list passes. share taps an option, then Share, and
 * returns the chooser's inner intent. answer fills the name or password dialog and taps its OK.
 * The output files are read back with iText's PdfReader and java.util.zip, so the tests check
 * their content as well as the intents. A test that needs other pages replaces the pages field and
 * reopens the sheet.
 */
package camera.scanner.v3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.q4u.scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import camera.scanner.v3.drive.ui.GoogleDriveActivity;
import camera.scanner.v3.landing.ui.ShareDetails;
import camera.scanner.v3.preference.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet, opened as the document list opens it for one folder of two pages. */
@RunWith(RobolectricTestRunner.class)
public class ShareDetailsTest {

    private File folder;
    private List<File> pages;
    private ShareDetails sheet;

    @Before
    public void setUp() throws Exception {
        TestSupport.cleanDevice();
        folder = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "Doc");
        // The pages are 100x150 and 200x120 pixels, so the PDF test can tell that each page keeps
        // its own image's size.
        pages = Arrays.asList(TestSupport.page(folder, "p1.jpg", 100, 150, Color.RED),
                TestSupport.page(folder, "p2.jpg", 200, 120, Color.BLUE));
        sheet = open();
    }

    /** Opens the sheet with the extras HomeFragmentV3.onShareFiles gives it. */
    private ShareDetails open() {
        ArrayList<String> list = new ArrayList<>();
        for (File page : pages) {
            // Pages go in as file: Uri strings, in order, and the image share is expected to
            // return them in the same order.
            list.add(Uri.fromFile(page).toString());
        }
        return Robolectric.buildActivity(ShareDetails.class, new Intent()
                .putExtra("shareList", list)
                .putExtra("hashset", new HashSet<>(Arrays.asList(folder)))
                .putExtra("title", "Share as")).setup().get();
    }

    /** The share chooser's inner intent, after a tap on Share with the given option. */
    private Intent share(int option) {
        sheet.findViewById(option).performClick();
        sheet.findViewById(R.id.sharelayout).performClick();
        // settle lets any background file creation finish before the chooser is read.
        TestSupport.settle();
        return shared();
    }

    private Intent shared() {
        Intent chooser = TestSupport.nextStarted(sheet);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and the tests inspect that
        // inner intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Fills the latest dialog's fields (id, text pairs) and taps its OK. */
    private static Dialog answer(Object... fields) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // fields alternate a view id and its text, so i steps by two and fields must come in
        // pairs.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        dialog.findViewById(R.id.blocked).performClick();
        TestSupport.settle();
        // Returns the dialog so callers can check whether it stayed showing.
        return dialog;
    }

    @Test
    public void imagesGoInOneSendIntentTypedByTheirCommonType() {
        Intent send = share(R.id.imagejpg);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Both pages are JPEG, so that is the type sent.
        assertEquals("image/jpeg", send.getType());
        assertEquals(Arrays.asList(Uri.fromFile(pages.get(0)), Uri.fromFile(pages.get(1))),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void pdfWithoutPasswordHasOnePagePerImageOfItsSize() throws Exception {
        sheet.findViewById(R.id.pdf).performClick();
        sheet.findViewById(R.id.sharelayout).performClick();
        // No name: the dialog stays and says so.
        assertTrue(answer().isShowing());
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        assertFalse(answer(R.id.frg_name, "Report").isShowing());

        // The typed name becomes the file name, with .pdf, under PDF_PATH.
        File pdf = new File(BaseFragmentV3.PDF_PATH, "Report.pdf");
        Intent send = shared();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(2, reader.getNumberOfPages());
        // Each PDF page matches its image's pixel size one to one, for example 100 by 150 for the
        // red page.
        assertSize(100, 150, reader.getPageSize(1));
        assertSize(200, 120, reader.getPageSize(2));
    }

    private static void assertSize(int width, int height, Rectangle page) {
        // iText reports sizes as floats, so they are compared within 0.01.
        assertEquals(width, page.getWidth(), 0.01);
        assertEquals(height, page.getHeight(), 0.01);
    }

    @Test
    public void pdfWithPasswordOpensOnlyWithIt() throws Exception {
        sheet.findViewById(R.id.pdf).performClick();
        // rbSecure makes the dialog ask for a password as well as a name.
        sheet.findViewById(R.id.rbSecure).performClick();
        sheet.findViewById(R.id.sharelayout).performClick();
        // No password: the dialog stays and says so.
        assertTrue(answer(R.id.name, "Secret").isShowing());
        assertEquals("Please enter Password", ShadowToast.getTextOfLatestToast());
        assertFalse(answer(R.id.name, "Secret", R.id.password, "pw42").isShowing());

        File pdf = new File(BaseFragmentV3.PDF_PATH, "Secret.pdf");
        assertEquals(Uri.fromFile(pdf), shared().getParcelableExtra(Intent.EXTRA_STREAM));
        // Opening without the password must throw BadPasswordException; reaching fail means the
        // file was not protected.
        try {
            new PdfReader(pdf.getPath());
            fail("opened without the password");
        } catch (BadPasswordException expected) {
        }
        // With the password given as user password, the file opens, reports itself encrypted and
        // still holds both pages.
        PdfReader reader = new PdfReader(pdf.getPath(), "pw42".getBytes());
        assertTrue(reader.isEncrypted());
        assertEquals(2, reader.getNumberOfPages());
    }

    @Test
    public void zipHoldsEveryPage() throws Exception {
        Intent send = share(R.id.zipshare);
        // Exactly one file in the compress directory shows that one zip is written per share.
        File[] zips = new File(BaseFragmentV3.CAM_SCANNER_COMPRESS_ZIP).listFiles();
        assertEquals(1, zips.length);
        assertEquals("application/zip", send.getType());
        assertEquals(Uri.fromFile(zips[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zips[0])) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                names.add(entry.getName());
            }
        }
        // Each entry's path is the compress folder, the document folder and the page name. The
        // name list is the assert message, so a miss shows what was actually written.
        assertTrue(names.toString(), names.contains(".CAM_SCAN_COMPRESS_2/Doc/p1.jpg"));
        assertTrue(names.toString(), names.contains(".CAM_SCAN_COMPRESS_2/Doc/p2.jpg"));
    }

    @Test
    public void driveSignsInFirstThenGoesToTheBackUp() {
        sheet.findViewById(R.id.drive).performClick();
        sheet.findViewById(R.id.sharelayout).performClick();
        TestSupport.settle();
        // Drive needs a Google account first, so Share starts the sign-in for result.
        Intent signIn = shadowOf(sheet).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        // The same intent also appears in the plain started queue; reading it here leaves only the
        // backup screen for the later nextStarted.
        assertEquals(signIn, TestSupport.nextStarted(sheet));

        shadowOf(sheet).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("authAccount", "user@example.com"));
        TestSupport.settle();
        assertTrue(new Prefs(sheet).isLoggedIn());
        Intent backUp = TestSupport.nextStarted(sheet);
        assertEquals(GoogleDriveActivity.class.getName(), backUp.getComponent().getClassName());
        // The backup screen gets the page files as a list, compared as sets because order is not
        // checked.
        assertEquals(new HashSet<>(pages),
                new HashSet<>((List<?>) backUp.getSerializableExtra("PARAM_EXTRA_LIST")));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void driveSignInRefusedStaysOnTheSheet() {
        sheet.findViewById(R.id.drive).performClick();
        sheet.findViewById(R.id.sharelayout).performClick();
        TestSupport.settle();
        Intent signIn = shadowOf(sheet).getNextStartedActivityForResult().intent;
        assertEquals(signIn, TestSupport.nextStarted(sheet));
        // A cancel gives a toast, starts nothing and keeps the sheet open.
        shadowOf(sheet).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        TestSupport.settle();
        assertEquals("Sign-in Failed ", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted(sheet));
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void closeAndCancelLeaveWithoutSharing() {
        sheet.findViewById(R.id.crossbtn).performClick();
        assertTrue(sheet.isFinishing());
        assertNull(TestSupport.nextStarted(sheet));

        // A fresh sheet is needed because the first one is finishing.
        sheet = open();
        sheet.findViewById(R.id.dismiss).performClick();
        assertTrue(sheet.isFinishing());
        assertNull(TestSupport.nextStarted(sheet));
        // listFiles returns null when PDF_PATH is not a directory, so leaving did not even create
        // the PDF folder.
        assertNull(new File(BaseFragmentV3.PDF_PATH).listFiles());
    }

    /** A page that is no image stops the PDF: no share, and the sheet says it failed. */
    @Test
    public void pdfWithAnUnreadablePageIsNotShared() throws Exception {
        File bad = new File(folder, "p3.jpg");
        // An empty file with a JPEG name cannot be decoded as a page.
        bad.createNewFile();
        // open reads the pages field, so reopening gives a sheet with one good page and the empty
        // one.
        pages = Arrays.asList(pages.get(0), bad);
        sheet = open();
        sheet.findViewById(R.id.pdf).performClick();
        sheet.findViewById(R.id.sharelayout).performClick();
        answer(R.id.frg_name, "Report");
        assertNull(TestSupport.nextStarted(sheet));
        assertEquals("Could not create the file", ShadowToast.getTextOfLatestToast());
    }
}
