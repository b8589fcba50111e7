/*
 * Robolectric tests for the cloud backup screen. They cover the signed-out login panel, the
 * two-tab pager shown after sign-in, and the Local Storage tab's grid with its open, share, save,
 * copy, delete and move actions on files in the cloud folder. Tests write pages with TestSupport,
 * sign in through SignInTest's account chooser, and drive views by clicks followed by
 * TestSupport.settle. The static helpers openSignedIn, grid and names are reused by
 * DriveBackupTest to read the same screen.
 */
package camera.scanner.v3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.landing.ui.LandingActivityV3;
import camera.scanner.v3.landing.ui.ShareDetails;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cloud backup screen, its sign-in panel and its Local Storage tab. */
@RunWith(RobolectricTestRunner.class)
public class CloudRetrieveActivityTest {

    /**
     * The Local Storage tab lists this folder. Its parent is where the copy and move checks expect
     * files after the folder chooser goes up one level.
     */
    private static final File CLOUD = new File(BaseFragmentV3.CAM_SCANNER_CLOUD);

    @Before
    public void setUp() {
        TestSupport.cleanDevice();
    }

    /** Opens the cloud screen and signs in from its login panel. */
    static CloudRetrieveActivity openSignedIn() {
        // setup runs create, start and resume, so the login panel is laid out and clickable before
        // the click.
        CloudRetrieveActivity activity = Robolectric.buildActivity(CloudRetrieveActivity.class).setup().get();
        activity.findViewById(R.id.mLoginLayout).performClick();
        SignInTest.chooseAccount(activity, SignInTest.EMAIL, Activity.RESULT_OK);
        return activity;
    }

    /**
     * The grid shown on tab 0 (Google Drive) or 1 (Local Storage). The pager finds its fragments
     * by this tag, so after a second sign-in it still shows the first sign-in's fragments.
     */
    static GridView grid(CloudRetrieveActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Selecting the tab and then settling lets the pager create and attach that tab's fragment
        // before it is looked up.
        pager.setCurrentItem(tab);
        TestSupport.settle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        GridView grid = fragment.getView().findViewById(R.id.gridView);
        // Measuring and laying out at 480 by 800 makes the grid create its row views, so
        // getChildAt returns views a test can click instead of null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    static ArrayList<String> names(GridView grid) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The adapter's items are File objects; only their names are collected, in adapter
            // order.
            names.add(((File) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void loginPanelWhenSignedOutTabsWhenSignedIn() {
        CloudRetrieveActivity activity = Robolectric.buildActivity(CloudRetrieveActivity.class).setup().get();
        // Before sign-in the login panel shows and the pager stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mLoginLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pager).getVisibility());

        activity.findViewById(R.id.mLoginLayout).performClick();
        SignInTest.chooseAccount(activity, SignInTest.EMAIL, Activity.RESULT_OK);
        assertEquals(View.GONE, activity.findViewById(R.id.mLoginLayout).getVisibility());
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals("Google Drive", pager.getAdapter().getPageTitle(0));
        assertEquals("Local Storage", pager.getAdapter().getPageTitle(1));

        // Signing out must bring back the login panel and hide both the pager and the app bar.
        activity.findViewById(R.id.signOut).performClick();
        TestSupport.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mLoginLayout).getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.appBar).getVisibility());
    }

    @Test
    public void localStorageShowsANewFileAfterSigningOutAndInAgain() throws Exception {
        TestSupport.page(CLOUD, "a.jpg", 40, 60, Color.RED);
        CloudRetrieveActivity activity = openSignedIn();
        tap(activity, R.id.signOut);
        activity.findViewById(R.id.mLoginLayout).performClick();
        SignInTest.chooseAccount(activity, SignInTest.EMAIL, Activity.RESULT_OK);
        // b.jpg is written only after the second sign-in. A count of 2 therefore shows that the
        // Local Storage grid reads the folder when the tab is shown, not only at the first
        // sign-in.
        TestSupport.page(CLOUD, "b.jpg", 40, 60, Color.BLUE);
        assertEquals(2, grid(activity, 1).getAdapter().getCount());
    }

    /** Plays the folder chooser: taps ".." to go up from the Local Storage folder, then Choose. */
    private static void chooseParentFolder() {
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView folders = find(chooser.getWindow().getDecorView());
        // Position 0 of the chooser's list is the ".." entry.
        folders.performItemClick(null, 0, 0);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    private static ListView find(View view) {
        // Depth-first search that returns the first ListView under the view, or null when there is
        // none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.settle();
    }

    @Test
    public void localStorageOpensSharesSavesCopiesDeletesAndMoves() throws Exception {
        File a = TestSupport.page(CLOUD, "a.jpg", 40, 60, Color.RED);
        File b = TestSupport.page(CLOUD, "b.jpg", 40, 60, Color.BLUE);
        // Setting b one second later than a gives the two files distinct modification times, so
        // the asserted order, a then b, is fixed.
        b.setLastModified(a.lastModified() + 1000);
        File pictures = CLOUD.getParentFile();
        CloudRetrieveActivity activity = openSignedIn();
        GridView grid = grid(activity, 1);
        assertEquals("[a.jpg, b.jpg]", names(grid).toString());

        // A plain tap opens the page view, with the file's path in the "_seclected_dir" extra.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent page = TestSupport.nextStarted(activity);
        assertEquals(LandingActivityV3.class.getName(), page.getComponent().getClassName());
        assertEquals(a.getPath(), page.getStringExtra("_seclected_dir"));

        // A long click selects a, and the share, save, copy and delete actions that follow all
        // apply to that selection.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        TestSupport.settle();
        tap(activity, R.id.layout_share);
        Intent share = TestSupport.nextStarted(activity);
        assertEquals(ShareDetails.class.getName(), share.getComponent().getClassName());
        // The share screen receives the selection as a list of file Uris under "shareList".
        assertEquals("[" + Uri.fromFile(a) + "]", share.getSerializableExtra("shareList").toString());

        tap(activity, R.id.layout_saveGallery);
        assertTrue(new File(BaseFragmentV3.GALLERY_DIRECTORY, "a.jpg").isFile());
        assertEquals("Saved to Gallery successfully", ShadowToast.getTextOfLatestToast());

        tap(activity, R.id.layout_copy);
        // Copying into the parent folder leaves a in place. A second copy to the same folder is
        // refused with a toast instead of overwriting.
        chooseParentFolder();
        assertTrue(new File(pictures, "a.jpg").isFile());
        assertTrue(a.isFile());
        assertEquals("Files copied successfully", ShadowToast.getTextOfLatestToast());
        tap(activity, R.id.layout_copy);
        chooseParentFolder();
        assertEquals("File already exists", ShadowToast.getTextOfLatestToast());

        tap(activity, R.id.layout_delete);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The file is still there while the confirm dialog is open; only the dialog's positive
        // button deletes it.
        assertTrue(a.isFile());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertFalse(a.exists());
        // The grid already on screen updates itself and drops a.
        assertEquals("[b.jpg]", names(grid).toString());

        // The tab is fetched and laid out again so that row 0 is b before the next long click.
        grid = grid(activity, 1);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        TestSupport.settle();
        tap(activity, R.id.layout_move);
        chooseParentFolder();
        assertTrue(new File(pictures, "b.jpg").isFile());
        // Moving, unlike copying, removes the source, and the grid ends up empty.
        assertFalse(b.exists());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
