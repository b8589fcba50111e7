/*
 * Drives the QR result screen with the extras a scan hands it, then checks the text, the type
 * label, the intents it starts, the clipboard and the history database. cleanDevice resets the
 * settings before each test, so the defaults hold: history on, everything else off. Settings are
 * changed by tapping the switches in the settings list and read back either by reopening that list
 * or through CamScannerPreference. Every call to result is a new scan, so the history and
 * main-screen tests use it to fill the history.
 */
package com.fennera.scanner;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennera.scanner.activity.BarCodeResultActivity;
import com.fennera.scanner.barcode.QRSettingActivity;
import com.fennera.scanner.database.QrCodeDataBase;
import com.fennera.scanner.preference.CamScannerPreference;
import com.q4u.scanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import camera.scanner.v3.TestSupport;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.z_qrcode.ui.activity.HistoryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR jobs: scan result, scan history and the QR settings that steer the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarCodeTest {

    /**
     * A 40 x 40 blue JPEG passed as the scanned image path; the result and history screens must
     * show it.
     */
    private File image;

    @Before
    public void setUp() throws Exception {
        TestSupport.cleanDevice();
        image = TestSupport.page(RuntimeEnvironment.getApplication().getCacheDir(), "scan.jpg", 40, 40, Color.BLUE);
    }

    /**
     * Each call builds a new result screen, which counts as one scan for history and the auto
     * actions.
     */
    private Activity result(String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BarCodeResultActivity.class)
                .putExtra("_scanned_result", content)
                .putExtra("_scanned_image_path", image.getAbsolutePath())
                .putExtra("_scanned_format_name", "QR_CODE");
        return Robolectric.buildActivity(BarCodeResultActivity.class, intent).setup().get();
    }

    private static String clipboard() {
        ClipData clip = ((ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Null when nothing has been copied; only the first clip item's text is read.
        return clip == null ? null : clip.getItemAt(0).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void scanResultShowsSavesOpensAndCopiesALink() {
        Activity activity = result("https://example.com/a");

        assertEquals("https://example.com/a", text(activity.getWindow().getDecorView(), R.id.tv_content));
        // The label is "FORMAT (KIND)", where the kind is LINK for a URL and TEXT for plain words.
        assertEquals("QR_CODE (LINK)", text(activity.getWindow().getDecorView(), R.id.tv_linkType));
        assertNotNull(((ImageView) activity.findViewById(R.id.ivBarCode)).getDrawable());
        // Auto-open and clipboard are off until set; history is on.
        assertNull(TestSupport.nextStarted(activity));
        // Clipboard stays empty because copying is off by default.
        assertNull(clipboard());
        // History is on by default, so this scan is already stored with its type.
        assertEquals("QR_CODE (LINK)", new QrCodeDataBase(activity).getHistory().get(0).mType);

        activity.findViewById(R.id.openLink).performClick();
        Intent open = TestSupport.nextStarted(activity);
        // The Open button hands the exact scanned URL to a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.com/a"), open.getData());
        activity.findViewById(R.id.copyLink).performClick();
        assertEquals("https://example.com/a", clipboard());
    }

    @Test
    public void plainTextHasNoOpenAndAWwwLinkOpensOnlyOnATapWithAScheme() {
        Activity text = result("just words");
        assertEquals("QR_CODE (TEXT)", text(text.getWindow().getDecorView(), R.id.tv_linkType));
        // Plain text gets no Open button at all.
        assertEquals(View.GONE, text.findViewById(R.id.openLink).getVisibility());

        // Auto-open is turned on so the next line can show that a bare www address is still not
        // opened by itself.
        new CamScannerPreference(text).setEnableAuto(true);
        Activity www = result("www.example.com");
        assertEquals(View.VISIBLE, www.findViewById(R.id.openLink).getVisibility());
        assertNull(TestSupport.nextStarted(www));
        www.findViewById(R.id.openLink).performClick();
        assertEquals(Uri.parse("https://www.example.com"), TestSupport.nextStarted(www).getData());
    }

    /**
     * Indexes the list's laid-out children, so every row must be on screen.
     */
    private static SwitchCompat row(Activity settings, int position) {
        ListView list = settings.findViewById(R.id.listView);
        return list.getChildAt(position).findViewById(R.id.checkbox);
    }

    private static Activity settings() {
        Activity activity = Robolectric.buildActivity(QRSettingActivity.class).setup().get();
        // Lets the list fill its rows before they are read.
        TestSupport.settle();
        return activity;
    }

    @Test
    public void settingsSwitchesAreKeptAndSteerTheScanResult() {
        Activity settings = settings();
        String[] names = settings.getResources().getStringArray(R.array.setting_options);
        ListView list = settings.findViewById(R.id.listView);
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(list.getChildAt(i), R.id.text));
            // Only row 5 starts checked; from the next tests, row 5 is history, rows 0, 1 and 4
            // are beep, vibrate and duplicate, and rows 2 and 3 are clipboard and auto-open.
            assertEquals(i == 5, row(settings, i).isChecked());
        }
        row(settings, 2).performClick();
        row(settings, 3).performClick();
        row(settings, 5).performClick();

        Activity again = settings();
        // From the defaults, tapping rows 2, 3 and 5 turns 2 and 3 on and 5 off, and a fresh
        // settings screen shows those stored values.
        boolean[] saved = {false, false, true, true, false, false};
        for (int i = 0; i < saved.length; i++) {
            assertEquals("row " + i, saved[i], row(again, i).isChecked());
        }

        // With auto-open and clipboard on and history off, an http link opens at once, is copied
        // and is not recorded.
        Activity activity = result("http://example.com");
        Intent auto = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, auto.getAction());
        assertEquals(Uri.parse("http://example.com"), auto.getData());
        assertEquals("http://example.com", clipboard());
        assertTrue(new QrCodeDataBase(activity).getHistory().isEmpty());
    }

    @Test
    public void eachSwitchSavesItsOwnFlag() {
        Activity settings = settings();
        row(settings, 0).performClick();
        row(settings, 1).performClick();
        row(settings, 4).performClick();
        CamScannerPreference preference = new CamScannerPreference(settings);
        // Rows 0, 1 and 4 turn on beep, vibrate and duplicate.
        assertTrue(preference.getEnableBeep() && preference.getEnableVibrate() && preference.getEnableDuplicate());
        // Rows left alone keep their defaults: clipboard and auto-open off, history on.
        assertTrue(!preference.getEnableClipboard() && !preference.getEnableAuto() && preference.getEnableHistory());
    }

    @Test
    public void historyListsScansNewestFirstWithOpenAndCopy() {
        // Both scans are stored because history is on by default.
        result("plain note");
        result("https://example.com/new");
        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        TestSupport.settle();
        ListView list = history.findViewById(R.id.mList);
        assertEquals(2, list.getChildCount());

        // Child 0 is the later scan, so the list is newest first.
        View link = list.getChildAt(0);
        assertEquals("https://example.com/new", text(link, R.id.tv_content));
        assertEquals("QR_CODE (LINK)", text(link, R.id.tv_linkType));
        assertNotNull(((ImageView) link.findViewById(R.id.barcodeImage)).getDrawable());
        assertEquals(View.VISIBLE, link.findViewById(R.id.openLink).getVisibility());
        View note = list.getChildAt(1);
        assertEquals("plain note", text(note, R.id.tv_content));
        assertEquals("QR_CODE (TEXT)", text(note, R.id.tv_linkType));
        assertEquals(View.GONE, note.findViewById(R.id.openLink).getVisibility());

        link.findViewById(R.id.openLink).performClick();
        assertEquals(Uri.parse("https://example.com/new"), TestSupport.nextStarted(history).getData());
        note.findViewById(R.id.copyLink).performClick();
        assertEquals("plain note", clipboard());
    }

    @Test
    public void mainScreenOpensHistoryFromTheDrawerAndSettingsFromTheQrMenu() {
        MainActivityV3 main = Robolectric.buildActivity(MainActivityV3.class).setup().get();
        TestSupport.settle();
        main.findViewById(R.id.nav_scanBarCode).performClick();
        // The drawer's scan item opens the scan history screen.
        assertEquals(HistoryActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The settings item is clicked after switching to page 1; clickMenuItem returns true when
        // the activity handled it.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_setting));
        assertEquals(QRSettingActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());
    }
}
