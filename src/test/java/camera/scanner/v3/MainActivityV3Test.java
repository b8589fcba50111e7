/*
 * Tests the main screen's navigation drawer, its floating action button and the back key. setUp
 * writes one document folder so the grid has an item, starts MainActivityV3 and keeps a reference
 * to its drawer. tap clicks, idles the looper and returns the next started intent or null, and
 * fabChoice opens the FAB dialog and picks one option. The drawer's open state is read only after
 * drawerOpenAfterSlide has stepped its animation.
 */
package camera.scanner.v3;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import camera.scanner.v3.cropper.ui.CroppingActivityV3;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.z_qrcode.ui.activity.HistoryActivity;

import com.q4u.scanner.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's drawer, its FAB and the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityV3Test {

    private MainActivityV3 main;
    private DrawerLayout drawer;

    @Before
    public void setUp() throws Exception {
        TestSupport.cleanDevice();
        // One folder with one page gives the grid a child to long-press in the back test.
        TestSupport.page(new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "Doc"), "1.jpg", 40, 60, Color.RED);
        main = Robolectric.buildActivity(MainActivityV3.class).setup().get();
        drawer = main.findViewById(R.id.drawer_layout);
        TestSupport.settle();
    }

    /** Taps a view; the debouncing click listeners take one tap per main-loop turn. */
    private Intent tap(int id) {
        main.findViewById(id).performClick();
        TestSupport.settle();
        // Null when the tap started no activity.
        return TestSupport.nextStarted(main);
    }

    /** Lets the drawer's slide run: the frames that a device would draw. */
    private boolean drawerOpenAfterSlide() {
        for (int i = 0; i < 40; i++) {
            // Each of the 40 rounds advances 20 ms, 800 ms in all, and calls computeScroll so the
            // drawer moves one step, as a drawn frame would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    private boolean back() {
        // Sends a back key-down straight to the activity and returns its onKeyDown result.
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndSendTheirIntents() {
        // Opened without animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertNull(tap(R.id.nav_myDocs));
        // My Docs starts nothing and closes the drawer.
        assertFalse(drawerOpenAfterSlide());

        Intent share = tap(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent link = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, link.getAction());
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.q4u.scanner"));
        assertEquals("market://search?q=pub:Cam%20Scanner", tap(R.id.nav_moreApps).getDataString());
        assertEquals(Intent.ACTION_SENDTO, tap(R.id.nav_feedback).getAction());
        assertEquals("market://details?id=com.q4u.scanner", tap(R.id.nav_rateus).getDataString());
        assertEquals(CloudRetrieveActivity.class.getName(), tap(R.id.nav_cloudBackUp).getComponent().getClassName());
        assertEquals(HistoryActivity.class.getName(), tap(R.id.nav_scanBarCode).getComponent().getClassName());
        // Pro starts no activity.
        assertNull(tap(R.id.nav_pro));
        assertNull(tap(R.id.nav_about_us));
        // About Us starts nothing and shows a dialog instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private Intent fabChoice(int id) {
        tap(R.id.fab);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        TestSupport.settle();
        // FAB choices start their screen for result.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    @Test
    public void fabChoiceOpensTheCropScreenOrAsksForThePermissionsFirst() {
        Intent camera = fabChoice(R.id.layoutCamera);
        assertEquals(CroppingActivityV3.class.getName(), camera.getComponent().getClassName());
        // The camera choice opens the crop screen with selectContent 4, and the gallery choice
        // below sends 5.
        assertEquals(4, camera.getIntExtra("selectContent", 0));
        assertEquals(5, fabChoice(R.id.layout_Gallery).getIntExtra("selectContent", 0));

        // With the camera denied, the camera choice asks for permissions before starting anything.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(R.id.fab);
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutCamera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        int ok = PackageManager.PERMISSION_GRANTED;
        // Granting all three requested permissions lets the camera choice go ahead, so the crop
        // screen starts with 4.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{ok, ok, ok});
        assertEquals(4, shadowOf(main).getNextStartedActivityForResult().intent.getIntExtra("selectContent", 0));
    }

    @Test
    public void backClosesTheDrawerThenKeepsSearchOrSelectionElseAsksToExit() {
        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open only closes it.
        assertFalse(back());
        assertFalse(drawerOpenAfterSlide());

        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("Do", false);
        // With a query set, back returns false and does not finish the activity.
        assertFalse(back());
        search.setQuery("", false);
        TestSupport.settle();
        // With the query cleared, back opens the exit dialog, and the activity is not finishing
        // yet.
        assertFalse(back());
        assertFalse(main.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // The dialog's positive button finishes the activity.
        assertTrue(main.isFinishing());

        GridView grid = main.findViewById(R.id.grid);
        // A long press on the only folder puts the grid into selection mode.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        TestSupport.settle();
        assertFalse(back());
        // Back during selection leaves the bottom bar in place, still holding one child.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.bottom_menu_layout)).getChildCount());
    }
}
