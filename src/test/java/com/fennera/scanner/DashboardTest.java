/*
 * Tests the classic dashboard, which lists the document folders under Pictures/mToolScanner
 * grouped under one date header per day. folder() sets modification times so that order and
 * headers are predictable. Rows are read only after drawn forces a layout. The tests cover list
 * and grid modes, search, the share, save and delete actions on a selection, the rebuilt
 * back-stack view, a reload that finishes after destroy, the loading dialog that survives
 * recreation, and the empty state.
 */
package com.fennera.scanner;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fennera.scanner.activity.FileViewActivity;
import com.fennera.scanner.activity.ScanGalleryActivity;
import com.fennera.scanner.dashboard.DashboardAdapterGrid;
import com.fennera.scanner.dialog.ProgressDialogFragment;
import com.fennera.scanner.fragment.DashBoardFragment;
import com.fennera.scanner.gallerydata.EffectManager;
import com.q4u.scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import camera.scanner.v3.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * One day in milliseconds: 24 x 3600 x 1000 = 86,400,000.
     */
    static final long DAY = 24 * 3600 * 1000L;
    /**
     * HEADER formats the day headers and ROW formats each folder row, both in the JVM's default
     * locale and time zone.
     */
    static final String HEADER = "MMM dd, yyyy", ROW = "MMM dd, yyyy HH:mm";
    /**
     * Counts folders made in a test so each is one second older than the last; setUp resets it so
     * times do not depend on test order.
     */
    private static int made;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.cleanDevice();
        Host.mediaStore();
        made = 0;
    }

    static File root() {
        return new File(Environment.getExternalStorageDirectory(), "Pictures/mToolScanner");
    }

    /** A document folder of this many pages, made daysAgo days and a second before the one made before. */
    static File folder(String name, int daysAgo, int pages) throws Exception {
        File dir = new File(root(), name);
        // Later folders are older, so four folders made with daysAgo 0 sit at now - 0 s, now - 1
        // s, now - 2 s and now - 3 s.
        long time = System.currentTimeMillis() - daysAgo * DAY - 1000L * made++;
        for (int i = 0; i < pages; i++) {
            TestSupport.page(dir, name + "_" + i + ".jpg", 40, 60, Color.GRAY).setLastModified(time);
        }
        // Set after the pages, because writing files into the folder changes its modification
        // time.
        dir.setLastModified(time);
        return dir;
    }

    /** The view as drawn on a 480 x 4000 px screen. */
    static <T extends View> T drawn(T view) {
        // RecyclerView creates its rows only during layout; a 4000 px height fits every row these
        // tests make.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    /** The texts of the views with this id, top to bottom. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Header rows carry tv_date_classic too, so dates come back interleaved as header, row,
        // header, row.
        for (int i = 0; i < drawn(list).getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    static String day(File file, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(file.lastModified()));
    }

    /** The pictures that the app handed to the share chooser, sorted. */
    static List<Uri> sent(Activity activity) {
        Intent chooser = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, whose EXTRA_STREAM list is sorted because it
        // has no fixed order.
        List<Uri> uris = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Collections.sort(uris);
        return uris;
    }

    private static List<Uri> pages(File folder) {
        List<Uri> uris = new ArrayList<>();
        // listFiles has no fixed order, so the list is sorted to compare with sent().
        for (File file : folder.listFiles()) {
            uris.add(Uri.fromFile(file));
        }
        Collections.sort(uris);
        return uris;
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted load results so the list is filled before it is read.
        TestSupport.settle();
        list = activity.findViewById(R.id.recycler_View);
    }

    private View row(String name) {
        for (int i = 0; i < drawn(list).getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.tv_name_classic);
            if (view != null && view.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void listsFoldersByDayAndSharesTheSelectedOnes() throws Exception {
        File invoice = folder("Invoice", 0, 2);
        File letter = folder("Letter", 3, 1);
        start();

        assertEquals(Arrays.asList("Invoice", "Letter"), texts(list, R.id.tv_name_classic));
        assertEquals(Arrays.asList("2 pages", "1 pages"), texts(list, R.id.tv_count_classic));
        // Each day's header comes before its row, and the folder made today comes before the one
        // made three days ago.
        assertEquals(Arrays.asList(day(invoice, HEADER), day(invoice, ROW),
                day(letter, HEADER), day(letter, ROW)), texts(list, R.id.tv_date_classic));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_lets_start).getVisibility());

        // A long press selects the folder and brings up the bottom action menu.
        row("Invoice").performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_menu_classic).getVisibility());
        activity.findViewById(R.id.tv_share_classic).performClick();
        assertEquals(pages(invoice), sent(activity));

        // A plain tap opens the folder in FileViewActivity, named by its bucket.
        row("Letter").performClick();
        Intent open = TestSupport.nextStarted(activity);
        assertEquals(FileViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Letter", open.getStringExtra("bucketName"));
    }

    @Test
    public void emptyShowsTheStartImageAndTheMenuOpensSharedWithMe() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_lets_start).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_shared_classic);
        assertEquals(ScanGalleryActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void gridSearchesSharesSavesAndDeletes() throws Exception {
        File invoice = folder("Invoice", 0, 2);
        folder("Letter", 0, 1);
        start();
        // The toggle swaps the adapter for the grid one after the looper runs.
        shadowOf(activity).clickMenuItem(R.id.action_toggle_classic);
        TestSupport.settle();
        assertTrue(list.getAdapter() instanceof DashboardAdapterGrid);

        Toolbar toolbar = activity.findViewById(R.id.toolbar_classic);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search_classic).getActionView()).setQuery("Inv", false);
        // The query filters the list at once, with no settle needed.
        assertEquals(Arrays.asList("Invoice"), texts(list, R.id.tv_name_classic));

        row("Invoice").performLongClick();
        activity.findViewById(R.id.tv_share_classic).performClick();
        assertEquals(pages(invoice), sent(activity));

        activity.findViewById(R.id.tv_save_gallery_classic).performClick();
        for (File page : invoice.listFiles()) {
            // Save to gallery copies each page into the root folder itself under its own file
            // name.
            assertTrue(new File(root(), page.getName()).isFile());
        }

        activity.findViewById(R.id.tv_delete_classic).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete only asks first; the folder stays until the positive button.
        assertTrue(invoice.exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertFalse(invoice.exists());
        // The list is reloaded without the deleted folder.
        assertEquals(Arrays.asList("Letter"), texts(list, R.id.tv_name_classic));
    }

    @Test
    public void foldersOfOneDayShareOneHeaderNewestFirst() throws Exception {
        File a = folder("A", 2, 1);
        File b = folder("B", 0, 1);
        File c = folder("C", 2, 1);
        File d = folder("D", 0, 1);
        start();

        // With made counting from 0, B is now - 1 s and D is now - 3 s, so B comes first; A is two
        // days back and C is two seconds older, so A comes before C.
        assertEquals(Arrays.asList("B", "D", "A", "C"), texts(list, R.id.tv_name_classic));
        // One header per day, followed by that day's rows.
        assertEquals(Arrays.asList(day(b, HEADER), day(b, ROW), day(d, ROW),
                day(a, HEADER), day(a, ROW), day(c, ROW)),
                texts(list, R.id.tv_date_classic));
    }

    @Test
    public void theDashboardShownAgainShowsItsPages() throws Exception {
        folder("Invoice", 0, 1);
        start();
        FragmentManager manager = activity.getSupportFragmentManager();
        // Replacing the dashboard with an empty fragment on the back stack destroys its view;
        // popping the stack builds a new one.
        manager.beginTransaction().replace(R.id.container_classic, new Fragment()).addToBackStack(null).commit();
        TestSupport.settle();
        manager.popBackStack();
        TestSupport.settle();
        // The earlier reference points to the destroyed view, so the list is fetched again.
        list = activity.findViewById(R.id.recycler_View);
        assertEquals(Arrays.asList("Invoice"), texts(list, R.id.tv_name_classic));
        DashBoardFragment dashboard = (DashBoardFragment) manager.findFragmentById(R.id.container_classic);
        // assertSame shows the activity's list is the one inside the home fragment's current view,
        // not a leftover.
        assertSame(list, dashboard.getHomeFragment().getView().findViewById(R.id.recycler_View));
    }

    @Test
    public void aReloadEndingAfterTheScreenIsGoneIsDropped() throws Exception {
        folder("Invoice", 0, 1);
        List<Runnable> reloads = new ArrayList<>();
        // Replaces cleanDevice's inline executor for this test, so the loads are collected instead
        // of run.
        ShadowPausedAsyncTask.overrideExecutor(reloads::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (Runnable reload : reloads) {
            // Runs each load's background work; its result waits on the paused main looper.
            reload.run();
        }
        controller.pause().stop().destroy();
        // There is no assertion: the test passes when delivering the results to the destroyed
        // screen throws nothing.
        TestSupport.settle();
    }

    @Test
    public void theLoadingDialogOutlivesARebuiltScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ProgressDialogFragment.showLoadingProgress(controller.get().getSupportFragmentManager());
        TestSupport.settle();
        // recreate destroys and rebuilds the activity; the dialog fragment must come back under
        // its "loading" tag.
        controller.recreate();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("loading"));
    }

    @Test
    public void noHiddenFolderGivesNoValues() {
        // cleanDevice leaves no hidden folder, so there are no values.
        assertTrue(EffectManager.getValues().isEmpty());
    }
}
