/*
 * Tests the tag screen opened for the Doc folder through its _path extra. Each test starts from a
 * clean device that holds two one-page folders, Doc and Other. The first test adds tags in three
 * ways: a suggested chip, a user tag created in the add dialog, and the free text field. It then
 * checks the string stored in the database and that reopening and saving again adds no duplicates.
 * The second test saves a tag and opens the main screen to check that the grid shows it and that
 * search finds the folder by it.
 */
package com.fennera.scanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fennera.scanner.activity.AddTagActivity;
import com.fennera.scanner.database.CamScannerDB;
import com.fennera.scanner.preference.CamScannerPreference;
import com.q4u.scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.TestSupport;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import co.lujun.androidtagview.TagContainerLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tag screen, opened as the document list's Note opens it, and the list that shows the tags. */
@RunWith(RobolectricTestRunner.class)
public class AddTagActivityTest {

    private File doc;

    @Before
    public void setUp() throws Exception {
        TestSupport.cleanDevice();
        // The folder path is the key the database stores tags under, as fetchTagByPath shows.
        doc = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "Doc");
        TestSupport.page(doc, "p1.jpg", 60, 80, Color.RED);
        // A second folder gives the search something to leave out.
        TestSupport.page(new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "Other"), "p1.jpg", 60, 80, Color.BLUE);
    }

    private AddTagActivity open() {
        return Robolectric.buildActivity(AddTagActivity.class,
                new Intent().putExtra("_path", doc.getPath())).setup().get();
    }

    private static TagContainerLayout chips(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Taps the chip with this text, as a user taps it. */
    private static void tap(TagContainerLayout chips, String tag) {
        // The chip's first child takes the click; a missing tag gives -1, getChildAt returns null
        // and the test fails with a NullPointerException.
        int position = chips.getTags().indexOf(tag);
        ((ViewGroup) chips.getChildAt(position)).getChildAt(0).performClick();
    }

    /**
     * Every save also proves the screen returns RESULT_OK and closes.
     */
    private static void done(AddTagActivity screen) {
        screen.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /**
     * Depth-first search that returns the first view of the given type, used where the wanted view
     * has no id known here.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chosenTagsAreSavedAndShownAgainOneChipEach() {
        AddTagActivity screen = open();
        tap(chips(screen, R.id.tagViewBottom), "Note");
        screen.findViewById(R.id.fab_add_tag).performClick();
        // Lets the add dialog appear before it is fetched.
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Tax");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the new user tag chip appear in tagViewUser before it is tapped.
        TestSupport.settle();
        tap(chips(screen, R.id.tagViewUser), "Tax");
        ((EditText) screen.findViewById(R.id.et_tag_view)).setText("Urgent");
        done(screen);
        // Each tag is prefixed with '#', in the order suggested, user tag, typed.
        assertEquals("#Note#Tax#Urgent", new CamScannerDB(screen).fetchTagByPath(doc.getPath()));

        // Reopened: one chip per saved tag, the user's tag kept; saving again changes nothing.
        screen = open();
        assertEquals(Arrays.asList("Note", "Tax", "Urgent"), chips(screen, R.id.tagViewTop).getTags());
        assertEquals(Arrays.asList("Tax"), chips(screen, R.id.tagViewUser).getTags());
        // User tags are stored in preferences with a '#' after each, so one tag gives "Tax#".
        assertEquals("Tax#", new CamScannerPreference(screen).getUserDefinedTags());
        done(screen);
        // Saving the unchanged tags gives the identical string, so reopening does not double them.
        assertEquals("#Note#Tax#Urgent", new CamScannerDB(screen).fetchTagByPath(doc.getPath()));
    }

    @Test
    public void listShowsTheTagsAndItsSearchFindsTheFolderByTag() {
        AddTagActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_tag_view)).setText("Invoice");
        done(screen);

        MainActivityV3 main = Robolectric.buildActivity(MainActivityV3.class).setup().get();
        TestSupport.settle();
        GridView grid = main.findViewById(R.id.grid);
        // Other comes first, so the Doc row is child 1 below.
        assertEquals(Arrays.asList("Other", "Doc"), names(grid));
        View docView = grid.getChildAt(1);
        assertEquals("#Invoice", ((TextView) docView.findViewById(R.id.tagView)).getText().toString());

        main.findViewById(R.id.action_search).performClick();
        TestSupport.settle();
        // Neither folder name contains "invoice", so the match must come from the "#Invoice" tag,
        // with case ignored.
        find(main.findViewById(R.id.toolbar), SearchView.class).setQuery("invoice", false);
        TestSupport.settle();
        assertEquals(Arrays.asList("Doc"), names(main.findViewById(R.id.grid)));
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The grid adapter's items are Files, compared here by folder name.
            names.add(((File) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
