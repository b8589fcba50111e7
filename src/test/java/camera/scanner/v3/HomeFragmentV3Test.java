/*
 * Exercises the main screen's document list against real folders under the documents directory.
 * Each test builds folders with doc, and tags with tag, before start launches MainActivityV3;
 * folders added after start appear once pull runs the refresh listener. The helpers find rows by
 * their shown name in whichever of the grid or the list is visible, fire the AbsListView
 * listeners, and drive the toolbar, popup menu and dialogs. Each helper then idles the main looper
 * so that posted work is done before the assertions. Rows come newest first by folder modification
 * time, so the times passed to doc fix the expected order.
 */
package camera.scanner.v3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.landing.ui.ShareDetails;
import camera.scanner.v3.newscan.ui.FileViewActivityV3;
import camera.scanner.v3.utils.AppUtil;

import com.fennera.scanner.activity.AddTagActivity;
import com.fennera.scanner.database.CamScannerDB;
import com.fennera.scanner.database.TagItem;
import com.q4u.scanner.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The document list, its search and the actions on selected folders. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentV3Test {

    /**
     * The documents root that every test folder is made under.
     */
    private static final File DOCS = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY);
    private MainActivityV3 main;

    @Before
    public void setUp() {
        TestSupport.cleanDevice();
    }

    /** A document folder with its pages, last changed at the given time. */
    private static File doc(String name, int pages, long time) throws IOException {
        File dir = new File(DOCS, name);
        for (int i = 0; i < pages; i++) {
            // Pages are named from the folder name and an index, such as Bills0.jpg and
            // Bills1.jpg, each 40 x 60 and grey.
            TestSupport.page(dir, name + i + ".jpg", 40, 60, Color.GRAY);
        }
        // The time is set after the pages are written, because adding files to a directory updates
        // its modification time.
        dir.setLastModified(time);
        return dir;
    }

    private static void tag(File dir, String text) {
        TagItem tag = new TagItem();
        tag.mPath = dir.getPath();
        tag.mTag = text;
        // The tag row is written straight into the database for the folder's path, before start,
        // so the first list already shows it.
        new CamScannerDB(RuntimeEnvironment.getApplication()).insertTags(tag);
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivityV3.class).setup().get();
        idle();
    }

    private static void idle() {
        // Advances the paused main looper by 200 ms of virtual time, which runs every post that
        // falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The grid or the list, whichever shows. */
    private AbsListView shown() {
        // The grid counts as shown when its swipe-refresh container is visible; otherwise the list
        // is the one in use.
        boolean grid = main.findViewById(R.id.swipeRefreshGrid).getVisibility() == View.VISIBLE;
        return main.findViewById(grid ? R.id.grid : R.id.list);
    }

    private static String text(View item, int id) {
        // Cell text is compared without surrounding whitespace.
        return ((TextView) item.findViewById(id)).getText().toString().trim();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so names() lists the visible rows or cells, not every
        // adapter item.
        for (int i = 0; i < shown().getChildCount(); i++) {
            names.add(text(shown().getChildAt(i), R.id.nameView));
        }
        return names;
    }

    private void longPress(String name) {
        // The index is -1 if no visible row has that name.
        int at = names().indexOf(name);
        // The index serves as both the position and the id.
        shown().getOnItemLongClickListener().onItemLongClick(shown(), shown().getChildAt(at), at, at);
        idle();
    }

    private void tap(String name) {
        int at = names().indexOf(name);
        shown().performItemClick(shown().getChildAt(at), at, at);
        idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private void menu(int id) {
        click(R.id.layout_menu);
        // layout_menu opens a popup window, and the item is clicked inside that window's content
        // view.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        idle();
    }

    private void toolbar(int id) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private void search(String text) {
        ((SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView()).setQuery(text, false);
        idle();
    }

    /** The pull gesture belongs to the widget; its listener is the program's. */
    private void pull() {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) shown().getParent();
        // The refresh listener lives in the widget's private mListener field, so it is read by
        // reflection and called directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        idle();
    }

    /** The latest dialog's positive button. */
    private static void ok() {
        // android.R.id.button1 is the platform id of an alert dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    /**
     * Plays the folder picker: walks from the folder it shows to the target, then Choose. It
     * starts in this test's Pictures, while BaseFragmentV3's folders stay in the first test's.
     */
    private static void pick(File target) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The root decor view is searched but not tested itself, which is enough here because the
        // list sits inside it.
        ListView list = find((ViewGroup) dialog.getWindow().getDecorView());
        String at;
        // Each step reads the dialog title as the folder shown now and stops once it equals the
        // target path. The count is capped at 40 so that a target that cannot be reached ends the
        // loop.
        for (int step = 0; step < 40 && !(at = shadowOf(dialog).getTitle().toString()).equals(target.getPath()); step++) {
            // If the target lies below the current folder, the next step is the first name below
            // it; otherwise it is "..". Example: at /x/Pictures with target /x/Docs/B, the steps
            // go to "..", then "Docs", then "B".
            String next = target.getPath().startsWith(at + "/")
                    ? target.getPath().substring(at.length() + 1).split("/")[0] : "..";
            for (int i = 0; i < list.getCount(); i++) {
                // If no entry matches, nothing is clicked, and the step repeats until the cap is
                // reached.
                if (next.equals(list.getItemAtPosition(i))) {
                    list.performItemClick(null, i, i);
                    break;
                }
            }
        }
        // The picker is confirmed even if the loop ran out before reaching the target.
        ok();
    }

    /**
     * A depth-first search that returns the first ListView below the group, or null.
     */
    private static ListView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ListView found = child instanceof ListView ? (ListView) child
                    : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int pages(File dir) {
        // Pages are counted with the app's own helper, the same one the screen uses.
        return AppUtil.getNumFilesInFolder(dir);
    }

    @Test
    public void foldersShowNewestFirstAsGridOrListRefreshAndOpen() throws IOException {
        // Bills, at 2,000,000 ms, is newer than Trips, at 1,000,000 ms, so it comes first.
        File bills = doc("Bills", 2, 2_000_000L);
        doc("Trips", 1, 1_000_000L);
        tag(bills, "Tax");
        start();

        // The grid is the view shown on start.
        assertEquals(R.id.grid, shown().getId());
        assertEquals(Arrays.asList("Bills", "Trips"), names());
        View first = shown().getChildAt(0);
        // "(2)" is the page count of the two pages in Bills.
        assertEquals("(2)", text(first, R.id.totalImage));
        assertEquals(AppUtil.getFileDate(bills.lastModified()), text(first, R.id.time));
        assertEquals("Tax", text(first, R.id.tagView));
        assertNotNull(((ImageView) first.findViewById(R.id.image1)).getDrawable());
        // Trips has no tag, so its whole tag row is hidden.
        assertEquals(View.GONE, shown().getChildAt(1).findViewById(R.id.tagParent).getVisibility());

        toolbar(R.id.action_toggle);
        assertEquals(R.id.list, shown().getId());
        assertEquals(Arrays.asList("Bills", "Trips"), names());
        // Notes, at 3,000,000 ms, is the newest folder, but it appears only after pull refreshes
        // the list.
        doc("Notes", 1, 3_000_000L);
        pull();
        assertEquals(Arrays.asList("Notes", "Bills", "Trips"), names());
        toolbar(R.id.action_toggle);
        assertEquals(R.id.grid, shown().getId());

        tap("Bills");
        // The folder is opened with startActivityForResult.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FileViewActivityV3.class.getName(), open.getComponent().getClassName());
        assertEquals(bills.getPath(), open.getStringExtra("_seclected_dir"));
    }

    @Test
    public void searchKeepsNameOrTagMatchesOfTheWholeListInEitherView() throws IOException {
        File trip = doc("Trip", 1, 1_000_000L);
        doc("Inbox", 1, 2_000_000L);
        doc("Invoice March", 1, 3_000_000L);
        tag(trip, "invoice copy");
        start();

        // "inv" keeps Invoice March by its name and Trip by its tag "invoice copy", but not Inbox.
        // Newest-first order stays: Invoice March (3,000,000 ms) before Trip (1,000,000 ms).
        search("inv");
        assertEquals(Arrays.asList("Invoice March", "Trip"), names());
        search("in");
        // "in" also matches Inbox, so matching ignores case ("In" in the names). The order by time
        // is Invoice March, then Inbox (2,000,000 ms), then Trip.
        assertEquals(Arrays.asList("Invoice March", "Inbox", "Trip"), names());
        search("xyz");
        assertEquals(0, shown().getChildCount());
        // With no rows left, the noItemFound view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.noItemFound).getVisibility());
        search("");
        // An empty query restores all three folders.
        assertEquals(3, names().size());

        toolbar(R.id.action_toggle);
        doc("Index", 1, 4_000_000L);
        pull();
        // The query runs over the refreshed list after the switch to list view. "ind" matches only
        // Index, since Inbox has "inb".
        search("ind");
        assertEquals(R.id.list, shown().getId());
        assertEquals(Arrays.asList("Index"), names());
    }

    @Test
    public void selectedFoldersAreSharedThenDeletedAfterAsking() throws IOException {
        File a = doc("A", 2, 3_000_000L);
        File b = doc("B", 1, 2_000_000L);
        doc("C", 1, 1_000_000L);
        start();

        longPress("A");
        ViewGroup bar = main.findViewById(R.id.bottom_menu_layout);
        // With a single folder selected, the note button shows.
        assertEquals(View.VISIBLE, bar.findViewById(R.id.layout_note).getVisibility());
        tap("B");
        // A second selection hides the note button.
        assertEquals(View.GONE, bar.findViewById(R.id.layout_note).getVisibility());

        click(R.id.layout_share);
        Intent share = TestSupport.nextStarted(main);
        assertEquals(ShareDetails.class.getName(), share.getComponent().getClassName());
        // Three entries are A's two pages plus B's one, so the share sends the pages of the
        // folders, not the folders themselves.
        assertEquals(3, share.getStringArrayListExtra("shareList").size());

        click(R.id.layout_delete);
        ok();
        assertFalse(a.exists() || b.exists());
        assertEquals(Arrays.asList("C"), names());
        assertEquals("2 folders deleted successfully", ShadowToast.getTextOfLatestToast());
        // After the delete, the bottom bar holds no buttons.
        assertEquals(0, bar.getChildCount());
    }

    /** Move and Copy put the pages of the selected folder into the folder chosen in the picker. */
    @Test
    public void moveAndCopyPutTheFolderPagesIntoTheChosenFolder() throws IOException {
        File a = doc("A", 2, 3_000_000L);
        File b = doc("B", 1, 2_000_000L);
        File c = doc("C", 1, 1_000_000L);
        start();

        // A's two pages are copied into B, which has one page, giving B three and leaving A with
        // two.
        longPress("A");
        menu(R.id.db_copy);
        pick(b);
        assertEquals("Copied successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(3, pages(b));
        assertEquals(2, pages(a));

        longPress("A");
        menu(R.id.db_copy);
        // The same copy again finds names that are already there, so it is refused and B stays at
        // three.
        pick(b);
        assertEquals("File already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(3, pages(b));

        longPress("A");
        menu(R.id.db_move);
        // Moving A into C gives C its one page plus A's two, and leaves A with no pages.
        pick(c);
        assertEquals("Moved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(3, pages(c));
        assertEquals(0, pages(a));
    }

    @Test
    public void noteOpensTheTagScreenAndTheTagThenShowsInTheList() throws IOException {
        File a = doc("A", 1, 1_000_000L);
        start();
        longPress("A");
        click(R.id.layout_note);
        // The tag screen is started for result and gets the folder path under "_path".
        Intent toTags = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddTagActivity.class.getName(), toTags.getComponent().getClassName());
        assertEquals(a.getPath(), toTags.getStringExtra("_path"));

        // Robolectric records started intents without launching them, so the tag screen is built
        // here from that same intent.
        Activity tags = Robolectric.buildActivity(AddTagActivity.class, toTags).setup().get();
        ((EditText) tags.findViewById(R.id.et_tag_view)).setText("Receipt");
        tags.findViewById(R.id.done).performClick();
        // The tag screen's result code is handed back to the main screen with the original request
        // and no data.
        shadowOf(main).receiveResult(toTags, shadowOf(tags).getResultCode(), null);
        idle();
        assertTrue(text(shown().getChildAt(0), R.id.tagView).contains("Receipt"));
    }

    @Test
    public void renameRenamesTheFolderAndExportCopiesItsPagesToTheGallery() throws IOException {
        doc("A", 2, 2_000_000L);
        doc("B", 1, 1_000_000L);
        start();

        longPress("A");
        menu(R.id.db_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit)).setText("B");
        ok();
        assertEquals("Failed to rename folder", ShadowToast.getTextOfLatestToast());

        longPress("A");
        menu(R.id.db_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(android.R.id.edit)).setText("Bills");
        ok();
        assertEquals("Folder renamed successfully", ShadowToast.getTextOfLatestToast());
        // The renamed folder keeps its first place in the list.
        assertEquals(Arrays.asList("Bills", "B"), names());

        longPress("Bills");
        menu(R.id.db_exportGallery);
        assertEquals("Saved to Gallery successfully", ShadowToast.getTextOfLatestToast());
        // Export copies both pages into a folder of the same name under the gallery directory.
        assertEquals(2, pages(new File(BaseFragmentV3.GALLERY_DIRECTORY, "Bills")));
        // The source folder keeps both of its pages.
        assertEquals(2, pages(new File(DOCS, "Bills")));
    }

    /** The launcher keeps the pinned shortcut; tapping it starts the splash with its intent. */
    @Test
    public void shortcutReopensTheFolderThroughTheSplash() throws IOException {
        File a = doc("A", 1, 1_000_000L);
        start();
        longPress("A");
        menu(R.id.db_shortcut);

        // The pinned shortcut's intent is the one that a launcher would fire on a tap.
        Intent shortcut = main.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        // The splash screen, started with that intent, forwards to the page grid for A.
        Activity splash = Robolectric.buildActivity(SplashActivity_V3.class, shortcut).setup().get();
        Intent open = TestSupport.nextStarted(splash);
        assertEquals(FileViewActivityV3.class.getName(), open.getComponent().getClassName());
        assertEquals(a.getPath(), open.getStringExtra("_seclected_dir"));
        assertTrue(splash.isFinishing());
    }

    /** On a first run the documents folder is missing; the first toggle still switches to the list. */
    @Test
    public void firstToggleAfterAnEmptyStartShowsTheList() throws IOException {
        start();
        // The folder is made only after start, so the list was empty when the screen first loaded.
        doc("A", 1, 1_000_000L);
        toolbar(R.id.action_toggle);
        assertEquals(R.id.list, shown().getId());
    }

    /** A cell or row reused from a folder shows no count for a plain file, in either view. */
    @Test
    public void reusedCellShowsNoCountForAFile() throws IOException {
        doc("A", 2, 2_000_000L);
        File note = new File(DOCS, "note.txt");
        // A plain file in the documents root, older than A, so it sits at position 1.
        note.createNewFile();
        note.setLastModified(1_000_000L);
        start();
        for (int view = 0; view < 2; view++) {
            // With no view to reuse, a fresh cell is built for A.
            View cell = shown().getAdapter().getView(0, null, shown());
            assertEquals("(2)", text(cell, R.id.totalImage));
            // A's cell is passed back as the view to reuse for the file at position 1, so its
            // "(2)" must be cleared to empty.
            shown().getAdapter().getView(1, cell, shown());
            assertEquals("", text(cell, R.id.totalImage));
            // Toggling at the end of the first pass makes the second pass check the other view.
            toolbar(R.id.action_toggle);
        }
    }
}
