/*
 * Robolectric tests for the folder view, driven as a user would drive it. Before each test, setUp
 * clears the device, registers the fake media store and writes two white pages into the Invoice
 * folder, with the large one modified a second after the small one. Each test opens the view with
 * the bucketName extra and taps its grid cells and buttons. It then checks what the screen shows,
 * the intents the view starts and the files left on disk.
 */
package com.fennera.scanner;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.fennera.scanner.activity.FileViewActivity;
import com.fennera.scanner.activity.LandingActivity_V3;
import com.fennera.scanner.activity.ScanActivity;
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

import java.io.File;
import java.util.Arrays;

import camera.scanner.v3.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.RealGetBitmap.class)
public class FileViewActivityTest {

    private File folder, small, large;

    @Before
    public void setUp() throws Exception {
        TestSupport.cleanDevice();
        Host.mediaStore();
        folder = new File(DashboardTest.root(), "Invoice");
        small = TestSupport.page(folder, "small.jpg", 20, 20, Color.WHITE);
        large = TestSupport.page(folder, "large.jpg", 900, 1400, Color.WHITE);
        // The later time on large matters because the first test expects the newest page in cell 0
        // and the older small page in cell 1.
        large.setLastModified(small.lastModified() + 1000);
    }

    /** The folder view as a tap on the dashboard's folder opens it. */
    private FileViewActivity open() {
        FileViewActivity view = Robolectric.buildActivity(FileViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FileViewActivity.class).putExtra("bucketName", "Invoice")).setup().get();
        TestSupport.settle();
        return view;
    }

    private static GridView grid(FileViewActivity view) {
        return DashboardTest.drawn((GridView) view.findViewById(R.id.gv));
    }

    private static View cell(FileViewActivity view, int position) {
        return grid(view).getChildAt(position);
    }

    private static String size(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_size)).getText().toString();
    }

    @Test
    public void showsPagesWithSizesAndActsOnTheSelection() throws Exception {
        FileViewActivity view = open();
        // Sizes are whole kilobytes from integer division. A 2500-byte file shows "2 kb", and any
        // file under 1024 bytes shows "0 kb".
        assertEquals(large.length() / 1024 + " kb", size(cell(view, 0)));
        assertEquals(small.length() / 1024 + " kb", size(cell(view, 1)));

        // A short tap opens the page view for that cell's file. The path travels in the
        // "_selected_image_path_" extra.
        cell(view, 1).performClick();
        Intent page = TestSupport.nextStarted(view);
        assertEquals(LandingActivity_V3.class.getName(), page.getComponent().getClassName());
        assertEquals(small.getPath(), page.getStringExtra("_selected_image_path_"));

        // A long tap selects the cell, and while a selection is active the fab must be hidden.
        cell(view, 0).performLongClick();
        // The returned grid is not used. The call only passes the grid through DashboardTest.drawn
        // again before the fab is checked.
        grid(view);
        assertEquals(View.GONE, view.findViewById(R.id.fab).getVisibility());
        view.findViewById(R.id.layout_share).performClick();
        // Share sends only the selected page, as a file URI.
        assertEquals(Arrays.asList(Uri.fromFile(large)), DashboardTest.sent(view));

        view.findViewById(R.id.layout_saveGallery).performClick();
        assertTrue(new File(DashboardTest.root(), "large.jpg").isFile());

        view.findViewById(R.id.layout_menu).performClick();
        // Delete asks first. The file must still exist until the dialog's positive button is
        // pressed.
        TestSupport.choose(R.id.menu_delete);
        assertTrue(large.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertFalse(large.exists());
        // After the delete only the small page is left, and it moves up into cell 0.
        assertEquals(1, grid(view).getChildCount());
        assertEquals(small.length() / 1024 + " kb", size(cell(view, 0)));
    }

    @Test
    public void scrolledRowsShowOnlyTheirOwnSelection() throws Exception {
        // Ten more pages give the grid more rows than fit on screen, so scrolling brings in rows
        // built after the first cell was selected.
        for (int i = 0; i < 10; i++) {
            TestSupport.page(folder, "p" + i + ".jpg", 20, 20, Color.WHITE);
        }
        GridView grid = open().findViewById(R.id.gv);
        grid.getChildAt(0).performLongClick();
        TestSupport.settle();
        // Scrolling by a full grid height shows only later rows. A reused cell view that kept its
        // checked box from cell 0 would fail the loop.
        grid.scrollListBy(grid.getHeight());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertFalse(((CheckBox) grid.getChildAt(i).findViewById(R.id.cb)).isChecked());
        }
    }

    @Test
    public void newScanButtonAddsThePageToThisFolder() throws Exception {
        // The new scan starts from this folder and uses a photo from DCIM/Camera. The cropped page
        // must land in Invoice and not in a new folder.
        ScanActivity scan = ScanActivityTest.scanFrom(open());
        ScanActivityTest.pick(scan, ScanActivityTest.photo());
        scan.findViewById(R.id.layout_crop).performClick();

        assertEquals(Arrays.asList("Invoice"), Arrays.asList(DashboardTest.root().list()));
        // Three files are expected: small.jpg, large.jpg and the new page.
        assertEquals(3, folder.list().length);
    }
}
