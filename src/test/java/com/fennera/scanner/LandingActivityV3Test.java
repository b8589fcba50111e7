/*
 * Robolectric tests for the single-page view. setUp writes two pages into the Invoice folder, and
 * the view is opened on the second, 30 by 50 pixels. The tests cover sharing, adding a note, a
 * launcher shortcut, export as JPG and as a password PDF, and delete with its confirmation. They
 * also check that the password is not printed and that a PDF that cannot be written gets no toast.
 * Each test reads results from started intents, broadcasts, dialogs, toasts and files on disk.
 */
package com.fennera.scanner;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.fennera.scanner.activity.AddTagActivity;
import com.fennera.scanner.activity.LandingActivity_V3;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.q4u.scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import camera.scanner.v3.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Not here: rotate and export to gallery (GPUImage needs OpenGL ES 2) and the plain PDF
 * (android.graphics.pdf.PdfDocument has no native part under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.RealGetBitmap.class)
public class LandingActivityV3Test {

    private File page;

    @Before
    public void setUp() throws Exception {
        TestSupport.cleanDevice();
        Host.mediaStore();
        File folder = new File(DashboardTest.root(), "Invoice");
        TestSupport.page(folder, "first.jpg", 40, 60, Color.BLUE);
        // first.jpg is written too, so the folder holds another page besides the one opened.
        page = TestSupport.page(folder, "second.jpg", 30, 50, Color.RED);
    }

    /** The page view as the folder view opens it. */
    private LandingActivity_V3 open(Intent intent) {
        // setup runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(LandingActivity_V3.class, intent).setup().get();
    }

    private LandingActivity_V3 open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), LandingActivity_V3.class)
                .putExtra("_selected_image_path_", page.getPath()));
    }

    /**
     * The page's menu button opens the popup, then TestSupport.choose picks the item by id.
     */
    private static void menu(LandingActivity_V3 landing, int item) {
        landing.findViewById(R.id.layout_menu).performClick();
        TestSupport.choose(item);
    }

    @Test
    public void sharesNotesAndReopensThePageFromAShortcut() {
        LandingActivity_V3 landing = open();
        landing.findViewById(R.id.layout_share).performClick();
        assertEquals(Arrays.asList(Uri.fromFile(page)), DashboardTest.sent(landing));

        landing.findViewById(R.id.layout_note).performClick();
        Intent note = TestSupport.nextStarted(landing);
        assertEquals(AddTagActivity.class.getName(), note.getComponent().getClassName());
        assertEquals(page.getPath(), note.getStringExtra("_path"));
        // Building the note screen from that intent checks that it starts with the "_path" extra.
        Robolectric.buildActivity(AddTagActivity.class, note).setup();

        menu(landing, R.id.create_shortcut);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is the one the shortcut item just sent.
        Intent install = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        // A fresh page view is opened from the shortcut's own intent. Sharing there must send the
        // same file, so that intent has to carry the page's path.
        LandingActivity_V3 again = open((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        again.findViewById(R.id.layout_share).performClick();
        assertEquals(Arrays.asList(Uri.fromFile(page)), DashboardTest.sent(again));
    }

    @Test
    public void savesAsJpgAndAsPasswordPdf() throws Exception {
        LandingActivity_V3 landing = open();
        menu(landing, R.id.export_pdf);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_JPG).performClick();
        dialog.findViewById(R.id.rl_OK).performClick();
        // The JPG export copies the page into the app's root folder byte for byte, so the length
        // matches.
        assertEquals(page.length(), new File(DashboardTest.root(), "second.jpg").length());
        dialog.findViewById(R.id.rl_PDF_S).performClick();
        EditText password = dialog.findViewById(R.id.et_password);
        // Choosing the protected PDF reveals the password field.
        assertEquals(View.VISIBLE, password.getVisibility());

        dialog.findViewById(R.id.rl_OK).performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cam Scanner PDF Protected");
        // With an empty password the export stops at a toast. The folder is not even created, so
        // list() returns null.
        assertNull(folder.list());

        password.setText("secret");
        dialog.findViewById(R.id.rl_OK).performClick();
        File pdf = folder.listFiles()[0];
        // The file only opens with the same password bytes.
        PdfReader reader = new PdfReader(pdf.getPath(), "secret".getBytes());
        assertTrue(reader.isEncrypted());
        assertEquals(1, reader.getNumberOfPages());
        // The PDF page is 30 wide, the page image's width in pixels.
        assertEquals(30f, reader.getPageSize(1).getWidth(), 0f);
        // Without the password the reader must throw BadPasswordException. Reaching the next line
        // means the PDF opened, and the test fails.
        try {
            new PdfReader(pdf.getPath());
            throw new AssertionError("opened without the password");
        } catch (BadPasswordException expected) {
        }
    }

    @Test
    public void deleteAsksFirst() {
        LandingActivity_V3 landing = open();
        // The negative button must leave both the file and the activity alone.
        menu(landing, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        assertTrue(page.exists());
        assertFalse(landing.isFinishing());

        menu(landing, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertFalse(page.exists());
        // After a confirmed delete the file is gone and the page view closes itself.
        assertTrue(landing.isFinishing());
    }

    @Test
    public void deletesAPageTheMediaStoreDoesNotList() throws Exception {
        // Host.Media lists only .jpg and .png, so this page has no media store row. The delete
        // must still remove the file.
        page = TestSupport.page(page.getParentFile(), "third.jpeg", 30, 50, Color.RED);
        LandingActivity_V3 landing = open();
        menu(landing, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertFalse(page.exists());
    }

    @Test
    public void passwordStaysOutOfTheLog() {
        LandingActivity_V3 landing = open();
        menu(landing, R.id.export_pdf);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_PDF_S).performClick();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("secret");
        // System.out is swapped for a buffer and put back in finally, so a click that throws does
        // not leave later tests printing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log));
        try {
            dialog.findViewById(R.id.rl_OK).performClick();
        } finally {
            System.setOut(out);
        }
        assertFalse(log.toString().contains("secret"));
    }

    @Test
    public void aPdfThatCannotBeWrittenIsNotReportedAsCreated() throws Exception {
        // A plain file where the PDF folder should be: the folder cannot be made, nor the PDF written.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cam Scanner PDF Protected").createNewFile());
        LandingActivity_V3 landing = open();
        menu(landing, R.id.export_pdf);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_PDF_S).performClick();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("secret");
        dialog.findViewById(R.id.rl_OK).performClick();
        // No toast of any kind may appear, so nothing reports the PDF as created.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
