/*
 * Drives the page grid screen under Robolectric against real files. setUp writes three pages into
 * one document folder with rising modification times, makes an empty sibling folder, and starts
 * FileViewActivityV3 pointed at the document folder. Each test selects pages through the grid's
 * own long-press and tap handling, presses a button in the bottom selection bar, and then checks
 * the started intent, the files on disk, the toast or the activity's result. select, bar and
 * pickFolder hold the shared gestures. pickFolder must run right after the step that opens the
 * picker, because it takes the latest dialog.
 */
package camera.scanner.v3;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.q4u.scanner.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.landing.ui.LandingActivityV3;
import camera.scanner.v3.landing.ui.ShareDetails;
import camera.scanner.v3.newscan.ui.FileViewActivityV3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The page grid: its pages, the page view on a tap, and the selection bar's actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileViewActivityV3Test {

    /**
     * The folder that holds the pages the grid shows; every test works on it.
     */
    private final File doc = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "doc_scan_1");
    /**
     * An empty second folder that exists so the folder picker can list it as the target for copy
     * and move.
     */
    private final File other = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "doc_scan_2");
    private FileViewActivityV3 activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        TestSupport.cleanDevice();
        for (int i = 1; i <= 3; i++) {
            // The times 100000, 200000 and 300000 ms make p3 the newest and p1 the oldest. Newest
            // first therefore puts p3 at position 0, p2 at 1 and p1 at 2, and every position used
            // in the tests relies on this order.
            TestSupport.page(doc, "p" + i + ".jpg", 60, 80, Color.GRAY).setLastModified(i * 100000L);
        }
        other.mkdirs();
        activity = Robolectric.buildActivity(FileViewActivityV3.class,
                new Intent().putExtra("_seclected_dir", doc.getPath())).setup().get();
        TestSupport.settle();
        // The grid is looked up after settle, so its children are laid out for getChildAt.
        grid = activity.findViewById(R.id.gv);
    }

    @Test
    public void showsPagesNewestFirstAndTapOpensPageView() {
        assertEquals(3, grid.getAdapter().getCount());
        // Position 0 is p3, the file with the latest time (300000).
        assertEquals(new File(doc, "p3.jpg"), grid.getAdapter().getItem(0));
        // The thumbnail keeps the page's 60 px width, so it is not scaled down from the 60 x 80
        // source.
        Bitmap thumb = ((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_fileView)).getDrawable()).getBitmap();
        assertEquals(60, thumb.getWidth());
        // A plain tap with nothing selected opens the page instead of selecting it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent page = TestSupport.nextStarted(activity);
        assertEquals(LandingActivityV3.class.getName(), page.getComponent().getClassName());
        assertEquals(new File(doc, "p3.jpg").getAbsolutePath(), page.getStringExtra("_seclected_dir"));
        assertEquals("doc_scan_1", page.getStringExtra("_selected_folder_name"));
    }

    @Test
    public void shareSendsTheSelectedPages() {
        // Positions 0 and 2 are p3 and p1 in newest-first order, which gives the two URIs checked
        // below.
        select(0, 2);
        bar(R.id.layout_share);
        Intent share = TestSupport.nextStarted(activity);
        assertEquals(ShareDetails.class.getName(), share.getComponent().getClassName());
        ArrayList<String> list = share.getStringArrayListExtra("shareList");
        assertEquals(2, list.size());
        // The share list holds file URI strings, not plain paths, so each expected entry goes
        // through Uri.fromFile(...).toString().
        assertTrue(list.contains(Uri.fromFile(new File(doc, "p1.jpg")).toString()));
        assertTrue(list.contains(Uri.fromFile(new File(doc, "p3.jpg")).toString()));
    }

    @Test
    public void saveToGalleryCopiesThePage() {
        select(0);
        bar(R.id.layout_saveGallery);
        TestSupport.settle();
        assertTrue(new File(BaseFragmentV3.GALLERY_DIRECTORY, "p3.jpg").exists());
        // The copy leaves the document with all three of its pages.
        assertEquals(3, doc.list().length);
        assertEquals("Saved to Gallery successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyAndMoreMoveGoToTheFolderPicked() {
        select(0);
        bar(R.id.layout_copy);
        pickFolder(other);
        assertTrue(new File(other, "p3.jpg").exists());
        // A copy keeps the source page, so the grid still shows three.
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Position 1 is p2 in newest-first order.
        select(1);
        bar(R.id.layout_menu);
        // Move is reached through the menu opened by layout_menu, not through a bar button.
        TestSupport.choose(R.id.menu_move);
        pickFolder(other);
        assertTrue(new File(other, "p2.jpg").exists());
        assertFalse(new File(doc, "p2.jpg").exists());
        // A move removes the source, so the grid drops to two pages.
        assertEquals(2, grid.getAdapter().getCount());
        // The move leaves a sticky MessageEventV3 with action type 27 on the default EventBus,
        // where getStickyEvent returns the last one posted.
        assertEquals(27, EventBus.getDefault().getStickyEvent(MessageEventV3.class).getActionType());
    }

    @Test
    public void deleteAsksThenEmptyFolderClosesGrid() {
        select(0, 1, 2);
        bar(R.id.layout_delete);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, and all three pages stay on disk.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(3, doc.list().length);

        // No new select call is needed, so the three pages stay selected after the cancel.
        bar(R.id.layout_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(0, doc.list().length);
        // Deleting every page leaves the folder empty, and the screen then finishes itself with
        // RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Long-presses the first position, then taps the others, as a user selects pages. */
    private void select(int... positions) {
        // The listener is called directly with the child view and its position. A long press
        // starts selection, and later taps add to it, because a tap in selection mode selects
        // rather than opens.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(positions[0]), positions[0], 0);
        for (int i = 1; i < positions.length; i++) {
            grid.performItemClick(grid.getChildAt(positions[i]), positions[i], 0);
        }
    }

    /**
     * Clicks the button with this id inside the bottom selection bar.
     */
    private void bar(int id) {
        ((ViewGroup) activity.findViewById(R.id.bottom_menu_layout)).findViewById(id).performClick();
    }

    /** Plays the folder picker: up to the documents folder, into the target, Choose. */
    private void pickFolder(File target) {
        // The picker is whatever dialog opened last.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = find(picker.getWindow().getDecorView());
        // Position 0 is clicked first as the step up to the documents folder. The list then holds
        // that folder's entries, which are read as names below.
        list.performItemClick(null, 0, 0);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        // indexOf gives -1 if the target's name is not listed.
        list.performItemClick(null, names.indexOf(target.getName()), 0);
        // The positive button confirms the folder that the picker now shows.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    /**
     * A depth-first search of the view tree that returns the first ListView, or null when there is
     * none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
